/*
 * Drives the Image processing tab through the real front end and checks what its VS and IR labels
 * show, pixel by pixel, against pictures built here with OpenCV. setUp gives the program fresh
 * mono and stereo calibrators and selects tab 1; tests that turn off VS parameters or point
 * refinement rely on tearDown and finally blocks to turn them back on. open writes a picture to
 * the temporary folder, loads it as a VS or IR tile, double-clicks the newest tile and returns the
 * copy read from Temp, which is what the view is compared with. side tells apart the VS and IR
 * copies of a button by which lies further left on screen.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fenvoTra.monoCameraCalibrator_v2;
import fenvoTra.stereoCameraCalibrator;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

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
import org.opencv.highgui.Highgui;

import rslider.RangeSlider;
import rslider.RangeSliderPanel;

/** Jobs 11 and 19-23 of the Image processing tab, through the real FrontEnd. */
public class AnalysisTabTest {

	/**
	 * A test stuck waiting on a window, a message or a thread fails after 60 seconds instead of
	 * stalling the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private tabAnalysis_v2 tab;
	/**
	 * The two views compared in every test: lbl_EV shows the VS picture and lbl_IR the IR one.
	 */
	private JLabel lblVS, lblIR;

	@Before
	public void setUp() {
		Ui.start();
		Ui.reset();
		tab = Ui.oS.getTabAnalysis();
		lblVS = Ui.field(tab, "lbl_EV");
		lblIR = Ui.field(tab, "lbl_IR");
		// the calibrators the program starts with
		Ui.oS.setCamEV(new monoCameraCalibrator_v2());
		Ui.oS.setCamIR(new monoCameraCalibrator_v2());
		Ui.oS.setStereo(new stereoCameraCalibrator());
		Ui.tab(1);
	}

	@After
	public void tearDown() {
		Ui.reset();
		// Several tests turn VS parameters off; turning them on here keeps the first test's
		// calibrated load working whatever ran before.
		tab.setApplyParametersVS(true);
	}

	/** A VS picture: a white and a red box on a blue-gray ground. */
	static Mat scene() {
		Mat vs = new Mat(150, 200, CvType.CV_8UC3, new Scalar(120, 80, 40));
		// Thickness -1 fills the boxes; the scalars are BGR, so the second box is red and (150,
		// 110) lies inside it.
		Core.rectangle(vs, new Point(60, 40), new Point(119, 89), new Scalar(255, 255, 255), -1);
		Core.rectangle(vs, new Point(140, 100), new Point(179, 129), new Scalar(0, 0, 255), -1);
		return vs;
	}

	/** An IR picture: gray level rising from 0 at the left to 255 at the right. */
	static Mat gradient() {
		Mat ir = new Mat(150, 256, CvType.CV_8UC3);
		// Column x gets gray level x, so a column read back gives its own x; the thresholding and
		// wide-area tests depend on this.
		for (int x = 0; x < 256; x++)
			Core.line(ir, new Point(x, 0), new Point(x, 149), new Scalar(x, x, x));
		return ir;
	}

	/** Loads a picture as a tile and double-clicks it into its view; returns the Temp copy as read. */
	private Mat open(boolean vs, Mat picture, String name) {
		File file = Ui.write(picture, new File(dir.getRoot(), name));
		Ui.load(vs, file);
		Ui.doubleClick(Ui.tiles(vs).get(Ui.tiles(vs).size() - 1));
		// The copy is read back in colour because a JPEG file does not hold exactly the Mat
		// written, so the view is compared with what was loaded.
		return Highgui.imread("Temp/" + name, 1);
	}

	/** The button with this tool tip on the VS (left) or IR (right) side. */
	private AbstractButton side(String name, boolean vs) {
		// Index 0 and 1 give the two buttons with this tool tip; the one further left on screen
		// belongs to VS.
		AbstractButton a = Ui.button(tab, name, 0), b = Ui.button(tab, name, 1);
		boolean aLeft = a.getLocationOnScreen().x < b.getLocationOnScreen().x;
		return aLeft == vs ? a : b;
	}

