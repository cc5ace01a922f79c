/*
 * Run-next-simulation action extended with an optional component, stored as a formula under "comp"
 * next to the transition formula "tr". The "withAssert" flag decides whether the component takes
 * part. compile includes the component only when the flag is set, and the edit dialog resets both
 * "comp" and "tr" to empty formulas when it is cleared. Serialization and format compilation
 * always handle the component formula.
 */
package Petro.Simul;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri12.SimulLog.Actions.RunNextSimulAction;
import Petri12.SimulLog.SimulActionWithParam;

import Petro.Simul.Ihm.OPanelEditRunNextAction;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ORunNextSimulAction extends RunNextSimulAction {
	public static final String PROP_COMP = "comp";
	
	public ORunNextSimulAction() {
		// An empty formula rather than null, so a new action already has a formula for the XML
		// writer, the format compiler and the dialog to use.
		setProperty(PROP_COMP, new FormatLogicals(""));
	}
	
	public ORunNextSimulAction clone() {
		ORunNextSimulAction clone = new ORunNextSimulAction();
		clone.copy(this);
		return clone;
	}


	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_COMP);
	}
	
	
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_COMP)); 
	}
	
	
	public List<FormatLogicals> compile(Document doc, Logical log) {
		List<FormatLogicals> exprs = new ArrayList<FormatLogicals>();
		// Without the flag the returned list is empty, although the compile helper is still
		// initialised below.
		if (getBoolProperty("withAssert")) {
			exprs.add(getFLProperty(PROP_COMP));
		}
		OCompilHelper compiler = (OCompilHelper) doc.getLogicalManager().getCompileHelper();
		compiler.init(doc.getLogicalManager(), log); 
		compiler.setParsingType(OCompilHelper.COMPONENTPARSING);
		compiler.setTarget(1);
		for (FormatLogicals fl : exprs) {
			compiler.action(fl); 
		}
		return exprs;		
	}
	
	
	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,SimulActionWithParam action) {
		OPanelEditRunNextAction panel = new OPanelEditRunNextAction();
		panel.mng = doc.getLogicalManager();
		panel.log = logical;
		panel.desc = (String) action.getProperty("desc");
		panel.withAssert = action.getBoolProperty("withAssert"); 
		// The dialog edits only the first logical of the stored component formula.
		panel.component = action.getFLProperty(PROP_COMP).getFirstLogical();
		panel.trans = action.getFLProperty("tr").getFormatedText();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		if (!box.DoModal()) {
			return null;				
		}
		boolean withAssert = panel.withAssert;
		// The flag is stored as a CvtBool, which getBoolProperty reads back in compile and in this
		// dialog.
		action.setProperty("withAssert", new CvtBool(withAssert)); 
		action.setProperty("desc", panel.desc);
		if (withAssert) {
			// The component formula is rebuilt through createUnAttachedFormatLogicals from the
			// panel's chosen component and the edited logical.
			action.setProperty(PROP_COMP, FormatLogicals.createUnAttachedFormatLogicals(panel.component, logical));
			action.setProperty("tr", new FormatLogicals(panel.trans));
		} else {
			// Without the flag, both formulas are reset to empty so that no component or
			// transition from an earlier edit is kept.
			action.setProperty(PROP_COMP, new FormatLogicals(""));
			action.setProperty("tr", new FormatLogicals(""));
		}
		return action;
	}	
}
