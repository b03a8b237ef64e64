/*
 * Drives the Calibration tab of the one shared program window through the Ui helpers, feeding it
 * synthetic chessboard pictures and checking what the calibrators, text areas, workspace tiles and
 * Temp files hold afterwards. Each test starts and ends with Ui.reset, so the window, its tiles
 * and its Temp copies carry nothing from one test to the next. Anything that opens a modal dialog
 * is posted with Ui.later, and the test thread then answers the dialog (answerSize, Ui.choose,
 * Ui.dismiss). Ui.idle then waits until the event queue has handled what the answer queued before
 * results are read.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fenvoTra.monoCameraCalibrator_v2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

/** Jobs 12-18 of the Calibration tab, through the real FrontEnd. */
public class CalibrationTabTest {

	/**
	 * Each test fails if it runs longer than 90 seconds.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(90);
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The Calibration tab of the shared window, looked up again before every test.
	 */
	private tabCalibration tab;

	@Before
	public void setUp() {
		// Ui.start opens the program only on its first call, so reset is needed to drop the
		// windows and tiles an earlier test left behind.
		Ui.start();
		Ui.reset();
		tab = Ui.oS.getTabCalibration();
		Ui.tab(0);
	}

	@After
	public void tearDown() {
		// Resetting again keeps this test's tiles and Temp copies out of the next test.
		Ui.reset();
	}

