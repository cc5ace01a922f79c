/*
 * Builds the simulation panel: a toolbar on top, a history panel in the centre and a time panel at
 * the bottom, both panels fed by the application's simulator. Toolbar actions are looked up by key
 * on the application, and any key returning null is left out, so the toolbar holds only the
 * actions the application provides. refreshUI refreshes both panels and then each action found
 * under the same four keys.
 */
package Petri.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.Ctrl.ToolBar.CvtJToolBar;

import Petri.PAppl;

import Util.Swing.CvtJPanelWithTitleAndIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel de simulation<br> Construit un historique de simulation donnant des
 * informations sur les transitions tiré.
 */
@SuppressWarnings("serial")
public class PViewSimulation extends CvtJPanelWithTitleAndIcon {
	/** Références vers l'aplication */
	PAppl _appl;

	// panel interne
	private PPanelHistory _historyPanel;
	private PPanelTimeView _timePanel;

	/** Construit le panel de simulation */
	public PViewSimulation(PAppl appl) {
		super(new BorderLayout());
		_appl = appl;
		// Must run after _appl is set, since the toolbar and both panels read it.
		createPanel();
	}

	private void createPanel() {
		_historyPanel = createDataPanel();
		_timePanel = createStatebar();
		add(createToolbar(), BorderLayout.NORTH);
		add(_historyPanel, BorderLayout.CENTER);
		add(_timePanel, BorderLayout.SOUTH);
	}

	private Component createToolbar() {
		List<Object> actions = new ArrayList<Object>();
		GrifUIAction iAct;
		iAct = _appl.getAction("simulStartOpt");
		if (iAct != null) {
			actions.add(iAct);
		}
		iAct = _appl.getAction("simulGoInitialState");
		if (iAct != null) {
			actions.add(iAct);
		}
		iAct = _appl.getAction("simulStop");
		if (iAct != null) {
			actions.add(iAct);
		}

		// The separator marker is added even when none of the three simulation controls was found.
		actions.add("CvtJToolBar_Sep");

		iAct = _appl.getAction("simulOptions");
		if (iAct != null) {
			actions.add(iAct);
		}
		return new CvtJToolBar(actions.toArray());
	}

	private PPanelHistory createDataPanel() {
		return new PPanelHistory(_appl.getSimul(), false);
	}

	private PPanelTimeView createStatebar() {
		return new PPanelTimeView(_appl.getSimul());
	}

	/**
	 * The keys here must match those in createToolbar, or a toolbar action would not be refreshed.
	 */
	public void refreshUI() {
		_historyPanel.refreshUI();
		_timePanel.refreshUI();

		GrifUIAction iAct;
		iAct = _appl.getAction("simulStartOpt");
		if (iAct != null) {
			iAct.refreshUI();
		}
		iAct = _appl.getAction("simulGoInitialState");
		if (iAct != null) {
			iAct.refreshUI();
		}
		iAct = _appl.getAction("simulStop");
		if (iAct != null) {
			iAct.refreshUI();
		}
		iAct = _appl.getAction("simulOptions");
		if (iAct != null) {
			iAct.refreshUI();
		}
	}
	
	
}
