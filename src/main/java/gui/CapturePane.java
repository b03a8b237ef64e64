package gui;

import java.awt.EventQueue;

import javax.swing.JTextArea;

/*
 * TextArea on the GUI that displays prints to a console
 */
public class CapturePane extends JTextArea implements Consumer {
	@Override
	public void appendText(final String text) {
		// Swing components may only be touched on the event dispatch thread. A call from any other
		// thread is posted there, and the re-entry then takes this branch.
		if (EventQueue.isDispatchThread()) {
			append(text);
			// Moving the caret to the end keeps the newest output in view.
			setCaretPosition(getText().length());
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					appendText(text);
				}
			});
		}
	}
}
