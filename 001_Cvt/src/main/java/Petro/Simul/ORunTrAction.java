/*
 * Run-transition action extended with a component, stored as a formula under "comp" next to the
 * transition text under "tr". The component is always written to XML and passed to the format
 * compiler. It is also compiled in component-parsing mode with target 1, and compile returns just
 * that one formula. On OK, the edit dialog overwrites the description, the component and the
 * transition.
 */
package Petro.Simul;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri12.SimulLog.Actions.RunTrAction;
import Petri12.SimulLog.SimulActionWithParam;

import Petro.Simul.Ihm.OPanelEditTrRunAction;
import Petro.Util.Compiler.OCompilHelper;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ORunTrAction extends RunTrAction {
	public static final String PROP_COMP = "comp";
	
	public ORunTrAction() {
		// Starts as an empty formula, so a new action already has a component formula to write,
		// compile and edit.
		setProperty(PROP_COMP, new FormatLogicals(""));
	}
	
	public ORunTrAction clone() {
		ORunTrAction clone = new ORunTrAction();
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
		// Added unconditionally, even while it is still the empty initial formula.
		exprs.add(getFLProperty(PROP_COMP));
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
		OPanelEditTrRunAction panel = new OPanelEditTrRunAction();
		panel.mng = doc.getLogicalManager();
		panel.log = logical;
		panel.desc = (String) action.getProperty("desc");
		// Only the first logical of the stored component formula is shown for editing.
		panel.comp = action.getFLProperty(PROP_COMP).getFirstLogical();
		panel.trans = action.getFLProperty("tr").getFormatedText();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		// Cancelling returns null and leaves the action unchanged.
		if (!box.DoModal()) {
			return null;				
		}
		action.setProperty("desc", panel.desc);
		// The component formula is rebuilt through createUnAttachedFormatLogicals from the panel's
		// chosen component and the edited logical.
		action.setProperty(PROP_COMP, FormatLogicals.createUnAttachedFormatLogicals(panel.comp, logical));
		action.setProperty("tr", new FormatLogicals(panel.trans));
		return action;
	}	
}
