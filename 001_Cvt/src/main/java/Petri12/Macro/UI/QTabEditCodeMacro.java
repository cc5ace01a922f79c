package Petri12.Macro.UI;

import Moca.Util.ExprDecl;

import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroDecl;
import Petri12.Macro.MacroParam;
import Petri12.QHelpVerifyEvaluation;
import Petri12.Tables.QPanelEditCode;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Tab of the macro box editing the code of the macro, under its signature; the code is checked
 * inside the declaration built from the name and the parameters being edited.
 */
@SuppressWarnings("serial")
public class QTabEditCodeMacro extends CvtJPanel {

	private JLabel _signature;
	private QPanelEditCode _codePanel;

	public void doCreate() {
		_signature = new JLabel(" ");
		_signature.setFont(getFont());
		// The method reference runs at each check, so the declaration follows the name and
		// parameters as they are being edited.
		_codePanel = new QPanelEditCodeMacro(createQHelpVerifyEvaluation(), this::getCodeToVerify, getTargetType());
		_codePanel.doCreate();
		add(_signature, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_codePanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));
	}

	/** Helper through which Moca finds the names used by the code. */
	protected QHelpVerifyEvaluation createQHelpVerifyEvaluation() {
		return new QHelpVerifyEvaluation();
	}

	/** Target of the code of a macro: assignments. */
	protected int getTargetType() {
		return 7;
	}

	/** Declaration of the macro holding the given code, as Moca checks it. */
	protected ExprDecl<? extends LogMacro> getCodeToVerify(String code) {
		// Expects the tab to be inside a BoxEditLogMacro, since the box is used without a null
		// test.
		BoxEditLogMacro box = getParentBox();
		List<MacroParam> params;
		try {
			// An unchecked read, so a half-typed parameter list does not block the code check. On
			// failure the declaration has no parameters.
			params = box.getParamsCtrl().getNewList(false);
		} catch (DialogException e) {
			params = new ArrayList<>();
		}
		return new MacroDecl().initFromProps(box.getCtrlName().getText(), params, code);
	}

	@Override
	public BoxEditLogMacro getParentBox() {
		return (BoxEditLogMacro) SwingUtilities.getAncestorOfClass(BoxEditLogMacro.class, this);
	}

	public QPanelEditCode getCodePanel() {
		return _codePanel;
	}

	public void copyToCtrl() {
		_codePanel.copyToCtrl();
		// Outside a macro box the signature is shown empty.
		notifyUpdateSignature(getParentBox() == null ? "" : getParentBox().getSignature());
	}

	public void copyFromCtrl() throws DialogException {
		_codePanel.copyFromCtrl();
	}

	public void notifyUpdateSignature(String signature) {
		// Calls made before doCreate are ignored.
		if (_signature != null) {
			_signature.setText(signature);
		}
	}
}
