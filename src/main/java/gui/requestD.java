/*
 * Builds a dialog asking for a pattern's width and height in squares, plus a check box for
 * displaying images. It has no buttons or listeners, so a caller shows it and then reads the
 * entries through the three getters, which hand out the live components rather than their values.
 */
package gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class requestD extends JDialog {

	
	private final JPanel contentPanel;
	private JTextField widthText;
	private JTextField heightText;
	private JCheckBox cornersCheck;
	
	
	/**
	 * Opens the dialog on its own; DISPOSE_ON_CLOSE releases the window when it is closed instead
	 * of just hiding it.
	 */
	public static void main(String[] args){
		
		try{
			
			requestD dialog = new requestD();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
			
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		
	}
	
	
	public requestD(){
		
		setTitle("Input Pattern Dimensions");
		setResizable(false);
		// Fixed 333 by 169 pixel window at screen position 100,100; with resizing off, the grid
		// below never has to stretch beyond this size.
		setBounds(100,100,333,169);
		
		
		contentPanel=new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		
		
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0};
		// Only column 2 carries weight, so it takes all spare width and the text fields, filling
		// horizontally, widen with it; the empty column 0 of width 0 leaves the labels in column 1
		// next to the border.
		gbl_contentPane.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPane);
		
		JLabel lblWidthOfSquares = new JLabel("Width(# of squares):");
		GridBagConstraints gbc_lblWidthOfSquares = new GridBagConstraints();
		// Labels are anchored EAST so their text ends right beside the field in the next column.
		gbc_lblWidthOfSquares.anchor = GridBagConstraints.EAST;
		gbc_lblWidthOfSquares.insets = new Insets(0, 0, 5, 5);
		gbc_lblWidthOfSquares.gridx = 1;
		gbc_lblWidthOfSquares.gridy = 1;
		contentPanel.add(lblWidthOfSquares, gbc_lblWidthOfSquares);
		
		widthText = new JTextField();
		widthText.setMaximumSize(new Dimension(4, 20));
		GridBagConstraints gbc_widthText = new GridBagConstraints();
		gbc_widthText.fill = GridBagConstraints.HORIZONTAL;
		gbc_widthText.insets = new Insets(0, 0, 5, 0);
		gbc_widthText.gridx = 2;
		gbc_widthText.gridy = 1;
		contentPanel.add(widthText, gbc_widthText);
		// Ten columns set the field's preferred width, which fixes the minimum width of column 2
		// before spare width is added.
		widthText.setColumns(10);
		
		JLabel lblHeightOfSquares = new JLabel("Height(# of squares):");
		GridBagConstraints gbc_lblHeightOfSquares = new GridBagConstraints();
		gbc_lblHeightOfSquares.anchor = GridBagConstraints.EAST;
		gbc_lblHeightOfSquares.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeightOfSquares.gridx = 1;
		gbc_lblHeightOfSquares.gridy = 2;
		contentPanel.add(lblHeightOfSquares, gbc_lblHeightOfSquares);
		
		heightText = new JTextField();
		GridBagConstraints gbc_heightText = new GridBagConstraints();
		gbc_heightText.fill = GridBagConstraints.HORIZONTAL;
		gbc_heightText.insets = new Insets(0, 0, 5, 0);
		gbc_heightText.gridx = 2;
		gbc_heightText.gridy = 2;
		contentPanel.add(heightText, gbc_heightText);
		heightText.setColumns(10);
		
		cornersCheck = new JCheckBox("Display Imgs?");
		GridBagConstraints gbc_chckbxDisplayCornerImgs = new GridBagConstraints();
		gbc_chckbxDisplayCornerImgs.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxDisplayCornerImgs.anchor = GridBagConstraints.WEST;
		gbc_chckbxDisplayCornerImgs.gridx = 2;
		gbc_chckbxDisplayCornerImgs.gridy = 3;
		contentPanel.add(cornersCheck, gbc_chckbxDisplayCornerImgs);
		
	}
	
	/**
	 * Nothing is parsed or checked here, so an empty or non-numeric entry reaches the caller as
	 * typed.
	 */
	public JTextField getPWidth(){
		
		return widthText;
		
	}

	public JTextField getPHeight(){
		
		return heightText;
		
	}
	
	public JCheckBox getCorners(){
		
		return cornersCheck;
		
	}
	
}