	private static int[] rgb(BufferedImage img, int x, int y) {
		// getRGB packs the pixel as ARGB; shifting and masking gives red, green and blue in that
		// order.
		int p = img.getRGB(x, y);
		return new int[] { p >> 16 & 255, p >> 8 & 255, p & 255 };
	}

	private static int[] bgr(Mat m, int x, int y) {
		// Mat.get takes row then column and OpenCV keeps BGR, so the channels are reversed to line
		// up with rgb.
		double[] v = m.get(y, x);
		return new int[] { (int) v[2], (int) v[1], (int) v[0] };
	}

	private static void assertSame(Mat expected, BufferedImage shown, int tolerance) {
		assertEquals(expected.cols(), shown.getWidth());
		assertEquals(expected.rows(), shown.getHeight());
		// Sizes must match exactly; then every third pixel in each direction is compared per
		// channel within the tolerance.
		for (int y = 0; y < shown.getHeight(); y += 3)
			for (int x = 0; x < shown.getWidth(); x += 3)
				for (int c = 0; c < 3; c++)
					assertEquals("pixel " + x + "," + y, bgr(expected, x, y)[c], rgb(shown, x, y)[c], tolerance);
	}

	private void stereo(Mat ev2ir) {
		// The VS side gets ev2ir and the IR side its inverse; the other parameters stay null.
		tab.updateCameraParameters_EV(null, null, null, ev2ir);
		tab.updateCameraParameters_IR(null, null, null, ev2ir.inv());
	}

	@Test
	public void uncalibratedLoadShowsThePictureAndCalibratedLoadUndistorts() {
		File file = Ui.write(scene(), new File(dir.getRoot(), "vs.jpg"));
		Ui.load(true, file);
		// The double click is queued so the test can dismiss the message it raises; the picture
		// must then be shown as loaded, with zero tolerance.
		Ui.later(() -> Ui.doubleClick(Ui.tiles(true).get(0)));
		assertTrue(Ui.dismiss().contains("Intrinsic calibration not initialized"));
		Ui.idle();
		assertSame(Highgui.imread("Temp/vs.jpg", 1), Ui.shown(lblVS), 0);

		Mat camera = new Mat(3, 3, CvType.CV_64F);
		// Focal length 150 and centre (100, 75) suit the 200 by 150 scene; k1 = -0.6 with the rest
		// zero is strong enough that the undistorted view must differ from the file by a norm
		// above 1000.
		camera.put(0, 0, 150, 0, 100, 0, 150, 75, 0, 0, 1);
		Mat dist = new Mat(1, 5, CvType.CV_64F);
		dist.put(0, 0, -0.6, 0, 0, 0, 0);
		Mat size = new Mat(1, 2, CvType.CV_64F);
		size.put(0, 0, 200, 150);
		Ui.oS.setCamEV(new monoCameraCalibrator_v2(camera, dist, size, 0.3));
		Ui.doubleClick(Ui.tiles(true).get(0));
		Mat expected = Ui.oS.getCamEV().undistoreImage(Highgui.imread("Temp/vs.jpg", 1));
		assertSame(expected, Ui.shown(lblVS), 0);
		assertTrue(Core.norm(expected, Highgui.imread("Temp/vs.jpg", 1)) > 1000);
	}

