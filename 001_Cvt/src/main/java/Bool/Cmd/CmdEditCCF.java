/*
 * Edits a CCF logical through a modal BoxEditCCF. toDlg loads the base fields plus type, factors
 * and copies of the two laws into the box, and fromDlg reads the edited values back. firstdo then
 * applies the logicals list, both laws and the factors as recorded sub-commands in cmds. Type and
 * Factors also take part in the base class's property undo and redo through the overridden hooks.
 * The box is a static, shared instance that is rebuilt only when the application reports a refresh
 * is needed.
 */
package Bool.Cmd;

import Bool.Doc.CCFType;
import Bool.Doc.Factor;
import Bool.Doc.LogCCF;
import Bool.Ihm.BoxEditCCF;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Law.Law;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Setter;

public class CmdEditCCF extends CmdEditBasicProp {
	protected CCFType oldType;
	protected CCFType newType;
	
	protected List<Factor> oldFactors;
	protected List<Factor> newFactors;
	
	protected Law oldLaw;
	protected Law newLaw;
	protected Law oldLaw2;
	protected Law newLaw2;
	/**
	 * Passed to the box on every toDlg call.
	 */
	@Setter private boolean allowImpactedChange = true;

	public CmdEditCCF(Document doc, LogCCF log) {
		super(doc, log);
	}
	
	/**
	 * Shared by every instance; it is replaced when appl.needRefresh reports it stale for
	 * codeRefresh.
	 */
	protected static BoxEditCCF dlg = null;
	protected static int codeRefresh = -1;
	@Override
	protected BoxEditCCF getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (appl.needRefresh(dlg, codeRefresh)) {
			dlg = new BoxEditCCF(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}
		return dlg;
	}
	
	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		super.toDlg(dlg);
		BoxEditCCF dlgCCF = (BoxEditCCF) dlg;
		dlgCCF.setAllowImpactedChange(allowImpactedChange);
		// The same value is stored as the undo value and as the box's starting type.
		oldType = dlgCCF._typeCCF = (CCFType) log.getProperty("Type");
		oldFactors = ((LogCCF)log).getFactors();
		dlgCCF._factorsCCF = oldFactors;
		oldLaw = (Law)log.getProperty("Law");
		oldLaw2 = (Law)log.getProperty("Law2");
		
		// The box receives clones of the laws, not the instances stored on the logical; a missing
		// law stays null.
		dlgCCF._law = oldLaw == null ? null : oldLaw.clone();
		dlgCCF._law2 = oldLaw2 == null ? null : oldLaw2.clone();
		dlgCCF.setCmds(cmds);
	}
	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		super.fromDlg(dlg);
		BoxEditCCF dlgCCF = (BoxEditCCF) dlg;
		newType = dlgCCF._typeCCF;
		// Copied into a new list so that later changes to the box's list do not alter the value
		// kept for redo.
		newFactors = new ArrayList<>(dlgCCF._factorsCCF);
		newLaw = dlgCCF._law == null ? null : dlgCCF._law.createUncompiledClone();
		newLaw2 = dlgCCF._law2 == null ? null : dlgCCF._law2.createUncompiledClone();
	}

	public void firstdo() {
		BoxEditCCF dlgCCF = getDlg();
		toDlg(dlgCCF);		
		// A cancelled box marks the command both canceled and without effect; toDlg only read from
		// the logical, so nothing needs reverting.
		if (!dlgCCF.DoModal()) {
			isCanceled = true;
			withoutEffect = true;
			return;
		}
		fromDlg(dlgCCF);
		
		// The logicals list comes straight from the box, not from fromDlg.
		CmdLogModifierFormatLogical cmdModifierCollection = new CmdLogModifierFormatLogical(_doc, log, "Logicals", dlgCCF._logicals);
		cmdModifierCollection.firstdo();
		cmds.add(cmdModifierCollection);
		
		CmdLogModifierLawBoolParamCompiler cmdLaw = new CmdLogModifierLawBoolParamCompiler(_doc, log, "Law", newLaw, true);
		cmdLaw.firstdo();
		cmds.add(cmdLaw);
		
		CmdLogModifierLawBoolParamCompiler cmdLaw2 = new CmdLogModifierLawBoolParamCompiler(_doc, log, "Law2", newLaw2, true);
		cmdLaw2.firstdo();
		cmds.add(cmdLaw2);
		
		CmdLogModifierFactors cmdFactors = new CmdLogModifierFactors(_doc, log, "Factors", newFactors);
		cmdFactors.firstdo();
		cmds.add(cmdFactors);
		
		// Called last, after the four sub-commands have been applied.
		myRedo();
	}
	
	@Override
	public void undoProperties() {
		super.undoProperties();
		log.setProperty("Type", oldType);
		log.setProperty("Factors", oldFactors);
	}
	@Override
	public void redoProperties() {
		super.redoProperties();
		log.setProperty("Type", newType);
		log.setProperty("Factors", newFactors);
	}
	
	@Override
	protected String[] getModifiedProps() {
		String[] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
		modifiedProps.add("Type");
		modifiedProps.add("Factors");
		return modifiedProps.toArray(new String[] {});
	}

	@Override
	protected Object[] getOldValues() {
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
		oldValuesList.add(oldType);
		oldValuesList.add(oldFactors);
		return oldValuesList.toArray();
	}
	
	@Override
	protected Object[] getNewValues() {
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
		newValuesList.add(newType);
		newValuesList.add(newFactors);
		return newValuesList.toArray();
	}
	
}
