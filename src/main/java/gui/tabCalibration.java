/*
 * Builds a Swing tab that previews two webcams, one for visual spectrum (VS) and one for infrared
 * (IR), captures frames into a Temp folder, and runs mono and stereo calibration on the images the
 * user has checked. comboDisplay fills three parallel lists from Webcam.getWebcams(): myWc,
 * myWPanel and wCamR. Item i+1 of either camera combo maps to index i in those lists, because item
 * 0 is a placeholder. Calibrators, the image IO helper, the fusion panel and the menu bar are all
 * reached through the shared objectsStore. Most actions end with activateFunctions, which
 * re-derives every button and menu enabled state from the checked-image counts, the calibMono
 * flags and the Temp folder. Calibration settings come from modal dialogs, and results are saved
 * with saveDataMatN under the same keys the load buttons read back.
 */
package gui;

import fenvoTra.imageIO;
import fenvoTra.monoCameraCalibrator_v2;
import fenvoTra.objectsStore;
import fenvoTra.stereoCameraCalibrator;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamResolution;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.Size;

/**
* tabCalibration crea el panel de Calibracion encargado de hacer la calibracion
*/
public class tabCalibration extends JPanel{

	/**
	 * Every calibrator, the imageIO helper, the menu bar, the workspace panel and the fusion panel
	 * are fetched from and stored in this object, so the methods below share state only through it
	 * and the fields here.
	 */
	private objectsStore oS=new objectsStore();
	private JScrollPane myScrollPane;
	private JScrollPane monoPScroll1;
	private JScrollPane monoPScroll2;
	private JPanel myPanel;
	private JPanel vSCamPanel1;
	private JPanel iRCamPanel2;
	private JTextArea monoPText1;
	private JTextArea monoPText2;
	private JTextArea stPText;
	private JComboBox<String> comboVSCam;
	private JComboBox<String> comboIRCam;
	private JComboBox<String> resCombo1; //resolution
	private JComboBox<String> resCombo2;
	private JToolBar MyBar;
	private JButton camBtn;
	private JButton photoBtn;
	private JButton mCalibBtn;
	private JButton stCalibBtn;
	private JButton btnRectify;
	private JButton btnRectify_1;
	private JButton btnLoadParam_VS;
	private JButton btnLoadParam_IR;
	private JButton btnLoadParam_Stereo;
	private JCheckBox chkDisplayVS;
	private JCheckBox chkDisplayIR;
	/**
	 * Folder named Temp, relative to the working directory; capture and rectify write JPG files
	 * into it.
	 */
	private File tempFolder;
	/**
	 * Baseline timestamp of Temp taken in initialize; activateFunctions compares the folder's
	 * current lastModified against it, and setTempModifTime lets callers move the baseline.
	 */
	private long tempModifTime;
	//Path de carpeta iconos
	private String pathIcons="./src/resources/";
	//Variables que identifican imagenes seleccionadas para el procesamiento
	private static int countBoolAct1;
	/**
	 * Number of checked VS and IR images as counted by the last activateFunctions call; being
	 * static, the values are shared by every instance of this tab.
	 */
	private static int countBoolAct2;
	//Me permiten trabajar con las camaras individualmente
        private List<WebcamPanel> myWPanel=new ArrayList<WebcamPanel>();
        /**
         * myWc, myWPanel and wCamR are kept in step: entry i of each belongs to the same webcam
         * and to item i+1 of comboVSCam and comboIRCam.
         */
        private List<Webcam> myWc=new ArrayList<Webcam>();
        /**
         * Scratch list that comboDisplay fills with a fresh camera scan to compare against myWc;
         * it is cleared before comboDisplay finishes with it.
         */
        private List<Webcam> myWcRefresh=new ArrayList<Webcam>();//Contiene las camaras al refrescar
        /**
         * Supported view sizes per camera, in getViewSizes() order; resolution combo item k+1 maps
         * to array element k.
         */
        private List<Dimension[]> wCamR=new ArrayList<Dimension[]>();
        int boolIndex;
        /**
         * Set by comboDisplay when the camera scan differs from myWc, and reset to false once the
         * lists have been rebuilt.
         */
        boolean refresh=false;
        boolean choose=true;
	
	//ArrayLists para trabajar con importación de parametros
	List<JCheckBox> myParamCheck=new ArrayList<JCheckBox>();
        /**
         * loadParam appends to myParamCheck, myParamCheckAct, myParamCheckBool and myParamFiles
         * together; each checkbox listener writes its flag at the index paramCount-1 captured when
         * it was created.
         */
        List<ActionListener> myParamCheckAct=new ArrayList<ActionListener>();
        List<Boolean> myParamCheckBool=new ArrayList<Boolean>();
        List<File> myParamFiles=new ArrayList<File>();
        int paramCount=0;
	private JScrollPane stPScroll;
	/**
	 * Chessboard inner-corner counts (width, height) last entered in the mono and stereo dialogs.
	 */
	private static Size boardSize_VS;
        private static Size boardSize_IR;
        private static Size boardSizeSt;
        /**
         * Gate the Rectify buttons and their Display checkboxes in activateFunctions; set by a
         * finished mono calibration or by loading saved parameters.
         */
        private boolean calibMono_VS=false;
        private boolean calibMono_IR=false;
	private JButton btnLive;
	/**
	 * Modal dialogs recreated on every oneCalib and stereoCalibration call; their Ok/Cancel
	 * buttons are added from this class.
	 */
	private requestD request;
        private requestDStereo requestSt;
	/**
	 * Board width and height text copied from the dialog by the Ok listener, then parsed after the
	 * modal dialog returns.
	 */
	private String s1;
	private String s2;
	/**
	 * Dialog options copied on Ok: cornersView for mono, and projImgsView and projErrorView for
	 * stereo.
	 */
	private boolean cornersView;
	private boolean projImgsView;
	private boolean projErrorView;
	private JButton btnRec;
	/**
	 * Public so other classes can read it; selected by default, and this class does not read it
	 * itself.
	 */
	public JCheckBox chckbxInv;
	/**
	 * Reset to false before each dialog opens and set only by its Cancel button, so closing the
	 * window any other way does not count as cancel.
	 */
	private boolean isCancel;
	
	/**
	 * Builds the whole component tree at construction, so every field used by the listeners exists
	 * before any event can fire.
	 */
	public tabCalibration(){
		
		initialize();
		setVisible(true);
	}