	@Test
	public void vsViewColourZoomFiltersAndSave() {
		// With VS parameters off the view must be the Temp copy itself.
		tab.setApplyParametersVS(false);
		Mat original = open(true, scene(), "vs.jpg");
		assertSame(original, Ui.shown(lblVS), 0);

		JComboBox<?> colours = Ui.field(tab, "listColors_EV");
		// In Gray all three channels are equal, checked inside the red box at (150, 110).
		Ui.onEdt(() -> colours.setSelectedItem("Gray"));
		BufferedImage gray = Ui.shown(lblVS);
		int[] red = rgb(gray, 150, 110);
		assertTrue(red[0] == red[1] && red[1] == red[2]);

		AbstractButton in = side("plus", true), out = side("minus", true);
		// The width is 200 times the zoom: 800 at 4x and 25 at 1/8; clicks past those steps check
		// that the zoom stops there.
		for (int i = 0; i < 4; i++)
			Ui.click(in);
		assertEquals(800, Ui.shown(lblVS).getWidth()); // stops at 4x
		for (int i = 0; i < 8; i++)
			Ui.click(out);
		assertEquals(25, Ui.shown(lblVS).getWidth()); // stops at 1/8
		Ui.click(Ui.button(tab, "Reset"));
		assertSame(original, Ui.shown(lblVS), 0);

		AbstractButton invert = side("Invert Colors", true);
		// Inverting gives 255 minus each channel, within 1, and a second invert restores the
		// original exactly.
		Ui.click(invert);
		assertEquals(255 - bgr(original, 10, 10)[0], rgb(Ui.shown(lblVS), 10, 10)[0], 1);
		Ui.click(invert);
		assertSame(original, Ui.shown(lblVS), 0);

		Ui.click(Ui.button(tab, "Histogram Equalization"));
		// The third entry is blue; equalization must change the background's blue of 120 at (10,
		// 10).
		assertNotEquals(bgr(original, 10, 10)[2], rgb(Ui.shown(lblVS), 10, 10)[2]);
		Ui.click(Ui.button(tab, "Reset"));
		// (90, 65) lies inside the white box, where no edge is left; its left edge at x = 60 may
		// land on column 59 or 60.
		Ui.click(Ui.button(tab, "Detect Borders"));
		// inside a flat box nothing is left, its edge stays
		assertEquals(0, rgb(Ui.shown(lblVS), 90, 65)[1]);
		assertTrue(rgb(Ui.shown(lblVS), 60, 65)[1] > 0 || rgb(Ui.shown(lblVS), 59, 65)[1] > 0);

		Ui.click(Ui.button(tab, "Save VS"));
		// Save VS adds the shown result as a second VS tile.
		assertEquals(2, Ui.tiles(true).size());

		// the picture is smoothed before the edge search: fine noise leaves almost no edges
		Mat noise = new Mat(150, 200, CvType.CV_8UC3);
		// Uniform noise between 100 and 160; fewer than 300 lit pixels out of 30000 is under 1%.
		Core.randu(noise, 100, 160);
		open(true, noise, "noise.jpg");
		Ui.click(Ui.button(tab, "Detect Borders"));
		BufferedImage edges = Ui.shown(lblVS);
		int lit = 0;
		for (int y = 0; y < edges.getHeight(); y++)
			for (int x = 0; x < edges.getWidth(); x++)
				if ((edges.getRGB(x, y) & 0xffffff) != 0)
					lit++;
		assertTrue("edge pixels " + lit, lit < 300);
	}

	@Test
	public void irPalettesHistogramAndSave() {
		open(false, gradient(), "ir.jpg");
		JComboBox<?> palettes = Ui.field(tab, "listColors_IR");
		JLabel strip = ((RangeSliderPanel) Ui.field(tab, "rsPanel")).getPalette();
		int[][] seen = new int[6][];
		// Palettes 1 to 5 are chosen by index and the colour at (200, 75), gray 200, is kept for
		// each; the ten pairs among them must all differ.
		for (int p = 1; p <= 5; p++) {
			final int index = p;
			Ui.onEdt(() -> palettes.setSelectedIndex(index));
			seen[p] = rgb(Ui.shown(lblIR), 200, 75);
			// the strip is recoloured with the same palette: its top is the hottest colour
			assertArrayEquals(rgb(Ui.shown(lblIR), 254, 75), rgb(Ui.shown(strip), 14, 0), 40);
		}
		for (int p = 2; p <= 5; p++)
			for (int q = 1; q < p; q++)
				assertFalse("palettes " + q + " and " + p, Arrays.equals(seen[p], seen[q]));

		int windows = Window.getWindows().length;
		// Histogram must open a new window, seen as a larger count of windows.
		Ui.click(Ui.button(tab, "Histogram"));
		assertTrue(Window.getWindows().length > windows);
		int tiles = Ui.tiles(false).size();
		Ui.click(Ui.button(tab, "Save IR"));
		assertEquals(tiles + 1, Ui.tiles(false).size());

		// a coloured IR picture turns gray by its brightness, 0.114 B + 0.587 G + 0.299 R
		Mat warm = new Mat(150, 256, CvType.CV_8UC3, new Scalar(50, 200, 100));
		assertFalse(Ui.oS.getImageProcessing().isGrayImage(warm));
		open(false, warm, "warm.jpg");
		// For BGR (50, 200, 100): 0.114 * 50 + 0.587 * 200 + 0.299 * 100 = 5.7 + 117.4 + 29.9 =
		// 153, expected within 2 at the centre.
		assertEquals(153, ((Mat) Ui.field(tab, "imageIR_gray")).get(75, 128)[0], 2);
	}

