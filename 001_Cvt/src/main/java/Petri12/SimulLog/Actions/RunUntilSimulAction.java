/*
 * A simulator action that advances the simulation up to a time given as an expression and then, if
 * the withInstantaneous flag is set, runs instantaneous steps. The time expression is written as
 * XML content and the flag as an attribute, both through the base class helpers. compile prepares
 * the expression with the compile helper from the document's logical manager. play evaluates it
 * with the document's evaluator and then drives the simulation helper, sending evaluation errors
 * to the error handler. The edit dialog works on the raw text of the expression.
 */
package Petri12.SimulLog.Actions;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.UI.Actions.PanelEditRunUntilAction;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

public class RunUntilSimulAction extends SimulActionWithParam
{
	public static final String PROP_TIME = "time";

	public static final String ID_XML = "until";

	
	public RunUntilSimulAction()
	{
		// The time is stored as expression text, not as a number, and getUserUnderstandableName
		// shows it with an "h" suffix.
		setProperty(PROP_TIME, new FormatLogicals("8760"));
		setProperty("withInstantaneous", new CvtBool(false));
	}
	
	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}	
	
	public RunUntilSimulAction clone()
	{
		RunUntilSimulAction clone = new RunUntilSimulAction();
		clone.copy(this);
		return clone;
	}
	
	public String getXMLType() {
		return ID_XML;
	}
	
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writePropertyXML(out, "withInstantaneous", CvtBool.False);
	}
	
	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);

		writeFLRessource(out, PROP_TIME);
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readAttributsXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "withInstantaneous", false);
	}

	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		
		lfc.action(getFLProperty(PROP_TIME));
	}
	
	public List<FormatLogicals> compile(Document doc, Logical log) {
		List<FormatLogicals> exprs = new ArrayList<FormatLogicals>();
		exprs.add(getFLProperty(PROP_TIME));
		
		// Unlike RunTrAction, this uses the logical manager's compile helper, and init and
		// setTarget are both called on it here before any expression is compiled.
		FormatLogsCompileHelper compiler = doc.getLogicalManager().getCompileHelper();
		compiler.init(doc.getLogicalManager(), log);
		compiler.setTarget(2);

		for (FormatLogicals fl : exprs) {
			compiler.action(fl);
		}
		
		return exprs;
	}
	
	public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler)
	{
		EvaluateHelper evaluateHelper = doc.getLogicalManager().getEvaluateHelper();
		try {
			// The expression is evaluated each time the action plays, not when it is edited or
			// compiled.
			double time = evaluateHelper.evaluate(getFLProperty(PROP_TIME));
			helper.runUntil(time);
			// If evaluate throws, neither runUntil nor runInstaneous is reached, and only the
			// exception message goes to errHandler.
			if (getBoolProperty("withInstantaneous")) {
				helper.runInstaneous();
			}
		}
		catch (GrifException e) {
			// The exception is not rethrown, so play returns normally after reporting it.
			errHandler.fail(e.getMessage());
		}
	}

	public String getUserUnderstandableName() {		
		// A time text of "100" gives "run until 100h" followed by whatever
		// getWithInstantaneousDisplay adds.
		return "run until " + getFLProperty(PROP_TIME).getUserUnderstandableName()+"h"+getWithInstantaneousDisplay();
	}

	public String getDescKey() {
		return "DLG_SIMUL_ACTION_UNTIL";
	}
	
	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_UNTIL_TOOLTIP";
	}

	
	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action) 
	{
		PanelEditRunUntilAction panel = new PanelEditRunUntilAction();
		panel.value = action.getFLProperty(PROP_TIME).getFormatedText();
		panel.desc = (String) action.getProperty("desc");
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		// Cancelling returns null and leaves both the time and the description as they were.
		if (!box.DoModal()) {
			 return null;
		}
		// A new FormatLogicals is built from the returned text, and no compile is done at this
		// point.
		action.setProperty(PROP_TIME, new FormatLogicals(panel.value));
		action.setProperty("desc", panel.desc);
		return action;
	}
}
