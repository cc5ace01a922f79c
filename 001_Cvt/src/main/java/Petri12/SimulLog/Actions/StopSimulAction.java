/*
 * A simulator action with no parameters that ends the simulation by calling tearDown on the
 * simulation helper. It writes no XML content, so cloning, creating and editing only ever produce
 * a fresh instance or return the same one.
 */
package Petri12.SimulLog.Actions;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.Simul.MocaSimulationHelper;
import Petri12.SimulLog.SimulAction;

import javax.swing.JComponent;

public class StopSimulAction implements SimulAction
{
	public static final String ID_XML = "stop";

	
	public SimulAction.Type getType() {
		return SimulAction.Type.SIMULATOR;
	}	

	public StopSimulAction clone()
	{
		return new StopSimulAction();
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
		helper.tearDown();
	}

	public String getUserUnderstandableName() {		
		return "stop";
	}

	public String getDescKey() {
		return "DLG_SIMUL_ACTION_STOP";
	}
	
	public String getTooltipKey() {
		return "DLG_SIMUL_ACTION_STOP_TOOLTIP";
	}

	@Override
	public SimulActionCreator getActionCreator() {
		// No dialog is shown, and the source, document, commands and logical are all ignored.
		return (source, doc, cmds, log) -> {
			return new StopSimulAction();
		};
	}

	// nothing to edit
	@Override
	public SimulActionEditor getActionEditor() {
		return (source, doc, cmds, logical, action) -> {
			return action;
		};
	}
}