	@Test
	public void rangeSliderThumbsThresholdTheIrImage() {
		Mat ir = open(false, gradient(), "ir.jpg");
		RangeSliderPanel panel = Ui.field(tab, "rsPanel");
		RangeSlider slider = panel.getRangeSlider();
		int mid = slider.getWidth() / 2;
		// The lower thumb at 0 is dragged to the y reading 100, along the horizontal middle;
		// within 3 since a pixel of travel spans more than one value.
		Ui.drag(slider, mid, first(slider, 0), mid, first(slider, 100));
		int low = slider.getValue();
		assertEquals(100, low, 3);
		assertEquals(255, slider.getUpperValue());
		// the max above and the min below, each in full in the width the tab gives the panel
		CompoundBorder border = (CompoundBorder) panel.getBorder(), values = (CompoundBorder) border.getInsideBorder();
		TitledBorder max = (TitledBorder) values.getOutsideBorder(), min = (TitledBorder) values.getInsideBorder();
		assertEquals("max 255", max.getTitle());
		assertEquals("min " + low, min.getTitle());
		int room = panel.getWidth() - border.getOutsideBorder().getBorderInsets(panel).left - border.getOutsideBorder().getBorderInsets(panel).right;
		assertTrue(max.getMinimumSize(panel).width <= room && min.getMinimumSize(panel).width <= room);
		BufferedImage shown = Ui.shown(lblIR);
		// Columns darker than low show green 0 and the others their own gray, within 1.
		for (int x = 0; x < 256; x += 2) {
			int g = (int) ir.get(75, x)[0];
			assertEquals("column " + x, g < low ? 0 : g, rgb(shown, x, 75)[1], 1);
		}

		// Only the upper thumb moves, from 255 down to 180; the lower value must stay as it was.
		Ui.drag(slider, mid, last(slider, 255), mid, last(slider, 180));
		int high = slider.getUpperValue();
		assertEquals(180, high, 3);
		assertEquals(low, slider.getValue());
		shown = Ui.shown(lblIR);
		// With low 100 and high 180, column 50 shows 0, column 120 shows 120 and column 200 shows
		// 0.
		for (int x = 0; x < 256; x += 2) {
			int g = (int) ir.get(75, x)[0];
			assertEquals("column " + x, g < low || g > high ? 0 : g, rgb(shown, x, 75)[1], 1);
		}

		// with the palette flipped the strip runs the other way, and so do the slider's bounds
		Ui.click(Ui.button(tab, "Flip palette"));
		// After the flip the kept band is 255 - high to 255 - low: for 100 and 180 that is 75 to
		// 155.
		shown = Ui.shown(lblIR);
		for (int x = 0; x < 256; x += 2) {
			int g = (int) ir.get(75, x)[0];
			assertEquals("column " + x, g < 255 - high || g > 255 - low ? 0 : g, rgb(shown, x, 75)[1], 1);
		}
		// The second flip puts the palette back for later tests.
		Ui.click(Ui.button(tab, "Flip palette"));
	}

	/** The first y from the top where the slider reads value or less: the thumb's centre at value. */
	private static int first(RangeSlider slider, int value) {
		javax.swing.plaf.basic.BasicSliderUI ui = (javax.swing.plaf.basic.BasicSliderUI) slider.getUI();
		// A vertical slider has its maximum at the top, so values fall as y grows and the scan
		// goes downwards.
		int y = 0;
		while (ui.valueForYPosition(y) > value)
			y++;
		return y;
	}

