/*
 * Groups StoppableThread actions into one action whose state is derived from its members.
 * launchAction starts each member in list order on the caller's thread. Finished and result-OK
 * require every member to agree, so an empty list reports both as true. Stop requests go to each
 * stoppable member. Suspend and resume go only to pausable members that currently report
 * suspendable.
 */
package Util.Action;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Iterator;

public class ActionStoppableList implements ActionStoppable, ActionPausable {

	/**
	 * Null entries are never added, so the loops below need no null check.
	 */
	private ArrayList<StoppableThread> _threads;

	private String _actionName;

	public ActionStoppableList(String actionName) {
		_actionName = actionName;

		_threads = new ArrayList<StoppableThread>();

	}

	public String getActionName() {
		return _actionName;
	}

	public boolean isVisible() {
		return false;
	}

	/**
	 * ajoute un thread dans la liste des Actions
	 */
	public void addAction(StoppableThread _procThread) {

		if (_procThread != null) {
			_threads.add(_procThread);
		}
	}

	public boolean isFinished() {

		// True only when every thread is finished; an empty list is vacuously finished.
		for (Action proc : _threads) {
			if (!proc.isFinished()) {
				return false;
			}
		}
		return true;
	}

	public boolean isResultOK() {

		for (Action proc : _threads) {
			if (!proc.isResultOK())
				return false;
		}
		return true;
	}

	public void requestStop() {
		for (Action proc : _threads) {
			if (proc instanceof ActionStoppable) {
				((ActionStoppable) proc).requestStop();
			}
		}
	}

	public boolean isStopped() {

		// Returns the first stoppable thread's state without checking the rest; with no stoppable
		// thread the list counts as stopped.
		for (Action proc : _threads) {
			if (!(proc instanceof ActionStoppable)) {
				continue;
			}
			return ((ActionStoppable) proc).isStopped();
		}
		return true;
	}

	public void launchAction() {

		for (Action proc : _threads) {
			Loggeur.log(Loggeur.FINER, "launch action " + proc.getActionName());
			proc.launchAction();
			Loggeur.log(Loggeur.FINER, "launch action " + proc.getActionName() + "------------------ end");
		}
	}

	public boolean isLaunched() {

		// Only the first thread decides; an empty list reports launched.
		for (Iterator iterator = _threads.iterator(); iterator.hasNext();) {
			Action proc = (Action) iterator.next();
			return proc.isLaunched();
		}
		return true;
	}

	public boolean isSuspended() {

		// Like isStopped, the first pausable thread alone decides; with none, the list is not
		// suspended.
		for (Action proc : _threads) {
			if (!(proc instanceof ActionPausable)) {
				continue;
			}
			return ((ActionPausable) proc).isSuspended();
		}
		return false;
	}

	public boolean isSuspendable() {

		for (Action proc : _threads) {
			if ((proc instanceof ActionPausable) && ((ActionPausable) proc).isSuspendable()) {
				return true;
			}
		}
		return false;
	}

	public void requestSuspend() {
		for (Action proc : _threads) {
			if ((proc instanceof ActionPausable) && ((ActionPausable) proc).isSuspendable()) {
				((ActionPausable) proc).requestSuspend();
			}
		}
	}

	public void requestResume() {
		for (Action proc : _threads) {
			if ((proc instanceof ActionPausable) && ((ActionPausable) proc).isSuspendable()) {
				((ActionPausable) proc).requestResume();
			}
		}
	}

}
