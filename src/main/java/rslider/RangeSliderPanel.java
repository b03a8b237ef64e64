package rslider;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The IR thresholding range slider beside its palette strip, with the invert-palette button.
 * Values over the slider's own range map onto [limMin, limMax]; the border shows the current
 * max above the slider and min below it.
 */
public class RangeSliderPanel extends JPanel {

	private final String title;
	private final int limMin;
	private final int limMax;
	private final RangeSlider rangeSlider;
	private final JLabel palette = new JLabel();
	private final JButton btnInvertPalette = new JButton();
	private final JLabel listPalette_IR = new JLabel();

	public RangeSliderPanel(String title, int limMin, int limMax, int sliderMin, int sliderMax) {
		this.title = title;
		this.limMin = limMin;
		this.limMax = limMax;
		rangeSlider = new RangeSlider(sliderMin, sliderMax);
		// the strip is drawn scaled to this size before the first layout
		palette.setSize(28, 170);
		add(rangeSlider);
		add(palette);
		add(btnInvertPalette);
		add(listPalette_IR);
		updateLabels(limMin, limMax);
	}

	/** The upper value shows above the slider and the lower value below it, like the thumbs. */
	public void updateLabels(int min, int max) {
		Font font = getFont().deriveFont(10f);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.TOP, font), BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "max " + max, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, font),
				BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "min " + min, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BOTTOM, font))));
		repaint();
	}

	public RangeSlider getRangeSlider() {
		return rangeSlider;
	}

	public JLabel getPalette() {
		return palette;
	}

	public JButton getBtnInvertPalette() {
		return btnInvertPalette;
	}

	public JLabel getListPalette_IR() {
		return listPalette_IR;
	}

	public int getlimMin() {
		return limMin;
	}

	public int getDeltaRange() {
		return limMax - limMin;
	}

	public int getDeltaSlider() {
		return rangeSlider.getMaximum() - rangeSlider.getMinimum();
	}
}