	/** The last y from the top where the slider reads value or more. */
	private static int last(RangeSlider slider, int value) {
		javax.swing.plaf.basic.BasicSliderUI ui = (javax.swing.plaf.basic.BasicSliderUI) slider.getUI();
		// Starts at the bottom row, where values are lowest, and moves up to the first row reading
		// value or more.
		int y = slider.getHeight() - 1;
		while (ui.valueForYPosition(y) < value)
			y--;
		return y;
	}

	@Test
	public void ironPaletteRecoloursViewAndStripAndInvertFlipsTheStrip() {
		open(false, gradient(), "ir.jpg");
		JLabel strip = ((RangeSliderPanel) Ui.field(tab, "rsPanel")).getPalette();
		// (14, 2) and (14, 167) lie near the top and bottom of the 28 by 170 strip.
		int[] grayTop = rgb(Ui.shown(strip), 14, 2);
		JComboBox<?> palettes = Ui.field(tab, "listColors_IR");
		Ui.onEdt(() -> palettes.setSelectedItem("Iron"));
		int[] top = rgb(Ui.shown(strip), 14, 2), bottom = rgb(Ui.shown(strip), 14, 167);
		assertFalse(Arrays.equals(grayTop, top));
		int[] hot = rgb(Ui.shown(lblIR), 250, 75);
		assertFalse(hot[0] == hot[1] && hot[1] == hot[2]);
		// Flipping must swap the strip's top and bottom colours, within 12; the second flip
		// restores the palette.
		Ui.click(Ui.button(tab, "Flip palette"));
		assertArrayEquals(top, rgb(Ui.shown(strip), 14, 167), 12);
		assertArrayEquals(bottom, rgb(Ui.shown(strip), 14, 2), 12);
		Ui.click(Ui.button(tab, "Flip palette"));
	}

	/**
	 * Unlike JUnit's method of this name, compares three channels with a tolerance and shows both
	 * arrays in the message.
	 */
	private static void assertArrayEquals(int[] expected, int[] actual, int tolerance) {
		for (int c = 0; c < 3; c++)
			assertEquals(Arrays.toString(expected) + " vs " + Arrays.toString(actual), expected[c], actual[c], tolerance);
	}