	/**
	 * Creates the Temp folder, the toolbar with its actions, and the main panel holding the
	 * camera, resolution and parameter areas, then installs both GroupLayouts.
	 */
	public void initialize(){
		// mkdir does nothing if Temp already exists, so earlier captures stay in place.
		tempFolder=new File("Temp");
		tempFolder.mkdir();
		// Read after mkdir so that creating the folder is not itself seen later as a change.
		tempModifTime=tempFolder.lastModified();
		// File deletion removes a directory only when it is empty, so Temp survives exit while it
		// still holds images.
		tempFolder.deleteOnExit();
		setBounds(0, 0, 900, 600);
		
		//Size para poder acomodar el scroll pane
		Dimension d= new Dimension(900, 600);
		// Together with the outer scroll pane, keeps the content at least 900x600 and scrolls
		// instead of shrinking.
		setMinimumSize(d);
		//Se instancia el toolbar asi como se especifica su orientacion
		MyBar=new JToolBar();
		// Vertical so the action buttons stack down the left edge, where the horizontal layout
		// group gives the bar a fixed width of 47.
		MyBar.setOrientation(JToolBar.VERTICAL);
		
		//Las siguientes instrucciones especifican los botones del panel izquierdo
		camBtn=new JButton("");
		// These icons load from pathIcons relative to the working directory, whereas btnLive and
		// the folder buttons load theirs from the classpath.
		camBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		camBtn.setToolTipText("Open cameras");
		MyBar.add(camBtn);
		//Se especifica el icono del boton
		camBtn.setIcon(new ImageIcon(pathIcons+"camara (converted).jpg"));
		//Listener para el boton de abrir camaras (1)
		camBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// activateCams toggles: it starts the previews when none run and stops them when
				// the capture button is enabled.
				activateCams();
			}
		});
		//Los siguiente botones se deshabilitan inicialmente
		photoBtn=new JButton("");
		// Capture, mono and stereo buttons start disabled; activateCams and activateFunctions
		// enable them once their preconditions hold.
		photoBtn.setMnemonic('c');
		photoBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		photoBtn.setToolTipText("Capture image");
		photoBtn.setEnabled(false);
		MyBar.add(photoBtn);
		photoBtn.setIcon(new ImageIcon(pathIcons+"images (converted) (converted).jpg"));
		photoBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0c){
				capture();
			}
		});
		//Asigno boton de mono calibracion
		mCalibBtn=new JButton("");
		mCalibBtn.setMnemonic('m');
		mCalibBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mCalibBtn.setToolTipText("Do intrinsic calibration");
		mCalibBtn.setEnabled(false);
		MyBar.add(mCalibBtn);
		mCalibBtn.setIcon(new ImageIcon(pathIcons+"patron.jpg"));
		mCalibBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// Calibration runs synchronously on the event thread, so the wait cursor shows
				// while the tab is blocked and is restored once monoCalib returns.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				monoCalib();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		//Boton de calibracion estereo
		stCalibBtn=new JButton("");
		// Enabled by activateFunctions only when both spectra have more than five checked images
		// and the counts match.
		stCalibBtn.setMnemonic('s');
		stCalibBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		stCalibBtn.setToolTipText("Do stereo calibration");
		// Same wait-cursor wrapping as the mono button, around stereoCalibration.
		stCalibBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				 setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				 stereoCalibration();
				 setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		stCalibBtn.setEnabled(false);
		MyBar.add(stCalibBtn);
		stCalibBtn.setIcon(new ImageIcon(pathIcons+"dual (converted).jpg"));
		
		//Se instancia un myScrollPane que contiene el panel principal
		myScrollPane=new JScrollPane();
		// Raises the scroll step to 10 pixels per wheel notch or arrow click.
		myScrollPane.getVerticalScrollBar().setUnitIncrement(10);//Velocidad del scrollbar
		myScrollPane.getHorizontalScrollBar().setUnitIncrement(10);//Velocidad del scrollbar
		myScrollPane.setAlignmentY(Component.TOP_ALIGNMENT);
		myScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Outer layout: the toolbar on the left at 47 px, and the scroll pane taking the remaining
		// width and height.
		GroupLayout groupLayout=new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addComponent(MyBar, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(myScrollPane, GroupLayout.DEFAULT_SIZE, 835, Short.MAX_VALUE)
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(myScrollPane, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
						.addComponent(MyBar, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE))
					.addGap(8))
		);
		
		// Toggle button that starts or stops a FusionPanel fed by the two selected cameras.
		btnLive = new JButton();
		btnLive.setMnemonic('l');
		btnLive.setIcon(new ImageIcon(tabCalibration.class.getResource("/resources/cameraLive.png")));
		btnLive.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLive.setToolTipText("Open cameras and apply fusion");
		btnLive.addActionListener(new ActionListener() {
			// Toggle state lives in the anonymous listener, so it is tied to this button and not
			// visible to the rest of the class.
			private boolean isOnLive=false;
			// Kept between clicks so the second click finishes the same panel the first one began.
			FusionPanel fusionPanel=null;
			public void actionPerformed(ActionEvent e) {
				// Subtracting one turns combo positions into list and array indexes. For example,
				// camera item 2 with resolution item 3 reads wCamR.get(1)[2]. Both boxes therefore
				// need a camera and a resolution chosen before the first click.
				int index1=comboVSCam.getSelectedIndex()-1;
				int index2=comboIRCam.getSelectedIndex()-1;
				int resol_0=resCombo1.getSelectedIndex()-1;
				int resol_1=resCombo2.getSelectedIndex()-1;
				if(!isOnLive) {
					// The view size chosen in each resolution combo becomes that camera's frame
					// size in the fusion panel.
					Dimension d0 = wCamR.get(index1)[resol_0];
					Dimension d1 = wCamR.get(index2)[resol_1];
					fusionPanel=new FusionPanel(index1,index2);
					fusionPanel.setCameraSize(new Size(d0.width,d0.height),index1);
					fusionPanel.setCameraSize(new Size(d1.width,d1.height),index2);
					// Registered in the store so the rec button can reach this panel; rec
					// therefore needs a live session started here first.
					oS.setFusionPanel(fusionPanel);
					// Started here and stopped with finish on the next click, which also flips
					// isOnLive back.
					fusionPanel.begin(null);
					isOnLive=true;
				}else {
					fusionPanel.finish();
					isOnLive=false;
				}
			}
		});
		MyBar.add(btnLive);
		
		btnRec = new JButton("rec");
		btnRec.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnRec.setMinimumSize(new Dimension(45, 30));
		btnRec.setMaximumSize(new Dimension(45, 30));
		btnRec.setPreferredSize(new Dimension(45, 30));
		btnRec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Reads the panel from the store, so it acts on the most recent one btnLive
				// created.
				oS.getFusionPanel().capture();
			}
		});
		MyBar.add(btnRec);
		
		// Selected by default; its tooltip names the relation H_ir2vs = inv(H_vs2ir).
		chckbxInv = new JCheckBox("inv");
		chckbxInv.setSelected(true);
		chckbxInv.setToolTipText("H_ir2vs = inv ( H_vs2ir)");
		MyBar.add(chckbxInv);
		
		// White content panel inside myScrollPane; its 768x577 minimum makes the scroll bars
		// appear on smaller windows.
		myPanel = new JPanel();
		myPanel.setPreferredSize(new Dimension(768, 577));
		myPanel.setBackground(Color.WHITE);
		myPanel.setBounds(0, 0, 768, 600);
		myPanel.setMinimumSize(new Dimension(768, 577));
		myScrollPane.setViewportView(myPanel);
		
		// The enabled flag of the two camera containers is used as a marker: the camera combos set
		// it when a camera is chosen, and activateCams refuses to start when neither is set.
		vSCamPanel1 = new JPanel();
		vSCamPanel1.setEnabled(false);
		vSCamPanel1.setBorder(BorderFactory.createTitledBorder("Visual Spectrum Panel"));
		vSCamPanel1.setLayout(new BoxLayout(vSCamPanel1, BoxLayout.Y_AXIS));
		
		iRCamPanel2 = new JPanel();
		iRCamPanel2.setEnabled(false);
		iRCamPanel2.setBorder(BorderFactory.createTitledBorder("Infrared Panel"));
		iRCamPanel2.setLayout(new BoxLayout(iRCamPanel2, BoxLayout.Y_AXIS));
		
		comboVSCam = new JComboBox<String>();
		comboVSCam.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Placeholder at index 0; comboDisplay inserts cameras from index 1 and removes them down
		// to index 1, so this item always stays.
		comboVSCam.addItem("Select a Camera...");
		// The camera list is rescanned each time the dropdown opens, so devices plugged in later
		// show up.
		comboVSCam.addPopupMenuListener(new PopupMenuListener(){
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				comboDisplay();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				
			}
		});
		// Reacts to a VS camera choice by rebuilding the resolution list and parking the camera's
		// preview panel, hidden, in the VS container.
		comboVSCam.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int index=comboVSCam.getSelectedIndex();
				// Back on the placeholder: disables the resolution combo and removes every item
				// after "Resolution".
				if(index==0){
					vSCamPanel1.setEnabled(false);
					resCombo1.setEnabled(false);
					// Removes from the end down to index 1; for 4 items it removes indexes 3, 2
					// and 1, leaving only the placeholder.
					for(int x=resCombo1.getItemCount(); x>1; x--){
						resCombo1.removeItemAt(x-1);
					}
				}
				else{
					vSCamPanel1.setEnabled(true);
					resCombo1.setEnabled(true);
					// Both branches insert the same sizes; this one first clears the items left
					// from the previously chosen camera.
					if(resCombo1.getItemCount()>1){
						for(int i=resCombo1.getItemCount(); i>1; i--){
							resCombo1.removeItemAt(i-1);
						}
						// index-1 converts the combo position into the wCamR index.
						Dimension[] res=wCamR.get(index-1);
						for(int i=0; i<res.length; i++){
							int w=res[i].width;
							int h=res[i].height;
							// Each size becomes a label such as "640x480" at position i+1, so
							// resolution item k+1 matches array element k.
							String nombre=Integer.toString(w)+"x"+Integer.toString(h);
							resCombo1.insertItemAt(nombre, i+1);
						}
					}
					else{
						Dimension[] res=wCamR.get(index-1);
						for(int i=0; i<res.length; i++){
							int w=res[i].width;
							int h=res[i].height;
							String nombre=Integer.toString(w)+"x"+Integer.toString(h);
							resCombo1.insertItemAt(nombre, i+1);
						}
					}
					// A Swing component has only one parent, so adding the panel here removes it
					// from the IR container if it was there.
					vSCamPanel1.add(myWPanel.get(index-1));
					myWPanel.get(index-1).setSize(myWPanel.get(index-1).getPreferredSize());
					myWPanel.get(index-1).setFillArea(true);
					// Hidden until activateCams starts the stream and shows it.
					myWPanel.get(index-1).setVisible(false);
				}
			}
		});
		// IR counterpart of comboVSCam, sharing the same camera lists and the same comboDisplay
		// refresh.
		comboIRCam = new JComboBox<String>();
		comboIRCam.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		comboIRCam.addItem("Select a Camera...");
		comboIRCam.addPopupMenuListener(new PopupMenuListener(){
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				comboDisplay();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				
			}
		});
		// Same steps as the VS listener, using resCombo2 and the IR container.
		comboIRCam.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				// The placeholder case clears the IR resolutions; any other item is turned into an
				// index with index-1.
				int index=comboIRCam.getSelectedIndex();
				if(index==0){
					iRCamPanel2.setEnabled(false);
					resCombo2.setEnabled(false);
					for(int x=resCombo2.getItemCount(); x>1; x--){
						resCombo2.removeItemAt(x-1);
					}
				}
				else{
					iRCamPanel2.setEnabled(true);
					resCombo2.setEnabled(true);
					// Clears the items left from a previous camera before inserting the new sizes.
					if(resCombo2.getItemCount()>1){
						for(int i=resCombo2.getItemCount(); i>1; i--){
							resCombo2.removeItemAt(i-1);
						}
						Dimension[] res=wCamR.get(index-1);
						for(int i=0; i<res.length; i++){
							int w=res[i].width;
							int h=res[i].height;
							String nombre=Integer.toString(w)+"x"+Integer.toString(h);
							resCombo2.insertItemAt(nombre, i+1);
						}
					} else{
						Dimension[] res=wCamR.get(index-1);
						for(int i=0; i<res.length; i++){
							int w=res[i].width;
							int h=res[i].height;
							String nombre=Integer.toString(w)+"x"+Integer.toString(h);
							resCombo2.insertItemAt(nombre, i+1);
						}
					}
					// Moves the panel into the IR container, taking it out of the VS one if it was
					// there.
					iRCamPanel2.add(myWPanel.get(index-1));
					myWPanel.get(index-1).setSize(myWPanel.get(index-1).getPreferredSize());
					myWPanel.get(index-1).setFillArea(true);
					myWPanel.get(index-1).setVisible(false);
				}
			}
		});
		// Text areas for VS, IR and stereo results; each scroll pane and text area is enabled once
		// results are written into it.
		monoPScroll1=new JScrollPane();
		monoPScroll1.setEnabled(false);
		monoPScroll1.setBorder(BorderFactory.createTitledBorder("VS Param."));
		monoPScroll2=new JScrollPane();
		monoPScroll2.setEnabled(false);
		monoPScroll2.setBorder(BorderFactory.createTitledBorder("IR Param."));
		stPScroll=new JScrollPane();
		stPScroll.setEnabled(false);
		stPScroll.setBorder(BorderFactory.createTitledBorder("Stereo Param."));
		// Resolution combos stay disabled until a camera is chosen; index 0 is the placeholder,
		// which activateCams rejects as a choice.
		resCombo1=new JComboBox<String>();
		resCombo1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		resCombo1.setEnabled(false);
		resCombo1.addItem("Resolution");
		resCombo2=new JComboBox<String>();
		resCombo2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		resCombo2.setEnabled(false);
		resCombo2.addItem("Resolution");
		// VS rectify button, calling rectify(true); activateFunctions enables it only when
		// calibMono_VS is true.
		btnRectify = new JButton("Rectify");
		btnRectify.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnRectify.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				 rectify(true);
			}
		});
		btnRectify.setEnabled(false);
		// IR rectify button, calling rectify(false), gated by calibMono_IR.
		btnRectify_1 = new JButton("Rectify");
		btnRectify_1.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnRectify_1.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				 rectify(false);
			}
		});
		btnRectify_1.setEnabled(false);
		
		// When checked, rectify also calls the calibrator's displayUndistortedImages; enabled
		// together with the matching Rectify button.
		chkDisplayVS = new JCheckBox("Display Imgs.");
		chkDisplayVS.setEnabled(false);
		
		chkDisplayIR = new JCheckBox("Display Imgs.");
		chkDisplayIR.setEnabled(false);
		
		
		// Restores VS intrinsics from a saved file instead of calibrating again.
		btnLoadParam_VS = new JButton("");
		btnLoadParam_VS.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLoadParam_VS.setToolTipText("Load intrinsic Visual Spectrum Parameters");
		btnLoadParam_VS.setContentAreaFilled(false);
		btnLoadParam_VS.setBorderPainted(false);
		btnLoadParam_VS.setIcon(new ImageIcon(tabCalibration.class.getResource("/resources/folder.png")));
		btnLoadParam_VS.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0){
				String title="Select Visual Spectrum Parameters";
				// A null result means the chooser was cancelled, and nothing changes.
				File file=oS.getImageIO().loadFiles(title,"values");
				if(file==null){
					return;
				}
				// Keys match those oneCalib writes with saveDataMatN, so a file saved after a VS
				// calibration loads back here.
				Mat calibrateError=oS.getImageIO().loadDataMat("calibrateError_VS", file.getPath());
				Mat cameraMatrix=oS.getImageIO().loadDataMat("cameraMatrix_VS", file.getPath());
				Mat distCoeffs=oS.getImageIO().loadDataMat("distCoeffs_VS", file.getPath());
				Mat imageSize=oS.getImageIO().loadDataMat("imageSize_VS", file.getPath());
				// Creates an empty calibrator when none exists, so the setters below have a
				// target.
				if(oS.getCamEV()==null){
					oS.setCamEV(new monoCameraCalibrator_v2());
				}
				// Each value is set only if found; a missing key keeps whatever the calibrator
				// held before.
				if(calibrateError!=null){
					oS.getCamEV().setCalibrateError(calibrateError);
				}
				if(cameraMatrix!=null){
					oS.getCamEV().setCameraMatrix(cameraMatrix);
				}
				if(distCoeffs!=null){
					oS.getCamEV().setDistCoeffs(distCoeffs);
				}
				if(imageSize!=null){
					oS.getCamEV().setImageSize(imageSize);
				}
				// Results are appended, so repeated loads stack up in the text area.
				monoPText1.setEnabled(true);
				monoPScroll1.setEnabled(true);
				monoPText1.updateUI();
				monoPScroll1.updateUI();
				monoPText1.append("Calibration Parameters:\n");
				monoPText1.append("cameraMatrix: \n"+oS.getCamEV().getCameraMatrix().dump()+"\n");
				monoPText1.append("distCoeffs: "+oS.getCamEV().getDistCoeffs().dump()+"\n");
				monoPText1.append("Calibration error: "+oS.getCamEV().getCalibrateError()+"\n");
				// Marks VS as calibrated whatever keys were found, which lets activateFunctions
				// enable VS rectification.
				calibMono_VS=true;
				activateFunctions();
			}
		});
		btnLoadParam_VS.setPreferredSize(new Dimension(23, 21));
		btnLoadParam_VS.setMinimumSize(new Dimension(23, 21));
		btnLoadParam_VS.setMaximumSize(new Dimension(23, 21));
		btnLoadParam_IR = new JButton("");
		btnLoadParam_IR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLoadParam_IR.setToolTipText("Load Intrinsic Infrared Spectrum");
		btnLoadParam_IR.setBorderPainted(false);
		btnLoadParam_IR.setContentAreaFilled(false);
		btnLoadParam_IR.setIcon(new ImageIcon(tabCalibration.class.getResource("/resources/folder.png")));
		// IR counterpart of the VS load button, reading the _IR keys into the IR calibrator.
		btnLoadParam_IR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String title="Select Intrinsic Infrared Spectrum Parameters";
				File file=oS.getImageIO().loadFiles(title,"values");
				if(file==null){
					return;
				}
				// Keys match the properties_IR names written by oneCalib.
				Mat calibrateError=oS.getImageIO().loadDataMat("calibrateError_IR", file.getPath());
				Mat cameraMatrix=oS.getImageIO().loadDataMat("cameraMatrix_IR", file.getPath());
				Mat distCoeffs=oS.getImageIO().loadDataMat("distCoeffs_IR", file.getPath());
				Mat imageSize=oS.getImageIO().loadDataMat("imageSize_IR", file.getPath());
				if(oS.getCamIR()==null){
					oS.setCamIR(new monoCameraCalibrator_v2());
				}
				if(calibrateError!=null){
					oS.getCamIR().setCalibrateError(calibrateError);
				}
				if(cameraMatrix!=null){
					oS.getCamIR().setCameraMatrix(cameraMatrix);
				}
				if(distCoeffs!=null){
					oS.getCamIR().setDistCoeffs(distCoeffs);
				}
				if(imageSize!=null){
					oS.getCamIR().setImageSize(imageSize);
				}
				monoPText2.setEnabled(true);
				monoPScroll2.setEnabled(true);
				monoPText2.updateUI();
				monoPScroll2.updateUI();
				monoPText2.append("Calibration Parameters:\n");
				monoPText2.append("cameraMatrix: \n"+oS.getCamIR().getCameraMatrix().dump()+"\n");
				monoPText2.append("distCoeffs: "+oS.getCamIR().getDistCoeffs().dump()+"\n");
				monoPText2.append("Calibration error: "+oS.getCamIR().getCalibrateError()+"\n");
				// Marks IR as calibrated so activateFunctions enables IR rectification.
				calibMono_IR=true;
				activateFunctions();
			}
		});
		btnLoadParam_IR.setPreferredSize(new Dimension(23, 21));
		btnLoadParam_IR.setMinimumSize(new Dimension(23, 21));
		btnLoadParam_IR.setMaximumSize(new Dimension(23, 21));
		btnLoadParam_Stereo = new JButton("");
		btnLoadParam_Stereo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLoadParam_Stereo.setToolTipText("Load Stereo Parameters");
		btnLoadParam_Stereo.setContentAreaFilled(false);
		btnLoadParam_Stereo.setBorderPainted(false);
		btnLoadParam_Stereo.setIcon(new ImageIcon(tabCalibration.class.getResource("/resources/folder.png")));
		// Loads the two homographies that stereoCalibration saves, under the same key names.
		btnLoadParam_Stereo.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				String title="Select Stereo Parameters";
				File file=oS.getImageIO().loadFiles(title,"values");
				if(file==null){
					return;
				}
				// H_ev2ir is stored with project_vs2ir and H_ir2ev with project_ir2vs; a key that
				// is absent leaves that direction as it was.
				Mat H_ev2ir=oS.getImageIO().loadDataMat("H_ev2ir", file.getPath());
				Mat H_ir2ev=oS.getImageIO().loadDataMat("H_ir2ev", file.getPath());
				// Creates an empty stereo calibrator if none exists yet, so setH has a target.
				if(oS.getStereo()==null){
					oS.setStereo(new stereoCameraCalibrator());
				}
				if(H_ev2ir!=null){
					oS.getStereo().setH(H_ev2ir,stereoCameraCalibrator.project_vs2ir);
				}
				if(H_ir2ev!=null){
					oS.getStereo().setH(H_ir2ev,stereoCameraCalibrator.project_ir2vs);
				}
				stPText.setEnabled(true);
				stPScroll.setEnabled(true);
				// Both directions are dumped even if only one was loaded, using whatever the
				// calibrator already held for the other.
				stPText.append("\nHomography Results:\n");
				stPText.append("H_ev2ir=\n"+oS.getStereo().getH(stereoCameraCalibrator.project_vs2ir).dump()+"\n");
				stPText.append("H_ir2ev=\n"+oS.getStereo().getH(stereoCameraCalibrator.project_ir2vs).dump()+"\n");
			}
		});
		btnLoadParam_Stereo.setPreferredSize(new Dimension(23, 21));
		btnLoadParam_Stereo.setMinimumSize(new Dimension(23, 21));
		btnLoadParam_Stereo.setMaximumSize(new Dimension(23, 21));
		
		// Inner layout: two columns, VS on the left and IR on the right. Each has its camera
		// combo, preview container, resolution row and parameter area, with the stereo area across
		// the bottom and the load buttons at the right.
		GroupLayout gl_miPanel = new GroupLayout(myPanel);
		gl_miPanel.setHorizontalGroup(
			gl_miPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_miPanel.createSequentialGroup()
					.addGap(27)
					.addGroup(gl_miPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(stPScroll, GroupLayout.DEFAULT_SIZE, 753, Short.MAX_VALUE)
						.addGroup(gl_miPanel.createSequentialGroup()
							.addGroup(gl_miPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_miPanel.createSequentialGroup()
									.addGroup(gl_miPanel.createParallelGroup(Alignment.LEADING)
										.addComponent(vSCamPanel1, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE)
										.addGroup(gl_miPanel.createSequentialGroup()
											.addComponent(comboVSCam, 0, 280, Short.MAX_VALUE)
											.addGap(88))
										.addComponent(monoPScroll1, GroupLayout.DEFAULT_SIZE, 368, Short.MAX_VALUE))
									.addGap(1)
									.addComponent(btnLoadParam_VS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(12))
								.addGroup(gl_miPanel.createSequentialGroup()
									.addComponent(resCombo1, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(btnRectify)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(chkDisplayVS)
									.addGap(55)))
							.addGroup(gl_miPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(monoPScroll2, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
								.addComponent(iRCamPanel2, GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
								.addGroup(gl_miPanel.createSequentialGroup()
									.addComponent(resCombo2, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(btnRectify_1)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(chkDisplayIR))
								.addGroup(gl_miPanel.createSequentialGroup()
									.addGap(1)
									.addComponent(comboIRCam, 0, 261, Short.MAX_VALUE)
									.addGap(87)))))
					.addGap(1)
					.addGroup(gl_miPanel.createParallelGroup(Alignment.TRAILING)
						.addComponent(btnLoadParam_IR, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnLoadParam_Stereo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(1))
		);
		// Vertical arrangement for the same components: combos, previews, resolution rows and
		// parameter areas, then the stereo area.
		gl_miPanel.setVerticalGroup(
			gl_miPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_miPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_miPanel.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_miPanel.createSequentialGroup()
							.addComponent(btnLoadParam_IR, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED))
						.addGroup(Alignment.LEADING, gl_miPanel.createParallelGroup(Alignment.TRAILING)
							.addGroup(gl_miPanel.createSequentialGroup()
								.addGroup(gl_miPanel.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_miPanel.createSequentialGroup()
										.addComponent(comboVSCam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(vSCamPanel1, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE))
									.addGroup(gl_miPanel.createSequentialGroup()
										.addComponent(comboIRCam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(iRCamPanel2, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(gl_miPanel.createParallelGroup(Alignment.LEADING)
									.addGroup(gl_miPanel.createParallelGroup(Alignment.BASELINE, false)
										.addGroup(gl_miPanel.createSequentialGroup()
											.addGap(1)
											.addComponent(resCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addComponent(btnRectify))
									.addGroup(gl_miPanel.createParallelGroup(Alignment.BASELINE)
										.addComponent(resCombo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(btnRectify_1)
										.addComponent(chkDisplayIR))
									.addComponent(chkDisplayVS))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(gl_miPanel.createParallelGroup(Alignment.TRAILING)
									.addComponent(monoPScroll1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
									.addComponent(monoPScroll2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)))
							.addGroup(gl_miPanel.createSequentialGroup()
								.addComponent(btnLoadParam_VS, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED))))
					.addGroup(gl_miPanel.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_miPanel.createSequentialGroup()
							.addGap(15)
							.addComponent(stPScroll, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
						.addGroup(gl_miPanel.createSequentialGroup()
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnLoadParam_Stereo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);

		// Text areas are created after the layout groups; GroupLayout refers only to the scroll
		// panes, and the areas become their viewports here.
		stPText = new JTextArea();
		stPText.setEnabled(false);
		stPScroll.setViewportView(stPText);
		monoPText2 = new JTextArea();
		monoPText2.setEnabled(false);
		monoPScroll2.setViewportView(monoPText2);
		monoPText1 = new JTextArea();
		monoPText1.setEnabled(false);
		monoPScroll1.setViewportView(monoPText1);
		// The layouts are installed last, after every component they reference exists.
		myPanel.setLayout(gl_miPanel);
		setLayout(groupLayout);
		
		
	}

	//Funcion que activa calibracion mono y stereo, rectificacion, clear y exportar
	public void activateFunctions(){
		// Recomputes enabled states from the checked-image flags. Mono calibration needs more than
		// five checked images in a spectrum, with the other at zero or also above five. Stereo
		// needs both above five and equal: 7 and 7 enables both, 7 and 8 enables mono only, 7 and
		// 3 disables both.
		countBoolAct1=0;
		countBoolAct2=0;
		// Counts the true flags among the first getCountVS() entries; the IR loop below does the
		// same with getCountIR().
		for(int i=0; i<oS.getImageIO().getCountVS(); i++){
			if(oS.getImageIO().getmyCheckBoolVS().get(i)==true){
				countBoolAct1++;
			}
		}
		for(int i=0; i<oS.getImageIO().getCountIR(); i++){
			if(oS.getImageIO().getmyCheckBoolIR().get(i)==true){
				countBoolAct2++;
			}
		}
		// Clear button and file-menu item 5 are enabled whenever at least one image of either
		// spectrum is checked.
		if(countBoolAct1<=0 && countBoolAct2<=0){
			oS.getWorkspacePanel().getClearBtn().setEnabled(false);
			oS.getMenuBar().getMenu(0).getMenuComponent(5).setEnabled(false);
		}else{
			oS.getWorkspacePanel().getClearBtn().setEnabled(true);
			oS.getMenuBar().getMenu(0).getMenuComponent(5).setEnabled(true);
		}
		// With a single spectrum above five, only the mono controls are touched; the stereo button
		// and menu item keep their previous state.
		if((countBoolAct1>5 && countBoolAct2==0) || (countBoolAct2>5 && countBoolAct1==0)){
			mCalibBtn.setEnabled(true);
			oS.getMenuBar().getMenu(1).getMenuComponent(1).setEnabled(true);
		}
		else if(countBoolAct1>5 && countBoolAct2>5){
			mCalibBtn.setEnabled(true);
			oS.getMenuBar().getMenu(1).getMenuComponent(1).setEnabled(true);
			if(countBoolAct1==countBoolAct2){
				stCalibBtn.setEnabled(true);
				oS.getMenuBar().getMenu(1).getMenuComponent(2).setEnabled(true);
			}
			else{
				stCalibBtn.setEnabled(false);
				oS.getMenuBar().getMenu(1).getMenuComponent(2).setEnabled(false);
			}
		}
		else{
			// Every other mix, such as 7 and 3 or 4 and 0, disables both calibrations.
			mCalibBtn.setEnabled(false);
			oS.getMenuBar().getMenu(1).getMenuComponent(1).setEnabled(false);
			stCalibBtn.setEnabled(false);
			oS.getMenuBar().getMenu(1).getMenuComponent(2).setEnabled(false);
		}
		// Rectify and its Display checkbox follow each spectrum's calibrated flag.
		if(calibMono_VS==true){
			btnRectify.setEnabled(true);
			chkDisplayVS.setEnabled(true);
		}else{
			btnRectify.setEnabled(false);
			chkDisplayVS.setEnabled(false);
		}
		if(calibMono_IR==true){
			btnRectify_1.setEnabled(true);
			chkDisplayIR.setEnabled(true);
		}else{
			btnRectify_1.setEnabled(false);
			chkDisplayIR.setEnabled(false);
		}
		// File-menu item 4 is enabled only when Temp's timestamp differs from the baseline and the
		// folder has at least one entry.
		if(tempFolder.lastModified()!=tempModifTime){
			if(tempFolder.list().length>0){
				oS.getMenuBar().getMenu(0).getMenuComponent(4).setEnabled(true);
			}
			else{
				oS.getMenuBar().getMenu(0).getMenuComponent(4).setEnabled(false);
			}
		}else{
			oS.getMenuBar().getMenu(0).getMenuComponent(4).setEnabled(false);
		}
		
	}	
		
	/**
	 * Acts as a toggle keyed on photoBtn: enabled means previews are running, so this call stops
	 * them; otherwise it validates the selections and starts one or two previews.
	 */
	public void activateCams(){
		if(photoBtn.isEnabled()==true){
			// Hides each panel before stopping it so it no longer repaints while its stream
			// closes.
			for(int j=0; j<myWPanel.size(); j++){
				//Primero las oculta para evitar ralentizar
				myWPanel.get(j).setVisible(false);
				myWPanel.get(j).stop();
			}
			// Removes camera items from index myWc.size() down to 1 in both combos, keeping the
			// placeholder.
			for(int x=myWc.size(); x>0; x--){
				comboVSCam.removeItemAt(x);
				comboIRCam.removeItemAt(x);
			}
			// Emptying myWc makes the next comboDisplay take its first-scan branch and repopulate.
			myWc.clear();
			myWPanel.clear();
			// Disables capture here and in menu 1 item 0, so the next activateCams call takes the
			// start branch.
			photoBtn.setEnabled(false);
			oS.getMenuBar().getMenu(1).getMenuComponent(0).setEnabled(false);
			camBtn.setIcon(new ImageIcon(pathIcons+"camara (converted).jpg"));
			return;
		}
		// Neither container is enabled, so no camera has been chosen.
		if(vSCamPanel1.isEnabled()!=true && iRCamPanel2.isEnabled()!=true){
			JOptionPane.showMessageDialog(this, "You should first select a camera in order for it to be activated", "Warning", JOptionPane.WARNING_MESSAGE);
		}
		else{
			// Combo positions are used as-is here and turned into list indexes with -1 below.
			int index1=comboVSCam.getSelectedIndex();//El cero es el item "Select a Camera..."
			int index2=comboIRCam.getSelectedIndex();
			// Equal nonzero positions mean one device is chosen for both spectra.
			if(index1==index2){
				JOptionPane.showMessageDialog(this, "Choose different cameras", "Warning", JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Exactly one combo is on the placeholder, so only one camera is started. For example,
			// VS=0 and IR=2 starts myWPanel.get(1) in the IR container.
			if(index1==0 || index2==0){
					if(index2!=0){
						if(resCombo2.getSelectedIndex()==0){
							JOptionPane.showMessageDialog(this, "Choose your desired capture Resolution", "Warning", JOptionPane.WARNING_MESSAGE);
							return;
						}
						// The chosen resolution is applied with setViewSize before the panel
						// starts.
						Dimension[] d=wCamR.get(index2-1);
						myWc.get(index2-1).setViewSize(d[resCombo2.getSelectedIndex()-1]);
						iRCamPanel2.add(myWPanel.get(index2-1));
						myWPanel.get(index2-1).start();
						myWPanel.get(index2-1).setVisible(true);
						iRCamPanel2.doLayout();	
					}
					// A missing VS resolution returns after an IR preview may already have
					// started.
					if(index1!=0){
						if(resCombo1.getSelectedIndex()==0){
							JOptionPane.showMessageDialog(this, "Choose your desired capture Resolution", "Warning", JOptionPane.WARNING_MESSAGE);
							return;
						}
						Dimension[] d=wCamR.get(index1-1);
						myWc.get(index1-1).setViewSize(d[resCombo1.getSelectedIndex()-1]);
						vSCamPanel1.add(myWPanel.get(index1-1));
						myWPanel.get(index1-1).start();
						myWPanel.get(index1-1).setVisible(true);
						vSCamPanel1.doLayout();
					}	
			}
			else{
				// Both cameras: both resolutions must be chosen before either stream starts.
				if(resCombo1.getSelectedIndex()==0 || resCombo2.getSelectedIndex()==0){
					JOptionPane.showMessageDialog(this, "Choose your desired capture Resolution", "Warning", JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Sizes for each camera come from wCamR at index-1, matching resolution item k+1
				// to element k.
				Dimension[] d1=wCamR.get(index1-1);
				Dimension[] d2=wCamR.get(index2-1);
				myWc.get(index1-1).setViewSize(d1[resCombo1.getSelectedIndex()-1]);
				myWc.get(index2-1).setViewSize(d2[resCombo2.getSelectedIndex()-1]);
				// The VS camera is opened first: two panels opening at once can race in
				// webcam-capture's first use and leave one camera without frames.
				myWc.get(index1-1).open();
				// A combo listener may have moved a chosen panel into the other box since.
				vSCamPanel1.add(myWPanel.get(index1-1));
				// Adding again also puts a panel back if it was reparented, since a component has
				// only one parent.
				iRCamPanel2.add(myWPanel.get(index2-1));
				myWPanel.get(index1-1).start();
				myWPanel.get(index1-1).setVisible(true);
				vSCamPanel1.doLayout();
				myWPanel.get(index2-1).start();
				myWPanel.get(index2-1).setVisible(true);
				iRCamPanel2.doLayout();
			}
			
			// Reached only after a successful start; it enables capture and swaps the camera icon
			// to the stop icon.
			photoBtn.setEnabled(true);//Activo el boton para tomar la foto
			oS.getMenuBar().getMenu(1).getMenuComponent(0).setEnabled(true);
			camBtn.setIcon(new ImageIcon(pathIcons+"stop (converted).jpg"));

		}
	}
	//Las siguientes funciones PERMITIRÁN TOMAR Y GUARDAR FOTOGRAFIAS
	public void capture(){
		//Imagen temporal para ver la imagen y ser guardada
		try{
			// Saves one frame from every open webcam, not only the two selected ones.
			for(int i=0; i<myWc.size();i++){
				if(myWc.get(i).isOpen()){
					String name="";
					// The WebcamPanel's current parent decides the spectrum. The combo listeners
					// and activateCams move a panel into the VS or IR container. A panel in
					// neither container gets no prefix and is not shown in an image panel.
					if(vSCamPanel1.isAncestorOf(myWPanel.get(i))){
						name+="VS_";
					}
					else if(iRCamPanel2.isAncestorOf(myWPanel.get(i))){
						name+="IR_";
					}
					// Timestamp with second resolution, so two captures from the same container
					// within one second write to the same file name.
					name+=new SimpleDateFormat("dd.MM--HH.mm.ss").format(Calendar.getInstance().getTime());
					File file=new File("Temp/"+name+".jpg");//Aqui se indica el Path
					// The frame is taken straight from the open webcam, without going through the
					// preview panel.
					BufferedImage img=myWc.get(i).getImage();
					// Written into Temp, which changes the folder timestamp that activateFunctions
					// checks.
					ImageIO.write(img, "JPG", file);
					// Opens the frame in an image view under its file name, whatever container the
					// panel is in.
					oS.getImageIO().displayImage(img, file.getName());
					// The container decides the spectrum flag, so the image joins the VS (true) or
					// IR (false) list.
					if(vSCamPanel1.isAncestorOf(myWPanel.get(i))){
						oS.getImageIO().showImgPanel(file,true);
					}
					else if(iRCamPanel2.isAncestorOf(myWPanel.get(i))){
						oS.getImageIO().showImgPanel(file,false);
					}
				}	
			}
			// Runs after every camera is saved; an IOException from the write leaves the loop and
			// skips this refresh.
			activateFunctions();
		}
		catch(IOException e1){
		}
	}

	/**
	 * Lets the user pick several JPG files and adds each to the image panels for the spectrum
	 * given; true is the flag capture uses for the VS container.
	 */
	public void loadImage(boolean spectrum){
		JFileChooser c=new JFileChooser();
		// The chooser opens at C:/ whatever the platform.
		File f=new File("C:/");
		c.setCurrentDirectory(f);
		c.setMultiSelectionEnabled(true);
		FileNameExtensionFilter filter=new FileNameExtensionFilter("JPG Images","jpg");
		c.setFileFilter(filter);
		// A null parent centres the dialog on the screen instead of on this tab.
		int rVal=c.showOpenDialog(null);
		if(rVal==JFileChooser.APPROVE_OPTION){
			File[] file=c.getSelectedFiles();
			for(int i=0; i<file.length; i++){
				// Files are added in the order the chooser returns them, each with the same
				// spectrum flag.
				oS.getImageIO().showImgPanel(file[i],spectrum);
			}
		}
	}
	//Funcion para cargar archivos de parametros (.txt)
	public void loadParam() throws IOException{
		// Incremented before the dialog opens, and decremented only when the read fails.
		paramCount++;//Le indica que ya hay un primer parametro en el vector un mismo número no se repetirá
	    JFileChooser c=new JFileChooser();
	    File f=new File("D:\\Usuario\\Dropbox\\Dropbox\\TG\\workspace\\Test\\Archivos\\");
		c.setCurrentDirectory(f);
		FileNameExtensionFilter filter=new FileNameExtensionFilter("Text Files","txt");
		c.setFileFilter(filter);
		//El filtro manejará solo archivos .txt
		int rVal=c.showOpenDialog(null);
		// Cancelling the chooser adds nothing to the panel or to the lists.
		if(rVal==JFileChooser.APPROVE_OPTION){
			File file=c.getSelectedFile();
			//JTextArea temporal
			JTextArea texto=new JTextArea();
		    // Each line is appended with the platform line separator, so the area shows the file's
		    // text line by line.
		    Path path = Paths.get(file.getAbsolutePath());
		    // try-with-resources closes the reader even when a read fails.
		    try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)){
		    	String line = null;
		    	String NL = System.getProperty("line.separator");
		    	while ( (line = reader.readLine()) != null){
		    		texto.append(line+NL);
		    	}
			} catch (IOException e){
				e.printStackTrace();
				// On a read error the count goes back down, but the steps below still run for this
				// file.
				paramCount--;
			}
			//Agrega panel temporal con información de archivo indicado
			myPanel.add(texto);
			// The new text area is appended straight into myPanel, outside the positions its
			// GroupLayout defines.
			myPanel.doLayout();
			myScrollPane.doLayout();
			//Creación de chckBox con su addActionListener y almacenamiento en ArrayLists
			JCheckBox chk=new JCheckBox(file.getName());
			// File, flag, checkbox and listener are appended in this order, keeping index
			// paramCount-1 aligned across the lists.
			myParamFiles.add(file);
			//añade los archivos agregados en una lista de objetivos
			boolean checked=false;
			// New entries start unchecked.
			myParamCheckBool.add(checked);
			//Boolean false
			myParamCheck.add(chk);
			//CheckBoxes para archivos parametros agregados
			
			ActionListener act=new ActionListener(){
		    	// Captured once, when the listener is created, so later loads do not shift which
		    	// entry this checkbox controls.
		    	int id=paramCount-1;//definimos el indice original e inicial del Arreglo
				@Override
				public void actionPerformed(ActionEvent arg0){
					AbstractButton absButton=(AbstractButton)arg0.getSource();
			        boolean selected=absButton.getModel().isSelected();
			        // Writes the checkbox state into its flag slot, then re-evaluates every
			        // enabled state.
			        myParamCheckBool.set(id, selected);
			        activateFunctions();
			    }
			};
			// The listener is also kept in myParamCheckAct, next to its checkbox and file.
			chk.addActionListener(act);
			myParamCheckAct.add(act);
		}
	}
	//Funcion que guarda imagenes seleccionadas con su ruta inicial o donde el usuario lo indique
	public void save(){
		// Asks for a destination for each checked VS image and then each checked IR image, copies
		// it, and registers the copy as a new unchecked image.
		File origin;
		File target;
		FileNameExtensionFilter filtro;
		// The bound re-reads size() each pass; copies appended here are unchecked, so the loop
		// never reaches them as save candidates.
		for(int i=0; i<oS.getImageIO().getmyCheckBoolVS().size(); i++){
			if(oS.getImageIO().getmyCheckBoolVS().get(i)==true){
				origin=oS.getImageIO().getmyPhotoFilesVS().get(i);
				filtro=new FileNameExtensionFilter("JPG images","jpg");
				// The chooser opens on the original file's location.
				JFileChooser c=new JFileChooser(origin);
				c.setFileFilter(filtro);
				// The chooser is passed as its own parent, so the dialog is not centred on this
				// tab.
				int yes=c.showSaveDialog(c);
				if(yes==JFileChooser.APPROVE_OPTION){
					File file=c.getSelectedFile();
					// ".jpg" is always appended to the chosen name: choosing board gives
					// board.jpg.
					target=new File(file.getPath()+".jpg");
					try{
						// Files.copy without options fails when the target already exists, which
						// leads to the catch branch.
						Files.copy(origin.toPath(), target.toPath());
					}catch (IOException e){
						oS.getImageIO().setCountVS(oS.getImageIO().getCountVS()-1);
					}
					//Creación de chckBox con su addActionListener y almacenamiento en ArrayLists
					JCheckBox chck=new JCheckBox();
					// The new copy joins the VS lists unchecked, with the count raised to match.
					boolean checked=false;
					oS.getImageIO().getmyCheckBoolVS().add(checked);//añade los archivos agregados en una lista de objetivos
					oS.getImageIO().getmyPhotoFilesVS().add(target);
					oS.getImageIO().setCountVS(oS.getImageIO().getCountVS() + 1);
					ActionListener act=new ActionListener(){
				    	// Captured after the count was raised, so it points at the entry just
				    	// appended.
				    	int id=oS.getImageIO().getCountVS()-1;//definimos el indice original e inicial del Arreglo
						@Override
						public void actionPerformed(ActionEvent arg0){
							AbstractButton absButton=(AbstractButton)arg0.getSource();
					        boolean selected=absButton.getModel().isSelected();
					        // This checkbox is created and wired here but not added to any panel
					        // in this method.
					        oS.getImageIO().getmyCheckBoolVS().set(id, selected);
					        activateFunctions();
					    }
					};
					chck.addActionListener(act);
				}
			}
		}
		// IR counterpart: same steps on the IR flag, file and count lists.
		for(int j=0; j<oS.getImageIO().getmyCheckBoolIR().size(); j++){
			if(oS.getImageIO().getmyCheckBoolIR().get(j)==true){
				origin=oS.getImageIO().getmyPhotoFilesIR().get(j);
				filtro=new FileNameExtensionFilter("JPG images","jpg");
				JFileChooser c=new JFileChooser(origin);
				c.setFileFilter(filtro);
				int yes=c.showSaveDialog(c);
				if(yes==JFileChooser.APPROVE_OPTION){
					File file=c.getSelectedFile();
					// Same ".jpg" suffix rule as for VS copies.
					target=new File(file.getPath()+".jpg");
					try{
						Files.copy(origin.toPath(), target.toPath());
					}catch (IOException e){
						oS.getImageIO().setCountIR(oS.getImageIO().getCountIR()-1);
					}
					//Creación de chckBox con su addActionListener y almacenamiento en ArrayLists
					JCheckBox chck=new JCheckBox();
					boolean checked=false;
					oS.getImageIO().getmyCheckBoolIR().add(checked);//añade los archivos agregados en una lista de objetivos
					oS.getImageIO().getmyPhotoFilesIR().add(target);
					oS.getImageIO().setCountIR(oS.getImageIO().getCountIR() + 1);
					ActionListener act=new ActionListener(){
				    	// Index of the IR entry just appended, captured when the listener is
				    	// created.
				    	int id=oS.getImageIO().getCountIR()-1;//definimos el indice original e inicial del Arreglo
						@Override
						public void actionPerformed(ActionEvent arg0){
							AbstractButton absButton=(AbstractButton)arg0.getSource();
					        boolean selected=absButton.getModel().isSelected();
					        oS.getImageIO().getmyCheckBoolIR().set(id, selected);
					        activateFunctions();
					    }
					};
					chck.addActionListener(act);
				}
			}
		}
	}

	//La siguiente función coloca las cámaras activas o en funcionamiento en los dos comboBoxcamaras de Configuracion
	//TRATAR SI ALGÚN COMBOBOX TIENE ITEM SELECCIONADO QUE SE PONGA COMO VACIO O PONER EL MAS ANTIGUO
	public void comboDisplay(){
		// First call, or first call after activateCams stopped the cameras: the lists are empty,
		// so every detected webcam is appended and listed in both combos.
		if(myWc.size()==0){
			int l=0;
			// Webcam.getWebcams() enumerates the devices currently attached.
			for (Webcam webcam : Webcam.getWebcams()) { //Aqui estan todas las camaras disponibles en el sistema
				myWc.add(webcam);		  //para agregarlas dentro de ventana interna de la camara
				// Created with QVGA size and start=false, so no stream opens until activateCams
				// calls start.
				WebcamPanel wpanel=new WebcamPanel(webcam, WebcamResolution.QVGA.getSize(), false);//Noto que no se activa automaticamente
				myWPanel.add(wpanel);
				Dimension[] res=webcam.getViewSizes();
				wCamR.add(res);
				String s=webcam.getName();
				// Inserted at l+1 to keep the placeholder at index 0 and the combo positions
				// aligned with the list indexes.
				comboVSCam.insertItemAt(s, l+1);
				comboIRCam.insertItemAt(s, l+1);
				l++;
			}
			// Returns so the comparison below only runs when lists from an earlier call exist.
			return;
		}
		// Later calls rescan and compare the new scan with the stored lists before changing
		// anything.
		for(Webcam webcam:Webcam.getWebcams()){
			myWcRefresh.add(webcam);
		}
		// Lists of equal length are compared by name position by position, so the same cameras in
		// a different order also count as a change.
		if(myWc.size()==myWcRefresh.size()){
			for(int i=0; i<myWc.size(); i++){
				// Objects.equals treats two null names as equal and does not throw.
				if(!Objects.equals(myWc.get(i).getName(), myWcRefresh.get(i).getName())){
					refresh=true;
				}
			}
		}else{
			// A different camera count always forces a rebuild.
			refresh=true;
		}
		// Cleared every time so the next comparison starts from an empty scan.
		myWcRefresh.clear();
		// Rebuild: drops the combo items and all three parallel lists, then fills them again from
		// a new scan.
		if(refresh==true){
			// Removes items from index myWc.size() down to 1, leaving the placeholder.
			for(int i=myWc.size(); i>0; i--){
				comboVSCam.removeItemAt(i);
				comboIRCam.removeItemAt(i);
			}
			// wCamR is cleared here too, so its indexes stay aligned with myWc and myWPanel.
			myWc.clear();
			myWPanel.clear();
			wCamR.clear();
			//-----------ALLOW TO REFRESH---------
			int m=0;
			// Rescans and refills in the same order as the first-scan branch, so item m+1 matches
			// index m.
			for (Webcam webcam : Webcam.getWebcams()) { //Aqui estan todas las camaras disponibles en el sistema
				WebcamPanel wpanel=new WebcamPanel(webcam, WebcamResolution.QVGA.getSize(), false);//Noto que no se activa automaticamente
				myWc.add(webcam);
				myWPanel.add(wpanel);
				Dimension[] res=webcam.getViewSizes();
				wCamR.add(res);
				String s=webcam.getName();
				comboVSCam.insertItemAt(s, m+1);
				comboIRCam.insertItemAt(s, m+1);
				m++;
			}
			// Reset so the next call starts from an unchanged state.
			refresh=false;
		}
	}
	
	//Funcion que permite organizar y definir conjuntos de imagenes objetivo
	public void monoCalib(){
		//file list
		List<File> filelist_1=new LinkedList<File>();
		// Collects checked files per spectrum and calibrates each non-empty set. VS runs first,
		// and each spectrum opens its own board-size dialog.
		List<File> filelist_2=new LinkedList<File>();
		// Uses the flag list sizes, not getCountVS/getCountIR as activateFunctions does.
		for(int i=0; i<oS.getImageIO().getmyCheckBoolVS().size(); i++){
			if(oS.getImageIO().getmyCheckBoolVS().get(i)==true){
				filelist_1.add(oS.getImageIO().getmyPhotoFilesVS().get(i));
			}
		}
		for(int j=0; j<oS.getImageIO().getmyCheckBoolIR().size(); j++){
			if(oS.getImageIO().getmyCheckBoolIR().get(j)==true){
				filelist_2.add(oS.getImageIO().getmyPhotoFilesIR().get(j));
			}
		}
		// A spectrum with no checked image is skipped without a dialog.
		if(!filelist_1.isEmpty()){
			oneCalib(filelist_1,"VS Camera");
		}
		// Passes the literal "IR Camera", the string oneCalib compares against.
		if(!filelist_2.isEmpty()){
			oneCalib(filelist_2,"IR Camera");
		}
		// Refreshes the buttons once both calibrations have finished.
		activateFunctions();
	}
	/**
	 * @param file: file,
	 * @param check: checkbox
	 * @return componente genPanel que es un panel con su respectiva etiqueta y chkbox correspondiente a la imagen objetivo que se le mando como parametro de la función
	 */
	public Component genPanel(File file, JCheckBox check){
		// Builds a 115x115 tile: a 111x86 thumbnail of the file above the given checkbox, which is
		// relabelled with the file name.
		JPanel panel=new JPanel();
		JLabel label=new JLabel("");
		// The same size for preferred, minimum and maximum keeps every tile fixed in a BoxLayout.
		Dimension d=new Dimension(115,115);
		panel.setPreferredSize(d);
		panel.setMaximumSize(d);
		panel.setMinimumSize(d);
		panel.setAlignmentX(Component.CENTER_ALIGNMENT);
		// PAGE_AXIS stacks the thumbnail above the checkbox.
		BoxLayout layout=new BoxLayout(panel,BoxLayout.PAGE_AXIS);//Layout con orientacion vertical de las componentes
		panel.setLayout(layout);
		// Overwrites any text the caller put on the checkbox with the file name.
		check.setText(file.getName());
		check.setAlignmentX(Component.CENTER_ALIGNMENT);
		//Label
		label.setMinimumSize(new Dimension(111,86));
		label.setPreferredSize(new Dimension(111,86));
		label.setMaximumSize(new Dimension(111,86));
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		// A double-click on the thumbnail opens the full image through showImg.
		label.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e){
		        // Single clicks are ignored, so the label does not act on the first click of a
		        // double-click.
		        if(e.getClickCount()==2){
		        	showImg(file);
		        }
			}
		});
		// The image is read in full and then scaled to exactly 111x86, so a 640x480 frame is
		// stretched to that box.
		Image img=null;
		try{
			img=ImageIO.read(file);
		} catch(IOException e1){	}
		// SCALE_SMOOTH favours quality over speed for the thumbnail.
		img=img.getScaledInstance(111, 86, Image.SCALE_SMOOTH);
		ImageIcon icon=new ImageIcon(img);
		label.setIcon(icon);
		// The absolute path is stored as the label's name, so code holding the label can find its
		// file.
		label.setName(file.getAbsolutePath());
		label.setVisible(true);
		panel.add(label);
		panel.add(check);
		panel.doLayout();
		return panel;
	}
	/**
	 * Muestra la imagen indicada por parametro
	 * @param file: file

	 */
	public void showImg(File file){
		// Reads the file and opens it in an image view titled with the file name.
		Image img=null;
		try{
			img=ImageIO.read(file);
		}
		catch(IOException e){

		}
		// An IOException while reading is swallowed, so img stays null when it is passed on.
		oS.getImageIO().displayImage(img,file.getName());
	}
	
	/**
	 * @param fileList : lista de archivos (hasta el momento todas las imagenes con chckBox seleccionados) sobre los cuales se calibrará
	 * @param camera : un string que identifica la camara que se está usando, "VS Camera" o "IR Camera"
	 */
	public void oneCalib(List<File> fileList, String camera){
		// Opens the board-size dialog, waits for it, and on valid input runs a mono calibration
		// for the named camera. It then saves the results and updates the matching text area and
		// calibrated flag.
		request = new requestD();
		// Reset before every dialog so a Cancel from an earlier call does not carry over.
		isCancel=false;
		JButton btnOk = new JButton("Ok");
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.insets = new Insets(0, 0, 5, 5);
		gbc_btnOk.gridx = 1;
		gbc_btnOk.gridy = 4;
		// Ok copies the text fields and the corners option into fields before disposing, because
		// the dialog's contents are read only after setVisible returns.
		btnOk.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Values are kept as raw text here and parsed below.
				s1 = request.getPWidth().getText();
				s2 = request.getPHeight().getText();
				cornersView = request.getCorners().isSelected();
				request.dispose();
			}
		});
		request.getContentPane().add(btnOk, gbc_btnOk);
		JButton btnCancel = new JButton("Cancel");
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancel.gridx = 2;
		gbc_btnCancel.gridy = 4;
		// Cancel disposes first and then sets the flag; the modal call below returns only after
		// the dialog closes, so the flag is already set by then.
		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				request.dispose();
				isCancel=true;
			}
		});
		request.getContentPane().add(btnCancel, gbc_btnCancel);
		// Modal: setVisible(true) blocks this method until the dialog is disposed.
		request.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
		request.setVisible(true);
		// If the window is closed without either button, isCancel stays false and s1/s2 keep what
		// an earlier Ok stored. On the first run they are null, which parseInt rejects.
		if(isCancel) return;
		int width=0;
		int height=0;
		// Non-numeric input, such as "9a" or an empty field, shows the warning and leaves every
		// calibration result untouched.
		try{
			width=Integer.parseInt(s1);
			height=Integer.parseInt(s2);
		}
		catch(NumberFormatException e){
			JOptionPane.showMessageDialog(this, "You should input a number of "+" horizontal and vertical squares different from zero", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Zero in either field is rejected with the same warning as non-numeric input.
		if(width!=0 && height!=0){
			// == compares references, so callers must pass the literals "VS Camera" or "IR Camera"
			// themselves, as monoCalib does.
			if(camera=="VS Camera"){
	            	// Key order matches variables_VS below, and the names are the ones
	            	// btnLoadParam_VS reads back.
	            	String[] properties_VS=new String[]{"calibrateError_VS","cameraMatrix_VS","distCoeffs_VS","imageSize_VS"};
	            	Mat[] variables_VS=new Mat[4];
	            	monoPText1.setEnabled(true);
	    			monoPScroll1.setEnabled(true);
	    			monoPText1.updateUI();
	    			monoPScroll1.updateUI();
	    			// For example, 9 and 6 become Size(9, 6), passed to the calibrator with the
	    			// files and the VS text area.
	    			boardSize_VS=new Size(width, height);
	    			// Replaces any earlier VS calibrator in the store, including one filled by
	    			// loading parameters.
	    			oS.setCamEV(new monoCameraCalibrator_v2(fileList,boardSize_VS,monoPText1));
	    			
	            	// Runs on the event thread, so the tab is blocked until calibration ends.
	            	oS.getCamEV().calibrateMono();
	            	// The scalar error is wrapped in a 1x1 MatOfDouble so it can be saved like the
	            	// other values.
	            	variables_VS[0]=new MatOfDouble(new double[]{oS.getCamEV().getCalibrateError()});
	            	variables_VS[1]=oS.getCamEV().getCameraMatrix();
	            	variables_VS[2]=oS.getCamEV().getDistCoeffs();
	            	// Image size is stored as a 1x2 16-bit unsigned Mat: width at column 0 and
	            	// height at column 1. Each value must fit in 0..65535.
	            	Mat imageSizeMat_VS=new Mat(1,2,CvType.CV_16UC1);
	            	imageSizeMat_VS.put(0, 0, new double[]{oS.getCamEV().getImageSize().width});
	            	imageSizeMat_VS.put(0, 1, new double[]{oS.getCamEV().getImageSize().height});
	            	variables_VS[3]=imageSizeMat_VS;
	            	// Writes to FrontEnd.pathTemp under imageIO.fileVS; the load button later
	            	// reads the same four keys.
	            	oS.getImageIO().saveDataMatN(properties_VS, variables_VS, FrontEnd.pathTemp, imageIO.fileVS);
	            	System.out.println("Calibration error: "+oS.getCamEV().getCalibrateError());
	            	monoPText1.append("Calibration error: "+oS.getCamEV().getCalibrateError()+"\n");
	            	// When the dialog option was checked, detected corners are drawn on the
	            	// calibration images.
	            	if(cornersView){
	            		oS.getCamEV().displayCornersOnImages();
	            	}
	            	// Taken from the calibrator instead of being set to true, so Rectify follows
	            	// the calibrator's own result.
	            	calibMono_VS=oS.getCamEV().getCalibrateMono();
			}
			// Same sequence for IR, writing to the IR text area and to imageIO.fileIR.
			if(camera=="IR Camera"){
	            	String[] properties_IR=new String[]{"calibrateError_IR","cameraMatrix_IR","distCoeffs_IR","imageSize_IR"};
	            	Mat[] variables_IR=new Mat[4];
	            	monoPText2.setEnabled(true);
	            	monoPScroll2.setEnabled(true);
	            	// The IR board size is kept apart from the VS one; both are static fields.
	            	boardSize_IR=new Size(width, height);
	            	oS.setCamIR(new monoCameraCalibrator_v2(fileList,boardSize_IR,monoPText2));
	            	oS.getCamIR().calibrateMono();
	            	variables_IR[0]=new MatOfDouble(new double[]{oS.getCamIR().getCalibrateError()});
	            	variables_IR[1]=oS.getCamIR().getCameraMatrix();
	            	variables_IR[2]=oS.getCamIR().getDistCoeffs();
	            	Mat imageSizeMat_IR=new Mat(1,2,CvType.CV_16UC1);
	            	imageSizeMat_IR.put(0, 0, new double[]{oS.getCamIR().getImageSize().width});
	            	imageSizeMat_IR.put(0, 1, new double[]{oS.getCamIR().getImageSize().height});
	            	variables_IR[3]=imageSizeMat_IR;
	            	oS.getImageIO().saveDataMatN(properties_IR, variables_IR, FrontEnd.pathTemp, imageIO.fileIR);
	            	System.out.println("Calibration error: "+oS.getCamIR().getCalibrateError());
	            	monoPText2.append("Calibration error: "+oS.getCamIR().getCalibrateError()+"\n");
	            	if(cornersView){
	            		oS.getCamIR().displayCornersOnImages();
	            	}
	            	// Gates IR rectification through activateFunctions, like the VS flag.
	            	calibMono_IR=oS.getCamIR().getCalibrateMono();
			}
		} else{
			// Returns here, so activateFunctions below is not run for zero input.
			JOptionPane.showMessageDialog(this, "You should input a number of "+" horizontal and vertical squares different from zero", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Refreshes the buttons after a successful run of either branch.
		activateFunctions();		
	}
	/**
	 * @param spectrum : Determina si la imagen  es visual spectrum o infrarojo
	 */
	public void rectify(boolean spectrum){
		// Undistorts the checked images of one spectrum with that spectrum's calibrator, writes
		// each result to Temp and adds it to the same spectrum's image panel.
		List<File> fileList=new LinkedList<File>();
		// true selects VS and false selects IR, the same flag capture passes to showImgPanel.
		if(spectrum){
			for(int i=0; i<oS.getImageIO().getmyCheckBoolVS().size(); i++){
				if(oS.getImageIO().getmyCheckBoolVS().get(i)==true){
					fileList.add(oS.getImageIO().getmyPhotoFilesVS().get(i));
				}
			}
			// Needs a VS calibrator in the store; the button is enabled only when calibMono_VS is
			// true, which is set after calibration or a parameter load.
			oS.getCamEV().undistoreImages(fileList,false);
			// Pairs the j-th undistorted Mat with the j-th checked file, so it relies on
			// undistoreImages producing one image per file, in order.
			for(int j=0; j<oS.getCamEV().getUndistortedImages().size(); j++){
				BufferedImage img=oS.getImageIO().Mat2BufferedImage(oS.getCamEV().getUndistortedImages().get(j));
				// Output is named after the source: board3.jpg becomes Temp/rect_board3.jpg,
				// overwriting an earlier rectification of the same file.
				File f=new File("Temp/rect_"+fileList.get(j).getName());
				try{
					ImageIO.write(img, "JPG", f);
				}
				catch (IOException e){	}
				// A failed write is ignored, and the file is still passed to the image panel.
				oS.getImageIO().showImgPanel(f, spectrum);
			}
			// The Display checkbox adds the calibrator's own view of the undistorted images.
			if(chkDisplayVS.isSelected()){
				oS.getCamEV().displayUndistortedImages(fileList);
			}
		}
		else{
			for(int i=0; i<oS.getImageIO().getmyCheckBoolIR().size(); i++){
				if(oS.getImageIO().getmyCheckBoolIR().get(i)==true){
					fileList.add(oS.getImageIO().getmyPhotoFilesIR().get(i));
				}
			}oS.getCamIR().undistoreImages(fileList,false);
			for(int j=0; j<oS.getCamIR().getUndistortedImages().size(); j++){
				BufferedImage img=oS.getImageIO().Mat2BufferedImage(oS.getCamIR().getUndistortedImages().get(j));
				File f=new File("Temp/rect_"+fileList.get(j).getName());
				try{
					ImageIO.write(img, "JPG", f);
				}
				catch (IOException e){	}
				oS.getImageIO().showImgPanel(f, spectrum);
			}
			// Uses chkDisplayIR, the IR counterpart of chkDisplayVS.
			if(chkDisplayIR.isSelected()){
				oS.getCamIR().displayUndistortedImages(fileList);
			}
		}
		// Refreshes the buttons, as the rectified files now sit in Temp.
		activateFunctions();
	}
	
	//instancia un objeto de stereoCameraCalibrator y muestra los resultados
	public void stereoCalibration(){
		// Order matches variables_St below: index 0 is ir2vs and index 1 is vs2ir. The names are
		// the keys btnLoadParam_Stereo reads.
		String[] properties_St=new String[]{"H_ir2ev","H_ev2ir"};
    	Mat[] variables_St=new Mat[2];
		List<File> imgVSList=new LinkedList<File>();
		List<File> imgIRList=new LinkedList<File>();
		// Replaces the stored stereo calibrator with an empty one before the dialog, so a Cancel
		// or invalid input leaves that empty one in the store.
		oS.setStereo(new stereoCameraCalibrator());
		// Checked VS and IR files are gathered in list order; activateFunctions has already
		// required equal counts for stereo.
		for(int i=0; i<oS.getImageIO().getmyCheckBoolVS().size(); i++){
			if(oS.getImageIO().getmyCheckBoolVS().get(i)==true){
				imgVSList.add(oS.getImageIO().getmyPhotoFilesVS().get(i));
			}
		}
		for(int j=0; j<oS.getImageIO().getmyCheckBoolIR().size(); j++){
			if(oS.getImageIO().getmyCheckBoolIR().get(j)==true){
				imgIRList.add(oS.getImageIO().getmyPhotoFilesIR().get(j));
			}
		}
		// One flag per image, passed to readImages and then to the calibrator alongside the image
		// lists.
		boolean[] bImgVS=new boolean[imgVSList.size()];
		boolean[] bImgIR=new boolean[imgIRList.size()];
		// Same Ok/Cancel pattern as oneCalib, but the buttons sit on row 6 and Ok also copies the
		// two view options.
		requestSt=new requestDStereo();
		isCancel=false;
		JButton btnOk = new JButton("Ok");
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.insets = new Insets(0, 0, 5, 5);
		gbc_btnOk.gridx = 1;
		gbc_btnOk.gridy = 6;
		btnOk.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				s1 = requestSt.getPWidth().getText();
				s2 = requestSt.getPHeight().getText();
				projImgsView = requestSt.getViewImgs().isSelected();
				projErrorView = requestSt.getViewProjError().isSelected();
				requestSt.dispose();
			}
		});
		requestSt.getContentPane().add(btnOk, gbc_btnOk);
		JButton btnCancel = new JButton("Cancel");
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.insets = new Insets(0, 0, 5, 0);
		gbc_btnCancel.gridx = 2;
		gbc_btnCancel.gridy = 6;
		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				requestSt.dispose();
				isCancel=true;
			}
		});
		requestSt.getContentPane().add(btnCancel, gbc_btnCancel);
		// Modal: the method waits here until Ok or Cancel disposes the dialog.
		requestSt.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
		requestSt.setVisible(true);
		// Cancel returns before any calibration, leaving the empty calibrator set above.
		if(isCancel) return;
		int width=0;
		int height=0;
		try{
			width=Integer.parseInt(s1);
			height=Integer.parseInt(s2);
		}
		catch(NumberFormatException e){
			JOptionPane.showMessageDialog(this, "You should input a number of "+" horizontal and vertical squares different from zero", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Zero in either dimension falls to the warning and skips calibration.
		if(width!=0 && height!=0){
			// For example, 9 and 6 give Size(9, 6), used for both spectra.
			boardSizeSt=new Size(width, height);
        	// Builds the real calibrator from both image lists, their flag arrays and the board
        	// size, replacing the empty one.
        	oS.setStereo(new stereoCameraCalibrator(oS.getImageIO().readImages(imgVSList,bImgVS),bImgVS,oS.getImageIO().readImages(imgIRList,bImgIR),bImgIR,boardSizeSt));
        	boolean bComputeErrors=true;
        	// With true, reprojection errors are also computed; the returned text is appended to
        	// the stereo area.
        	String m=oS.getStereo().calibrateStereo(bComputeErrors);
        	//Homografias: 1=ir2ev 2=ev2ir
        	variables_St[0]=oS.getStereo().getH(stereoCameraCalibrator.project_ir2vs);
			// Both homographies are saved to FrontEnd.pathTemp under imageIO.fileStereo.
			variables_St[1]=oS.getStereo().getH(stereoCameraCalibrator.project_vs2ir);
	        oS.getImageIO().saveDataMatN(properties_St,variables_St,FrontEnd.pathTemp,imageIO.fileStereo);
	        stPText.setEnabled(true);
        	stPScroll.setEnabled(true);
	        stPText.append("\nHomography Results: \n");
	        stPText.append(m);
	        // Optional: draws corners and projected points on the valid pairs and shows each pair
	        // side by side.
	        if(projImgsView){
	        	//Dibujar sobre imagenes
				List<Mat> outputImagesVS=new LinkedList<>();
		    	// Filled in place by drawCornersAndProjectionsOnValidImages; the i-th VS and IR
		    	// images form one pair.
		    	List<Mat> outputImagesIR=new LinkedList<>();
		    	oS.getStereo().drawCornersAndProjectionsOnValidImages(outputImagesVS, outputImagesIR);
				
				// The loop follows the VS list and reads the IR image at the same index, with the
				// title taken from getValidPairImages().get(i).
				for(int i=0; i<outputImagesVS.size(); i++){
					oS.getImageIO().displayImagexN(oS.getImageIO().Mat2BufferedImage(outputImagesVS.get(i)), oS.getImageIO().Mat2BufferedImage(outputImagesIR.get(i)), null, null, oS.getStereo().getValidPairImages().get(i)+"VS.Black/Blue:Orig || White/Red:Projected Points");
				}
			}
        	
        	//Graficas de errores de reproyeccion
			oS.getImageIO().showImgPanel(oS.getStereo().getGraph_ReprojectionErrorsInPixels_ir2vs(), imageIO.spectrumVS, "Graph_ReprojectionErrorsInPixels_ir2vs");
			// The four error graphs are always added to the image panels, and the first ir2vs
			// graph also goes to the VS side.
			oS.getImageIO().showImgPanel(oS.getStereo().getGraph_ReprojectionErrorsInPixels_vs2ir(), imageIO.spectrumIR, "Graph_ReprojectionErrorsInPixels_vs2ir");
	    	oS.getImageIO().showImgPanel(oS.getStereo().getGraph_MeanReprojectionErrorPerImage(), imageIO.spectrumVS, "Graph_MeanReprojectionErrorPerImage");
		   	oS.getImageIO().showImgPanel(oS.getStereo().getGraph_MeanReprojectionErrorPerImage2(), imageIO.spectrumVS, "Graph_MeanReprojectionErrorPerImage2");
		   	// The extra graph windows open only when the dialog's projection-error option was
		   	// checked.
		   	if(projErrorView){
		   		oS.getStereo().displayProjectionErrorGraphs();
		   	}
		} else{
			JOptionPane.showMessageDialog(this, "You should input a number of "+" horizontal and vertical squares different from zero", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
	}
	
	
	//--------
	//Getter and Setter
	//--------
	
	
	public monoCameraCalibrator_v2 getObjectIR(){
		// Returns whatever IR calibrator the store holds, which may be null before any IR
		// calibration or load.
		return oS.getCamIR();
	}
	/**
	 * VS counterpart of getObjectIR.
	 */
	public monoCameraCalibrator_v2 getObjectEV(){
		return oS.getCamEV();
	}
	/**
	 * May hold the empty calibrator left by a cancelled stereo dialog.
	 */
	public stereoCameraCalibrator getObjectStereo(){
		return oS.getStereo();
	}
	/**
	 * Checked VS count from the last activateFunctions call, shared by all instances because it is
	 * static.
	 */
	public int getCountBoolAct1() {
		return countBoolAct1;
	}
	
	/**
	 * Checked IR count from the last activateFunctions call.
	 */
	public int getCountBoolAct2() {
		return countBoolAct2;
	}
	
	/**
	 * Baseline that activateFunctions compares with Temp's lastModified.
	 */
	public long getTempModifTime() {
		return tempModifTime;
	}
	/**
	 * Moving the baseline to Temp's current timestamp makes activateFunctions disable file-menu
	 * item 4 until Temp changes again.
	 */
	public void setTempModifTime(long time){
		tempModifTime=time;
	}
	
	/**
	 * The same File object capture and rectify write into.
	 */
	public File getTempFolder() {
		return tempFolder;
	}
	
	/**
	 * The combo itself is returned, so changes to it fire this class's listeners.
	 */
	public JComboBox<String> getComboVSCam() {
		return comboVSCam;
	}
	
	public JComboBox<String> getComboIRCam() {
		return comboIRCam;
	}
	
	/**
	 * Resolution item k+1 maps to wCamR element k of the chosen camera.
	 */
	public JComboBox<String> getResCombo1() {
		return resCombo1;
	}
	
	public JComboBox<String> getResCombo2() {
		return resCombo2;
	}
	
	/**
	 * Returns the live list; comboDisplay clears and refills it on a rebuild, so callers see every
	 * change.
	 */
	public List<Dimension[]> getwCamR(){
		return wCamR;
	}
}
