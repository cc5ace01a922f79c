package Petri.Doc;

import Petri.Simul.PSimThreadGoBackward;
import Petri.Simul.PSimThreadGoForward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * History of a simulation: a list of steps, each made of the entry asked for by the user followed
 * by the instantaneous firings that came after it. A cursor marks the last entry played; the
 * entries after it can be played forward again as long as no other firing replaces them.
 */
public class PSimHistorical {

	/** One step: the user's entry and the automatic firings that followed it. */
	public static class HistoStep {
		/**
		 * Entries in firing order. A step never stays empty, because updateFire adds an entry
		 * right after creating one. Only the first step can begin with an instantaneous entry.
		 */
		private final List<PSimTrans> _trans = new ArrayList<>();

		public int size() {
			return _trans.size();
		}

		public PSimTrans getSimTrans(int idx) {
			return _trans.get(idx);
		}

		public List<PSimTrans> getTransList() {
			return Collections.unmodifiableList(_trans);
		}
	}

	/**
	 * Position in the history: the entry (idxHisto, idxTrans) is the last one played; idxHisto -1
	 * is the initial state.
	 */
	public class HistoIterator implements Cloneable {
		/**
		 * (-1, -1) is the initial state; otherwise both indexes point at an existing entry.
		 */
		private int _idxHisto;
		private int _idxTrans;

		HistoIterator(int idxHisto, int idxTrans) {
			_idxHisto = idxHisto;
			_idxTrans = idxTrans;
		}

		public int getIdxHisto() {
			return _idxHisto;
		}

		public int getIdxTrans() {
			return _idxTrans;
		}

		/** There is an entry at the cursor that can be undone. */
		public boolean hasPrevious() {
			return _idxHisto >= 0;
		}

		/**
		 * From the first entry of a step the cursor goes to the last entry of the previous step.
		 * With step sizes [2, 3], (1, 0) becomes (0, 1). At the initial state it stays.
		 */
		public void previous() {
			if (_idxTrans > 0) {
				_idxTrans--;
			} else if (_idxHisto >= 0) {
				_idxHisto--;
				// Going back past the first step gives (-1, -1).
				_idxTrans = _idxHisto >= 0 ? _steps.get(_idxHisto).size() - 1 : -1;
			}
		}

		/** There is an entry after the cursor that can be played again. */
		public boolean hasNext() {
			// There is either another entry in this step or another step. Steps are never empty,
			// so the next step has an entry 0.
			if (_idxHisto >= 0 && _idxTrans + 1 < _steps.get(_idxHisto).size()) {
				return true;
			}
			return _idxHisto + 1 < _steps.size();
		}

		public void next() {
			if (_idxHisto >= 0 && _idxTrans + 1 < _steps.get(_idxHisto).size()) {
				_idxTrans++;
			} else if (_idxHisto + 1 < _steps.size()) {
				_idxHisto++;
				_idxTrans = 0;
			}
		}

		/** Entry at the cursor, null at the initial state. */
		public PSimTrans getSimTrans() {
			return hasPrevious() ? _steps.get(_idxHisto).getSimTrans(_idxTrans) : null;
		}

		/** Entry after the cursor, null when there is none. */
		public PSimTrans getNextSimTrans() {
			if (!hasNext()) {
				return null;
			}
			// Works on a copy so that this cursor does not move.
			HistoIterator it = clone();
			it.next();
			return it.getSimTrans();
		}

		/** The entry at the cursor was fired automatically. */
		public boolean isInstantaneous() {
			PSimTrans tr = getSimTrans();
			return tr != null && tr.isInstantaneous();
		}

		/**
		 * Positions are ordered by step, then by entry; the initial state (-1, -1) comes before
		 * every other.
		 */
		public int compareTo(HistoIterator other) {
			if (_idxHisto != other._idxHisto) {
				return Integer.compare(_idxHisto, other._idxHisto);
			}
			return Integer.compare(_idxTrans, other._idxTrans);
		}

		@Override
		public HistoIterator clone() {
			return new HistoIterator(_idxHisto, _idxTrans);
		}
	}

	private final PSimulator _sim;
	private final List<HistoStep> _steps = new ArrayList<>();
	/**
	 * The live cursor. It is moved in place and handed out by getHistoCurrent.
	 */
	private final HistoIterator _current = new HistoIterator(-1, -1);

	public PSimHistorical(PSimulator sim) {
		_sim = sim;
	}

	public void clear() {
		_steps.clear();
		_current._idxHisto = -1;
		_current._idxTrans = -1;
	}

	public List<HistoStep> getHistorical() {
		return Collections.unmodifiableList(_steps);
	}

	/** The cursor itself; callers clone it to walk the history without moving it. */
	public HistoIterator getHistoCurrent(boolean maskInstantaneous) {
		return _current;
	}

