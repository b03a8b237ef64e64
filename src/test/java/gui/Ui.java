package gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import fenvoTra.objectsStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;

/**
 * Test helper: one FrontEnd for the whole test JVM, started as main_FrontEnd starts it, and the
 * means to press its controls and answer its dialogs from the test thread.
 */
public final class Ui {

	public static final objectsStore oS = new objectsStore();
	private static FrontEnd frontEnd;

	private Ui() {
	}

	/** Loads OpenCV's native library, or skips the calling test where it cannot exist. */
	public static void requireOpenCv() {
		String arch = System.getProperty("os.arch");
		assumeTrue("OpenCV 2.4's native library is only served for x86_64, this machine is " + arch,
				arch.equals("amd64") || arch.equals("x86_64"));
		System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
	}

	/** The program's window, started once by main_FrontEnd. */
	public static synchronized FrontEnd start() {
		requireOpenCv();
		if (frontEnd == null) {
			main_FrontEnd.main(new String[0]);
			frontEnd = awaitWindow(FrontEnd.class);
			idle();
		}
		return frontEnd;
	}

	public static void onEdt(final Runnable r) {
		onEdt(new Callable<Object>() {
			public Object call() {
				r.run();
				return null;
			}
		});
	}

	public static <T> T onEdt(Callable<T> c) {
		if (EventQueue.isDispatchThread()) {
			try {
				return c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		try {
			EventQueue.invokeAndWait(() -> {
				try {
					result.set(c.call());
				} catch (Throwable t) {
					error.set(t);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null)
			throw new RuntimeException(error.get());
		return result.get();
	}

	/** Runs an action that opens a modal dialog: the test thread goes on at once. */
	public static void later(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/** Waits until the event queue has handled everything posted so far. */
	public static void idle() {
		onEdt(() -> {
		});
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first showing dialog that holds a component of the given class. */
	public static <T extends Component> T awaitInDialog(Class<T> type) {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					List<T> found = all((Container) w, type);
					if (!found.isEmpty())
						return found.get(0);
				}
			sleep(50);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName() + " appeared");
	}

	/** Waits for a message dialog and answers it with the given option; returns its message. */
	public static String answer(final int option) {
		final JOptionPane pane = awaitInDialog(JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> pane.setValue(option));
		idle();
		return message;
	}

	public static String dismiss() {
		return answer(JOptionPane.OK_OPTION);
	}

	/** Waits for a file chooser and approves the given files. */
	public static void choose(final File... files) {
		final JFileChooser chooser = awaitInDialog(JFileChooser.class);
		onEdt(() -> {
			if (chooser.isMultiSelectionEnabled())
				chooser.setSelectedFiles(files);
			else
				chooser.setSelectedFile(files[0]);
			chooser.approveSelection();
		});
		idle();
	}

	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The n-th (from 0) button under root whose tool tip or text is the given one. */
	public static AbstractButton button(Container root, String name, int n) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (name.equals(b.getToolTipText()) || name.equals(b.getText()))
				if (n-- == 0)
					return b;
		throw new AssertionError("no button " + name);
	}

	public static AbstractButton button(Container root, String name) {
		return button(root, name, 0);
	}

	public static void click(final AbstractButton b) {
		onEdt(() -> b.doClick());
	}

	/** Sends a press, drags and a release with the first button from one point to another. */
	public static void drag(final Component c, int x0, int y0, int x1, int y1) {
		onEdt(() -> {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
			for (int i = 0; i <= 4; i++)
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK,
						x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0, false, MouseEvent.NOBUTTON));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** A click (count 1) or double-click (count 2) at a point of a component. */
	public static void clickAt(final Component c, int x, int y, int count) {
		onEdt(() -> {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, count, false, MouseEvent.BUTTON1));
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) {
		try {
			for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return (T) f.get(o);
					}
		} catch (ReflectiveOperationException | NullPointerException e) {
			throw new RuntimeException(e);
		}
	}

	/** The picture a label shows. */
	public static BufferedImage shown(JLabel lbl) {
		assertNotNull("the label shows nothing", lbl.getIcon());
		java.awt.Image img = ((ImageIcon) lbl.getIcon()).getImage();
		if (img instanceof BufferedImage)
			return (BufferedImage) img;
		BufferedImage copy = new BufferedImage(lbl.getIcon().getIconWidth(), lbl.getIcon().getIconHeight(), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(img, 0, 0, null);
		return copy;
	}

	public static File write(Mat image, File file) {
		Highgui.imwrite(file.getPath(), image);
		return file;
	}

	/** The tiles of one workspace list (true: VS). */
	public static List<JPanel> tiles(boolean vs) {
		Container ws = vs ? oS.getWorkspacePanel().getWorkSpaceVS() : oS.getWorkspacePanel().getWorkSpaceIR();
		List<JPanel> tiles = new ArrayList<JPanel>();
		for (Component c : ws.getComponents())
			tiles.add((JPanel) c);
		return tiles;
	}

	public static void check(final JPanel tile, final boolean selected) {
		onEdt(() -> all(tile, JCheckBox.class).get(0).setSelected(selected));
	}

	public static void doubleClick(JPanel tile) {
		clickAt(tile.getComponent(0), 5, 5, 2);
	}

	/** Loads files as tiles through File > Load VS... or Load IR... */
	public static void load(boolean vs, File... files) {
		final FrontEnd f = start();
		later(() -> f.loadImage(vs));
		choose(files);
	}

	/** Closes every other window and removes every tile with its Temp copy. */
	public static void reset() {
		if (frontEnd == null)
			return;
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w != frontEnd && w.isDisplayable())
					w.dispose();
		});
		for (boolean vs : new boolean[] { true, false })
			for (JPanel tile : tiles(vs))
				check(tile, true);
		onEdt(() -> frontEnd.clear());
	}

	/** A menu item of the main window by its text. */
	public static javax.swing.JMenuItem menu(String text) {
		for (javax.swing.JMenuItem item : all(oS.getMenuBar(), javax.swing.JMenuItem.class))
			if (text.equals(item.getText()))
				return item;
		for (int m = 0; m < oS.getMenuBar().getMenuCount(); m++)
			for (Component c : oS.getMenuBar().getMenu(m).getMenuComponents())
				if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText()))
					return (javax.swing.JMenuItem) c;
		throw new AssertionError("no menu item " + text);
	}

	/** A showing window of the given class, waited for. */
	public static <T extends Window> T awaitWindow(Class<T> type) {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " window appeared");
	}

	public static JComponent tab(int index) {
		onEdt(() -> oS.getMainTabbedPane().setSelectedIndex(index));
		return (JComponent) oS.getMainTabbedPane().getComponentAt(index);
	}
}
