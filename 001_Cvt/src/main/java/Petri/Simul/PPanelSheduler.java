/*
 * Shows the transitions waiting in the simulator's scheduler, one line each, read by index from 0
 * up to getNbrTransInSheduler minus one. Each line carries the firing time in brackets when the
 * transition holds it as a number. Like the history panel, it rebuilds the list on each simulation
 * event and empties it when the simulation stops.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

import Util.Bean.CvtNumber;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Transitions waiting in the scheduler of the simulator, in their firing order, with their firing
 * time.
 */
@SuppressWarnings("serial")
public class PPanelSheduler extends PPanelSimul implements PSimulListener {

	private final CentralizedSimul _simul;
	private final DefaultListModel<String> _model = new DefaultListModel<>();

	public PPanelSheduler(CentralizedSimul simul) {
		super(new BorderLayout());
		_simul = simul;
		add(new JScrollPane(new JList<>(_model)), BorderLayout.CENTER);
		simul.addSimulListener(this);
		refresh(simul.getSimul());
	}

	private void refresh(PSimulator sim) {
		_model.clear();
		if (sim == null) {
			return;
		}
		int nbr = sim.getNbrTransInSheduler();
		for (int i = 0; i < nbr; i++) {
			PLogTrans tr = sim.getTransAtInSheduler(i);
			// Null entries are skipped, so the list may hold fewer lines than the scheduler count.
			if (tr == null) {
				continue;
			}
			StringBuilder sb = new StringBuilder(tr.getExport());
			Object time = tr.getProperty("Moca@FiringTime");
			if (time instanceof CvtNumber) {
				sb.append("  [").append(_simul.getTimeFormatter().format(((CvtNumber) time).Float())).append("]");
			}
			_model.addElement(sb.toString());
		}
	}

	@Override
	public void simulChange(PSimulator src) {
		refresh(src);
	}

	@Override
	public void simulForward(PSimulator src) {
		refresh(src);
	}

	@Override
	public void simulBackward(PSimulator src, boolean atInitialState) {
		refresh(src);
	}

	@Override
	public void simulStopped(PSimulator src) {
		refresh(null);
	}
}
