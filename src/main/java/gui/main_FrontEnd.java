/*
 * Starts the program on the Swing event thread: loads the native OpenCV library, then creates,
 * titles and shows the main window, reporting a failure to build the window in a dialog and a
 * stack trace.
 */
package gui;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.opencv.core.Core;

public class main_FrontEnd {

	public static void main(final String[] args) {

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				// load native openCV library
				try {
					// Loaded before the window exists, since OpenCV's Java classes call into this
					// native library.
					System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, "error loading openCV library");
					e.printStackTrace();
				}
				
					try {

						FrontEnd window = new FrontEnd();
						window.setTitle("InVi Fusion");
						window.setVisible(true);

					} catch (Exception e) {
						JOptionPane.showMessageDialog(null, "error when opening the program window");
						e.printStackTrace();
					}

			}
		});

	}

}
