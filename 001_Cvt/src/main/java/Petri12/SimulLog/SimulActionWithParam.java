package Petri12.SimulLog;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import javax.swing.JComponent;

import org.xml.sax.SAXParseException;

/**
 * A step of a test case with parameters held as properties, among them a description ("desc");
 * it is created and edited through a dialog.
 */
public abstract class SimulActionWithParam extends CvtProperties implements SimulAction
{
	public SimulActionWithParam()
	{
		// Every action starts with an empty description. It is written only when not empty, since
		// the default is "".
		setProperty("desc", "");
	}

	@Override
	public abstract SimulActionWithParam clone();

	/** Declared again: CvtProperties inherits a default one from CvtComparable. */
	@Override
	public abstract String getUserUnderstandableName();

	/**
	 * Shows the dialog of the parameters of action and stores them in it.
	 *
	 * @return the action, or null when the user cancelled
	 */
	protected abstract SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action);

	/** A new action, edited from a copy of this template. */
	@Override
	public SimulActionCreator getActionCreator()
	{
		// The registered template is never edited; the dialog works on its clone.
		return (source, doc, cmds, log) -> createOrEditAction(source, doc, cmds, log, clone());
	}

	/** The action is edited on a copy, so a cancelled edit leaves it unchanged. */
	@Override
	public SimulActionEditor getActionEditor()
	{
		// Only actions of this class are given to this editor, so the cast holds.
		return (source, doc, cmds, log, action) -> createOrEditAction(source, doc, cmds, log, ((SimulActionWithParam) action).clone());
	}

	/** Suffix of the displayed name telling that the instantaneous transitions are fired too. */
	protected String getWithInstantaneousDisplay()
	{
		// Reads "withInstantaneous" as a boolean; it is used only by actions that set that
		// property.
		return getBoolProperty("withInstantaneous") ? " + inst." : "";
	}

	/**
	 * Nothing to compile by default. Actions holding formulas override this and call super first.
	 */
	public void compilFormat(FormatLogsCompiler lfc)
	{
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		// Subclasses call super first, so the description is written before their own attributes.
		writeStringPropertyXML(out, "desc", true, "");
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		readStringPropertyXML(attMap, helper, "desc", true, "");
	}
}
