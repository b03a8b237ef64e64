/*
 * Runs two OpenCV cameras on a background thread and shows one blended image for each pair of
 * frames. The constructor opens both captures. run, entered through begin or a thread started
 * directly, corrects each frame with the calibrators reached through objectsStore, maps the second
 * frame onto the first by homography or by a centred resize, blends the two and stamps a status
 * line. The result becomes the BufferedImage that paintComponent draws. The volatile stop flag,
 * set by finish or by closing the window, ends the loop, and then both captures are released.
 */
package gui;

import fenvoTra.imageProcessing;
import fenvoTra.monoCameraCalibrator_v2;
import fenvoTra.objectsStore;
import fenvoTra.stereoCameraCalibrator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.highgui.VideoCapture;

public class FusionPanel extends JPanel implements Runnable 
{
	private static final long serialVersionUID = 1L;
	
	private BufferedImage image;
	/**
	 * Reused by every read in the loop; each is replaced by its undistorted copy when the matching
	 * calibration applies.
	 */
	private Mat webcam_image_0;
	private Mat webcam_image_1;
	
	private VideoCapture webCam_0;
	private VideoCapture webCam_1;
	
	/**
	 * Checked once per loop pass; volatile because finish and the window listener set it from
	 * threads other than the capture loop.
	 */
	private volatile boolean stop = false;
	private JFrame frame;
	private JLabel lbl = null;
	 private WindowListener closingWindow ;
	 private boolean isRunning = false;
	 private int idCamera_0;
	 private int idCamera_1;
	 
	 private objectsStore oS = new objectsStore();
	 private imageProcessing imgProcessing = new imageProcessing();
	
	public FusionPanel(int camera_0, int camera_1)
	{
		idCamera_0 = camera_0;
		idCamera_1 = camera_1;
		// Built here but attached to the frame only in run; both closing events end the capture
		// loop in the same way.
		closingWindow = new WindowListener() 
		{
			public void windowOpened(WindowEvent e) 
			{}
			
			public void windowIconified(WindowEvent e)
			{}
			
			public void windowDeiconified(WindowEvent e) 
			{}
			
			public void windowDeactivated(WindowEvent e) 
			{}
			
			public void windowClosing(WindowEvent e)
			{
				stop=true;
				isRunning = false;
			}
			
			public void windowClosed(WindowEvent e)
			{
				stop=true;
				isRunning = false;
			}
			
			public void windowActivated(WindowEvent e)
			{}
		};
		// Cameras open as soon as the panel is constructed, so the OpenCV native library must
		// already be loaded, as main does first.
		webCam_0 = new VideoCapture(idCamera_0);
		webCam_1 = new VideoCapture(idCamera_1);
	}
	
