package fenvoTra;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.opencv.core.Mat;
import org.opencv.core.Point;

/**
 * Collects the points clicked on a shown image, in click order and in image coordinates (the
 * image is shown at its own size at the label's top-left corner). Given a label and an image,
 * each point is drawn with its number on the image and the label shows the result.
 */
public class MouseEvent implements MouseListener {

	private final List<Point> points = new ArrayList<Point>();
	private JLabel lbl = null;
	private Mat image = null;
	private objectsStore oS = new objectsStore();

	public MouseEvent() {
	}

	public MouseEvent(JLabel lbl, Mat image) {
		this.lbl = lbl;
		this.image = image;
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		points.add(pt);
		System.out.println("Point " + points.size() + ": (" + (int) pt.x + ", " + (int) pt.y + ")");
		if (lbl != null) {
			oS.getImageProcessing().drawPointNumberOnImage(image, pt, Integer.toString(points.size()));
			oS.getImageIO().displayImageOnLabel(oS.getImageIO().Mat2BufferedImage(image), lbl, 0);
		}
	}

	public int getCount() {
		return points.size();
	}

	public List<Point> getArrayPoints() {
		return points;
	}

	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent e) {
	}
}
