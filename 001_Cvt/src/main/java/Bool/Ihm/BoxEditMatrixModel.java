/*
 * Dialog for editing a matrix model in three tabs: general settings, the acceptability matrix and
 * the coefficients. The public fields carry values between the document and the dialog. copyToCtrl
 * pushes them and the model into the controls, and copyFromCtrl reads them back, checking that
 * risk and frequency interval bounds rise strictly. Controls on the general tab push their changes
 * straight into the matrix panel as they are edited. Their listeners and updateRiskMode therefore
 * rely on createPanel having built all three tabs first.
 */
package Bool.Ihm;

import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.MatrixIcon;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.UseModeRiskOmega25;

import Util.CvtDesktop;
import Util.Exception.DialogException;
import Util.Math.RateUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BoxEditMatrixModel extends BoxEditLogNameIDDesc
{
	/**
	 * Values exchanged with the document: copyToCtrl reads them into the controls and copyFromCtrl
	 * overwrites them.
	 */
	public MatrixIcon _icon;
	
	public String _riskUnit;
	public String _riskKey;
	public boolean _riskModeSimplified;
	/**
	 * Interval bounds, names and codes are stored as single strings built by
	 * LogMatrixModel.makeStringProperty; _riskIntervals is empty in simplified mode.
	 */
	public String _riskIntervals;
	public String _riskNames;
	public String _riskNamesCodes;
	
	public String _frequenceIntervals;
	public String _frequenceNames;
	public String _frequenceNamesCodes;
	public RateUnit _frequenceUnit;
	
	public List<Logical> _matrix;
	public List<MatrixCoeff> _coeffFreq;
	/**
	 * Empty in simplified mode, filled from the coefficient panel in advanced mode.
	 */
	public List<MatrixCoeff> _coeffRisk;
	
	public boolean _hideForReport;
	
	// Controles ///////////////////////////////////////////////////////////////
	protected JComboBox _ctrlIcon;
	protected JTextField _ctrlRiskUnit;
	protected JRadioButton _ctrlRiskModeSimplified;
	protected JRadioButton _ctrlRiskModeAdvanced;
	protected JComboBox _ctrlNbRiskIntervals;
	protected JComboBox _ctrlNbFrequenceIntervals;
	
	protected JTabbedPane _tabs;
	protected MatrixModelPanel _matrixPanel;
	private JComboBoxForEnum _freqUnitCbx;
	protected MatrixCoeffPanel _coeffPanel;
	protected JCheckBox _ctrlHideForReport;
	
	protected BoxEditMatrixModel(JFrame parent)
  { super(parent);
  }
	public BoxEditMatrixModel(JDialog parent)
	{ super(parent);
	}
	/**
	 * Picks the constructor matching the owner window; any other window, including null, falls
	 * back to the application frame.
	 */
	public static BoxEditMatrixModel create(Window win)
	{ BoxEditMatrixModel dlg= null;
	  if (win instanceof JFrame)	 { dlg=new BoxEditMatrixModel((JFrame)win);}
	  else if (win instanceof JDialog) { dlg=new BoxEditMatrixModel((JDialog)win); }
	  else { dlg=new BoxEditMatrixModel(Appl.getAppl().getFrame()); }
	  return dlg;
	}

	@Override public String getJavaHelpID()
	{ return "Diagramme.Saisie.MatrixModel"; //$NON-NLS-1$
	}

	/**
	 * Tab order matters: copyFromCtrl selects index 1 to show the acceptability matrix when an
	 * interval check fails.
	 */
	@Override protected JComponent createPanel()
	{ _tabs= new JTabbedPane();
	  _tabs.add(ResAralia.getString("DLG_MATRIX_MODEL_GENERALITY"), createPanelDetails());
    _tabs.add(ResAralia.getString("DLG_MATRIX_MODEL_ACCEPTABILITY"), createPanelMatrix());
    _tabs.add(ResAralia.getString("DLG_MATRIX_MODEL_COEFF"), createPanelCoeffs());
		return _tabs;
	}
  private CvtJPanel createPanelDetails()
	{	createCtrlComponents();
		ctrlAutomaticName.setSelected(false);

		_ctrlIcon= new JComboBoxForEnum(MatrixIcon.values());
		JLabel iconLbl= new JLabel(ResCvt.getString("GLOBAL_ICONE"));	//$NON-NLS-1$

		JLabel lblRiskUnit= new JLabel(ResAralia.getString("DLG_RISK_UNIT_LBL"));
		_ctrlRiskUnit= new CvtJTextField();
		// Each text edit updates the matrix panel's risk unit at once; changedUpdate is left empty
		// since it reports attribute changes, not text edits.
		_ctrlRiskUnit.getDocument().addDocumentListener(new DocumentListener()
		{ @Override
		  public void removeUpdate(DocumentEvent e)	{ update(); }
			@Override
			public void insertUpdate(DocumentEvent e) { update(); }
			@Override
			public void changedUpdate(DocumentEvent e) {}
			public void update()
			{ _matrixPanel.setRiskUnit(_ctrlRiskUnit.getText());
			}
		});

		JLabel lblRiskIntervals= new JLabel(ResAralia.getString("DLG_RISK_INTERVALS_LBL"));
		// Both interval combos share these choices, 3 to 9; the risk count sets the matrix columns
		// and the frequency count sets its rows.
		Integer [] items= { 3, 4, 5, 6, 7, 8, 9 };
		_ctrlNbRiskIntervals= new JComboBox<Integer>(items);
		_ctrlNbRiskIntervals.addActionListener(new ActionListener()
		{ @Override
		  public void actionPerformed(ActionEvent e)
      { JComboBox cb = (JComboBox) e.getSource();
        int size= (Integer) cb.getSelectedItem();
        _matrixPanel.setColsCount(size);
      }
		});

		JLabel lblFreqUnit= new CvtJLabel(ResAralia.getString("DLG_MATRIX_MODEL_FREQ_UNIT"));	//$NON-NLS-1$
		_freqUnitCbx = new JComboBoxForEnum(RateUnit.values());
		// Selecting a unit, including programmatically in copyToCtrl, updates the matrix panel's
		// frequency unit.
		_freqUnitCbx.addActionListener(new ActionListener()
		{ @Override
			public void actionPerformed(ActionEvent e)
      { _matrixPanel.setFrequenceUnit((RateUnit)_freqUnitCbx.getSelectedItem());
			}
		});
		
		JLabel lblFreqIntervals= new JLabel(ResAralia.getString("DLG_FREQUENCE_INTERVALS_LBL"));
		_ctrlNbFrequenceIntervals= new JComboBox<Integer>(items);
		_ctrlNbFrequenceIntervals.addActionListener(
      e-> { JComboBox cb = (JComboBox) e.getSource();
            int size= (Integer) cb.getSelectedItem();
            _matrixPanel.setRowsCount(size);
          }
		    );

	  JLabel lblRiskMode= new CvtJLabel(ResAralia.getString("DLG_RISK_MODE"));	//$NON-NLS-1$
		_ctrlRiskModeSimplified= new JRadioButton(ResAralia.getString("DLG_RISK_MODE_SIMPLIFIED"));	//$NON-NLS-1$
		_ctrlRiskModeSimplified.setName("matrix.mode.simplified");	//$NON-NLS-1$
		_ctrlRiskModeSimplified.setToolTipText(ResAralia.getString("DLG_RISK_MODE_SIMPLIFIED_TOOLTIP"));	//$NON-NLS-1$
		_ctrlRiskModeSimplified.addActionListener(e->updateRiskMode());

		_ctrlRiskModeAdvanced= new JRadioButton(ResAralia.getString("DLG_RISK_MODE_ADVANCED"));	//$NON-NLS-1$
		_ctrlRiskModeAdvanced.setName("matrix.mode.advanced");	//$NON-NLS-1$
		_ctrlRiskModeAdvanced.setToolTipText(ResAralia.getString("DLG_RISK_MODE_ADVANCED_TOOLTIP"));	//$NON-NLS-1$
		_ctrlRiskModeAdvanced.addActionListener(e->updateRiskMode());

		// Grouping makes the two modes mutually exclusive; each click reapplies the mode through
		// updateRiskMode.
		ButtonGroup grp= new ButtonGroup();
		grp.add(_ctrlRiskModeSimplified);
		grp.add(_ctrlRiskModeAdvanced);

		JPanel buttonPanel= new JPanel(new GridLayout(1,2));
		buttonPanel.add(_ctrlRiskModeSimplified);
		buttonPanel.add(_ctrlRiskModeAdvanced);

		// Six label-control pairs, filled row by row in the order they are added.
		JPanel headerPanel= new JPanel(new GridLayout(6, 2));
		headerPanel.add(lblRiskMode);
		headerPanel.add(buttonPanel);
		headerPanel.add(lblRiskUnit);
		headerPanel.add(_ctrlRiskUnit);
		headerPanel.add(lblRiskIntervals);
		headerPanel.add(_ctrlNbRiskIntervals);
		headerPanel.add(lblFreqUnit);
		headerPanel.add(_freqUnitCbx);
		headerPanel.add(lblFreqIntervals);
		headerPanel.add(_ctrlNbFrequenceIntervals);
		headerPanel.add(iconLbl);
		headerPanel.add(_ctrlIcon);

		_ctrlHideForReport= new JCheckBox(ResAralia.getString("DLG_RISK_MATRIX_HIDE_FOR_REPORTS"));
		_ctrlHideForReport.setToolTipText(ResAralia.getString("DLG_RISK_MATRIX_HIDE_FOR_REPORTS_TOOLTIP"));
		
		CvtJPanel paneGeneral= new CvtJPanel();

		// grdy numbers the four stacked sections; only the description takes vertical weight, so
		// it absorbs extra height.
		int grdy=0;
		paneGeneral.add(createNameIDPanel(new GridLayout(2,2)),	// identification
				new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		paneGeneral.add(headerPanel,			// CTRLS
			new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		paneGeneral.add(createDescPanel(),		// description
				new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 100));
		paneGeneral.add(_ctrlHideForReport, // hide for report
				new GBC(0, grdy).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

		return paneGeneral;
	}

	private CvtJPanel createPanelMatrix()
  { _matrixPanel = new MatrixModelPanel();
  	return _matrixPanel;
  }

	private CvtJPanel createPanelCoeffs()
	{ _coeffPanel = new MatrixCoeffPanel();
		return _coeffPanel;
	}

	/**
	 * Applies the selected mode: the header model is grown to the risk interval count, and
	 * interval values in the matrix header and the risk coefficients are shown only in advanced
	 * mode.
	 */
	private void updateRiskMode()
	{ final int size= (Integer) _ctrlNbRiskIntervals.getSelectedItem();

		_matrixPanel._hview.getModel().ensureCapacity(size);
		_matrixPanel._hview.getRenderer().setIntervalValueVisible(_ctrlRiskModeAdvanced.isSelected());
		_matrixPanel.repaint();

		_coeffPanel.setRiskVisible(_ctrlRiskModeAdvanced.isSelected());
		_coeffPanel.repaint();
	}

	/**
	 * Order matters: both panels receive the model before the combos are set, because setting a
	 * combo fires its listener into _matrixPanel.
	 */
	@Override
	protected void copyToCtrl()
	{ super.copyToCtrl();
	  // Matrice d'acceptabilite
    _matrixPanel.initModel(mng, (LogMatrixModel)log);
    _freqUnitCbx.setSelectedItem(_frequenceUnit);
    // The frequency unit cannot be changed while UseModeRiskOmega25 reports itself current for the
    // document.
    _freqUnitCbx.setEnabled(!UseModeRiskOmega25.isCurrent(mng.getDoc()));
    // Coefficients
    _coeffPanel.initModel(mng,(LogMatrixModel)log);
    _coeffPanel.copyToCtrl();
    // Mode risque
    _ctrlRiskModeSimplified.setSelected(_riskModeSimplified);
    _ctrlRiskModeAdvanced.setSelected(!_riskModeSimplified);
    _ctrlHideForReport.setSelected(_hideForReport);
    
    _ctrlRiskUnit.setText(_riskUnit);
    // Selecting the model's column and row counts drives setColsCount and setRowsCount through the
    // combo listeners when the selection changes.
    _ctrlNbRiskIntervals.setSelectedItem(((LogMatrixModel)log).nbCols());
    _ctrlNbFrequenceIntervals.setSelectedItem(((LogMatrixModel)log).nbRows());
    // icone
    _ctrlIcon.setSelectedItem(_icon);

    updateRiskMode();
    setSize(550, 650);
		CvtDesktop.setLocationRelativeTo(this, getParent());
	}

	/**
	 * Reads the controls back into the public fields in sequence; a failed interval check throws
	 * after the fields before it have been updated, and the fields after it keep their previous
	 * values.
	 */
	@Override
	protected void copyFromCtrl() throws DialogException
	{ super.copyFromCtrl();
		_coeffPanel.copyFromCtrl();
		_matrix = _matrixPanel.getNewAcceptabilityMatrix();
		// Risque
		_hideForReport = _ctrlHideForReport.isSelected();
		
		_riskModeSimplified = _ctrlRiskModeSimplified.isSelected();
		_riskUnit = _ctrlRiskUnit.getText();
    _riskKey = _coeffPanel.getRiskKey();
    // Risk names and codes are stored in both modes.
    _riskNames = LogMatrixModel.makeStringProperty(_matrixPanel.getNewRiskNames());
    _riskNamesCodes= LogMatrixModel.makeStringProperty(_matrixPanel.getNewRiskNamesCodes());

    // Simplified mode keeps no risk bounds and no risk coefficients.
    if (_riskModeSimplified)
    { _riskIntervals = ""; //$NON-NLS-1$
      _coeffRisk = new ArrayList<MatrixCoeff>();
    }
		else
		{ final String [] riskIntervals= _matrixPanel.getNewRiskIntervals();
			// Bounds must rise strictly: for "1","5","5" the check fails at i=2 since 5 is not
			// below 5, and the matrix tab is shown with the error.
			assert riskIntervals.length>1;
			double precVal= Double.parseDouble(riskIntervals[0]);
			for(int i= 1; i<riskIntervals.length; i++)
			{ double val= Double.parseDouble(riskIntervals[i]);
				if(precVal<val) precVal= val;
				else
				{	_tabs.setSelectedIndex(1);
					throw new DialogException(ResAralia.getString("VERIFY_ORDONNED_VALUE"), _matrixPanel);
				}
			}			
			_riskIntervals = LogMatrixModel.makeStringProperty(riskIntervals);
			_coeffRisk= _coeffPanel.getCoeffRisk();
		}

    // Frequence
    _frequenceUnit= (RateUnit)_freqUnitCbx.getSelectedItem();
    _frequenceNames= LogMatrixModel.makeStringProperty(_matrixPanel.getNewFrequenceNames());
    _frequenceNamesCodes= LogMatrixModel.makeStringProperty(_matrixPanel.getNewFrequenceNamesCodes());
    // Frequency bounds get the same strict increase check as risk bounds, e.g. "0.1","1","10"
    // passes.
    final String [] freqIntervals= _matrixPanel.getNewFrequenceIntervals();
		assert freqIntervals.length>1;
		double precVal= Double.parseDouble(freqIntervals[0]);
		for(int i= 1; i<freqIntervals.length; i++)
		{ double val= Double.parseDouble(freqIntervals[i]);
			if(precVal<val) precVal= val;
			else
			{	_tabs.setSelectedIndex(1);
				throw new DialogException(ResAralia.getString("VERIFY_ORDONNED_VALUE"), _matrixPanel);
			}
		}
    _frequenceIntervals= LogMatrixModel.makeStringProperty(freqIntervals);
    _coeffFreq= _coeffPanel.getCoeffFreq();
    // icone
    _icon= (MatrixIcon)_ctrlIcon.getSelectedItem();
	}
}
