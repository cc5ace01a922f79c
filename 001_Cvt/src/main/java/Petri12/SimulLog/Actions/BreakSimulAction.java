package Petri12.SimulLog.Actions;

import Cvt.Document;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;

import Util.Exception.GrifRuntimeException;

/**
 * Breakpoint of a test case: the play stops here, leaving the simulation in its state and the run
 * out of the history.
 */
public class BreakSimulAction implements SimulAction
{
	/**
	 * Also the key under which the register finds this kind when a document is read.
	 */
	public static final String ID_XML = "break";

	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}

	public BreakSimulAction clone()
	{
		// There are no parameters, so a fresh instance is a full copy.
		return new BreakSimulAction();
	}

	@Override
	public String getXMLType() {
		return ID_XML;
	}

	@Override
	public boolean withXMLContent() {
		return false;
	}

	public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errHandler)
	{
		// The exception, not a return, is what ends the play at this step. Its message
		// "breakpoint" is its only content.
		throw new GrifRuntimeException("breakpoint");
	}

	public String getUserUnderstandableName() {
		return "break";
	}

	public String getDescKey() {
		return "DLG_SIMUL_ACTION_BREAK";
	}

	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_BREAK_TOOLTIP";
	}

	@Override
	public SimulActionCreator getActionCreator() {
		// Created without a dialog, since there is nothing to set.
		return (source, doc, cmds, log) -> new BreakSimulAction();
	}

	// nothing to edit
	@Override
	public SimulActionEditor getActionEditor() {
		return (source, doc, cmds, logical, action) -> action;
	}
}
