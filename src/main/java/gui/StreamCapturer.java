package gui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

/*
 * Producer side of the producer-consumer pattern: every byte written still reaches the original
 * stream, and the text is handed to the Consumer at each line end and on flush.
 */
public class StreamCapturer extends OutputStream {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private final Consumer consumer;
	private final PrintStream old;

	public StreamCapturer(Consumer consumer, PrintStream old) {
		this.consumer = consumer;
		this.old = old;
	}

	@Override
	public synchronized void write(int b) throws IOException {
		buffer.write(b);
		old.write(b);
		// Decoding whole lines keeps multi-byte characters intact.
		if (b == '\n')
			flush();
	}

	@Override
	public synchronized void flush() throws IOException {
		old.flush();
		if (buffer.size() > 0) {
			// PrintStream encodes with the default charset, so the text is decoded with it too.
			consumer.appendText(new String(buffer.toByteArray(), Charset.defaultCharset()));
			buffer.reset();
		}
	}
}
