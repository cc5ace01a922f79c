/*
 * Holds the transitions expression "tr" and two flags. The flags are written as attributes and
 * "tr" as element content. compile hands back the expressions to check, which is "tr" only when
 * withAssert is set; a static compiler shared by every instance compiles them. play fires the
 * scheduler's next transition and, when asserting, compares the fired name with the displayed
 * names of the logicals in "tr". Creating and editing go through a dialog on the copy passed by
 * the inherited creator and editor.
 */
package Petri12.SimulLog.Actions;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.LogicalCompiler;
import Cvt.Logical.Logical;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.UI.Actions.PanelEditRunNextAction;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

/**
 * Simulator action that fires the next transition of the scheduler; with "withAssert", the
 * transition fired must be one of the transitions "tr".
 */
public class RunNextSimulAction extends SimulActionWithParam
{
	public static final String PROP_TRANS = "tr";

	public static final String ID_XML = "next";

	public RunNextSimulAction()
	{
		// These defaults are the same ones readAttributsXML uses when an attribute is absent.
		setProperty(PROP_TRANS, new FormatLogicals(""));
		setProperty("withAssert", new CvtBool(false));
		setProperty("withInstantaneous", new CvtBool(false));
	}

	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}

	public RunNextSimulAction clone()
	{
		RunNextSimulAction clone = new RunNextSimulAction();
		clone.copy(this);
		return clone;
	}

	public String getXMLType() {
		return ID_XML;
	}

	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, "withAssert", CvtBool.False);
		writePropertyXML(out, "withInstantaneous", CvtBool.False);
	}

	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// "tr" is an expression, so it goes into the element content after the parent's content
		// rather than into an attribute.
		writeFLRessource(out, PROP_TRANS);
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readAttributsXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "withAssert", false);
		readBoolPropertyXML(attMap, helper, "withInstantaneous", false);
	}

	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		// "tr" is given to the compiler whether or not withAssert is set.
		lfc.action(getFLProperty(PROP_TRANS));
	}

	/**
	 * One compiler for every instance; compile re-initialises it with the document's manager and
	 * the logical before each use.
	 */
	static private LogicalCompiler __compiler = new LogicalCompiler(4);

	public List<FormatLogicals> compile(Document doc, Logical log)
	{
		// With withAssert off, the list stays empty and nothing is compiled.
		List<FormatLogicals> exprs = new ArrayList<FormatLogicals>();
		if (getBoolProperty("withAssert")) {
			exprs.add(getFLProperty(PROP_TRANS));
		}
		__compiler.init(doc.getLogicalManager(), log);
		for (FormatLogicals fl : exprs) {
			__compiler.action(fl);
		}
		return exprs;
	}

	public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler)
	{
		// Returns the name of the fired transition, or null when none was fired.
		String fired = helper.runNext(getBoolProperty("withInstantaneous"));
		// without a transition in the scheduler, the helper has already reported the failure
		if (fired == null || !getBoolProperty("withAssert")) {
			return;
		}
		// An expression with no logicals has nothing to match, so the check fails. For example,
		// fired "T3" passes when "tr" holds T1 and T3, and fails when it holds only T1.
		List<Logical> expected = getFLProperty(PROP_TRANS).getLogicals();
		if (expected != null) {
			for (Logical tr : expected) {
				if (fired.equals(tr.getDisplayedName())) {
					return;
				}
			}
		}
		errHandler.fail("Next transition fired : " + fired + ", expected : " + getFLProperty(PROP_TRANS).getUserUnderstandableName());
	}

	public String getUserUnderstandableName() {
		// For example "next", "next = " with the transitions, plus " + inst." when
		// withInstantaneous is set.
		StringBuilder sb = new StringBuilder("next");
		if (getBoolProperty("withAssert")) {
			sb.append(" = ").append(getFLProperty(PROP_TRANS).getUserUnderstandableName());
		}
		return sb.append(getWithInstantaneousDisplay()).toString();
	}

	public String getDescKey() {
		return "DLG_SIMUL_ACTION_NEXT";
	}

	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_NEXT_TOOLTIP";
	}

	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action)
	{
		PanelEditRunNextAction panel = new PanelEditRunNextAction();
		panel.mng = doc.getLogicalManager();
		panel.log = logical;
		panel.desc = (String) action.getProperty("desc");
		panel.withAssert = action.getBoolProperty("withAssert");
		List<Logical> logs = action.getFLProperty(PROP_TRANS).getLogicals();
		// The panel gets its own list, so edits made in the dialog do not touch the action's
		// expression before OK.
		panel.logs = logs == null ? new ArrayList<Logical>() : new ArrayList<Logical>(logs);

		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		if (!box.DoModal()) {
			return null;
		}
		action.setProperty("desc", panel.desc);
		action.setProperty("withAssert", new CvtBool(panel.withAssert));
		// Without withAssert, "tr" is reset to an empty expression, so transitions picked earlier
		// are dropped. With it, the expression is rebuilt from a copy of the panel's list.
		if (panel.withAssert) {
			action.setProperty(PROP_TRANS, FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<Logical>(panel.logs), logical));
		} else {
			action.setProperty(PROP_TRANS, new FormatLogicals(""));
		}
		return action;
	}
}
