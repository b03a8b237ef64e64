/*
 * Swing form that gathers report fields, an optional logo and image tiles, then writes them
 * through iText into a PDF, either to a timestamped temporary file opened in a viewer or to a file
 * the user names. Single tiles in table_1 are one-image tables; the arrow buttons move checked
 * tiles into side-by-side pairs in table_2 and split them back. Tiles reach their files by
 * position, because checkList and imgFiles grow together and index i of one belongs to index i of
 * the other. Before writing, imagesF turns the tables into reportImages with table_1 entries
 * first, and the metadata window fills tableNr and imagesInfo in that same order, one flag and one
 * four-string entry per table. Checkbox changes update cnt and the button states through
 * activateFunctions and activateSelect.
 */
package PDFViewer.src;

import fenvoTra.objectsStore;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * guiReport is the graphical interface on which the user can fill up
 * the report data. Allows loading a logo image.
 * Also allows adding pictures to the report, placed one or two per table.
 * The report is saved as a pdf file, and can be previewed before saving it.
 */
@SuppressWarnings("serial")
public class guiReport extends JPanel {
	/**
	 * The three local fields and the three client fields fill the first six slots of
	 * companyDataArray, in the order local company, address, district, then client company,
	 * address, district.
	 */
	private JTextField localCompany;
	private JTextField localAddress;
	private JTextField localDistrict;
	private JTextField clientCompany;
	private JTextField clientAddress;
	private JTextField clientDistrict;
	private JTextField title;
	private JTextField reportDate;
	private JTextField briefDescription;
	/**
	 * examinatorName is read twice when a report is written: as the seventh entry of
	 * companyDataArray and as the signature name.
	 */
	private JTextField examinatorName;
	/**
	 * The three camera fields plus briefDescription make up the four entries of instrumentData, in
	 * that order.
	 */
	private JTextField cameraModel;
	private JTextField cameraSerialN;
	private JTextField cameraLens;
	private JTextArea conclusionText;
	private JTextArea comments;
	
	/**
	 * logoFilePath shows the chosen logo's path; logoLabel shows the logo scaled to the label's
	 * size at the moment it was chosen.
	 */
	private JLabel logoFilePath;
	private JLabel logoLabel;
	private JButton btnFileChoose;
	private JButton btnPreview;
	private JButton btnReportGen;
	private JButton btn1Img;
	private JButton btn2Imgs;
	private JButton btnImgDataModif;
	private JButton btnWatchImg;
	private JButton btnClear;
	
	/**
	 * table_1 holds single tiles, each a panel with the image label at child 0 and its checkbox at
	 * child 1; table_2 holds pair panels whose children 0 and 1 are two such tiles. Many methods
	 * cast by these indexes, so the tile layout must keep that order.
	 */
	private JPanel table_1;
	private JPanel table_2;
	private JPanel panel_4;
	
	private JScrollPane scrollTable_2;
	private JScrollPane scrollTable_1;
	private JScrollPane scrollPane_3;
	
	/**
	 * select_1 and select_2 toggle every checkbox in table_1 and table_2 respectively.
	 */
	private JCheckBox select_1;
	private JCheckBox select_2;
	
	/**
	 * The metadata window last built by imgDataTableGen; its Save and Cancel handlers dispose of
	 * it through this field.
	 */
	private JFrame miFrame;
	
	/**
	 * Raised or lowered by each tile checkbox's item listener; btn2Imgs pairs tiles only while it
	 * is even.
	 */
	private int cnt = 0;
	
	/**
	 * Stays null until a logo is chosen, and is passed to Report.addTitle as it stands.
	 */
	private File logoImage;
	/**
	 * One flag per report table, false for a one-image table and true for a pair, table_1 entries
	 * first; filled by the metadata window's Save and emptied after a report is written.
	 */
	private List<Boolean> tableNr = new ArrayList<Boolean>();
	/**
	 * Refilled from the form on each Preview or Generate Report click and cleared afterwards, so
	 * values from one click do not pile onto the next.
	 */
	private List<String> companyDataArray = new ArrayList<String>();
	private List<String> instrumentData = new ArrayList<String>();
	/**
	 * Each entry is one table's files: a one-element array for a table_1 tile, a two-element array
	 * for a table_2 pair. Built by imagesF and emptied by Generate Report or by opening the
	 * metadata window.
	 */
	private List<File[]> reportImages = new ArrayList<File[]>();
	/**
	 * Parallel to checkList: genPanel(File) appends to both and nothing in this class removes from
	 * either, so box i in checkList belongs to file i here even after tiles are cleared from view.
	 */
	private List<File> imgFiles = new ArrayList<File>();
	/**
	 * One String[4] per table, holding the text of that metadata tab's text fields in component
	 * order.
	 */
	private List<String[]> imagesInfo = new ArrayList<String[]>();
	private List<JCheckBox> checkList = new ArrayList<JCheckBox>();
	public List<JPanel> comp = new ArrayList<JPanel>();
	/**
	 * Supplies getFrontEnd(), used for the last chooser directory and the temporary path, and
	 * getImageIO(), used by showImg to display images.
	 */
	private objectsStore oS = new objectsStore();
	
