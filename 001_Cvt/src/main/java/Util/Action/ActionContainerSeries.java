package Util.Action;

import Computation.Ihm.ProgressingActionDisplayer;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs its actions one after another on the caller's thread and forwards the current action's
 * progress to one global displayer.
 */
public class ActionContainerSeries implements ActionControlable, ActionContainer, ProgressDisplayerEventHandler, ActionWithConditionToStart{

	private ProgressDisplayer _progressDisplayerGlobal;

	private Map<Action, ProgressingActionDisplayer> _actionsDisplayers = new HashMap<Action, ProgressingActionDisplayer>();

	protected List<Action> _actions;

	protected Action _currentAction;

	private int _currentActionVisibleIndex = 0;

	private int _visibleActionCount = 0;

	private boolean _isLaunched = false;

	private boolean _isFinished = false;

	private boolean _requestStop = false;

	private String _name;

	public ActionContainerSeries(String name) {
		super();
		_actions = new ArrayList<Action>();
		_name = name;
	}

	public String getActionName() {
		return _name;
	}

	/**
	 * ajoute une action dans la liste des Actions
	 */
	public void addAction(Action action) {
		addActionNoContainer(action);
	}

	/**
	 * Ajoute une action, en remplacant un container par ses actions
	 * 
	 * @param action
	 *            Action a ajouter
	 */

	private void addActionNoContainer(Action action) {
		assert action != null;
		if (action == null) {
			return;
		}
		// Nested containers are replaced by their leaf actions, so progress and visibility counts
		// see only leaves.
		if (action instanceof ActionContainer) {
			for (Action actionChild : ((ActionContainer) action).getActions()) {
				addActionNoContainer(actionChild);
			}
		} else {
			_actionsDisplayers.put(action, new ProgressingActionDisplayer(this, action));
			_actions.add(action);
			if (action.isVisible()) {
				_visibleActionCount++;
			}
		}
	}

	/**
	 * Obtenir les actions.
	 * 
	 * @return List<Action>
	 */
	public List<Action> getActions() {
		return _actions;
	}

