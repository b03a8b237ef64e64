package gui;

/*
 * Consumer side of the producer-consumer pattern used by StreamCapturer
*/
public interface Consumer {
	/**
	 * Receives each chunk of text written to the captured stream. CapturePane accepts it from any
	 * thread.
	 */
	void appendText(String text);
}
