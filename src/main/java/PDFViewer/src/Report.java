/*
 * Builds the same report sections as the sample in PDFMaker, but as public static methods that
 * take their text, dates and image files from the caller. The caller owns the Document and must
 * have opened it. These methods only append tables and paragraphs, so the order in which they are
 * called fixes the page layout from top to bottom. Values arrive as positional lists whose indices
 * are noted above each method, and every get assumes the list is long enough. addImages prepares
 * one image table and one data table per entry and adds them as pairs.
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

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Report {
	private static Font font1 = new Font(Font.FontFamily.HELVETICA, 14,
			Font.BOLD);
	private static Font font2 = new Font(Font.FontFamily.HELVETICA, 10,
			Font.BOLD);
	private static Font font3 = new Font(Font.FontFamily.HELVETICA, 10,
			Font.NORMAL);

	/**
	 * Index 0 is the title, 1 the subject, 2 the author and 3 the creator; a list shorter than
	 * four entries throws IndexOutOfBoundsException.
	 */
	public static void addMetaData(Document document, List<String> datos) {
		document.addTitle(datos.get(0));
		document.addSubject(datos.get(1));
		document.addAuthor(datos.get(2));
		document.addCreator(datos.get(3));
	}

	/**
	 * A null reportLogo leaves a blank right-hand cell; the header row is underlined across both
	 * columns either way.
	 */
	public static void addTitle(Document document, String reportName,
			File reportLogo) throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		PdfPCell cell1 = new PdfPCell();
		PdfPCell cell2 = new PdfPCell(new Phrase(" "));
		Phrase titulo = new Phrase(reportName, font1);
		cell1.addElement(titulo);
		cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell1.setVerticalAlignment(Element.ALIGN_TOP);
		cell1.setBorder(Rectangle.BOTTOM);

		// Insertar imagen empresa
		cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell2.setVerticalAlignment(Element.ALIGN_TOP);
		cell2.setBorder(Rectangle.BOTTOM);
		cell2.setFixedHeight(32);
		if (reportLogo != null) {
			try {
				Image image = Image.getInstance(reportLogo.getPath());
				// The new cell replaces the placeholder, so its settings must be repeated; true
				// scales the image to the cell width, and the fixed 32-point height bounds the
				// row. A failed load is printed and the placeholder remains.
				cell2 = new PdfPCell(image, true);
				cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell2.setVerticalAlignment(Element.ALIGN_TOP);
				cell2.setBorder(Rectangle.BOTTOM);
				cell2.setFixedHeight(32);
			} catch (BadElementException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		table.addCell(cell1);
		table.addCell(cell2);
		document.add(table);
	}

	// 0 empresa, 1 direccion_empresa, 2 ciudad_empresa, 3 cliente
	// 4 direccion_cliente, 5 ciudad_cliente, 6 examinador
	public static void addCompany(Document document, List<String> datos)
			throws DocumentException {
		// 24 cells fill six rows of four: spacer, company/client names, addresses, cities,
		// examiner and underline. The default border is cleared first because addCell(Phrase)
		// takes its formatting from this default cell.
		PdfPTable table = new PdfPTable(4);
		table.setWidthPercentage(100);
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(new Phrase("Empresa", font2));
		table.addCell(new Phrase(datos.get(0), font3));
		table.addCell(new Phrase("Cliente", font2));
		table.addCell(new Phrase(datos.get(3), font3));

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(datos.get(1), font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(datos.get(4), font3));

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(datos.get(2), font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(datos.get(5), font3));

		table.addCell(new Phrase("Examinador", font2));
		table.addCell(new Phrase(datos.get(6), font3));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		table.addCell(linea);
		document.add(table);
	}

	// 0 marca/modelo, 1 serie, 2 obj_medicion, 3 pedido
	public static void addInstrument(Document document, List<String> datos)
			throws DocumentException {
		// Six-column instrument table of 12 cells (spacer row, data row), followed by a separate
		// two-column order table with 1:5 widths; both are added in that order.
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

		// 1st table (instrument)
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		table.addCell(new Phrase("Instrumento", font2));
		table.addCell(new Phrase(datos.get(0), font3));
		table.addCell(new Phrase("No. Serie:", font3));
		table.addCell(new Phrase(datos.get(1), font3));
		table.addCell(new Phrase("Objetivo:", font3));
		table.addCell(new Phrase(datos.get(2), font3));

		// 2nd table (request)
		table2.addCell(new Phrase("Pedido", font2));
		table2.addCell(new Phrase(datos.get(3), font3));
		table2.addCell(linea);
		table2.addCell(linea);

		document.add(table);
		document.add(table2);
	}

	// Files[0] thermographic ; Files[1] visible
	public static void addImages(Document document, List<File[]> files,
			List<Boolean> temp_type, List<String[]> datos)
			throws DocumentException {
		// Both lists grow in step with temp_type, so index i in each refers to the same image
		// entry; files and datos must hold at least temp_type.size() entries.
		List<PdfPTable> listaImgTable = new ArrayList<PdfPTable>();// Main
		// thermographic|visible
		// table
		List<PdfPTable> listaImgDataTable = new ArrayList<PdfPTable>();// image
		// data
		// table

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		// Preparar tablas de cada imagen e insertar sus datos.
		for (int i = 0; i < temp_type.size(); i++) {
			PdfPTable t = new PdfPTable(5);
			t.setWidthPercentage(100);
			PdfPCell cell = t.getDefaultCell();
			cell.setBorder(Rectangle.NO_BORDER);

			PdfPTable t1;
			// two columns for an image pair, one for a single image
			if (temp_type.get(i))
				t1 = new PdfPTable(2);
			else
				t1 = new PdfPTable(1);

			// Cell counts keep every row full: a pair gives 5+5+5+10+5 = 30 cells and a single
			// image 5+5+5+5+5 = 25, with the file names in the third column.
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase("Datos de imagen:", font2));
			t.addCell(new Phrase("Fecha:", font2));
			t.addCell(new Phrase(datos.get(i)[0], font3));
			t.addCell(new Phrase("Grado de emisividad:", font2));
			t.addCell(new Phrase(datos.get(i)[2], font3));
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase("Hora:", font2));
			t.addCell(new Phrase(datos.get(i)[1], font3));
			t.addCell(new Phrase("Temp. ambiente. [°C]:", font2));
			t.addCell(new Phrase(datos.get(i)[3], font3));
			t.addCell(new Phrase(" "));
			t.addCell(new Phrase("Archivo:", font2));
			if (temp_type.get(i)) {
				t.addCell(new Phrase(files.get(i)[0].getName(), font3));
				t.addCell(new Phrase(" "));
				t.addCell(new Phrase(" "));
				t.addCell(new Phrase(" "));
				t.addCell(new Phrase(" "));
				t.addCell(new Phrase(files.get(i)[1].getName(), font3));
				t.addCell(new Phrase(" "));
				t.addCell(new Phrase(" "));
			} else {
				t.addCell(new Phrase(files.get(i)[0].getName(), font3));
				t.addCell(new Phrase(" "));
				t.addCell(new Phrase(" "));
			}
			t.addCell(linea);
			t.addCell(linea);
			t.addCell(linea);
			t.addCell(linea);
			t.addCell(linea);

			t1.setWidthPercentage(100);
			PdfPCell cell2 = t1.getDefaultCell();
			cell2.setBorder(Rectangle.NO_BORDER);
			listaImgTable.add(t1); // first table
			listaImgDataTable.add(t); // second table
		}

		// Insert images and bottom line.
		for (int i = 0; i < temp_type.size(); i++) {
			if (temp_type.get(i)) {
				// Insert images in the table.
				PdfPCell cell1 = null, cell2 = null;
				try {
					Image thermographic = Image.getInstance(files.get(i)[0]
							.getPath());
					Image visible = Image.getInstance(files.get(i)[1].getPath());
					cell1 = new PdfPCell(thermographic, true);
					// Pair cells are scaled to their half-width column and fixed at 192 points
					// high; a single image is fixed at 190.
					cell1.setFixedHeight((float) 192);
					cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell1.setBorder(Rectangle.NO_BORDER);
					cell2 = new PdfPCell(visible, true);
					cell2.setFixedHeight((float) 192);
					cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell2.setBorder(Rectangle.NO_BORDER);
				} catch (IOException e) {
					throw new DocumentException(e);
				}
				listaImgTable.get(i).addCell(cell1);
				listaImgTable.get(i).addCell(cell2);

				// Insert bottom lines of the images
				listaImgTable.get(i).addCell(linea);
				listaImgTable.get(i).addCell(linea);
			} else {
				PdfPCell cell1 = null;
				try {
					Image fusion = Image.getInstance(files.get(i)[0].getPath());
					cell1 = new PdfPCell(fusion, true);
					cell1.setFixedHeight((float) 190);
					cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
					cell1.setBorder(Rectangle.NO_BORDER);
				} catch (IOException e) {
					throw new DocumentException(e);
				}
				listaImgTable.get(i).addCell(cell1);
				listaImgTable.get(i).addCell(linea);
			}
		}

		// Add tables into the document.
		for (int i = 0; i < temp_type.size(); i++) {
			document.add(listaImgTable.get(i)); // Complete thermographic |
			// visible table
			document.add(listaImgDataTable.get(i)); // Secondary table.
		}

	}

	/**
	 * The caller's text is set in font3 and followed by one blank line.
	 */
	public static void addComments(Document document, String text)
			throws DocumentException {
		Paragraph comments = new Paragraph(text, font3);
		addEmptyLine(comments, 1);
		document.add(comments);
	}

	/**
	 * Label in one seventh of the width, the caller's text in a cell with only a top border, then
	 * an underline row.
	 */
	public static void addConclusion(Document document, String text)
			throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 1, 6 });
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		table.addCell(new Phrase("Conclusión: ", font2));
		PdfPCell cellText = new PdfPCell(new Phrase(text, font3));
		cellText.setBorder(Rectangle.TOP);
		table.addCell(cellText);

		table.addCell(linea);
		table.addCell(linea);
		document.add(table);
	}

	/**
	 * date must not be null, since isEmpty is called on it; name is printed in bold under the
	 * signature line.
	 */
	public static void addSignature(Document document, String name, String date)
			throws DocumentException {
		PdfPTable table = new PdfPTable(2);
		table.setWidthPercentage(100);
		table.setWidths(new int[] { 2, 1 });
		PdfPCell cell = table.getDefaultCell();
		cell.setBorder(Rectangle.NO_BORDER);

		PdfPCell linea = new PdfPCell(new Phrase(" "));
		linea.setBorder(Rectangle.BOTTOM);

		// The typed report date; when none was typed, today's date in the default time zone, with
		// a two-digit day and month and a four-digit year. The trailing comma and space come
		// before the signature line.
		String actualDate = (date.isEmpty() ? new SimpleDateFormat("dd/MM/yyyy")
				.format(Calendar.getInstance().getTime()) : date) + ", ";
		PdfPCell cellFecha = new PdfPCell(new Phrase(actualDate));
		cellFecha.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cellFecha.setBorder(Rectangle.NO_BORDER);

		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(" "));

		// The fourth row pairs the right-aligned date with the bottom-bordered signature line, and
		// the fifth puts the name under that line.
		table.addCell(cellFecha);
		table.addCell(linea);
		table.addCell(new Phrase(" "));
		table.addCell(new Phrase(name, font2));
		document.add(table);
	}

	/**
	 * Appends number blank paragraphs; zero or a negative number adds none.
	 */
	public static void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

}
