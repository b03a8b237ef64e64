/*
 * Shows one image file as a 115-pixel thumbnail tile with a caller-supplied checkbox captioned
 * with the file name. Double-clicking the thumbnail routes the file by the main tabbed pane's
 * selected index: tab 0 shows it in the calibration tab, tab 1 loads it as the analysis tab's EV
 * or IR image depending on spectrum, and tab 2 adds a generated panel to the report table. showImg
 * opens a file in a separate image display through imageIO.
 */
package gui;

import fenvoTra.imageIO;
import fenvoTra.objectsStore;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class imagePanel extends JPanel
{
	private JLabel label = new JLabel("");
	private imageIO imgIO = new imageIO();
	private File file = null;
	private objectsStore oS = new objectsStore();

	public imagePanel(File file, JCheckBox check, boolean spectrum)
	{
		this.file = file;
		// Fixed at 115x115 so tiles line up; the 111x86 thumbnail label fits inside.
		Dimension d = new Dimension(115, 115);
		this.setPreferredSize(d);
		this.setMaximumSize(d);
		this.setMinimumSize(d);
		this.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		check.setText(file.getName());
		check.setAlignmentX(Component.CENTER_ALIGNMENT);
	
		this.label.setMinimumSize(new Dimension(111,86));
		this.label.setPreferredSize(new Dimension(111,86));
		this.label.setMaximumSize(new Dimension(111,86));		
		this.label.setAlignmentX(Component.CENTER_ALIGNMENT);
	
		
		this.label.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e) 
			{
				// Only double clicks act; the index checks are separate ifs, but a selected index
				// matches at most one of them.
				if(e.getClickCount() == 2)
				{
					if(oS.getMainTabbedPane().getSelectedIndex()==0)oS.getTabCalibration().showImg(file);
					if(oS.getMainTabbedPane().getSelectedIndex()==1)
					{
						String path  = file.getPath();
						// spectrum true sends the path to the EV slot, false to the IR slot.
						if(spectrum)oS.getTabAnalysis().setImg_EV(path);
						else oS.getTabAnalysis().setImg_IR(path);
					}
					if(oS.getMainTabbedPane().getSelectedIndex()==2)
					{
						JPanel panel = oS.getGuiReport().genPanel(file);
						oS.getGuiReport().getTable_1().add(panel);
						oS.getGuiReport().getTable_1().updateUI();
						oS.getGuiReport().getScrollTable_1().updateUI();
						// The same panel is added both to the visible table and to comp.
						oS.getGuiReport().comp.add(panel);
						oS.getGuiReport().activateSelect();
					}
		        }				
			}
	    });
		Image img = null;
		try 
		{
			// ImageIO.read returns null for formats it cannot decode; then, as after an
			// IOException, the label stays without an icon.
			img = ImageIO.read(file);
		}
		catch (IOException e) 
		{e.printStackTrace();}
		if(img != null)
		{
			img = img.getScaledInstance(111,86, Image.SCALE_SMOOTH); 
			ImageIcon icon = new ImageIcon(img);
			this.label.setIcon(icon);
		}
		// The label's name carries the file's absolute path.
		this.label.setName(file.getAbsolutePath());
		this.label.setVisible(true);
		this.add(label);
		this.add(check);
		this.doLayout();
	}
	
	public void showImg(File file)
	{
		Image img = null;
		try
		{
			img = ImageIO.read(file);
		}
		catch (IOException e)
		{
			// On a read error nothing is displayed and the method returns.
			System.out.println("Problem by reading " + file);
			return;
		}
		this.imgIO.displayImage(img,file.getName());
	}

	
	public File getFile()
	{
		return this.file;
	}
}
