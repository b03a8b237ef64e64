/*
 * Drives the Report tab of the running program through its own widgets and checks the results by
 * reading back, with iText's text extractor, the PDFs it writes. Every test starts from Ui.start
 * and Ui.reset with tab 2 selected, and tearDown selects every report checkbox, calls
 * report.clear, then unselects them, so tiles and selections do not carry over. addTiles writes
 * small coloured pictures to the temporary folder, loads them as VS tiles and double-clicks each
 * into table_1; box, set and generate then reach tiles, fields and the Generate Report button by
 * their text or field name. The last tests start the preview, the PDF maker and two dialogs and
 * check the windows they open.
 */
package PDFViewer.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gui.Ui;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/** Jobs 11 and 24-28 of the Report tab, and the viewer's other starts (10, 29). */
public class ReportTabTest {

	/**
	 * A test stuck waiting on a window or a message fails after 60 seconds instead of stalling the
	 * run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);
	/**
	 * Pictures, the logo and generated reports go here; files the tests make under Temp or the
	 * working directory are not in this folder and are deleted by the tests themselves.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The tables are the report's panels read by field name: a pair of tiles counts as one
	 * component of table2, as the assertions of the pairing test show.
	 */
	private guiReport report;
	private JPanel table1, table2;

	@Before
	public void setUp() {
		Ui.start();
		Ui.reset();
		report = Ui.oS.getGuiReport();
		table1 = Ui.field(report, "table_1");
		table2 = Ui.field(report, "table_2");
		Ui.tab(2);
	}

	@After
	public void tearDown() {
		// report.clear is called with every tile selected, and the boxes are unselected afterwards
		// so no selection is left for the next test.
		List<JCheckBox> checks = Ui.field(report, "checkList");
		Ui.onEdt(() -> {
			for (JCheckBox c : checks)
				c.setSelected(true);
			report.clear();
			for (JCheckBox c : checks)
				c.setSelected(false);
		});
		Ui.reset();
	}