	/** A chessboard of 8 x 6 squares (7 x 5 inner corners) seen by a pinhole camera turned by ax, ay. */
	static Mat board(double ax, double ay) {
		// Each square is 30 pixels wide, so the white flat picture is 240 rows by 300 columns.
		int sq = 30;
		Mat flat = new Mat(8 * sq, 10 * sq, CvType.CV_8UC3, new Scalar(255, 255, 255));
		// Squares start one square in from the top-left edge, leaving a 30 pixel white margin
		// around the board; the board spans x 30..270 and y 30..210.
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 6; j++)
				if ((i + j) % 2 == 0)
					Core.rectangle(flat, new Point((i + 1) * sq, (j + 1) * sq), new Point((i + 2) * sq - 1, (j + 2) * sq - 1), new Scalar(0, 0, 0), -1);
		// The four corners of the flat picture are projected by hand, and the homography through
		// them carries every pixel.
		Point[] src = { new Point(0, 0), new Point(300, 0), new Point(300, 240), new Point(0, 240) };
		Point[] dst = new Point[4];
		for (int k = 0; k < 4; k++) {
			// Centres the corner on the picture's middle (150, 120), so the rotations turn the
			// board about its centre.
			double x = src[k].x - 150, y = src[k].y - 120;
			// Tilt about the x axis by ax radians: y moves into y1 and depth z1.
			double y1 = y * Math.cos(ax), z1 = y * Math.sin(ax);
			// Then a turn about the y axis by ay; the board is placed 600 units in front of the
			// camera.
			double x2 = x * Math.cos(ay) + z1 * Math.sin(ay), z2 = -x * Math.sin(ay) + z1 * Math.cos(ay) + 600;
			// Pinhole projection with focal length 500 and principal point (240, 180); for pose
			// (0, 0) the corner (0, 0) lands at (500 * -150 / 600 + 240, 500 * -120 / 600 + 180) =
			// (115, 80). These are the values the mono test expects back.
			dst[k] = new Point(500 * x2 / z2 + 240, 500 * y1 / z2 + 180);
		}
		Mat h = Imgproc.getPerspectiveTransform(new MatOfPoint2f(src), new MatOfPoint2f(dst));
		Mat view = new Mat();
		// Pixels outside the warped board are filled white, so the board keeps a light border in
		// the 480 x 360 view.
		Imgproc.warpPerspective(flat, view, h, new Size(480, 360), Imgproc.INTER_LINEAR, Imgproc.BORDER_CONSTANT, new Scalar(255, 255, 255));
		return view;
	}

	/**
	 * Seven (ax, ay) tilts in radians: one head-on view, four single-axis tilts of 0.3, and two
	 * mixed ones.
	 */
	static final double[][] POSES = { { 0, 0 }, { 0.3, 0 }, { -0.3, 0 }, { 0, 0.3 }, { 0, -0.3 }, { 0.25, 0.25 }, { -0.25, 0.2 } };

	/**
	 * Writes one JPEG per pose into the test's temporary folder, named prefix plus pose index, and
	 * returns them in pose order.
	 */
	private File[] boards(String prefix, Mat shift) {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < POSES.length; i++) {
			Mat view = board(POSES[i][0], POSES[i][1]);
			// An optional extra homography moves the whole view, which imitates a second camera
			// offset from the first.
			if (shift != null)
				Imgproc.warpPerspective(view, view, shift, view.size(), Imgproc.INTER_LINEAR, Imgproc.BORDER_CONSTANT, new Scalar(255, 255, 255));
			files.add(Ui.write(view, new File(dir.getRoot(), prefix + i + ".jpg")));
		}
		return files.toArray(new File[0]);
	}

	/**
	 * The select button of a list toggles all its tiles, so this checks every tile only when none
	 * are checked yet, as after loading.
	 */
	private void checkAll(boolean vs) {
		Ui.click(vs ? Ui.oS.getWorkspacePanel().getSelectVS() : Ui.oS.getWorkspacePanel().getSelectIR());
	}

	/** Answers the size dialog (requestD or requestDStereo) with the given text. */
	private void answerSize(String width, String height) {
		// The dialog is found through its first text field, and its window holds the width and
		// height fields in that order.
		JDialog dialog = (JDialog) javax.swing.SwingUtilities.getWindowAncestor(Ui.awaitInDialog(JTextField.class));
		List<JTextField> fields = Ui.all(dialog.getContentPane(), JTextField.class);
		Ui.onEdt(() -> {
			fields.get(0).setText(width);
			fields.get(1).setText(height);
		});
		// Pressing Ok closes the modal dialog and lets the action posted by Ui.later go on.
		Ui.click(Ui.button(dialog.getContentPane(), "Ok"));
	}

	/**
	 * Reads a private text area of the tab by field name through reflection.
	 */
	private String text(String field) {
		return ((JTextArea) Ui.field(tab, field)).getText();
	}

	/** The Temp file with this prefix written last; it must be written by this test. */
	private String written(String prefix, long since) {
		// Picks the newest file in Temp whose name starts with prefix.
		File last = null;
		for (File f : new File("Temp").listFiles())
			if (f.getName().startsWith(prefix) && (last == null || f.lastModified() > last.lastModified()))
				last = f;
		// The second of slack lets a file written during the test pass when its modification time
		// is rounded down below the clock reading taken at the start.
		assertTrue(prefix + " not written", last != null && last.lastModified() >= since - 1000);
		return last.getPath();
	}

	@Test
	public void monoCalibrationThenRectify() throws Exception {
		// an unreadable file before the boards is passed over
		File bad = dir.newFile("bad.jpg");
		java.nio.file.Files.write(bad.toPath(), "no picture".getBytes());
		// The unreadable picture is loaded as a tile of its own, ahead of the seven boards.
		Ui.load(true, bad);
		Ui.load(true, boards("vs", null));
		checkAll(true);
		assertTrue(Ui.menu("Mono Calibrate").isEnabled());
		long start = System.currentTimeMillis();
		// The button opens the modal size dialog, so it is posted and the test thread answers the
		// dialog.
		Ui.later(() -> Ui.button(tab, "Do intrinsic calibration").doClick());
		answerSize("8", "6");
		// Waits until the event queue has handled everything queued by the Ok press before the
		// calibrator is read.
		Ui.idle();
		monoCameraCalibrator_v2 cam = Ui.oS.getCamEV();
		assertTrue("error " + cam.getCalibrateError(), cam.getCalibrateError() < 1);
		// fx and cx are compared with the focal length 500 and principal point x 240 that board()
		// projects with.
		assertEquals(500, cam.getCameraMatrix().get(0, 0)[0], 25);
		assertEquals(240, cam.getCameraMatrix().get(0, 2)[0], 15);
		assertTrue(text("monoPText1").contains("Calibration error"));
		// The intrinsics file written during this run must hold the same fy as the calibrator in
		// memory.
		assertEquals(cam.getCameraMatrix().get(1, 1)[0],
				Ui.oS.getImageIO().loadDataMat("cameraMatrix_VS", written("intrinsicVS_v", start)).get(1, 1)[0], 1e-6);

		Ui.click(Ui.button(tab, "Rectify"));
		// One unreadable tile, seven boards and one rectified tile per board: 1 + 7 + 7 = 15; the
		// unreadable file gets no rectified copy.
		assertEquals(2 * POSES.length + 1, Ui.tiles(true).size());
		assertTrue(new File("Temp/rect_vs0.jpg").exists());
	}

	@Test
	public void monoCalibrationWithNonNumericSizeWarnsAndCalibratesNothing() {
		Ui.load(false, boards("ir", null));
		checkAll(false);
		// Kept to prove that a rejected size leaves the IR calibrator object in place.
		monoCameraCalibrator_v2 before = Ui.oS.getCamIR();
		Ui.later(() -> Ui.button(tab, "Do intrinsic calibration").doClick());
		answerSize("seven", "5");
		// The non-numeric width brings up a warning instead of a calibration.
		assertTrue(Ui.dismiss().contains("number of"));
		assertSame(before, Ui.oS.getCamIR());
	}

	@Test
	public void stereoCalibrationFindsTheShiftBetweenCameras() {
		// A pure translation: 12 pixels right and 8 pixels up.
		Mat h = Mat.eye(3, 3, CvType.CV_64F);
		h.put(0, 2, 12);
		h.put(1, 2, -8);
		Ui.load(true, boards("vs", null));
		// Only the IR boards are shifted, so the homography between the lists should show the same
		// (12, -8) translation.
		Ui.load(false, boards("ir", h));
		checkAll(true);
		checkAll(false);
		assertTrue(Ui.menu("Stereo Calibrate").isEnabled());
		long start = System.currentTimeMillis();
		Ui.later(() -> Ui.button(tab, "Do stereo calibration").doClick());
		answerSize("8", "6");
		Ui.idle();
		Mat ev2ir = Ui.oS.getStereo().getH(2), ir2ev = Ui.oS.getStereo().getH(1);
		// Homographies are defined up to scale, so the translation is divided by the (2, 2) entry;
		// one pixel of error is allowed.
		assertEquals(12, ev2ir.get(0, 2)[0] / ev2ir.get(2, 2)[0], 1);
		assertEquals(-8, ev2ir.get(1, 2)[0] / ev2ir.get(2, 2)[0], 1);
		// The other direction must carry the opposite shift, -12.
		assertEquals(-12, ir2ev.get(0, 2)[0] / ir2ev.get(2, 2)[0], 1);
		assertEquals(ev2ir.get(0, 2)[0], Ui.oS.getImageIO().loadDataMat("H_ev2ir", written("stereo_v", start)).get(0, 2)[0], 1e-6);
		assertTrue(text("stPText").contains("Homography Results"));
		// the reprojection-error graphs: three VS tiles and one IR tile
		assertEquals(POSES.length + 3, Ui.tiles(true).size());
		assertEquals(POSES.length + 1, Ui.tiles(false).size());
	}

	@Test
	public void calibrationButtonsFollowTheCheckedCounts() {
		Ui.load(true, boards("vs", null));
		Ui.load(false, boards("ir", null));
		for (int i = 0; i < 6; i++)
			Ui.check(Ui.tiles(true).get(i), true);
		assertTrue(Ui.menu("Mono Calibrate").isEnabled());
		assertFalse(Ui.menu("Stereo Calibrate").isEnabled());
		for (int i = 0; i < 5; i++)
			Ui.check(Ui.tiles(false).get(i), true);
		// 6 VS beside 1-5 IR: neither calibration
		assertFalse(Ui.menu("Mono Calibrate").isEnabled());
		// Sixth IR tile: the counts now match at six each.
		Ui.check(Ui.tiles(false).get(5), true);
		assertTrue(Ui.menu("Stereo Calibrate").isEnabled());
		Ui.check(Ui.tiles(false).get(6), true);
		assertTrue(Ui.menu("Mono Calibrate").isEnabled());
		assertFalse(Ui.menu("Stereo Calibrate").isEnabled());
	}

	@Test
	public void loadParameterButtonsSetTheCalibrators() {
		Mat camera = new Mat(3, 3, CvType.CV_64F);
		camera.put(0, 0, 410.5, 0, 161.25, 0, 412, 119.5, 0, 0, 1);
		Mat dist = new Mat(1, 5, CvType.CV_64F);
		dist.put(0, 0, -0.125, 0.0625, 0, 0, 1.5e-05);
		Mat size = new Mat(1, 2, 2);
		size.put(0, 0, 320, 240);
		Mat h = Mat.eye(3, 3, CvType.CV_64F);
		h.put(0, 2, -7.5);
		// The same four keys, suffixed with the spectrum, are written for both calibrators and
		// loaded through each calibrator's own button.
		for (String spectrum : new String[] { "VS", "IR" }) {
			File values = new File(dir.getRoot(), spectrum + ".values");
			Ui.oS.getImageIO().saveDataMat("calibrateError_" + spectrum, new org.opencv.core.MatOfDouble(0.42), values.getPath());
			Ui.oS.getImageIO().saveDataMat("cameraMatrix_" + spectrum, camera, values.getPath());
			Ui.oS.getImageIO().saveDataMat("distCoeffs_" + spectrum, dist, values.getPath());
			Ui.oS.getImageIO().saveDataMat("imageSize_" + spectrum, size, values.getPath());
			// The load button opens a file chooser, so it is posted and Ui.choose approves the
			// file.
			Ui.later(() -> Ui.button(tab, spectrum.equals("VS") ? "Load intrinsic Visual Spectrum Parameters" : "Load Intrinsic Infrared Spectrum").doClick());
			Ui.choose(values);
			monoCameraCalibrator_v2 cam = spectrum.equals("VS") ? Ui.oS.getCamEV() : Ui.oS.getCamIR();
			assertEquals(0.42, cam.getCalibrateError(), 1e-9);
			assertEquals(161.25, cam.getCameraMatrix().get(0, 2)[0], 1e-9);
			assertEquals(1.5e-05, cam.getDistCoeffs().get(0, 4)[0], 1e-12);
			assertEquals(new Size(320, 240), cam.getImageSize());
			// 410.5 is fx of the saved camera matrix, so the loaded values are also shown in the
			// spectrum's text area.
			assertTrue(text(spectrum.equals("VS") ? "monoPText1" : "monoPText2").contains("410.5"));
		}
		File stereo = new File(dir.getRoot(), "stereo.values");
		// Both homographies are saved into one file whose name begins with stereo_v; it is renamed
		// to a known name for the chooser.
		Ui.oS.getImageIO().saveDataMatN(new String[] { "H_ir2ev", "H_ev2ir" }, new Mat[] { h.inv(), h }, dir.getRoot() + "/", 2);
		new File(dir.getRoot(), dir.getRoot().list((d, n) -> n.startsWith("stereo_v"))[0]).renameTo(stereo);
		Ui.later(() -> Ui.button(tab, "Load Stereo Parameters").doClick());
		Ui.choose(stereo);
		// H_ev2ir carries the -7.5 shift, and its inverse H_ir2ev carries +7.5.
		assertEquals(-7.5, Ui.oS.getStereo().getH(2).get(0, 2)[0], 1e-9);
		assertEquals(7.5, Ui.oS.getStereo().getH(1).get(0, 2)[0], 1e-9);

		// the demo's VS file has no calibration error: the values it has load, and Rectify uses them
		String before = text("monoPText1");
		Ui.later(() -> Ui.button(tab, "Load intrinsic Visual Spectrum Parameters").doClick());
		Ui.choose(new File("demos/demo1/Calibration/intrinsicVS_v0.values"));
		assertEquals(300, Ui.oS.getCamEV().getCameraMatrix().get(0, 0)[0], 1e-9);
		// The demo file has no error key, so the error loaded before, 0.42, is kept.
		assertEquals(0.42, Ui.oS.getCamEV().getCalibrateError(), 1e-9);
		// Only the text appended by this load is searched.
		assertTrue(text("monoPText1").substring(before.length()).contains("160"));
		Ui.load(true, new File("demos/demo1/VS_scene(1).jpg"));
		checkAll(true);
		Ui.click(Ui.button(tab, "Rectify"));
		Mat in = Highgui.imread("demos/demo1/VS_scene(1).jpg"), out = Highgui.imread("Temp/rect_VS_scene(1).jpg");
		// The mean absolute difference per pixel and channel (L1 norm / pixels / 3 channels) must
		// stay under 3 grey levels.
		assertTrue(Core.norm(in, out, Core.NORM_L1) / in.total() / 3 < 3); // no distortion in the demo

		// a file with none of the asked keys loads nothing and stops nothing
		before = text("monoPText1");
		Ui.later(() -> Ui.button(tab, "Load intrinsic Visual Spectrum Parameters").doClick());
		Ui.choose(stereo);
		// The stereo file has only homography keys, so fx keeps the demo's 300 while the text area
		// still grows.
		assertEquals(300, Ui.oS.getCamEV().getCameraMatrix().get(0, 0)[0], 1e-9);
		assertTrue(text("monoPText1").length() > before.length());
	}

	@Test
	public void savedValuesFilesCountUpAndLoadBack() {
		Mat h = new Mat(3, 3, CvType.CV_64F);
		h.put(0, 0, 0.97, -0.0296, 6.17, 0.0204, 1, -9.88, -7.9e-05, -4.8e-05, 1);
		String prefix = dir.getRoot() + "/";
		// Saving the same key twice to the same prefix writes a second file rather than
		// overwriting the first.
		Ui.oS.getImageIO().saveDataMatN(new String[] { "H_ev2ir" }, new Mat[] { h }, prefix, 3);
		Ui.oS.getImageIO().saveDataMatN(new String[] { "H_ev2ir" }, new Mat[] { h.t() }, prefix, 3);
		String[] names = dir.getRoot().list();
		java.util.Arrays.sort(names);
		assertEquals(2, names.length);
		assertNotSame(names[0], names[1]);
		// After sorting, the first name is the first save, which holds h itself rather than its
		// transpose.
		Mat back = Ui.oS.getImageIO().loadDataMat("H_ev2ir", prefix + names[0]);
		Mat diff = new Mat();
		Core.absdiff(back, h, diff);
		// The loaded matrix must match what was saved exactly.
		assertEquals(0, Core.norm(diff), 1e-12);
	}

	@Test
	public void dummyCamerasStartSnapshotAndStop() throws Exception {
		// The dummy driver offers two cameras.
		Webcam.setDriver(new WebcamDummyDriver(2));
		JComboBox<String> vs = tab.getComboVSCam(), ir = tab.getComboIRCam();
		// Showing and hiding the popup fills the camera list; entry 1 is the first dummy camera.
		Ui.onEdt(() -> {
			vs.showPopup();
			vs.hidePopup();
		});
		assertEquals("Dummy Webcam 0", vs.getItemAt(1));
		Ui.onEdt(() -> {
			vs.setSelectedIndex(1);
			ir.setSelectedIndex(1);
		});
		Ui.later(() -> Ui.button(tab, "Open cameras").doClick());
		assertTrue(Ui.dismiss().contains("Choose different cameras"));
		// Choosing the same camera for both spectra is refused and leaves capturing off.
		assertFalse(Ui.button(tab, "Capture image").isEnabled());

		Ui.onEdt(() -> {
			// only the IR choice is corrected: camera 0 must still show as VS
			ir.setSelectedIndex(2);
			tab.getResCombo1().setSelectedItem("640x480");
			tab.getResCombo2().setSelectedItem("320x240");
		});
		Ui.click(Ui.button(tab, "Open cameras"));
		assertTrue(Ui.menu("Snapshot").isEnabled());
		// the live panels show frames before the user takes a snapshot
		List<com.github.sarxos.webcam.WebcamPanel> live = Ui.field(tab, "myWPanel");
		// Waits up to 100 × 100 ms for both live panels to hold a frame.
		for (int i = 0; i < 100 && (Ui.field(live.get(0), "image") == null || Ui.field(live.get(1), "image") == null); i++)
			Ui.sleep(100);
		Ui.sleep(1100); // snapshots are named to the second
		long start = System.currentTimeMillis();
		Ui.click(Ui.menu("Snapshot"));
		assertEquals(1, Ui.tiles(true).size());
		assertEquals(1, Ui.tiles(false).size());
		// A snapshot adds one unchecked tile to each list.
		assertEquals("0/1", Ui.oS.getWorkspacePanel().getLbl_cntVS().getText());
		assertEquals("0/1", Ui.oS.getWorkspacePanel().getLbl_cntIR().getText());
		// The saved widths follow the resolutions picked per camera, 640 and 320.
		assertEquals(640, Highgui.imread(written("VS_", start)).cols());
		assertEquals(320, Highgui.imread(written("IR_", start)).cols());

		// A second press on Open cameras closes them and turns capturing and snapshots off again.
		Ui.click(Ui.button(tab, "Open cameras"));
		assertFalse(Ui.button(tab, "Capture image").isEnabled());
		assertFalse(Ui.menu("Snapshot").isEnabled());
	}

	@Test
	public void recStoresTheShownFusedFrame() {
		long start = System.currentTimeMillis();
		FusionPanel fusion = new FusionPanel(98, 99);
		// Before any frame is shown, capture adds no tile.
		fusion.capture();
		assertEquals(0, Ui.tiles(true).size());
		// Converting a 40 x 60 colour frame for display returns true, and that frame is what
		// capture stores.
		assertTrue(fusion.matToBufferedImage(new Mat(40, 60, CvType.CV_8UC3, new Scalar(0, 90, 200))));
		Ui.onEdt(() -> fusion.capture());
		assertEquals(1, Ui.tiles(true).size());
		// The stored fusion picture must be written to Temp during this test.
		written("vs_fusion_", start);
		fusion.finish(); // no camera opened: nothing to close
	}
}