	@Test
	public void areaProjectionFusionAndShifts() {
		tab.setApplyParametersVS(false);
		// A pure translation: each point moves by (30, 20).
		Mat h = Mat.eye(3, 3, CvType.CV_64F);
		h.put(0, 2, 30);
		h.put(1, 2, 20);
		stereo(h);
		open(true, scene(), "vs.jpg");
		open(false, new Mat(150, 200, CvType.CV_8UC3, new Scalar(100, 100, 100)), "ir.jpg");

		// a tiny area is refused
		Ui.click(side("Select Area", true));
		// A 4 by 4 pixel area must be refused with a message.
		Ui.drag(lblVS, 10, 10, 14, 14);
		Ui.later(() -> Ui.button(tab, "Project to right").doClick());
		assertTrue(Ui.dismiss().contains("Area too small"));

		// the white box, moved by (30, 20) onto the black IR view
		Ui.drag(lblVS, 55, 35, 125, 95);
		Ui.click(Ui.button(tab, "Project to right"));
		JSlider fusion = Ui.field(tab, "slider_IR");
		Ui.onEdt(() -> fusion.setValue(0));
		assertTrue(rgb(Ui.shown(lblIR), 120, 85)[0] > 200);
		assertEquals(0, rgb(Ui.shown(lblIR), 80, 50)[0], 10);
		// The slider steps in tenths: 1 reads 10%IR, and 5 must blend the white with the gray to
		// between 80 and 200.
		Ui.onEdt(() -> fusion.setValue(1));
		assertEquals("10%IR", ((JLabel) Ui.field(tab, "lblFusionValue_IR")).getText());
		Ui.onEdt(() -> fusion.setValue(5));
		int half = rgb(Ui.shown(lblIR), 120, 85)[0];
		assertTrue("blended " + half, half > 80 && half < 200);
		javax.swing.JCheckBox blend = Ui.field(tab, "checkBox_activeFusionIR");
		Ui.click(blend); // off: the projection is laid over the IR picture
		// With blending off the IR gray of 100 shows outside the area and the projected white
		// inside it.
		assertEquals(100, rgb(Ui.shown(lblIR), 80, 50)[0], 10);
		assertTrue(rgb(Ui.shown(lblIR), 120, 85)[0] > 200);
		Ui.click(blend);

		Ui.onEdt(() -> fusion.setValue(0));
		int top = topWhite(Ui.shown(lblIR), 120);
		// The white top in column 120 is the box top 40 moved by 20, within 2; Up must raise it
		// and Return bring it back.
		assertEquals(60, top, 2);
		Ui.click(side("Up", false));
		assertTrue(topWhite(Ui.shown(lblIR), 120) < top);
		Ui.click(Ui.button(tab, "Return"));
		assertEquals(top, topWhite(Ui.shown(lblIR), 120));

		// IR to VS: the whole IR view projected back by the inverse
		Ui.click(Ui.button(tab, "Project to left"));
		assertTrue((boolean) Ui.field(tab, "isImageFusionEV"));
		Ui.onEdt(() -> ((JSlider) Ui.field(tab, "slider_EV")).setValue(3));
		// On the VS side 3 reads 70%VS, so its percentage counts from the other end: 10 leaves 0%
		// VS.
		assertEquals("70%VS", ((JLabel) Ui.field(tab, "lblFusionValue_EV")).getText());

		// the projected area's corners: (200, 0) moves to (230, 20)
		MatOfPoint2f corners = new MatOfPoint2f();
		Ui.oS.getStereo().applyHomography(scene(), new Mat(150, 200, CvType.CV_8UC3), corners, 2);
		assertEquals(new Point(230, 20), corners.toArray()[1]);

		// an area of a wider IR picture, right of the VS picture's width, moved by (-30, -20)
		open(false, gradient(), "wide.jpg");
		Ui.click(side("Select Area", false));
		// The gradient is 256 wide, so x 215..250 lies past the VS width of 200; moved by (-30,
		// -20), VS (190, 50) shows IR column 220, gray 220, at 0% VS.
		Ui.drag(lblIR, 215, 50, 250, 100);
		Ui.later(() -> Ui.button(tab, "Project to left").doClick());
		Ui.idle();
		Ui.onEdt(() -> ((JSlider) Ui.field(tab, "slider_EV")).setValue(10));
		assertArrayEquals(new int[] { 220, 220, 220 }, rgb(Ui.shown(lblVS), 190, 50), 12);
	}

	private static int topWhite(BufferedImage img, int x) {
		int y = 0;
		// Walks down the column until red reaches 200, stopping at the last row if none does.
		while (y < img.getHeight() - 1 && rgb(img, x, y)[0] < 200)
			y++;
		return y;
	}

