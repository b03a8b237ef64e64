/*
 * Builds a dialog asking for a pattern's width and height in squares, with one check box for
 * displaying images and one for displaying projection error. Like requestD, it has no buttons or
 * listeners; the caller reads the live fields and boxes through the four getters.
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

public class requestDStereo extends JDialog {

	
	private final JPanel contentPanel;
	private JTextField widthText;
	private JTextField heightText;
	private JCheckBox viewImgs;
	private JCheckBox viewProjError;
	
	
	/**
	 * Shows the dialog by itself; closing it disposes the window rather than hiding it.
	 */
	public static void main(String[] args){
		
		try{
			
			requestDStereo dialog = new requestDStereo();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
			
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		
	}
	
	
	public requestDStereo(){
		
		setTitle("Input Pattern Dimensions");
		setResizable(false);
		// Fixed-size 338 by 184 window at 100,100; resizing is off.
		setBounds(100,100,338,184);
		
		
		contentPanel=new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		
		
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		// Column 3 holds no component but is the only weighted column, so spare width collects to
		// the right of the fields instead of stretching them; the fields keep their ten-column
		// preferred width.
		gbl_contentPane.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPane);
		
		JLabel lblWidthOfSquares = new JLabel("Width(# of squares):");
		GridBagConstraints gbc_lblWidthOfSquares = new GridBagConstraints();
		// VERTICAL fill lets the label take the full row height; with fill BOTH on the fields,
		// each label and field share the same cell height.
		gbc_lblWidthOfSquares.fill = GridBagConstraints.VERTICAL;
		gbc_lblWidthOfSquares.anchor = GridBagConstraints.EAST;
		gbc_lblWidthOfSquares.insets = new Insets(0, 0, 5, 5);
		gbc_lblWidthOfSquares.gridx = 1;
		gbc_lblWidthOfSquares.gridy = 2;
		contentPanel.add(lblWidthOfSquares, gbc_lblWidthOfSquares);
		
		widthText = new JTextField();
		widthText.setMaximumSize(new Dimension(4, 20));
		GridBagConstraints gbc_widthText = new GridBagConstraints();
		gbc_widthText.fill = GridBagConstraints.BOTH;
		// A right inset of 5 here, unlike requestD's 0, keeps a gap before the empty weighted
		// column 3.
		gbc_widthText.insets = new Insets(0, 0, 5, 5);
		gbc_widthText.gridx = 2;
		gbc_widthText.gridy = 2;
		contentPanel.add(widthText, gbc_widthText);
		widthText.setColumns(10);
		
		// The leading spaces are part of the text, so they add to this label's width and can widen
		// column 1.
		JLabel lblHeightOfSquares = new JLabel("  Height(# of squares):");
		GridBagConstraints gbc_lblHeightOfSquares = new GridBagConstraints();
		gbc_lblHeightOfSquares.fill = GridBagConstraints.VERTICAL;
		gbc_lblHeightOfSquares.anchor = GridBagConstraints.EAST;
		gbc_lblHeightOfSquares.insets = new Insets(0, 0, 5, 5);
		gbc_lblHeightOfSquares.gridx = 1;
		gbc_lblHeightOfSquares.gridy = 3;
		contentPanel.add(lblHeightOfSquares, gbc_lblHeightOfSquares);
		
		heightText = new JTextField();
		GridBagConstraints gbc_heightText = new GridBagConstraints();
		gbc_heightText.fill = GridBagConstraints.BOTH;
		gbc_heightText.insets = new Insets(0, 0, 5, 5);
		gbc_heightText.gridx = 2;
		gbc_heightText.gridy = 3;
		contentPanel.add(heightText, gbc_heightText);
		heightText.setColumns(10);
		
		viewImgs = new JCheckBox("Display Imgs");
		GridBagConstraints gbc_chckbxDisplayCornerImgs = new GridBagConstraints();
		gbc_chckbxDisplayCornerImgs.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxDisplayCornerImgs.anchor = GridBagConstraints.WEST;
		// Both check boxes share row 4: this one sits under the labels in column 1, the
		// projection-error box under the fields in column 2.
		gbc_chckbxDisplayCornerImgs.gridx = 1;
		gbc_chckbxDisplayCornerImgs.gridy = 4;
		contentPanel.add(viewImgs, gbc_chckbxDisplayCornerImgs);
		
		viewProjError = new JCheckBox("Display Projection Error");
		GridBagConstraints gbc_chckbxNewCheckBox_1 = new GridBagConstraints();
		gbc_chckbxNewCheckBox_1.anchor = GridBagConstraints.WEST;
		gbc_chckbxNewCheckBox_1.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxNewCheckBox_1.gridx = 2;
		gbc_chckbxNewCheckBox_1.gridy = 4;
		contentPanel.add(viewProjError, gbc_chckbxNewCheckBox_1);
		
	}
	
	/**
	 * Entries are returned unparsed, so an empty or non-numeric width or height reaches the caller
	 * as typed.
	 */
	public JTextField getPWidth(){
		
		return widthText;
		
	}

	public JTextField getPHeight(){
		
		return heightText;
		
	}
	
	public JCheckBox getViewImgs(){
		
		return viewImgs;
		
	}
	
	public JCheckBox getViewProjError(){
		
		return viewProjError;
		
	}
	
}