	public HistoIterator createHistoIterator(int idxHisto, int idxTrans) {
		return new HistoIterator(idxHisto, idxTrans);
	}

	public boolean withBackward() {
		return _current.hasPrevious();
	}

	public boolean withForward() {
		return _current.hasNext();
	}

	/**
	 * Records a firing. Playing again the entry that follows the cursor only moves the cursor;
	 * any other firing drops the entries after the cursor. A user entry starts a new step, an
	 * automatic one extends the current step.
	 */
	public void updateFire(PSimTrans simTr) {
		// Identity test: only the very entry object after the cursor counts as a replay; an equal
		// but new entry truncates the history.
		if (_current.getNextSimTrans() == simTr) {
			_current.next();
			return;
		}
		// drop the forward history
		while (_steps.size() > _current._idxHisto + 1) {
			_steps.remove(_steps.size() - 1);
		}
		// Drops the entries after the cursor inside its own step.
		if (_current._idxHisto >= 0) {
			List<PSimTrans> trans = _steps.get(_current._idxHisto)._trans;
			while (trans.size() > _current._idxTrans + 1) {
				trans.remove(trans.size() - 1);
			}
		}
		// A user firing, or any firing from the initial state, opens a new step. idxTrans -1 makes
		// the increment below land on 0.
		if (!simTr.isInstantaneous() || _current._idxHisto < 0) {
			_steps.add(new HistoStep());
			_current._idxHisto = _steps.size() - 1;
			_current._idxTrans = -1;
		}
		_steps.get(_current._idxHisto)._trans.add(simTr);
		_current._idxTrans++;
	}

	/**
	 * Undoes nbr steps; with maskInstantaneous, each step also takes the automatic firings met
	 * before the next user entry.
	 *
	 * @return <code>false</code> when there is nothing to undo
	 */
	public boolean goHistoBackward(int nbr, boolean maskInstantaneous) {
		HistoIterator it = _current.clone();
		List<PSimTrans> backward = new ArrayList<>();
		// Each round takes the instantaneous entries at the cursor, then one more. With step [u,
		// i1, i2], the cursor on i2 and nbr 1, the list is i2, i1, u, newest first.
		for (; nbr > 0 && it.hasPrevious(); nbr--) {
			while (maskInstantaneous && it.isInstantaneous()) {
				backward.add(it.getSimTrans());
				it.previous();
			}
			if (it.hasPrevious()) {
				backward.add(it.getSimTrans());
				it.previous();
			}
		}
		if (backward.isEmpty()) {
			return false;
		}
		// Only the list is built here; _current itself is not moved by this method.
		_sim.getCentralizedSimul().startSimulThread(new PSimThreadGoBackward(_sim, backward));
		return true;
	}

	/**
	 * Plays again nbr steps of the forward history; with maskInstantaneous, each step also takes
	 * the automatic firings that follow it.
	 *
	 * @return <code>false</code> when there is nothing to play
	 */
	public boolean goHistoForward(int nbr, boolean maskInstantaneous) {
		HistoIterator it = _current.clone();
		List<PSimTrans> forward = new ArrayList<>();
		// Each round takes the next entry and, with the mask, the instantaneous entries after it.
		// With [u1, i1][u2], the cursor on the initial state and nbr 1, the list is u1, i1.
		for (; nbr > 0 && it.hasNext(); nbr--) {
			it.next();
			forward.add(it.getSimTrans());
			while (maskInstantaneous && it.hasNext() && it.getNextSimTrans().isInstantaneous()) {
				it.next();
				forward.add(it.getSimTrans());
			}
		}
		if (forward.isEmpty()) {
			return false;
		}
		_sim.getCentralizedSimul().startSimulThread(new PSimThreadGoForward(_sim, forward));
		return true;
	}

	/**
	 * Moves the simulation to the given position of the history, backward or forward.
	 *
	 * @return <code>false</code> when the position is the current one
	 */
	public boolean goTo(HistoIterator tgt) {
		HistoIterator it = _current.clone();
		List<PSimTrans> list = new ArrayList<>();
		// Target before the cursor: entries are undone newest first until the cursor reaches the
		// target or the initial state.
		if (tgt.compareTo(it) < 0) {
			while (it.hasPrevious() && tgt.compareTo(it) < 0) {
				list.add(it.getSimTrans());
				it.previous();
			}
			if (list.isEmpty()) {
				return false;
			}
			_sim.getCentralizedSimul().startSimulThread(new PSimThreadGoBackward(_sim, list));
		} else {
			// Otherwise entries are replayed until the cursor reaches the target or the end of the
			// history.
			while (it.hasNext() && tgt.compareTo(it) > 0) {
				it.next();
				list.add(it.getSimTrans());
			}
			if (list.isEmpty()) {
				return false;
			}
			_sim.getCentralizedSimul().startSimulThread(new PSimThreadGoForward(_sim, list));
		}
		return true;
	}
}