	/**
	 * Savoir si l'action est visible dans l'IHM de progression.
	 * 
	 * @return boolean
	 */
	public boolean isVisible() {
		for (Action action : _actions) {
			if (action.isVisible()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Savoir si l'action est terminée..
	 * 
	 * @return boolean
	 */
	public boolean isFinished() {
		return _isFinished;
	}

	/**
	 * Obtenir le status final de l'action.
	 * 
	 * @return boolean
	 */
	public boolean isResultOK() {
		// Actions never run count as not OK when their default result is false, so a series that
		// stopped early reports failure.
		for (Action proc : _actions) {
			if (!proc.isResultOK())
				return false;
		}
		return true;
	}

	/**
	 * Demander l'arrêt de l'action.
	 */
	public void requestStop() {
		_requestStop = true;
		for (Action action : _actions) {
			if (action.isFinished()) {
				continue;
			}
			if (!(action instanceof ActionStoppable)) {
				continue;
			}
			ActionStoppable actioStoppable = (ActionStoppable) action;
			if (actioStoppable.isStopped()) {
				continue;
			}
			actioStoppable.requestStop();
		}

	}

	/**
	 * Savoir si une action a été arrêtée.
	 * 
	 * @return boolean
	 */
	public boolean isStopped() {
		return _requestStop;
	}

	/**
	 * Savoir si une action a été lancée.
	 * 
	 * @return boolean
	 */
	public boolean isLaunched() {
		return _isLaunched;
	}

	/**
	 * Savoir si l'action courante peut être mise en pause.
	 * 
	 * @return boolean
	 */
	private boolean isPausable() {
		// Pause requests are forwarded only while the current action is running and says it can be
		// suspended.
		return (_currentAction != null) && (_currentAction instanceof ActionPausable) && (_currentAction.isLaunched())
				&& (!_currentAction.isFinished()) && (((ActionPausable) _currentAction).isSuspendable());
	}

	/**
	 * Savoir si une action est suspendue.
	 * 
	 * @return boolean
	 */
	public boolean isSuspended() {
		if ((_currentAction != null) && (_currentAction instanceof ActionPausable)) {
			return ((ActionPausable) _currentAction).isSuspended();
		}
		return false;

	}

	/**
	 * Savoir si une action est suspendable.
	 * 
	 * @return boolean
	 */
	public boolean isSuspendable() {
		return isPausable();
	}

	/**
	 * Demander une suspension de l'action.
	 */
	public void requestSuspend() {
		if (isPausable()) {
			((ActionPausable) _currentAction).requestSuspend();
		}
	}

	/**
	 * Demander une reprise de l'action.
	 */
	public void requestResume() {
		if (isPausable()) {
			((ActionPausable) _currentAction).requestResume();
		}
	}

	public void launchAction() {
		_isLaunched = true;
		// Stops at the first action that throws, stops, is asked to stop, or reports a failed
		// result; later actions never start.
		for (int i = 0; i < _actions.size(); i++) {
			_currentAction = _actions.get(i);
			if (_currentAction.isVisible()){
				// The count is made before fireProgress so the label reads e.g. "2/3" for the
				// second of three visible actions.
				_currentActionVisibleIndex++;
			}
			fireProgress(_currentAction);
			try {
				_currentAction.launchAction();
			} catch (Throwable e) {
				Loggeur.log(e);
				break;
			}
			try {
				// Polls every 100 ms for actions that run asynchronously; an interrupt ends the
				// wait and the loop goes on.
				while (!_currentAction.isFinished()) {
					Thread.sleep(100);
				}
			} catch (InterruptedException ie) {
			}

			Loggeur.log(Loggeur.FINER, "action end " + _currentAction.getActionName());
			if ((_currentAction instanceof ActionStoppable) && ((ActionStoppable) _currentAction).isStopped()) {
				_requestStop = true;
				break;
			}
			if (_requestStop) {
				break;
			}
			if (!_currentAction.isResultOK()) {
				Loggeur.log(Loggeur.FINE, "action KO " + _currentAction.getActionName());
				break;
			}

		}
		_currentAction = null;
		_isFinished = true;
		// A null action tells the displayer to show full progress.
		fireProgress(null);
	}

	/**
	 * Obtenir le nombre maximal de CPU requis par les actions.
	 * 
	 * @return int
	 */
	public int getNbCPURequired() {
		int maxCPU = 0;
		for (Action proc : _actions) {
			if (proc instanceof ActionWithRessource) {
				// The series needs the largest requirement, not the sum, since actions never run
				// at the same time.
				maxCPU = Math.max(maxCPU, ((ActionWithRessource) proc).getNbCPURequired());
			}
		}
		return maxCPU;
	}

	@Override
	public void setProgressDisplayer(ProgressDisplayer displayer) {
		_progressDisplayerGlobal = displayer;
	}

	@Override
	public void fireProgress(Action action) {
		if (_progressDisplayerGlobal == null) {
			return;
		}
		if (action == null) {
			_progressDisplayerGlobal.setCurrentProgress(_progressDisplayerGlobal.getMaximumProgress());
			_progressDisplayerGlobal.setIndeterminate(false);
			return;
		}
		// Progress events from an action that is not current are ignored.
		if (_currentAction != action) {
			return;
		}

		ProgressingActionDisplayer currentActionDisplayer = _actionsDisplayers.get(action);

		boolean indeterminate = currentActionDisplayer.isIndeterminate();
		_progressDisplayerGlobal.setCurrentProgress(currentActionDisplayer.getCurrentProgress());
		_progressDisplayerGlobal.setMaximumProgress(currentActionDisplayer.getMaximumProgress());
		_progressDisplayerGlobal.setIndeterminate(indeterminate);
		StringBuffer sb = new StringBuffer();
		// The "i/n" prefix appears only when more than one action is visible.
		if (_visibleActionCount > 1) {
			sb.append(_currentActionVisibleIndex);
			sb.append("/");
			sb.append(_visibleActionCount);
			sb.append("    ");
		}
		if (currentActionDisplayer.getDisplayString() != null) {
			sb.append(currentActionDisplayer.getDisplayString());
			sb.append("    ");
		}
		_progressDisplayerGlobal.setDisplayString(sb.toString());
	}

	// Implement of a condition to start
	private boolean _condToStart = true;

	public synchronized boolean conditionToStart() {
		return _condToStart;
	}

	public final void setCondToStart(boolean startp) {
		_condToStart = startp;
	}
}
