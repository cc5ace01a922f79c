/*
 * Simulation view that keeps the base toolbar unchanged and, on refreshUI, refreshes the two
 * contributor actions of the application.
 */
package Petro.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;

import Petri12.Tables.QViewSimulation;

import java.awt.Component;

import javax.swing.JToolBar;

public class OViewSimulation  extends QViewSimulation {
	public OViewSimulation(Appl appl) {
		super(appl);
	}

	@Override
	protected Component createToolbar() {
		JToolBar bar = (JToolBar) super.createToolbar();
		return bar;
	}
	
	@Override
	public void refreshUI()
	{
		// Either action may be missing from the application; a missing one is skipped.
		GrifUIAction action = _appl.getAction("simulContibutors");
		if (action != null)
			action.refreshUI();  			
		action = _appl.getAction("simulContibutorsDebug");
		if (action != null)
			action.refreshUI();  			
	}
}
