/*
 * Lets the user define an initiator law as a frequency W with a rate unit, as a number of
 * occurrences over a period with a time unit, as a constant probability Q, or in the inherited
 * lambda mode. Probability and frequency both map to a CST2 law: probability stores Q with W set
 * to 0, and frequency stores W with its unit and Q set to 0. copyToCtrl tells the two apart by
 * checking whether W is a ParamValue equal to 0. Occurrence mode maps to an OCCURENCE law holding
 * a count and a period. Unit combos and labels are driven through _unitUpdater in copyToCtrl.
 */
package Risk.Box;

import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Law.ParamWithUnit;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Exception.DialogException;
import Util.Math.CvtUnit;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PanelEditLawSimplifiedW extends PanelEditLawSimplified {

	private JRadioButton _withProbaCtrl;
	private CvtJTextFieldWithButton _qValueCtrl;
	
	private JRadioButton _withOccurCtrl;
	private JPanel _occurPanel;
	private CvtJTextFieldWithButton _occurCountValueCtrl;
	private CvtJTextFieldWithButton _occurPeriodCtrl;
	private JComboBoxForEnum _occurPeriodUnitComboBox;
	private CvtJLabel _occurPeriodUnitLbl;
	
	private JRadioButton _withFreqCtrl;
	private CvtJTextFieldWithButton _fValueCtrl;
	private JComboBoxForEnum _fUnitCombo;
	private CvtJLabel _fValueUnitLabel;
	
	@Override
	public void init(Logical log, DataManager mng, CmdArray innerCmds) {
		super.init(log, mng, innerCmds);
		// These fields are created in doCreate, so doCreate must have run before init dereferences
		// them here.
		_qValueCtrl.setUndoableCmd(_innerCmds);
		_occurCountValueCtrl.setUndoableCmd(_innerCmds);
		_fValueCtrl.setUndoableCmd(_innerCmds);
	}
	
	@Override
	public void doCreate() {
		super.doCreate();
		_withOccurCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_OCCUR"));
		_withOccurCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_OCCUR_TOOLTIP"));
		_withOccurCtrl.addActionListener(_fireBtnClicked);
		
		
		// The field is declared with 5 columns, but the preferred size fixes its on-screen width
		// at 80 by 23 pixels.
		this._occurCountValueCtrl = new CvtJTextFieldWithButton(5);
		_occurCountValueCtrl.getDocument().addDocumentListener(_fireJTFChanged);
		_occurCountValueCtrl.setEditable(true);
		_occurCountValueCtrl.setPreferredSize(new Dimension(80, 23));
		
		JLabel lblBy = new CvtJLabel(ResAralia.getString("DLG_INITIATOR_W_BY"));
		
		this._occurPeriodCtrl = new CvtJTextFieldWithButton(5);
		_occurPeriodCtrl.getDocument().addDocumentListener(_fireJTFChanged);

		_occurPeriodUnitComboBox = new JComboBoxForEnum(TimeUnit.getUsualUnits());
		_occurPeriodUnitComboBox.setToolTipText(ResAralia.getString("DLG_INITIATOR_W_TOOLTIP"));
		_occurPeriodUnitComboBox.setEditable(false);
		
		// Starts empty. It shares grid cell (3,0) with the period unit combo, and copyToCtrl
		// always shows the combo and hides this label.
		_occurPeriodUnitLbl = new CvtJLabel("");

		_occurPanel = new CvtJPanel();
		_occurPanel.add(_occurCountValueCtrl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.WEST).setInsets(2));
		_occurPanel.add(lblBy, new GBC(1, 0).setFill(GBC.NONE).setWeight(0,0).setInsets(2).setAnchor(GBC.WEST));
		_occurPanel.add(_occurPeriodCtrl, new GBC(2, 0).setFill(GBC.NONE).setWeight(0,0).setAnchor(GBC.WEST).setInsets(2));
		_occurPanel.add(_occurPeriodUnitComboBox, new GBC(3, 0).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST).setInsets(2));
		_occurPanel.add(_occurPeriodUnitLbl, new GBC(3, 0).setFill(GBC.NONE).setWeight(100,0).setAnchor(GBC.WEST).setInsets(2));
		
		
		_withFreqCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_W"));
		_withFreqCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_W_TOOLTIP"));
		_withFreqCtrl.addActionListener(_fireBtnClicked);
	    
		CvtJPanel fValPanel = new CvtJPanel();
		// The label starts with the HOUR_1 symbol and shares cell (1,0) of fValPanel with
		// _fUnitCombo.
		_fValueUnitLabel = new CvtJLabel(RateUnit.HOUR_1.getSymbol());
		this._fValueCtrl = new CvtJTextFieldWithButton(30);
		_fValueCtrl.getDocument().addDocumentListener(_fireJTFChanged);
		_fValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_W_TOOLTIP"));
		_fValueCtrl.setEditable(true);
		_fUnitCombo = new JComboBoxForEnum(RateUnit.getUsualUnits());
		// The listener is attached to the inner text field and receives the field, its unit label
		// and its unit combo.
		_fValueCtrl.getTextField().addFocusListener(new UpdatingUnitFocusListener(_fValueCtrl, _fValueUnitLabel, _fUnitCombo));
		fValPanel.add(_fValueCtrl, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(2));
		fValPanel.add(_fValueUnitLabel, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
		fValPanel.add(_fUnitCombo, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
	    
		_withProbaCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_Q"));
		_withProbaCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_withProbaCtrl.addActionListener(_fireBtnClicked);
	    
		this._qValueCtrl = new CvtJTextFieldWithButton(30);
		_qValueCtrl.getDocument().addDocumentListener(_fireJTFChanged);
		_qValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_qValueCtrl.setEditable(true);
		
	    
		// The lambda panel's radio is grouped with the three local radios, so exactly one of the
		// four modes can be selected.
		ButtonGroup grp = new ButtonGroup();
		grp.add(_withOccurCtrl);
		grp.add(_withFreqCtrl);
		grp.add(_withProbaCtrl);
		grp.add(_withLambdaPanel._withLambdaCtrl);
		
		// Rows are frequency 0, occurrence 1, probability 2 and lambda 3; the factor panel lands
		// on row 5 after the extra increment.
		int y = 0;
		add(this._withFreqCtrl, new GBC(0, y).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		add(fValPanel, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		
		add(this._withOccurCtrl, new GBC(0, y).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		add(this._occurPanel, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));

		add(this._withProbaCtrl, new GBC(0, y).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		add(this._qValueCtrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		
		_withLambdaPanel.addCtrls(this, y++);
		y++;
		this.addFactorPanel(y);
	}
	
	@Override
	public void refreshRadios() {
		super.refreshRadios();
		
		boolean withProba = _withProbaCtrl.isSelected();
		boolean withFreq = _withFreqCtrl.isSelected();
		boolean withOccur = _withOccurCtrl.isSelected();
		
		_occurPanel.setEnabled(withOccur);
		// The occurrence radio is re-enabled on every refresh, whichever mode is active.
		_withOccurCtrl.setEnabled(true);
		
		_fValueCtrl.setEnabled(withFreq);
		
		_qValueCtrl.setEnabled(withProba);
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		
		// This is true in both probability and frequency modes, since both store a CST2 law; the
		// branch below decides which radio to select.
		boolean withLawCst = _law.getID() == ArlLawManager.IDLAW_CST2;
		boolean withOccur = _law.getID() == ArlLawManager.IDLAW_OCCURENCE;
		
		_withOccurCtrl.setSelected(withOccur);
		
		_qValueCtrl.init(_mng); _qValueCtrl.setUndoableCmd(_innerCmds);
		// Every value field is cleared, so values from a previously loaded law do not linger in
		// modes the current law does not use.
		_qValueCtrl.setText("");
		
		_occurCountValueCtrl.init(_mng); _occurCountValueCtrl.setUndoableCmd(_innerCmds);
		_occurCountValueCtrl.setText("");
		
		_occurPeriodCtrl.init(_mng); _occurPeriodCtrl.setUndoableCmd(_innerCmds);
		_occurPeriodCtrl.setText("");
		
		_fValueCtrl.init(_mng); _fValueCtrl.setUndoableCmd(_innerCmds);
		_fValueCtrl.setText("");
		
		// _unitUpdater must be initialised here, before any updateUnit or updateUnitFromParam call
		// below.
		_unitUpdater.init(_log, _mng, ArlLawManager.getInstance(), 347, true, _innerCmds);
		// Sets default units for the rate and the period first. The branches below may override
		// them from the law's own parameters.
		_unitUpdater.updateUnit(_fUnitCombo, _fValueUnitLabel, _fValueCtrl, RateUnit.HOUR_1, RateUnit.HOUR_1);
		_unitUpdater.updateUnit(_occurPeriodUnitComboBox, _occurPeriodUnitLbl, _occurPeriodCtrl, TimeUnit.YEAR, TimeUnit.HOUR);
		
		if (withLawCst) {
			Param q = _law.getParamWithID(ArlLawManager.IDPARAM_CST2_Q);
			Param w = _law.getParamWithID(ArlLawManager.IDPARAM_CST2_W);
			// a constant law with a zero rate is shown as a plain probability
			if ((w instanceof ParamValue) && (w.getDoubleValue(null) == 0.0)) {
				// Only the Q text is filled in this case; the rate field stays empty.
				_qValueCtrl.setText(q.toString());
				_withProbaCtrl.setSelected(true);
			} else {
				// For example, a CST2 law whose W is 0.001, or whose W is not a ParamValue, is
				// shown in frequency mode with W's unit applied to the rate controls.
				_withFreqCtrl.setSelected(true);
				_unitUpdater.updateUnitFromParam(_fUnitCombo, _fValueUnitLabel, _fValueCtrl, w);
			}
		} else if (withOccur) {
			_withOccurCtrl.setSelected(true);
			// This cast assumes the occurrence law stores its count as a ParamWithUnit; any other
			// Param type throws ClassCastException.
			ParamWithUnit occ = (ParamWithUnit)_law.getParamWithID(ArlLawManager.IDPARAM_OCCURENCE_COUNT);
			_occurCountValueCtrl.setText(occ.toString());
			ParamWithUnit period = (ParamWithUnit)_law.getParamWithID(ArlLawManager.IDPARAM_OCCURENCE_PERIOD);
			_unitUpdater.updateUnitFromParam(_occurPeriodUnitComboBox, _occurPeriodUnitLbl, _occurPeriodCtrl, period);
		}
		// Whatever updateUnitFromParam did, the period combo ends up visible and its overlapping
		// label hidden.
		_occurPeriodUnitComboBox.setVisible(true);
		_occurPeriodUnitLbl.setVisible(false);
		
		refreshRadios();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		LawManager lawMng = LawManager.getManager("Aralia");
		
		boolean withProba = _withProbaCtrl.isSelected();
		boolean withOccur = _withOccurCtrl.isSelected();
		boolean withFreq = _withFreqCtrl.isSelected();

		// Exactly one branch runs for the three local modes. If none is selected, _law is left for
		// the superclass.
		if (withProba) {
			_law = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
			Param paramQ = createParam(_qValueCtrl, Interval.PROBABILITY, ArlLawManager.IDPARAM_CST2_Q);
			ParamValue paramW = new ParamValue(ArlLawManager.IDPARAM_CST2_W, lawMng, 0.);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, paramQ);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_W, paramW);
			
		} else if (withOccur) {
			_law = lawMng.createLaw(ArlLawManager.IDLAW_OCCURENCE);
			
			// The count and the period are both checked against the positive interval.
			Param paramCount = createParam(_occurCountValueCtrl, Interval.POSITIV_INTERVAL, ArlLawManager.IDPARAM_OCCURENCE_COUNT);
			ParamWithUnit paramPeriod = createParam(_occurPeriodCtrl, Interval.POSITIV_INTERVAL, ArlLawManager.IDPARAM_OCCURENCE_PERIOD);
			// The period combo is filled from TimeUnit values, so this cast matches what the combo
			// holds.
			paramPeriod.setUnit((TimeUnit)_occurPeriodUnitComboBox.getSelectedItem());
			_law.setParamWithID(ArlLawManager.IDPARAM_OCCURENCE_COUNT, paramCount);
			_law.setParamWithID(ArlLawManager.IDPARAM_OCCURENCE_PERIOD, paramPeriod);
		} else if (withFreq) {
			_law = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
			
			ParamWithUnit paramW = createParam(_fValueCtrl, Interval.POSITIV_INTERVAL, ArlLawManager.IDPARAM_CST2_W);
			paramW.setUnit((CvtUnit)_fUnitCombo.getSelectedItem());
			
			// In frequency mode Q is fixed at 0. Reopening the law then lands in frequency mode
			// unless W is a ParamValue equal to 0.
			ParamValue paramQ = new ParamValue(ArlLawManager.IDPARAM_CST2_Q, lawMng, 0.);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, paramQ);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_W, paramW);
		}
		// Runs after _law is rebuilt, so the superclass sees the new law.
		super.copyFromCtrl();
	}
	
	@Override
	public List<String> getCurrentParams() {
		// Occurrence mode returns two entries, the count followed by the period. When none of the
		// three local radios is selected, the superclass's list is returned.
		List<String> currentParams = new ArrayList<>();
		if (_withProbaCtrl.isSelected()) {
			currentParams.add(_qValueCtrl.getText());
		} else if (_withOccurCtrl.isSelected()) {
			currentParams.add(_occurCountValueCtrl.getText());
			currentParams.add(_occurPeriodCtrl.getText());
		} else if (_withFreqCtrl.isSelected()) {
			currentParams.add(_fValueCtrl.getText());
		} else {
			return super.getCurrentParams();
		}
		return currentParams;
	}

}
