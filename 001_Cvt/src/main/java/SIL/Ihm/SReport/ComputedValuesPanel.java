/*
 * Shows the computed results of the current logical in read-only fields, in a titled two-row grid:
 * operation duration in years, the PFD or PFH value, the SIL, and the RRF. When the Aralia
 * propagation option is on, the labels carry the confidence percentage. The constructor builds the
 * layout and sets the label texts. `updateFromLog` fills in the values, and `setLogicalManager`
 * registers the panel as an options listener, so that toggling propagation refreshes the labels.
 */
package SIL.Ihm.SReport;

import Bool.AraliaOptions;
import Bool.Res.ResAralia;

import Computation.Case.CaseAnalysis;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.WithReportProp;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.DigitsFormater;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ComputedValuesPanel extends SILPanel implements OptionsToolsListener
{
	/**
	 * Label and field pairs; every field is made non-editable in `createLayout`.
	 */
	private JLabel       _computedDurationLbl;
	private JTextField   _computedDurationJTF;
	private JLabel       _computedPFHDValueLbl;
	private JTextField   _computedPFHDValueJTF;
	private JLabel       _computedSILValueLbl;
	private JTextField   _computedSILValueJTF;
	private JLabel       _computedRRFValueLbl;
	private JTextField   _computedRRFValueJTF;
	
	public ComputedValuesPanel() {
		createLayout();
	}
	
	@Override
	protected void createLayout() {
		Document doc = getDoc();
		String percent = "";
		// With propagation on and a ConfPercent of 90, the suffix becomes "(90%)". With no
		// document yet, which is possible during construction, the suffix stays empty.
		if (doc != null && doc.getDocOptions().isProperty("Aralia","Activatepropag")){
			percent ="("+ doc.getDocOptions().getProperty("Aralia","ConfPercent")+"%)";
		}else
			percent ="";
		_computedDurationLbl = new CvtJLabel(ResAralia.getString("DLG_OPERATION_DURATION_YEAR"));
		_computedDurationJTF = new CvtJTextField();
		_computedDurationJTF.setEditable(false);
		
		_computedPFHDValueLbl = new CvtJLabel(ResSIL.msgFormat("DLG_REPORT_PFD_MF",percent));
		_computedPFHDValueJTF = new CvtJTextField();
		_computedPFHDValueJTF.setEditable(false);
		
		_computedSILValueLbl = new CvtJLabel(ResSIL.getString("DLG_SIF_COMPUTED_VALUE_SIL"));
		_computedSILValueJTF = new CvtJTextField();
		_computedSILValueJTF.setEditable(false);
		
		_computedRRFValueLbl = new CvtJLabel(ResSIL.msgFormat("DLG_SIF_COMPUTED_VALUE_RRF_MF",percent));
		_computedRRFValueJTF = new CvtJTextField();
		_computedRRFValueJTF.setEditable(false);

		setBorder(BorderFactory.createTitledBorder(ResSIL.getString("DLG_SIF_COMPUTED_VALUE_TITLE")));

		int ySubPanel = 0;
		add(_computedDurationLbl, new GBC(0, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		add(_computedDurationJTF, new GBC(1, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		add(_computedPFHDValueLbl, new GBC(2, ySubPanel).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(0, 0));
		// The post-increment moves the SIL and RRF pairs below to row 1. Each row has a label and
		// field in columns 0–1 and another pair in columns 2–3.
		add(_computedPFHDValueJTF, new GBC(3, ySubPanel ++).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		add(_computedSILValueLbl, new GBC(0, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		add(_computedSILValueJTF, new GBC(1, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		add(_computedRRFValueLbl, new GBC(2, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 2, 0).setWeight(0, 0));
		add(_computedRRFValueJTF, new GBC(3, ySubPanel).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 10, 2, 10).setWeight(100, 0));
		refreshUI();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		Document doc = getDoc();
		String percent =null;
		if (doc != null && doc.getDocOptions().isProperty("Aralia","Activatepropag")) {
			percent ="("+ doc.getDocOptions().getProperty("Aralia","ConfPercent")+"%)";
		}
		else
			percent ="";
		((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_COMPUTED_VALUE_TITLE"));
		Logical log = getLogical();
		_computedSILValueLbl.setText(ResSIL.getString("DLG_SIF_COMPUTED_VALUE_SIL"));
		// A logical that is not a `WithReportProp`, including a null one, is treated as PFD, so
		// the PFD label is the default.
		boolean isPFD = (log instanceof WithReportProp) ? ((WithReportProp)log).isPFD() : true;
		String ress = isPFD ? ResSIL.msgFormat("DLG_REPORT_PFD_MF",percent):ResSIL.msgFormat("DLG_REPORT_PFH_MF",percent);
		_computedPFHDValueLbl.setText(ress);
		_computedRRFValueLbl.setText(ResSIL.msgFormat("DLG_SIF_COMPUTED_VALUE_RRF_MF",percent));
		_computedDurationLbl.setText(ResSIL.getString("DLG_OPERATION_DURATION_YEAR"));
		_computedSILValueLbl.setToolTipText(ResSIL.getString("DLG_SIF_COMPUTED_VALUE_SIL"));
		_computedRRFValueLbl.setToolTipText(ResSIL.msgFormat("DLG_SIF_COMPUTED_VALUE_RRF_MF",percent));
		_computedSILValueJTF.setToolTipText(ResSIL.getString("DLG_SIF_COMPUTED_VALUE_SIL"));
		_computedRRFValueJTF.setToolTipText(ResSIL.msgFormat("DLG_SIF_COMPUTED_VALUE_RRF_MF",percent));
	}

	@Override
	public void updateFromLog() {
		Document doc = getDoc();
		// Precondition: a document must be present, and the logical must be a `WithReportProp`;
		// otherwise this throws.
		WithReportProp logWithReportPRop = (WithReportProp) getLogical();
		OptionsToolsInterface opts= null;
		CaseAnalysis ca = doc.getResultBank().getCaseAnalysis(logWithReportPRop.getVariableName());
		// The parameters come from the case analysis named after the logical's variable; without
		// one, the displayed case's parameters are used instead.
		if(ca != null)
			opts = ca.getParams();
		else
			opts = doc.getResultBank().getDisplayedCase().getParams();
		double timesInHour = AraliaOptions.getMaxProbaTime(opts);
		double years =TimeUnit.YEAR.fromStandardValue(timesInHour);
		// Whole year counts are shown without decimals: 10.0 becomes "10", while 2.5 stays "2.5".
		if ((years%1) ==0) {
			_computedDurationJTF.setText(String.valueOf(((int)years)));
		} else
			_computedDurationJTF.setText(String.valueOf(years));

		_computedSILValueJTF.setText(String.valueOf(logWithReportPRop.getComputedSil()));
		// The RRF label and field are shown only in PFD mode and hidden for PFH.
		if (logWithReportPRop.isPFD()) {
			double computedRRF = logWithReportPRop.getComputedRRF();
			_computedRRFValueLbl.setVisible(true);
			_computedRRFValueJTF.setVisible(true);
			// The displayed RRF is truncated, so 1234.9 shows as "1234", but the comparison below
			// uses the untruncated value.
			_computedRRFValueJTF.setText(String.valueOf(((int)computedRRF)));
			Object prop = ((Logical)logWithReportPRop).getProperty("exprrf");
			// A missing "exprrf" property becomes -1, which makes `rrfOK` true for any computed
			// RRF of -1 or more, so the field is drawn black.
			String expectedRRF = prop == null ? "-1": prop.toString();
			try {
				boolean rrfOK = Double.parseDouble(expectedRRF) <= computedRRF;
				_computedRRFValueJTF.setForeground(rrfOK ? Color.BLACK : Color.RED);
			} catch (Exception e) {
				// non-numeric expected RRF: keep the current colour
			}
		} else {
			_computedRRFValueLbl.setVisible(false);
			_computedRRFValueJTF.setVisible(false);
		}
		// Whether this value is a PFD or a PFH depends on `isPFD`, and `refreshUI` picks the
		// matching label.
		double pfhORpfd = logWithReportPRop.getPFDorPFH();
		_computedPFHDValueJTF.setText(new DigitsFormater().format(pfhORpfd));

		// Re-applies the label texts after the values change, including the PFD or PFH label
		// choice.
		refreshUI();
	}

	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		if ("request".equals(key)) {
			refreshUI();
			// `updateFromLog` calls `refreshUI` again at its end, so labels are refreshed both
			// before and after the values change.
			updateFromLog();
		}
	}

	@Override
	public void setLogicalManager(DataManager graphicalManager) {
		super.setLogicalManager(graphicalManager);
		// From now on, option changes reach `optionChanged`; the manager and its document must be
		// non-null here.
		graphicalManager.getDoc().getDocOptions().addOptionsToolsListener(this);
	}

	@Override
	public void optionChanged(OptionToolsInterface old, OptionToolsInterface nov)
	{
		if(nov == null) return;

		// Only toggling Aralia propagation refreshes the labels; changes to other options,
		// including ConfPercent, do not trigger a refresh here.
		if(nov.getKey().equals("Aralia") && nov.getID().equals("Activatepropag"))
		{
			refreshUI();
		}
	}
}
