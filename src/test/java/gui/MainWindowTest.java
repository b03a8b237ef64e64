/*
 * Drives the main window of the one shared program: its tabs, log, workspace lists, menus,
 * configuration dialog, help and exit. Each test starts and ends with Ui.reset, so tiles, Temp
 * copies and extra windows do not carry over between tests. Actions that open modal dialogs are
 * posted with Ui.later and answered from the test thread through Ui.choose, Ui.answer or
 * Ui.dismiss.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

import PDFViewer.src.PDFViewer_2;

/** Jobs 1-11 of the main window, through the real FrontEnd. */
public class MainWindowTest {

	/**
	 * Each test fails if it runs longer than 60 seconds.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private FrontEnd frontEnd;

	/**
	 * Ui.start opens the window once for the whole JVM; later calls only return it.
	 */
	@Before
	public void setUp() {
		frontEnd = Ui.start();
		Ui.reset();
	}

	@After
	public void tearDown() {
		Ui.reset();
	}

	/**
	 * A uniform grey 80 x 60 colour JPEG in the test's temporary folder; each picture gets a
	 * different grey.
	 */
	private File picture(String name, int gray) throws Exception {
		return Ui.write(new Mat(60, 80, CvType.CV_8UC3, new Scalar(gray, gray, gray)), dir.newFile(name));
	}

	/**
	 * The list's label reads checked count over tile count, such as "0/2".
	 */
	private String counts(boolean vs) {
		return (vs ? Ui.oS.getWorkspacePanel().getLbl_cntVS() : Ui.oS.getWorkspacePanel().getLbl_cntIR()).getText();
	}

	@Test
	public void startShowsTabsWorkspaceAndLog() {
		assertEquals(3, Ui.oS.getMainTabbedPane().getTabCount());
		assertEquals("Calibration", Ui.oS.getMainTabbedPane().getTitleAt(0));
		assertEquals("Image processing", Ui.oS.getMainTabbedPane().getTitleAt(1));
		assertEquals("Report", Ui.oS.getMainTabbedPane().getTitleAt(2));
		assertTrue(Ui.oS.getWorkspacePanel().isShowing());
		boolean log = false;
		// The log is recognised by its titled border, not by class.
		for (JScrollPane pane : Ui.all(frontEnd.getContentPane(), JScrollPane.class))
			log |= pane.getBorder() instanceof TitledBorder && "Log".equals(((TitledBorder) pane.getBorder()).getTitle());
		assertTrue(log);
	}

	@Test
	public void printedLinesAppearInTheLog() {
		CapturePane log = Ui.all(frontEnd.getContentPane(), CapturePane.class).get(0);
		System.out.println("log line one");
		// Non-ASCII text checks that printed characters reach the log unchanged.
		System.out.println("Temperatur 25 °C – ümlaut €");
		Ui.idle();
		// Each printed line must arrive with its line break.
		assertTrue(log.getText().contains("log line one\n"));
		assertTrue(log.getText().contains("Temperatur 25 °C – ümlaut €\n"));
	}

	@Test
	public void loadVsAndIrMakesTilesCopiesAndCounts() throws Exception {
		File a = picture("a.jpg", 10), b = picture("b.jpg", 20), c = picture("c.jpg", 30);
		Ui.later(() -> Ui.menu("Load VS...").doClick());
		Ui.choose(a, b);
		// IR pictures come in through the workspace button instead of the menu, covering both ways
		// in.
		Ui.later(() -> Ui.button(Ui.oS.getWorkspacePanel(), "Open IR images").doClick());
		Ui.choose(c);
		assertEquals(2, Ui.tiles(true).size());
		assertEquals(1, Ui.tiles(false).size());
		assertEquals("0/2", counts(true));
		assertEquals("0/1", counts(false));
		// Each loaded picture is copied into Temp under its own name.
		assertTrue(new File("Temp/a.jpg").exists() && new File("Temp/b.jpg").exists() && new File("Temp/c.jpg").exists());
	}

	@Test
	public void selectAllChecksAndUnchecksOneList() throws Exception {
		Ui.load(true, picture("a.jpg", 10), picture("b.jpg", 20));
		Ui.load(false, picture("c.jpg", 30));
		Ui.click(Ui.oS.getWorkspacePanel().getSelectVS());
		assertEquals("2/2", counts(true));
		assertEquals("0/1", counts(false));
		// A second press on the same button unchecks the whole list again.
		Ui.click(Ui.oS.getWorkspacePanel().getSelectVS());
		assertEquals("0/2", counts(true));
	}

	@Test
	public void clearRemovesOnlyCheckedTilesAndTheirCopies() throws Exception {
		Ui.load(true, picture("a.jpg", 10), picture("b.jpg", 20));
		Ui.check(Ui.tiles(true).get(0), true);
		assertTrue(Ui.oS.getWorkspacePanel().getClearBtn().isEnabled());
		// Only the checked first tile is removed, together with its Temp copy.
		Ui.click(Ui.oS.getWorkspacePanel().getClearBtn());
		assertEquals(1, Ui.tiles(true).size());
		assertFalse(new File("Temp/a.jpg").exists());
		assertTrue(new File("Temp/b.jpg").exists());
		assertEquals("0/1", counts(true));
		// With nothing checked any more, clearing is turned off.
		assertFalse(Ui.oS.getWorkspacePanel().getClearBtn().isEnabled());
	}

