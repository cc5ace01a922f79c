/*
 * Lets the user define an initiator law in one of four mutually exclusive modes: a constant
 * probability Q, an RRF value, a SIL level, or the lambda mode supplied by the inherited lambda
 * panel. doCreate builds the radios and value controls and lays them out on a grid. copyToCtrl
 * reads the current law's ID to pick a radio and fill its control. copyFromCtrl builds a new law
 * from the selected mode before handing over to the superclass. refreshRadios enables only the
 * control that belongs to the selected radio.
 */
package Risk.Box;

import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Law.ParamWithUnit;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtJTextFieldWithButton;

import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class PanelEditLawSimplifiedQ extends PanelEditLawSimplified {

	private JRadioButton _withProbaCtrl;
	private CvtJTextFieldWithButton _qValueCtrl;
	
	private JRadioButton _withSILCtrl;
	private JComboBox<Integer> _silCtrl;

	private JRadioButton _withRRFCtrl;
	private CvtJTextFieldWithButton _rrfValueCtrl;
	
	@Override
	public void init(Logical log, DataManager mng, CmdArray innerCmds) {
		super.init(log, mng, innerCmds);
		// These fields are created in doCreate, so doCreate must run before init; they get the
		// undo array only after super.init has set _innerCmds.
		_qValueCtrl.setUndoableCmd(_innerCmds);
		_rrfValueCtrl.setUndoableCmd(_innerCmds);
	}
	
	@Override
	public void doCreate() {
		super.doCreate();
		_withProbaCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_Q"));
		_withProbaCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_withProbaCtrl.addActionListener(_fireBtnClicked);
	    
		this._qValueCtrl = new CvtJTextFieldWithButton(30);
		_qValueCtrl.getDocument().addDocumentListener(_fireJTFChanged);
		_qValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_Q_TOOLTIP"));
		_qValueCtrl.setEditable(true);
		
		_withSILCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_SIL"));
		_withSILCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_SIL_TOOLTIP"));
		_withSILCtrl.addActionListener(_fireBtnClicked);
	    
		// The items are boxed Integers from 4 down to 0, so copyToCtrl must pass an Integer of
		// equal value for setSelectedItem to match an entry.
		this._silCtrl = new JComboBox<Integer>(new Integer[] {4,3,2,1,0});
		_silCtrl.setEditable(false);
		
		_withRRFCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_RRF"));
		_withRRFCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_RRF_TOOLTIP"));
		_withRRFCtrl.addActionListener(_fireBtnClicked);
	    
		this._rrfValueCtrl = new CvtJTextFieldWithButton(30);
		_rrfValueCtrl.getDocument().addDocumentListener(_fireJTFChanged);
		_rrfValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_RRF_TOOLTIP"));
		_rrfValueCtrl.setEditable(true);
	    
		// Adding the lambda panel's radio to the same group makes all four modes exclusive, so
		// selecting one clears the rest.
		ButtonGroup grp = new ButtonGroup();
		grp.add(_withProbaCtrl);
		grp.add(_withSILCtrl);
		grp.add(_withRRFCtrl);
		grp.add(_withLambdaPanel._withLambdaCtrl);
		
		// y is the grid row and each radio/control pair takes one row. Q goes on row 0, RRF on 1,
		// SIL on 2 and lambda on 3; the extra increment then places the factor panel on row 5.
		int y = 0;
		add(this._withProbaCtrl, new GBC(0, y).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		add(this._qValueCtrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		
		add(this._withRRFCtrl, new GBC(0, y).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		add(this._rrfValueCtrl, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		
		add(this._withSILCtrl, new GBC(0, y).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		add(this._silCtrl, new GBC(1, y++).setFill(GBC.NONE).setWeight(100, 0).setInsets(5, 2, 2, 2).setAnchor(GBC.WEST));
		
		_withLambdaPanel.addCtrls(this, y++);
		y++;
		this.addFactorPanel(y);
	}
	
	@Override
	public void refreshRadios() {
		super.refreshRadios();
		
		boolean withProba = _withProbaCtrl.isSelected();
		boolean withSIL = _withSILCtrl.isSelected();
		boolean withRRF = _withRRFCtrl.isSelected();
		
		_qValueCtrl.setEnabled(withProba);
		_silCtrl.setEnabled(withSIL);
		_rrfValueCtrl.setEnabled(withRRF);
		
		// Passes false only while SIL mode is selected, and true for every other mode.
		this._factorPanel.updateFactor(!_withSILCtrl.isSelected());
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		
		// If the law's ID matches none of these, all three radios are turned off here and no value
		// control is filled.
		boolean withProba = _law.getID() == ArlLawManager.IDLAW_CST2;
		boolean withSIL = _law.getID() == ArlLawManager.IDLAW_SIL_PFD;
		boolean withRRF = _law.getID() == ArlLawManager.IDLAW_RRF;
		
		_withProbaCtrl.setSelected(withProba);
		_withSILCtrl.setSelected(withSIL);
		_withRRFCtrl.setSelected(withRRF);
		
		// Both text fields are re-initialised against the data manager and rebound to the undo
		// array each time a law is loaded.
		_qValueCtrl.init(_mng); _qValueCtrl.setUndoableCmd(_innerCmds);
		_rrfValueCtrl.init(_mng); _rrfValueCtrl.setUndoableCmd(_innerCmds);

		if (withProba) {
			Param q = _law.getParamWithID(ArlLawManager.IDPARAM_CST2_Q);
			_qValueCtrl.setText(q.toString());
		} else if (withSIL) {
			Param lvl = _law.getParamWithID(ArlLawManager.IDPARAM_SIL_PFD_LVL);
			// The level is stored as a double, so for example 2.0 becomes Integer 2 and selects
			// the matching combo entry. A value outside 0..4 matches no item, and a non-editable
			// combo keeps its current selection.
			Double sil = lvl.getDoubleValue(_mng.getEvaluateHelper());
			_silCtrl.setSelectedItem(sil.intValue());
		} else if (withRRF) {
			Param rrf = _law.getParamWithID(ArlLawManager.IDPARAM_RRF_RRF);
			_rrfValueCtrl.setText(rrf.toString());
		}
		
		// Runs after the radios are set so the enabled state of each control follows the loaded
		// law.
		refreshRadios();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		LawManager lawMng = LawManager.getManager("Aralia");
		
		boolean withProba = _withProbaCtrl.isSelected();
		boolean withSIL = _withSILCtrl.isSelected();
		boolean withRRF = _withRRFCtrl.isSelected();

		if (withProba) {
			// Each call replaces _law with a fresh law, so no parameter of the previous law
			// carries over. Probability mode stores Q and fixes W at 0.
			_law = lawMng.createLaw(ArlLawManager.IDLAW_CST2);
			ParamWithUnit paramQ = createParam(_qValueCtrl, Interval.PROBABILITY, ArlLawManager.IDPARAM_CST2_Q, _mng, _innerCmds);
			ParamValue paramW = new ParamValue(ArlLawManager.IDPARAM_CST2_W, lawMng, 0.);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_Q, paramQ);
			_law.setParamWithID(ArlLawManager.IDPARAM_CST2_W, paramW);
		} else if (withSIL) {
			// The combo holds only Integers, so this cast unboxes the chosen level.
			int sil = (Integer)_silCtrl.getSelectedItem();
			_law = lawMng.createLaw(ArlLawManager.IDLAW_SIL_PFD);
			ParamValue paramLvl = new ParamValue(ArlLawManager.IDPARAM_SIL_PFD_LVL, lawMng, sil);
			_law.setParamWithID(ArlLawManager.IDPARAM_SIL_PFD_LVL, paramLvl);
		} else if (withRRF) {
			_law = lawMng.createLaw(ArlLawManager.IDLAW_RRF);

			// The RRF text is checked against the positive interval rather than the probability
			// range.
			Param paramRRF = createParam(_rrfValueCtrl, Interval.POSITIV_INTERVAL, ArlLawManager.IDPARAM_RRF_RRF, _mng, _innerCmds);
			_law.setParamWithID(ArlLawManager.IDPARAM_RRF_RRF, paramRRF);
		}
		
		// Runs after _law has been replaced, so the superclass works on the new law. When none of
		// the three radios is selected, _law is left unchanged for the superclass to handle.
		super.copyFromCtrl();
	}
	
	@Override
	public List<String> getCurrentParams() {
		// Returns the text of the selected mode's field. In SIL mode the list is empty, and when
		// none of the three radios is selected the superclass's list is returned.
		List<String> currentParams = new ArrayList<>();
		if (_withProbaCtrl.isSelected()) {
			currentParams.add(_qValueCtrl.getText());
		} else if (_withRRFCtrl.isSelected()) {
			currentParams.add(_rrfValueCtrl.getText());
		} else if (!_withSILCtrl.isSelected()) {
			return super.getCurrentParams();
		}
		return currentParams;
	}

}
