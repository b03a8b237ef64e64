/*
 * Edits calibration and image-analysis settings in a dialog. The constructor fills each field from
 * the calibrators and the analysis tab reached through objectsStore. Nothing is written back while
 * the dialog is open, because the registered propertyChange does nothing. OK copies every field
 * into the EV and IR mono calibrators, the stereo calibrator and the analysis tab, then disposes;
 * Cancel only disposes. The single set of mono fields is read from the EV calibrator but written
 * to both mono calibrators, so after OK they hold the same values.
 */
package gui;

import fenvoTra.objectsStore;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class appConfiguration extends JDialog implements PropertyChangeListener
{
	/**
	 * Only the two sub-pixel settings of the stereo calibrator are edited here.
	 */
	private JFormattedTextField in_StereoLimItera_SubPix;
	private JFormattedTextField in_StereoThreshold_SubPix;
	/**
	 * The mono fields serve both the EV and IR calibrators, but their starting values come from EV
	 * alone.
	 */
	private JFormattedTextField in_MonoCalibrateError_th;
	private JFormattedTextField in_MonoMaxItera;
	private JFormattedTextField in_MonoThresholdsubpix;
	private JFormattedTextField in_MonoLimiterasubpix;
	/**
	 * Each checkbox mirrors one flag of the analysis tab, read at construction and written back on
	 * OK.
	 */
	private JCheckBox chckbx_improvePointLocation;
	private JCheckBox chckbx_ApplyCalibrationParameters_VS;
	private JCheckBox chckbx_ApplyCalibrationParameters_IR;
	
	private objectsStore oS = new objectsStore();
	

	/**
	 * Create the dialog.
	 */
	public appConfiguration() 
	{
		this.setTitle("InVi Fusion Configuration");	
		this.setBounds(100, 100, 450, 480);
		// Outer grid of one growing column and twelve rows alternating gap and content: odd rows
		// are gaps, the panels take rows 2, 4, 6 and 8, and rows 10 and 12 stay empty.
		this.getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),}));
	
		{
			{
				JPanel panel_Calibration = new JPanel();
				panel_Calibration.setBorder(new TitledBorder(null, "Calibration Parameters", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				// Constraint "2, 2, fill, fill" means column 2, row 2, stretched both ways; the
				// odd indices are the gap specs.
				getContentPane().add(panel_Calibration, "2, 2, fill, fill");
				// Inner grid: columns 2 and 4 hold the mono labels and fields, columns 6 and 8 the
				// stereo ones, with a wider unrelated gap at column 5 between the halves; rows 2
				// to 10 in steps of 2 hold the titles and parameters.
				panel_Calibration.setLayout(new FormLayout(new ColumnSpec[] {
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),
						FormFactory.UNRELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						ColumnSpec.decode("default:grow"),},
					new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,}));
				{
					JLabel lblMonoCalibration = new JLabel("Mono Calibration");
					lblMonoCalibration.setFont(new Font("Tahoma", Font.BOLD, 11));
					panel_Calibration.add(lblMonoCalibration, "2, 2");
				}
				{
					JLabel lbl_MonoLimiterasubpix = new JLabel("LimItera_SubPix");
					lbl_MonoLimiterasubpix.setFont(new Font("Tahoma", Font.PLAIN, 10));
					panel_Calibration.add(lbl_MonoLimiterasubpix, "2, 4, left, default");
				}
				{
					in_MonoLimiterasubpix = new JFormattedTextField();
					// This empty text is replaced by the setValue below.
					in_MonoLimiterasubpix.setText("");
					panel_Calibration.add(in_MonoLimiterasubpix, "4, 4, fill, default");
					in_MonoLimiterasubpix.setColumns(10);
					// The listener is added before setValue, so the initial value also fires a
					// "value" event, which propertyChange ignores.
					in_MonoLimiterasubpix.addPropertyChangeListener("value", this);
					// setValue on a field without a formatter gives it one for the value's class,
					// so committed text is parsed back into that type; OK relies on getting a
					// Number.
					in_MonoLimiterasubpix.setValue(this.oS.getCamEV().getLimItera_SubPix());
				}
				{
					JLabel lbl_MonoThresholdsubpix = new JLabel("Threshold_SubPix");
					lbl_MonoThresholdsubpix.setFont(new Font("Tahoma", Font.PLAIN, 10));
					panel_Calibration.add(lbl_MonoThresholdsubpix, "2, 6, left, default");
				}
				{
					in_MonoThresholdsubpix = new JFormattedTextField();
					panel_Calibration.add(in_MonoThresholdsubpix, "4, 6, fill, default");
					in_MonoThresholdsubpix.setColumns(10);
					in_MonoThresholdsubpix.addPropertyChangeListener("value", this);
					in_MonoThresholdsubpix.setValue(this.oS.getCamEV().getThreshold_SubPix());
				}
				{
					JLabel lbl_MonoCalibrateError_th = new JLabel("CalibrateError_th");
					lbl_MonoCalibrateError_th.setFont(new Font("Tahoma", Font.PLAIN, 10));
					panel_Calibration.add(lbl_MonoCalibrateError_th, "2, 8, left, default");
				}
				{
					in_MonoCalibrateError_th = new JFormattedTextField();
					panel_Calibration.add(in_MonoCalibrateError_th, "4, 8, fill, default");
					in_MonoCalibrateError_th.setColumns(10);
					in_MonoCalibrateError_th.addPropertyChangeListener("value", this);
					// The error threshold shown is the EV calibrator's.
					in_MonoCalibrateError_th.setValue(this.oS.getCamEV().getCalibrateErrorThreshold());
				}
				{
					JLabel lbl_MonoMaxitera = new JLabel("MaxItera");
					lbl_MonoMaxitera.setFont(new Font("Tahoma", Font.PLAIN, 10));
					panel_Calibration.add(lbl_MonoMaxitera, "2, 10, left, default");
				}
				{
					in_MonoMaxItera = new JFormattedTextField();
					panel_Calibration.add(in_MonoMaxItera, "4, 10, fill, default");
					in_MonoMaxItera.setColumns(10);
					in_MonoMaxItera.addPropertyChangeListener("value", this);
					// The iteration maximum has no stereo counterpart in this dialog.
					in_MonoMaxItera.setValue(this.oS.getCamEV().getMaxNumberIterations());
				}
				{
					JLabel lblStereoCalibration = new JLabel("Stereo Calibration");
					lblStereoCalibration.setFont(new Font("Tahoma", Font.BOLD, 11));
					panel_Calibration.add(lblStereoCalibration, "6, 2");
				}
				{
					JLabel lbl_StereoLimItera_SubPix = new JLabel("LimItera_SubPix");
					lbl_StereoLimItera_SubPix.setFont(new Font("Tahoma", Font.PLAIN, 10));
					panel_Calibration.add(lbl_StereoLimItera_SubPix, "6, 4, left, default");
				}
				{
					in_StereoLimItera_SubPix = new JFormattedTextField();
					// Stereo fields sit left-aligned at their ten-column width instead of filling
					// the column like the mono fields.
					panel_Calibration.add(in_StereoLimItera_SubPix, "8, 4, left, default");
					in_StereoLimItera_SubPix.setColumns(10);
					in_StereoLimItera_SubPix.addPropertyChangeListener("value", this);
					// Stereo values are read from the stereo calibrator only and written back to
					// it only.
					in_StereoLimItera_SubPix.setValue(this.oS.getStereo().getLimItera_SubPix());
				}
				{
					JLabel lbl_StereoThreshold_SubPix = new JLabel("Threshold_SubPix");
					lbl_StereoThreshold_SubPix.setFont(new Font("Tahoma", Font.PLAIN, 10));
					panel_Calibration.add(lbl_StereoThreshold_SubPix, "6, 6, left, default");
				}
				{
					in_StereoThreshold_SubPix = new JFormattedTextField();
					panel_Calibration.add(in_StereoThreshold_SubPix, "8, 6, left, default");
					in_StereoThreshold_SubPix.setColumns(10);
					in_StereoThreshold_SubPix.addPropertyChangeListener("value", this);
					in_StereoThreshold_SubPix.setValue(this.oS.getStereo().getThreshold_SubPix());
				}
			}
		}
		{
			JPanel panel_Analysis = new JPanel();
			panel_Analysis.setBorder(new TitledBorder(null, "Image Processing Parameters", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(panel_Analysis, "2, 4, fill, fill");
			panel_Analysis.setLayout(new FormLayout(new ColumnSpec[] {
					FormFactory.RELATED_GAP_COLSPEC,
					FormFactory.DEFAULT_COLSPEC,},
				new RowSpec[] {
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,
					FormFactory.RELATED_GAP_ROWSPEC,
					FormFactory.DEFAULT_ROWSPEC,}));
			{
				chckbx_improvePointLocation = new JCheckBox("Improve Point Location by Manual Homograhpy");
				chckbx_improvePointLocation.setFont(new Font("Tahoma", Font.PLAIN, 10));
				// The box state is copied from the analysis tab and is written back only on OK.
				chckbx_improvePointLocation.setSelected(this.oS.getTabAnalysis().getImprovePointLocation());
				panel_Analysis.add(chckbx_improvePointLocation, "2, 2");
			}
			{
				chckbx_ApplyCalibrationParameters_VS = new JCheckBox("Apply Calibration Parameters on Image Load VS");
				chckbx_ApplyCalibrationParameters_VS.setFont(new Font("Tahoma", Font.PLAIN, 10));
				chckbx_ApplyCalibrationParameters_VS.setSelected(this.oS.getTabAnalysis().getApplyParametersVS());
				panel_Analysis.add(chckbx_ApplyCalibrationParameters_VS, "2, 4");
			}
			{
				chckbx_ApplyCalibrationParameters_IR = new JCheckBox("Apply Calibration Parameters on Image Load IR");
				chckbx_ApplyCalibrationParameters_IR.setFont(new Font("Tahoma", Font.PLAIN, 10));
				chckbx_ApplyCalibrationParameters_IR.setSelected(this.oS.getTabAnalysis().getApplyParametersIR());
				panel_Analysis.add(chckbx_ApplyCalibrationParameters_IR, "2, 6");
			}
		}
		{
			JPanel panel_Report = new JPanel();
			// The report panel has a title but no controls.
			panel_Report.setBorder(new TitledBorder(null, "PDF Report Parameters", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(panel_Report, "2, 6, fill, fill");
		}
		{
			JPanel panel = new JPanel();
			getContentPane().add(panel, "2, 8, fill, fill");
			JButton btnOK = new JButton("OK");
			btnOK.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					// getValue returns each field's last committed value, not unconfirmed text; it
					// is cast to Number and narrowed, so intValue truncates, and a Double 30.7
					// would become 30.
					oS.getCamEV().setCalibrateErrorThreshold(((Number)in_MonoCalibrateError_th.getValue()).floatValue());
					oS.getCamEV().setLimItera_SubPix(((Number)in_MonoLimiterasubpix.getValue()).intValue());
					oS.getCamEV().setMaxNumberIterations(((Number)in_MonoMaxItera.getValue()).intValue());
					oS.getCamEV().setThreshold_SubPix(((Number)in_MonoThresholdsubpix.getValue()).floatValue());
					
					// IR receives the same values read from the mono fields, not its own earlier
					// settings.
					oS.getCamIR().setCalibrateErrorThreshold(((Number)in_MonoCalibrateError_th.getValue()).floatValue());
					oS.getCamIR().setLimItera_SubPix(((Number)in_MonoLimiterasubpix.getValue()).intValue());
					oS.getCamIR().setMaxNumberIterations(((Number)in_MonoMaxItera.getValue()).intValue());
					oS.getCamIR().setThreshold_SubPix(((Number)in_MonoThresholdsubpix.getValue()).floatValue());
					
					// Only the two sub-pixel values of the stereo calibrator change.
					oS.getStereo().setThreshold_SubPix(((Number)in_StereoThreshold_SubPix.getValue()).floatValue());
					oS.getStereo().setLimItera_SubPix(((Number)in_StereoLimItera_SubPix.getValue()).intValue());
					
					oS.getTabAnalysis().setImprovePointLocation(chckbx_improvePointLocation.isSelected());
					oS.getTabAnalysis().setApplyParametersVS(chckbx_ApplyCalibrationParameters_VS.isSelected());
					oS.getTabAnalysis().setApplyParametersIR(chckbx_ApplyCalibrationParameters_IR.isSelected());
					
					// Disposed only after every setter has run; a new dialog reads the stored
					// values again in its constructor.
					dispose();
				}
			});
			panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
			panel.add(btnOK);
		
			JButton btnCancel = new JButton("Cancel");
			btnCancel.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent arg0)
				{
					// Edits are discarded here, since no field value has been written to the
					// store.
					dispose();
				}
			});
			panel.add(btnCancel);
		}
	}

	/**
	 * Registered on every numeric field but empty, so edits take effect only on OK.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
