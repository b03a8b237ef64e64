package PDFViewer.src;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.sun.pdfview.PDFViewer;

/**
 * The PDF viewer window of the program: the pdf-renderer viewer, whose icons are found from this
 * package and whose window closes only itself, so the program goes on.
 */
public class PDFViewer_2 extends PDFViewer implements PageChangeListener {

	public PDFViewer_2(boolean useThumbs) {
		super(useThumbs);
	}

	/** The toolbar icons lie beside the base class, not beside this one. */
	@Override
	public Icon getIcon(String name) {
		return new ImageIcon(PDFViewer.class.getResource(name));
	}

	/** Called when the window closes: frees the document and this window only. */
	@Override
	public void doQuit() {
		doClose();
		dispose();
	}
}
