/*
 * Lists every transition played by the simulator, one line per transition of each history step,
 * and keeps beside each line the history position it came from, so that a double click can send
 * the simulator back or forward to that position. The panel registers itself as a simulation
 * listener and rebuilds the whole list on every change, forward or backward move, while a stop
 * empties it. The line matching the simulator's current position is selected and scrolled into
 * view.
 */
package Petri.Simul;

import Petri.Doc.PSimHistorical;
import Petri.Doc.PSimTrans;
import Petri.Doc.PSimTransition;
import Petri.Doc.PSimTransitionGoUntilMacro;
import Petri.Doc.PSimulator;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * History of the simulation: one line per entry played, the last one played selected; a double
 * click moves the simulation back or forward to the entry.
 */
@SuppressWarnings("serial")
public class PPanelHistory extends PPanelSimul implements PSimulListener {

	private final CentralizedSimul _simul;
	private final boolean _withTime;
	private final DefaultListModel<String> _model = new DefaultListModel<>();
	private final JList<String> _list = new JList<>(_model);
	/** Position in the history of each line. */
	private final List<PSimHistorical.HistoIterator> _positions = new ArrayList<>();

	/**
	 * @param withTime shows the firing time of each entry
	 */
	public PPanelHistory(CentralizedSimul simul, boolean withTime) {
		super(new BorderLayout());
		_simul = simul;
		_withTime = withTime;
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int idx = _list.getSelectedIndex();
				PSimulator sim = _simul.getSimul();
				// A double click is ignored when nothing is selected, when no simulator exists, or
				// while the simulation runs in its own thread. _positions is index-aligned with
				// the model, so idx picks the matching history position.
				if (e.getClickCount() == 2 && idx >= 0 && sim != null && !_simul.hasActiveThread()) {
					sim.goTo(_positions.get(idx));
				}
			}
		});
		add(new JScrollPane(_list), BorderLayout.CENTER);
		simul.addSimulListener(this);
		// The list is filled at once, so a panel opened during a simulation already shows the
		// history played so far.
		refresh(simul.getSimul());
	}

	private void refresh(PSimulator sim) {
		_model.clear();
		_positions.clear();
		// Both lists are cleared first, so a null or non-simulable simulator leaves the panel
		// empty.
		if (sim == null || !sim.isSimulable()) {
			return;
		}
		List<PSimHistorical.HistoStep> steps = sim.getHistorical();
		int selected = -1;
		PSimHistorical.HistoIterator current = sim.getHistoCurrent(false);
		for (int i = 0; i < steps.size(); i++) {
			PSimHistorical.HistoStep step = steps.get(i);
			for (int j = 0; j < step.size(); j++) {
				PSimTrans tr = step.getSimTrans(j);
				StringBuilder sb = new StringBuilder();
				// Instantaneous transitions are indented by four spaces to set them apart from
				// timed ones.
				if (tr.isInstantaneous()) {
					sb.append("    ");
				}
				sb.append(tr.getExport());
				if (_withTime) {
					// -1 marks an unknown time: only the two transition kinds below carry a time,
					// and a negative time prints nothing.
					double time = -1;
					if (tr instanceof PSimTransition) {
						time = ((PSimTransition) tr).getFiringTime();
					} else if (tr instanceof PSimTransitionGoUntilMacro) {
						time = ((PSimTransitionGoUntilMacro) tr).getNextFireTime();
					}
					if (time >= 0) {
						sb.append("  [").append(_simul.getTimeFormatter().format(time)).append("]");
					}
				}
				PSimHistorical.HistoIterator pos = sim.createHistoIterator(i, j);
				// The check runs before addElement, so _model.size() is the index this line is
				// about to get; for example, the third line added is selected as index 2.
				if (pos.compareTo(current) == 0) {
					selected = _model.size();
				}
				_model.addElement(sb.toString());
				_positions.add(pos);
			}
		}
		if (selected >= 0) {
			_list.setSelectedIndex(selected);
			_list.ensureIndexIsVisible(selected);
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
