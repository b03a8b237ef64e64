/*
 * Builds a fixed sample thermographic inspection report as a PDF in the working directory and then
 * hands the file name to a viewer. main opens one iText Document and runs the add* helpers in a
 * set order, so their tables stack from top to bottom; it then closes the document and only after
 * that passes the file to PDFViewer_2. Each table helper clears its default cell border so plain
 * text cells print without lines. Section breaks are blank cells that draw only their bottom
 * border. All text, file paths and values are hard-coded, and the three static fonts are shared by
 * every helper.
 */
package PDFViewer.src;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class PDFMaker {
	/**
	 * Relative path, so the report is written to, and later opened from, the process's working
	 * directory.
	 */
	private static String FILE = "Reporte.pdf";
	/**
	 * Title font; font2 (bold) is used for labels and font3 (normal) for values in the sections
	 * below.
	 */
	private static Font font1 = new Font(Font.FontFamily.HELVETICA, 14,
			Font.BOLD);
	private static Font font2 = new Font(Font.FontFamily.HELVETICA, 10,
			Font.BOLD);
	private static Font font3 = new Font(Font.FontFamily.HELVETICA, 10,
			Font.NORMAL);

	/**
	 * Any exception from a step is printed and the remaining steps are skipped, including close
	 * and the viewer call.
	 */
	public static void main(String[] args) {
		try {
			Document document = new Document();
			// The writer must be attached before open so that content added afterwards is written
			// to the output stream.
			PdfWriter.getInstance(document, new FileOutputStream(FILE));
			document.open();
			addMetaData(document);
			addTitle(document);
			addCompany(document);
			addInstrument(document);
			addImages(document);
			addImageData(document);
			addComments(document);
			addConclusion(document);
			addSignature(document);
			addTableCell(document);
			// Closing finishes and flushes the PDF, and the viewer is handed the file only after
			// this, so it reads a complete document.
			document.close();
			PDFViewer_2 pdfViewer = new PDFViewer_2(true);
			pdfViewer.doOpen(FILE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void addMetaData(Document document) {
		document.addTitle("Reporte");
		document.addSubject("Inspección Termográfica");
		document.addAuthor("Autor Ejemplo");
		document.addCreator("Autor Ejemplo");
	}

	/**
	 * Builds a two-column header row with the title on the left and the logo on the right, both
	 * underlined by a bottom border.
	 */
	private static void addTitle(Document document) throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		PdfPCell cell1 = new PdfPCell();
		// A blank placeholder keeps the title row whole when the logo fails to load.
		PdfPCell cell2 = new PdfPCell(new Phrase(" "));
		Phrase titulo = new Phrase("Nuevo Reporte", font1);
		cell1.addElement(titulo);
		cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell1.setVerticalAlignment(Element.ALIGN_TOP);
		cell1.setBorder(Rectangle.BOTTOM);
		
		//Insertar imagen empresa
		try {
			Image image = Image.getInstance("./lib/img/logo1.png");
			// false keeps the logo at its natural size rather than scaling it to fit the cell
			// width.
			cell2 = new PdfPCell(image, false);
			cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell2.setVerticalAlignment(Element.ALIGN_TOP);
			cell2.setBorder(Rectangle.BOTTOM);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		table.addCell(cell1);
		table.addCell(cell2);
		document.add(table);
		// Prints the table height computed by iText to standard output; the PDF content is
		// unaffected.
		System.out.println(table.calculateHeights());															
	}

	/**
	 * Four-column block of label/value pairs for company and client; its 24 cells fill exactly six
	 * rows, the first a spacer row and the last an underline row.
	 */
	private static void addCompany(Document document) throws DocumentException {
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		// The default border must be cleared before phrases are added, because addCell(Phrase)
		// takes its formatting from this default cell; explicit PdfPCell objects such as linea
		// keep their own border.
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(new Phrase("Empresa", font2));
		table.addCell(new Phrase("Empresa Ejemplo", font3));
		table.addCell(new Phrase("Cliente", font2));
		table.addCell(new Phrase("Cliente Ejemplo", font3));

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Calle 1 # 2-3", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Cra 4 # 5-6", font3));

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Barrio Uno", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Barrio Dos", font3));

		table.addCell(new Phrase("Examinador", font2));
		table.addCell(new Phrase("Examinador Ejemplo", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		document.add(table);
	}

	/**
	 * Two stacked tables: a six-column instrument table of 12 cells (spacer row, data row) and a
	 * two-column order table whose 1:5 widths give the label one sixth of the width and the
	 * description five sixths.
	 */
	private static void addInstrument(Document document)
			throws DocumentException {
		PdfPTable table = new PdfPTable(6);
		table.setWidthPercentage(100);
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPTable table2 = new PdfPTable(2);
		table2.setWidthPercentage(100);
		table2.setWidths(new int[] { 1, 5 });
		PdfPCell cell2 = table2.getDefaultCell();
		cell2.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		// Primera tabla
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(new Phrase("Instrumento", font2));
		table.addCell(new Phrase("FLIR A480", font3));
		table.addCell(new Phrase("No. Serie:", font3));
		table.addCell(new Phrase("1234567", font3));
		table.addCell(new Phrase("Objetivo:", font3));
		table.addCell(new Phrase("Angular 32°", font3));

		// Segunda tabla
		table2.addCell(new Phrase("Pedido", font2));
		table2.addCell(new Phrase("Descripción breve del Pedido...", font3));
		table2.addCell(linea);
		table2.addCell(linea);

		document.add(table);
		document.add(table2);
	}

	/**
	 * Three rows in two columns: a top-border line row, the thermal and visible images side by
	 * side, and a bottom-border line row.
	 */
	private static void addImages(Document document) throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell lineaInf = new PdfPCell(new Phrase(" "));
		PdfPCell lineaSup = new PdfPCell(new Phrase(" "));
		lineaInf.setBorder(Rectangle.BOTTOM);
		lineaSup.setBorder(Rectangle.TOP);
		// Blank placeholders keep the image row whole when an image fails to load.
		PdfPCell imagenTermografica = new PdfPCell(new Phrase(" "));
		PdfPCell imagenVisible = new PdfPCell(new Phrase(" "));

		// Insertar imagenes
		try {
			// Both images are loaded before either cell is replaced, so if the second load fails
			// both cells stay blank, not just one.
			Image image1 = Image.getInstance("./lib/img/IR.png");
			Image image2 = Image.getInstance("./lib/img/EV.png");
			// true scales each image to fit its cell width, so each picture takes half the table
			// width.
			imagenTermografica = new PdfPCell(image1, true);
			imagenVisible = new PdfPCell(image2, true);
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		table.addCell(lineaSup);
		table.addCell(lineaSup);
		table.addCell(imagenTermografica);
		table.addCell(imagenVisible);
		table.addCell(lineaInf);
		table.addCell(lineaInf);
		document.add(table);
	}

	/**
	 * Five-column block of 30 cells, which is six full rows: spacer, date/emissivity,
	 * time/reflected temperature, first file name, second file name and underline. Column 0 holds
	 * only the heading in the second row, which leaves the rest of that column blank as an indent.
	 */
	private static void addImageData(Document document)
			throws DocumentException {
		PdfPTable table = new PdfPTable(5);
		table.setWidthPercentage(100);
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Datos de imagen:", font2));
		table.addCell(new Phrase("Fecha:", font2));
		table.addCell(new Phrase("22.08.2014", font3));
		table.addCell(new Phrase("Grado de emisividad:", font2));
		table.addCell(new Phrase("0.95", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Hora:", font2));
		table.addCell(new Phrase("06:49:10 a.m.", font3));
		table.addCell(new Phrase("Temp. refl. [°C]:", font2));
		table.addCell(new Phrase("20.0", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Archivo:", font2));
		table.addCell(new Phrase("IR.png", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("EV.png", font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		document.add(table);
	}

	/**
	 * Adds the comments heading as a paragraph followed by one blank line of spacing.
	 */
	private static void addComments(Document document)
			throws DocumentException {
		Paragraph comments = new Paragraph("Observaciones", font3);
		addEmptyLine(comments, 1);
		document.add(comments);
	}

	/**
	 * Widths 1:6 give the label one seventh of the width; the blank text cell keeps only its top
	 * border, and the two linea cells that follow form an underline row.
	 */
	private static void addConclusion(Document document)
			throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 1, 6 });
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		table.addCell(new Phrase("Conclusión: ", font2));
		PdfPCell cellText = new PdfPCell(new Phrase(" ", font3));
		cellText.setBorder(Rectangle.TOP);
		table.addCell(cellText);

		table.addCell(linea);
		table.addCell(linea);
		document.add(table);
	}

	/**
	 * Five rows in a 2:1 layout: three spacer rows, then the right-aligned date beside a cell
	 * whose bottom border is the signature line, then the signer's label under that line.
	 */
	private static void addSignature(Document document)
			throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 2, 1 });
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		PdfPCell cellFecha = new PdfPCell(new Phrase("22.08.2014, "));
		cellFecha.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cellFecha.setBorder(Rectangle.NO_BORDER);

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(cellFecha);
		table.addCell(linea);
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase("Examinador"));
		document.add(table);
	}

	/**
	 * Appends number blank paragraphs to the given paragraph; zero or a negative number adds
	 * nothing.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Adds a one-column table holding a single blank cell with the default border, which draws as
	 * an empty boxed row after the signature.
	 */
	private static void addTableCell(Document document)
			throws DocumentException {
		PdfPTable table = new PdfPTable(1);
		PdfPCell cell = new PdfPCell(new Phrase(" "));
		table.addCell(cell);
		document.add(table);
	}
}