	@Test
	public void manualHomographyFromClickedPoints() {
		tab.setApplyParametersVS(false);
		// Point refinement off makes the clicked pixels the points used; finally turns it back on
		// even when an assertion fails.
		tab.setImprovePointLocation(false);
		try {
			open(true, scene(), "vs.jpg");
			Mat moved = new Mat();
			// The IR picture is the scene moved by (15, -10), so each IR point lies 15 right and
			// 10 up of its VS point.
			Mat h = Mat.eye(3, 3, CvType.CV_64F);
			h.put(0, 2, 15);
			h.put(1, 2, -10);
			org.opencv.imgproc.Imgproc.warpPerspective(scene(), moved, h, new org.opencv.core.Size(200, 150));
			open(false, moved, "ir.jpg");
			AbstractButton button = Ui.button(tab, "Make manual homography");

			// unequal clicks: the second press computes nothing
			Ui.click(button);
			Ui.sleep(300);
			// Five VS points against four IR points: the second press must write no stereoManual
			// file.
			Point[] vs = { new Point(60, 40), new Point(119, 40), new Point(119, 89), new Point(60, 89), new Point(140, 100) };
			for (int i = 0; i < 5; i++)
				Ui.clickAt(lblVS, (int) vs[i].x, (int) vs[i].y, 1);
			for (int i = 0; i < 4; i++)
				Ui.clickAt(lblIR, (int) vs[i].x + 15, (int) vs[i].y - 10, 1);
			Ui.sleep(400);
			long start = System.currentTimeMillis();
			Ui.click(button);
			Ui.idle();
			assertFalse(newManualFile(start));
			Ui.sleep(300); // the point picking of the first try ends on its own thread

			Ui.click(button);
			Ui.sleep(300); // the point picking starts on its own thread
			// Clicks alternate VS and IR, giving five matched pairs.
			for (Point p : vs) {
				Ui.clickAt(lblVS, (int) p.x, (int) p.y, 1);
				Ui.clickAt(lblIR, (int) p.x + 15, (int) p.y - 10, 1);
			}
			// Waits up to five seconds, 100 ms at a time, for step 1 to be ready before the press
			// that computes.
			for (int i = 0; i < 50 && !Ui.oS.getStereo().isReadyStep1(); i++)
				Ui.sleep(100);
			start = System.currentTimeMillis();
			Ui.later(() -> button.doClick());
			assertTrue(Ui.dismiss().contains("succesfully done"));
			assertTrue(newManualFile(start));
			MatOfPoint2f projected = new MatOfPoint2f();
			// The computed homography must map each VS point to its IR point within 1.5 pixels.
			Ui.oS.getStereo().applyHomography(new MatOfPoint2f(vs), projected, 2);
			Point[] ir = projected.toArray();
			for (int i = 0; i < vs.length; i++) {
				assertEquals(vs[i].x + 15, ir[i].x, 1.5);
				assertEquals(vs[i].y - 10, ir[i].y, 1.5);
			}
		} finally {
			tab.setImprovePointLocation(true);
		}
	}

	private boolean newManualFile(long since) {
		for (File f : new File("Temp").listFiles())
			if (f.getName().startsWith("stereoManual_v") && f.lastModified() >= since - 1000) {
				assertTrue(Ui.oS.getImageIO().loadDataMat("H_ir2ev", f.getPath()) != null);
				assertTrue(Ui.oS.getImageIO().loadDataMat("H_ev2ir", f.getPath()) != null);
				return true;
			}
		return false;
	}

	@Test
	public void demoFourShowsItsScenesAndProjectsVsOntoIr() {
		JComboBox<?> demos = Ui.field(tab, "listDemos");
		Ui.onEdt(() -> demos.setSelectedItem("4"));
		Ui.click(Ui.button(tab, "Open Demo Selected"));
		// Demo 4 loads four VS and four IR tiles, and the shown VS must stay within a mean green
		// difference of 3 per pixel from the demo file.
		assertEquals(4, Ui.tiles(true).size());
		assertEquals(4, Ui.tiles(false).size());
		Mat ir = Highgui.imread("demos/demo4/IR_scene(4).jpg", 0);
		Mat vs = Highgui.imread("demos/demo4/VS_scene(4).jpg", 1);
		// the demo's calibration has no distortion: undistortion keeps the picture
		BufferedImage shown = Ui.shown(lblVS);
		assertEquals(vs.cols(), shown.getWidth());
		double diff = 0;
		for (int y = 0; y < vs.rows(); y++)
			for (int x = 0; x < vs.cols(); x++)
				diff += Math.abs(bgr(vs, x, y)[1] - rgb(shown, x, y)[1]);
		assertTrue("mean difference " + diff / vs.total(), diff / vs.total() < 3);

		Ui.click(Ui.button(tab, "Project to right"));
		Mat projected = Ui.field(tab, "imageFront_IR");
		// The VS ground colour is read at (2, 2); warm IR pixels, gray over 100, sampled every
		// second row and column, must differ from it by over 60 summed over channels in more than
		// 90% of cases.
		double[] ground = vs.get(2, 2);
		int warm = 0, covered = 0;
		for (int y = 0; y < ir.rows(); y += 2)
			for (int x = 0; x < ir.cols(); x += 2)
				if (ir.get(y, x)[0] > 100) {
					warm++;
					double[] p = projected.get(y, x);
					if (Math.abs(p[0] - ground[0]) + Math.abs(p[1] - ground[1]) + Math.abs(p[2] - ground[2]) > 60)
						covered++;
				}
		assertTrue(warm > 100);
		assertTrue(covered + " of " + warm, covered > 0.9 * warm);
	}
}