	/**
	 * Create the panel.
	 */
	public guiReport() {
		// The panel starts at, and is kept no smaller than, 900 by 600 pixels.
		setBounds(0, 0, 900, 600);
		setMinimumSize(new Dimension(900, 600));
		
		JPanel companyData = new JPanel();
		companyData.setBorder(BorderFactory.createTitledBorder("Company Data"));
		JPanel clientData = new JPanel();
		clientData.setBorder(BorderFactory.createTitledBorder("Client Data"));
		JLabel label = new JLabel("Company:");
		JLabel label_1 = new JLabel("Address:");
		JLabel label_2 = new JLabel("District:");
		clientCompany = new JTextField();
		clientCompany.setColumns(10);
		clientAddress = new JTextField();
		clientAddress.setColumns(10);
		clientDistrict = new JTextField();
		clientDistrict.setColumns(10);
		
		
		// Client block: labels in a left column and fields stretching to fill the width; the
		// company block built further down has the same shape.
		GroupLayout gl_clientData = new GroupLayout(clientData);
				gl_clientData.setHorizontalGroup(
					gl_clientData.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_clientData.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_clientData.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_clientData.createSequentialGroup()
									.addComponent(label)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(clientCompany, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE))
								.addGroup(gl_clientData.createSequentialGroup()
									.addGroup(gl_clientData.createParallelGroup(Alignment.LEADING)
										.addComponent(label_1)
										.addComponent(label_2))
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGroup(gl_clientData.createParallelGroup(Alignment.TRAILING)
										.addComponent(clientAddress, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
										.addComponent(clientDistrict, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE))))
							.addGap(17))
				);
				gl_clientData.setVerticalGroup(
					gl_clientData.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_clientData.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_clientData.createParallelGroup(Alignment.BASELINE)
								.addComponent(label)
								.addComponent(clientCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_clientData.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_1)
								.addComponent(clientAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_clientData.createParallelGroup(Alignment.BASELINE)
								.addComponent(label_2)
								.addComponent(clientDistrict, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addContainerGap(12, Short.MAX_VALUE))
				);
				clientData.setLayout(gl_clientData);
		
		
		
		JPanel requestData = new JPanel();
		requestData.setBorder(BorderFactory.createTitledBorder("Request Data"));
		
		JLabel lblTtulo = new JLabel("Title:");
		title = new JTextField();
		title.setColumns(10);
		
		JLabel lblFechaDelInforme = new JLabel("Report Date:");
		
		JLabel lblDescripcinDelPedido = new JLabel("Request's brief description:");
		
		reportDate = new JTextField();
		reportDate.setColumns(10);
		
		briefDescription = new JTextField();
		briefDescription.setColumns(10);
		
		JLabel lblNombreDelExaminador = new JLabel("Expert's Name:");
		
		JLabel lblModeloDeLa = new JLabel("Camera Model:");
		
		JLabel lblNmeroDeSerie = new JLabel("Camera's Serial No.:");
		
		JLabel lblObjetivocmara = new JLabel("Lens (Camera):");
		
		examinatorName = new JTextField();
		examinatorName.setColumns(10);
		
		cameraModel = new JTextField();
		cameraModel.setColumns(10);
		
		cameraSerialN = new JTextField();
		cameraSerialN.setColumns(10);
		
		cameraLens = new JTextField();
		cameraLens.setColumns(10);
		// Request block: seven labels 158 wide in one column and their fields stretching in a
		// second column, one row per field.
		GroupLayout gl_requestData = new GroupLayout(requestData);
		gl_requestData.setHorizontalGroup(
			gl_requestData.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_requestData.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_requestData.createParallelGroup(Alignment.LEADING, false)
						.addComponent(lblFechaDelInforme, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblObjetivocmara, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNmeroDeSerie, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblModeloDeLa, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNombreDelExaminador, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblDescripcinDelPedido, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblTtulo, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_requestData.createParallelGroup(Alignment.TRAILING)
						.addComponent(examinatorName, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
						.addComponent(briefDescription, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
						.addComponent(cameraModel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
						.addComponent(cameraSerialN, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
						.addComponent(cameraLens, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
						.addComponent(title, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE)
						.addComponent(reportDate, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 319, Short.MAX_VALUE))
					.addContainerGap())
		);
		gl_requestData.setVerticalGroup(
			gl_requestData.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_requestData.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblTtulo, GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE)
						.addComponent(title, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblFechaDelInforme, GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE)
						.addComponent(reportDate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addGap(11)
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(briefDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblDescripcinDelPedido, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblNombreDelExaminador, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
						.addComponent(examinatorName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(cameraModel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblModeloDeLa, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(cameraSerialN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblNmeroDeSerie, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_requestData.createParallelGroup(Alignment.BASELINE)
						.addComponent(cameraLens, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblObjetivocmara, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE))
					.addGap(19))
		);
		requestData.setLayout(gl_requestData);
		
		JPanel conclusionPanel = new JPanel();
		conclusionPanel.setBorder(BorderFactory.createTitledBorder("Conclusion"));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Logo"));
		
		logoFilePath = new JLabel("");
		logoFilePath.setForeground(new Color(0, 0, 0));
		logoFilePath.setFont(new Font("Tahoma", Font.ITALIC, 11));
		logoFilePath.setBackground(Color.WHITE);
		
		btnFileChoose = new JButton("Select File....");
		
		btnFileChoose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Select your logo image to load");
				// Opens in the directory remembered from the last chooser, which Generate Report
				// shares.
				chooser.setCurrentDirectory(oS.getFrontEnd().getFileF());
				FileNameExtensionFilter filter = new FileNameExtensionFilter("Images", "jpg", "png", "gif");
				chooser.setFileFilter(filter);
				int rVal = chooser.showOpenDialog(null);
				Image img = null;
				// The directory is stored back even when the dialog is cancelled.
				oS.getFrontEnd().setFileF(chooser.getCurrentDirectory());
				if(rVal == JFileChooser.APPROVE_OPTION){
					// The file is kept before it is read, so a file ImageIO cannot read is still
					// passed to the report and shown in logoFilePath, while no icon appears.
					logoImage = chooser.getSelectedFile();
					logoFilePath.setText(logoImage.getPath());
					try {
						img = ImageIO.read(logoImage);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// An unreadable logo is not shown.
					if (img == null) return;
					// Scaled to logoLabel's current size, which the layout below sets to 55 wide.
					img = img.getScaledInstance(logoLabel.getWidth(), logoLabel.getHeight(), Image.SCALE_SMOOTH);
					ImageIcon icon = new ImageIcon(img);
					logoLabel.setIcon(icon);
				}
			}
		});
		
		logoLabel = new JLabel("");
		
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(btnFileChoose)
						.addComponent(logoFilePath, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED, 12, Short.MAX_VALUE)
					.addComponent(logoLabel, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
					.addGap(6))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addComponent(logoLabel, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(btnFileChoose)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(logoFilePath, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(null, "Images", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		btnPreview = new JButton("Preview ");
		
		btnPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Document document = new Document();
				companyDataArray.add(localCompany.getText());
				companyDataArray.add(localAddress.getText());
				companyDataArray.add(localDistrict.getText());
				companyDataArray.add(clientCompany.getText());
				companyDataArray.add(clientAddress.getText());
				companyDataArray.add(clientDistrict.getText());
				companyDataArray.add(examinatorName.getText());
				
				instrumentData.add(cameraModel.getText());
				instrumentData.add(cameraSerialN.getText());
				instrumentData.add(cameraLens.getText());
				instrumentData.add(briefDescription.getText());
				
				// imagesF appends the current tables to reportImages, which this handler leaves
				// filled; Generate Report and imgDataTableGen are what empty it.
				imagesF();
				
				try {
					// The millisecond timestamp gives each preview its own file name under the
					// temporary path.
					long timeStamp = System.currentTimeMillis();
					PdfWriter.getInstance(document, new FileOutputStream(oS.getFrontEnd().getPathTemp() + timeStamp + ".pdf"));
					document.open();
					// These calls write the sections in this order; Generate Report runs the same
					// sequence.
					Report.addTitle(document, title.getText(), logoImage);
					Report.addCompany(document, companyDataArray);
					Report.addInstrument(document, instrumentData);
					// reportImages, tableNr and imagesInfo go in together and line up by index
					// only if the metadata window was saved for the tables as they are now.
					Report.addImages(document, reportImages, tableNr, imagesInfo);
					Report.addComments(document, comments.getText());
					Report.addConclusion(document, conclusionText.getText());
					Report.addSignature(document, examinatorName.getText(), reportDate.getText());
					document.close();
					
					
					// The viewer is opened only after document.close() has finished the file.
					PDFViewer_2 viewer = new PDFViewer_2(true);
					viewer.doOpen(oS.getFrontEnd().getPathTemp() + timeStamp +".pdf");
					
				} catch (DocumentException | FileNotFoundException e) {
					// Covers a document error or a temporary path that cannot be opened for
					// writing; no viewer opens in that case.
					JOptionPane.showMessageDialog(null, "The preview could not be made:\n" + e.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
				} finally {
					// Closes the document when an exception left it open; after a normal run it is
					// already closed.
					if (document.isOpen()) document.close();
				}
				// Emptied so the next click starts from the form's current values.
				companyDataArray.clear();
				instrumentData.clear();
			}
		});
		
		btnReportGen = new JButton("Generate Report");
		
		btnReportGen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Write a name to Save your Report");
				chooser.setDialogType(JFileChooser.SAVE_DIALOG);
				chooser.setCurrentDirectory(oS.getFrontEnd().getFileF());
				int rVal = chooser.showSaveDialog(null);
				// As with the logo chooser, the directory is remembered even on cancel.
				oS.getFrontEnd().setFileF(chooser.getCurrentDirectory());
				if(rVal == JFileChooser.APPROVE_OPTION){
					// FileOutputStream below replaces any existing file of the final name without
					// asking.
					File saveFile = chooser.getSelectedFile();
					Document document = new Document();

					companyDataArray.add(localCompany.getText());
					companyDataArray.add(localAddress.getText());
					companyDataArray.add(localDistrict.getText());
					companyDataArray.add(clientCompany.getText());
					companyDataArray.add(clientAddress.getText());
					companyDataArray.add(clientDistrict.getText());
					companyDataArray.add(examinatorName.getText());
					
					instrumentData.add(cameraModel.getText());
					instrumentData.add(cameraSerialN.getText());
					instrumentData.add(cameraLens.getText());
					instrumentData.add(briefDescription.getText());
					
					imagesF();
					try {
						// ".pdf" is appended unless the name has it: "report" and "report.pdf" both
						// write "report.pdf".
						PdfWriter.getInstance(document, new FileOutputStream(saveFile.getAbsolutePath().replaceAll("(?i)\\.pdf$", "") + ".pdf"));
						document.open();
						Report.addTitle(document, title.getText(), logoImage);
						Report.addCompany(document, companyDataArray);
						Report.addInstrument(document, instrumentData);
						Report.addImages(document, reportImages, tableNr, imagesInfo);
						Report.addComments(document, comments.getText());
						Report.addConclusion(document, conclusionText.getText());
						Report.addSignature(document, examinatorName.getText(), reportDate.getText());
						document.close();
						// After writing, the metadata is emptied, so another report needs the
						// metadata window saved again. After a failure it stays for another try.
						tableNr.clear();
						imagesInfo.clear();
					} catch (DocumentException | FileNotFoundException e) {
						JOptionPane.showMessageDialog(null, "The report could not be written:\n" + e.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
					} finally {
						if (document.isOpen()) document.close();
					}
					
					// The form values and the image list are rebuilt by the next click.
					companyDataArray.clear();
					instrumentData.clear();
					reportImages.clear();
				}
			}
		});
		
		panel_4 = new JPanel();
		panel_4.setBorder(new TitledBorder(null, "Comments", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// Left column: company and client side by side, then request data, then comments and
		// conclusion. Right column: Preview and Generate Report, the logo panel, and the images
		// panel.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
							.addGap(5)
							.addComponent(companyData, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
							.addGap(18)
							.addComponent(clientData, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
							.addGap(36))
						.addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(requestData, GroupLayout.PREFERRED_SIZE, 514, Short.MAX_VALUE)
							.addGap(6))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(54)
							.addComponent(panel_4, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
							.addGap(35)
							.addComponent(conclusionPanel, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
							.addGap(63)))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(0, 0, Short.MAX_VALUE)
							.addComponent(btnPreview, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(btnReportGen, GroupLayout.PREFERRED_SIZE, 188, GroupLayout.PREFERRED_SIZE)
							.addContainerGap())
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(5)
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addComponent(panel_3, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 354, Short.MAX_VALUE)
								.addComponent(panel, Alignment.LEADING, 0, 0, Short.MAX_VALUE))
							.addGap(9))))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.TRAILING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE, false)
							.addComponent(companyData, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
							.addComponent(clientData, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(btnReportGen)
								.addComponent(btnPreview))
							.addGap(28)
							.addComponent(panel, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)))
					.addGap(18)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(requestData, GroupLayout.PREFERRED_SIZE, 259, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(panel_4, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
								.addComponent(conclusionPanel, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)))
						.addComponent(panel_3, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE))
					.addGap(14))
		);
		panel_4.setLayout(new BoxLayout(panel_4, BoxLayout.X_AXIS));
		
		// The comments area scrolls in steps of 10 pixels in both directions; its text goes to
		// Report.addComments.
		scrollPane_3 = new JScrollPane();
		scrollPane_3.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane_3.getHorizontalScrollBar().setUnitIncrement(10);
		panel_4.add(scrollPane_3);

		comments = new JTextArea();
		comments.setFont(new Font("Tahoma", Font.PLAIN, 13));
		comments.setWrapStyleWord(true);
		comments.setLineWrap(true);

		scrollPane_3.setViewportView(comments);

		
		scrollTable_1 = new JScrollPane();
		scrollTable_1.getHorizontalScrollBar().setUnitIncrement(10);
		scrollTable_1.getVerticalScrollBar().setUnitIncrement(10);
		// The two scroll panes wrap table_1 and table_2, and each table stacks its children top to
		// bottom on a white background.
		scrollTable_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "One image per table", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		table_1 = new JPanel();
		table_1.setBackground(Color.WHITE);
		scrollTable_1.setViewportView(table_1);
		table_1.setLayout(new BoxLayout(table_1, BoxLayout.PAGE_AXIS));
		
		scrollTable_2 = new JScrollPane();
		scrollTable_2.getHorizontalScrollBar().setUnitIncrement(10);
		scrollTable_2.getVerticalScrollBar().setUnitIncrement(10);
		scrollTable_2.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Two images per table", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		table_2 = new JPanel();
		table_2.setBackground(Color.WHITE);
		scrollTable_2.setViewportView(table_2);
		table_2.setLayout(new BoxLayout(table_2, BoxLayout.PAGE_AXIS));
		
		btn2Imgs = new JButton(">");
		
		btn2Imgs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Pairs only while an even number of boxes is checked; with an odd count nothing
				// moves, but the refresh below still runs.
				if(cnt % 2 == 0){
					int cont = 0;
					Component[] pair = new Component[2];
					// Walks checkList in order, so tiles pair in registration order, not screen
					// order: with checked boxes A, B, C, D registered in that order, A joins B and
					// C joins D. Checked boxes already inside table_2 count toward cnt but are not
					// found in table_1, so they add nothing to a pair.
					for(int i = 0; i < checkList.size(); i++){
						if(checkList.get(i).isSelected()){
							// Read again for every checked box because earlier passes removed
							// tiles from table_1.
							Component[] panels = table_1.getComponents();
							for(int j = 0; j < panels.length; j++){
								Component[] checks = ((Container)panels[j]).getComponents();
								// Matches by object identity with the checkbox at child 1 of the
								// tile.
								if(checks[1] == checkList.get(i)){
									table_1.remove(panels[j]);
									if(cont == 0){
										pair[0] = panels[j];
										cont++;
									}
									else if(cont == 1){
										pair[1] = panels[j];
										cont = 0;
									}
								}
							}
							
						}
						// Checked after every box, so a pair goes to table_2 as soon as its second
						// tile is found.
						if(pair[0] != null && pair[1] != null){
							JPanel p = genPanel((JPanel)pair[0], (JPanel)pair[1]);
							// The moved tiles keep their checked state, so cnt and the Watch and
							// Clear buttons stay as they were.
							table_2.add(p);
							pair[0] = null;
							pair[1] = null;
						}
					}
					// A tile left without a partner goes back to table_1.
					if(pair[0] != null) table_1.add(pair[0]);
				}
				// updateUI on both tables and both scroll panes makes the removed and added
				// children appear.
				table_1.updateUI();
				table_2.updateUI();
				scrollTable_1.updateUI();
				scrollTable_2.updateUI();
				// Refreshes the metadata button and the select-all boxes for the new table
				// contents.
				activateSelect();
			}
		});
		
		btn1Img = new JButton("<");
		
		btn1Img.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Each pair that holds a checked box is split into its two tiles, which are
				// appended at the end of table_1.
				Component[] tempComp = new Component[2];
				for(int i = 0; i < checkList.size(); i++){
					if(checkList.get(i).isSelected()){
						// Read again for each box, so once a pair is split its partner's box finds
						// nothing more and the pair moves only once.
						Component[] panels = table_2.getComponents();
						for(int j = 0; j < panels.length; j++){
							Component[] twoPanels = ((Container)panels[j]).getComponents();
							Component[] onePanel_1 = ((Container)twoPanels[0]).getComponents();
							Component[] onePanel_2 = ((Container)twoPanels[1]).getComponents();
							if(onePanel_1[1] == checkList.get(i) || onePanel_2[1] == checkList.get(i)){
								tempComp[0] = twoPanels[0];
								tempComp[1] = twoPanels[1];
								table_2.remove(panels[j]);
							}
						}
						
					}
					// Inside the checkList loop, so each split pair is appended before the next
					// box is looked at.
					if(tempComp[0] != null && tempComp[1] != null){
						table_1.add(tempComp[0]);
						table_1.add(tempComp[1]);
						tempComp[0] = null;
						tempComp[1] = null;
					}
				}
				table_1.updateUI();
				table_2.updateUI();
				scrollTable_1.updateUI();
				scrollTable_2.updateUI();
				activateSelect();
			}
		});
		
		btnImgDataModif = new JButton("Modify Image(s) Metadata");
		
		btnImgDataModif.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				imgDataTableGen();
			}
		});
		// Starts disabled; activateSelect enables it once either table has a child.
		btnImgDataModif.setEnabled(false);
		
		btnWatchImg = new JButton("Watch Image(s)");
		// Watch and Clear start disabled; activateFunctions enables them while any box is checked.
		btnWatchImg.setEnabled(false);
		
		btnWatchImg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The checked box's index in checkList picks its file in imgFiles; each checked
				// box opens its own image.
				for(int i = 0; i < checkList.size(); i++){
					if(checkList.get(i).isSelected()){
						showImg(imgFiles.get(i));
					}
				}
			}
		});
		
		btnClear = new JButton("Clear");
		
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				clear();
			}
		});
		btnClear.setEnabled(false);
		
	
		select_1 = new JCheckBox("");

		select_1.addActionListener(new ActionListener() {
			// The listener keeps its own flag, flipped on every click, instead of reading
			// select_1's state: the first click checks every box in table_1, the next unchecks
			// them all. Setting each box fires its item listener, so cnt and the buttons follow.
			boolean isSelected = false;
			public void actionPerformed(ActionEvent e) {
				
				Component[] panels = table_1.getComponents();
				for(int i = 0; i < panels.length; i++){
					Component[] elements = ((Container)panels[i]).getComponents();
					if(!isSelected){
						((JCheckBox) elements[1]).setSelected(true);
					}
					else{
						((JCheckBox) elements[1]).setSelected(false);
					}
				}
				isSelected = !isSelected;
			}
		});
		select_1.setEnabled(false);

		
		
		select_2 = new JCheckBox("");
		
		select_2.addActionListener(new ActionListener() {
			// Same toggle for table_2, where each pair holds two tiles and both boxes are set.
			boolean isSelected = false;
			public void actionPerformed(ActionEvent e) {
				
				Component[] panels = table_2.getComponents();
				for(int i = 0; i < panels.length; i++){
					Component[] twopanels = ((Container)panels[i]).getComponents();
					Component[] onepanel1 = ((Container)twopanels[0]).getComponents();
					Component[] onepanel2 = ((Container)twopanels[1]).getComponents();
					if(!isSelected){
						((JCheckBox) onepanel1[1]).setSelected(true);
						((JCheckBox) onepanel2[1]).setSelected(true);
					}
					else{
						((JCheckBox) onepanel1[1]).setSelected(false);
						((JCheckBox) onepanel2[1]).setSelected(false);
					}
				}
				isSelected = !isSelected;
			}
		});
		select_2.setEnabled(false);
		
		// Images panel: the two tables side by side with the > and < buttons between them, a
		// select-all box under each, then Watch, Clear and the metadata button.
		GroupLayout gl_panel_3 = new GroupLayout(panel_3);
		gl_panel_3.setHorizontalGroup(
			gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup()
					.addContainerGap()
					.addComponent(btnImgDataModif)
					.addContainerGap(180, Short.MAX_VALUE))
				.addGroup(Alignment.TRAILING, gl_panel_3.createSequentialGroup()
					.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panel_3.createSequentialGroup()
								.addGap(6)
								.addComponent(scrollTable_1, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
									.addComponent(btn2Imgs)
									.addComponent(btn1Img))
								.addPreferredGap(ComponentPlacement.RELATED))
							.addGroup(gl_panel_3.createSequentialGroup()
								.addContainerGap()
								.addComponent(btnWatchImg)
								.addGap(62)))
						.addGroup(gl_panel_3.createSequentialGroup()
							.addContainerGap()
							.addComponent(select_1)
							.addGap(169)))
					.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel_3.createSequentialGroup()
							.addComponent(select_2)
							.addContainerGap(34, Short.MAX_VALUE))
						.addGroup(gl_panel_3.createSequentialGroup()
							.addComponent(btnClear)
							.addContainerGap(82, Short.MAX_VALUE))
						.addGroup(Alignment.TRAILING, gl_panel_3.createSequentialGroup()
							.addComponent(scrollTable_2, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
							.addGap(6))))
		);
		gl_panel_3.setVerticalGroup(
			gl_panel_3.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel_3.createSequentialGroup()
					.addGroup(gl_panel_3.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panel_3.createSequentialGroup()
							.addContainerGap(128, Short.MAX_VALUE)
							.addComponent(btn2Imgs, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
							.addGap(10)
							.addComponent(btn1Img, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 89, Short.MAX_VALUE))
						.addGroup(gl_panel_3.createSequentialGroup()
							.addGap(3)
							.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
								.addComponent(scrollTable_2, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
								.addComponent(scrollTable_1, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)))
						)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.LEADING)
						.addComponent(select_1)
						.addComponent(select_2))
					.addGap(11)
					.addGroup(gl_panel_3.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnWatchImg)
						.addComponent(btnClear))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnImgDataModif)
					.addGap(28))
			);
		panel_3.setLayout(gl_panel_3);
		
	
		conclusionPanel.setLayout(new BoxLayout(conclusionPanel, BoxLayout.X_AXIS));
		
		JScrollPane scrollPane_2 = new JScrollPane();
		scrollPane_2.getHorizontalScrollBar().setUnitIncrement(10);
		scrollPane_2.getVerticalScrollBar().setUnitIncrement(10);
		conclusionPanel.add(scrollPane_2);
		
		// The conclusion area wraps at word boundaries; its text goes to Report.addConclusion.
		conclusionText = new JTextArea();
		conclusionText.setFont(new Font("Tahoma", Font.PLAIN, 13));
		conclusionText.setLineWrap(true);
		conclusionText.setWrapStyleWord(true);

		scrollPane_2.setViewportView(conclusionText);
		
		JLabel lblEmpresa = new JLabel("Company:");
		JLabel lblDireccin = new JLabel("Address:");
		JLabel lblBarrio = new JLabel("District:");
		localCompany = new JTextField();
		localCompany.setColumns(10);
		localAddress = new JTextField();
		localAddress.setColumns(10);
		localDistrict = new JTextField();
		localDistrict.setColumns(10);
		
		GroupLayout gl_companyData = new GroupLayout(companyData);
				gl_companyData.setHorizontalGroup(
					gl_companyData.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_companyData.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_companyData.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_companyData.createSequentialGroup()
									.addComponent(lblEmpresa)
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addComponent(localCompany, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE))
								.addGroup(gl_companyData.createSequentialGroup()
									.addGroup(gl_companyData.createParallelGroup(Alignment.LEADING)
										.addComponent(lblDireccin)
										.addComponent(lblBarrio))
									.addPreferredGap(ComponentPlacement.UNRELATED)
									.addGroup(gl_companyData.createParallelGroup(Alignment.TRAILING)
										.addComponent(localAddress, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
										.addComponent(localDistrict, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE))))
							.addGap(17))
				);
				gl_companyData.setVerticalGroup(
					gl_companyData.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_companyData.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_companyData.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblEmpresa)
								.addComponent(localCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_companyData.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblDireccin)
								.addComponent(localAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_companyData.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblBarrio)
								.addComponent(localDistrict, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addContainerGap(12, Short.MAX_VALUE))
				);
				companyData.setLayout(gl_companyData);
		setLayout(groupLayout);

	}
	
	/**
	 * Builds a new 450 by 300 window at screen position 100,100; the caller sets its content and
	 * shows it.
	 */
	public JFrame imageDataFrame(){
		JFrame imgDFrame = new JFrame("Modify Image(s) Metadata");
		imgDFrame.setBounds(100, 100, 450, 300);
		return imgDFrame;
	}
	
	
	/**
	 * Appends one entry per table to reportImages: first each table_1 tile as a one-file array,
	 * then each table_2 pair as a two-file array, finding each file through its box's index in
	 * checkList. The list is not cleared here.
	 */
	public void imagesF(){
		Component[] cPanel1 = table_1.getComponents();
		Component[] cPanel2 = table_2.getComponents();
		
		for(int i = 0; i < cPanel1.length; i++){
			File[] f1 = new File[1];
			for(int j = 0; j < checkList.size(); j++){
				Component[] check = ((Container)cPanel1[i]).getComponents();
				// Text is compared with ==, as references; the tile's own box in checkList returns
				// the same String object, so that index gives the tile's file.
				if(((JCheckBox)check[1]).getText() == checkList.get(j).getText()){
					f1[0] = imgFiles.get(j);
					reportImages.add(f1);
				}
			}
		}
		
		// f2 and c live outside the pair loop; c counts the files found for the current pair, and
		// at two the pair is added and a new array started.
		File[] f2 = new File[2];
		int c = 0;
		for(int k = 0; k < cPanel2.length; k++){
			Component[] panel = ((Container)cPanel2[k]).getComponents();
			Component[] check1 = ((Container)panel[0]).getComponents();
			Component[] check2 = ((Container)panel[1]).getComponents();
			// Files are taken in checkList order, not left-to-right order: a pair shown as (B, A)
			// where A was registered first gives {A, B}.
			for(int l = 0; l < checkList.size(); l++){
				if(((JCheckBox)check1[1]).getText() == checkList.get(l).getText() || ((JCheckBox)check2[1]).getText() == checkList.get(l).getText()){
					f2[c] = imgFiles.get(l);
					c++;
				}
				// Checked inside the checkList loop so a full pair is added at once, before c can
				// be used as index 2.
				if(c > 1){
					c = 0;
					reportImages.add(f2);
					f2 = new File[2];
				}
			}
		}
	}
	
	/**
	 * Builds one 111 by 110 tile for file: a label holding the image scaled to 111 by 86 above a
	 * checkbox named after the file. It also appends file to imgFiles and the box to checkList at
	 * the same index, which the rest of the class uses to get from a box to its file. The caller
	 * places the returned tile.
	 */
	public JPanel genPanel(final File file){
		JPanel panel = new JPanel();
		JLabel label = new JLabel("");
		// Preferred, maximum and minimum sizes are all set so BoxLayout keeps each tile at exactly
		// 111 by 110.
		Dimension d = new Dimension(111, 110);
		panel.setPreferredSize(d);
		panel.setMaximumSize(d);
		panel.setMinimumSize(d);
		
		
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		
		// Appended before the box is, at the same index checkList gets below.
		imgFiles.add(file);
		
		final JCheckBox check = new JCheckBox();
		// Runs when the box is checked or unchecked. Each call moves cnt up or down by one,
		// according to the selected state at that moment, and refreshes the Watch and Clear
		// buttons.
		ItemListener act = new ItemListener() {
		      public void itemStateChanged(ItemEvent event) {
		        AbstractButton absButton = (AbstractButton) event.getSource();
		        boolean selected = absButton.getModel().isSelected(); 
		        if(selected){
		        	cnt++;
		        }
		        else {
		        	cnt--;
		        }
		        activateFunctions();
		      }
		    };
		
		check.addItemListener(act);
		
		// The file name becomes the box text, which imagesF compares to find the file.
		check.setText(file.getName());
		check.setAlignmentX(Component.CENTER_ALIGNMENT);
		checkList.add(check);
		
		label.setMinimumSize(new Dimension(111, 86));
		label.setPreferredSize(new Dimension(111, 86));
		label.setMaximumSize(new Dimension(111, 86));
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		// A double-click on the image opens it through showImg.
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				if(e.getClickCount() == 2){
					showImg(file);
				}
			}
		});
		
		Image img = null;
		try {
			img = ImageIO.read(file);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// 86 high leaves room below the image in the 110-high tile for the checkbox.
		img = img.getScaledInstance(111, 86, Image.SCALE_SMOOTH);
		ImageIcon icon = new ImageIcon(img);
		label.setIcon(icon);
		label.setVisible(true);
		// Label first, box second: other methods read the box as child 1 of the tile.
		panel.add(label);
		panel.add(check);
		panel.doLayout();
		
		return panel;
	}
	
	/**
	 * Wraps two tiles side by side in a row 222 wide, twice a tile's 111; adding them here makes
	 * this row their parent.
	 */
	private JPanel genPanel(JPanel comp_1, JPanel comp_2){
		JPanel panel = new JPanel();
		
		panel.setPreferredSize(new Dimension(222,110));
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		
		panel.add(comp_1);
		panel.add(comp_2);
		
		return panel;
	}
	
	/**
	 * Enables the metadata button while either table has a child, and each select-all box only
	 * while its own table has one. When both tables are empty only the metadata button is
	 * disabled; the select-all boxes keep their earlier state.
	 */
	public void activateSelect(){
		if(table_1.getComponentCount() == 0 && table_2.getComponentCount() == 0){
			btnImgDataModif.setEnabled(false);
		} else {
			btnImgDataModif.setEnabled(true);
			if(table_1.getComponentCount()>0){
				select_1.setEnabled(true);
			}
			else {
				select_1.setEnabled(false);
			}
			if(table_2.getComponentCount()>0){
				select_2.setEnabled(true);
			}
			else {
				select_2.setEnabled(false);
			}
		}
	}
	
	/**
	 * Takes out of view every tile whose box is checked: a single tile from table_1, or the whole
	 * pair from table_2 even if only one of its boxes is checked. The entries stay in checkList
	 * and imgFiles, so their indexes stay aligned.
	 */
	public void clear(){
		for(int i = 0; i < checkList.size(); i++){
			if(checkList.get(i).isSelected()){
				// Both tables are read per checked box because earlier passes may have removed
				// children.
				Component[] panelsT1 = table_1.getComponents();
				Component[] panelsT2 = table_2.getComponents();
				
				for(int j = 0; j < panelsT1.length; j++){
					Component[] checks = ((Container)panelsT1[j]).getComponents();
					
					if(checks[1] == checkList.get(i)){
						
						table_1.remove(panelsT1[j]);
						// Unchecking fires the box's item listener, which updates cnt and the
						// buttons.
						checkList.get(i).setSelected(false);
						table_1.updateUI();
						scrollTable_1.updateUI();
						
					}
				}
					
				for(int k = 0; k < panelsT2.length; k++){
					Component[] twoPanels = ((Container)panelsT2[k]).getComponents();
					Component[] onePanel_1 = ((Container)twoPanels[0]).getComponents();
					Component[] onePanel_2 = ((Container)twoPanels[1]).getComponents();
					if(onePanel_1[1] == checkList.get(i) || onePanel_2[1] == checkList.get(i)){
						// Both boxes of the pair are unchecked, so the partner is skipped when the
						// outer loop reaches it.
						table_2.remove(panelsT2[k]);
						((JCheckBox) onePanel_1[1]).setSelected(false);
						((JCheckBox) onePanel_2[1]).setSelected(false);
						table_2.updateUI();
						scrollTable_2.updateUI();
					}
				}	
			}
		}
		// Run once more after the loop so the controls match the final state, including when no
		// box was checked.
		activateFunctions();
		activateSelect();
	}
	
	/**
	 * Counts checked boxes in a local variable, separate from the field cnt, and enables Watch and
	 * Clear only while that count is above zero. Tiles removed by clear are still in checkList but
	 * unchecked, so they do not count.
	 */
	public void activateFunctions(){
		int cnt = 0;
		for(int i = 0; i < checkList.size(); i++){
			if(checkList.get(i).isSelected()){
				cnt++;
			}
		}
		if(cnt > 0){
			btnWatchImg.setEnabled(true);
			btnClear.setEnabled(true);
			
		}
		else {
			btnWatchImg.setEnabled(false);
			btnClear.setEnabled(false);
		}
	}
	
	/**
	 * Reads the file and hands the image and file name to oS.getImageIO().displayImage; a read
	 * error is printed and the call still goes ahead.
	 */
	public void showImg(File file){
		Image img = null;
		try {
			img = ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		oS.getImageIO().displayImage(img, file.getName());
	}
	
	/**
	 * Opens the metadata window with one tab per table: table_1's tiles first, each flagged false,
	 * then table_2's pairs, each flagged true. Saving copies every tab's text-field values into
	 * imagesInfo and the flags into tableNr in tab order, the same order in which imagesF builds
	 * reportImages.
	 */
	public void imgDataTableGen(){
		
		// All three lists are emptied on opening; reportImages is rebuilt by the next Preview or
		// Generate Report, and the other two stay empty until Save.
		reportImages.clear();
		tableNr.clear();
		imagesInfo.clear();
		
		Component[] oneTable = table_1.getComponents();
		Component[] twoTable = table_2.getComponents();
		// Flags for this window only, copied into tableNr by Save. With 2 tiles in table_1 and 1
		// pair in table_2 it is [false, false, true] and three tabs open.
		List<Boolean> tableNr2 = new ArrayList<Boolean>();
		int oneCount = oneTable.length;
		int twoCount = twoTable.length;
		for(int i = 0; i < oneCount; i++){
			tableNr2.add(false);
		}
		for(int k = 0; k < twoCount; k++){
			tableNr2.add(true);
		}
		miFrame = imageDataFrame();
		JTabbedPane contentPane = new JTabbedPane(JTabbedPane.TOP);
		miFrame.setContentPane(contentPane);
		// With two or more tables, tabs are chained by Continue and Go back buttons; a lone table
		// gets Save and Cancel. The single-tab Save reads tableNr2.get(0), and activateSelect
		// keeps the metadata button disabled while both tables are empty.
		if(tableNr2.size()>1){
			for(int idx = 0; idx < tableNr2.size(); idx++){
				imageDataTab panel = new imageDataTab();
				// JTabbedPane.add(Component) titles the tab with the component's name, so tabs
				// read Table#1, Table#2 and so on.
				panel.setName("Table#" + (idx+1));
				contentPane.add(panel);	
				
				if(idx == 0){
					JButton btnContinuar = new JButton("Continue");
					GridBagConstraints gbc_btnContinuar = new GridBagConstraints();
					gbc_btnContinuar.gridx = 2;
					gbc_btnContinuar.gridy = 6;
					// Forward and Save buttons go to column 2, row 6 of the tab's grid; back
					// buttons go to column 1, row 6.
					panel.add(btnContinuar, gbc_btnContinuar);
					btnContinuar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							// The button's parent is the tab and the tab's parent is the tabbed
							// pane, which the cast depends on.
							Container p = btnContinuar.getParent();
							Container cP = p.getParent();
							((JTabbedPane)cP).setSelectedIndex(1);
						}
					});
				}
				if(idx > 0 && idx < tableNr2.size()-1){
					// idx is copied into a final local so each listener keeps its own tab's index
					// for the jump.
					final int j = idx;
					JButton btnContinuar = new JButton("Continue");
					GridBagConstraints gbc_btnContinuar = new GridBagConstraints();
					gbc_btnContinuar.gridx = 2;
					gbc_btnContinuar.gridy = 6;
					panel.add(btnContinuar, gbc_btnContinuar);
					btnContinuar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							Container p = btnContinuar.getParent();
							Container cP = p.getParent();
							
							((JTabbedPane)cP).setSelectedIndex(j+1);
						}
					});
					
					JButton btnRegresar = new JButton("Go back");
					GridBagConstraints gbc_btnRegresar = new GridBagConstraints();
					gbc_btnRegresar.insets = new Insets(0, 0, 0, 5);
					gbc_btnRegresar.gridx = 1;
					gbc_btnRegresar.gridy = 6;
					panel.add(btnRegresar, gbc_btnRegresar);
					
					btnRegresar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							Container p = btnRegresar.getParent();
							Container cP = p.getParent();
							
							((JTabbedPane)cP).setSelectedIndex(j-1);
						}
					});
				}
				if(idx == tableNr2.size()-1){
					
					JButton btnGuardar = new JButton("Save");
					final int j = idx;
					GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
					gbc_btnGuardar.gridx = 2;
					gbc_btnGuardar.gridy = 6;
					panel.add(btnGuardar, gbc_btnGuardar);
					btnGuardar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							Container p = btnGuardar.getParent();
							Container cP = p.getParent();
							
							// Reads every tab, not just the last, taking each one's JTextField
							// children in component order into four slots.
							for(int i = 0; i < tableNr2.size(); i++){
								
								Component comp = ((JTabbedPane)cP).getComponentAt(i);
								Component[] comps = ((Container)comp).getComponents();
								String[] str = new String[4];
								int cont = 0;
								
								for(int j = 0; j < comps.length; j++){
									// getClass() == JTextField.class matches plain JTextField
									// instances only, not subclasses.
									if(comps[j].getClass() == JTextField.class){
										str[cont] = ((JTextField)comps[j]).getText();
										cont++;
									}
								}
								// tableNr was emptied when the window opened, so inserting at i
								// appends in tab order.
								tableNr.add(i, tableNr2.get(i));
								imagesInfo.add(str);
			            	}
							// After the window is disposed, tableNr2 is emptied because it belongs
							// to this window alone.
							miFrame.dispose();
							tableNr2.clear();
						}
					});
					
					JButton btnRegresar = new JButton("Go back");
					GridBagConstraints gbc_btnRegresar = new GridBagConstraints();
					gbc_btnRegresar.insets = new Insets(0, 0, 0, 5);
					gbc_btnRegresar.gridx = 1;
					gbc_btnRegresar.gridy = 6;
					panel.add(btnRegresar, gbc_btnRegresar);
					
					btnRegresar.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							Container p = btnRegresar.getParent();
							Container cP = p.getParent();
							
							((JTabbedPane)cP).setSelectedIndex(j-1);
						}
					});
				}
			}
		}
		else {
			// One table: a single tab whose Save reads its own fields and whose Cancel closes the
			// window.
			imageDataTab panel = new imageDataTab();
			panel.setName("Table#1");
			contentPane.add(panel);	
			
			JButton btnGuardar = new JButton("Save");
			GridBagConstraints gbc_btnGuardar = new GridBagConstraints();
			gbc_btnGuardar.gridx = 2;
			gbc_btnGuardar.gridy = 6;
			panel.add(btnGuardar, gbc_btnGuardar);
			btnGuardar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					Container p = btnGuardar.getParent();
					// Here the button's parent is the only tab, so its fields are read directly.
					Component[] comps = p.getComponents();
					String[] str = new String[4];
					int cont = 0;
					for(int j = 0; j < comps.length; j++){
						if(comps[j].getClass() == JTextField.class){
							str[cont] = ((JTextField)comps[j]).getText();
							cont++;
						}
					}
					// One flag: false for a single table_1 tile, true for a single pair.
					tableNr.add(0, tableNr2.get(0));
					imagesInfo.add(str);
					miFrame.dispose();
					tableNr2.clear();
				}
			});
			JButton btnRegresar = new JButton("Cancel");
			GridBagConstraints gbc_btnRegresar = new GridBagConstraints();
			gbc_btnRegresar.insets = new Insets(0, 0, 0, 5);
			gbc_btnRegresar.gridx = 1;
			gbc_btnRegresar.gridy = 6;
			panel.add(btnRegresar, gbc_btnRegresar);
			btnRegresar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Closes without saving, leaving tableNr and imagesInfo empty from the clear
					// at the top.
					miFrame.dispose();
				}
			});
		}
		
		// Shown, then fixed at its 450 by 300 size.
		miFrame.setVisible(true);
		miFrame.setResizable(false);
	}
	
	/**
	 * Gives code outside this class access to the one-image table.
	 */
	public JPanel getTable_1() {
		return table_1;
	}
	
	/**
	 * Gives code outside this class access to the scroll pane around table_1.
	 */
	public JScrollPane getScrollTable_1() {
		return scrollTable_1;
	}
}
