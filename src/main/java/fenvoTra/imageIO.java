package fenvoTra;

import gui.imagePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;

/**
 * backProcessing.imageIO class is where I save the methods for image saving, load and display operations; as well
 * as the back-end control to read & store data for the .values type files and also to read, keep and manipulate
 * data from/to the visualization panels that shows the images read from the main browser, IR or VS data.
 * You will find here other functions that helps you to make the interface as well.
 * 
 * @see objectsStore
 * @see imagePanel
 *
 */
public class imageIO {
	/**
	 * Values for the spectrum flag of showImgPanel: true selects the VS lists and "vs_" prefix,
	 * false the IR ones and "ir_".
	 */
	public static boolean	spectrumVS	= true;
	public static boolean	spectrumIR	= false;

	/**
	 * constants for image type: the type codes for saveDataMatN; any other value is rejected
	 * there without writing.
	 */
	public static final int	fileIR			= 0;
	public static final int	fileVS			= 1;
	public static final int	fileStereo		= 2;
	public static final int	fileManualStereo= 3;

	/**
	 * counter for consecutive saving purposes
	 */
	private static int		cnt_fileIR			= 0;
	private static int		cnt_fileVS			= 0;
	private static int		cnt_fileStereo		= 0;
	private static int		cnt_fileManualStereo= 0;

	/**
	 * reference to the objectsStore for interface access
	 */
	private objectsStore	oS					= new objectsStore();

	/**
	 * counters and vector storage respectively for the default controls and containers of the interface
	 */
	private static int		countVS				= 0;
	/**
	 * Static and shared by all instances; each equals the number of panels added for that spectrum
	 * unless changed with a setter.
	 */
	private static int		countIR				= 0;

	/**
	 * Index i in myPanelsVS, myCheckBoolVS and myPhotoFilesVS refers to the same image; the three
	 * lists grow together in showImgPanel.
	 */
	static List<Component>	myPanelsVS			= new ArrayList<Component>();
	static List<Boolean>	myCheckBoolVS		= new ArrayList<Boolean>();
	static List<File>		myPhotoFilesVS		= new ArrayList<File>();

	static List<Component>	myPanelsIR			= new ArrayList<Component>();
	static List<Boolean>	myCheckBoolIR		= new ArrayList<Boolean>();
	static List<File>		myPhotoFilesIR		= new ArrayList<File>();

	/************************************************************************************************************
	 * Save and load values from file
	 ************************************************************************************************************/

	/**
	 * The system allow you to store simultaneously some properties to store a set of many variables.
	 * This function gives you the possibility to save N properties variables of the type Mat.
	 * 
	 * Example: 
	 * Input function parameters:
	 *  nameProperty:String[] -> [dist2plate, angleDeg]
	 *  nVariables[] 		  -> [cameraPlate.distance2Plane, cameraPlate.angleDeg]
	 *  pathFile	 = "Example/imageIO"
	 *  type: 0:int = fileIR
	 *  
	 * 1) First check:
	 * - 'nameProperty' and 'nVariables' has to have same dimension to avoid issues.
	 * - 'type' has to be any of the selection:
	 * 		a)0=fileIR: cnt_fileIR and intrinsicIR_v
	 * 		b)1=fileVS: cnt_fileVS and intrinsicVS_v
	 * 		c)2=fileStereo: cnt_fileStereo and stereo_v
	 * 		d)3=fileManualStereo:cnt_fileManualStereo and stereoManual_v

	 * 2) Generate pathFile and value 'countFiles'
	 * Generate the name file: file + countFiles (Example for f: 'pathFile' = Example/imageIO + intrinsicIR_v#cnt_fileIR).values
	 * 
	 * 3)Call the function for saving:
	 * Save using 'saveDataMat' for each nameProperty & nVariable, with the 'path' generated before
	 * 
	 * 4) Increment the counter
	 * 
	 * @param nNameProperty [string array] Variables name to store
	 * @param nVariables [Mat] Values of the respectively variable
	 * @param pathFile 	[string] Prefix of the path where you wish to store, set null or "" to use the working directory
	 * @param type 	[int] 0=IR, 1=VS, 2=Stereo, 3=manualStereoRegistration
	 * @return saved - True if operation was success, False ohterwise
	 */
	public boolean saveDataMatN(String[] nNameProperty, Mat[] nVariables, String pathFile, int type) {
		boolean saved = false;
		// Mismatched or empty arrays are rejected before any file is touched.
		if (nNameProperty.length != nVariables.length || nNameProperty.length == 0) {
			System.out.println("nSaveDataMat: lenght Properties are differents or zero!");
			return saved;
		}
		String path;
		if (pathFile == null)
			path = "";
		else
			path = pathFile;

		String file = null;
		switch (type) {
		case fileIR:
			file = "intrinsicIR_v" + cnt_fileIR;
			break;
		case fileVS:
			file = "intrinsicVS_v" + cnt_fileVS;
			break;
		case fileStereo:
			file = "stereo_v" + cnt_fileStereo;
			break;
		case fileManualStereo:
			file = "stereoManual_v" + cnt_fileManualStereo;
			break;
		default:
			System.out.println("nSaveDataMat: It is not possible to save. Check type input parameter");
			return saved;
		}
		// No separator is added: pathFile "Example/imageIO" with type fileIR and cnt_fileIR 0
		// gives "Example/imageIOintrinsicIR_v0.values".
		path = path + file + ".values";

		String nameProperty;
		Mat variable;
		for (int i = 0; i < nNameProperty.length; i++) {
			nameProperty = nNameProperty[i];
			variable = nVariables[i];
			// Each call reloads and rewrites the same file, so properties saved before a failing
			// one stay in it.
			saved = saveDataMat(nameProperty, variable, path);
			if (saved != true) {
				System.out.println("Error during storage");
				return saved;
			}
		}
		/* Increment counter */
		switch (type) {
		case fileIR:
			cnt_fileIR++;
			break;
		case fileVS:
			cnt_fileVS++;
			break;
		case fileStereo:
			cnt_fileStereo++;
			break;
		case fileManualStereo:
			cnt_fileManualStereo++;
			break;
		}
		return saved;
	}