	/** VS tiles with these names, each double-clicked into "One image per table". */
	private void addTiles(String... names) {
		// The first channel is 30 * i, so for three names the blue values are 0, 30 and 60 and the
		// files differ from one another.
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++)
			files[i] = Ui.write(new Mat(60, 80, CvType.CV_8UC3, new Scalar(30 * i, 90, 200)), new File(dir.getRoot(), names[i]));
		// The true argument loads the files as VS tiles, the same flag open in AnalysisTabTest
		// passes for the VS side.
		Ui.load(true, files);
		for (JPanel tile : Ui.tiles(true))
			Ui.doubleClick(tile);
	}

	/** The checkbox of a report tile by its file name. */
	private JCheckBox box(String name) {
		// A report tile's checkbox text is its file name; a name not found fails the test with
		// that name rather than returning null.
		for (JCheckBox c : Ui.all(report, JCheckBox.class))
			if (name.equals(c.getText()))
				return c;
		throw new AssertionError("no report tile " + name);
	}

	private void set(String field, String text) {
		// The field is cast to JTextComponent, so the same call fills text fields and text areas.
		Ui.onEdt(() -> ((JTextComponent) Ui.field(report, field)).setText(text));
	}

	private static String text(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, hence the loop bounds; a newline after each page keeps
		// words of adjacent pages apart.
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
		reader.close();
		return text.toString();
	}

	private File generate() throws Exception {
		// The target is given without an extension and report.pdf is expected beside it, so the
		// assertion fails unless ".pdf" is added when the report is saved.
		File target = new File(dir.getRoot(), "report");
		Ui.later(() -> Ui.button(report, "Generate Report").doClick());
		Ui.choose(target);
		File pdf = new File(dir.getRoot(), "report.pdf");
		assertTrue(pdf.exists());
		return pdf;
	}

	@Test
	public void formAndLogoGoIntoTheGeneratedReport() throws Exception {
		set("title", "Roof inspection");
		set("localCompany", "Thermo Lab");
		set("clientCompany", "Client Corp");
		set("examinatorName", "Ana Perez");
		set("comments", "Hot spot near the chimney");
		set("conclusionText", "Repair the insulation");
		set("reportDate", "5 January 2026");
		// The logo is chosen the same way as the report target: the path label must then show its
		// path and the logo label must carry an icon.
		File logo = Ui.write(new Mat(40, 40, CvType.CV_8UC3, new Scalar(0, 0, 255)), new File(dir.getRoot(), "logo.png"));
		Ui.later(() -> Ui.button(report, "Select File....").doClick());
		Ui.choose(logo);
		assertEquals(logo.getPath(), ((JLabel) Ui.field(report, "logoFilePath")).getText());
		assertNotNull(((JLabel) Ui.field(report, "logoLabel")).getIcon());

		String text = text(generate());
		// The date is searched with a trailing comma, the form the report writes it in, as the
		// preview test also expects for today's date.
		for (String value : new String[] { "Roof inspection", "Thermo Lab", "Client Corp", "Ana Perez", "Hot spot near the chimney", "Repair the insulation", "5 January 2026," })
			assertTrue(value + " missing in\n" + text, text.contains(value));
		set("reportDate", "");
	}

	@Test
	public void tablesPairOnlyEvenSelectionsSplitWatchAndClear() {
		addTiles("a.jpg", "b.jpg", "c.jpg");
		assertEquals(3, table1.getComponentCount());
		JButton pair = (JButton) Ui.button(report, ">"), split = (JButton) Ui.button(report, "<");

		Ui.click(box("a.jpg"));
		Ui.click(pair);
		assertEquals(3, table1.getComponentCount());
		Ui.click(box("b.jpg"));
		// the pointer resting on a box does not count as a selection
		Ui.onEdt(() -> box("a.jpg").getModel().setRollover(true));
		Ui.click(pair);
		Ui.onEdt(() -> box("a.jpg").getModel().setRollover(false));
		assertEquals(1, table1.getComponentCount());
		assertEquals(1, table2.getComponentCount());

		// c beside the already paired b: c has no partner and stays in its table
		Ui.click(box("a.jpg"));
		Ui.click(box("c.jpg"));
		Ui.click(pair);
		assertEquals(1, table1.getComponentCount());
		assertEquals(1, table2.getComponentCount());
		Ui.click(box("c.jpg"));

		// Splitting the selected pair sends both of its tiles back to table1, three entries, and
		// empties table2.
		Ui.click(split);
		assertEquals(3, table1.getComponentCount());
		assertEquals(0, table2.getComponentCount());

		Ui.click(Ui.button(report, "Watch Image(s)"));
		boolean shown = false;
		for (Window w : Window.getWindows())
			shown |= w.isShowing() && w instanceof Frame && "b.jpg".equals(((Frame) w).getTitle());
		assertTrue(shown);
		// Clear removes the selected tile, three entries down to two, and the Clear button is
		// disabled afterwards.
		Ui.click(Ui.button(report, "Clear"));
		assertEquals(2, table1.getComponentCount());
		assertFalse(Ui.button(report, "Clear").isEnabled());
	}

	/** The metadata window, its tabs and their text fields. */
	private JTabbedPane metadata() {
		Ui.click(Ui.button(report, "Modify Image(s) Metadata"));
		JFrame frame = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JFrame && "Modify Image(s) Metadata".equals(((JFrame) w).getTitle()))
				frame = (JFrame) w;
		assertNotNull(frame);
		return (JTabbedPane) frame.getContentPane();
	}

	private void fill(JTabbedPane tabs, int tab, String... values) {
		List<JTextField> fields = Ui.all((JPanel) tabs.getComponentAt(tab), JTextField.class);
		assertEquals(4, fields.size());
		Ui.onEdt(() -> {
			for (int i = 0; i < 4; i++)
				fields.get(i).setText(values[i]);
		});
	}

	@Test
	public void metadataOfEachTableGoesNextToItsImages() throws Exception {
		// Pairing left and right gives three tables, one and two alone and the pair, so three tabs
		// with the last titled Table#3.
		addTiles("one.jpg", "two.jpg", "left.jpg", "right.jpg");
		Ui.click(box("left.jpg"));
		Ui.click(box("right.jpg"));
		Ui.click(Ui.button(report, ">"));
		JTabbedPane tabs = metadata();
		assertEquals(3, tabs.getTabCount());
		assertEquals("Table#3", tabs.getTitleAt(2));
		// Values go in the order of imageDataTab's fields: date, time, emissivity, ambient
		// temperature.
		fill(tabs, 0, "2026-01-05", "10:15", "0.95", "21.5");
		fill(tabs, 1, "2026-01-06", "11:20", "0.90", "22.5");
		fill(tabs, 2, "2026-01-07", "12:25", "0.85", "23.5");
		// Continue selects the next tab and Go back the one before; Save on the last tab closes
		// the window.
		Ui.click(Ui.button((JPanel) tabs.getComponentAt(0), "Continue"));
		assertEquals(1, tabs.getSelectedIndex());
		Ui.click(Ui.button((JPanel) tabs.getComponentAt(1), "Go back"));
		assertEquals(0, tabs.getSelectedIndex());
		Ui.click(Ui.button((JPanel) tabs.getComponentAt(2), "Save"));
		assertFalse(tabs.isShowing());

		// Whitespace is squeezed to single spaces because ".*" does not match line breaks; each
		// regex expects a table's date, emissivity, time and temperature before its image names.
		String text = text(generate()).replaceAll("\\s+", " ");
		assertTrue(text, text.matches(".*2026-01-05.*0\\.95.*10:15.*21\\.5.*one\\.jpg.*"));
		assertTrue(text, text.matches(".*2026-01-06.*0\\.90.*11:20.*22\\.5.*two\\.jpg.*"));
		assertTrue(text, text.matches(".*2026-01-07.*0\\.85.*12:25.*23\\.5.*left\\.jpg.*right\\.jpg.*"));
	}

	@Test
	public void generateWithAMissingImageSaysWhyAndKeepsTheMetadata() {
		addTiles("gone.jpg");
		JTabbedPane tabs = metadata();
		fill(tabs, 0, "d", "t", "e", "a");
		Ui.click(Ui.button((JPanel) tabs.getComponentAt(0), "Save"));
		// The tile's copy under Temp is removed after its metadata was saved; generating must then
		// show a message naming the file while imagesInfo keeps the one saved entry.
		assertTrue(new File("Temp/gone.jpg").delete());
		Ui.later(() -> Ui.button(report, "Generate Report").doClick());
		Ui.choose(new File(dir.getRoot(), "report"));
		assertTrue(Ui.dismiss().contains("gone.jpg"));
		assertEquals(1, ((List<?>) Ui.field(report, "imagesInfo")).size());
	}

	@Test
	public void singleTableMetadataHasSaveAndCancelAndCancelKeepsNoData() {
		addTiles("one.jpg");
		JTabbedPane tabs = metadata();
		assertEquals(1, tabs.getTabCount());
		JPanel tab = (JPanel) tabs.getComponentAt(0);
		// The result is unused: the call only checks that the single tab has a Save button.
		Ui.button(tab, "Save");
		fill(tabs, 0, "d", "t", "e", "a");
		// Cancel closes the window and stores nothing, although all four fields were filled.
		Ui.click(Ui.button(tab, "Cancel"));
		assertFalse(tabs.isShowing());
		assertTrue(((List<?>) Ui.field(report, "imagesInfo")).isEmpty());
	}

	@Test
	public void previewWritesATempPdfAndShowsItWhileTheProgramGoesOn() throws Exception {
		set("title", "Preview title");
		set("cameraModel", "IR-cam 9");
		long start = System.currentTimeMillis();
		Ui.click(Ui.button(report, "Preview "));
		File pdf = null;
		// Preview PDFs in Temp are named by a number; only one not lower than the click time
		// counts, so an older preview cannot pass.
		for (File f : new File("Temp").listFiles())
			if (f.getName().endsWith(".pdf") && Long.parseLong(f.getName().replace(".pdf", "")) >= start)
				pdf = f;
		assertNotNull(pdf);
		String text = text(pdf);
		assertTrue(text.contains("Preview title") && text.contains("IR-cam 9"));
		// no date was typed: today's
		assertTrue(text, text.contains(new java.text.SimpleDateFormat("dd/MM/yyyy, ").format(new java.util.Date())));

		PDFViewer_2 viewer = Ui.awaitWindow(PDFViewer_2.class);
		// Polls up to 50 times, 100 ms apart, until the viewer's curpage field reads 0.
		for (int i = 0; i < 50 && (int) Ui.field(viewer, "curpage") != 0; i++)
			Ui.sleep(100);
		assertEquals(0, (int) Ui.field(viewer, "curpage"));
		// Closing the viewer disposes it while the main frame stays displayable, since
		// PDFViewer_2's doQuit disposes only its own window.
		Ui.onEdt(() -> viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING)));
		assertFalse(viewer.isDisplayable());
		assertTrue(Ui.oS.getFrontEnd().isDisplayable());
	}

	@Test
	public void pdfMakerWritesTheSampleReportAndOpensIt() throws Exception {
		File sample = new File("Reporte.pdf");
		// Reporte.pdf is written in the working directory; deleting it first makes the assertion
		// read a new file.
		sample.delete();
		PDFMaker.main(new String[0]);
		assertTrue(text(sample).contains("IR.png"));
		Ui.awaitWindow(PDFViewer_2.class);
		sample.delete();

		// without the logo and the IR picture the report is still written, with blank places
		File logo = new File("lib/img/logo1.png"), ir = new File("lib/img/IR.png");
		File logoAside = new File("lib/img/logo1.png.aside"), irAside = new File("lib/img/IR.png.aside");
		// Both pictures are renamed aside and renamed back in finally, so a failed assertion still
		// restores them for other tests.
		assertTrue(logo.renameTo(logoAside) && ir.renameTo(irAside));
		try {
			PDFMaker.main(new String[0]);
			assertTrue(text(sample).contains("Nuevo Reporte"));
		} finally {
			logoAside.renameTo(logo);
			irAside.renameTo(ir);
			sample.delete();
		}
	}

	@Test
	public void dialogsStartOnTheirOwn() {
		gui.requestD.main(new String[0]);
		assertTrue(Ui.awaitWindow(gui.requestD.class).isShowing());
		gui.requestDStereo.main(new String[0]);
		assertTrue(Ui.awaitWindow(gui.requestDStereo.class).isShowing());
		// All JDialogs are disposed so the two dialogs do not stay open into later tests.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog)
				w.dispose();
	}
}
