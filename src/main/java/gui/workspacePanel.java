/*
 * Builds a side panel with two scrollable lists of image panels, visual spectrum on top and
 * infrared below, and a control strip between them holding each side's load button, select-all box
 * and count label plus a Clear button. Load buttons ask the front end reached through the
 * objectsStore to load images, true meaning visual spectrum and false infrared, and showImgPanel
 * appends a given panel to the matching list using the same flag. Select-all boxes start disabled
 * and are switched by activateSelectB according to whether their list has panels. Clear and the
 * count labels get no behavior here; outside code reaches them through the getters.
 */
package gui;

import fenvoTra.objectsStore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.LineBorder;

public class workspacePanel extends JPanel{

	private JScrollPane myScrollPaneVS, myScrollPaneIR; 		// scrollPanes
	private JCheckBox selectVS, selectIR;						// select All check box
	private JButton clearBtn, btnLoadVS,  btnLoadIR;			// Clear button
	private JPanel myWorkspaceVS, myWorkspaceIR;				// panel where the controlPanels are added
	private JLabel lbl_cntIR,lbl_cntVS;							// # of images loaded to the program
	private objectsStore oS;									// global objects
	
	public workspacePanel(){
		
		// init global objects
		oS=new objectsStore();
				
		setBorder(new LineBorder(SystemColor.activeCaption));
						
		myScrollPaneVS=new JScrollPane();
		myScrollPaneVS.setAutoscrolls(true);
		// Scroll by 10 pixels per unit step, so arrow clicks and wheel turns move ten pixels a
		// step instead of one.
		myScrollPaneVS.getVerticalScrollBar().setUnitIncrement(10);
		myScrollPaneVS.getHorizontalScrollBar().setUnitIncrement(10);
		myScrollPaneVS.setBorder(BorderFactory.createTitledBorder("Visual Spectrum"));
		myScrollPaneVS.setAlignmentY(0.0f); 
		myScrollPaneVS.setAlignmentX(0.0f);

		myScrollPaneIR=new JScrollPane();
		myScrollPaneIR.setAutoscrolls(true);
		myScrollPaneIR.getVerticalScrollBar().setUnitIncrement(10);
		myScrollPaneIR.getHorizontalScrollBar().setUnitIncrement(10);
		myScrollPaneIR.setBorder(BorderFactory.createTitledBorder("Infrared Spectrum"));
		myScrollPaneIR.setAlignmentY(0.0f); 
		myScrollPaneIR.setAlignmentX(0.0f);
								
		
		selectIR=new JCheckBox("");
		selectIR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		selectIR.setToolTipText("Select All IR");
		
		selectIR.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				
				// Each child of the IR workspace is expected to be a Container whose component at
				// index 1 is a JCheckBox; a panel built any other way makes this cast fail with an
				// exception.
				Component[] panels=myWorkspaceIR.getComponents();
				
				
				for(int i=0; i<panels.length; i++){
					Component[] elements=((Container)panels[i]).getComponents();
					
					// Every panel's box is set to match the select-all box, so unchecking it
					// clears all selections, not just the ones it set.
					if(selectIR.isSelected()){
						((JCheckBox)elements[1]).setSelected(true);
					}else{
						((JCheckBox)elements[1]).setSelected(false);
					}
					
				}
				
				// Jumps to the bottom of the list, where BoxLayout places the most recently added
				// panel.
				JScrollBar sb=myScrollPaneIR.getVerticalScrollBar();
				sb.setValue(sb.getMaximum());
				
			}
			
		});
		// Disabled until the IR list holds a panel; activateSelectB turns it on.
		selectIR.setEnabled(false);
		
		
		selectVS=new JCheckBox("");
		selectVS.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		selectVS.setToolTipText("Select All VS");
		
		selectVS.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// Same rule as the IR listener: each VS child must have a JCheckBox at index 1.
				Component[] panels=myWorkspaceVS.getComponents();
				
				
				for(int i=0; i<panels.length; i++){
					Component[] elements=((Container)panels[i]).getComponents();
					
					if(selectVS.isSelected()){
						((JCheckBox)elements[1]).setSelected(true);
					}else{
						((JCheckBox)elements[1]).setSelected(false);
					}
					
				}
				
				JScrollBar sb=myScrollPaneVS.getVerticalScrollBar();
				sb.setValue(sb.getMaximum());
				
			}
			
		});
		selectVS.setEnabled(false);
		
		
		clearBtn=new JButton("Clear");
		clearBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		clearBtn.setToolTipText("Clear selected items ( IR, VS )");
		// Starts disabled and gets no listener in this class, so any clearing behavior must be
		// added through getClearBtn.
		clearBtn.setEnabled(false);
		
		btnLoadVS=new JButton("");
		btnLoadVS.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLoadVS.setToolTipText("Open VS images");
		// The icon loads from the classpath root; if the image is missing, getResource returns
		// null and ImageIcon throws, so the panel cannot be built without it.
		btnLoadVS.setIcon(new ImageIcon(workspacePanel.class.getResource("/resources/folderVS.png")));
		btnLoadVS.setContentAreaFilled(false);
		btnLoadVS.setBorderPainted(false);
		
		btnLoadVS.addActionListener(new ActionListener() {
		
			public void actionPerformed(ActionEvent e) {
				
				// true selects the visual-spectrum side, matching the flag showImgPanel uses.
				oS.getFrontEnd().loadImage(true);
			}
			
		});
		// Pinning preferred, minimum and maximum to 23 by 21 keeps the icon button from stretching
		// in the GroupLayout.
		btnLoadVS.setPreferredSize(new Dimension(23, 21));
		btnLoadVS.setMinimumSize(new Dimension(23, 21));
		btnLoadVS.setMaximumSize(new Dimension(23, 21));
		
		btnLoadIR=new JButton("");
		btnLoadIR.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnLoadIR.setToolTipText("Open IR images");
		btnLoadIR.setIcon(new ImageIcon(workspacePanel.class.getResource("/resources/folderIR.png")));
		btnLoadIR.setContentAreaFilled(false);
		btnLoadIR.setBorderPainted(false);
		
		btnLoadIR.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// false selects infrared.
				oS.getFrontEnd().loadImage(false);
				
			}
			
		});
		btnLoadIR.setMinimumSize(new Dimension(23, 21));
		btnLoadIR.setMaximumSize(new Dimension(23, 21));
		btnLoadIR.setPreferredSize(new Dimension(23, 21));
		
		lbl_cntVS=new JLabel();
		// Starts at 0/0; this class never updates it, so other code sets it through getLbl_cntVS.
		lbl_cntVS.setText("0/0");
		
		lbl_cntIR=new JLabel();
		lbl_cntIR.setText("0/0");
		
		
		GroupLayout gl_workSpacePanel = new GroupLayout(this);
		// Horizontally, both scroll panes are fixed at 155 pixels wide, the load buttons, select
		// boxes and labels form three columns, and Clear is pushed right by a gap of at least 98.
		gl_workSpacePanel.setHorizontalGroup(
			gl_workSpacePanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_workSpacePanel.createSequentialGroup()
					.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
						.addComponent(myScrollPaneVS, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
						.addComponent(myScrollPaneIR, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
						
						
						
						.addGroup(gl_workSpacePanel.createSequentialGroup()
							.addContainerGap()
							.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
								.addComponent(btnLoadVS, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnLoadIR, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
							
							
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
								.addComponent(selectVS)
								.addComponent(selectIR))
							
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
								.addComponent(lbl_cntVS)
								.addComponent(lbl_cntIR))))
								
						
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					)
					.addGroup(gl_workSpacePanel.createSequentialGroup()
							.addContainerGap(98, Short.MAX_VALUE)
							.addComponent(clearBtn)
							.addContainerGap())
				
		);
		// Vertically, the VS pane (preferred 289) sits above the control strip and the IR pane
		// (preferred 288) below; both may grow to Short.MAX_VALUE, so extra height is shared
		// between the two lists.
		gl_workSpacePanel.setVerticalGroup(
			gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_workSpacePanel.createSequentialGroup()
					.addComponent(myScrollPaneVS, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
					.addGap(6)
					.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_workSpacePanel.createSequentialGroup()
								.addComponent(btnLoadVS, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED))
							.addGroup(Alignment.TRAILING, gl_workSpacePanel.createSequentialGroup()
								.addComponent(lbl_cntVS)
								.addPreferredGap(ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
								.addComponent(clearBtn)
								.addGap(3))
								
								)
							.addGroup(gl_workSpacePanel.createSequentialGroup()
								.addComponent(selectVS)
								.addGap(39)))
								
							
						
					
					.addGroup(gl_workSpacePanel.createParallelGroup(Alignment.LEADING)
						.addComponent(selectIR)
						.addComponent(btnLoadIR, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addComponent(lbl_cntIR))
						
				
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(myScrollPaneIR, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
					.addGap(1))
					
		);

		// The workspaces become the scroll panes' views; with a Y_AXIS BoxLayout, added panels
		// stack top to bottom in the order they arrive.
		myWorkspaceIR=new JPanel();
		myWorkspaceIR.setBackground(Color.WHITE);
		myScrollPaneIR.setViewportView(myWorkspaceIR);
		myWorkspaceIR.setLayout(new BoxLayout(myWorkspaceIR, BoxLayout.Y_AXIS));

		myWorkspaceVS=new JPanel();
		myWorkspaceVS.setBackground(Color.WHITE);
		myScrollPaneVS.setViewportView(myWorkspaceVS);
		myWorkspaceVS.setLayout(new BoxLayout(myWorkspaceVS, BoxLayout.Y_AXIS));
		
		
		setLayout(gl_workSpacePanel);

		
	}
	
	/**
	 * spectrum true adds to the visual list, false to the infrared one; the panel is appended at
	 * the bottom.
	 */
	public void showImgPanel(JPanel imgPanel, boolean spectrum){
		
		if(spectrum){
			
			myWorkspaceVS.add(imgPanel);
			// updateUI resets the UI delegate; validate lays the new panel out at once, so the
			// scroll bar's maximum already counts it.
			myWorkspaceVS.updateUI();
			myScrollPaneVS.updateUI();
			myScrollPaneVS.validate();
			// Scrolls to the new bottom so the panel just added is in view.
			myScrollPaneVS.getVerticalScrollBar().setValue(myScrollPaneVS.getVerticalScrollBar().getMaximum());
			
		}else{
			
			myWorkspaceIR.add(imgPanel);
			myWorkspaceIR.updateUI();
			myScrollPaneIR.updateUI();
			myScrollPaneIR.validate();
			myScrollPaneIR.getVerticalScrollBar().setValue(myScrollPaneIR.getVerticalScrollBar().getMaximum());
			
		}
		
		// The list now has at least one panel, so its select-all box becomes enabled.
		activateSelectB();
		
		
	}
	
	/**
	 * Each box is enabled exactly when its list holds at least one panel; calling this again after
	 * removing panels turns off the box of an emptied list.
	 */
	public void activateSelectB(){
		
		if(myWorkspaceVS.getComponentCount()>0){
			selectVS.setEnabled(true);
		}else{
			selectVS.setEnabled(false);
		}
		
		if(myWorkspaceIR.getComponentCount()>0){
			selectIR.setEnabled(true);
		}else{
			selectIR.setEnabled(false);
		}
	}
	
	public JButton getClearBtn(){
		return clearBtn;
	}
	
	/**
	 * Outside changes made through this container bypass showImgPanel, so the select boxes only
	 * follow them once activateSelectB runs.
	 */
	public JPanel getWorkSpaceVS(){
		
		return myWorkspaceVS;
		
	}
	
	public JPanel getWorkSpaceIR(){
		
		return myWorkspaceIR;
			
	}
	
	public JScrollPane getScrollPaneVS(){
		
		return myScrollPaneVS;
		
	}
	
	public JScrollPane getScrollPaneIR(){
		
		return myScrollPaneIR;
		
	}

	
	public JCheckBox getSelectVS(){
		return selectVS;
	}
	
	public JCheckBox getSelectIR(){
		return selectIR;
	}
	
	public JLabel getLbl_cntVS(){
		return lbl_cntVS;
		
	}
	
	public JLabel getLbl_cntIR(){
		return lbl_cntIR;
		
	}
	
}
