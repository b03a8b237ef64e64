package gui;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

/*
 * Camera stand-in: starts the program with webcam-capture's dummy driver, two generated cameras
 * ("Dummy Webcam 0" and "Dummy Webcam 1"), for machines without real cameras.
 */
public class main_DummyCameras {

	public static void main(final String[] args) {
		Webcam.setDriver(new WebcamDummyDriver(2));
		main_FrontEnd.main(args);
	}
}
