/*
 * Builds a Swing panel that shows a visible-spectrum (EV) image beside an infrared (IR) image.
 * Each one can be re-rendered, and either image, or a rectangle dragged on it, can be projected
 * onto the other through stereo homographies to form a blended overlay. Each side keeps an
 * original Mat that is fixed after loading and a working Mat rebuilt from it: the EV zoom buttons
 * replay the recorded equalize, border and invert steps, and processing_IR reruns palette,
 * threshold, resize and overlay for IR. Overlays are kept unshifted, re-shifted by the arrow
 * buttons and mixed by fusionImages with the alpha from each side's slider. Images arrive through
 * setImg_EV, setImg_IR or the Demo button, which set isImageEV or isImageIR and then click reset.
 * Until then most controls return at once, and projection also needs a stereo calibrator in the
 * store.
 */
package gui;

import fenvoTra.imageIO;
import fenvoTra.imageProcessing;
import fenvoTra.monoCameraCalibrator_v2;
import fenvoTra.objectsStore;
import fenvoTra.stereoCameraCalibrator;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.opencv.contrib.Contrib;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import rslider.RangeSlider;
import rslider.RangeSliderPanel;

@SuppressWarnings("serial")
public class tabAnalysis_v2 extends JPanel {

	/**
	 * Created with the panel; the image-processing helpers, the display and file calls, and the
	 * camera and stereo calibrators are all reached through it.
	 */
	private objectsStore oS = new objectsStore();

	/**
	 * slider_EV runs from 0 to 10 and sets alphaFusionEV to value/10, while slider_IR sets
	 * alphaFusionIR to 1 − value/10. So the EV slider rests at 0 and the IR slider at 10, both
	 * meaning an alpha of 0.
	 */
	private JSlider slider_EV;
	private JSlider slider_IR;

	/**
	 * Image views inside the scroll panes; the area-selection drag listeners are attached to these
	 * labels and read their icon size to turn pointer positions into image pixels.
	 */
	private JLabel lbl_EV;
	private JLabel lbl_IR;
	private JLabel lblFusionValue_EV;
	private JLabel lblFusionValue_IR;

	private JButton btnArea_EV;
	private MouseListener drawing1_EV;		//click inside the image
	private MouseListener drawing1_IR;		//click inside the image
	private MouseMotionListener drawing2_EV;//drag the mouse inside the image
	private MouseMotionListener drawing2_IR;//drag the mouse inside the image

	/**
	 * Holds the IR threshold range slider, the palette strip label and the palette flip button;
	 * initialize pulls all three out of it and wires them there.
	 */
	private RangeSliderPanel rsPanel;
	private RangeSlider rangeSlider_IR;	
	private JLabel lblPalette;
	/**
	 * Kept as a field because its own listener swaps its icon, disables and re-enables it, and
	 * passes it to the stereo calibrator during manual point picking.
	 */
	private JButton btnHomograhyManual;

	private JButton btnReset_EV;

	private JComboBox<String> listDemos;
	private JComboBox<String> listColors_EV;
	private JComboBox<String> listColors_IR;

	private JButton btnReset_IR;
	private JButton btnZoomIn_EV;
	private JButton btnZoomIn_IR;

	/**
	 * Both are selected in initialize, so the constructor starts fusionMethodIR and fusionMethodEV
	 * at 1.
	 */
	private JCheckBox checkBox_activeFusionIR;
	private JCheckBox checkBox_activeFusionEV;

	/**
	 * Relative to the working directory; the gray palette strip and the manual-homography icons
	 * are loaded through it, while the other icons come from the classpath.
	 */
	private String pathIcons = "./src/resources/";

	//Images.
	private Mat imageIR, imageIR_original;
	/**
	 * imageEV_original is the loaded, possibly undistorted image and is replaced only by a new
	 * load. imageEV is the working copy at the current zoom, with the chosen colour space and
	 * filters, and most EV displays and blends read it.
	 */
	private Mat imageEV, imageEV_original;
	/**
	 * IR image after colour mapping but before thresholding, at original size; thresholding
	 * subtracts a mask from it to produce imageIR.
	 */
	private Mat imageIR_color;
	/**
	 * Single-channel gray form of the original IR image. It feeds the palettes, the threshold mask
	 * and the histogram, is inverted in place by the IR invert button, and is rebuilt from the
	 * original by reset.
	 */
	private Mat imageIR_gray;

	/**
	 * isImageIR and isImageEV become true once an image is loaded and gate most handlers.
	 * isImageFusionIR and isImageFusionEV become true after a projection onto that side and are
	 * cleared by that side's reset.
	 */
	private boolean isImageIR, isImageEV, isImageFusionEV, isImageFusionIR;
	/**
	 * isPaletteInvert follows the flip-palette button and mirrors the threshold range; the
	 * areaSelected flags are raised by the Area buttons and cleared by a projection that uses the
	 * rectangle.
	 */
	private boolean isPaletteInvert, areaSelected_EV, areaSelected_IR; //palette
	/**
	 * Replay record for the EV rebuild. A zoom or colour change starts again from the original,
	 * then reapplies equalization once if this is set, border detection doneBorderDetection times,
	 * and inversion when doneInvertColors is true. It uses that fixed order whatever order the
	 * user clicked them in.
	 */
	private boolean doneEqHistogram_EV; //equalize histogram
	private boolean doneInvertColors = false;
	/**
	 * Set by the IR invert button; it only changes the palette name given to the histogram, by
	 * adding _inv.
	 */
	private boolean isImageInvertIR = false;
	/**
	 * Read when an image is loaded to decide whether to undistort it with the camera calibration;
	 * changing them through the setters does not reprocess images already shown.
	 */
	private boolean applyParametersVS = true, applyParametersIR = false; //cameras
	private boolean improvePointLocation = true; //for point pattern
	/**
	 * Count of EV border-detection clicks since the last reset, replayed as that many passes.
	 */
	private int doneBorderDetection;

	/**
	 * imageFrontNoShift_* is the projection as the projection button computed it and is the base
	 * for every shift. imageFront_* is the shifted, resized copy that fusionImages blends with the
	 * working image.
	 */
	private Mat imageFront_EV, imageFrontNoShift_EV;
	private Mat imageFront_IR, imageFrontNoShift_IR;

	/**
	 * Accumulated overlay offsets. Each arrow click adds or subtracts shiftBase (5, set in the
	 * constructor), so three Up clicks give a vertical offset of 15. Center, reset or a new
	 * projection sets them back to 0.
	 */
	private int shiftVertical_EV, shiftHorizontal_EV, shiftBase_EV;
	private int shiftVertical_IR, shiftHorizontal_IR, shiftBase_IR;

	/**
	 * Blend factors passed to fusionImages, in tenths from 0 to 1 as set by the sliders, and 0
	 * whenever a slider guard rejects a change.
	 */
	private double alphaFusionEV, alphaFusionIR;

	//Variables to select area
	private Point[] areaIR = { new Point(), new Point() };
	/**
	 * Corners of the dragged rectangle in working-image pixels; after every drag event, index 0
	 * holds the smaller x and y and index 1 the larger.
	 */
	private Point[] areaEV = { new Point(), new Point() };
	/**
	 * Drag state per side: 1 means the next drag event starts a new rectangle; the first drag
	 * event raises it to 2 and mouse release sets it back to 1.
	 */
	private int cntIR, cntEV;

	//Variables palettes color
	private Mat colorMap_IR_gray = Highgui.imread(pathIcons+"gray.png", Highgui.CV_LOAD_IMAGE_COLOR);
	/**
	 * Displayed palette strip, recoloured from colorMap_IR_gray by changeColorSpace_IR and
	 * transposed for the histogram.
	 */
	private Mat colorMap_IR = colorMap_IR_gray.clone();

	/**
	 * Threshold mask of the gray IR image, 255 inside the selected range and 0 outside, handed to
	 * drawHistogram; after loading it is all zeros until the first thresholding.
	 */
	private Mat maskHistog;

	/**
	 * Powers of two applied to the original size: EV zoom runs from 1/8 up to 4 and IR zoom from
	 * 1/4 up to 4.
	 */
	private double zoomScale_EV, zoomScale_IR;

	/**
	 * 1 while that side's fusion checkbox is ticked and 2 when it is not; passed to fusionImages
	 * unchanged.
	 */
	private int fusionMethodIR, fusionMethodEV;

	public tabAnalysis_v2() {

		// Counters start at 1 so the first drag on either image begins a new rectangle.
		cntIR = 1; cntEV = 1;

		zoomScale_EV = 1; zoomScale_IR = 1;
		isImageIR = false; isImageEV = false;
		isImageFusionEV = false; isImageFusionIR = false;
		areaSelected_EV = false; areaSelected_IR = false; isPaletteInvert = false; doneEqHistogram_EV = false; doneInvertColors = false; doneBorderDetection = 0;

		shiftBase_EV = 5; shiftVertical_EV = 0; shiftHorizontal_EV = 0;
		shiftBase_IR = 5; shiftVertical_IR = 0; shiftHorizontal_IR = 0;

		// initialize creates the checkboxes, so it has to run before the checks below read them.
		initialize();

		if (checkBox_activeFusionIR.isSelected())
			fusionMethodIR = 1;
		else
			fusionMethodIR = 2;
		if (checkBox_activeFusionEV.isSelected())
			fusionMethodEV = 1;
		else
			fusionMethodEV = 2;

	}

	/**
	 * Creates every control with its listener, then lays out the EV panel, the projection column
	 * and the IR panel with fixed GroupLayout sizes.
	 */
	private void initialize() {

		setBounds(0, 0, 897, 569);

		/**************************************************
		 ****			VISUAL SPECTRUM CAMERA			 ****
		 **************************************************/

		listColors_EV = new JComboBox<String>();
		listColors_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		listColors_EV.addItem("Select Color Space...");
		listColors_EV.addItem("Gray");
		listColors_EV.addItem("BGR");

		// Changing the EV colour space rebuilds the working image through the zoom-in handler;
		// without an image, the choice is forced back to the placeholder entry.
		listColors_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageEV) {
					listColors_EV.setSelectedIndex(0);
					return;
				}

				System.out.println("color space");

				// Halving the scale and clicking zoom in rebuilds imageEV from the original at the
				// same zoom, with the new colour space and the replayed filters. For example, 2
				// becomes 1 and is doubled back to 2; at the cap of 4, it becomes 2 and is doubled
				// back to 4.
				zoomScale_EV = zoomScale_EV/2; btnZoomIn_EV.doClick();

