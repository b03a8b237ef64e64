/*
 * Estimates and applies planar homographies between two cameras, the left or VS set and the right
 * or IR set, from matched point pairs. The image-list constructors detect chessboard corners in
 * both lists, drop pairs where either side fails, and keep the surviving corners in static lists.
 * calibrateStereo then flattens them, fits H_2to1 (left to right) and H_1to2 (right to left) with
 * findHomography, and can run errorsComputation for transfer-error statistics.
 * manualHomography_step1 and step2 instead collect clicked points and feed them to the same
 * calibrateStereo. The static calibrateStereo flag gates the projection and graph methods and is
 * shared by all instances.
 */
package fenvoTra;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.core.Range;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.core.TermCriteria;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class stereoCameraCalibrator {
	/**
	 * Selector for H_1to2, which carries right/IR points into the left/VS image; project_vs2ir
	 * selects H_2to1 for the opposite direction. Any other value makes the projection methods
	 * return without output.
	 */
	public static final int project_ir2vs = 1;
	public static final int project_vs2ir = 2;
	public static final int siftDescriptor = 1;
	public static final int freakDescriptor = 2;
	public static final int surfDescriptor = 3;
	/**
	 * Gives access to the UI tabs, image display and drawing helpers used by the display, graph
	 * and manual-point methods.
	 */
	private objectsStore oS = new objectsStore();

	/**
	 * Iteration limit and epsilon for the cornerSubPix termination criteria in
	 * findChessboardPoints; the manual path uses the fixed values 30 and 0.1 instead.
	 */
	private int limItera_SubPix = 30;
	private double threshold_SubPix = 0.1;
	/**
	 * Least-median estimation needs no inlier threshold, so ransacRatio, passed as
	 * findHomography's reprojection threshold, only matters if this is switched to RANSAC.
	 */
	private int method_findHomography = Calib3d.LMEDS; //or Calib3d.RANSAC: correção de erros ou não
	private double ransacRatio = 0.0;
	/**
	 * Holds the inner-corner grid, one less than the given size in each dimension, since every
	 * writer subtracts 1. Null when the object is built from homographies alone without a board
	 * size.
	 */
	private Size boardSize = null;
	
	/**
	 * Maps points of set _2 (left/VS corners) onto set _1 (right/IR corners); H_1to2 maps the
	 * other way.
	 */
	private Mat H_2to1;
	private Mat H_1to2;
	/**
	 * Static, so it is shared by every instance: any constructor that resets it to false disables
	 * projections on all existing calibrators until calibrateStereo or setH runs again.
	 */
	private static boolean calibrateStereo;	
	
	/**
	 * Flattened point sets fed to findHomography: _2 holds the left/VS points and _1 the right/IR
	 * points, taken either from all chessboard images in order or from manual clicks.
	 */
	private MatOfPoint2f image2DPointsMat2f_2;
	private MatOfPoint2f image2DPointsMat2f_1;
	private List<Point> imagePointsList_2;
	private List<Point> imagePointsList_1;
	/**
	 * True while manual clicked points are ready; calibrateStereo then uses
	 * image2DPointsMat2f_1/_2 as they are instead of rebuilding them from the chessboard lists.
	 */
	private boolean listsReady=false;
	
	/**
	 * The caller's left list after pruning, index-aligned with nUndistortedImagesR and with the
	 * static point lists.
	 */
	private List<Mat> nUndistortedImagesL;
	/**
	 * Static per-image corner and board-coordinate lists, one entry per image where detection
	 * succeeded; shared across instances and replaced by each image-list constructor.
	 */
	private static List<Mat> image2DPointsL;
	private static List<Mat> object3DPointsL;
	/**
	 * Number of point blocks errorsComputation splits the residuals into; it stays 1 for manual
	 * points, where the single block holds every point.
	 */
	private int numValidImages = 0;
	/**
	 * 1-based positions of the surviving pairs within the lists as they stood after the first
	 * pruning, used as labels in the printed table and graphs.
	 */
	private List<Integer> validPairImages = null;
	private Size sizeVS = null;

	private List<Mat> nUndistortedImagesR;
	private static List<Mat> image2DPointsR;
	private static List<Mat> object3DPointsR;
	private Size sizeIR = null;
		
	/**
	 * Per-image and overall transfer-error statistics filled by errorsComputation; the overall
	 * values start at 999.999 and are overwritten once errors are computed.
	 */
	private List<Double> meanErrorPerImage_vs2ir=null;
	private List<Double> stdDevPerImage_vs2ir=null;
	private List<Double> meanErrorPerImageInPixels_vs=null;
	private List<Double> stdDevPerImageInPixels_vs=null;
	private Double meanErrorInPixels_Allvs=999.999;
	private Double stdDevInPixels_Allvs = 999.999;
	/**
	 * Percentage of point pairs findHomography kept as inliers for H_2to1; successPoints_ir2vs is
	 * only set when H_1to2 is estimated directly.
	 */
	private double successPoints_vs2ir = 0; 
	/**
	 * Two-channel per-point residuals (dx, dy): the right points minus the left points projected
	 * through H_2to1.
	 */
	private Mat reprojectionError_vs2ir = new Mat();
	private List<Double> meanErrorPerImage_ir2vs = null;
	private List<Double> stdDevPerImage_ir2vs = null;
	private List<Double> meanErrorPerImageInPixels_ir=null;
	private List<Double> stdDevPerImageInPixels_ir=null;
	private Double meanErrorInPixels_Allir = 999.999;
	private Double stdDevInPixels_Allir = 999.999;
	private double successPoints_ir2vs = 0;
	private Mat reprojectionError_ir2vs = new Mat();
	private List<Double> meanErrorPerImage_both=null;
	private List<Double> stdDevPerImage_both=null;
	private Double meanErrorAll_both=999.999;
	private Double stdDevAll_both = 999.999;

	
	/**
	 * Pairs two image lists, detects chessboard corners in each and keeps only pairs where both
	 * sides found the full grid. The lists are modified in place and kept as fields;
	 * findChessboardPoints may also convert their images to gray or invert them. On null flag
	 * arrays or arrays of different length it prints a message and returns with most fields still
	 * null.
	 */
	public stereoCameraCalibrator(List<Mat> inputImagesL, boolean[] booleanInputImagesL,
			List<Mat> inputImagesR, boolean[] booleanInputImagesR, Size boardSize) {

		if ((booleanInputImagesL == null) || (booleanInputImagesR == null)){
			System.out.println("stereoCam: no undistorted images. Empty variables");
			return;
		}else{
			if (booleanInputImagesL.length != booleanInputImagesR.length){
				System.out .println("stereoCam: The images number of both list has to be the same");
				return;
			}
		}
		
		sizeVS = new Size();
		sizeIR = new Size();
		// boardSize arrives as squares and the detector needs inner corners, so 10x7 squares
		// becomes a 9x6 grid of 54 corners.
		this.boardSize = new Size(boardSize.width-1,boardSize.height-1);
		
		// Walking backwards keeps the lower indices valid after each removal; only positions where
		// the two flags disagree are touched, and the image is dropped from the list whose flag is
		// true.
		for (int i=booleanInputImagesL.length-1;i>=0;i--){ //remove aside images that not exist on the other list
			boolean chckL = booleanInputImagesL[i];
			boolean chckR = booleanInputImagesR[i];
			if (chckL != chckR){
				if (chckL){
					inputImagesL.remove(i);
				}
				else{
					inputImagesR.remove(i);
				}
			}	
		}					
                      
		System.out.println("Finding corners: VS camera");
		image2DPointsL = new LinkedList<Mat>();
		object3DPointsL = new LinkedList<Mat>();
		// Each call fills the given lists only for images whose corners were found, in image
		// order, and returns one flag per image.
		boolean [] found_cornersL = findChessboardPoints(inputImagesL,image2DPointsL,object3DPointsL); // LEFT CAMERA
		// Image sizes are read from the first image; errorsComputation divides residuals by them
		// to normalize.
		sizeVS = inputImagesL.get(0).size();
		System.out.println("\nFinding corners: IR camera"); 
		image2DPointsR = new LinkedList<Mat>();
		object3DPointsR = new LinkedList<Mat>();
		boolean [] found_cornersR = findChessboardPoints(inputImagesR, image2DPointsR, object3DPointsR); // RIGHT CAMERA
		sizeIR = inputImagesR.get(0).size();
		// Starts with numbers 1..n for every image; entries whose pair fails are removed below, so
		// the survivors keep their numbers.
		validPairImages = new LinkedList<Integer>();
		for (int i=0; i<found_cornersL.length;i++){
			validPairImages.add(i+1);
		}
		// Backwards again so removals do not shift indices still to be checked; a pair is dropped
		// if either camera missed the board.
		for (int i=found_cornersL.length-1;i>=0;i--){ //remove aside images that not appears on both cameras
			boolean chckL = found_cornersL[i];
			boolean chckR = found_cornersR[i];
			if ((!chckL) || (!chckR)){
				inputImagesL.remove(i);
				inputImagesR.remove(i);
				validPairImages.remove(i);
			}	
		}
		// j is the position within the compacted point lists, which hold entries only for detected
		// images. Example: left flags T,F,T and right flags T,T,F give left entries for images 0
		// and 2 and right entries for 0 and 1; at i=1 the right entry at j=1 is removed, at i=2
		// the left entry at j=1, leaving only image 0 in both.
		int j =0;
		for (int i=0; i<found_cornersL.length;i++){
			boolean chckL = found_cornersL[i];
			boolean chckR = found_cornersR[i];
			if ((chckL) && (chckR)){
				j++;
			}
			else{
				if (chckL){
					image2DPointsL.remove(j);
					object3DPointsL.remove(j);
				}
				if(chckR){
					image2DPointsR.remove(j);
					object3DPointsR.remove(j);
				}	
			}
		}
		
		this.nUndistortedImagesL = inputImagesL;
		this.nUndistortedImagesR = inputImagesR;
		System.out.println("\nValid Stereo-Pair images = "+this.nUndistortedImagesR.size());
		
		// Corners are ready but no homography exists yet, so projection methods stay disabled
		// until calibrateStereo runs.
		stereoCameraCalibrator.calibrateStereo = false;

	}
	
	/**
	 * Same pruning, corner detection and pair matching as the first image-list constructor, with
	 * the same early returns on bad flag arrays.
	 */
	public stereoCameraCalibrator(Mat cameraMatrixL, Mat distCoeffsL, List<Mat> inputImagesL, boolean[] booleanInputImagesL,
			Mat cameraMatrixR, Mat distCoeffsR, List<Mat> inputImagesR, boolean[] booleanInputImagesR, Size boardSize) {

		if ((booleanInputImagesL == null) || (booleanInputImagesR == null)){
			System.out.println("stereoCam: no undistorted images. Empty variables");
			return;
		}else{
			if (booleanInputImagesL.length != booleanInputImagesR.length){
				System.out .println("stereoCam: The images number of both list has to be the same");
				return;
			}
		}
		
		this.boardSize = new Size(boardSize.width-1,boardSize.height-1);
		
		for (int i=booleanInputImagesL.length-1;i>=0;i--){ //remove aside images that not exist on the other list
			boolean chckL = booleanInputImagesL[i];
			boolean chckR = booleanInputImagesR[i];
			if (chckL != chckR){
				if (chckL){
					inputImagesL.remove(i);
				}
				else{
					inputImagesR.remove(i);
				}
			}	
		}					
                      
		System.out.println("Finding corners: left camera");
		image2DPointsL = new LinkedList<Mat>();
		object3DPointsL = new LinkedList<Mat>();
		boolean [] found_cornersL = findChessboardPoints(inputImagesL,image2DPointsL,object3DPointsL); // LEFT CAMERA
		sizeVS = inputImagesL.get(0).size();
		System.out.println("\nFinding corners: right camera"); 
		image2DPointsR = new LinkedList<Mat>();
		object3DPointsR = new LinkedList<Mat>();
		boolean [] found_cornersR = findChessboardPoints(inputImagesR, image2DPointsR, object3DPointsR); // RIGHT CAMERA
		sizeIR = inputImagesR.get(0).size();
		validPairImages = new LinkedList<Integer>();
		for (int i=0; i<found_cornersL.length;i++){
			validPairImages.add(i+1);
		}
		for (int i=found_cornersL.length-1;i>=0;i--){ //remove aside images that not appears on both cameras
			boolean chckL = found_cornersL[i];
			boolean chckR = found_cornersR[i];
			if ((!chckL) || (!chckR)){
				inputImagesL.remove(i);
				inputImagesR.remove(i);
				validPairImages.remove(i);
			}	
		}
		int j =0;
		for (int i=0; i<found_cornersL.length;i++){
			boolean chckL = found_cornersL[i];
			boolean chckR = found_cornersR[i];
			if ((chckL) && (chckR)){
				j++;
			}
			else{
				if (chckL){
					image2DPointsL.remove(j);
					object3DPointsL.remove(j);
				}
				if(chckR){
					image2DPointsR.remove(j);
					object3DPointsR.remove(j);
				}	
			}
		}
		
		this.nUndistortedImagesL = inputImagesL;
		this.nUndistortedImagesR = inputImagesR;
		System.out.println("\nValid Stereo-Pair images = "+this.nUndistortedImagesR.size());
		
		stereoCameraCalibrator.calibrateStereo = false;

	}
	
	/**
	 * Identity homographies, but the flag stays false, so projections still refuse to run until
	 * calibrateStereo or setH.
	 */
	public stereoCameraCalibrator() {
		H_1to2 = Mat.eye(3, 3, CvType.CV_64FC1);
		H_2to1 = Mat.eye(3, 3, CvType.CV_64FC1);
		stereoCameraCalibrator.calibrateStereo = false;
		System.out.println("Creating new stereoCameraCalibrator");
	}
	
	/**
	 * Loads existing homographies and enables projection immediately; bSize is given in squares
	 * and stored as inner corners.
	 */
	public stereoCameraCalibrator(Mat H_1to2, Mat H_2to1, Size bSize) {
		this.H_1to2 = H_1to2;
		this.H_2to1 = H_2to1;
		this.boardSize = new Size(bSize.width-1,bSize.height-1);
		stereoCameraCalibrator.calibrateStereo = true;
	}
	
	/**
	 * Like the previous constructor but leaves boardSize null, so error computation treats all
	 * points as one block.
	 */
	public stereoCameraCalibrator(Mat H_1to2, Mat H_2to1) {
		this.H_1to2 = H_1to2;
		this.H_2to1 = H_2to1;
		stereoCameraCalibrator.calibrateStereo = true;
	}
	
	/**
	 * Detects the grid in every image and returns per-image success flags; for each success it
	 * appends a cloned corner set and the shared board-coordinate set to the given lists. Images
	 * are changed in place: colour images become gray, and on the second pass all are inverted.
	 */
	private boolean[] findChessboardPoints(List<Mat> nImages, List<Mat> image2DPoints, List<Mat> object3DPoints) {
		MatOfPoint2f cornersOfImage = new MatOfPoint2f();
		boolean [] found_corners = new boolean[nImages.size()];
		MatOfPoint3f objectCorners = new MatOfPoint3f();
		List<Point3> objectCornersJ = new LinkedList<Point3>();
		
		// Board coordinates use unit square size with x as the row index, y as the column index
		// and z = 0; for 9x6 inner corners this gives 54 points in row-major order.
		for (int i = 0; i < boardSize.height; i++) {
			for (int j = 0; j < boardSize.width; j++) {
				objectCornersJ.add(new Point3(i, j, 0.0f));
			}
		}
		objectCorners.fromList(objectCornersJ);
		
		int successes = 0; 
		short cnt= 0;  //inverts colors to tryna find corners
		// Pass 0 uses the images as given; if no image succeeds, pass 1 inverts them (255 minus
		// each pixel, for 8-bit gray) and retries; a third pass returns the all-false flags at its
		// first image.
		while (successes == 0){	// while find chessboard corners is not success
			if (cnt==1){
				System.out.println("\nFinding corners not successed. Inverting colors on images and retrying finding corners");
			}
			
			System.out.print("Finding points. Success: ");
			for (int i = 0; i < nImages.size(); i++) {
				
				Mat image = nImages.get(i);
				if (cnt == 1){
					Mat base = new Mat(image.rows(), image.cols(), image.type(), new Scalar(255));
					Core.subtract(base, image, image);
				}else{
					if (cnt == 2){
						System.out.println("\nFinding corners not successed. Function terminated :( ");
						return (found_corners);
					}
				}
				
				// Conversion happens in place, so the caller's Mat becomes single-channel, which
				// cornerSubPix below requires.
				if (image.channels() > 1) {
					Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2GRAY);
				}
				int CALIB_CB_ADAPTIVE_THRESH = 1;
				int CALIB_CB_NORMALIZE_IMAGE = 2;
				int flag = CALIB_CB_ADAPTIVE_THRESH| CALIB_CB_NORMALIZE_IMAGE; 
				// flags 1 (CALIB_CB_ADAPTIVE_THRESH) + 2 (CALIB_CB_NORMALIZE_IMAGE) = 3
				boolean patternfound = Calib3d.findChessboardCorners(image,
						boardSize, cornersOfImage, flag);
				
				if (patternfound) {
					Size windowSearch = new Size(5, 5); //OK = 5,5
					Size zeroZone = new Size(-1, -1); //OK = -1,-1
					int j =0;
					// Two refinement rounds: first with a 5x5 half-window, then again with a 2x2
					// half-window starting from the refined positions.
					while (j<2){
						TermCriteria criteria = new TermCriteria(TermCriteria.EPS+TermCriteria.MAX_ITER, this.limItera_SubPix, this.threshold_SubPix);		
						Imgproc.cornerSubPix(image, cornersOfImage,
								windowSearch, zeroZone, criteria);
						windowSearch = new Size(2, 2); //OK = 2,2
						j++;
					}
					System.out.print(i + ", ");
					// Only a complete grid is stored, so every stored entry has exactly
					// boardSize.area() corners, which calibrateStereo and applyHomography rely on
					// when slicing fixed-size blocks.
					if (cornersOfImage.size().area()==boardSize.area()){
						addPoints(image2DPoints, object3DPoints, cornersOfImage, objectCorners);
						found_corners[i] = true;
						successes++;
					}
					
				}else{
					System.out.print(". ");
				}
				
			}
			cnt++;
			System.out.println("Success: "+successes+"/"+nImages.size());
		}
		
		return (found_corners);
	}
	
	
	/**
	 * Clones both Mats because findChessboardPoints reuses the same corner buffer for every image;
	 * without the copy all stored entries would share the last result.
	 */
	public void addPoints(List<Mat> imagePoints, List<Mat> objectPoints, MatOfPoint2f cornersOfImage, MatOfPoint3f objectCorners) {
		imagePoints.add((cornersOfImage.clone()));
		objectPoints.add((objectCorners.clone()));
	}
	
	
	/**
	 * Fits both homographies from the current point sets and returns them dumped as text. Needs
	 * either chessboard lists from an image-list constructor or manual points with listsReady
	 * true; computeError also fills the error statistics.
	 */
	public String calibrateStereo(boolean computeError) {	
		reprojectionError_vs2ir = new Mat();
		reprojectionError_ir2vs = new Mat();
		successPoints_vs2ir = 0;
		successPoints_ir2vs = 0;
		// Stays 1 for manual points; the chessboard branch replaces it with the number of valid
		// images.
		numValidImages = 1;

		
		if (!this.listsReady){
			imagePointsList_2 = new LinkedList<Point>();
			imagePointsList_1 = new LinkedList<Point>();
			for (int i=0; i<image2DPointsL.size(); i++){
				List<Point> ptos_1 = new LinkedList<Point>();
				List<Point> ptos_2 = new LinkedList<Point>();
				Mat matAux_1 = image2DPointsL.get(i);
				Mat matAux_2 = image2DPointsR.get(i);
				Converters.Mat_to_vector_Point2f(matAux_1, ptos_1);
				Converters.Mat_to_vector_Point2f(matAux_2, ptos_2);
				// Left/VS corners go to list _2 and right/IR corners to list _1, each appended in
				// image order, so image i occupies points i*area up to (i+1)*area.
				imagePointsList_2.addAll(imagePointsList_2.size(), ptos_1);
				imagePointsList_1.addAll(imagePointsList_1.size(), ptos_2);
			}		
			image2DPointsMat2f_2 = new MatOfPoint2f();
			image2DPointsMat2f_1 = new MatOfPoint2f();
			image2DPointsMat2f_2.fromList(imagePointsList_2);
			image2DPointsMat2f_1.fromList(imagePointsList_1);
			
			numValidImages = image2DPointsL.size();
		}
		
		Mat match_mask1 = new Mat();
		this.H_2to1 = Mat.eye(3, 3, CvType.CV_32FC1);
		// Estimates left-to-right; match_mask1 gets one row per point pair, nonzero for pairs kept
		// as inliers.
		H_2to1 = Calib3d.findHomography(image2DPointsMat2f_2, image2DPointsMat2f_1, method_findHomography, ransacRatio, match_mask1); //Returns the 3x3 perspective transformation H from source to destination such that  s_i*[x'_i,y'_i,1]'=H*[x_i,y_i,1]'
		// Inlier percentage: 50 inliers out of 54 pairs gives 100*50/54.0 = 92.59; the double
		// height makes the division floating point.
		successPoints_vs2ir = 100 * Core.countNonZero(match_mask1)/ match_mask1.size().height;
		if (Core.countNonZero(match_mask1) > 15 ) {
		}
		System.out.println("'\nH_VS2ir=\n" + H_2to1.dump());	
		System.out.println("Good point matches=" +  Core.countNonZero(match_mask1) + "/" + 
				(int) match_mask1.size().height +  "=" + successPoints_vs2ir +"%");
		
		// With the inversion box ticked, the reverse homography is the matrix inverse of H_2to1,
		// so the two are exactly consistent and successPoints_ir2vs stays 0; otherwise it is
		// estimated on its own from the swapped point sets.
		if (oS.getTabCalibration().chckbxInv.isSelected()){
			this.H_1to2 = Mat.eye(3, 3, CvType.CV_32FC1);
			Core.invert(H_2to1, H_1to2); //Finds the inverse or pseudo-inverse of a matrix.
			System.out.println("\nH_IR2vs like inverse=" + "\n" + this.H_1to2.dump());
		}
		else{
			Mat match_mask2 = new Mat();
			this.H_1to2 = Mat.eye(3, 3, CvType.CV_32FC1);	
			H_1to2 = Calib3d.findHomography(image2DPointsMat2f_1, image2DPointsMat2f_2, method_findHomography, ransacRatio, match_mask2); //Returns the 3x3 perspective transformation H from source to destination such that  s_i*[x'_i,y'_i,1]'=H*[x_i,y_i,1]'
			this.successPoints_ir2vs = 100*Core.countNonZero(match_mask2)/match_mask2.size().height;
			if (Core.countNonZero(match_mask2) > 15 ) {
			}
			System.out.println("\nH_IR2vs direct=" + "\n" + this.H_1to2.dump());	
			System.out.println("Good point matches=" +  Core.countNonZero(match_mask2) + "/" + 
					(int) match_mask2.size().height + "=" + successPoints_ir2vs +"%");
		}

		// Set before errorsComputation, whose applyHomography calls would otherwise refuse to
		// project.
		this.calibrateStereo = true;
		if (computeError){
			int numPointsPerImage=0;
			// Points per block: board area for chessboard data, else the total number of manual
			// points, so all of them fall in one block.
			if(this.boardSize == null){
				numPointsPerImage = this.image2DPointsMat2f_2.height();
			}else{
				numPointsPerImage = (int) (this.boardSize.width*this.boardSize.height);
			}
			
			this.errorsComputation(numPointsPerImage);
		}
		String c = "H_ev2ir=\n" + this.H_2to1.dump() + "\nH_ir2ev=\n" +this.H_1to2.dump()+"\n";
		return c;
	}
	
	public void applyHomography(int whichMatrixH){
		if(calibrateStereo){
			if (whichMatrixH == project_ir2vs){
				// Block size per image; with 9x6 inner corners, image 2 uses points 108 to 161 of
				// the flattened list.
				int tamBloque = (int) (boardSize.height*boardSize.width);

				for(int i=0; i<nUndistortedImagesR.size();i++){
					// Right/IR corners of pair i are projected through H_1to2 and drawn on the
					// left image of the same pair.
					List<Point> ptos = this.imagePointsList_1.subList(i*tamBloque,i*tamBloque+tamBloque);
					MatOfPoint2f image2DPointsMat2f_HxL =  new MatOfPoint2f();
					applyHomography(ptos, image2DPointsMat2f_HxL, whichMatrixH);
					Mat imageWithCorners = nUndistortedImagesL.get(i).clone();
					Calib3d.drawChessboardCorners(imageWithCorners, boardSize, image2DPointsMat2f_HxL, true);
					oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(imageWithCorners), "Left = " + "H_1to2*Right_" + i);
					
				}
				
			}else{
				if(whichMatrixH == project_vs2ir){
					int tamBloque = (int) (boardSize.height*boardSize.width);

					for(int i=0; i<nUndistortedImagesL.size();i++){
						// Mirror case: left/VS corners of pair i go through H_2to1 and are drawn
						// on the right image.
						List<Point> ptos = this.imagePointsList_2.subList(i*tamBloque,i*tamBloque+tamBloque);
						MatOfPoint2f image2DPointsMat2f_HxR =  new MatOfPoint2f();	
						applyHomography(ptos, image2DPointsMat2f_HxR, whichMatrixH);
						Mat imageWithCorners = nUndistortedImagesR.get(i).clone();
						Calib3d.drawChessboardCorners(imageWithCorners, boardSize, image2DPointsMat2f_HxR, true);
						oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(imageWithCorners), "Right= " + "H_2to1*Left_" + i);
					
					}
				}else{
					System.out.println("Wrong whichMatrixH: 1 or 2 !");
				}
			}	
		}
		else{System.out.println("Do first the stereo calibration !");}	
	}
	
	
	/**
	 * Projects points with perspectiveTransform, which divides by the homogeneous coordinate; an
	 * unknown selector leaves projectedPoints untouched.
	 */
	public void applyHomography(MatOfPoint2f sourcePoints, MatOfPoint2f projectedPoints, int whichMatrixH){
		if(calibrateStereo){	
			if (whichMatrixH == project_ir2vs){
				Core.perspectiveTransform(sourcePoints, projectedPoints, this.H_1to2);
			}else{
				if(whichMatrixH == project_vs2ir){
					Core.perspectiveTransform(sourcePoints, projectedPoints, this.H_2to1);
				}else{
					return;
				}
			}	
		}
		else{System.out.println("Do first the stereo calibration !");}	
	}
	
	/**
	 * Wraps a point list into a MatOfPoint2f and delegates to the Mat overload.
	 */
	public void applyHomography(List<Point> sourcePoints, MatOfPoint2f projectedPoints, int whichMatrixH){
		if(calibrateStereo){
			MatOfPoint2f image2DPointsMat2f = new MatOfPoint2f();
			image2DPointsMat2f.fromList(sourcePoints);
			applyHomography(image2DPointsMat2f,projectedPoints, whichMatrixH);	
			
		}
		else{System.out.println("Do first the stereo calibration !");}	
	}
	
	/**
	 * Warps a whole image with the selected homography. When areaPoints is given, it receives the
	 * projected image corners in the order top-left, top-right, bottom-left, bottom-right, showing
	 * where the input lands in the target frame.
	 */
	public void applyHomography(Mat inputImage, Mat projectedImage, MatOfPoint2f areaPoints, int whichMatrixH){	
		if(calibrateStereo){
			List<Point>cornerPoints = new LinkedList<Point>();
			Mat H;
			if (whichMatrixH == project_ir2vs){
				H= this.H_1to2;
			}else{
				if(whichMatrixH == project_vs2ir){
					H= this.H_2to1;
					
				}else{
					return;
				}
			}				
			if (areaPoints != null){
				cornerPoints.add(new Point(0,0));
				cornerPoints.add(new Point(inputImage.size().width,0));
				cornerPoints.add(new Point(0,inputImage.size().height));
				cornerPoints.add(new Point(inputImage.size().width,inputImage.size().height));
			
				applyHomography(cornerPoints, areaPoints, whichMatrixH);
			}
			// The output size is taken from projectedImage, so the caller chooses the canvas by
			// sizing that Mat beforehand.
			Imgproc.warpPerspective(inputImage, projectedImage, H, projectedImage.size()); // Applies the perspective transformation.
			
		}
		else{System.out.println("Do first the stereo calibration !");}	
	}
	
	/**
	 * Click collectors for camera 1 and camera 2, set by the polling threads in
	 * manualHomography_step1 and read in manualHomography_step2.
	 */
	private MouseEvent mouse_1;
	private MouseEvent mouse_2;
	private boolean finishThread=false;
	
	/**
	 * Starts a background thread that attaches a click collector to lbl and polls it every 100 ms,
	 * updating the shared counts and the button icon until finishManualHomograhpy is called. Meant
	 * to be called once per camera, with whichCamera 1 or any other value for camera 2; both
	 * threads share cnt_1, cnt_2 and listsReady.
	 */
	public void manualHomography_step1(JLabel lbl, Mat image, int whichCamera, JButton btnHomograhyManual) {
		//reset control variables
		finishThread = false;
		listsReady = false;
		
		final int whichCam = whichCamera;
		// Each call gets its own collector bound to lbl and a clone of the image.
		final MouseEvent mouse = new MouseEvent(lbl, image.clone());
		
		Runnable r = new Runnable()
		{
			public void run(){
				if(whichCam == 1){
					mouse_1 = mouse;
				}else{
					mouse_2 = mouse;
				}
				
				lbl.addMouseListener(mouse);
				
				while(true) {
					// Checked at the top of every poll, so the listener is removed within about
					// 100 ms after finishManualHomograhpy.
					if (finishThread){
						lbl.removeMouseListener(mouse);
						break;
					}
					int count_step1;
					ImageIcon icon;
					
					// Each thread writes only its own count, but compares it against the other
					// thread's latest value.
					if(whichCam == 1){
					 	   count_step1 = cnt_1  = mouse.getCount();
					}else{
						   count_step1 = cnt_2  = mouse.getCount();
					}
					
					// ready when both images have the same number (more than 3) of clicked points
					if ((count_step1>3)&&(cnt_1==cnt_2)){
						// At least four pairs are needed because a homography has eight degrees of
						// freedom and each point pair gives two equations; equal counts are needed
						// because points are paired by click order.
						listsReady = true;
						icon = new ImageIcon(oS.getTabAnalysis().getPathIcons() + "continue.png");
						btnHomograhyManual.setIcon(new ImageIcon(icon.getImage()));
					}else{
						listsReady = false;
						icon = new ImageIcon(oS.getTabAnalysis().getPathIcons() + "cancel.png");
						// Dividing by 1 keeps the width; a height of -1 makes getScaledInstance
						// preserve the aspect ratio.
						int newWidth=icon.getIconWidth() / 1;
						btnHomograhyManual.setIcon(new ImageIcon(icon.getImage().getScaledInstance(newWidth, -1, Image.SCALE_SMOOTH)));
					}		
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {e.printStackTrace();}
				}
		
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	/**
	 * True once both cameras have the same number (over three) of clicked points, as reported by
	 * the polling threads.
	 */
	public boolean isReadyStep1() {
		return listsReady;
	}
	
	/**
	 * Latest click counts of camera 1 and camera 2, written by the polling threads.
	 */
	private int cnt_1;
	private int cnt_2;
	/**
	 * Signals both polling threads to detach their listeners and stop.
	 */
	public void finishManualHomograhpy() {
		finishThread = true;
	}

	/**
	 * Turns the clicked points into the point sets used by calibrateStereo. Points are paired by
	 * click order; on unequal counts it returns false without changes. Crosses are drawn into
	 * image_1 and image_2 in place before display.
	 */
	public boolean manualHomography_step2(JLabel lbl_1, Mat image_1, JLabel lbl_2,
			Mat image_2, boolean improvePointLocation) {
		List<Point> pointsList_1 = mouse_1.getArrayPoints();
		List<Point> pointsList_2 = mouse_2.getArrayPoints();
		
		if (pointsList_1.size() != pointsList_2.size()){
			System.out.println("Number points must be the same in both images");
			return false;
		}
		System.out.println("Improving points location");
		
		lbl_1.removeMouseListener(mouse_1);
		MatOfPoint2f cornersOfImage_1 = new MatOfPoint2f();
		cornersOfImage_1.fromList(pointsList_1);
		
		// Optional subpixel refinement pulls each click to the nearest corner-like feature within
		// a 5x5 half-window; the image must be single-channel for cornerSubPix.
		if(improvePointLocation){
			Size window_1=new Size(5,5);
			Imgproc.cornerSubPix(image_1, cornersOfImage_1, window_1, new Size(-1,-1), new TermCriteria(TermCriteria.EPS+TermCriteria.MAX_ITER, 30, 0.1));
		}
		// Camera 1 points become set _1, the destination of H_2to1, and camera 2 points become set
		// _2.
		this.image2DPointsMat2f_1  = cornersOfImage_1;
		
		ArrayList<Point> arrayCorners_1 = new ArrayList<Point>(cornersOfImage_1.toList());
		oS.getImageProcessing().drawPointsOnImage(image_1, arrayCorners_1, imageProcessing.blue, imageProcessing.CROSS);
		oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(image_1), lbl_1);
		
		lbl_2.removeMouseListener(mouse_2);
		MatOfPoint2f cornersOfImage_2 = new MatOfPoint2f();
		cornersOfImage_2.fromList(pointsList_2);
		
		if(improvePointLocation){
			Size window_2=new Size(5,5);
			Imgproc.cornerSubPix(image_2, cornersOfImage_2, window_2, new Size(-1,-1), new TermCriteria(TermCriteria.EPS+TermCriteria.MAX_ITER, 30, 0.1));
		}
		this.image2DPointsMat2f_2  = cornersOfImage_2;
		
		ArrayList<Point> arrayCorners_2 = new ArrayList<Point>(cornersOfImage_2.toList());
		oS.getImageProcessing().drawPointsOnImage(image_2, arrayCorners_2, imageProcessing.blue, imageProcessing.CROSS);
		oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(image_2), lbl_2);
		
		System.out.println("calculate homography !");
		boolean computeError = false;
		// listsReady is expected to still be true here, so calibrateStereo takes these manual sets
		// instead of rebuilding them from chessboard corners; it is cleared afterwards so a later
		// call goes back to the chessboard lists.
		this.calibrateStereo(computeError);
		listsReady = false;
		System.out.println("finish calculate homography !");
		return true;
	}

	/**
	 * Shows each surviving pair with 1-based titles; titles follow the position in the pruned
	 * lists, not validPairImages.
	 */
	public void displayValidOriginalImages(){
		System.out.println("Displaying valid original stereo images");
		for (int i=0; i<this.nUndistortedImagesL.size(); i++){
			Mat inputImage_1 = this.nUndistortedImagesL.get(i);
			Mat inputImage_2 = this.nUndistortedImagesR.get(i);		
			
			oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(inputImage_1), "Left stereo Original_"+(i+1));
			oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(inputImage_2), "Right stereo Original_"+(i+1));
		}
	}
	
	/**
	 * For each pair, draws the detected corners in red and the other camera's corners projected
	 * into this image in blue, then appends the results to the given lists, which are not cleared.
	 * The gap between a red and a blue cross is the transfer error for that point.
	 */
	public void drawCornersAndProjectionsOnValidImages(List<Mat> outputImages2, List<Mat> outputImages1){
		Scalar colorSrcPnts = imageProcessing.red;
		Scalar colorProjectedPnts = imageProcessing.blue;
		for (int i=0; i<image2DPointsL.size(); i++){
			Mat cornersOfImageMat2 = image2DPointsL.get(i);
			Mat imageWithCorners2 = this.nUndistortedImagesL.get(i).clone();
			List<Point> ptos2 = new LinkedList<Point>();
			MatOfPoint2f projectedPoints_vs2ir = new MatOfPoint2f();
			MatOfPoint2f imagePointsList_Mat2f_2 = new MatOfPoint2f();
			List<Point> imagePointsList2 = new LinkedList<Point>();
			Converters.Mat_to_vector_Point2f(cornersOfImageMat2, ptos2);
			imagePointsList2.addAll(imagePointsList2.size(), ptos2);
			imagePointsList_Mat2f_2.fromList(imagePointsList2);
			applyHomography(imagePointsList_Mat2f_2,projectedPoints_vs2ir, project_vs2ir);
			
			Mat cornersOfImageMat1 = image2DPointsR.get(i);
			Mat imageWithCorners1 = this.nUndistortedImagesR.get(i).clone();
			List<Point> ptos1 = new LinkedList<Point>();
			MatOfPoint2f projectedPoints_ir2vs = new MatOfPoint2f();
			MatOfPoint2f imagePointsList_Mat2f_1 = new MatOfPoint2f();
			List<Point> imagePointsList1 = new LinkedList<Point>();
			Converters.Mat_to_vector_Point2f(cornersOfImageMat1, ptos1);
			imagePointsList1.addAll(imagePointsList1.size(), ptos1);
			imagePointsList_Mat2f_1.fromList(imagePointsList1);
			applyHomography(imagePointsList_Mat2f_1,projectedPoints_ir2vs, project_ir2vs);
			
			oS.getImageProcessing().drawPointsOnImage(imageWithCorners2, imagePointsList_Mat2f_2, colorSrcPnts, imageProcessing.CROSS);
			oS.getImageProcessing().drawPointsOnImage(imageWithCorners2, projectedPoints_ir2vs, colorProjectedPnts, imageProcessing.CROSS);
			outputImages2.add(imageWithCorners2);
			
			oS.getImageProcessing().drawPointsOnImage(imageWithCorners1, imagePointsList_Mat2f_1, colorSrcPnts, imageProcessing.CROSS);
			oS.getImageProcessing().drawPointsOnImage(imageWithCorners1, projectedPoints_vs2ir, colorProjectedPnts, imageProcessing.CROSS);
			outputImages1.add(imageWithCorners1);
		}
	}

	/**
	 * Draws each pair's detected corners with drawChessboardCorners in connected-pattern style and
	 * shows them in separate windows indexed from 0.
	 */
	public void displayCornersOnValidImages(){
		for (int i=0; i<image2DPointsL.size(); i++){
			Mat cornersOfImageMat = image2DPointsL.get(i);
			Mat imageWithCorners = this.nUndistortedImagesL.get(i).clone();
			List<Point> ptos = new LinkedList<Point>();
			MatOfPoint2f image2DPointsMat2f = new MatOfPoint2f();
			List<Point> imagePointsList = new LinkedList<Point>();
			Converters.Mat_to_vector_Point2f(cornersOfImageMat, ptos);
			imagePointsList.addAll(imagePointsList.size(), ptos);
			image2DPointsMat2f.fromList(imagePointsList);
			Calib3d.drawChessboardCorners(imageWithCorners, boardSize, image2DPointsMat2f, true);
			oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(imageWithCorners), "Left_Corners_"+i);
			
			cornersOfImageMat = image2DPointsR.get(i);
			imageWithCorners = this.nUndistortedImagesR.get(i).clone();
			ptos = new LinkedList<Point>();
			image2DPointsMat2f = new MatOfPoint2f();
			imagePointsList = new LinkedList<Point>();
			Converters.Mat_to_vector_Point2f(cornersOfImageMat, ptos);
			imagePointsList.addAll(imagePointsList.size(), ptos);
			image2DPointsMat2f.fromList(imagePointsList);
			Calib3d.drawChessboardCorners(imageWithCorners, boardSize, image2DPointsMat2f, true);
			oS.getImageIO().displayImage(oS.getImageIO().Mat2BufferedImage(imageWithCorners), "Right_Corners_"+i);
		}
	}
	

	/**
	 * Computes transfer errors in both directions, each residual being the destination points
	 * minus the source points projected through the homography. Pixel errors are Euclidean
	 * residual lengths; normalized errors divide dx and dy by the target image width and height,
	 * then square the length and halve it. Means and standard deviations are kept overall and per
	 * block of numPointsPerImage points, then printed as a table.
	 */
	private void errorsComputation(int numPointsPerImage){
		meanErrorPerImage_vs2ir=new LinkedList<Double>();
		stdDevPerImage_vs2ir=new LinkedList<Double>();
		meanErrorInPixels_Allvs=999.999;
		stdDevInPixels_Allvs = 999.999;
		meanErrorPerImageInPixels_vs=new LinkedList<Double>();
		stdDevPerImageInPixels_vs=new LinkedList<Double>();
		meanErrorPerImage_ir2vs=new LinkedList<Double>();
		stdDevPerImage_ir2vs=new LinkedList<Double>();
		meanErrorInPixels_Allir=999.999;
		stdDevInPixels_Allir = 999.999;
		meanErrorPerImageInPixels_ir=new LinkedList<Double>();
		stdDevPerImageInPixels_ir=new LinkedList<Double>();
		meanErrorPerImage_both=new LinkedList<Double>();
		stdDevPerImage_both=new LinkedList<Double>();
		meanErrorAll_both = 999.999;
		stdDevAll_both = 999.999;
		
		
		int sizeSet=numPointsPerImage;
		
		//= = = = = = = = = = = = = = = = =
		// IST IMAGES
		//= = = = = = = = = = = = = = = = =
		
		MatOfPoint2f projectedPoints_vs2ir =  new MatOfPoint2f();
		applyHomography(image2DPointsMat2f_2, projectedPoints_vs2ir, project_vs2ir);
		// These residuals lie in the right/IR image because H_2to1 maps into it, hence the sizeIR
		// normalization below.
		Core.subtract(image2DPointsMat2f_1, projectedPoints_vs2ir, reprojectionError_vs2ir); //Calculates per-element difference between two arrays.
		
		MatOfPoint2f projectedPoints_ir2vs =  new MatOfPoint2f();
		applyHomography(image2DPointsMat2f_1, projectedPoints_ir2vs, project_ir2vs);
		Core.subtract(image2DPointsMat2f_2, projectedPoints_ir2vs, reprojectionError_ir2vs); //Calculates per-element difference between two arrays.
		
		// ERROR ALL
		List<Mat> auxList1 = new LinkedList<Mat>();
		Mat absProjectionError_vs = new Mat();
		Mat absProjectionErrorInPixels_vs2ir = new Mat();
		MatOfDouble meanErrorAll1 = new MatOfDouble();
		MatOfDouble stdDevAll1 = new MatOfDouble();
		MatOfDouble meanErrorInPixels_All1 = new MatOfDouble();
		MatOfDouble stdDevInPixels_All1 = new MatOfDouble();
		
		// Splits the two-channel residual into dx and dy so that magnitude gives sqrt(dx²+dy²) per
		// point; for dx 6.4 and dy 4.8 pixels that is 8.0.
		Core.split(reprojectionError_vs2ir, auxList1); //substitute for extraction a channel from a 3D matrix !
		Core.magnitude(auxList1.get(0), auxList1.get(1), absProjectionErrorInPixels_vs2ir);
		Core.meanStdDev(absProjectionErrorInPixels_vs2ir, meanErrorInPixels_All1, stdDevInPixels_All1);
		meanErrorInPixels_Allvs = meanErrorInPixels_All1.get(0, 0)[0];
		stdDevInPixels_Allvs = stdDevInPixels_All1.get(0, 0)[0];
		
		Mat auxMat1 = new Mat();
		Mat auxMat2 = new Mat();
		
		// Normalization by the IR image size: in a 640x480 image the residual 6.4, 4.8 becomes
		// 0.01, 0.01, with squared length 0.0002, halved below to 0.0001.
		Core.divide(auxList1.get(0), new Scalar(sizeIR.width), auxMat1, 1.0);
		auxList1.set(0, auxMat1);
		Core.divide(auxList1.get(1), new Scalar(sizeIR.height), auxMat2, 1.0);
		auxList1.set(1, auxMat2); //substitute for extraction a channel from a 3D matrix !
		Core.magnitude(auxList1.get(0), auxList1.get(1), absProjectionError_vs);
		Core.pow(absProjectionError_vs,2 , absProjectionError_vs);
		Core.divide(absProjectionError_vs, new Scalar(2), absProjectionError_vs);
		Core.meanStdDev(absProjectionError_vs, meanErrorAll1, stdDevAll1); //Calculates a mean and standard deviation of array elements.
		
		
		//= = = = = = = = = = = = = = = = =
		// 2ND IMAGES
		//= = = = = = = = = = = = = = = = =
		
		// ERROR ALL
				
		List<Mat> auxList2 = new LinkedList<Mat>();		
		Mat absProjectionError_ir = new Mat();
		Mat absProjectionErrorInPixels_ir = new Mat();
		MatOfDouble meanErrorAll2 = new MatOfDouble();
		MatOfDouble stdDevAll2 = new MatOfDouble();
		MatOfDouble meanErrorInPixels_All2 = new MatOfDouble();
		MatOfDouble stdDevInPixels_All2 = new MatOfDouble();		

		Core.split(reprojectionError_ir2vs, auxList2); //substitute for extraction a channel from a 3D matrix !
		Core.magnitude(auxList2.get(0), auxList2.get(1), absProjectionErrorInPixels_ir);
		Core.meanStdDev(absProjectionErrorInPixels_ir, meanErrorInPixels_All2, stdDevInPixels_All2);
		meanErrorInPixels_Allir = meanErrorInPixels_All2.get(0, 0)[0];
		stdDevInPixels_Allir = stdDevInPixels_All2.get(0, 0)[0];
		
		Mat auxMat3 = new Mat();
		Mat auxMat4 = new Mat();
		
		// Residuals of H_1to2 lie in the left/VS image, so they are normalized by sizeVS.
		Core.divide(auxList2.get(0), new Scalar(sizeVS.width), auxMat3, 1.0);
		auxList2.set(0, auxMat3);
		Core.divide(auxList2.get(1), new Scalar(sizeVS.height), auxMat4, 1.0);
		auxList2.set(1, auxMat4); //substitute for extraction a channel from a 3D matrix !
		Core.magnitude(auxList2.get(0), auxList2.get(1), absProjectionError_ir);
		
		Core.pow(absProjectionError_ir,2 , absProjectionError_ir);
		Core.divide(absProjectionError_ir, new Scalar(2), absProjectionError_ir);
		Core.meanStdDev(absProjectionError_ir, meanErrorAll2, stdDevAll2);
		
		//= = = = = = = = = = = = = = = = =
		//ALL IMAGES AND POINTS
		//= = = = = = = = = = = = = = = = =
		
		Mat absProjectionError_both = new Mat();
		MatOfDouble meanErrorAll3 = new MatOfDouble();
		MatOfDouble stdDevAll3 = new MatOfDouble();
		
		List<Mat> auxListAll = new LinkedList<Mat>();
		auxListAll.add(absProjectionError_vs);
		auxListAll.add(absProjectionError_ir);
		// Stacks both directions' normalized values so that one mean and one deviation cover the
		// symmetric error over all points.
		Core.vconcat(auxListAll, absProjectionError_both);
		Core.meanStdDev(absProjectionError_both, meanErrorAll3, stdDevAll3);
		meanErrorAll_both = meanErrorAll3.get(0, 0)[0];
		stdDevAll_both = stdDevAll3.get(0, 0)[0];

		
		//= = = = = = = = = = = = = = = = =
		//ERRORS PER IMAGE
		//= = = = = = = = = = = = = = = = =
		
		for (int j=0; j<numValidImages; j++){
			// Block j covers rows j*sizeSet up to but excluding (j+1)*sizeSet; with 54 points per
			// image, block 1 is rows 54 to 107. The residual order matches the flattened point
			// order built in calibrateStereo.
			Range rows = new Range(j*sizeSet, j*sizeSet+sizeSet);
			
			//= = = = = = = = = = = =
			// 1ST IMAGEs
			//= = = = = = = = = = = =
			
			MatOfDouble meanImgXY_1 = new MatOfDouble();
			MatOfDouble stdDevImgXY_1 = new MatOfDouble();
			MatOfDouble meanImgXYinPixels_1 = new MatOfDouble();
			MatOfDouble stdDevImgXYinPixels_1 = new MatOfDouble();
			
			Mat submat_1 = absProjectionError_vs.submat(rows, Range.all());
			Mat submatInPixels_1 = absProjectionErrorInPixels_vs2ir.submat(rows, Range.all());
			Core.meanStdDev(submat_1, meanImgXY_1, stdDevImgXY_1);
			
			meanErrorPerImage_vs2ir.add(meanImgXY_1.get(0,0)[0]);
			stdDevPerImage_vs2ir.add(stdDevImgXY_1.get(0,0)[0]);
			Core.meanStdDev(submatInPixels_1, meanImgXYinPixels_1, stdDevImgXYinPixels_1);
			meanErrorPerImageInPixels_vs.add(meanImgXYinPixels_1.get(0,0)[0]);
			stdDevPerImageInPixels_vs.add(stdDevImgXYinPixels_1.get(0,0)[0]);
			
			//= = = = = = = = = = = =
			// 2ND IMAGEs
			//= = = = = = = = = = = =
			
			MatOfDouble meanImgXY_2 = new MatOfDouble();
			MatOfDouble stdDevImgXY_2 = new MatOfDouble();
			MatOfDouble meanImgXYinPixels_2 = new MatOfDouble();
			MatOfDouble stdDevImgXYinPixels_2 = new MatOfDouble();
			
			Mat submat_2 = absProjectionError_ir.submat(rows, Range.all());
			Mat submatInPixels_2 = absProjectionErrorInPixels_ir.submat(rows, Range.all());
			Core.meanStdDev(submat_2, meanImgXY_2, stdDevImgXY_2);
			
			meanErrorPerImage_ir2vs.add(meanImgXY_2.get(0,0)[0]);
			stdDevPerImage_ir2vs.add(stdDevImgXY_2.get(0,0)[0]);
			Core.meanStdDev(submatInPixels_2, meanImgXYinPixels_2, stdDevImgXYinPixels_2);
			meanErrorPerImageInPixels_ir.add(meanImgXYinPixels_2.get(0,0)[0]);
			stdDevPerImageInPixels_ir.add(stdDevImgXYinPixels_2.get(0,0)[0]);
			
			//= = = = = = = = = =
			// BOTH IMAGES
			//= = = = = = = = = =
			
			MatOfDouble meanImgXY_both = new MatOfDouble();
			MatOfDouble stdDevImgXY_both = new MatOfDouble();
			Mat submat_both = new Mat();
			
			List<Mat> auxList3 = new LinkedList<Mat>();
			auxList3.add(submat_1);
			auxList3.add(submat_2);
			// The per-pair symmetric value combines both directions, so it averages 2*sizeSet
			// numbers.
			Core.vconcat(auxList3, submat_both);
			
			Core.meanStdDev(submat_both, meanImgXY_both, stdDevImgXY_both);
			
			meanErrorPerImage_both.add(meanImgXY_both.get(0,0)[0]);
			stdDevPerImage_both.add(stdDevImgXY_both.get(0,0)[0]);
				
		}
		
		
		System.out.print("\n- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n"+ 
				"\t Transfer Error in PIXELS and MSE for Symmetric NORMALIZED Transfer Error values\n" +
				"- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n" +
				"Pair \t|\t\t-\t     IR 2vs IN PIXELS \t-\t\t+\t\t-\t     VS 2ir IN PIXELS  \t-\t\t+\t\t-\t        BOTH-NORMALIZED \n"+
				"____ \t|\t  Mean \t-\t\t|\t  StdDev     \t\t|\t Mean  \t-\t\t|\t StdDev       \t\t|\t Mean  \t-\t\t|\t StdDev  \t-\t");
		
		// Runs one step past the last block to print the overall ALL row; per-block rows are
		// labelled with validPairImages.
		for (int j=0; j<=numValidImages; j++){
			if (j != numValidImages){
			System.out.print("\n"+validPairImages.get(j));			
			System.out.print("\t|\t"+ meanErrorPerImageInPixels_ir.get(j)+"\t|\t"+ stdDevPerImageInPixels_ir.get(j));
			System.out.print("\t|\t"+ meanErrorPerImageInPixels_vs.get(j)+"\t|\t"+ stdDevPerImageInPixels_vs.get(j));
			System.out.print("\t|\t"+ meanErrorPerImage_both.get(j)+"\t|\t"+ stdDevPerImage_both.get(j));
			}
			else{
			System.out.print("\nALL");
			System.out.print("\t+\t"+ meanErrorInPixels_Allir+"\t|\t"+ stdDevInPixels_Allir);
			System.out.print("\t+\t"+ meanErrorInPixels_Allvs+"\t|\t"+ stdDevInPixels_Allvs);
			System.out.print("\t+\t"+ meanErrorAll_both+"\t|\t"+ stdDevAll_both);
			}
		}
		
		System.out.print("\n- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");
	}
	
	/**
	 * Scatter of the raw per-point residuals (dx, dy) for H_2to1; returns null before any
	 * homography is available.
	 */
	public BufferedImage getGraph_ReprojectionErrorsInPixels_vs2ir(){
		BufferedImage graph = null;
		if (!this.calibrateStereo ){ 
			return graph; 
		}
		
		int nImages = this.nUndistortedImagesL.size();
		String title = "Transfer Error in Pixels (vs2ir)";
		graph = oS.getImageProcessing().drawScatterPlot(this.getProjectionError_asList_vs2ir(), nImages, title, this.validPairImages);
		
		return graph;
	}
	
	public BufferedImage getGraph_ReprojectionErrorsInPixels_ir2vs(){
		BufferedImage graph = null;
		if (!this.calibrateStereo ){ 
			return graph; 
		}
		
		int nImages = this.nUndistortedImagesL.size();
		String title = "Transfer Error in Pixels (ir2vs)";
		graph = oS.getImageProcessing().drawScatterPlot(this.getProjectionError_asList_ir2vs(), nImages, title, this.validPairImages);
		
		return graph;
	}
	
	/**
	 * Bar plot of per-pair pixel mean and deviation for both directions, with the overall value
	 * appended as the last bar; uses the lists from the most recent errorsComputation.
	 */
	public BufferedImage getGraph_MeanReprojectionErrorPerImage(){
		BufferedImage graph = null;
		if (!this.calibrateStereo ){ 
			return graph; 
		}
		
		String title = "Mean Symmetric Transfer Error per Image";
		
		List<Double> meanErrors_vs = new LinkedList<Double>();
		List<Double> stdDevErrors_vs = new LinkedList<Double>();
		List<Double> meanErrors_ir = new LinkedList<Double>();
		List<Double> stdDevErrors_ir = new LinkedList<Double>();

		meanErrors_ir.addAll(meanErrorPerImageInPixels_ir);
		meanErrors_ir.add(meanErrorInPixels_Allir);
		stdDevErrors_ir.addAll(stdDevPerImageInPixels_ir);
		stdDevErrors_ir.add(stdDevInPixels_Allir);
		meanErrors_vs.addAll(meanErrorPerImageInPixels_vs);
		meanErrors_vs.add(meanErrorInPixels_Allvs);
		stdDevErrors_vs.addAll(stdDevPerImageInPixels_vs);
		stdDevErrors_vs.add(stdDevInPixels_Allvs);
		
		boolean normalizedValues = false;
		graph = oS.getImageProcessing().drawStatisticalBarPlot(meanErrors_ir,stdDevErrors_ir, meanErrors_vs, stdDevErrors_vs, title, this.validPairImages, normalizedValues);
		
		return graph;
	}
	
	/**
	 * Same layout for the normalized symmetric error, which is why normalizedValues is true and
	 * the second series is null.
	 */
	public BufferedImage getGraph_MeanReprojectionErrorPerImage2(){
		BufferedImage graph = null;
		if (!this.calibrateStereo ){ 
			return graph; 
		}
		
		String title = "Mean Squared Symmetric Transfer Error per Image Pair";
		
		List<Double> meanErrors_both = new LinkedList<Double>();
		meanErrors_both.addAll(meanErrorPerImage_both);
		meanErrors_both.add(meanErrorAll_both);
		List<Double> stdDevErrors_both = new LinkedList<Double>();
		stdDevErrors_both.addAll(stdDevPerImage_both);
		stdDevErrors_both.add(stdDevAll_both);
	
		boolean normalizedValues = true;
		graph = oS.getImageProcessing().drawStatisticalBarPlot(meanErrors_both, stdDevErrors_both, null, null, title, this.validPairImages, normalizedValues);
		
		return graph;
	}
	
	/**
	 * Shows the two scatter plots in one window and the two bar plots in another; each graph is
	 * null while the flag is false.
	 */
	public void displayProjectionErrorGraphs(){
		BufferedImage graph1 = this.getGraph_ReprojectionErrorsInPixels_ir2vs();
		BufferedImage graph2 = this.getGraph_ReprojectionErrorsInPixels_vs2ir();
		BufferedImage graph3 = this.getGraph_MeanReprojectionErrorPerImage();
		BufferedImage graph4 = this.getGraph_MeanReprojectionErrorPerImage2();
		oS.getImageIO().displayImagexN(graph1, graph2, null, null, "Mean Symmetric Transfer Error");
		oS.getImageIO().displayImagexN(graph3, graph4, null, null, "Mean Squared Symmetric Transfer Error");
		
	}

	/**
	 * Returns the stored matrix itself for selector 1 or 2, else null.
	 */
	public Mat getH(int whichMatrixH) {
		if (whichMatrixH == project_ir2vs){
			return this.H_1to2;
		}else{
			if(whichMatrixH == project_vs2ir){
				return this.H_2to1;
			}
		}
		return null;
	}

	/**
	 * Stores H for the selected direction; unknown selectors change nothing. verify then enables
	 * projection once both matrices exist, but never clears the flag.
	 */
	public void setH(Mat H, int whichMatrixH) {
		if (whichMatrixH == project_ir2vs){
			this.H_1to2 = H;
		}else{
			if(whichMatrixH == project_vs2ir){
				this.H_2to1 = H;
			}
		}
		verify();
	}
	
	private void verify(){
		if ((this.H_1to2!=null) && (this.H_2to1!=null)){
			calibrateStereo = true;
		}
	}
	
	/**
	 * Given in squares and stored as inner corners, like the constructors; it only affects later
	 * detection and drawing.
	 */
	public void setBoardsize(Size bSize){
		this.boardSize = new Size(bSize.width-1,bSize.height-1);
	}
	
	/**
	 * Returns the live field; calibrateStereo replaces it with a new Mat, so a reference kept from
	 * before still holds the old residuals.
	 */
	public Mat getReprojectionError_vs2ir() {
		return (this.reprojectionError_vs2ir);
	}
	
	/**
	 * Each Point carries one residual, x being dx and y being dy in pixels, in flattened point
	 * order.
	 */
	public List<Point> getProjectionError_asList_vs2ir() {
		List<Point> list = new LinkedList<Point>();
		Converters.Mat_to_vector_Point2f(this.reprojectionError_vs2ir, list);
		return (list);
	}
	
	public Mat getReprojectionError_ir2vs() {
		return (this.reprojectionError_ir2vs);
	}
	
	public List<Point> getProjectionError_asList_ir2vs() {
		List<Point> list = new LinkedList<Point>();
		Converters.Mat_to_vector_Point2f(this.reprojectionError_ir2vs, list);
		return (list);
	}
	
	
	/**
	 * Inlier percentage, from 0 to 100, of the last left-to-right fit.
	 */
	public double getSuccessPoints_vs2ir(){
		return (this.successPoints_vs2ir);
	}

	/**
	 * Stays 0 when H_1to2 came from inverting H_2to1.
	 */
	public double getSuccessPoints_ir2vs(){
		return (this.successPoints_ir2vs);
	}
	
	public List<Integer> getValidPairImages(){
		return(this.validPairImages);
	}

	/**
	 * The image-list constructors run detection before any setter can be called, so they always
	 * use 30 and 0.1; these setters only matter for later detection.
	 */
	public int getLimItera_SubPix() {
		return limItera_SubPix;
	}

	public void setLimItera_SubPix(int limItera) {
		this.limItera_SubPix = limItera;
	}

	public double getThreshold_SubPix() {
		return threshold_SubPix;
	}

	public void setThreshold_SubPix(double threshold) {
		this.threshold_SubPix = threshold;
	}

	
	/**
	 * Reads the static flag, so it reflects the last reset or calibration by any instance.
	 */
	public boolean getCalibrateStereo(){
		return calibrateStereo;
	}
}
