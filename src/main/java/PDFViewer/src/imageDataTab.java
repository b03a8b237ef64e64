package PDFViewer.src;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One tab of the "Modify Image(s) Metadata" window. guiReport reads its text fields in component
 * order as date, time, emissivity and ambient temperature, and adds its own buttons at row 6.
 */
public class imageDataTab extends JPanel {

	public imageDataTab() {
		setLayout(new GridBagLayout());
		String[] names = { "Date:", "Time:", "Emissivity:", "Ambient temperature [°C]:" };
		for (int i = 0; i < names.length; i++) {
			GridBagConstraints gbc_lbl = new GridBagConstraints();
			gbc_lbl.anchor = GridBagConstraints.EAST;
			gbc_lbl.insets = new Insets(5, 5, 5, 5);
			gbc_lbl.gridx = 1;
			gbc_lbl.gridy = i + 1;
			add(new JLabel(names[i]), gbc_lbl);

			GridBagConstraints gbc_txt = new GridBagConstraints();
			gbc_txt.fill = GridBagConstraints.HORIZONTAL;
			gbc_txt.insets = new Insets(5, 5, 5, 5);
			gbc_txt.gridx = 2;
			gbc_txt.gridy = i + 1;
			add(new JTextField(15), gbc_txt);
		}
	}
}
