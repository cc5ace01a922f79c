package Risk.Box;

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

/**
 * Dialog panel that edits a law through three exclusive choices (probability, SIL level, RRF
 * value) plus the lambda choice inherited from the parent panel.
 */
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
	    
		this._silCtrl = new JComboBox<Integer>(new Integer[] {4,3,2,1,0});
		_silCtrl.setEditable(false);
		
		_withRRFCtrl = new JRadioButton(ResAralia.getString("DLG_INITIATOR_RRF"));
		_withRRFCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_RRF_TOOLTIP"));
		_withRRFCtrl.addActionListener(_fireBtnClicked);
	    
		this._rrfValueCtrl = new CvtJTextFieldWithButton(30);
		_rrfValueCtrl.getDocument().addDocumentListener(_fireJTFChanged);
		_rrfValueCtrl.setToolTipText(ResAralia.getString("DLG_INITIATOR_RRF_TOOLTIP"));
		_rrfValueCtrl.setEditable(true);
	    
		ButtonGroup grp = new ButtonGroup();
		grp.add(_withProbaCtrl);
		grp.add(_withSILCtrl);
		grp.add(_withRRFCtrl);
		grp.add(_withLambdaPanel._withLambdaCtrl);
		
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
		
		// The factor panel is updated with false only when SIL is chosen.
		this._factorPanel.updateFactor(!_withSILCtrl.isSelected());
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		
		// Law IDs decide the selected radio: 23 for probability, 42 for SIL and 43 for RRF; any
		// other ID leaves all three unselected.
		boolean withProba = _law.getID() == 23;
		boolean withSIL = _law.getID() == 42;
		boolean withRRF = _law.getID() == 43;
		
		_withProbaCtrl.setSelected(withProba);
		_withSILCtrl.setSelected(withSIL);
		_withRRFCtrl.setSelected(withRRF);
		
		// The text fields are re-initialised on every copy so their evaluation context and undo
		// list follow the current manager and command array.
		_qValueCtrl.init(_mng); _qValueCtrl.setUndoableCmd(_innerCmds);
		_rrfValueCtrl.init(_mng); _rrfValueCtrl.setUndoableCmd(_innerCmds);

		if (withProba) {
			Param q = _law.getParamWithID(65);
			_qValueCtrl.setText(q.toString());
		} else if (withSIL) {
			Param lvl = _law.getParamWithID(105);
			Double sil = lvl.getDoubleValue(_mng.getEvaluateHelper());
			// The stored level is a double; it is truncated to an int so it matches one of the
			// Integer items 4 to 0 in the combo.
			_silCtrl.setSelectedItem(sil.intValue());
		} else if (withRRF) {
			Param rrf = _law.getParamWithID(106);
			_rrfValueCtrl.setText(rrf.toString());
		}
		
		// Runs after the selection is set so the enabled state of the value controls matches the
		// loaded law.
		refreshRadios();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		LawManager lawMng = LawManager.getManager("Aralia");
		
		boolean withProba = _withProbaCtrl.isSelected();
		boolean withSIL = _withSILCtrl.isSelected();
		boolean withRRF = _withRRFCtrl.isSelected();

		// Builds a new law from the selected radio, replacing _law; if none of the three is
		// selected, _law is left unchanged for the parent to handle.
		if (withProba) {
			_law = lawMng.createLaw(23);
			ParamWithUnit paramQ = createParam(_qValueCtrl, Interval.PROBABILITY, 65, _mng, _innerCmds);
			// The probability law carries parameter 66 fixed at zero, the same shape that the W
			// panel reads back as a plain probability.
			ParamValue paramW = new ParamValue(66, lawMng, 0.);
			_law.setParamWithID(65, paramQ);
			_law.setParamWithID(66, paramW);
		} else if (withSIL) {
			int sil = (Integer)_silCtrl.getSelectedItem();
			_law = lawMng.createLaw(42);
			ParamValue paramLvl = new ParamValue(105, lawMng, sil);
			_law.setParamWithID(105, paramLvl);
		} else if (withRRF) {
			_law = lawMng.createLaw(43);

			Param paramRRF = createParam(_rrfValueCtrl, Interval.POSITIV_INTERVAL, 106, _mng, _innerCmds);
			_law.setParamWithID(106, paramRRF);
		}
		
		// Called last so the parent sees the law built here.
		super.copyFromCtrl();
	}
	
	@Override
	public List<String> getCurrentParams() {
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