	public boolean matToBufferedImage( Mat matrix)
    {
       // Round-trips through an in-memory JPEG: imencode compresses the Mat and ImageIO decodes
       // the bytes. On IOException the previous image stays and false is returned; run ignores the
       // result.
       MatOfByte mb=new MatOfByte();
       Highgui.imencode(".jpg", matrix, mb);
       try
       {
           this.image = ImageIO.read(new ByteArrayInputStream(mb.toArray()));
           return true;
       }
       catch(IOException e)
       {
           e.printStackTrace();
       }
       return false;
    }
	
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (this.image == null)return;
		// Drawn at its own size with a 10-pixel margin; run sizes the window to the frame plus 40
		// by 60, so a 640x480 frame gives 680x540.
		g.drawImage(this.image,10,10,this.image.getWidth(),this.image.getHeight(), null);
		// With a label supplied, each repaint also pushes the image to that label.
		if(this.lbl!=null)oS.getImageIO().displayImageOnLabel(image, this.lbl,1);
	}
	
	public boolean isActive()
	{return this.isRunning;}
	
	public void finish()
	{
		this.stop = true;
		// Disposing the frame also reaches windowClosed, which sets the same flags; if run never
		// built a frame, only the flag stops the loop.
		if (this.frame != null) this.frame.dispose();		
	}
	
	public void setCameraSize(Size size, int idCamera)
	{
		  // 3 = frame width, 4 = frame height
		  if(idCamera == idCamera_0)
		  {
			  this.webCam_0.set(3, size.width);
			  this.webCam_0.set(4, size.height);	
		  }
		  else if(idCamera == idCamera_1)
		  {
			  this.webCam_1.set(3, size.width);
			  this.webCam_1.set(4, size.height);	
		  }
	}
	
	public void begin(JLabel label)
	{
		// A null label keeps any label stored by an earlier call.
		if(label!=null)this.lbl = label;
		// Set before the thread starts; run clears it on each of its return paths.
		this.isRunning = true;
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() 
	{
		this.webcam_image_0 = new Mat();	
		this.webcam_image_1 = new Mat();
		
	    // Reset here, so only a finish() or window close after this point ends the loop.
	    this.stop = false;
		// If either camera failed to open, no window is made and control falls through to the
		// release at the end.
		if( this.webCam_0.isOpened() && this.webCam_1.isOpened())
		{
			this.frame = new JFrame("Fusion Images. OnLive");	
		    this.frame.addWindowListener(this.closingWindow);
		    // With a label the panel is placed inside it and the frame is never shown; otherwise
		    // the frame shows the panel.
		    if(this.lbl!=null)
		    {
		    	this.lbl.add(this);
		    	this.lbl.setSize(400, 400);
		    	this.lbl.setVisible(true);
		    }
		    else
		    { 
				this.frame.setSize(400, 400);
				this.frame.setBackground(Color.BLUE);
				this.frame.add(this, BorderLayout.CENTER);
				this.frame.setVisible(true);
		    }
				try 
				{Thread.sleep(500);} 
				catch (InterruptedException e2) 
				{e2.printStackTrace();}
				
				do
				{
					this.webCam_0.read(this.webcam_image_0);
					this.webCam_1.read(this.webcam_image_1);
					// Both frames must be non-empty; one empty read releases both cameras and
					// leaves run without printing the stopped message.
					if(!this.webcam_image_0.empty() && !this.webcam_image_1.empty())
					{
						try 
						{ Thread.sleep(20);}
						catch (InterruptedException e1) 
						{ e1.printStackTrace();	}
						frame.setSize(this.webcam_image_0.width()+40,this.webcam_image_0.height()+60);
						String str = "";
						//Apply Calibrations over EV
						//check calibration
						Mat frontImage = new Mat(this.webcam_image_0.size(), this.webcam_image_0.type());
						Mat fusionImage = Mat.zeros(this.webcam_image_1.size(), this.webcam_image_1.type());
						//Calibration EV
						if(oS.getCamEV().getCalibrateError() < 9000)
						{
							this.webcam_image_0 = oS.getCamEV().undistoreImage(this.webcam_image_0);
							str +="calibrationEV=done";
						}
						else str +="calibrationEV=null";
						//Calibration IR
						if(oS.getCamIR().getCalibrateError() < 9000)
						{
							this.webcam_image_1 = oS.getCamIR().undistoreImage(this.webcam_image_1);
							str +="\\ncalibrationIR=done";
						}
						else str +="\\ncalibrationIR=null";
						//Apply Stereo
						if(this.oS.getStereo().getCalibrateStereo())
						{
							oS.getStereo().applyHomography(this.webcam_image_1, frontImage, null, stereoCameraCalibrator.project_ir2vs);
							str +="\\ncalibrationStereo=done";
						}
						else 
						{
							this.imgProcessing.resize(this.webcam_image_1, frontImage, imageProcessing.CENTER);	
							str +="\\ncalibrationStereo=null";
						}	
						//FUSION
						fusionImage = this.imgProcessing.fusionImages(this.webcam_image_0, frontImage, 0.5, 1);
						// The status text is drawn at (10,20) onto the blended image before
						// conversion, so it is part of the pixels shown and captured.
						Core.putText(fusionImage, str, new Point(10,20), Core.FONT_ITALIC, 0.5, new Scalar(100,100,255), 1);
						this.matToBufferedImage(fusionImage);
						this.repaint();
						System.out.print(".");
					}
					else
					{	
						System.out.println(" --(!) No captured frame from webcam !");
						this.webCam_0.release();
						this.webCam_1.release();
						this.isRunning = false;
						return;
					}
				}
				while(!this.stop);
				System.out.println("\nCamera stopped");
			}	
			this.webCam_0.release();
			this.webCam_1.release();
			this.isRunning = false;
	}
	
	/**
	 * Stores the fused frame shown last as a VS image in Temp and the workspace (the fused view
	 * is in the VS camera's frame). Nothing happens before the first frame.
	 */
	public void capture()
	{
		if (this.image != null)
			oS.getImageIO().showImgPanel(this.image, true, "fusion");
	}

	public static void main(String[] args)
	{
		// Must run before the FusionPanel constructor, which creates VideoCapture objects.
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
		// run() reads the shared calibrators for every frame; started alone, the uncalibrated
		// ones are stored first, as FrontEnd does.
		objectsStore oS = new objectsStore();
		oS.setCamEV(new monoCameraCalibrator_v2());
		oS.setCamIR(new monoCameraCalibrator_v2());
		oS.setStereo(new stereoCameraCalibrator());
		// Camera indices 0 and 1; the thread is started directly, not through begin, so isRunning
		// stays false.
		FusionPanel fusionPanel = new FusionPanel(0,1);
		Thread thread = new Thread(fusionPanel);
		thread.start();
		
		try 
		{
			// Streams for ten seconds, then finish sets stop and disposes the window.
			Thread.sleep(10000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		 fusionPanel.finish();		
	}

}
