/*
 * Turns a point in the drawing into a tooltip or an edit on the model. Both entry points first ask
 * the name renderer which interval text holds the point, then fall back to the value renderer. A
 * name hit works on the interval's name and code, and a value hit on its value. Edits go through
 * modal dialogs and are written back to the model only when the user accepts them.
 */
package Bool.Utils.RiskInterval;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Swing.CvtOptionPane;

/**
 * Controler pour des intervalles de risque.
 * 
 *
 */
public class IntervalControler implements IIntervalControler {
	protected IIntervalModel _model;
	protected IIntervalRenderer _renderer;
	
	/**
	 * Controler pour des intervalles de risque.
	 */
	public IntervalControler(IIntervalModel model, IIntervalRenderer renderer) {
		_model = model;
		_renderer = renderer;
	}

	@Override
	public String getIntervalToolTip(int x, int y) {
		// Names win over values when a point lies in both. A name with a code, such as name "Low"
		// and code "L", gives "Low [L]"; a null or empty code gives just the name.
		int idx = _renderer.getIntervalNameRenderer().indexOf(x, y);
		
		if (idx == -1) {
			idx = _renderer.getIntervalValueRenderer().indexOf(x, y);
			if (idx == -1) 
				return null;
			return _model.getIntervalValue(idx);
		}
		else {
			String name = _model.getIntervalName(idx);
			String code = _model.getIntervalNameCode(idx);
			if (code == null || code.isEmpty())
				return name;
			StringBuilder sb = new StringBuilder();
			sb.append(name);
			sb.append(" [");
			sb.append(code);
			sb.append("]");
			return sb.toString();
		}
	}

	@Override
	public void editInterval(int x, int y) {
		int idx = _renderer.getIntervalNameRenderer().indexOf(x, y);
		
		if (idx == -1) {
			idx = _renderer.getIntervalValueRenderer().indexOf(x, y);
			if (idx == -1) 
				return;
			editIntervalValue(idx);
		}
		else {
			editIntervalName(idx);
		}
	}
	
	private void editIntervalValue(int idx) {
		String lbl = _model.getIntervalValue(idx);
		
		String newValue = CvtOptionPane.showInputDialog(Appl.getAppl().getCurrentModal(), ResETree.getString("DLG_PROMPT_INPUT_VALUE"), lbl);
		
		// A cancelled dialog (null) or an empty entry leaves the value unchanged.
		if(newValue == null || newValue.length()== 0)
			return;
		// The parse only checks the text. The text as typed, such as "1e3", is what gets stored,
		// not a reformatted number.
		try {
			Double.parseDouble(newValue);
		}
		catch (Exception e) {
			CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentModal(), ResCvt.getString("VERIFY_GLOBAL_NUMBER_ERROR"));
			return;
		}
		_model.setIntervalValue(idx, newValue);
	}
	
	private void editIntervalName(int idx) {
		String name = _model.getIntervalName(idx);
		String code = _model.getIntervalNameCode(idx);
		
		IntervalNameAndCodePanel panel = new IntervalNameAndCodePanel();
		panel.name = name;
		panel.code = code;
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel);
		// The panel's fields are read back only when the dialog is accepted; otherwise the name
		// and code stay as they were.
		if (!box.DoModal())
			return;
		
		_model.setIntervalName(idx, panel.name);
		_model.setIntervalNameCode(idx, panel.code);
	}
}
