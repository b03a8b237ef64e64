/*
 * Builds the main window: a tabbed pane with calibration, image-processing and report tabs, a
 * workspace panel on the right, a log pane that receives System.out, and File, Edit and Help menus
 * wired to methods here or on the calibration tab. Loading copies chosen JPEG files into the Temp
 * folder and hands each copy to the shared image I/O helper. Clearing removes checked images from
 * the panels and deletes their Temp copies, and saving copies all of Temp into a chosen folder.
 * Closing asks to save, empties Temp and exits, using the enabled state of Save Workspace as the
 * sign of unsaved changes. The constructor registers the shared objects in objectsStore so other
 * classes can reach them.
 */
package gui;

import PDFViewer.src.PDFViewer_2;
import PDFViewer.src.guiReport;

import fenvoTra.monoCameraCalibrator_v2;
import fenvoTra.objectsStore;
import fenvoTra.stereoCameraCalibrator;

import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FrontEnd extends JFrame {

	/*
	 * Global Parameters
	 */
	public static final String pathTemp = "./Temp/";
	/**
	 * Both paths are relative, so they resolve against the working directory; f starts at Temp and
	 * afterwards holds the last directory any chooser showed, so the next dialog reopens there.
	 */
	public static final String pathIcons = "./src/resources/";
	// Source of images to load
	private static File f = new File(pathTemp);
	
	/*
	 * GUI Parameters
	 */
	private static JTabbedPane mainTabPanel;
	private JScrollPane myScrollPaneVS;
	private JScrollPane myScrollPaneIR;
	private JScrollPane logScrollPane;
	private CapturePane logtxtArea;
	private JPanel myWorkspaceVS;
	private JPanel myWorkspaceIR;
	private static JMenuBar menuBar;
	private JMenu mnFile;
	private JMenu mnEdit;
	private JMenu mnHelp;
	private JMenuItem mntmLoadVs;
	private JMenuItem mntmLoadIr;
	private JMenuItem mntmLoadParameters;
	private JMenuItem mntmNewMenuItem_1;
	private JMenuItem mntmSave;
	private JMenuItem mntmClear;
	private JMenuItem mntmManual;
	private JSeparator separator;
	private JSeparator separator_1;
	private JMenuItem mntmExit;
	private JMenuItem mntmSnapshot;
	private JMenuItem mntmMonoCalibrate;
	private JMenuItem mntmStereoCalibrate;
	private JMenuItem mntmVersion;
	private JMenuItem mntmConfigurations;
	/**
	 * These references are static, so they are shared by all FrontEnd instances and are reassigned
	 * by each constructor run.
	 */
	static workspacePanel wSPanel;
	static tabCalibration tabCalibration;
	static guiReport tabReport;
	static tabAnalysis_v2 tabAnalysis;
	/**
	 * A plain instance, but it writes to objectsStore's static slots, which makes it the
	 * application-wide registry.
	 */
	private objectsStore oS = new objectsStore();
	public static int windowSize = 0;   
	

	public FrontEnd() {
		// Close correctly if used in a JFrame so that the temporal folder gets
		// deleted

		setBounds(100, 50, 1093, 768);
		// The frame ignores the close button itself and routes it through closeOperation, so the
		// window only goes away through System.exit there; cancelling the save prompt keeps it
		// open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeOperation();
			}
		});

		/*
		 * Basic Structure of the GUI
		 */
		// TabPanel containing all of the pestanas/tabs
		mainTabPanel = new JTabbedPane(JTabbedPane.TOP);
		mainTabPanel.setBackground(SystemColor.inactiveCaption);
		// WorkspacePanel
		wSPanel = new workspacePanel();
		// The panel is created and registered before the layout below, which places it at the
		// right.
		oS.setWorkspacePanel(wSPanel);
		// Menu
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		oS.setMenuBar(menuBar);

		/*
		 * Initial MENU
		 */
		mnFile = new JMenu("  File  ");
		menuBar.add(mnFile);

		mntmLoadVs = new JMenuItem("Load VS...");
		mntmLoadVs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// true selects the visual-spectrum workspace; the IR item below passes false.
				loadImage(true);
			}
		});
		mnFile.add(mntmLoadVs);

		mntmLoadIr = new JMenuItem("Load IR...");
		mntmLoadIr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadImage(false);
			}
		});
		mnFile.add(mntmLoadIr);

		mntmLoadParameters = new JMenuItem("Load Parameters...");
		mnFile.add(mntmLoadParameters);

		mntmNewMenuItem_1 = new JMenuItem("Add Camera");
		mntmNewMenuItem_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The static tabCalibration is read only when the item is clicked, after the
				// constructor has assigned it further down.
				tabCalibration.activateCams();
			}
		});
		mnFile.add(mntmNewMenuItem_1);

		mntmSave = new JMenuItem("Save Workspace");
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				saveWorkspace();
			}
		});
		// inactive
		mntmSave.setEnabled(false);
		mnFile.add(mntmSave);
		mntmClear = new JMenuItem("Clear");
		mntmClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				clear();
			}
		});
		// inactive
		mntmClear.setEnabled(false);
		mnFile.add(mntmClear);
		separator = new JSeparator();
		mnFile.add(separator);

		// -File menu
		mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeOperation();
			}
		});
		mnFile.add(mntmExit);

		mnEdit = new JMenu("  Edit  ");
		menuBar.add(mnEdit);
		mntmSnapshot = new JMenuItem("Snapshot");
		mntmSnapshot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabCalibration.capture();
			}
		});
		// inactive
		mntmSnapshot.setEnabled(false);
		mnEdit.add(mntmSnapshot);

		mntmMonoCalibrate = new JMenuItem("Mono Calibrate");
		mntmMonoCalibrate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabCalibration.monoCalib();
			}
		});
		// inactive
		mntmMonoCalibrate.setEnabled(false);
		mnEdit.add(mntmMonoCalibrate);
		mntmStereoCalibrate = new JMenuItem("Stereo Calibrate");
		mntmStereoCalibrate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tabCalibration.stereoCalibration();
			}
		});
		// inactive
		mntmStereoCalibrate.setEnabled(false);
		mnEdit.add(mntmStereoCalibrate);

		mntmConfigurations = new JMenuItem("Configurations");
		mntmConfigurations.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				try {
					// A new configuration frame opens on every click; printStackTrace writes to
					// System.err, which is not redirected, so such errors do not appear in the log
					// pane.
					appConfiguration frame = new appConfiguration();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mnEdit.add(mntmConfigurations);

		mnHelp = new JMenu("  Help  ");
		menuBar.add(mnHelp);

		mntmVersion = new JMenuItem("Version");
		mntmVersion.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JOptionPane
						.showMessageDialog(
								null,
								"Invi Fusion v1.0\n\n"
										+ "Authors \n"
										+ "-Author One\n"
										+ "author.one (at) mail.example\n\n"
										+ "-Author Two\n"
										+ "author.two (at) mail.example\n\n"
										+ "Example University\n"
										+ "Cali, Colombia\n\n2014");
			}
		});
		mnHelp.add(mntmVersion);

		separator_1 = new JSeparator();
		mnHelp.add(separator_1);

		mntmManual = new JMenuItem("Manual");
		mntmManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				PDFViewer_2 test = new PDFViewer_2(true);
				// Relative to the working directory, like pathIcons.
				test.doOpen("./src/resources/ManualDeUsuario_InviFusion_v100.pdf");
			}
		});

		mnHelp.add(mntmManual);
		
		tabAnalysis_v2 tabAnalysis = null;
		tabReport = new guiReport();
		tabCalibration = new tabCalibration();
		tabAnalysis = new tabAnalysis_v2();
		// Registering the tabs right after creating them lets objectsStore getters return them to
		// other classes.
		oS.setTabAnalysis(tabAnalysis);
		oS.setTabCalibration(tabCalibration);
		// Adding tabs to panel
		mainTabPanel.addTab("Calibration", null, tabCalibration, null);
		mainTabPanel.addTab("Image processing", null, tabAnalysis, null);
		mainTabPanel.addTab("Report", null, tabReport, null);
		oS.setGuiReport(tabReport);

		// LOG
		logtxtArea = new CapturePane();
		PrintStream ps = System.out;
		// From here on, every System.out print in the program, including this class's error
		// messages, is routed through StreamCapturer into the log pane, with the original stream
		// passed along to it; CapturePane moves each append onto the event thread.
		System.setOut(new PrintStream(new StreamCapturer(logtxtArea, ps)));
		logScrollPane = new JScrollPane();
		logScrollPane.setEnabled(true);
		// Each scroll step moves 10 pixels instead of the default single pixel.
		logScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		logScrollPane.getHorizontalScrollBar().setUnitIncrement(10);
		logScrollPane.setBorder(BorderFactory.createTitledBorder("Log"));
		logtxtArea.setEnabled(true);

		logScrollPane.setViewportView(logtxtArea);

		// ** Parameters regarding the final look of the GUI **
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		// Horizontally, the tab pane and the log share a left column that can grow without limit,
		// with the log indented 10 px; the workspace panel keeps a fixed 160 px width on the
		// right, followed by a 10 px margin.
		groupLayout.setHorizontalGroup(groupLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						groupLayout
								.createSequentialGroup()
								.addGroup(
										groupLayout
												.createParallelGroup(
														GroupLayout.Alignment.LEADING)
												.addGroup(
														groupLayout
																.createSequentialGroup()
																.addGap(10)
																.addComponent(
																		logScrollPane,
																		GroupLayout.DEFAULT_SIZE,
																		891,
																		Short.MAX_VALUE))
												.addComponent(
														mainTabPanel,
														GroupLayout.Alignment.TRAILING,
														GroupLayout.PREFERRED_SIZE,
														900, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(wSPanel,
										GroupLayout.PREFERRED_SIZE, 160,
										GroupLayout.PREFERRED_SIZE).addGap(10)));
		// Vertically, the tab pane is fixed at 574 px, followed by an 18 px gap, and the log takes
		// the remaining height; the workspace column starts 22 px down and stretches to 12 px
		// above the bottom.
		groupLayout
				.setVerticalGroup(groupLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								groupLayout.createSequentialGroup()
										.addComponent(mainTabPanel,
												GroupLayout.PREFERRED_SIZE,
												574, GroupLayout.PREFERRED_SIZE)
										.addGap(18)
										.addComponent(logScrollPane,
												GroupLayout.DEFAULT_SIZE, 106,
												Short.MAX_VALUE)
										.addContainerGap())
						.addGroup(
								groupLayout
										.createSequentialGroup()
										.addGap(22)
										.addComponent(wSPanel,
												GroupLayout.DEFAULT_SIZE, 675,
												Short.MAX_VALUE).addGap(12)));

		getContentPane().setLayout(groupLayout);

		// -Clear the content of all workspaces
		wSPanel.getClearBtn().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clear();
			}
		});

		oS.setMainTabbedPane(mainTabPanel);

		/*
		 * Store the objects setup
		 */
		oS.setFrontEnd(this);
		oS.setCamEV(new monoCameraCalibrator_v2());
		oS.setCamIR(new monoCameraCalibrator_v2());
		oS.setStereo(new stereoCameraCalibrator());
	} // end constructor

	/***********************************************************************
	 * FUNCTIONS
	 ***********************************************************************/

	/*
	 * Process the algorithm for loading correctly the images into the GUI.
	 * Called by this.mntmLoadVs and this.mntmLoadIr.
	 */
	public void loadImage(boolean spectrum) {
		// Loading files dialog pop up and selection
		JFileChooser c = new JFileChooser();
		if (spectrum)
			c.setDialogTitle("Select your visual spectrum images to load");
		else
			c.setDialogTitle("Select your infrared spectrum images to load");
		c.setCurrentDirectory(f);
		// Several files can be picked at once; each is then copied and shown in turn.
		c.setMultiSelectionEnabled(true);
		// Filter all files that are not ".JPG Images"
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"JPG Images", "jpg", "jpeg");
		// The chooser keeps its accept-all option, so files without a JPEG extension can still
		// reach the copy loop.
		c.setFileFilter(filter);
		// Demonstrate "Open" dialog:
		int rVal = c.showOpenDialog(null);

		// f is updated even when the dialog is cancelled, so the next dialog opens in the
		// directory last browsed.
		f = c.getCurrentDirectory();

		if (rVal == JFileChooser.APPROVE_OPTION) {
			File[] file = c.getSelectedFiles();
			for (int i = 0; i < file.length; i++) {

				// Starting file transfer to temp
				Path source = Paths.get(file[i].getPath());
				// Only the file name is kept, so a/img1.jpg and b/img1.jpg both become
				// ./Temp/img1.jpg, and the later copy replaces the earlier one.
				Path destiny = Paths.get(pathTemp + file[i].getName());

				try {
					Files.copy(source, destiny, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException ex) {
					System.out.println("Problem by copying " + source + " to Temp");
					// A failed copy skips only this file; the remaining selections are still
					// copied and shown.
					continue;
				}
				// spectrum:
				// True -> VisualSpectrum
				// False -> Infrared
				oS.getImageIO().showImgPanel(destiny.toFile(), spectrum);
			}
		}
		// Runs after both approve and cancel, so the calibration tab refreshes its state either
		// way.
		tabCalibration.activateFunctions();
	}

	/*
	 * Clear all workspace Panels. Called by this.mntmClear and the clear
	 * button of the workspace panel.
	 */
	public void clear() {
		// Delete Images Check on VS
		// -Removes From Panel
		for (int i = 0; i < oS.getImageIO().getmyCheckBoolVS().size(); i++) {
			// The check flags, panels and files are parallel lists in the image I/O helper that
			// share an index; only checked entries are removed.
			if (oS.getImageIO().getmyCheckBoolVS().get(i) == true) {

				// The panel is detached only if it is still inside the workspace, but the flag
				// reset and the file deletion below happen regardless.
				if (wSPanel.getWorkSpaceVS().isAncestorOf(
						oS.getImageIO().getmyPanelVS().get(i))) {
					wSPanel.getWorkSpaceVS().remove(
							oS.getImageIO().getmyPanelVS().get(i));
					wSPanel.getScrollPaneVS().updateUI();
					wSPanel.getWorkSpaceVS().updateUI();
				}
				// Entries are reset and nulled rather than removed so that the three lists keep
				// the same indices; since the flag becomes false together with the null file, a
				// later clear skips that slot.
				oS.getImageIO().getmyCheckBoolVS().set(i, false);
				// Delete from Temp
				oS.getImageIO().getmyPhotoFilesVS().get(i).delete();
				oS.getImageIO().getmyPhotoFilesVS().set(i, null);
			}
		}
		// -Delete Images Check on IR
		// -Removes From Panel
		for (int i = 0; i < oS.getImageIO().getmyCheckBoolIR().size(); i++) {
			// The same removal as above, applied to the infrared lists and workspace.
			if (oS.getImageIO().getmyCheckBoolIR().get(i) == true) {
				if (wSPanel.getWorkSpaceIR().isAncestorOf(
						oS.getImageIO().getmyPanelIR().get(i))) {
					wSPanel.getWorkSpaceIR().remove(
							oS.getImageIO().getmyPanelIR().get(i));
					wSPanel.getScrollPaneIR().updateUI();
					wSPanel.getWorkSpaceIR().updateUI();
				}
				oS.getImageIO().getmyCheckBoolIR().set(i, false);
				// Delete from Temp
				oS.getImageIO().getmyPhotoFilesIR().get(i).delete();
				oS.getImageIO().getmyPhotoFilesIR().set(i, null);
			}
		}

		// Activates
		tabCalibration.activateFunctions();
		// After clearing, the select toggles are unchecked so neither workspace is left marked as
		// fully selected.
		wSPanel.activateSelectB();
		wSPanel.getSelectVS().setSelected(false);
		wSPanel.getSelectIR().setSelected(false);
		
		// Update counts on screen
		wSPanel.getLbl_cntVS().setText(Integer.toString(tabCalibration.getCountBoolAct1())+"/"+Integer.toString(wSPanel.getWorkSpaceVS().getComponentCount()));
		wSPanel.getLbl_cntIR().setText(Integer.toString(tabCalibration.getCountBoolAct2())+"/"+Integer.toString(wSPanel.getWorkSpaceIR().getComponentCount()));

	}

	/*
	 * Select the path where you want to save the workspace and save there.
	 */
	public void saveWorkspace() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Select a Folder to Save your Files");
		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		// Only a folder can be chosen; each Temp entry is copied into it under its own name.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setCurrentDirectory(f);
		int rVal = chooser.showSaveDialog(null);

		// As in loadImage, the last browsed directory is kept even if the dialog is cancelled.
		f = chooser.getCurrentDirectory();

		if (rVal == JFileChooser.APPROVE_OPTION) {
			String destiny = chooser.getSelectedFile().getPath();

			Path dir = Paths.get(pathTemp);
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
				for (Path entry : stream) {

					Path nameF = Paths.get(destiny + "//"
							+ entry.toFile().getName());
					// Existing files of the same name in the target folder are overwritten.
					Files.copy(entry, nameF, StandardCopyOption.REPLACE_EXISTING);
				}
				// Reached only when every entry was copied, because any exception jumps straight
				// to the catch.
				tabCalibration.setTempModifTime(tabCalibration.getTempFolder()
						.lastModified());
			} catch (DirectoryIteratorException | IOException ex) {
				// Files copied before the failure stay in the target folder.
				JOptionPane.showMessageDialog(null, "The Workspace could not be saved:\n" + ex.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
			}
		}
		// Cancel leaves button states untouched. Approve, and a failed copy, both fall through to
		// activateFunctions; Save Workspace stays enabled unless every copy succeeded.
		if (rVal == JFileChooser.CANCEL_OPTION) {
			return;
		}
		tabCalibration.activateFunctions();
	}

	/*
	 * Delete all the images of the Temp folder and close the program
	 */
	public void closeOperation() {
		// When Save Workspace is disabled, the program exits at once and Temp is left as it is.
		if (mntmSave.isEnabled()) {
			int i = JOptionPane
					.showConfirmDialog(null,
							"Do you want to save the Workspace before closing?",
							"Changes have been made in Workspace",
							JOptionPane.YES_NO_CANCEL_OPTION);
			// 0 is Yes, 1 is No, 2 is Cancel. Closing the dialog returns -1 and, like No, goes on
			// to empty Temp and exit. A Yes whose save was cancelled or failed keeps running.
			if (i == 0) {
				saveWorkspace();
				if (mntmSave.isEnabled())
					return;
			}
			if (i == 2)
				return;
			Path dir = Paths.get(pathTemp);
			// File.delete removes files and only empty subdirectories; an entry that cannot be
			// deleted does not stop the loop.
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
				for (Path entry : stream) {
					entry.toFile().delete();
				}
			} catch (DirectoryIteratorException | IOException ex) {
				// This message goes to the redirected log pane just before the process exits.
				System.out.println("Problem by deleting on close");
			}
			System.exit(0);
		} else {
			System.exit(0);
		}
	}

	/***********************************************************************
	 * GETTERS, SETTERS, AND CLASS SPECIFICS
	 ***********************************************************************/

	public JPanel getWorkspaceVS() {
		return myWorkspaceVS;
	}

	public JPanel getWorkspaceIR() {
		return myWorkspaceIR;
	}

	public JScrollPane getScrollPaneVS() {
		return myScrollPaneVS;
	}

	public JScrollPane getScrollPaneIR() {
		return myScrollPaneIR;
	}

	public String getPathIcons() {
		return pathIcons;
	}

	public File getFileF() {
		return f;
	}

	/**
	 * f is static, so this changes where the next chooser opens for every FrontEnd.
	 */
	public void setFileF(File f) {
		FrontEnd.f = f;
	}

	public String getPathTemp() {
		return pathTemp;
	}
	
	
}
