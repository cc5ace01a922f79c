/*
 * Extends the assertion action so that its condition can be either a plain expression or an
 * OConditionSet held in the "cond" property. Serialization, format compilation, simulation
 * compilation and the two text getters each check for a condition set first and use it when one is
 * present. Otherwise they fall back to the base behaviour. The edit dialog keeps the two forms
 * exclusive, so storing one clears the other.
 */
package Petro.Simul;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri12.SimulLog.Asserts.AssertAction;
import Petri12.SimulLog.SimulActionWithParam;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Simul.Ihm.OPanelEditAssertAction;
import Petro.Util.Compiler.OCompilHelper;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class OAssertAction extends AssertAction {
	public static final String PROP_COND = "cond";
	
	public OAssertAction() {
		this(false);
	}
		

	public OAssertAction(boolean negate) {
		super(negate);
		// Starts with no condition set, so each method below uses the base-class behaviour until
		// the dialog stores one.
		setProperty("cond", null);
	}
	
	public OAssertAction clone() {
		// The clone is built through the no-argument constructor, so negate starts as false before
		// copy(this) runs.
		OAssertAction clone = new OAssertAction();
		clone.copy(this);
		return clone;
	}


	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		OConditionSet cond = (OConditionSet) getProperty("cond");
		if (cond!=null) {
			// Written under the PROP_COND tag, which is the same "cond" key that the property
			// uses.
			cond.writeExternalXML(out, PROP_COND); 
		}
	}
	
	
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		OConditionSet cond = (OConditionSet) getProperty("cond");
		if (cond!=null) {
			cond.compilFormat(lfc); 
		}
	}
	
	
	public List<FormatLogicals> compile(Document doc, Logical log) {
		// The condition-set formulas are compiled and then appended to the list from super. The
		// method returns only the condition-set list, which is empty when no set is stored.
		List<FormatLogicals> allFLs = super.compile(doc, log);
		List<FormatLogicals> lstCondComplexe = new ArrayList<FormatLogicals>();
		OConditionSet cond = (OConditionSet) getProperty("cond");
		if (cond!=null) {
			lstCondComplexe.addAll(cond.getAllFls()); 
		}
		OCompilHelper compiler = (OCompilHelper) doc.getLogicalManager().getCompileHelper();
		// The helper is taken from the logical manager and set to component parsing, target 1,
		// with this logical. It is initialised here, before any formula is compiled.
		compiler.init(doc.getLogicalManager(), log);
		compiler.setParsingType(OCompilHelper.COMPONENTPARSING);
		compiler.setTarget(1);
		for (FormatLogicals fl : lstCondComplexe ) {
			compiler.action(fl);
		}
		allFLs.addAll(lstCondComplexe);
		return lstCondComplexe;		
	}
	
	
	protected String getExpression() {
		OConditionSet cond = (OConditionSet) getProperty("cond");
		if (cond!=null) {
			return cond.getExportText(); 
		}		
		return super.getExpression();
	}


	// Retourne l'expression tape par l'utilisateur et non pas celle utilise pour la
	// simulation
	protected String getExpressionUserFriendly() {
		OConditionSet cond = (OConditionSet) getProperty("cond");
		if (cond!=null) {
			return cond.getUserUnderstandableName(); 
		}
		return super.getExpressionUserFriendly();
	}
	
	
	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds,  Logical logical,SimulActionWithParam action) {
		OPanelEditAssertAction panel = new OPanelEditAssertAction();
		panel.log = logical;
		panel.mng = doc.getLogicalManager();
		panel.cmds = cmds;
		FormatLogicals flExpr = action.getFLProperty("expr");
		OConditionSet cond = (OConditionSet) action.getProperty("cond");
		panel.assertion = flExpr==null ? "" : flExpr.getFormatedText();
		panel.condSet = cond;
		panel.desc = (String) action.getProperty("desc");
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		// Cancelling returns null and leaves the action's properties untouched.
		if (!box.DoModal()) {
			return null;				
		}
		// A condition set chosen in the panel takes precedence over the typed expression, which is
		// then dropped.
		if (panel.condSet!=null) {
			action.setProperty("expr", null);
			action.setProperty("cond", panel.condSet);
		} else {
			action.setProperty("expr", new FormatLogicals(panel.assertion));
			action.setProperty("cond", null);
		}
		action.setProperty("desc", panel.desc);
		return action;
	}	
}