	@Test
	public void saveWorkspaceCopiesTemp() throws Exception {
		Ui.load(true, picture("a.jpg", 10));
		assertTrue(Ui.menu("Save Workspace").isEnabled());
		// a folder that is not there: the user is told, and the work stays unsaved
		Ui.later(() -> Ui.menu("Save Workspace").doClick());
		Ui.choose(new File(dir.getRoot(), "missing"));
		assertTrue(Ui.dismiss().contains("could not be saved"));
		assertTrue(Ui.menu("Save Workspace").isEnabled());
		File target = dir.newFolder("saved");
		Ui.later(() -> Ui.menu("Save Workspace").doClick());
		Ui.choose(target);
		// The saved copy must be byte for byte the Temp copy.
		assertArrayEquals(Files.readAllBytes(new File("Temp/a.jpg").toPath()),
				Files.readAllBytes(new File(target, "a.jpg").toPath()));
	}

	@Test
	public void exitAsksAndCancelKeepsRunningWhileNoEmptiesTempAndEnds() throws Exception {
		Ui.load(true, picture("a.jpg", 10));
		Ui.later(() -> Ui.menu("Exit").doClick());
		// Cancel on the save question leaves the window open and Temp untouched.
		assertTrue(Ui.answer(JOptionPane.CANCEL_OPTION).contains("save the Workspace"));
		assertTrue(frontEnd.isDisplayable() && new File("Temp/a.jpg").exists());

		// -1 means no exit was requested yet.
		final int[] status = { -1 };
		// This security manager allows everything except exiting, which it records and blocks, so
		// the test JVM survives the program's exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit blocked by the test");
			}
		});
		try {
			// Yes, then the folder dialog cancelled: nothing is saved, so nothing is emptied
			Ui.later(() -> Ui.menu("Exit").doClick());
			Ui.answer(JOptionPane.YES_OPTION);
			javax.swing.JFileChooser chooser = Ui.awaitInDialog(javax.swing.JFileChooser.class);
			Ui.onEdt(() -> chooser.cancelSelection());
			Ui.idle();
			// Cancelling the folder chooser after Yes must not exit.
			assertEquals(-1, status[0]);
			assertTrue(frontEnd.isDisplayable() && new File("Temp/a.jpg").exists());

			Ui.later(() -> Ui.menu("Exit").doClick());
			// Answering No exits with status 0 after Temp has been emptied.
			Ui.answer(JOptionPane.NO_OPTION);
			assertEquals(0, status[0]);
			assertEquals(0, new File("Temp").list().length);
		} finally {
			// The default security manager is restored even when an assertion fails.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void configurationsOkWritesAndCancelDoesNot() {
		// The stereo calibrator's value before any change, used both for the Cancel check and to
		// restore it at the end.
		double before = Ui.oS.getStereo().getThreshold_SubPix();
		configure("Cancel", "0.25");
		assertEquals(before, Ui.oS.getStereo().getThreshold_SubPix(), 0);
		configure("OK", "0.25");
		assertEquals(0.25, Ui.oS.getCamEV().getThreshold_SubPix(), 1e-6);
		assertEquals(0.25, Ui.oS.getCamIR().getThreshold_SubPix(), 1e-6);
		assertEquals(0.25, Ui.oS.getStereo().getThreshold_SubPix(), 1e-6);
		// Restores the original threshold so the shared window keeps its setting for later tests.
		configure("OK", String.valueOf(before));
	}

	/** Edit > Configurations, every Threshold_SubPix field set to value, then OK or Cancel. */
	private void configure(String button, String value) {
		Ui.click(Ui.menu("Configurations"));
		final appConfiguration conf = Ui.awaitWindow(appConfiguration.class);
		Ui.onEdt(() -> {
			// Fields whose text holds a decimal point are taken as the Threshold_SubPix fields.
			for (JTextField field : Ui.all(conf.getContentPane(), javax.swing.JFormattedTextField.class))
				if (field.getText().contains("."))
					((javax.swing.JFormattedTextField) field).setValue(Double.valueOf(value));
		});
		Ui.click(Ui.button(conf.getContentPane(), button));
		// Both OK and Cancel must close and dispose the dialog.
		assertFalse(conf.isDisplayable());
	}

	@Test
	public void helpShowsVersionAndOpensManual() {
		Ui.later(() -> Ui.menu("Version").doClick());
		assertTrue(Ui.dismiss().contains("v1.0"));
		// The manual opens in a viewer window whose title names the manual file.
		Ui.click(Ui.menu("Manual"));
		PDFViewer_2 viewer = Ui.awaitWindow(PDFViewer_2.class);
		assertTrue(viewer.getTitle().contains("ManualDeUsuario"));
		// Every toolbar button of the viewer must have found its icon.
		for (javax.swing.JToolBar bar : Ui.all(viewer.getContentPane(), javax.swing.JToolBar.class))
			for (javax.swing.AbstractButton b : Ui.all(bar, javax.swing.AbstractButton.class))
				assertTrue("toolbar button without its icon", b.getIcon() != null);
	}

	@Test
	public void doubleClickOnCalibrationTabShowsTheImage() throws Exception {
		Ui.tab(0);
		Ui.load(true, picture("shown.jpg", 10));
		List<JPanel> tiles = Ui.tiles(true);
		// Sends a double click to the tile's first child component.
		Ui.doubleClick(tiles.get(0));
		boolean shown = false;
		// The picture counts as shown when a visible frame carries its file name as title.
		for (Window w : Window.getWindows())
			shown |= w instanceof Frame && w.isShowing() && "shown.jpg".equals(((Frame) w).getTitle());
		assertTrue(shown);
	}
}
