/*
 * Edit command for a macro logical: toDlg loads the current params and code into the dialog,
 * fromDlg reads the edited params and code text back, compile builds the new code against the new
 * params, and undo/redo swap both properties on the logical. The old and new FormatLogicals
 * collections track which formatted expressions are registered as users, so each swap first
 * removes the users of one side and then adds the other's. getModifiedProps, getOldValues and
 * getNewValues append params and code after the superclass entries, which keeps the three arrays
 * aligned index by index.
 */
package Petri12.Macro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Check.ComponentCheck;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.FormatLogicals.RecupFL;

import Petri12.Macro.LogMacro;
import Petri12.Macro.MacroParam;
import Petri12.Macro.UI.BoxEditLogMacro;

import Util.Bean.CvtList;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CmdEditLogMacro extends CmdEditBasicProp {
	
	/**
	 * Formatted expressions collected from the old params plus the old code; re-registered as
	 * users on undo and unregistered on redo.
	 */
	private Collection<FormatLogicals> oldFormatLogicals;
	/**
	 * Filled only by compile and then holds just newCode, so compile must run before redo or undo
	 * use it.
	 */
	private Collection<FormatLogicals> newFormatLogicals;
	
	protected List<MacroParam> oldParams;
	protected List<MacroParam> newParams;
	
	protected FormatLogicalsWithParameters oldCode;
	protected FormatLogicalsWithParameters newCode;

	public CmdEditLogMacro(Document doc, LogMacro log) {
		super(doc, log);
	}
	
	/**
	 * Shared by every instance of this command, together with the refresh counter it was built
	 * under.
	 */
	private static BoxEditLogMacro dlg = null;
	private static int codeRefresh = -1;
	
	protected BoxEditLogMacro getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// The dialog is rebuilt on first use, when the application's code-refresh counter differs
		// from the stored one, or when the current modal window is no longer the dialog's parent.
		if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
			dlg = new BoxEditLogMacro(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}

	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		BoxEditLogMacro box = (BoxEditLogMacro)dlg;
		box.setCmds(cmds);
		oldParams = log.getLstProperty("params", MacroParam.class);
		List<MacroParam> params = new ArrayList<>();
		// The dialog gets a clone of each param, while oldParams keeps the list read from the
		// logical for undo and getOldValues.
		for(MacroParam param: oldParams) {
			params.add(param.clone());
		}
		box.setParams(params);
		oldFormatLogicals = new ArrayList<>();
		// compilFormat walks oldParams with a RecupFL that fills oldFormatLogicals; the old code
		// is appended afterwards so the collection covers both properties.
		RecupFL recupFl = new RecupFL(oldFormatLogicals);
		CvtList.compilFormat(oldParams, recupFl);
		oldCode = (FormatLogicalsWithParameters)log.getFLProperty("code");
		box.setCode(oldCode.getFormatedText());
		oldFormatLogicals.add(oldCode);
	}
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		BoxEditLogMacro box = (BoxEditLogMacro)dlg;
		// Copied into a new list so newParams does not share the list object held by the dialog.
		newParams = new ArrayList<>(box.getParams());
		newCode = new FormatLogicalsWithParameters(box.getCode(), "params");
	}
	protected void compile() {
		// Needs fromDlg to have run, because it compiles newCode against newParams for this
		// logical.
		FormatLogicalsWithParameters.compileFormatLogicals(newParams, _doc, log).action(newCode);
		newFormatLogicals = new ArrayList<>();
		newFormatLogicals.add(newCode);
	}
	protected boolean verify() {
		// A false result from checkLoop on the new code's logicals stops verification before the
		// superclass checks run.
		if (!ComponentCheck.checkLoop(Appl.getAppl().getFrame(), log, newCode.getLogicals(), true))
			return false;
		return super.verify();
	}
	protected boolean modified() {
		// A different parent on the code counts as a modification even when the superclass sees no
		// change.
		if (newCode.getParent() != oldCode.getParent())
			return true;
		return super.modified();
	}
	protected void undoProperties() {
		super.undoProperties();
		log.setProperty("params", oldParams);
		log.setProperty("code", oldCode);
		// Users of the new code are removed before the old ones are added back; redoProperties
		// does the same in the reverse direction.
		FormatLogicals.delUsers(newFormatLogicals);
		FormatLogicals.addUsers(oldFormatLogicals);
	}
	protected void redoProperties() {
		super.redoProperties();
		log.setProperty("params", newParams);
		log.setProperty("code", newCode);
		FormatLogicals.delUsers(oldFormatLogicals);
		FormatLogicals.addUsers(newFormatLogicals);
	}
	protected String[] getModifiedProps() {
		String [] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		modifiedProps.add("params");
		modifiedProps.add("code");
		return modifiedProps.toArray(new String[0]);
	}
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		oldValuesList.add(oldParams);
		oldValuesList.add(oldCode);
		return oldValuesList.toArray();
	}
	protected Object[] getNewValues() {
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		newValuesList.add(newParams);
		newValuesList.add(newCode);
		return newValuesList.toArray();
	}

}