				// Zoom in has already shown the result; this redraws it, blending with the overlay
				// that zoom in has just resized when a projection is present.
				if (!isImageFusionEV){
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);

				} else {
					Mat image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				}
			}
		});

		lbl_EV = new JLabel();
		lbl_EV.setVerticalAlignment(SwingConstants.TOP);
		lbl_EV.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		lbl_EV.setHorizontalAlignment(SwingConstants.LEFT);

		JScrollPane scrollPane_EV = new JScrollPane();
		scrollPane_EV.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane_EV.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane_EV.setBorder(BorderFactory.createTitledBorder("Visual Spectrum"));
		scrollPane_EV.setViewportView(lbl_EV);

		JButton btnZoomOut_EV = new JButton();
		btnZoomOut_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/minus.png")));
		btnZoomOut_EV.setContentAreaFilled(false);
		btnZoomOut_EV.setBorderPainted(false);
		btnZoomOut_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnZoomOut_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Rebuilds from the original instead of shrinking the current image, so repeated
				// zooming does not pile up interpolation loss and each recorded filter is applied
				// the recorded number of times.
				if (!isImageEV) {return;}

				imageEV = imageEV_original.clone();

				// Halves down to 1/8: from 1, clicks give 1/2, 1/4, 1/8 and then stay there.
				if (zoomScale_EV > 1.0/8.0)
					zoomScale_EV = zoomScale_EV / 2;

				// Target size is the original size times the scale, truncated; a 640×480 original
				// at 0.5 becomes 320×240.
				int height = (int) (imageEV_original.height() * zoomScale_EV);
				int width = (int) (imageEV_original.width() * zoomScale_EV);

				// Only its size matters here, because resize takes the output size from
				// destination.size().
				Mat destination = new Mat(height, width, imageEV.type());

				// Must come after the clone above, because for the placeholder entry it leaves
				// imageEV as that clone. It must also come before the resize, so the colour change
				// is made on the full-size original.
				changeColorSpace_EV();

				Imgproc.resize(imageEV, destination, destination.size(), 0, 0, Imgproc.INTER_CUBIC);

				// Equalization uses mode 1 when Gray is selected and mode 2 for any other entry,
				// the same choice the EV equalize button makes.
				if (doneEqHistogram_EV) {
					if (listColors_EV.getSelectedIndex() == 1)	destination = oS.getImageProcessing().eqHistogram(destination, 1);
					else destination = oS.getImageProcessing().eqHistogram(destination, 2);
				}
				// Border detection is repeated once per recorded click, so three clicks are
				// replayed as three passes.
				for (int i = 0; i < doneBorderDetection; i++) {
					destination = oS.getImageProcessing().borderDetection(destination, 2, true);
				}
				if (doneInvertColors) 
					destination = oS.getImageProcessing().invertColors(destination);

				imageEV = destination;

				// With a projection present, the overlay is rebuilt from the unshifted copy with
				// the current offsets and resized to imageEV's height and width, so both inputs to
				// fusionImages match in size.
				if (!isImageFusionEV){
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);

				} else {

					destination = new Mat(height, width, imageFrontNoShift_EV.type());
					imageFront_EV =  oS.getImageProcessing().shiftImage(imageFrontNoShift_EV, shiftVertical_EV, shiftHorizontal_EV);
					Imgproc.resize(imageFront_EV, destination, destination.size(), 0, 0, Imgproc.INTER_CUBIC);
					imageFront_EV = destination.clone();

					Mat image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				}
			}
		});
		btnZoomOut_EV.setToolTipText("minus");

		btnZoomIn_EV = new JButton();
		btnZoomIn_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/plus.png")));
		btnZoomIn_EV.setContentAreaFilled(false);
		btnZoomIn_EV.setBorderPainted(false);
		btnZoomIn_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnZoomIn_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageEV){return;}

				imageEV = imageEV_original.clone();

				// Doubles up to 4: from 1, clicks give 2 and 4, then stay there; the rest is the
				// same rebuild as zoom out, sized from rows and cols.
				if (zoomScale_EV<4) zoomScale_EV = zoomScale_EV*2;

				int height = (int) (imageEV_original.rows() * zoomScale_EV);
				int width = (int) (imageEV_original.cols() * zoomScale_EV);

				Mat destination = new Mat(height, width, imageEV_original.type());

				changeColorSpace_EV();

				Imgproc.resize(imageEV, destination, destination.size(), 0, 0, Imgproc.INTER_CUBIC);

				if (doneEqHistogram_EV) {
					if (listColors_EV.getSelectedIndex() == 1)
						destination = oS.getImageProcessing().eqHistogram(destination, 1);
					else
						destination = oS.getImageProcessing().eqHistogram(destination, 2);
				}

				for (int i = 0; i < doneBorderDetection; i++)
					destination = oS.getImageProcessing().borderDetection(destination, 2, true);

				if (doneInvertColors)
					destination = oS.getImageProcessing().invertColors(destination);

				imageEV = destination;

				if (!isImageFusionEV){
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);

				} else {

					imageFront_EV = oS.getImageProcessing().shiftImage(imageFrontNoShift_EV, shiftVertical_EV, shiftHorizontal_EV);

					destination = new Mat(height, width, imageFrontNoShift_EV.type());
					Imgproc.resize(imageFront_EV, destination, destination.size(), 0, 0, Imgproc.INTER_CUBIC);

					imageFront_EV = destination.clone();

					Mat image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				}					
			}
		});
		btnZoomIn_EV.setToolTipText("plus");

		checkBox_activeFusionEV = new JCheckBox("");
		// Selected before its listener is added.
		checkBox_activeFusionEV.setSelected(true);

		checkBox_activeFusionEV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Nothing to switch until the EV side has both an image and an overlay.
				if (!isImageEV || !isImageFusionEV) {return;} 

				if (checkBox_activeFusionEV.isSelected()){
					fusionMethodEV = 1;
					// setValue fires only when the value changes, so stepping through 4 makes sure
					// the slider listener runs and redraws at alpha 0.5, even if the slider was
					// already at 5.
					slider_EV.setValue(4); slider_EV.setValue(5);// refresh fusion changing slider
				} else {
					// With the box cleared, the view is redrawn with method 2 at the current
					// alpha. If moving the slider to 0 changes it, the listener's guard then fails
					// on the cleared box and sets alpha to 0 and the label to 100%VS.
					fusionMethodEV = 2;
					Mat image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
					slider_EV.setValue(0);
				}
			}
		});
		checkBox_activeFusionEV.setToolTipText("Activate Slider Fusion EV");

		slider_EV = new JSlider();
		slider_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		slider_EV.setMinorTickSpacing(1);
		// Ten steps of 0.1; it starts at 0, which by the formula in the listener means alpha 0 and
		// a 100%VS label.
		slider_EV.setMaximum(10);
		slider_EV.setValue(0);

		slider_EV.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// Without both images, an EV overlay and the ticked box, the slider is pinned to 0
				// and alpha to 0. The pinning can re-enter this listener once, and that call takes
				// the same branch.
				if (!isImageIR || !isImageEV || !isImageFusionEV || !checkBox_activeFusionEV.isSelected()){
					slider_EV.setValue(0);
					alphaFusionEV = 0;
					lblFusionValue_EV.setText(Math.round(100*(1-alphaFusionEV))+"%VS");
					return;
				}

				JSlider slider = (JSlider)e.getSource();
				// Alpha is the position in tenths, and the label shows the remaining share of the
				// visible image; position 3 gives alpha 0.3 and 70%VS.
				alphaFusionEV = slider.getValue()/((double)10);

				slider = (JSlider)e.getSource();
				Mat image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				lblFusionValue_EV.setText(Math.round(100*(1-alphaFusionEV))+"%VS");
			}
		});
		slider_EV.setToolTipText("Fusion factor");

		lblFusionValue_EV = new JLabel("100%VS");
		lblFusionValue_EV.setHorizontalAlignment(SwingConstants.RIGHT);

		btnReset_EV = new JButton();
		btnReset_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Drops the EV overlay and every recorded filter and returns to the original at zoom 1;
		// the loaders call it by doClick after setting isImageEV.
		btnReset_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageEV) {return;}

				isImageFusionEV = false;

				// The combo and slider changes can set off their own listeners; the clone and
				// display at the end replace whatever those draw, so the result is the plain
				// original.
				listColors_EV.setSelectedIndex(0);
				slider_EV.setValue(0);
				lblFusionValue_EV.setText("100%VS");
				shiftVertical_EV = 0;
				shiftHorizontal_EV = 0;
				zoomScale_EV = 1;
				doneEqHistogram_EV = false;
				doneInvertColors = false;
				doneBorderDetection = 0;

				imageEV = imageEV_original.clone();
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);
			}
		});
		btnReset_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/reset.png")));
		btnReset_EV.setToolTipText("Reset");

		JButton btnSave_EV = new JButton();
		btnSave_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/save_as.png")));
		btnSave_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnSave_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageEV){return;}

				Mat image;

				// The zoom is saved, the scale set to 0.5 and zoom in clicked, which rebuilds
				// imageEV at scale 1 with all filters and the current offsets.
				double zoom = zoomScale_EV; 
				zoomScale_EV = 0.5;	btnZoomIn_EV.doClick(); //zoom in doubles it back to 1
				if (!isImageFusionEV){
					image = imageEV;
				} else {
					image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				}

				// Passes true, as the Demo loader does for visible images; the IR save and IR demo
				// images pass false.
				oS.getImageIO().showImgPanel(oS.getImageIO().Mat2BufferedImage(image), true, null);

				// Halving the saved zoom before the click lets zoom in double it back; a saved 2
				// becomes 1 and the click restores 2.
				zoomScale_EV = zoom/2;
				btnZoomIn_EV.doClick();

			}
		});
		btnSave_EV.setToolTipText("Save VS");

		btnArea_EV = new JButton();
		btnArea_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/area.png")));
		btnArea_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnArea_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageEV){return;}

				// The listeners stay attached until a projection with a large enough area removes
				// them; removed first so that a second click does not attach them twice.
				areaSelected_EV = true;
				lbl_EV.removeMouseMotionListener(drawing2_EV);
				lbl_EV.removeMouseListener(drawing1_EV);
				lbl_EV.addMouseMotionListener(drawing2_EV);
				lbl_EV.addMouseListener(drawing1_EV);

			}
		});
		btnArea_EV.setToolTipText("Select Area");

		// Only mouse release matters: it sets cntEV back to 1, so the next drag starts a fresh
		// rectangle instead of extending the last one.
		drawing1_EV = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent arg0) {
				cntEV = 1;			
			}

			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseExited(MouseEvent arg0) {}
			@Override
			public void mouseEntered(MouseEvent arg0) {}
			@Override
			public void mouseClicked(MouseEvent arg0) {}
		};

		// start and the two ratios live in the listener, so they persist across the events of one
		// drag and are refreshed when a new drag begins.
		drawing2_EV = new MouseMotionListener() {

			java.awt.Point start = new java.awt.Point();
			Double scaleHeight=1.0, scaleWidth=1.0;

			@Override
			public void mouseMoved(MouseEvent arg0) {}

			@Override
			public void mouseDragged(MouseEvent e) {	

				Mat imageRectangle = new Mat();

				// The first drag event, not the press, fixes the start corner, so the rectangle
				// begins where the pointer was at the first reported motion.
				if (cntEV==1){ //first click

					cntEV+=1;

					start = e.getPoint();

					// Ratio of image pixels to shown pixels, taken once per drag. The shown
					// picture sits at the label's top-left corner; the label itself may be
					// stretched to fill the view, so its own size is not used.
					scaleHeight = (double)imageEV.height()/lbl_EV.getIcon().getIconHeight();
					scaleWidth = (double)imageEV.width()/lbl_EV.getIcon().getIconWidth();

					//Image properties
					System.out.println("start: "+start);

					//Get real position in image (without consider label properties to view image)
					start.x = (int)(start.getX()*scaleWidth);
					start.y = (int)(start.getY()*scaleHeight);

				}

				// The pointer is scaled by the same ratios as the start; with a 1280-pixel-wide
				// image shown 640 wide, x 150 becomes 300. Clamping lets the corner equal the
				// width or height, which submat accepts as an exclusive end.
				java.awt.Point end =  e.getPoint();				

				//Get real position in image (without consider label properties to view image)
				end.x = (int)(end.getX()*scaleWidth);
				end.y = (int)(end.getY()*scaleHeight);

				//Clamp to image limits
				if (end.x>imageEV.width())
					end.x = imageEV.width();
				else if (end.x<0)
					end.x = 0;

				if (end.y>imageEV.height())
					end.y = imageEV.height();
				else if (end.y<0)
					end.y = 0;

				//Drawing first and last point of selected area
				Mat image;
				// When an overlay exists, the rectangle is drawn on a fresh blended frame, so the
				// overlay stays visible while selecting.
				if (!isImageFusionEV){
					image = imageEV;
				} else {
					image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				}

				// Stored in drag order for drawing; the reordering below turns them into usable
				// submat bounds.
				areaEV[0] = new Point(start.getX(),start.getY());
				areaEV[1] = new Point(end.getX(),end.getY());	

				imageRectangle = oS.getImageProcessing().drawRectangleOnImage(image,areaEV[0],areaEV[1],imageProcessing.green);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageRectangle),lbl_EV, 456);

				//Store points so that areaEV[0] is left-up and areaEV[1] is right-down
				//x positions
				if (areaEV[0].x>areaEV[1].x){
					Point pAux = areaEV[0]; 
					areaEV[0] = areaEV[1];
					areaEV[1] = pAux;
				}

				//y positions
				if (areaEV[0].y>areaEV[1].y){

					// Worked case: start (300, 50), end (100, 200). The x swap gives (100, 200)
					// and (300, 50); since 200 > 50, the points are rebuilt from minima and maxima
					// as (100, 50) and (300, 200).
					Point pAux1= new Point(),pAux2= new Point();

					if (Integer.compare((int)areaEV[0].x ,(int)areaEV[1].x)>0 ){
						pAux1.x = areaEV[1].x;
						pAux2.x = areaEV[0].x;		
					} else {
						pAux1.x = areaEV[0].x;
						pAux2.x = areaEV[1].x;
					}
					if (Integer.compare((int)areaEV[0].y , (int)areaEV[1].y )>0){
						pAux1.y = areaEV[1].y;
						pAux2.y = areaEV[0].y;		
					} else {
						pAux1.y = areaEV[0].y;
						pAux2.y = areaEV[1].y;
					}
					areaEV[0] = pAux1;
					areaEV[1] = pAux2;

				}	

			}
		};

		JButton btnEqHist_EV = new JButton();
		btnEqHist_EV.setMargin(new Insets(2, 4, 2, 4));
		btnEqHist_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Equalizes the current working image and records the step so a later zoom or colour
		// rebuild repeats it; further clicks equalize again now but are replayed only once.
		btnEqHist_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageEV) {return;}

				Mat image;

				if (listColors_EV.getSelectedIndex() == 1)
					imageEV = oS.getImageProcessing().eqHistogram(imageEV, 1); 			
				else 
					imageEV = oS.getImageProcessing().eqHistogram(imageEV, 2); 			

				if (!isImageFusionEV){
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);

				} else {
					image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				}

				doneEqHistogram_EV = true;	
			}
		});
		btnEqHist_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/eqHistogram.png")));
		btnEqHist_EV.setToolTipText("Histogram Equalization");

		JButton btnInvertColor_EV = new JButton();

		// Inverts the working image now and toggles the record, so an even number of clicks is
		// replayed as no inversion.
		btnInvertColor_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageEV) {return;}

				imageEV = oS.getImageProcessing().invertColors(imageEV);

				Mat image;
				if (!isImageFusionEV){
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);
				} else {
					image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				}

				doneInvertColors = !doneInvertColors;
			}
		});
		btnInvertColor_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/invertColors.png")));
		btnInvertColor_EV.setToolTipText("Invert Colors");

		JButton btnBordes_EV = new JButton("");
		btnBordes_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Applies one border-detection pass now and counts it, so a rebuild applies the same
		// number of passes.
		btnBordes_EV.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {

				if (!isImageEV) {return;}

				imageEV = oS.getImageProcessing().borderDetection(imageEV, 2, true);

				Mat image;
				if (!isImageFusionEV){
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV), lbl_EV, 456);
				} else {
					image = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_EV, 456);
				}

				doneBorderDetection++;
			}
		});
		btnBordes_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/detectBorders.png")));
		btnBordes_EV.setToolTipText("Detect Borders");

		JButton btnBorder2 = new JButton("brr");
		btnBorder2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageEV) {return;}

				// Its result is not recorded in any replay flag, so a zoom or colour rebuild
				// drops it.
				Mat image = imageEV.clone();
				// Works on a copy: 8-bit conversion, gray equalization with mode 1, then an edge
				// map with the boolean set to false.
				image.convertTo(image, CvType.CV_8U);

				image = oS.getImageProcessing().eqHistogram(image, 1); 			

				Mat borders = oS.getImageProcessing().borderDetection(image, 2, false);

				// 255 minus the edge map, thresholded above 0.5 to 1 or 0, gives a multiplier that
				// is 0 only where the edge value was 255 (255 − 255 = 0) and 1 where it was 254 or
				// less. Multiplying by it blacks out those edge pixels in imageEV.
				Mat aux = new Mat(borders.size(), borders.type(),new Scalar(255,255,255));
				Core.subtract(aux, borders, borders);
				Imgproc.threshold(borders, borders, 0.5, 1, Imgproc.THRESH_BINARY);
				Core.multiply(imageEV, borders, imageEV);

				// Shown without the overlay, even when one exists.
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 456);
			}
		});

		JButton btnUp_EV = new JButton();
		btnUp_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_up.png")));
		btnUp_EV.setBorderPainted(false);
		btnUp_EV.setContentAreaFilled(false);
		btnUp_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnUp_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Acts only when an EV overlay exists; the overlay is re-derived from the
				// unshifted copy with the new offset, so repeated clicks do not stack shifts of
				// already shifted images.
				if (!isImageFusionEV) {return;}

				Mat imageFusion = new Mat(imageEV.size(),imageEV.type());

				// Up adds shiftBase_EV to the vertical offset and Down subtracts it; Left adds to
				// the horizontal offset and Right subtracts.
				shiftVertical_EV += shiftBase_EV;

				imageFront_EV = oS.getImageProcessing().shiftImage(imageFrontNoShift_EV, shiftVertical_EV, shiftHorizontal_EV);	
				imageFusion = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageFusion), lbl_EV, 456);
			}
		});
		btnUp_EV.setToolTipText("Up");

		JButton btnDown_EV = new JButton();
		btnDown_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_down.png")));
		btnDown_EV.setBorderPainted(false);
		btnDown_EV.setContentAreaFilled(false);
		btnDown_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnDown_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionEV) {return;}

				Mat imageFusion = new Mat(imageEV.size(),imageEV.type());

				shiftVertical_EV -= shiftBase_EV;

				imageFront_EV =  oS.getImageProcessing().shiftImage(imageFrontNoShift_EV, shiftVertical_EV, shiftHorizontal_EV);	
				imageFusion = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageFusion), lbl_EV, 456);				
			}
		});
		btnDown_EV.setToolTipText("Down");

		JButton btnLeft_EV = new JButton();
		btnLeft_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_left.png")));
		btnLeft_EV.setBorderPainted(false);
		btnLeft_EV.setContentAreaFilled(false);
		btnLeft_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnLeft_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionEV) {return;}

				Mat imageFusion = new Mat(imageEV.size(),imageEV.type());

				shiftHorizontal_EV += shiftBase_EV;	

				imageFront_EV =  oS.getImageProcessing().shiftImage(imageFrontNoShift_EV, shiftVertical_EV, shiftHorizontal_EV);	
				imageFusion = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageFusion), lbl_EV, 456);
			}
		});

		btnLeft_EV.setToolTipText("Left");

		JButton btnRight_EV = new JButton();
		btnRight_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_right.png")));
		btnRight_EV.setBorderPainted(false);
		btnRight_EV.setContentAreaFilled(false);
		btnRight_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnRight_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionEV) {return;}

				Mat imageFusion = new Mat(imageEV.size(),imageEV.type());

				shiftHorizontal_EV -= shiftBase_EV;

				imageFront_EV =  oS.getImageProcessing().shiftImage(imageFrontNoShift_EV, shiftVertical_EV, shiftHorizontal_EV);	
				imageFusion = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);				
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageFusion), lbl_EV, 456);
			}
		});

		btnRight_EV.setToolTipText("Right");

		JButton btnCenter_EV = new JButton();
		btnCenter_EV.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/center.png")));
		btnCenter_EV.setBorderPainted(false);
		btnCenter_EV.setContentAreaFilled(false);
		btnCenter_EV.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnCenter_EV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionEV) {return;}
				if (!isImageFusionEV) {return;}

				Mat imageFusion = new Mat(imageEV.size(), imageEV.type());

				// Clears both EV offsets and takes the overlay straight from the unshifted copy
				// before redrawing.
				imageFront_EV = imageFrontNoShift_EV.clone();
				shiftVertical_EV = 0;
				shiftHorizontal_EV = 0;

				imageFusion = oS.getImageProcessing().fusionImages(imageEV, imageFront_EV, alphaFusionEV, fusionMethodEV);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageFusion), lbl_EV, 456);
			}
		});		
		btnCenter_EV.setToolTipText("return");

		/**************************************************
		 ****					INFRARED CAMERA			 ****
		 **************************************************/

		listColors_IR = new JComboBox<String>();	
		listColors_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		listColors_IR.addItem("Select Palette...");
		listColors_IR.addItem("Gray");
		listColors_IR.addItem("Rainbow");
		listColors_IR.addItem("Iron");
		listColors_IR.addItem("Cool");
		listColors_IR.addItem("Hot");

		// Recolours through processing_IR, then refreshes the palette strip in the range panel
		// with the colour map that run produced.
		listColors_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageIR){
					listColors_IR.setSelectedIndex(0);
					return;
				}

				processing_IR();

				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(colorMap_IR), lblPalette, 1);
			}
		});

		JScrollPane scrollPane_IR = new JScrollPane();
		scrollPane_IR.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane_IR.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane_IR.setBorder(BorderFactory.createTitledBorder("Infrared"));

		// Built with 0, 255, 0, 255; thresholdingImageIR reads the thumb positions directly as
		// gray levels from 0 to 255.
		rsPanel = new RangeSliderPanel("Range",0,255,0,255);

		rsPanel.getBtnInvertPalette().setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/split.png")));

		rsPanel.getRangeSlider().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		rsPanel.getBtnInvertPalette().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		rangeSlider_IR = rsPanel.getRangeSlider();

		rangeSlider_IR.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {

				// The labels show limMin plus position × deltaRange / deltaSlider, so when the two
				// deltas are equal, a thumb at 100 shows 100; thresholding itself uses the raw
				// positions.
				double maxNewValue = rsPanel.getlimMin() + ((double)rangeSlider_IR.getUpperValue())*rsPanel.getDeltaRange()/rsPanel.getDeltaSlider();
				double minNewValue = rsPanel.getlimMin() + ((double)rangeSlider_IR.getValue())*rsPanel.getDeltaRange()/rsPanel.getDeltaSlider();

				rsPanel.updateLabels((int)minNewValue,(int)maxNewValue);

				// The labels update even without an image; the processing needs one.
				if (!isImageIR)
					return;

				processing_IR();

				if (!isImageFusionIR) {
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageIR), lbl_IR, 456);
				} else {
					Mat image = oS.getImageProcessing().fusionImages(imageIR, imageFront_IR, alphaFusionIR, fusionMethodIR);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_IR, 456);
				}
			}
		});
		rangeSlider_IR.setToolTipText("Thresholding");

		lblPalette = rsPanel.getPalette();
		// Shows the gray strip before any image is loaded.
		oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(colorMap_IR_gray), lblPalette, 1);

		JButton btnInvertPalette = rsPanel.getBtnInvertPalette();

		btnInvertPalette.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Flip colorMap_IR (label view) and colorMap_IR_gray (histogram considerations) both. 
				Core.flip(colorMap_IR, colorMap_IR, 0);
				Core.flip(colorMap_IR_gray, colorMap_IR_gray, 0);

				// Toggled between the two flips and the rebuild, so thresholdingImageIR sees the
				// new orientation and mirrors its range.
				isPaletteInvert = !isPaletteInvert;					

				// Display palette 
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(colorMap_IR), lblPalette, 1);

				// Refresh
				processing_IR();
			}
		});
		btnInvertPalette.setToolTipText("Flip palette");

		lbl_IR = new JLabel();
		lbl_IR.setVerticalAlignment(SwingConstants.TOP);
		lbl_IR.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		lbl_IR.setHorizontalAlignment(SwingConstants.LEFT);
		scrollPane_IR.setViewportView(lbl_IR);

		JButton btnZoomOut_IR = new JButton();
		btnZoomOut_IR.setContentAreaFilled(false);
		btnZoomOut_IR.setBorderPainted(false);
		btnZoomOut_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnZoomOut_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageIR){return;}

				// Halves down to 1/4 (1, 1/2, 1/4), a higher floor than the EV side, then reruns
				// the whole IR pipeline at the new size.
				if (zoomScale_IR>1.0/4.0)
					zoomScale_IR = zoomScale_IR / 2; 

				processing_IR();
			}
		});
		btnZoomOut_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/minus.png")));
		btnZoomOut_IR.setToolTipText("minus");

		btnZoomIn_IR = new JButton();
		btnZoomIn_IR.setContentAreaFilled(false);
		btnZoomIn_IR.setBorderPainted(false);
		btnZoomIn_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnZoomIn_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!isImageIR){return;}

				// Doubles up to 4 and reruns the IR pipeline.
				if (zoomScale_IR<4)
					zoomScale_IR = zoomScale_IR * 2;

				processing_IR();
			}
		});
		btnZoomIn_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/plus.png")));
		btnZoomIn_IR.setToolTipText("plus");

		checkBox_activeFusionIR = new JCheckBox("");

		checkBox_activeFusionIR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageIR || !isImageFusionIR) {return;} 

				// Ticked: method 1, and the step from 4 to 5 forces the slider listener to redraw
				// at alpha 0.5 (1 − 5/10).
				if (checkBox_activeFusionIR.isSelected()){
					fusionMethodIR = 1;
					slider_IR.setValue(4); slider_IR.setValue(5);// refresh fusion changing slider
				} else {
					// Cleared: redraw with method 2 at the current alpha, then send the slider to
					// its rest position of 10; if that moves it, the listener's guard fails and
					// alpha becomes 0.
					fusionMethodIR = 2;
					Mat image = oS.getImageProcessing().fusionImages(imageIR, imageFront_IR, alphaFusionIR, fusionMethodIR);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_IR, 456);
					slider_IR.setValue(10);
				}	                     
			}
		});
		checkBox_activeFusionIR.setSelected(true);
		checkBox_activeFusionIR.setToolTipText("Activate Slider Fusion IR");

		slider_IR = new JSlider();
		slider_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		slider_IR.setMinorTickSpacing(1);
		slider_IR.setMaximum(10);
		// Starts at 10, the rest position: alpha 1 − 10/10 = 0 and a 100%IR label.
		slider_IR.setValue(10);

		slider_IR.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

				// Same guard as the EV slider, but pinned at 10, which means alpha 0 on this side.
				if (!isImageEV || !isImageIR || !isImageFusionIR || !checkBox_activeFusionIR.isSelected()){
					slider_IR.setValue(10);
					alphaFusionIR = 0;
					lblFusionValue_IR.setText(Math.round(100*(1-alphaFusionIR))+"%IR");
					return;
				}

				JSlider slider = (JSlider)e.getSource();
				// Position 3 gives alpha 0.7 and the label 30%IR, so the label shows the position
				// times ten.
				alphaFusionIR = 1 - slider.getValue()/((double)10);

				slider = (JSlider)e.getSource();			
				Mat image = oS.getImageProcessing().fusionImages(imageIR, imageFront_IR, alphaFusionIR, fusionMethodIR);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_IR, 456);
				lblFusionValue_IR.setText(Math.round(100*(1-alphaFusionIR))+"%IR");
			}
		});
		slider_IR.setToolTipText("Fusion factor");

		lblFusionValue_IR = new JLabel("100%IR");
		lblFusionValue_IR.setHorizontalAlignment(SwingConstants.RIGHT);

		btnReset_IR = new JButton();
		btnReset_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Drops the IR overlay, offsets, zoom and inversion state, rebuilds the gray image from
		// the original, and shows the original with the gray palette. The loaders click it after
		// setting isImageIR and preparing imageIR_gray.
		btnReset_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!isImageIR) {return;}

				isImageFusionIR = false;

				// Choosing Gray and moving the range thumbs can fire their listeners, which run
				// processing_IR; the clones below then replace that output with the unprocessed
				// original.
				listColors_IR.setSelectedIndex(1);
				slider_IR.setValue(100);
				rangeSlider_IR.setUpperValue(255);
				rangeSlider_IR.setValue(0); //para llamar a eventos
				lblFusionValue_IR.setText("100%IR");
				shiftVertical_IR = 0;
				shiftHorizontal_IR = 0;
				zoomScale_IR = 1;
				isImageInvertIR = false;

				rsPanel.getRangeSlider().setValue(0);
				rsPanel.getRangeSlider().setUpperValue(255);

				imageIR = imageIR_original.clone();
				// Rebuilt from the original, which undoes any in-place inversion made by the
				// invert button.
				imageIR_gray = oS.getImageProcessing().getGrayImage(imageIR_original);

				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageIR), lbl_IR, 456);
				colorMap_IR = colorMap_IR_gray.clone();
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(colorMap_IR_gray), lblPalette, 1);
			}
		});
		btnReset_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/reset.png")));
		btnReset_IR.setToolTipText("Reset");

		JButton btnSave_IR = new JButton();
		btnSave_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Reruns the IR pipeline at zoom 1 and passes that full-size image, blended when an
		// overlay exists, to showImgPanel. It then restores the saved zoom and reruns the
		// pipeline.
		btnSave_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!isImageIR){return;}

				double zoom = zoomScale_IR; 
				zoomScale_IR = 1;
				processing_IR();

				Mat image;
				if (!isImageFusionIR){
					image = imageIR;
				}else {
					image = oS.getImageProcessing().fusionImages(imageIR, imageFront_IR, alphaFusionIR, fusionMethodIR);
				}

				oS.getImageIO().showImgPanel(oS.getImageIO().Mat2BufferedImage(image), false, null);

				zoomScale_IR = zoom;
				processing_IR();

			}
		});
		btnSave_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/save_as.png")));
		btnSave_IR.setToolTipText("Save IR");

		JButton btnArea_IR = new JButton();
		btnArea_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnArea_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!isImageIR){return;}

				// Arms IR selection the same way as EV: the listeners are removed before being
				// added, so repeated clicks do not register them twice. They stay until a
				// projection with a large enough area removes them.
				areaSelected_IR = true;
				lbl_IR.removeMouseMotionListener(drawing2_IR);
				lbl_IR.removeMouseListener(drawing1_IR);
				lbl_IR.addMouseMotionListener(drawing2_IR);
				lbl_IR.addMouseListener(drawing1_IR);

			}
		});
		btnArea_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/area.png")));
		btnArea_IR.setToolTipText("Select Area");

		// Release resets cntIR, so the next drag starts a new rectangle.
		drawing1_IR = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent arg0) {
				cntIR = 1;			
			}

			@Override
			public void mousePressed(MouseEvent arg0) {}
			@Override
			public void mouseExited(MouseEvent arg0) {}
			@Override
			public void mouseEntered(MouseEvent arg0) {}
			@Override
			public void mouseClicked(MouseEvent arg0) {}
		};

		// Same conversion, clamping, drawing and corner ordering as drawing2_EV, applied to
		// imageIR and lbl_IR.
		drawing2_IR = new MouseMotionListener() {

			java.awt.Point start = new java.awt.Point();
			Double scaleHeight=1.0, scaleWidth=1.0;

			@Override
			public void mouseMoved(MouseEvent arg0) {
			}

			@Override
			public void mouseDragged(MouseEvent e) {	

				Mat imageRectangle = new Mat();

				if (cntIR==1){ //first click

					cntIR+=1;

					start = e.getPoint();

					// Same shown-to-image ratio as the EV selection, taken once per drag.
					scaleHeight = (double)imageIR.height()/lbl_IR.getIcon().getIconHeight();
					scaleWidth = (double)imageIR.width()/lbl_IR.getIcon().getIconWidth();

					//Image properties
					System.out.println("start: "+start);

					//Get real position in image (without consider label properties to view image)
					start.x = (int)(start.getX()*scaleWidth);
					start.y = (int)(start.getY()*scaleHeight);
				}

				// Pointer scaled to image pixels and clamped to the range from 0 up to the IR
				// image's width and height.
				java.awt.Point end =  e.getPoint();				

				//Get real position in image (without consider label properties to view image)
				end.x = (int)(end.getX()*scaleWidth);
				end.y = (int)(end.getY()*scaleHeight);

				//Clamp to image limits
				if (end.x>imageIR.width())
					end.x = imageIR.width();
				else if (end.x<0)
					end.x = 0;

				if (end.y>imageIR.height())
					end.y = imageIR.height();
				else if (end.y<0)
					end.y = 0;

				//Drawing first and last point of selected area
				Mat image;
				if (!isImageFusionIR){
					image = imageIR;
				} else {
					image = oS.getImageProcessing().fusionImages(imageIR, imageFront_IR, alphaFusionIR, fusionMethodIR);
				}

				areaIR[0] = new Point(start.getX(),start.getY());
				areaIR[1] = new Point(end.getX(),end.getY());	

				imageRectangle = oS.getImageProcessing().drawRectangleOnImage(image,areaIR[0],areaIR[1],imageProcessing.green);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageRectangle),lbl_IR, 456);

				//Store points so that areaIR[0] is left-up and areaIR[1] is right-down
				//x positions
				if (areaIR[0].x>areaIR[1].x){
					Point pAux = areaIR[0]; 
					areaIR[0] = areaIR[1];
					areaIR[1] = pAux;
				}

				//y positions
				if (areaIR[0].y>areaIR[1].y){

					// Rebuilds the corners from minima and maxima; (100, 200) and (300, 50) become
					// (100, 50) and (300, 200).
					Point pAux1= new Point(),pAux2= new Point();

					if (Integer.compare((int)areaIR[0].x ,(int)areaIR[1].x)>0 ){
						pAux1.x = areaIR[1].x;
						pAux2.x = areaIR[0].x;		
					} else {
						pAux1.x = areaIR[0].x;
						pAux2.x = areaIR[1].x;
					}
					if (Integer.compare((int)areaIR[0].y , (int)areaIR[1].y )>0){
						pAux1.y = areaIR[1].y;
						pAux2.y = areaIR[0].y;		
					} else {
						pAux1.y = areaIR[0].y;
						pAux2.y = areaIR[1].y;
					}
					areaIR[0] = pAux1;
					areaIR[1] = pAux2;
				}
			}
		};

		JButton btnInvertColor_IR = new JButton();

		// Inverts the gray source in place, then clicks the flip-palette button. That click flips
		// both palette strips, toggles isPaletteInvert and reruns processing_IR, so image, palette
		// and threshold range change together.
		btnInvertColor_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageIR) {return;}

				imageIR_gray = oS.getImageProcessing().invertColors(imageIR_gray);

				btnInvertPalette.doClick();

				// Read only for the histogram palette name.
				isImageInvertIR = !isImageInvertIR;
			}
		});
		btnInvertColor_IR.setToolTipText("Invert Colors");
		btnInvertColor_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/invertColors.png")));

		JButton btnHistogram_IR = new JButton();
		btnHistogram_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/histogram.png")));
		btnHistogram_IR.setToolTipText("Histogram");

		// Builds a palette and a name for the histogram from the displayed strip and the chosen
		// entry, then hands them to drawHistogram with the working image, the gray image and the
		// threshold mask.
		btnHistogram_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageIR){return;}

				//Transpose colorMap and flip if palette invert is false
				// The palette strip is transposed and, unless the palette is inverted, mirrored
				// with flip code 1, which reverses the columns.
				Mat colorPalette = colorMap_IR.t();

				if (!isPaletteInvert)
					Core.flip(colorPalette, colorPalette, 1);

				String namePalette = "";
				// Entries 0 (the placeholder) and 1 both count as Gray; the default branch returns
				// without drawing.
				int selection = listColors_IR.getSelectedIndex();
				switch (selection) {
				case 0:
				case 1: namePalette = "Gray"; break;
				case 2: namePalette = "Rainbow"; break;
				case 3: namePalette = "Iron"; break;
				case 4: namePalette = "Cool"; break;
				case 5: namePalette = "Hot"; break;
				default: return;
				}

				if (isImageInvertIR){ namePalette+="_inv"; }

				// imageIR is at the current zoom, while imageIR_gray and maskHistog are at
				// original size.
				oS.getImageProcessing().drawHistogram(imageIR,imageIR_gray,maskHistog,colorPalette,namePalette);

			}
		});

		JButton btnUp_IR = new JButton();
		btnUp_IR.setContentAreaFilled(false);
		btnUp_IR.setBorderPainted(false);
		btnUp_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Each IR arrow only changes the offset; processing_IR re-derives the overlay from the
		// unshifted copy, shifts it and resizes it to the current zoom.
		btnUp_IR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionIR) {return;}

				shiftVertical_IR += shiftBase_IR;
				processing_IR();
			}
		});

		btnUp_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_up.png")));
		btnUp_IR.setToolTipText("Up");

		JButton btnDown_IR = new JButton();
		btnDown_IR.setContentAreaFilled(false);
		btnDown_IR.setBorderPainted(false);
		btnDown_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnDown_IR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionIR) {return;}

				shiftVertical_IR -= shiftBase_IR;			
				processing_IR();

			}
		});

		btnDown_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_down.png")));
		btnDown_IR.setToolTipText("Down");

		JButton btnLeft_IR = new JButton();
		btnLeft_IR.setContentAreaFilled(false);
		btnLeft_IR.setBorderPainted(false);
		btnLeft_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnLeft_IR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionIR) {return;}

				shiftHorizontal_IR += shiftBase_IR;
				processing_IR();	
			}
		});

		btnLeft_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_left.png")));
		btnLeft_IR.setToolTipText("Left");

		JButton btnRight_IR = new JButton();
		btnRight_IR.setContentAreaFilled(false);
		btnRight_IR.setBorderPainted(false);
		btnRight_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnRight_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionIR) {return;}

				shiftHorizontal_IR -= shiftBase_IR;
				processing_IR();
			}
		});

		btnRight_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/arrow_right.png")));
		btnRight_IR.setToolTipText("Right");

		JButton btnCenter_IR = new JButton();
		btnCenter_IR.setContentAreaFilled(false);
		btnCenter_IR.setBorderPainted(false);
		btnCenter_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		btnCenter_IR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (!isImageFusionIR) {return;}

				// processing_IR rebuilds the overlay from the unshifted copy with the zeroed
				// offsets, which gives the same image as this clone.
				imageFront_IR = imageFrontNoShift_IR.clone();
				shiftVertical_IR = 0;
				shiftHorizontal_IR = 0;

				processing_IR();
			}
		});

		btnCenter_IR.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/center.png")));
		btnCenter_IR.setToolTipText("Return");

		/**************************************************
		 ****				 PROJECTION BUTTONS				  ****
		 **************************************************/

		JButton btnProjection2Right = new JButton();
		btnProjection2Right.setBorderPainted(false);
		btnProjection2Right.setContentAreaFilled(false);
		btnProjection2Right.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnProjection2Right.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/toRight.png")));
		btnProjection2Right.setToolTipText("Project to right");
		// Projects the EV image, or the selected rectangle of it, into IR coordinates with the
		// vs-to-ir homography, stores the result as the IR overlay and turns IR fusion on.
		btnProjection2Right.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (!isImageEV || !isImageIR) {return;}

				// Needs a stereo calibrator, which the Demo loader, either updateCameraParameters
				// method or the manual homography button creates.
				if (oS.getStereo() == null) {return;}

				MatOfPoint2f areaPointsFusionIR = new MatOfPoint2f();

				// Starts black at the original IR size; applyHomography writes the warped image
				// into it.
				imageFront_IR = Mat.zeros(imageIR_original.size(), imageIR_original.type());

				//Case there is a selected area to project

				if (areaSelected_EV)
				{
					
					// Verify area > 100 pixels (check)
					int area = (int)((areaEV[1].x-areaEV[0].x)*(areaEV[1].y-areaEV[0].y));
					// Area is width × height of the ordered corners, so 8 × 12 = 96 is rejected;
					// returning here keeps the drag listeners, so another rectangle can be drawn.
					if (area<100) {
						JOptionPane.showMessageDialog(null, "Area too small", "Warning", JOptionPane.WARNING_MESSAGE);   
						return; 
					}
					
					// A usable rectangle ends selection mode on the EV label.
					lbl_EV.removeMouseMotionListener(drawing2_EV);
					lbl_EV.removeMouseListener(drawing1_EV);

					// Place the selected area into a blank image.
					Mat submat = imageEV.submat((int)areaEV[0].y, (int)areaEV[1].y, (int)areaEV[0].x, (int)areaEV[1].x);
					// The submat rows and cols are end-exclusive. The resize helper copies that
					// block into a black image of the working size at its own top-left corner, so
					// only the selection survives the warp.
					Mat mat2convert = Mat.zeros(imageEV.size(),imageEV.type());
					oS.getImageProcessing().resize(submat, mat2convert, (int)areaEV[0].x, (int)areaEV[0].y);

					// Draw area in image source
					mat2convert = oS.getImageProcessing().drawRectangleOnImage(mat2convert, areaEV[0],areaEV[1],imageProcessing.blue);

					// Scales back to the original EV size, so the homography receives an image of
					// the original size whatever the EV zoom.
					if (zoomScale_EV<1 || zoomScale_EV>1) {
						Imgproc.resize(mat2convert, mat2convert, imageEV_original.size(), 0, 0, Imgproc.INTER_CUBIC);
					}
					
					// Apply homograhpy and show.
					oS.getStereo().applyHomography(mat2convert,imageFront_IR,areaPointsFusionIR,stereoCameraCalibrator.project_vs2ir);
					// When IR is zoomed, the warped overlay is scaled to the current IR working
					// size so it matches imageIR for blending.
					if (zoomScale_IR<1 || zoomScale_IR>1)	
						Imgproc.resize(imageFront_IR, imageFront_IR, imageIR.size(), 0, 0, Imgproc.INTER_CUBIC);

					//Verify mask out of image. Mat zero
					List<Mat> channelsMat = new LinkedList<Mat>();
					// Blank-result check: each channel is compared with zero and counted when
					// every pixel matches; when all channels are blank, the rectangle was warped
					// entirely outside the IR frame.
					Mat zero = Mat.zeros(imageFront_IR.size(),CvType.CV_8UC1);
					Mat cmp = Mat.zeros(imageFront_IR.size(),CvType.CV_8UC1);
					int cnt=0;

					for (int i = 0; i < imageFront_IR.channels(); i++) {
						channelsMat.add(zero);
					}					
					Core.split(imageFront_IR, channelsMat);

					//Control
					int nPix = imageFront_IR.height()*imageFront_IR.width() ;
					for (int i = 0; i < imageFront_IR.channels(); i++) {
						Core.compare(channelsMat.get(i),zero,cmp,Core.CMP_EQ); 	
						if (Core.countNonZero(cmp)==nPix) //all pixels == 0
							cnt++;
					}
					
					//Warning if ALL channels are zero = black
					if (cnt == imageFront_IR.channels()){
						// Only a warning: the blank overlay is still installed below.
						JOptionPane.showMessageDialog(null, "Projected area does not fit on destiny image", "Warning", JOptionPane.WARNING_MESSAGE);   
					}
					
					// The next projection uses the whole image unless a new rectangle is drawn.
					areaSelected_EV = false;
					
				} else  { //non area selected

					// Whole-image case: the working image, with its colour space and filters, is
					// scaled back to original size when zoomed, then warped.
					Mat noScaled = imageEV.clone();
					
					if (zoomScale_EV<1 || zoomScale_EV>1) {
						Imgproc.resize(imageEV, noScaled, imageEV_original.size(), 0, 0, Imgproc.INTER_CUBIC);
					}

					oS.getStereo().applyHomography(noScaled,imageFront_IR,areaPointsFusionIR,stereoCameraCalibrator.project_vs2ir);
					if (zoomScale_IR<1 || zoomScale_IR>1)
						Imgproc.resize(imageFront_IR, imageFront_IR, imageIR.size(), 0, 0, Imgproc.INTER_CUBIC);	
				}

				// A new overlay starts unshifted, and its copy becomes the base for every later IR
				// shift and resize.
				shiftHorizontal_IR = 0;
				shiftVertical_IR = 0;

				imageFrontNoShift_IR = imageFront_IR.clone(); 
				isImageFusionIR = true;

				// Stepping through 4 to 5 forces the IR slider listener to run; it now passes its
				// guard and shows the blend at alpha 0.5.
				slider_IR.setValue(4); slider_IR.setValue(5);// refresh value activing and deactivating
			}
		});

		JButton btnProjection2Left = new JButton();
		btnProjection2Left.setBorderPainted(false);
		btnProjection2Left.setContentAreaFilled(false);
		btnProjection2Left.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/toLeft.png")));
		btnProjection2Left.setToolTipText("Project to left");
		btnProjection2Left.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnProjection2Left.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Mirror of the projection to the right: the IR image or rectangle is warped with
				// the ir-to-vs homography into a new EV overlay.
				if (!isImageEV || !isImageIR) {return;}

				if (oS.getStereo() == null) {return;}

				MatOfPoint2f areaPointsFusionEV = new MatOfPoint2f();

				imageFront_EV = Mat.zeros(imageEV_original.size(), imageEV_original.type());

				if (areaSelected_IR)
				{

					// Verify area > 100 pixels (check)
					int area = (int)((areaIR[1].x-areaIR[0].x)*(areaIR[1].y-areaIR[0].y));
					// Same 100-pixel minimum on the IR rectangle; a rejected area keeps IR
					// selection mode.
					if (area<100) {
						JOptionPane.showMessageDialog(null, "Area too small", "Warning", JOptionPane.WARNING_MESSAGE);   
						return; 
					}

					lbl_IR.removeMouseMotionListener(drawing2_IR);
					lbl_IR.removeMouseListener(drawing1_IR);

					// Place the selected area into a blank image.
					Mat submat = imageIR.submat((int)areaIR[0].y, (int)areaIR[1].y, (int)areaIR[0].x, (int)areaIR[1].x);
					// Black IR-sized image that holds only the selected block, at its own
					// position.
					Mat mat2convert = Mat.zeros(imageIR.size(),imageIR.type());
					oS.getImageProcessing().resize(submat, mat2convert, (int)areaIR[0].x, (int)areaIR[0].y);

					// Draw area in image source
					mat2convert = oS.getImageProcessing().drawRectangleOnImage(mat2convert, areaIR[0],areaIR[1],imageProcessing.blue);

					if (zoomScale_IR<1 || zoomScale_IR>1) {
						Imgproc.resize(mat2convert, mat2convert, imageIR_original.size(), 0, 0, Imgproc.INTER_CUBIC);
					}


					// Apply homograhpy and show.
					oS.getStereo().applyHomography(mat2convert.clone(),imageFront_EV,areaPointsFusionEV,stereoCameraCalibrator.project_ir2vs);
					if (zoomScale_EV<1 || zoomScale_EV>1)	
						Imgproc.resize(imageFront_EV, imageFront_EV, imageEV.size(), 0, 0, Imgproc.INTER_CUBIC);


					//Verify mask out of image. Mat zero
					List<Mat> channelsMat = new LinkedList<Mat>();
					Mat zero = Mat.zeros(imageFront_EV.size(),CvType.CV_8UC1);
					Mat cmp = Mat.zeros(imageFront_EV.size(),CvType.CV_8UC1);
					int cnt=0;

					for (int i = 0; i < imageFront_EV.channels(); i++) {
						channelsMat.add(zero);
					}					
					Core.split(imageFront_EV, channelsMat);

					//Control
					int nPix = imageFront_EV.height()*imageFront_EV.width();
					for (int i = 0; i < imageFront_EV.channels(); i++) {
						Core.compare(channelsMat.get(i),zero,cmp,Core.CMP_EQ); 	
						if (Core.countNonZero(cmp)==nPix) //all pixels == 0
							cnt++;
					}

					//Warning if ALL channels are zero = black
					if (cnt == imageFront_EV.channels()){
						JOptionPane.showMessageDialog(null, "Projected area does not fit on destiny image", "Warning", JOptionPane.WARNING_MESSAGE);   
					}

					areaSelected_IR = false;

				} else {

					Mat noScaled = imageIR.clone();
					if (zoomScale_IR<1 || zoomScale_IR>1)
						Imgproc.resize(noScaled, noScaled, imageIR_original.size(), 0, 0, Imgproc.INTER_CUBIC);

					// The whole-image case outlines the full IR frame in blue before warping, so
					// the EV view shows where the IR frame lands.
					noScaled = oS.getImageProcessing().drawRectangleOnImage(noScaled,new Point(0,0), new Point(noScaled.width(),noScaled.height()),imageProcessing.blue);
					oS.getStereo().applyHomography(noScaled,imageFront_EV,areaPointsFusionEV,stereoCameraCalibrator.project_ir2vs);
					if (zoomScale_EV<1 || zoomScale_EV>1)	
						Imgproc.resize(imageFront_EV, imageFront_EV, imageEV.size(), 0, 0, Imgproc.INTER_CUBIC);	
				}

				// Resets the EV offsets, stores the unshifted overlay and forces the EV slider
				// listener to blend at alpha 0.5 (5/10).
				shiftHorizontal_EV = 0;
				shiftVertical_EV = 0;

				imageFrontNoShift_EV = imageFront_EV.clone(); //get imageFront
				isImageFusionEV = true;

				slider_EV.setValue(4); slider_EV.setValue(5);// refresh value activing and deactivating
			}
		});

		/**************************************************
		 ****                 MAIN BUTTONS                ****
		 **************************************************/

		JButton btnLive = new JButton();
		btnLive.setEnabled(false);
		btnLive.setIcon(new ImageIcon(tabCalibration.class.getResource("/resources/cameraLive.png")));
		btnLive.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLive.setToolTipText("Open cameras and apply fusion");

		btnLive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
			}
		});

		btnHomograhyManual = new JButton();
		btnHomograhyManual.setToolTipText("Make manual homography");
		btnHomograhyManual.setIcon(new ImageIcon(tabAnalysis_v2.class.getResource("/resources/homogManual.png")));
		btnHomograhyManual.addActionListener(new ActionListener() {
			// Two-click state kept inside the listener: true means the next click starts point
			// picking, false means it finishes.
			boolean step1 = true;
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (!isImageEV || !isImageIR)
					return;

				// Creates a calibrator from two new Mats when none exists, so manual picking can
				// run before any calibration is loaded.
				if (oS.getStereo() == null){
					oS.setStereo(new stereoCameraCalibrator(new Mat(),new Mat()));
				}

				Mat image1 = new Mat(), image2 = new Mat();

				// Picking images: the IR original in gray, equalized, with its edge pixels blacked
				// out by the same 255-minus-edges mask as the brr button. The second is the
				// current EV working image in gray.
				Imgproc.cvtColor(imageIR_original, image1, Imgproc.COLOR_BGR2GRAY);
				Imgproc.cvtColor(imageEV, image2, Imgproc.COLOR_BGR2GRAY);
				image1 = oS.getImageProcessing().eqHistogram(image1,1);

				Mat borders = oS.getImageProcessing().borderDetection(image1, 2, false);
				Mat aux = new Mat(borders.size(), borders.type(),new Scalar(255,255,255));
				Core.subtract(aux, borders, borders);
				Imgproc.threshold(borders, borders, 0.5, 1, Imgproc.THRESH_BINARY);
				Core.multiply(image1, borders, image1);

				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image1),lbl_IR, 456);
				oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image2),lbl_EV, 465);

				// First click: both labels go to the calibrator for point picking with ids 1 and
				// 2, and the button switches to a cancel icon.
				if (step1) {
					System.out.println("Homograhy (manual) \nstep 1: Select respective points on both images. Prefereably corners");
					oS.getStereo().manualHomography_step1(lbl_IR, image1,1,btnHomograhyManual);	
					oS.getStereo().manualHomography_step1(lbl_EV, image2,2,btnHomograhyManual);	

					// Loaded through pathIcons and scaled to its own width.
					ImageIcon icon_btnHomograhyManual = new ImageIcon(pathIcons + "cancel.png");
					// A height of -1 makes getScaledInstance keep the aspect ratio.
					int wbtnHomograhyManual = icon_btnHomograhyManual.getIconWidth();
					btnHomograhyManual.setIcon(new ImageIcon(icon_btnHomograhyManual.getImage().getScaledInstance(wbtnHomograhyManual, -1, java.awt.Image.SCALE_SMOOTH)));

					step1 = false;
				} else {

					// Second click: point picking ends, and the button is disabled while step 2
					// runs.
					oS.getStereo().finishManualHomograhpy();
					btnHomograhyManual.setEnabled(false);

					// Step 2 runs only when isReadyStep1 reports true; it computes the homography
					// from the picked points and passes improvePointLocation along.
					if (oS.getStereo().isReadyStep1()){

						System.out.println("Homograhy (manual)\nstep 2: Calculating homography matrix");
						boolean success =
								oS.getStereo().manualHomography_step2(lbl_IR, image1, lbl_EV, image2, improvePointLocation);

						if (success){

							// This order must match the two getH calls below.
							String[] nNameProperty = {"H_ir2ev", "H_ev2ir"};
							Mat[] nVariables = new Mat[2];
							nVariables[0] = oS.getStereo().getH(stereoCameraCalibrator.project_ir2vs);
							nVariables[1] = oS.getStereo().getH(stereoCameraCalibrator.project_vs2ir);
							// Both matrices are written under those names to the file named by
							// getPathFile and fileManualStereo; then the calibration tab is told
							// to enable its functions.
							oS.getImageIO().saveDataMatN(nNameProperty,nVariables,oS.getImageIO().getPathFile(),imageIO.fileManualStereo);                                

							oS.getTabCalibration().activateFunctions();
							JOptionPane.showMessageDialog(null,"Manual homography succesfully done :)\nUse projection buttons");
						} else
							JOptionPane.showMessageDialog(null,"No success on homography computation.\nAdvice: Repeat process");

					}
					// Whatever the outcome, the working images replace the picking images, the
					// homography icon comes back and step1 is reset for the next round.
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageIR),lbl_IR, 456);
					oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageEV),lbl_EV, 465);

					step1 = true;
					ImageIcon icon_btnHomograhyManual = new ImageIcon(pathIcons + "homogManual.png");
					int wbtnHomograhyManual = icon_btnHomograhyManual.getIconWidth();
					btnHomograhyManual.setIcon(new ImageIcon(icon_btnHomograhyManual.getImage().getScaledInstance(wbtnHomograhyManual, -1, java.awt.Image.SCALE_SMOOTH)));	

					btnHomograhyManual.setEnabled(true);
				}



			}
		});

		listDemos = new JComboBox<String>();
		listDemos.setToolTipText("Number Demo");
		listDemos.addItem("1");
		listDemos.addItem("2");
		listDemos.addItem("3");
		listDemos.addItem("4");

		JButton btnDemo = new JButton("Demo");
		btnDemo.setToolTipText("Open Demo Selected");
		btnDemo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Loads a bundled demo: it shows every scene image, keeps the last one of each kind as the
		// original, loads the homographies and VS intrinsics, and resets both sides.
		btnDemo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				int nImgs = 1;

				// Combo index 0 to 3 maps to demo 1 to 4, with scene counts of 10, 6, 9 and 4
				// respectively.
				int numImgDemo = listDemos.getSelectedIndex()+1;
				switch (numImgDemo) {
				case 2: nImgs = 6; break;
				case 3: nImgs = 9; break;
				case 4: nImgs = 4; break;
				default: nImgs = 10; break;
				}

				String demoPath = "./demos/demo" + numImgDemo + "/";

				//Read all VS images
				String pathEV = null;
				// Each VS scene opens in its own panel named vs_1, vs_2 and so on; after the loop,
				// imageEV_original holds the last scene, such as VS_scene(10).jpg for demo 1.
				for (int i = 1; i <= nImgs; i++) {
					pathEV = demoPath + "VS_scene(" + i + ").jpg";
					imageEV_original = Highgui.imread(pathEV, Highgui.CV_LOAD_IMAGE_COLOR);                          
					oS.getImageIO().showImgPanel(oS.getImageIO().Mat2BufferedImage(imageEV_original),true, "vs_" + i);
				}

				// Homographies
				Mat H_ev2ir = null, H_ir2ev = null;
				// Both homographies come from the demo's stereo file; if either comes back null,
				// the update methods skip it and the calibrator keeps the matrix it had.
				H_ev2ir = oS.getImageIO().loadDataMat("H_ev2ir", demoPath+"Calibration/stereo_v0.values");
				H_ir2ev = oS.getImageIO().loadDataMat("H_ir2ev", demoPath+"Calibration/stereo_v0.values");

				// Properties for VS camera
				Mat cameraMatrix = oS.getImageIO().loadDataMat("cameraMatrix_VS", demoPath+"Calibration/intrinsicVS_v0.values");
				Mat distCoeffs = oS.getImageIO().loadDataMat("distCoeffs_VS", demoPath+"Calibration/intrinsicVS_v0.values");
				Mat imageSize = oS.getImageIO().loadDataMat("imageSize_VS", demoPath+"Calibration/intrinsicVS_v0.values");
				// Creates the EV camera and stereo calibrators if missing and stores the loaded
				// values.
				updateCameraParameters_EV(cameraMatrix, distCoeffs, imageSize, H_ev2ir);

				//apply undistortion changing to Mat
				if (applyParametersVS){
					// Undistorts with the intrinsics just loaded when applyParametersVS is set.
					imageEV_original = oS.getCamEV().undistoreImage(imageEV_original);
				}

				//flag VS
				isImageEV = true;

				// invoke resetting
				btnReset_EV.doClick();

				//Read all IR images
				String pathIR = null;
				for (int i = 1; i <= nImgs; i++) {
					pathIR = demoPath + "IR_scene(" + i + ").jpg";
					imageIR_original = Highgui.imread(pathIR, Highgui.CV_LOAD_IMAGE_COLOR);                          
					oS.getImageIO().showImgPanel(oS.getImageIO().Mat2BufferedImage(imageIR_original),false,"ir_" + i);
				}

				// Properties for ir camera
				cameraMatrix = null; distCoeffs = null; imageSize = null;
				// IR intrinsics are passed as null, so only the ir-to-vs homography is stored; any
				// IR undistortion below uses whatever IR calibration the store already holds.
				updateCameraParameters_IR(cameraMatrix, distCoeffs, imageSize, H_ir2ev);

				//apply undistortion changing to Mat
				if (applyParametersIR){
					imageIR_original = oS.getCamIR().undistoreImage(imageIR_original);
				}

				// Other parameters to ALL images
				imageIR_gray = oS.getImageProcessing().getGrayImage(imageIR_original);

				// imageIR_gray and maskHistog are prepared before isImageIR is set and reset is
				// clicked, because reset and the later processing read them.
				maskHistog = Mat.zeros(imageIR_gray.size(), CvType.CV_8UC1);

				//flag IR
				isImageIR = true;

				// invoke resetting
				btnReset_IR.doClick();

			}
		});  

		/**************************************************
		 ****					 	LAYOUT					  ****
		 **************************************************/

		JPanel panel_EV = new JPanel();
		panel_EV.setBorder(null);

		JPanel panel_IR = new JPanel();
		panel_IR.setBorder(null);

		JPanel panelPrj = new JPanel();
		panelPrj.setBorder(null);
		// The range panel puts the 28-pixel-wide slider and palette strip side by side, 170 pixels
		// tall, with the flip button and palette list beneath.
		GroupLayout gl_rsPanel = new GroupLayout(rsPanel);
		gl_rsPanel.setHorizontalGroup(
				gl_rsPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_rsPanel.createSequentialGroup()
						.addComponent(rsPanel.getRangeSlider(), GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
						.addComponent(rsPanel.getPalette(), GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_rsPanel.createSequentialGroup()
								.addGap(28)
								.addComponent(rsPanel.getBtnInvertPalette(), GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
								.addComponent(rsPanel.getListPalette_IR(), GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
								);
		gl_rsPanel.setVerticalGroup(
				gl_rsPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_rsPanel.createSequentialGroup()
						.addGap(25)
						.addGroup(gl_rsPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(rsPanel.getRangeSlider(), GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
								.addComponent(rsPanel.getPalette(), GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_rsPanel.createParallelGroup(Alignment.LEADING)
										.addComponent(rsPanel.getBtnInvertPalette(), GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.addComponent(rsPanel.getListPalette_IR(), GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		rsPanel.setLayout(gl_rsPanel);
		// Top row: EV panel, projection column and IR panel; the demo button and demo number sit
		// under the IR side.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
						.addComponent(panel_EV, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
						.addComponent(panelPrj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(2)
						.addComponent(panel_IR, GroupLayout.DEFAULT_SIZE, 457, Short.MAX_VALUE)
						.addGap(4))
						.addGroup(groupLayout.createSequentialGroup()
								.addGap(765)
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(btnDemo, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
										.addGroup(groupLayout.createSequentialGroup()
												.addGap(82)
												.addComponent(listDemos, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
												.addGap(10))
												);
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(panel_EV, GroupLayout.PREFERRED_SIZE, 503, GroupLayout.PREFERRED_SIZE)
								.addComponent(panelPrj, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(panel_IR, GroupLayout.PREFERRED_SIZE, 503, GroupLayout.PREFERRED_SIZE))
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(btnDemo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
										.addComponent(listDemos, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))));
		/***********************
		 * 	IR	***
		 ***********************/
		GroupLayout gl_panel_IR = new GroupLayout(panel_IR);
		// IR panel: palette combo, then the scroll pane with the range panel to its right, then
		// zoom and fusion controls, then the tool buttons and the arrow cross.
		gl_panel_IR.setHorizontalGroup(
				gl_panel_IR.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_IR.createSequentialGroup()
						.addGap(10)
						.addComponent(listColors_IR, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel_IR.createSequentialGroup()
								.addGap(10)
								.addComponent(scrollPane_IR, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
								.addGap(15)
								.addComponent(rsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(10))
								.addGroup(gl_panel_IR.createSequentialGroup()
										.addGap(10)
										.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
												.addComponent(btnZoomIn_IR, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
												.addComponent(btnZoomOut_IR, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
												.addGap(10)
												.addComponent(checkBox_activeFusionIR, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
												.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
														.addGroup(gl_panel_IR.createSequentialGroup()
																.addGap(215)
																.addComponent(lblFusionValue_IR, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
																.addComponent(slider_IR, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)))
																.addGroup(gl_panel_IR.createSequentialGroup()
																		.addGap(58)
																		.addComponent(btnReset_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																		.addGap(1)
																		.addComponent(btnSave_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																		.addGap(1)
																		.addComponent(btnArea_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																		.addGap(1)
																		.addComponent(btnInvertColor_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																		.addGap(1)
																		.addComponent(btnHistogram_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																		.addGap(46)
																		.addComponent(btnLeft_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
																		.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
																				.addComponent(btnUp_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
																				.addComponent(btnCenter_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																				.addComponent(btnRight_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																				.addGroup(gl_panel_IR.createSequentialGroup()
																						.addGap(308)
																						.addComponent(btnDown_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																						);
		gl_panel_IR.setVerticalGroup(
				gl_panel_IR.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_IR.createSequentialGroup()
						.addGap(11)
						.addComponent(listColors_IR, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addGap(6)
						.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
								.addComponent(scrollPane_IR, GroupLayout.PREFERRED_SIZE, 317, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_panel_IR.createSequentialGroup()
										.addGap(16)
										.addComponent(rsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
										.addGap(11)
										.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
												.addGroup(gl_panel_IR.createSequentialGroup()
														.addComponent(btnZoomIn_IR, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
														.addComponent(btnZoomOut_IR, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
														.addGroup(gl_panel_IR.createSequentialGroup()
																.addGap(12)
																.addComponent(checkBox_activeFusionIR, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
																.addGroup(gl_panel_IR.createSequentialGroup()
																		.addGap(12)
																		.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
																				.addComponent(lblFusionValue_IR)
																				.addGroup(gl_panel_IR.createSequentialGroup()
																						.addGap(1)
																						.addComponent(slider_IR, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)))))
																						.addGap(7)
																						.addGroup(gl_panel_IR.createParallelGroup(Alignment.LEADING)
																								.addGroup(gl_panel_IR.createSequentialGroup()
																										.addGap(14)
																										.addComponent(btnReset_IR))
																										.addGroup(gl_panel_IR.createSequentialGroup()
																												.addGap(14)
																												.addComponent(btnSave_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																												.addGroup(gl_panel_IR.createSequentialGroup()
																														.addGap(14)
																														.addComponent(btnArea_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																														.addGroup(gl_panel_IR.createSequentialGroup()
																																.addGap(14)
																																.addComponent(btnInvertColor_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																																.addGroup(gl_panel_IR.createSequentialGroup()
																																		.addGap(14)
																																		.addComponent(btnHistogram_IR, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																																		.addGroup(gl_panel_IR.createSequentialGroup()
																																				.addGap(26)
																																				.addComponent(btnLeft_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																																				.addGroup(gl_panel_IR.createSequentialGroup()
																																						.addComponent(btnUp_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
																																						.addGap(1)
																																						.addComponent(btnCenter_IR))
																																						.addGroup(gl_panel_IR.createSequentialGroup()
																																								.addGap(26)
																																								.addComponent(btnRight_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
																																								.addComponent(btnDown_IR, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)));
		panel_IR.setLayout(gl_panel_IR);
		/***********************
		 * 	EV	***
		 ***********************/
		GroupLayout gl_panel_EV = new GroupLayout(panel_EV);
		// EV panel: colour combo, scroll pane, then fusion label, checkbox, slider and zoom, then
		// the arrow cross and tool buttons.
		gl_panel_EV.setHorizontalGroup(
				gl_panel_EV.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_EV.createSequentialGroup()
						.addGap(10)
						.addComponent(listColors_EV, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panel_EV.createSequentialGroup()
								.addGap(7)
								.addComponent(scrollPane_EV, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
								.addGap(7))
								.addGroup(gl_panel_EV.createSequentialGroup()
										.addGap(10)
										.addComponent(lblFusionValue_EV, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
										.addGap(24)
										.addComponent(checkBox_activeFusionEV, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
										.addComponent(slider_EV, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
										.addGap(10)
										.addGroup(gl_panel_EV.createParallelGroup(Alignment.LEADING)
												.addComponent(btnZoomIn_EV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
												.addComponent(btnZoomOut_EV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
												.addGroup(gl_panel_EV.createSequentialGroup()
														.addGap(28)
														.addComponent(btnLeft_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
														.addGroup(gl_panel_EV.createParallelGroup(Alignment.LEADING)
																.addComponent(btnUp_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
																.addComponent(btnCenter_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																.addComponent(btnRight_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
																.addGap(31)
																.addComponent(btnReset_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																.addGap(1)
																.addComponent(btnSave_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																.addGap(1)
																.addComponent(btnArea_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																.addGap(1)
																.addComponent(btnEqHist_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																.addGap(1)
																.addComponent(btnInvertColor_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																.addGap(1)
																.addComponent(btnBordes_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
																.addGap(1)
																.addComponent(btnBorder2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
																.addGroup(gl_panel_EV.createSequentialGroup()
																		.addGap(53)
																		.addComponent(btnDown_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																		);
		gl_panel_EV.setVerticalGroup(
				gl_panel_EV.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_EV.createSequentialGroup()
						.addGap(11)
						.addComponent(listColors_EV, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
						.addGap(12)
						.addComponent(scrollPane_EV, GroupLayout.PREFERRED_SIZE, 311, GroupLayout.PREFERRED_SIZE)
						.addGap(11)
						.addGroup(gl_panel_EV.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panel_EV.createSequentialGroup()
										.addGap(12)
										.addComponent(lblFusionValue_EV))
										.addGroup(gl_panel_EV.createSequentialGroup()
												.addGap(12)
												.addComponent(checkBox_activeFusionEV, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
												.addGroup(gl_panel_EV.createSequentialGroup()
														.addGap(13)
														.addComponent(slider_EV, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
														.addGroup(gl_panel_EV.createSequentialGroup()
																.addComponent(btnZoomIn_EV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
																.addComponent(btnZoomOut_EV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
																.addGap(8)
																.addGroup(gl_panel_EV.createParallelGroup(Alignment.LEADING)
																		.addGroup(gl_panel_EV.createSequentialGroup()
																				.addGap(25)
																				.addComponent(btnLeft_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																				.addComponent(btnUp_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
																				.addGroup(gl_panel_EV.createSequentialGroup()
																						.addGap(24)
																						.addComponent(btnCenter_EV))
																						.addGroup(gl_panel_EV.createSequentialGroup()
																								.addGap(25)
																								.addComponent(btnRight_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
																								.addGroup(gl_panel_EV.createSequentialGroup()
																										.addGap(15)
																										.addComponent(btnReset_EV))
																										.addGroup(gl_panel_EV.createSequentialGroup()
																												.addGap(15)
																												.addComponent(btnSave_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																												.addGroup(gl_panel_EV.createSequentialGroup()
																														.addGap(15)
																														.addComponent(btnArea_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																														.addGroup(gl_panel_EV.createSequentialGroup()
																																.addGap(15)
																																.addComponent(btnEqHist_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																																.addGroup(gl_panel_EV.createSequentialGroup()
																																		.addGap(15)
																																		.addComponent(btnInvertColor_EV, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
																																		.addGroup(gl_panel_EV.createSequentialGroup()
																																				.addGap(15)
																																				.addComponent(btnBordes_EV))
																																				.addGroup(gl_panel_EV.createSequentialGroup()
																																						.addGap(40)
																																						.addComponent(btnBorder2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)))
																																						.addComponent(btnDown_EV, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)));
		panel_EV.setLayout(gl_panel_EV);
		/***********************
		 * 	PROJECTION	***
		 ***********************/
		GroupLayout gl_panelPrj = new GroupLayout(panelPrj);
		// Vertical column between the panels: project right, manual homography, live camera and
		// project left.
		gl_panelPrj.setHorizontalGroup(
				gl_panelPrj.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPrj.createSequentialGroup()
						.addGap(8)
						.addComponent(btnProjection2Right, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelPrj.createSequentialGroup()
								.addGap(5)
								.addComponent(btnHomograhyManual, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panelPrj.createSequentialGroup()
										.addGap(5)
										.addComponent(btnLive, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
										.addGroup(gl_panelPrj.createSequentialGroup()
												.addGap(8)
												.addComponent(btnProjection2Left, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
												);
		gl_panelPrj.setVerticalGroup(
				gl_panelPrj.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPrj.createSequentialGroup()
						.addGap(102)
						.addComponent(btnProjection2Right, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
						.addGap(20)
						.addComponent(btnHomograhyManual, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
						.addGap(3)
						.addComponent(btnLive, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
						.addGap(12)
						.addComponent(btnProjection2Left, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
						);

		panelPrj.setLayout(gl_panelPrj);
		
		

		setLayout(groupLayout);
	}


	/*
	 * 
	 *Thresholding processing
	 *
	 */
	private void thresholdingImageIR() {

		// Keeps only the IR pixels whose gray level lies within the range-slider span and turns
		// the rest black. It must run on imageIR_color and imageIR_gray at original size, before
		// processing_IR resizes.
		int lower, upper;

		// Normal palette: thumbs at 50 and 200 keep gray levels 50 to 200. Flipped palette: the
		// span is mirrored, so the same thumbs keep 55 to 205.
		if (!isPaletteInvert) {
			lower = rangeSlider_IR.getValue();
			upper = rangeSlider_IR.getUpperValue(); 
		} else {
			lower = 255 - rangeSlider_IR.getUpperValue(); //note inverse order: Upper->lower and Lower->Upper
			upper = 255 - rangeSlider_IR.getValue();
		}

		maskHistog = imageIR_gray.clone();

		Mat th = Mat.zeros(imageIR_gray.size(), imageIR_gray.type());

		Core.inRange(maskHistog, new Scalar(lower),new Scalar(upper), maskHistog);
		// inRange marks in-span pixels 255 and the rest 0; the inverse marks the pixels to remove.
		Core.bitwise_not(maskHistog,th);

		//Need to convert from gray_scale to color in order to subtract. Same channels number for the 2 images:
		List<Mat> channelsMat = new LinkedList<Mat>();
		// The inverse mask is repeated for as many channels as imageIR has, so it can be
		// subtracted from the colour image.
		for (int i = 0; i < imageIR.channels(); i++) {
			channelsMat.add(th); 
		}
		Core.merge(channelsMat, th);

		// 8-bit subtraction saturates at 0, so pixels outside the span (mask 255) become black and
		// pixels inside it (mask 0) keep their colour.
		Core.subtract(imageIR_color, th, imageIR);

	}

	/*
	 * 
	 * Color space: Original, Gray, BGR, etc.
	 * 
	 */
	private void changeColorSpace_EV(){

		// Rewrites imageEV from the original for Gray and BGR; the placeholder entry leaves
		// imageEV as the caller set it, which in the zoom handlers is a clone of the original.
		int selection = listColors_EV.getSelectedIndex();
		switch (selection) {
		// Gray is copied into three channels, so later steps and fusion keep a three-channel
		// image.
		case 1: //Gray
			List<Mat> listMat = new LinkedList<Mat>();
			Imgproc.cvtColor(imageEV_original, imageEV, Imgproc.COLOR_BGR2GRAY);
			listMat.add(imageEV); 
			listMat.add(imageEV); 
			listMat.add(imageEV); 
			Core.merge(listMat, imageEV);
			break;
		case 2: //BGR
			imageEV = imageEV_original.clone();
			break;
		default:
			return;
		}
	}

	public void changeColorSpace_IR(){

		// Fills imageIR from imageIR_gray with the chosen palette and recolours the palette strip
		// from the gray strip the same way, so a flipped gray strip gives a flipped coloured
		// strip.
		int selection = listColors_IR.getSelectedIndex(); 
		switch (selection) {
		// Placeholder: a plain copy of the original, with the palette strip left as it is.
		case 0:					
			imageIR = imageIR_original.clone();
			break;
		// Gray: the gray image copied into three channels, and the strip reset to gray.
		case 1:
			List<Mat> listMat = new LinkedList<Mat>();
			listMat.add(imageIR_gray); 
			listMat.add(imageIR_gray); 
			listMat.add(imageIR_gray);
			Core.merge(listMat, imageIR);
			colorMap_IR = colorMap_IR_gray.clone();
			break;
		// Rainbow, Cool and Hot use OpenCV colour maps; Iron uses the colorMapIron helper from the
		// store.
		case 2:
			Contrib.applyColorMap(imageIR_gray, imageIR, Contrib.COLORMAP_RAINBOW);
			Contrib.applyColorMap(colorMap_IR_gray, colorMap_IR, Contrib.COLORMAP_RAINBOW);
			break;
		case 3:
			oS.getImageProcessing().colorMapIron(imageIR_gray,imageIR);
			oS.getImageProcessing().colorMapIron(colorMap_IR_gray,colorMap_IR);
			break;
		case 4:
			Contrib.applyColorMap(imageIR_gray, imageIR, Contrib.COLORMAP_COOL);
			Contrib.applyColorMap(colorMap_IR_gray, colorMap_IR, Contrib.COLORMAP_COOL);
			break;
		case 5:
			Contrib.applyColorMap(imageIR_gray, imageIR, Contrib.COLORMAP_HOT);
			Contrib.applyColorMap(colorMap_IR_gray, colorMap_IR, Contrib.COLORMAP_HOT);
			break;
		default:
			return;
		}
	}


	/**
	 * Whole IR pipeline, run after any change: copy the original, apply the palette, keep a colour
	 * copy, threshold, resize to the zoom, then show the image plainly or blended with the
	 * overlay.
	 */
	private void processing_IR(){

		if (!isImageIR) {
			return;
		}

		imageIR = imageIR_original.clone();

		//Zoom
		int height = (int) (imageIR_original.rows() * zoomScale_IR);
		// Target size is the original times the zoom; 320×240 at zoom 2 gives 640×480.
		int width = (int) (imageIR_original.cols() * zoomScale_IR);

		Mat destination = new Mat(height, width, imageIR_original.type());

		//Color space
		changeColorSpace_IR();

		//3 channel BGR image to apply histogram and eqHist
		imageIR_color = imageIR.clone();

		//Apply thresholding
		thresholdingImageIR();

		//Resize  to color
		Imgproc.resize(imageIR, destination, destination.size(), 0,0, Imgproc.INTER_CUBIC);
		imageIR = destination.clone();

		if (!isImageFusionIR){
			oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(imageIR), lbl_IR, 456);

		} else {

			// The overlay is re-shifted from the unshifted copy and resized to imageIR's size
			// before blending.
			imageFront_IR = oS.getImageProcessing().shiftImage(imageFrontNoShift_IR, shiftVertical_IR, shiftHorizontal_IR); 

			destination = new Mat(height, width, imageFrontNoShift_IR.type());
			Imgproc.resize(imageFront_IR, destination, destination.size(), 0,0, Imgproc.INTER_CUBIC);
			imageFront_IR = destination.clone();

			Mat image = oS.getImageProcessing().fusionImages(imageIR, imageFront_IR, alphaFusionIR, fusionMethodIR);
			oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl_IR, 456);

		}

	}

	/**
	 * Creates the EV camera and stereo calibrators when missing, then stores each non-null
	 * argument; null arguments keep the value already held, and the homography is stored as the
	 * vs-to-ir direction.
	 */
	public void updateCameraParameters_EV(Mat cameraMatrix, Mat distCoeffs, Mat imageSizeMat, Mat H_ev2ir){

		/*
		 * updating camera parameters
		 */

		// create objects if missing
		if (oS.getCamEV() == null)	oS.setCamEV(new monoCameraCalibrator_v2());
		if (oS.getStereo() == null)	oS.setStereo(new stereoCameraCalibrator());

		if (cameraMatrix != null)
			oS.getCamEV().setCameraMatrix(cameraMatrix);

		if (distCoeffs != null)
			oS.getCamEV().setDistCoeffs(distCoeffs);

		if (imageSizeMat != null)
			oS.getCamEV().setImageSize(imageSizeMat);

		if  (H_ev2ir != null)
			oS.getStereo().setH(H_ev2ir, stereoCameraCalibrator.project_vs2ir);
	}

	/**
	 * Same as the EV version, for the IR camera, with the homography stored as the ir-to-vs
	 * direction.
	 */
	public void updateCameraParameters_IR(Mat cameraMatrix, Mat distCoeffs, Mat imageSizeMat, Mat H_ir2ev){

		/*
		 * updating camera parameters
		 */

		// create objects if missing
		if (oS.getCamIR() == null)	oS.setCamIR(new monoCameraCalibrator_v2());
		if (oS.getStereo() == null)	oS.setStereo(new stereoCameraCalibrator());

		if (cameraMatrix != null)
			oS.getCamIR().setCameraMatrix(cameraMatrix);

		if (distCoeffs != null)
			oS.getCamIR().setDistCoeffs(distCoeffs);

		if (imageSizeMat != null)
			oS.getCamIR().setImageSize(imageSizeMat);

		if  (H_ir2ev != null)
			oS.getStereo().setH(H_ir2ev, stereoCameraCalibrator.project_ir2vs);    

	}

	public void setImg_EV(String path) {
		imageEV_original = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_COLOR);
		// Without an EV calibration (error still at its 9999.999 mark) the user is warned and the
		// image is used as read.
		if (applyParametersVS){
			//check camera
			if (oS.getCamEV() == null || oS.getCamEV().getCalibrateError() >= 9000)
				JOptionPane.showMessageDialog(null,"VS. Intrinsic calibration not initialized \nOpen image without undistortion");
			else
				imageEV_original = oS.getCamEV().undistoreImage(imageEV_original);
		}
		// The flag has to be set before the reset click, because the reset handler returns at once
		// while it is false.
		isImageEV = true;
		btnReset_EV.doClick();
	}

	public void setImg_IR(String path){
		// Loaded as a three-channel colour image, whatever the file holds.
		imageIR_original = Highgui.imread(path, Highgui.CV_LOAD_IMAGE_COLOR);
		if (applyParametersIR){
			//check camera
			if (oS.getCamIR() == null || oS.getCamIR().getCalibrateError() >= 9000)
				JOptionPane.showMessageDialog(null,"IR. Intrinsic calibration not initialized \nOpen image without undistortion");
			else
				imageIR_original = oS.getCamIR().undistoreImage(imageIR_original);
		}
		// The gray image and an empty mask are built from the final, possibly undistorted original
		// before the reset, which reads them.
		imageIR_gray = oS.getImageProcessing().getGrayImage(imageIR_original);
		maskHistog = Mat.zeros(imageIR_gray.size(), CvType.CV_8UC1);
		isImageIR = true;
		btnReset_IR.doClick();
	}

	////////////////////////////////////////////////
	///			GETTERS		/SETTER 			    ///
	////////////////////////////////////////////////

	public String getPathIcons() {
		return pathIcons;
	}


	/**
	 * These setters only change flags: the apply flags take effect at the next image load, and
	 * improvePointLocation at the next manual homography step 2.
	 */
	public boolean getApplyParametersVS() {
		return applyParametersVS;
	}

	public void setApplyParametersVS(boolean apply){
		applyParametersVS = apply;
	}

	public boolean getApplyParametersIR() {
		return applyParametersIR;
	}

	public void setApplyParametersIR(boolean apply){
		applyParametersIR = apply;
	}

	public boolean getImprovePointLocation(){
		return improvePointLocation;
	}

	public void setImprovePointLocation(boolean improve){
		improvePointLocation = improve;
	}

}
