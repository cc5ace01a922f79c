/*
 * A simulator action that fires one user-chosen transition, passing a withInstantaneous flag along
 * with it. The transition lives in the "tr" property as a FormatLogicals and the flag as a
 * CvtBool, and both go to and from XML through the base class helpers. compile resolves the
 * transition against the document's logical manager with a shared static compiler. play hands the
 * transition's formatted text to the simulation helper. createOrEditAction opens a modal dialog to
 * pick the transition and description, and returns null when it is cancelled or nothing is picked.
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

import Petri.Doc.PLogTrans;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.UI.Actions.PanelEditRunTrAction;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

public class RunTrAction extends SimulActionWithParam
{
	public static final String PROP_TRANS = "tr";


	public static final String ID_XML = "tr";
	
	public RunTrAction() 
	{
		// Starts with an empty transition expression, and the flag starts false, the same default
		// that writeAttributXML and readAttributsXML use.
		setProperty(PROP_TRANS, new FormatLogicals(""));
		setProperty("withInstantaneous", new CvtBool(false));
	}
	
	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}	
	
	public RunTrAction clone()
	{ 
		RunTrAction clone = new RunTrAction();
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
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, PROP_TRANS);
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readAttributsXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, "withInstantaneous", false);
	}
	
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		
		lfc.action(getFLProperty(PROP_TRANS));	
	}
	
    /**
     * Every RunTrAction shares this one compiler, and compile calls init on it before each use so
     * the document and logical from an earlier call are replaced.
     */
    static private LogicalCompiler __compiler = new LogicalCompiler(4);

	public List<FormatLogicals> compile(Document doc, Logical log) 
	{
		// The list only ever holds the transition expression, and the same FormatLogicals objects
		// handed to the compiler are the ones returned.
		List<FormatLogicals> exprs = new ArrayList<FormatLogicals>();
		exprs.add(getFLProperty(PROP_TRANS));
	
		// init must come before action so that names resolve against this document's logical
		// manager and the given logical.
		__compiler.init(doc.getLogicalManager(), log);

		for (FormatLogicals fl : exprs) {
			__compiler.action(fl);
		}
		
		return exprs;
	}
	
	public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler)
	{
		List<String> trs = new ArrayList<String>();
		
		FormatLogicals tr = getFLProperty(PROP_TRANS);
		// The helper takes a list, but only one entry is ever added: the transition's formatted
		// text.
		trs.add(tr.getFormatedText());
			
		// Unlike RunUntilSimulAction.play, nothing is caught here and errHandler is never used.
		helper.run(trs, getBoolProperty("withInstantaneous"));
	}

	@Override
	public String getDescKey() {
		return "DLG_SIMUL_ACTION_TRANS";
	}

	@Override
	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_TRANS_TOOLTIP";
	}

	public final String getUserUnderstandableName() {
		// For a transition displayed as "T1" this gives "Fire T1" followed by whatever
		// getWithInstantaneousDisplay adds.
		return "Fire " + getExportCode()+getWithInstantaneousDisplay();
	}

	protected String getExportCode() {
		return getFLProperty(PROP_TRANS).getUserUnderstandableName();
	}

	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action) 
	{
		PanelEditRunTrAction panel = new PanelEditRunTrAction();
		panel.mng = doc.getLogicalManager();
		panel.log = logical;
		// The panel starts from the logicals the transition expression already holds, and the
		// choice is read back from panel.logs after the dialog closes.
		panel.logs = action.getFLProperty(PROP_TRANS).getLogicals();
		panel.desc = (String) action.getProperty("desc");
		
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		if (!box.DoModal()) {
			 return null;
		}
		
		List<Logical> logs = panel.logs;
		// An empty selection is treated like a cancel, so the action is left unchanged and null is
		// returned.
		if (logs.isEmpty()) {
			return null;
		}
		
		action.setProperty("desc", panel.desc);
		// Only the first selected logical is kept, and it must be a PLogTrans or the cast throws
		// ClassCastException.
		PLogTrans trans = (PLogTrans) logs.get(0);
		// The old value is replaced by a new unattached expression built from the transition and
		// the current logical.
		action.setProperty(PROP_TRANS, FormatLogicals.createUnAttachedFormatLogicals(trans, logical));
		return action;		
	}
}
