/*
 * Calibrates one camera from grayscale chessboard photos with OpenCV and then removes lens
 * distortion from images using the result. The file-list constructors load the photos;
 * calibrateMono() calls findChessboardPoints() to pair detected 2D corners with a flat 3D board
 * grid, then calls calibrateCamera repeatedly and keeps the lowest-error result. The matrix-based
 * constructors take known intrinsics and mark the object as calibrated, so only undistortion is
 * used. Every undistortion path goes through remap(Mat), which rebuilds the shared map1/map2
 * tables whenever mustInitUndistort is set. Display methods depend on flags that the detection and
 * undistortion steps set.
 */
package fenvoTra;

import gui.FrontEnd;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTextArea;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.core.TermCriteria;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class monoCameraCalibrator_v2 {

	
	/**
	 * Stop criteria for cornerSubPix: at most limItera_SubPix iterations, or a corner move below
	 * threshold_SubPix pixels. nIterationsSubpixel is the number of refinement passes per image.
	 */
	private int limItera_SubPix = 30;
	private double threshold_SubPix = 0.1;
	private int nIterationsSubpixel = 1;
	
	/**
	 * Supplies the image I/O helper that every display method uses to convert and show Mats.
	 */
	private objectsStore oS = new objectsStore ();
	
	/**
	 * Counts inner corners (columns, rows), not squares: the constructors subtract one from each
	 * dimension, so a 9x7-square board becomes 8x6.
	 */
	private Size boardSize;
	private Size imageSize;
	private Mat distCoeffs;
	private Mat cameraMatrix;
	private Mat normDistCoeffs;
	private Size winSizeSubPix; // mejorar esquinas
	private Mat normCameraMatrix;
	
	/**
	 * RMS reprojection error from calibrateCamera. 9999.999 marks "not calibrated" or "corner
	 * detection failed".
	 */
	private double calibrateError;
	/**
	 * L2 norms of cameraMatrix and distCoeffs, set at the end of calibrateMono(). Multiplying the
	 * normalized matrices by these restores the originals.
	 */
	private double scaleDistCoeffs;
	private double scaleCameraMatrix;
	/**
	 * The refinement loop in calibrateMono() stops after maxItera calibrations in total, or as
	 * soon as the error is at or below calibrateError_th.
	 */
	private int maxItera = 10;
	private double calibrateError_th = 0.3;

	private List <Mat> rvecs ;
	private List <Mat> tvecs;
	
	private int cntItera;
	
	private List<Mat> nImages = null; // original images
	private List<Mat> imagePoints = null; // Points detected on images (find chessboard points)
	private List<Mat> objectPoints = null; // Plane referenced points (findChessboardPoints)
	private List<Mat> nImagesWithCorners = null;
	private List <Mat> nUndistortedImages = null;
	private List <Mat> imagePoints_undistored = null; // Only for testing purpose

	/**
	 * Indexed like nImages. An entry is true only where a full corner set was stored, and
	 * imagePoints/objectPoints hold one entry per true flag in the same order, so the k-th stored
	 * set belongs to the k-th true image.
	 */
	private boolean [] booleanUndistortedImages; //Boolean value for corresponding undistort images 
	private boolean [] validNimages; // Boolean value for corresponding original images (valid points for calibration)
	
	
	/**
	 * Flag passed to calibrateCamera. 0 solves from scratch; 1 is CALIB_USE_INTRINSIC_GUESS, so
	 * the solver starts from the current cameraMatrix.
	 */
	private int flag = 0;
	
	/**
	 * Undistortion lookup tables, built lazily by remap(Mat) and reused until mustInitUndistort is
	 * set again.
	 */
	private Mat map1;
	private Mat map2;
	
	private boolean readImages = false;
	private boolean calibrateMono = false;
	private boolean undistoreImages = false;
	private boolean mustInitUndistort = false;
	
	private boolean findCornersOnImage =false;

	private JTextArea textA = new JTextArea();

	/**
	 * Loads the files as grayscale and takes imageSize from the first readable image. Calibration
	 * is left to a later calibrateMono() call.
	 */
	public monoCameraCalibrator_v2(List<File> filelist, Size boardSize,
			JTextArea text) {
		
		calibrateError = 9999.999;
		
		normDistCoeffs = new Mat();
		normCameraMatrix = new Mat();
		
		nImages = new LinkedList<Mat>();
		imagePoints = new LinkedList<Mat>();
		objectPoints = new LinkedList<Mat>();
		nImagesWithCorners = new LinkedList<Mat>();
		imagePoints_undistored = new LinkedList<Mat>();
		
		this.boardSize = new Size (boardSize.width-1,boardSize.height-1);
		
		this.textA = text;

		// Initialize camera matrix and distortion coefficients
		distCoeffs = Mat.zeros(1, 5, CvType.CV_32SC1);

		cameraMatrix = Mat.zeros(3, 3, CvType.CV_32SC1);

		// Image processing
		readImages(filelist); // also "stores" calibration images in nImages field

		// If no file was readable, imageSize stays null and readImages stays false, so
		// calibrateMono() refuses to run.
		if (nImages.size() > 0) {
			imageSize = nImages.get(0).size();
		}

	}

	public monoCameraCalibrator_v2(List<File> filelist, Size boardSize) {
		
		calibrateError = 9999.999;
		
		normDistCoeffs = new Mat();
		normCameraMatrix = new Mat();
		
		nImages = new LinkedList<Mat>();
		imagePoints = new LinkedList<Mat>();
		objectPoints = new LinkedList<Mat>();
		nImagesWithCorners = new LinkedList<Mat>();
		
		imagePoints_undistored = new LinkedList<Mat>(); // Only for testing purpose
		
		this.boardSize = new Size (boardSize.width-1,boardSize.height-1); // (numero de columnas de cubos,numero de filas de cubos)
		
		
		// Initialize camera matrix and distortion coefficients
		distCoeffs = Mat.zeros(1, 5, CvType.CV_32SC1); 
		cameraMatrix = Mat.zeros(3, 3, CvType.CV_32SC1); 

		// Image processing
		readImages(filelist); // also "stores" calibration images in nImages field

		if (nImages.size() > 0) {
			imageSize = nImages.get(0).size();
		}
		
	}
	
	/**
	 * Placeholder object: ones for the intrinsics and a 1x1 imageSize. Because calibrateMono is
	 * set true, undistortion methods accept it without real calibration.
	 */
	public monoCameraCalibrator_v2 (){
		
		cameraMatrix = Mat.ones(3, 3, CvType.CV_64FC1);
		distCoeffs = Mat.ones(1, 5, CvType.CV_64FC1);
		imageSize = new Size(1,1);
		calibrateError = 9999.999;
		calibrateMono = true;
		
		System.out.println ("Creating new object monoCameraCalibrator");
	}
	
	/**
	 * imageSizeMat holds width at (0,0) and height at (0,1). No images are read, so
	 * calibrateMono() returns early and the object only undistorts with the given parameters.
	 */
	public monoCameraCalibrator_v2 (Mat cameraMatrix, Mat distCoeffs, Mat imageSizeMat) {
		
		this.cameraMatrix = cameraMatrix;
		this.distCoeffs = distCoeffs;
		this.imageSize = new Size (imageSizeMat.get(0,0)[0], imageSizeMat.get(0,1)[0]);
		this.calibrateError = 9999.999;
		this.calibrateMono = true;
	}
	
	public monoCameraCalibrator_v2 (Mat cameraMatrix, Mat distCoeffs, Mat imageSizeMat, double calibrateError) {
		
		this.cameraMatrix = cameraMatrix;
		this.distCoeffs = distCoeffs;
		this.imageSize = new Size (imageSizeMat.get(0,0)[0], imageSizeMat.get(0,1)[0]);
		this.calibrateError = calibrateError;
		this.calibrateMono = true;
	}

	/**
	 * Unreadable files are skipped, so the index of an image in nImages can be lower than its
	 * index in filelist. readImages becomes true as soon as one file loads.
	 */
	private void readImages(List<File> filelist) {
		Mat image;
		int cnt = 0;
		for (int i = 0; i < filelist.size(); i++) {
			image = Highgui.imread(filelist.get(i).getPath(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			if (image.empty() == true) {
				System.out
						.println(i
								+ ") File couldnt be read << "
								+ filelist.get(i)
								+ " >> : missing file, improper permissions, unsupported or invalid format");
			} else {
				nImages.add(image.clone());
				System.out.println(i + ") Read success << " + filelist.get(i) + " >>");
				cnt++;
				readImages = true;
			}
		}
		System.out.println(" Total read images: " + cnt + " / " + filelist.size());
	}

	public void displayOriginalImages() {
		/* Displays original images just loaded */

		if (nImages.size() < 1) {
			System.out
					.println("displayOriginalImages(): There is no images to display. Check the constructor initializing");
			return;
		}

		MouseEvent mouse = new MouseEvent();
		for (int i = 0; i < nImages.size(); i++) {
			Mat image = nImages.get(i);
			oS.getImageIO().displayImage(oS.getImageIO()
					.Mat2BufferedImage(image), mouse, "Original_" + (i + 1));
		}
	}

	/**
	 * Draws the stored corners on copies of the images where detection succeeded. It requires a
	 * successful findChessboardPoints() run, which calibrateMono() performs.
	 */
	public void displayCornersOnImages() {

		if (findCornersOnImage == false) {
			System.out.println("displayCornersOnImages (): Do first calibrateMono() process");
			return;
		}

		int cnt = 0;
		
		Mat matOfPoints; // Points detected on images
		MatOfPoint2f cornersOfImage = new MatOfPoint2f();

		for (int i = 0; i < nImages.size(); i++) {
			
			if (validNimages[i] == true) {
				
				// cnt advances only on valid images, keeping imagePoints aligned with the
				// validNimages positions.
				matOfPoints = this.imagePoints.get(cnt);
				Mat imageWithCorners = nImages.get(i).clone();
				
				// Sizing from the first entry works because only sets with exactly
				// boardSize.area() corners are stored, so every entry has the same row count.
				Point [] src_array = new Point [this.imagePoints.get(0).height()];
				for (int j=0; j<matOfPoints.height();j++){		
					src_array[j]=new Point (matOfPoints.get(j, 0));
				}
				cornersOfImage.fromArray(src_array);
				
				Calib3d.drawChessboardCorners(imageWithCorners, boardSize,
						cornersOfImage, true);

				oS.getImageIO()
						.displayImage(oS.getImageIO().Mat2BufferedImage(
								imageWithCorners), "Dibujando esquinas_" + (i + 1));
				cnt++;
				
			}
		}

	}

	public void displayUndistortedImages() {

		if (undistoreImages == false) {
			System.out
					.println("displayUnidistortedImages(): There is no undistorted images. Use first the method undistoreImages()");
			return;
		}

		for (int i = 0; i < nUndistortedImages.size(); i++) {
			Mat image = nUndistortedImages.get(i);
			oS.getImageIO().displayImage(oS.getImageIO()
					.Mat2BufferedImage(image), "rect_" + (i));

		}

	}
	
	/**
	 * File names are matched to undistorted images by list position, so fileNames must line up
	 * one-to-one with nUndistortedImages.
	 */
	public void displayUndistortedImages(List<File> fileNames) {

		if (undistoreImages == false) {
			System.out
					.println("displayUnidistortedImages(): There is no undistorted images. Use first the method undistoreImages()");
			return;
		}
		
		MouseEvent mouse = new MouseEvent ();

		for (int i = 0; i < nUndistortedImages.size(); i++) {
			Mat image = nUndistortedImages.get(i);

			oS.getImageIO().displayImage(oS.getImageIO()
					.Mat2BufferedImage(image), mouse, "rect_" + fileNames.get(i).getName());
		}

	}
	
	/**
	 * Returns the number of images with a complete corner set. Pass 0 searches the images as
	 * loaded. If nothing is found, pass 1 searches inverted copies (255 minus each pixel, e.g. 30
	 * becomes 225). If that also fails and there are images, pass 2 returns zero from the cnt == 2
	 * branch.
	 */
	public int findChessboardPoints() {

		int successes = 0;
		
		imagePoints = new LinkedList<Mat>();
		objectPoints = new LinkedList<Mat>();
		
		Mat image , image_temp;
		
		validNimages = new boolean [nImages.size()];
		
		MatOfPoint3f objectCorners = new MatOfPoint3f();
		MatOfPoint2f cornersOfImage = new MatOfPoint2f();

		// Corners referenced to object corner
		List<Point3> objectCornersJ = new LinkedList<Point3>();
		// Board coordinates in square units on the plane z = 0, as Point3(row, column, 0). An 8x6
		// board yields 48 points from (0,0,0) to (5,7,0), so translations come out in square
		// units.
		for (int i = 0; i < boardSize.height; i++) {
			for (int j = 0; j < boardSize.width; j++) {
				objectCornersJ.add(new Point3(i, j, 0.0f));
			}
		}
		objectCorners.fromList(objectCornersJ);

		boolean patternfound;

		// Make a loop for each calibration image
		short cnt = 0;
		while (successes == 0) {

			if (cnt == 1) {
				System.out
						.println("\nFinding corners not successed. Inverting colors on images and retrying finding corners");
			}

			System.out.print("Finding points. Success: ");
			for (int i = 0; i < nImages.size(); i++) {

				image = nImages.get(i).clone();

				if (cnt == 1) {
					image_temp = new Mat(image.rows(), image.cols(),
							image.type(), new Scalar(255));
					Core.subtract(image_temp, image, image);
					image_temp = null;
				} else if (cnt == 2) {
					System.out
							.println("\nFinding corners not successed. Function terminated :( ");
					return successes;
				}

				// Get the chessboard corners
				patternfound = Calib3d.findChessboardCorners(image, boardSize,
						cornersOfImage, Calib3d.CALIB_CB_ADAPTIVE_THRESH
								+ Calib3d.CALIB_CB_NORMALIZE_IMAGE);
				if (patternfound == true) {

					// Adjust corner coordinates
					Size winSize = new Size(5, 5); // Half of the window width
													// on X,Y for search
					if (FrontEnd.windowSize!=0){
						// A nonzero FrontEnd.windowSize overrides the default half-width of 5. The
						// cornerSubPix search window is 2*half+1 wide, so 5 gives 11x11.
						winSize = new Size (FrontEnd.windowSize,FrontEnd.windowSize);
					}
					
					// (-1,-1) means no dead zone inside the search window.
					Size zeroZone = new Size(-1, -1); // Dead zone in the middle
														// of
														// the search zone
					for (int j=0; j<nIterationsSubpixel;j++){
						TermCriteria criteria = new TermCriteria(
								TermCriteria.EPS + TermCriteria.COUNT, limItera_SubPix,
								threshold_SubPix);
						
						Imgproc.cornerSubPix(image, cornersOfImage, winSize, zeroZone,
								criteria);
						
						// Any further refinement pass narrows the half-width to 2 (a 5x5 window).
						// With nIterationsSubpixel at 1, only the first window is used.
						winSize = new Size (2,2);
					}
					
					System.out.print(i + " ");
					
					// If all corners were found
					if (cornersOfImage.size().area() == boardSize.area()) {

						// Add image and scene points from one view.

						addPoints(cornersOfImage, objectCorners, i);
						successes++;
					}

				} else {
					System.out.print(". ");
				}
			}

			cnt++;
		}

		// Set true for displaying corners on images
		if (successes > 0) {
			findCornersOnImage = true;
		}

		return successes;
	}

	/**
	 * Clones both sets because cornersOfImage and objectCorners are reused for every image, and
	 * later detections would otherwise overwrite stored data.
	 */
	private void addPoints(MatOfPoint2f cornersOfImage,
			MatOfPoint3f objectCorners, int index) {
		
		imagePoints.add(cornersOfImage.clone());
		objectPoints.add(objectCorners.clone());	
		validNimages[index] = true;
	}

	/**
	 * Order of steps: detect corners, run one flag-0 calibration if the object is not yet
	 * calibrated, then refine with flag 1 while the error improves. Finally it stores norms,
	 * normalized copies and the undistortion flag, and prints the result.
	 */
	public void calibrateMono() { /* Executes calibration process */

		if (readImages == false) {
			System.out.println("There is no images to execute calibration process");
			return;
		}

		int success = findChessboardPoints();
		System.out.println("Success: " + success + "/" + nImages.size());

		if (success < 1) {
			// No images for calibration
			System.out.println("calibrateMono(): Problem by finding corners");
			// Resets the error to the "not calibrated" marker when no image produced a full corner
			// set.
			calibrateError = 9999.999;
			return;
		}

		rvecs = new LinkedList<Mat>();
		tvecs = new LinkedList<Mat>();
		cntItera = 0;

		if (calibrateMono == false) {
			// It is the first calibration process from images
			this.flag = 0; //If calibrateMono only from images call flag = 0 else if Calibrate given Data call flag = 1
			// Fills cameraMatrix, distCoeffs and one rvec/tvec pair per stored view, and returns
			// the RMS reprojection error in pixels.
			calibrateError = Calib3d.calibrateCamera(objectPoints, imagePoints,
					imageSize, cameraMatrix, distCoeffs, rvecs, tvecs, flag);//Calibrar(ESTO CALCULA LOS PARAMETROS DE LA CAMARA)
			System.out.println("it(" + cntItera + ")_Calibration error: "
					+ calibrateError);
			cntItera++;

		}

		// Other calibration processes
		// Copies: calibrateCamera writes its results into cameraMatrix, distCoeffs, rvecs and tvecs.
		Mat cameraMatrix_prev = cameraMatrix.clone();
		Mat distCoeffs_prev = distCoeffs.clone();
		List<Mat> rvecs_prev = new LinkedList<Mat>(rvecs);
		List<Mat> tvecs_prev = new LinkedList<Mat>(tvecs);
		Double calibrateError_prev = calibrateError;

		cntItera += 0;
		// Each pass starts from the current intrinsics (flag 1) and stops at maxItera, at the
		// error threshold, or when the error rises.
		while ((cntItera < this.maxItera) && (calibrateError > calibrateError_th)) {

			flag = 1;
			calibrateError = Calib3d.calibrateCamera(objectPoints, imagePoints,
					imageSize, cameraMatrix, distCoeffs, rvecs, tvecs, flag);
			System.out.println("it(" + cntItera + ")_Calibration error: "
					+ calibrateError);

			// Rolls back to the last better result. Example: errors 0.45, 0.41 and then 0.43; the
			// third pass is worse, so the 0.41 parameters are restored and the loop ends.
			if (calibrateError_prev < calibrateError) {

				cameraMatrix = cameraMatrix_prev;
				distCoeffs = distCoeffs_prev;
				rvecs = rvecs_prev;
				tvecs = tvecs_prev;
				calibrateError = calibrateError_prev;

				System.out.println("it(" + cntItera
						+ ")_Previous results better than these.\n"
						+ "Calibration error: " + calibrateError);

				break;
			}

			// Snapshots are cloned because the next calibrateCamera call writes into cameraMatrix
			// and distCoeffs in place.
			cameraMatrix_prev = cameraMatrix.clone();
			distCoeffs_prev = distCoeffs.clone();
			rvecs_prev = new LinkedList<Mat>(rvecs);
			tvecs_prev = new LinkedList<Mat>(tvecs);
			calibrateError_prev = calibrateError;

			cntItera++;

		}

		scaleCameraMatrix = Core.norm(cameraMatrix, Core.NORM_L2);
		scaleDistCoeffs = Core.norm(distCoeffs, Core.NORM_L2);
		// Core.normalize defaults to unit L2 norm, so normCameraMatrix times scaleCameraMatrix
		// gives back cameraMatrix.
		Core.normalize(cameraMatrix, normCameraMatrix);
		Core.normalize(distCoeffs, normDistCoeffs);

		calibrateMono = true;

		// Forces the next remap(Mat) to rebuild the maps from the new parameters.
		mustInitUndistort = true;

		System.out.println("Calibration Parameters:");
		System.out.println("cameraMatrix: \n" + cameraMatrix.dump());
		System.out.println("distCoeffs: " + distCoeffs.dump());
		textA.append("Calibration Parameters:\n");
		textA.append("cameraMatrix: \n" + cameraMatrix.dump() + "\n");
		textA.append("distCoeffs: " + distCoeffs.dump() + "\n");

	}

	/**
	 * Undistorts one image with the shared maps. When a rebuild is flagged, the intrinsics are
	 * scaled from the calibration size to this image's size. Example: calibrated at 640x480 and
	 * used on 1280x960, the scale is 2, so fx 500 becomes 1000 and cx 320 becomes 640. Maps are
	 * built for the first image after a reset, so later images in the same batch should have the
	 * same size.
	 */
	private Mat remap(Mat image) {

		Size imSize = new Size (image.width(), image.height());
		
		Mat undistorted = new Mat(imSize, image.type());
		if (mustInitUndistort) { // Only once
			map1 = new Mat();
			map2 = new Mat();
			
			Mat camMatrix_remap = cameraMatrix.clone();
			
			double scaleX = image.size().width/imageSize.width;
			double scaleY = image.size().height/imageSize.height;
			
			double fx = camMatrix_remap.get(0, 0)[0];
            double fy = camMatrix_remap.get(1, 1)[0];
            double cx = camMatrix_remap.get(0, 2)[0];
            double cy = camMatrix_remap.get(1, 2)[0]; 
			
			camMatrix_remap.put(0, 0, fx*scaleX);
			camMatrix_remap.put(1, 1, fy*scaleY);
			camMatrix_remap.put(0, 2, cx*scaleX);
			camMatrix_remap.put(1, 2, cy*scaleY);
			
			// Empty R means no rectifying rotation. The map size equals the output size, so it
			// covers every output pixel.
			Imgproc.initUndistortRectifyMap(camMatrix_remap, distCoeffs,
					new Mat(), new Mat(), undistorted.size(),
					CvType.CV_32FC1, map1, map2);

			// Converts the float maps to fixed-point form, which remap processes faster.
			Imgproc.convertMaps(map1, map2, map1, map2, CvType.CV_16SC2);

			mustInitUndistort = false;
		}

		// Use mapping to remap (fast)

		Imgproc.remap(image, undistorted, map1, map2, Imgproc.INTER_LINEAR); 
		
		return undistorted;

	}

	/**
	 * Testing helper: undistorts the stored corner sets, appends them to imagePoints_undistored
	 * and prints both versions. filelist is matched to imagePoints by position.
	 */
	void remap(List<String> filelist) {

		Point [] src_array = new Point [this.imagePoints.get(0).height()];
		
		MatOfPoint2f pointsDistorted = new MatOfPoint2f ();
		MatOfPoint2f pointsUndistorted = new MatOfPoint2f ();
		
		for (int i=0;i<imagePoints.size();i++){
			
			Mat matOfImage = imagePoints.get(i);
			
			for (int j = 0; j < matOfImage.height(); j++) {
				src_array[j] = new Point(matOfImage.get(j, 0));
			}
			pointsDistorted.fromArray(src_array);
			
			// Undistort points
			Imgproc.undistortPoints(pointsDistorted,pointsUndistorted,cameraMatrix,distCoeffs);
			imagePoints_undistored.add(pointsUndistorted.clone());
			
			System.out.println ("dist: "+pointsDistorted.dump());
			System.out.println ("und:  "+pointsUndistorted.dump());
			
			boolean drawCorners = false; // Draw corners on images
			
			Mat image = Highgui.imread(filelist.get(i), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			
			Size boardSize = new Size(8, 6);
			
			
			if (drawCorners == true) {
				
				boolean found= true; // Corners found or not found
				Mat imageWithCorners = image.clone();

				Calib3d.drawChessboardCorners(imageWithCorners, boardSize,
						pointsUndistorted, found);

				oS.getImageIO()
						.displayImage(oS.getImageIO().Mat2BufferedImage(
								imageWithCorners),
								"Undistorted points_" + (i));

			}
			
		}
		

	}

	/**
	 * Requires calibration and loaded images. It undistorts every loaded image in order, so
	 * booleanUndistortedImages ends up all true.
	 */
	public void undistoreImages() {

		if ((calibrateMono == true) && (readImages == true)) { // It must
																	// be
																	// calibrated
																	// and
																	// have
																	// images
			System.out.println("undistorting Images");
			mustInitUndistort = true; // Must generate by each
										// cameraMatrix
										// different
			nUndistortedImages = new LinkedList<Mat>();
			booleanUndistortedImages = new boolean[nImages.size()];

			for (int i = 0; i < nImages.size(); i++) {

				Mat inputImage = nImages.get(i);
				Mat outputImage = remap(inputImage);
				nUndistortedImages.add(outputImage.clone());
				
				booleanUndistortedImages[i] = true;
				
			}

			if (nUndistortedImages.size() > 0) {
				undistoreImages = true;
			}

		} else {
			System.out
					.println("undistoreImages(): First use calibrateMono() or there are no images for undistorting");
		}

	}

	/**
	 * Reads the files in color, optionally converts them to gray, and undistorts them. Unreadable
	 * files leave their flag false and are not added, so use booleanUndistortedImages to map list
	 * positions back to files.
	 */
	public void undistoreImages(List <File> fileList, boolean grayColor) {

		if (calibrateMono == false) { // It must be calibrated first
			System.out
					.println("undistoreImages(final List <String> fileList): First use calibrateMono()");
			return;
		}

		System.out.println("undistorting Images");
		mustInitUndistort = true; // generate new map each new
									// cameraMatrix
		
		nUndistortedImages = new LinkedList<Mat>();
		
		booleanUndistortedImages = new boolean [fileList.size()];

		for (int i = 0; i < fileList.size(); i++) {

			Mat image = Highgui.imread(fileList.get(i).getPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			
			if (image.empty() == true) {
				System.out
						.println(i
								+ ") File couldnt be read << "
								+ fileList.get(i)
								+ " >> : missing file, improper permissions, unsupported or invalid format");
			} else {
				System.out.println(i + ") Read success << " + fileList.get(i)
						+ " >>");

				if ((image.channels()>1)&&(grayColor==true)){ // Convert color images to gray-scale when requested
					Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2GRAY);
				}
				
				Mat undistortedImage = remap(image);
				
				nUndistortedImages.add(undistortedImage.clone());
				
				booleanUndistortedImages [i] = true;
			}

		}

		if (nUndistortedImages.size()>0) {
			undistoreImages = true;
		}

	}

	/**
	 * Returns null when not calibrated or when the image is empty. Otherwise it rebuilds the maps
	 * for this image's size and returns the result without storing it in nUndistortedImages.
	 */
	public Mat undistoreImage(Mat image) {

		if (calibrateMono == false) { // It must be calibrated first
			System.out
					.println("undistoreImages(Mat image): First use calibrateMono()");
			return null;
		}

		if (image.empty() == true) {
			System.out
					.println("No image");
			return null;
		}
		
		System.out.println("undistorting Image");
		mustInitUndistort = true; // generate new map each new
									// cameraMatrix
		nUndistortedImages = new LinkedList<Mat>();
				
		Mat undistortedImage = remap(image);
		
		

		if (nUndistortedImages.size()>0) {
			undistoreImages = true;
		}
		
		return undistortedImage;

	}
	
	public void loadData(String name) {
	}

	// Getters
	
	public List<Mat> getUndistortedImages() // Returns undistorted Images
	{
		// Getters return the internal objects themselves, so changes through them affect this
		// calibrator.
		return nUndistortedImages;
	}
	
	public Mat getCameraMatrix() {
		return this.cameraMatrix;
	}

	public Mat getDistCoeffs() {
		return this.distCoeffs;
	}

	public boolean getCalibrateMono() {
		return this.calibrateMono;
	}

	public boolean getUndistoreImages() {
		return this.undistoreImages;
	}

	public double getCalibrateError() {
		return this.calibrateError;
	}

	public int getTotalIterations() {
		return this.cntItera;
	}

	public int getMaxNumberIterations() {
		return this.maxItera;
	}

	public void setMaxNumberIterations(int maxItera) {
		this.maxItera = maxItera;
	}

	public double getCalibrateErrorThreshold() {
		return this.calibrateError_th;
	}

	public void setCalibrateErrorThreshold(double calibrateError_th) {
		this.calibrateError_th = calibrateError_th;
	}

	public Size getBoardSize() {
		return this.boardSize;
	}

	public Size getImageSize() {
		return imageSize;
	}

	public Mat getNormDistCoeffs() {
		return normDistCoeffs;
	}

	public Size getWinSizeSubPix() {
		return winSizeSubPix;
	}

	public void setWinSizeSubPix(Size winSizeSubPix) {
		this.winSizeSubPix = winSizeSubPix;
	}

	public Mat getNormCameraMatrix() {
		return normCameraMatrix;
	}

	public double getScaleDistCoeffs() {
		return scaleDistCoeffs;
	}

	public double getScaleCameraMatrix() {
		return scaleCameraMatrix;
	}

	public boolean[] getBooleanUndistortedImages() {
		return booleanUndistortedImages;
	}

	public boolean[] getValidNimages() {
		return validNimages;
	}

	public List<Mat> getNImages() {
		return nImages;
	}

	public List<Mat> getImagePoints() {
		return this.imagePoints;
	}

	public List<Mat> getObjectPoints() {
		return objectPoints;
	}

	public List<Mat> getNImagesWithCorners() {
		return nImagesWithCorners;
	}

	public List<Mat> getNUndistortedImages() {
		return nUndistortedImages;
	}

	public List<Mat> getImagePoints_undistored() {
		return imagePoints_undistored;
	}

	// Setters
	public void setCalibrateError(Mat calibrateError) {
		// Reads the error from element (0,0).
		this.calibrateError = calibrateError.get(0, 0)[0];
	}

	public void setCameraMatrix(Mat cameraMatrix) {

		// The undistortion methods set mustInitUndistort at their start, so a new matrix takes
		// effect on the next undistortion call.
		this.cameraMatrix = cameraMatrix;

	}

	public void setDistCoeffs(Mat distCoeffs) {

		this.distCoeffs = distCoeffs;

	}

	public void setImageSize(Mat imageSizeMat) {
		// Same layout as the constructors: width at (0,0), height at (0,1).
		this.imageSize = new Size (imageSizeMat.get(0,0)[0], imageSizeMat.get(0,1)[0]);
	}
	
	//For tuning
	
	public double getThreshold_SubPix() {
		return threshold_SubPix;
	}

	public void setThreshold_SubPix(double threshold_SubPix) {
		
		// Values below 1e-9 are ignored and the current threshold is kept.
		if (threshold_SubPix<1e-9){
			return;
		}
		
		this.threshold_SubPix = threshold_SubPix;
	}

	public int getLimItera_SubPix() {
		return limItera_SubPix;
	}

	public void setLimItera_SubPix(int limItera_SubPix) {
		
		// Values below 1 are raised to 1, so 0 becomes a one-iteration limit.
		if (limItera_SubPix<1){
			limItera_SubPix = 1;
		}
		
		this.limItera_SubPix = limItera_SubPix;
	}
}
