package PDFViewer.src;

/**
 * This is a single callback, and implementers receive the page number reached.
 */
public interface PageChangeListener {

	// when document moves to new page
	public void gotoPage(final int _pageNumber);
}
