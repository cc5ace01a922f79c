/*
 * A stateless simulator step: clone builds a new instance, nothing is written as XML content, and
 * the creator returns a new action without a dialog. Playing it asks the simulation helper to fire
 * the instantaneous transitions.
 */
package Petri12.SimulLog.Actions;

import Cvt.Document;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;

/**
 * Parameterless action that fires the instantaneous transitions of the current state.
 */
public class RunInstantaneousSimulAction implements SimulAction
{
	/**
	 * SimulActionsRegister.createFromIdXML matches this type when a saved test case is read.
	 */
	public static final String ID_XML = "inst";

	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}

	public RunInstantaneousSimulAction clone()
	{
		return new RunInstantaneousSimulAction();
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
		helper.runInstaneous();
	}

	public String getUserUnderstandableName() {
		return "instantaneous";
	}

	public String getDescKey() {
		return "DLG_SIMUL_ACTION_INST";
	}

	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_INST_TOOLTIP";
	}

	@Override
	public SimulActionCreator getActionCreator() {
		return (source, doc, cmds, log) -> new RunInstantaneousSimulAction();
	}

	// nothing to edit
	@Override
	public SimulActionEditor getActionEditor() {
		// Returning the same action is enough, since there is no parameter to change.
		return (source, doc, cmds, logical, action) -> action;
	}
}
