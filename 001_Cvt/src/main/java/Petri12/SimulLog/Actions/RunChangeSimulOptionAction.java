/*
 * Holds an option name (one of ShellOptions) and a value string as properties, next to the
 * inherited "desc". All three are written as XML attributes with no element content and read back
 * with Seed and "" as defaults. When played, the option's enum constant name and the stored value
 * go to the simulation helper. Creating and editing go through a dialog that works on the copy
 * passed by the inherited creator and editor.
 */
package Petri12.SimulLog.Actions;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.UI.Actions.PanelEditChangeOptionAction;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

/**
 * Simulator action that sets an option of the simulator ("option=value") before the next steps.
 */
public class RunChangeSimulOptionAction extends SimulActionWithParam
{
	/** Options of the simulator that a test case may set. */
	public enum ShellOptions { Seed, Tries, MaxLoop, NextRandom, FiringRule }

	public static final String ID_XML = "option";

	/**
	 * These defaults match the ones readAttributsXML uses, so a new action and one read from XML
	 * without these attributes hold the same values.
	 */
	public RunChangeSimulOptionAction()
	{
		setProperty("option", ShellOptions.Seed);
		setProperty("value", "");
	}

	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}

	/**
	 * copy brings over every property, "desc" included; the inherited creator and editor depend on
	 * this so that they edit a copy.
	 */
	public RunChangeSimulOptionAction clone()
	{
		RunChangeSimulOptionAction clone = new RunChangeSimulOptionAction();
		clone.copy(this);
		return clone;
	}

	public String getXMLType() {
		return ID_XML;
	}

	public boolean withXMLContent() {
		return false;
	}

	public void writeAttributXML(IndentWriter out) throws IOException
	{
		// The parent writes "desc" first; "option" and "value" follow as further attributes of the
		// same element.
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "option", null);
		writeStringPropertyXML(out, "value", false, "");
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readAttributsXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "option", ShellOptions.class, ShellOptions.Seed);
		readStringPropertyXML(attMap, helper, "value", false, "");
	}

	public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler)
	{
		// The option is sent by its constant name, so MaxLoop with value "100" becomes
		// setOption("MaxLoop", "100"). The value is passed as stored and is not checked here.
		helper.setOption(((ShellOptions) getProperty("option")).name(), getProperty("value"));
	}

	public String getUserUnderstandableName() {
		// Displayed as option=value, for example "Seed=12".
		return ((ShellOptions) getProperty("option")).name() + "=" + getProperty("value");
	}

	public String getDescKey() {
		return "DLG_SIMUL_ACTION_OPTION";
	}

	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_OPTION_TOOLTIP";
	}

	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action)
	{
		// The action given here is already a copy. On cancel, null discards it. On OK, the panel's
		// three fields are stored back into that copy.
		PanelEditChangeOptionAction panel = new PanelEditChangeOptionAction();
		panel.option = (ShellOptions) action.getProperty("option");
		panel.value = (String) action.getProperty("value");
		panel.desc = (String) action.getProperty("desc");

		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		if (!box.DoModal()) {
			return null;
		}
		action.setProperty("option", panel.option);
		action.setProperty("value", panel.value);
		action.setProperty("desc", panel.desc);
		return action;
	}
}