	/**
	 * Saves the data of a Mat to the parameters.values file so that it can be loaded back later with
	 * {@link #loadDataMat(String)}.
	 * 
	 * Three properties are written for each variable: the dumped values, `nameProperty.size` and
	 * `nameProperty.type`. Existing properties with the same name are overwritten.
	 * 
	 * If the file cannot be written "Error during storage" is printed and False is returned.
	 * 
	 * EXAMPLE: 
	 * 
	 * `imageIO myData = new imageIO();`
	 * 
	 * `myData.saveDataMat("cameraMatrixIR", cameraIR.cameraMatrix);`
	 * 
	 * `myData.saveDataMat("distortionCoeffsIR", cameraIR.distortionCoeffs);`
	 * 
	 * @param  nameProperty  `String` name of the variable in the file, keep this name inclusive to 
	 * prevent storing 2 different values of data in the same property name.
	 * @param  variable  `Mat` variable to save
	 * @see imageIO#saveDataMat(String, Mat, String)
	 * @return saved - True is the operation was success, False otherwise
	 */

	public boolean saveDataMat(String nameProperty, Mat variable) {
		/* Private variables */
		String path = "";
		boolean saved = false;
		Properties prop = new Properties();
		OutputStream output = null;
		InputStream input = null;

		String valueStr = variable.dump();
		String sizeStr = variable.size().toString();
		String strType = Integer.toString(variable.type());
		boolean newFile = false;
		try {
			// Any IOException on reading, not only a missing file, is treated as a new file; prop
			// then holds only this variable's three keys and replaces the file contents.
			input = new FileInputStream(path + "parameters.values");
			prop.load(input);
		} catch (IOException io) {
			newFile = true;
		}
		try {
			if (newFile)
				output = new FileOutputStream(path + "parameters.values");

			// Three keys per variable: the dump text, name.size ("colsxrows", e.g. "3x3") and
			// name.type (the CvType integer); loadDataMat needs all three.
			prop.setProperty(nameProperty, valueStr);
			prop.setProperty(nameProperty + ".size", sizeStr);
			prop.setProperty(nameProperty + ".type", strType);

			// The output stream is opened only after prop.load has read the file, because
			// FileOutputStream truncates it; opening it earlier would lose the stored properties.
			if (newFile != true)
				output = new FileOutputStream(path + "parameters.values");

			// save properties to project root folder
			prop.store(output, null);

			System.out.println("Data " + nameProperty + " saved :)");
			saved = true;
		} catch (IOException io) {
			System.out.println("Error during storage");
			io.printStackTrace();
			saved = false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return saved;
	}

	/**
	 * Loads a Mat property from the parameters.values file.
	 * The function includes features that you must to pay attention:
	 * <ul>
	 * <li><b>File format</b>: title.values <- _Note_: avoid to use brackets `[]` in the title.values file.</li>
	 * <li><b>Contain properties</b>: 3 </li>
	 * <li><b>Maximum value length</b>: 32 characters per value (increase variable `valChar` if want to bigger) </li>
	 * <li><b>Missing properties values or missing property`.size`/`.type`</b>: *Unpredictable Behaviour* you can not load the variable properly </li>
	 * <li><b>If 2 property matrix has the same name matrix on the file</b>: The value of matrix recently saved has priority over others. </li>
	 * </ul>
	 * @param  nameProperty - String of the property you want retreive data from the file.
	 * @see imageIO#loadDataMat(String, String)
	 * @return variable - Mat of the values retrieved
	 */

	public Mat loadDataMat(String nameProperty) {
		Properties prop = new Properties();
		InputStream input = null;

		System.out.println("Loading data");
		Mat matProperty = null;
		try {
			// Always reads parameters.values in the working directory, the file written by the
			// two-argument saveDataMat and by the three-argument one when pathFile is null.
			input = new FileInputStream("parameters.values");
			// load a properties file
			prop.load(input);
			// get the property value
			String strProperty = prop.getProperty(nameProperty);
			String strSize = prop.getProperty(nameProperty + ".size");
			String strType = prop.getProperty(nameProperty + ".type");
			if (strProperty == null)
				return null; // the key is absent: callers keep their own value
			/* Initialize parameters */
			int width = strSize.charAt(0) - 48; // _Char to Int: Example '3' - 48 = decimal_3; _Int to char: Examle
			int height = strSize.charAt(2) - 48; // decimal_3 +48 = '3';
			int type = Integer.parseInt(strType);
			matProperty = new Mat(height, width, type);

			/* Reads from the String readed the values */
			char valChar[] = new char[32]; /* Var for char to double conversion */
			int k = 0; /* Index for valChar variable */
			int w, l; /* Position of the Matrix */
			w = l = 0;
			// Parsing starts at index 1 to skip the leading '[' of the dump text. Every ',', ';'
			// or ']' closes one value, and the row advances after the stored width is reached, not
			// at ';'. With width 3, "[1, 2, 3;\n 4, 5, 6]" fills row 0 with 1,2,3 and row 1 with
			// 4,5,6.
			for (int i = 1; i <= strProperty.length() - 1; i++) {
				valChar[k] = strProperty.charAt(i); /* Reads array position by position */
				if (valChar[k] == ',' || valChar[k] == ';' || valChar[k] == ']') {
					// Turning the separator into a space leaves only the number and padding, which
					// parseDouble trims. One value, with its leading space and newline, must fit
					// in the 32 chars of valChar, or an ArrayIndexOutOfBoundsException follows.
					valChar[k] = ' '; /* Adds void char to avoid collitions of old values overwriten */
					matProperty.put(l, w, Double.parseDouble(String.valueOf(valChar)));
					k = 0;
					w++;
					if (w == width) {
						w = 0;
						l++;
					}
					valChar = new char[32]; /* Reinitialize valChar */
				}
				k++;
			}
			System.out.println("Loaded Variable: " + nameProperty + ":\n" + matProperty.dump());
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return matProperty;
	}

	/**
	 * You will rather less use this function, but it can give you some useful possibilites of storage process if
	 * you need something more customized.
	 * 
	 * Advantages:
	 * - You can <b>select folder path</b> where to storage the informationalong with properties name file.
	 * - You can store parameters in any property file `title.values`.
	 * 
	 * Precaution:
	 * - If you create a new folder Example: 'Temp/sources.values' the data will be stores properly, but
	 * loadDataMat(String) does not read that path; use loadDataMat(String, String) instead.
	 * - Use 'null' to select the default path
	 * - If the variable or the name is null nothing is stored and False is returned.
	 * 
	 * {@code storageObj.saveDataMat("a", cameraPlate.distance2Plane, "Example/imageIO.values");}
	 * 
	 * @param nameProperty string name property
	 * @param variable copy of the Mat data
	 * @param pathFile name path file Example: "Example/imageIO.values", you can use 'null' to select default
	 * @return True if the operation was success, False otherwise
	 * @see #saveDataMat(String, Mat)
	 */

	public boolean saveDataMat(String nameProperty, Mat variable, String pathFile) {
		/* Private variables */
		boolean saved = false;
		// Null selects parameters.values in the working directory, the same file the one-argument
		// loadDataMat reads.
		if (pathFile == null)
			pathFile = "parameters.values";

		if (variable == null || nameProperty == null) {
			System.out.println("Error during storage");
			return saved;
		}
		Properties prop = new Properties();
		OutputStream output = null;
		InputStream input = null;

		String valueStr = variable.dump();
		String sizeStr = variable.size().toString();
		String strType = Integer.toString(variable.type());
		boolean newFile = false;
		try {
			input = new FileInputStream(pathFile);
			prop.load(input);
		} catch (IOException io) {
			newFile = true;
		}
		try {
			if (newFile)
				output = new FileOutputStream(pathFile);

			prop.setProperty(nameProperty, valueStr);
			prop.setProperty(nameProperty + ".size", sizeStr);
			prop.setProperty(nameProperty + ".type", strType);

			// Opened after prop.load for the same reason as in saveDataMat(String, Mat): opening
			// truncates the file.
			if (newFile != true)
				output = new FileOutputStream(pathFile);

			// save properties to the given file
			prop.store(output, null);

			System.out.println("Data " + nameProperty + " saved :)");

			saved = true;
		} catch (IOException io) {
			System.out.println("Error during storage");
			io.printStackTrace();
			saved = false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return saved;
	}

	/**
	 * Same as: loadDataMat(nameProperty), but reading from the given file.
	 * Allows you to load data from any folder and any property`title.values`file.
	 * <b>Please note</b>: the access keeps the `nameProperty + '.type|.size'` for reconfiguration process, Look this function to see more details.
	 * @see imageIO#loadDataMat(String)
	 * @param nameProperty property name to search
	 * @param pathFile path where the property file is set. Use 'null' to take the default path
	 * @return the Matrix information stored for `nameProperty` in the file
	 */

	public Mat loadDataMat(String nameProperty, String pathFile) {
		if (pathFile == null)
			pathFile = "parameters.values";

		Properties prop = new Properties();
		InputStream input = null;

		System.out.println("Loading data");
		Mat matProperty = null;
		try {
			input = new FileInputStream(pathFile);
			// load a properties file
			prop.load(input);
			// get the property value
			String strProperty = prop.getProperty(nameProperty);
			String strSize = prop.getProperty(nameProperty + ".size");
			String strType = prop.getProperty(nameProperty + ".type");
			if (strProperty == null)
				return null; // the key is absent: callers keep their own value
			/* Initialize parameters */
			int width = strSize.charAt(0) - 48; // _Char to Int: Example '3' - 48 = decimal_3; _Int to char: Examle
			int height = strSize.charAt(2) - 48; // decimal_3 +48 = '3';
			int type = Integer.parseInt(strType);
			matProperty = new Mat(height, width, type);

			/* Reads from the String readed the values */
			char valChar[] = new char[32]; /* Var for char to double conversion */
			int k = 0; /* Index for valChar variable */
			int w, l; /* Position of the Matrix */
			w = l = 0;
			for (int i = 1; i <= strProperty.length() - 1; i++) {
				valChar[k] = strProperty.charAt(i); /* Reads array position by position */
				if (valChar[k] == ',' || valChar[k] == ';' || valChar[k] == ']') {
					valChar[k] = ' '; /* Adds void char to avoid collitions of old values overwriten */
					matProperty.put(l, w, Double.parseDouble(String.valueOf(valChar)));
					k = 0;
					w++;
					if (w == width) {
						w = 0;
						l++;
					}
					valChar = new char[32]; /* Reinitialize valChar */
				}
				k++;
			}
			System.out.println("Loaded Variable: " + nameProperty + ":\n" + matProperty.dump());
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return matProperty;
	}

	/**
	 * @param title - window title.
	 * @param type - extension of values file.
	 * @return a selected file.
	 */

	public File loadFiles(String title, String type) {
		File file = null;
		if (title == null)
			title = "";
		if (type == null)
			type = "values";
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		// Starts in ./Temp/, the folder getPathFile returns and showImgPanel writes to.
		chooser.setCurrentDirectory(new File("./Temp/"));

		FileNameExtensionFilter filter = new FileNameExtensionFilter("Values Files", type);
		chooser.setFileFilter(filter);
		int rVal = chooser.showOpenDialog(null);
		// The chooser's last directory is stored in the front end even when the dialog is
		// cancelled; the method then returns null.
		oS.getFrontEnd().setFileF(new File(chooser.getCurrentDirectory().getPath()));
		if (rVal == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
		}
		return file;
	}

	/**
	 * saves the image in the respective directory
	 * @param  image - to save
	 * @param  saveFile - final directory where it will be storaged
	 * @return true if success otherwise false
	 */

	public boolean saveImage(Image image, File saveFile) {
		boolean success = false;
		// The format is always jpg, whatever extension saveFile has; an IOException is swallowed
		// and reported only through false.
		String format = "jpg";
		if (saveFile == null) {
			// Null writes savedimage.jpg in the working directory.
			saveFile = new File("savedimage." + format);
		}
		try {
			RenderedImage rImage = getRenderedImage(image);
			ImageIO.write(rImage, format, saveFile);
			success = true;
		} catch (IOException ex) {
		}
		return success;
	}
	/**
	 * saves an image as .jpg in the respective directory
	 * @param image to store
	 */

	public void saveImage(Mat image) {
		File saveFile = new File("savedimage.jpg");
		JFileChooser chooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("jpg, jpeg", "jpg", "jpeg");
		chooser.setFileFilter(filter);
		chooser.setSelectedFile(saveFile);
		int rval = chooser.showSaveDialog(null);
		// Cancelling the dialog saves nothing and shows no message.
		if (rval == JFileChooser.APPROVE_OPTION) {
			saveFile = chooser.getSelectedFile();
			boolean success = saveImage(Mat2BufferedImage(image), saveFile);
			if (success)
				JOptionPane.showMessageDialog(null, "Image saved :)");
			else
				JOptionPane.showMessageDialog(null, "Image couldnt be saved :(");
		}
	}

	/**
	 * private function to help with the rendering of the image
	 * @param image to render
	 * @return the rendered image
	 */

	private RenderedImage getRenderedImage(Image image) {
		// The image must be loaded, since getWidth(null) returns -1 while unknown. TYPE_INT_RGB
		// drops any alpha channel, which the jpg writer cannot store.
		BufferedImage bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D bImageGraphics = bImage.createGraphics();
		bImageGraphics.drawImage(image, null, null);
		return bImage;
	}

	/**
	 * reads image from your system
	 * @param imgPath the image source
	 * @return the readed image
	 */

	public BufferedImage readImage(String imgPath) {
		try {
			// Returns null on any exception; ImageIO.read also returns null for a format it has no
			// reader for.
			BufferedImage img = ImageIO.read(new File(imgPath));
			return img;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * reads a Mat image from your system
	 * @param imgPath the image source
	 * @return the Mat object
	 */

	public Mat readMatImage(String imgPath) {
		Mat image = Highgui.imread(imgPath, Highgui.CV_LOAD_IMAGE_COLOR);
		// imread yields an empty Mat rather than throwing when a file cannot be read, so emptiness
		// is the failure test; the color flag gives a 3-channel BGR Mat.
		if (image.empty()) {
			System.out.println("Image not readed");
			return null;
		}
		return image;
	}

	/**
	 * read many images from a path, this function also checks for their status
	 * and if its readed happens correctly, stores the images and updates the
	 * array image status parameter.
	 * 
	 * @param pathList the input
	 * @param imageReaded the output if the system could read of not the images
	 * @return andArrayReturn is a selection of sequential images that were
	 *         correctly readed
	 */

	public List<Mat> readImages(List<File> pathList, boolean[] imageReaded) {
		List<Mat> nImages = new LinkedList<Mat>();
		Mat image;
		int i = 0;
		for (i = 0; i < pathList.size(); i++) {
			// Images are read as single-channel gray.
			image = Highgui.imread(pathList.get(i).getPath(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
			// Failed files are skipped, so positions in the returned list shift after any failure;
			// imageReaded maps them back to pathList. Only successes are set true, so imageReaded
			// must be at least pathList.size() long and start all false.
			if (image.empty()) {
				System.out.println(i + ") File couldnt be read << " + pathList.get(i)
				+ " >> : missing file, improper permissions, unsupported or invalid format");
			} else {
				nImages.add(image.clone());
				imageReaded[i] = true;
				System.out.println(i + ") Read success << " + pathList.get(i) + " >>");
			}
		}
		// Here i equals pathList.size(), failed files included.
		System.out.println(" Total read images: " + i);
		return nImages;
	}

	/**
	 * Transforms a Matrix to a BufferedImage: single channel matrices become a
	 * gray image, matrices with more channels a BGR image.
	 * @param m the matrix
	 * @return the buffer image
	 */

	public BufferedImage Mat2BufferedImage(Mat m) {
		// The output can be assigned either to a BufferedImage or to an Image
		int type = BufferedImage.TYPE_BYTE_GRAY;
		if (m.channels() > 1) {
			type = BufferedImage.TYPE_3BYTE_BGR;
		}
		// Expects 8-bit data with 1 or 3 channels, since the byte count must match the target
		// raster: a 640x480 BGR Mat needs 3*640*480 = 921600 bytes. A 4-channel Mat gives more
		// bytes than the 3-byte raster holds and arraycopy throws.
		int bufferSize = m.channels() * m.cols() * m.rows();
		byte[] b = new byte[bufferSize];
		m.get(0, 0, b); // get all the pixels
		BufferedImage image = new BufferedImage(m.cols(), m.rows(), type);
		final byte[] targetPixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		System.arraycopy(b, 0, targetPixels, 0, b.length);
		return image;
	}

	/**
	 * shows a frame with the <code>image<code>
	 * @param img2
	 * @param title
	 */

	public void displayImage(Image img2, String title) {
		if (title == null)
			title = "Ventana";
		ImageIcon icon = new ImageIcon(img2);
		JFrame frame = new JFrame(title);
		frame.setLayout(new FlowLayout());
		frame.setSize(img2.getWidth(null) + 50, img2.getHeight(null) + 50);
		JLabel lbl = new JLabel();
		lbl.setIcon(icon);
		frame.add(lbl);
		frame.setVisible(true);
	}

	/**
	 * displays an image anywhere using a mouse listener
	 * @param img
	 * @param mouse
	 * @param title
	 */

	public void displayImage(Image img, MouseListener mouse, String title) {
		if (title == null)
			title = "Ventana2";
		ImageIcon icon = new ImageIcon(img);
		JFrame frame = new JFrame(title);
		frame.setLayout(new FlowLayout());
		frame.setSize(img.getWidth(null) + 50, img.getHeight(null) + 50);
		JLabel lbl = new JLabel();
		lbl.setIcon(icon);
		frame.add(lbl);
		lbl.addMouseListener(mouse);
		frame.setVisible(true);
	}

	/**
	 * Shows an image on the desired area
	 * @param img2
	 * @param frame
	 * @param lbl
	 * @param title
	 */

	public void displayImage(Image img2, JFrame frame, JLabel lbl, String title) {
		if (title == null)
			title = "Ventana1";
		ImageIcon icon = new ImageIcon(img2);
		frame.setTitle(title);
		frame.setLayout(new FlowLayout());
		frame.setSize(img2.getWidth(null) + 50, img2.getHeight(null) + 50);
		lbl.setIcon(icon);
		frame.add(lbl);
		frame.setVisible(true);
	}

	/**
	 * displays an image after applying a scaling operation over the image in an
	 * integrated label
	 * @param image
	 * @param lbl
	 */

	public void displayImage(Image image, JLabel lbl) {
		// The label must already have a nonzero size, as the image is scaled to it.
		image = image.getScaledInstance(lbl.getWidth(), lbl.getHeight(), Image.SCALE_SMOOTH);
		ImageIcon icon = new ImageIcon(image);
		lbl.setIcon(icon);
		lbl.setVisible(true);
	}

	/**
	 * Display as icon the image on the exact area given by the label
	 * @param image
	 * @param lbl
	 * @param method 1 to scale, other to fit the lbl size to the image
	 */

	public void displayImageOnLabel(Image image, JLabel lbl, int method) {
		// Method 1 stretches the image to the label's current size, which must already be laid
		// out; any other value keeps the image pixels and resizes the label.
		if (method == 1)
			image = image.getScaledInstance(lbl.getWidth(), lbl.getHeight(), Image.SCALE_SMOOTH);
		else
			lbl.setSize(image.getWidth(null), image.getHeight(null));

		ImageIcon icon = new ImageIcon(image);
		lbl.setIcon(icon);
		lbl.setVisible(true);
	}

	/**
	 * displays the sum of two images
	 * @param imageBack
	 * @param imageFront
	 * @param frame
	 * @param lbl
	 * @param title
	 */

	public void displayImageOnImage(Mat imageBack, Mat imageFront, JFrame frame, JLabel lbl, String title) {
		Mat image = Mat.zeros(imageBack.size(), CvType.CV_32SC3);
		// Both Mats must share size and type; with 8-bit input each sum saturates, e.g. 200 + 100
		// gives 255.
		Core.add(imageBack, imageFront, image);
		image.convertTo(image, CvType.CV_8UC3);
		displayImage(Mat2BufferedImage(image), frame, lbl, title);
	}

	/**
	 * prints the set of points in an image
	 * @param imageIN - Mat image where the points are drawn
	 * @param points_List - List<Points> of the corners, have to be centered to the image.
	 * @param color - aply null to set the default color (255, 0, 0)
	 * @param title - set null to set default title "Ventana";
	 */

	public void displayPointsOnImage(Mat imageIN, List<Point> points_List, Scalar color, String title) {
		// In a BGR Mat as read by imread, (255, 0, 0) is blue.
		if (color == null)
			color = imageProcessing.blue;
		// Drawing goes on a clone, so imageIN is left unchanged.
		Mat image = imageIN.clone();
		/* Paints into the image the points in a circle */
		for (int i = 0; i < points_List.size(); i++) {
			Point center = points_List.get(i);
			Core.circle(image, center, 1, color);
		}
		displayImage(Mat2BufferedImage(image), title);
	}

	/**
	 * display a list of points in an image
	 * @param image
	 * @param boardpoints
	 * @param color
	 * @param title
	 */
	public void displayPointsOnImage(Mat image, MatOfPoint2f boardpoints, Scalar color, String title) {
		displayPointsOnImage(image, boardpoints.toList(), color, title);
	}


	public JPanel displayHistogram(Image histogram, Image colorPalette, String namePalette) {
		JFrame frame = new JFrame("Histogram");
		frame.setLayout(new FlowLayout());
		// Height counts the palette at its original height; the palette itself is shown scaled to
		// the histogram width and 50 px tall.
		frame.setSize(histogram.getWidth(null) + 200, histogram.getHeight(null) + colorPalette.getHeight(null) + 80);

		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		frame.add(contentPane);

		JLabel lblHistog = new JLabel("Histogram");
		ImageIcon iconH = new ImageIcon(histogram);
		lblHistog.setIcon(iconH);
		contentPane.add(lblHistog, BorderLayout.CENTER);
		JLabel lblColorPalette = new JLabel(namePalette);
		colorPalette = colorPalette.getScaledInstance(histogram.getWidth(null), 50, Image.SCALE_SMOOTH);
		ImageIcon iconCP = new ImageIcon(colorPalette);
		lblColorPalette.setIcon(iconCP);
		contentPane.add(lblColorPalette, BorderLayout.SOUTH);
		frame.setVisible(true);
		return contentPane;
	}

	public void displayImagexN(BufferedImage image1, BufferedImage image2, BufferedImage image3, BufferedImage image4, String title) {
		JFrame frame = new JFrame(title);

		JPanel panel = new JPanel();
		panel.setLayout(null);
		int delta = 10;
		// First image always has to be != NULL
		JLabel lblImg1 = new JLabel();
		// image1 must be non-null; it sets the start width and height. Labels go left to right
		// with a 10 px gap: two 320x240 images put the second at x=330, end with width 650 and a
		// 660x300 frame.
		int width = image1.getWidth(), heigth = image1.getHeight();
		lblImg1.setBounds(0, 0, width, heigth);
		panel.add(lblImg1);
		// Method 2 sizes the label to the image instead of scaling it.
		displayImageOnLabel(image1, lblImg1, 2);
		if (image2 != null) {
			JLabel lblImg2 = new JLabel();
			lblImg2.setBounds(width + delta, 0, image2.getWidth(), heigth);
			panel.add(lblImg2);
			displayImageOnLabel(image2, lblImg2, 2);
			width += image2.getWidth() + delta;
			if (heigth < image2.getHeight())
				heigth = image2.getHeight();
		}
		if (image3 != null) {
			JLabel lblImg3 = new JLabel();
			lblImg3.setBounds(width + delta, 0, image3.getWidth(), heigth);
			panel.add(lblImg3);
			displayImageOnLabel(image3, lblImg3, 2);
			width += image3.getWidth() + delta;
			if (heigth < image3.getHeight())
				heigth = image3.getHeight();
		}
		if (image4 != null) {
			JLabel lblImg4 = new JLabel();
			lblImg4.setBounds(width + delta, 0, image4.getWidth(), heigth);
			panel.add(lblImg4);
			displayImageOnLabel(image4, lblImg4, 2);
			width += image4.getWidth() + delta;
			if (heigth < image4.getHeight())
				heigth = image4.getHeight();
		}
		frame.add(panel);
		frame.setBounds(100, 0, width + delta, heigth + 60);
		frame.setVisible(true);
	}

	/**
	 * saves a received image to the Temp folder and lays it out inside a panel.
	 * @param image
	 * @param spectrum
	 * @param title
	 * @see imagePanel
	 * @return if it was done successfully
	 */

	public boolean showImgPanel(Image image, boolean spectrum, String title) {
		boolean success = false;
		String format = "jpg",
				strSpectrum = "";
		if (spectrum) { // setting spectrum type
			strSpectrum = "vs_";
		} else {
			strSpectrum = "ir_";
		}
		if (title == null)
			title = "";

		// The name is prefix, title, '_' and the time to the second in the dd.MM--HH.mm.ss
		// pattern; two saves with the same spectrum and title within one second write the same
		// file.
		String path = strSpectrum + title + "_"
				+ new SimpleDateFormat("dd.MM--HH.mm.ss").format(Calendar.getInstance().getTime()); // assigning name by time
		// The Temp folder must already exist; an IOException from writing returns false and adds
		// no panel.
		File file = new File("Temp/" + path + "." + format);
		try {
			RenderedImage rImage = getRenderedImage(image);
			ImageIO.write(rImage, format, file);
			showImgPanel(file, spectrum);
			success = true;
		} catch (IOException ex) {}
		return success;
	}

	/**
	 * lays out the image of the file received in a panel.
	 * @param file the to resource for the image.
	 * @param spectrum, if its VS or IR.
	 */

	public void showImgPanel(File file, boolean spectrum) {
		// The same check box goes into imagePanel and gets the listener below; its state is
		// mirrored into myCheckBoolVS or myCheckBoolIR.
		JCheckBox chk = new JCheckBox();
		JPanel imgPanel = new imagePanel(file, chk, spectrum);
		boolean checked = false;
		if (spectrum) { // creating check listener to interact with the photos
			countVS++; // increment of panels
			myPhotoFilesVS.add(file);
			myCheckBoolVS.add(checked); // setting default false state
			myPanelsVS.add(imgPanel);
			ChangeListener act = new ChangeListener() {
				// The id is this panel's index in myPhotoFilesVS, myCheckBoolVS and myPanelsVS,
				// taken right after the adds; it only holds while countVS equals the size of those
				// lists.
				int id = countVS - 1;
				public void stateChanged(ChangeEvent event) {
					AbstractButton absButton = (AbstractButton) event.getSource(); // Identify origin state
					boolean selected = absButton.getModel().isSelected();
					myCheckBoolVS.set(id, selected);

					oS.getTabCalibration().activateFunctions(); // updating size status from the workSpace VS Panel
					oS.getWorkspacePanel().getLbl_cntVS().setText(Integer.toString(oS.getTabCalibration().getCountBoolAct1()) + "/"
							+ Integer.toString(oS.getWorkspacePanel().getWorkSpaceVS().getComponentCount()));
				}
			};
			chk.addChangeListener(act);
			// The workspace has not received the new panel yet (that happens below), so one is
			// added to its component count; the listener runs later, after the add, and needs no
			// correction.
			oS.getWorkspacePanel().getLbl_cntVS().setText(Integer.toString(oS.getTabCalibration().getCountBoolAct1()) + "/"
					+ Integer.toString(oS.getWorkspacePanel().getWorkSpaceVS().getComponentCount() + 1));
		} else {
			countIR++;
			myPhotoFilesIR.add(file);
			myCheckBoolIR.add(checked); // setting default false state
			myPanelsIR.add(imgPanel);
			ChangeListener act = new ChangeListener() {
				// Same index rule as the VS listener, against countIR and the IR lists.
				int id = countIR - 1;
				public void stateChanged(ChangeEvent event) {
					AbstractButton absButton = (AbstractButton) event.getSource(); // Identify origin state
					boolean selected = absButton.getModel().isSelected();
					myCheckBoolIR.set(id, selected);
					oS.getTabCalibration().activateFunctions(); // updating size status from the workSpace IR Panel
					oS.getWorkspacePanel().getLbl_cntIR().setText(Integer.toString(oS.getTabCalibration().getCountBoolAct2()) + "/"
							+ Integer.toString(oS.getWorkspacePanel().getWorkSpaceIR().getComponentCount()));
				}
			};
			chk.addChangeListener(act);
			oS.getWorkspacePanel().getLbl_cntIR().setText(Integer.toString(oS.getTabCalibration().getCountBoolAct2()) + "/"
					+ Integer.toString(oS.getWorkspacePanel().getWorkSpaceIR().getComponentCount() + 1));
		}
		oS.getWorkspacePanel().showImgPanel(imgPanel, spectrum); // showing the panel
		oS.getTabCalibration().activateFunctions();
	}

	/*****************************************************************************
	 * GETTERS and SETTERS
	 *****************************************************************************/
	public void setCountVS(int count) {
		// Setting a count that differs from the list sizes shifts the ids that new listeners write
		// to.
		countVS = count;
	}

	public int getCountVS() {
		return countVS;
	}

	public void setCountIR(int count) {
		countIR = count;
	}

	public int getCountIR() {
		return countIR;
	}

	/**
	 * @return the myPanelsVS
	 */
	public List<Component> getmyPanelVS() {
		// Returns the static list itself, so changes made by a caller are seen by every instance.
		return myPanelsVS;
	}

	/**
	 * @return the myPanelsIR
	 */
	public List<Component> getmyPanelIR() {
		return myPanelsIR;
	}

	/**
	 * @return the myCheckBoolVS
	 */
	public List<Boolean> getmyCheckBoolVS() {
		return myCheckBoolVS;
	}

	/**
	 * @return the myCheckBoolIR
	 */
	public List<Boolean> getmyCheckBoolIR() {
		return myCheckBoolIR;
	}

	/**
	 * @return the myPhotoFilesVS
	 */
	public List<File> getmyPhotoFilesVS() {
		return myPhotoFilesVS;
	}

	/**
	 * @return the myPhotoFilesIR
	 */
	public List<File> getmyPhotoFilesIR() {
		return myPhotoFilesIR;
	}

	public String getPathFile() {
		// Same folder as the loadFiles start directory and the Temp/ prefix used by showImgPanel.
		return "./Temp/";
	}
}
