package Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.ProgressingActionDisplayer;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithConditionToStart;
import Util.Action.ActionWithRessource;
import Util.Action.ProgressDisplayerEventHandler;
import Util.EnumWithDesc;
import Util.File.FileUtility;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** gère un pool de threads permettant de lancer des actions en parrallèle
 * la méthode run permet de lancer le pool.
 * pour ajouter des actions au pool, addAction
 * les actions existantes dans le pool peuvent être stoppées ou mises en suspend
 * le pool peut être bloqué avec freeze(). le pool ne fera plus de nouveaux lancements d'action
 * les actions suspendables actuellement lancées sont mises en suspend.
 * unfreeze() redémarre le pool.
 * 
 * le nombre de cpu utilisable est en parametre du constructeur ou par setNbCPUAllowed
 * si le nombre de cpu requis pour une action est autorisé, l'action peut démarrer le nombre de cpu nécessaires est décompté
 * des cpu utilisables. les cpu utilisables seront rendu à la disposition du pool dès que l'action est placée en suspend
 * par freeze() ou dès que l'action est terminée.
 * 
 * une action peut être placée avec une condition supplémentaire à etre vérifié afin de débuter l'action.
 * les actions restent sur le pool, dans la liste des actions en attente, jusqu'à ce que la condition soit vrai.
 */
public class ComputeDriver implements Runnable, Compute, ProgressDisplayerEventHandler
{
	//lock for cpu consumed ressource
	private final Lock _lock_cpu = new ReentrantLock();
	/**
	 * Upper bound on the sum of cpu counts of actions holding cpu; read and written only under
	 * _lock_cpu.
	 */
	private int _nbCPUAllowed = Integer.MAX_VALUE;
	/**
	 * Sum of getNbCPURequired over actions whose cpu is locked; lockCPU raises it, releaseCPU
	 * lowers it.
	 */
	private int _nbCPU = 0;
	//lock for the general class
	private final Lock _lock = new ReentrantLock();
	// Condition for waking up when cpu are capable of computing
	private final Condition _cpuRelease = _lock.newCondition();
	// Condition when there are some waiting thread
	private final Condition _notEmpty = _lock.newCondition();
	// Condition when the driver becomes unfreeze and action shall be resumed
	private final Condition _notFreeze = _lock.newCondition();
	// Condition get to run action with condition which is now true
	private final Condition _cpuReleaseOrActionAdded = _lock.newCondition();
	// Condition signalled by a Player once its action has been handed over, so the Launcher can go on
	private final Condition _waitToRun = _lock.newCondition();
	// boolean information on the driver being freeze
	private boolean _freeze = false;
	//action list
	private final List<Action> _actions = new ArrayList<Action>();
	//action to ActionInfo 
	private final Map<Action, ActionInfo> _actionInfos = new HashMap<Action, ActionInfo>();
	//action waiting
	private final List<Action> _waiting = new ArrayList<Action>();
	//action running
	private final List<Action> _running = new ArrayList<Action>();
	//action finished
	private final List<Action> _finished = Collections.synchronizedList(new ArrayList<Action>());
	//resource manager thread
	private final Thread _launcher;


	//*************************************//
	//********* Public methods ************//
	//*************************************//

	/**
	 * Constructor with defaults values for the number of cpu allowed: unlimited
	 */
	public ComputeDriver()
	{
		this(Integer.MAX_VALUE);
	}
	
	/**
	 * Constructor with the number of cpu allowed
	 */
	public ComputeDriver(int nbCPUAllowed)
	{
		_nbCPUAllowed = nbCPUAllowed;
		// The launcher thread is created here but only started by run(), so actions added before
		// run() just wait.
		_launcher = new Thread(new Launcher(), "ComputeDriver.Launcher");
	}
	/*********************** Action's status *******************************/
	public enum ActionStatus implements EnumWithDesc
	{
		ADDED("DLG_COMPUTE_STATUS_ADDED"),
		STARTED("DLG_COMPUTE_STATUS_STARTED"),
		SUSPENDED("DLG_COMPUTE_STATUS_SUSPENDED"),
		RESUMED("DLG_COMPUTE_STATUS_RESUMED"),
		FINISHED("DLG_COMPUTE_STATUS_FINISHED"),
		STOPPED("DLG_COMPUTE_STATUS_STOPPED"),
		FAILED("DLG_COMPUTE_STATUS_FAILED"),
		REMOVED(null),
		/**
		 * UNKNOWN shares the failed description key, so both display the same text.
		 */
		UNKNOWN("DLG_COMPUTE_STATUS_FAILED"),
		SUCCESS("DLG_COMPUTE_STATUS_SUCCESS");
		
		private String _descKey;
		
		@Override
		public String getDesc()
		{
			return ResCvt.getString(_descKey);
		}

		@Override
		public EnumWithDesc[] getValues()
		{
			return values();
		}
		
		ActionStatus(String descKey)
		{
			_descKey = descKey;
		}
	}
	
	/**
	 * Per-action bookkeeping shared with listeners; status and ressourceLocked are written under
	 * _lock.
	 */
	public class ActionInfo
	{
		public long dateAdded;
		public ActionStatus status;
		public ProgressingActionDisplayer progress;
		public boolean ressourceLocked = false;
		public Document _doc;

		protected ActionInfo(Document doc, Action action)
		{
			_doc = doc;
			dateAdded = Calendar.getInstance().getTimeInMillis();
			if (action.isVisible()) {
				// Only visible actions get a progress displayer; for others progress stays null.
				progress = new ProgressingActionDisplayer(ComputeDriver.this, action);
			}
		}

		protected void setStatus(ActionStatus status)
		{
			this.status = status;
		}
	}

	private List<ComputeDriverListener> _listeners = Collections.synchronizedList(new ArrayList<ComputeDriverListener>());
	public void addComputeDriverListener(ComputeDriverListener listener)
	{
		if (!_listeners.contains(listener))
		{ _listeners.add(listener); }
	}

	public void removeComputeDriverListener(ComputeDriverListener listener)
	{
		_listeners.remove(listener);
	}

	/** informs listeners of a status change of an action */
	public void fireStatusChanged(Action action, ActionStatus status)
	{
		Loggeur.log(Loggeur.FINE, action.getActionName() + "\t" + status.name());
		// Invisible actions get no ActionInfo update, so their status field keeps its initial
		// null.
		if (!action.isVisible()) { return; }// do not propagade action status if action is not visible
		_lock.lock();
		try {
			ActionInfo info = _actionInfos.get(action);
			if (info == null) { return; }
			info.setStatus(status);
			for (ComputeDriverListener listener : new ArrayList<ComputeDriverListener>(_listeners)) {
				listener.statusChanged(action, info);
			}
			// REMOVED is the last event: listeners see the info one final time, then it is dropped
			// from the map.
			if (status == ActionStatus.REMOVED) { _actionInfos.remove(action); }
		} finally {
			_lock.unlock();
		}
	}

	public void fireFreeze()
	{
		for (ComputeDriverListener listener : new ArrayList<ComputeDriverListener>(_listeners))
		{
			listener.computesFrozen();
		}
	}
	
	public void fireUnFreeze()
	{
		for (ComputeDriverListener listener : new ArrayList<ComputeDriverListener>(_listeners))
		{
			listener.computesUnFrozen();
		}
	}

	@Override
	public void fireProgress(Action action)
	{
		if(! action.isVisible()) { return; }
		_lock.lock();
		try {
			for (ComputeDriverListener listener : new ArrayList<ComputeDriverListener>(_listeners))
			{
				listener.actionProgress(action, _actionInfos.get(action));
			}
		} finally {
			_lock.unlock();
		}
	}

	 //*********************** ComputeDriver Thread Management *******************************/
	/** run the compute threads*/
	@Override
	public void run()
	{
		//Thread for resource managing
		_launcher.start();
	}
	 //*********************** CPU Management *******************************/
	/** set the number of cpu allowed */
	@Override
	public void setNbCPUAllowed(int nbCPUAllowed)
	{
		_lock_cpu.lock();
		_nbCPUAllowed = nbCPUAllowed;
		_lock_cpu.unlock();
		_lock.lock();
		try {
			// Raising the limit wakes both a lockCPU waiter and the launcher's scan, so waiting
			// actions can start without another event.
			_cpuRelease.signal();
			_cpuReleaseOrActionAdded.signal();
		} finally {
			_lock.unlock();
		}
	}

	/** returns the number of cpu allowed to this compute */
	@Override
	public int getNbCPUAllowed()
	{
		_lock_cpu.lock();
		try {
			return _nbCPUAllowed;
		} finally {
			_lock_cpu.unlock();
		}
	}

	/** set the number of cpu actually used by this compute */
	private void setNbCPUUsed(int nbCPUUsed)
	{
		_lock_cpu.lock();
		_nbCPU = nbCPUUsed;
		_lock_cpu.unlock();
	}

	/** get the number of cpu actually used by running actions */
	@Override
	public int getNbCPUUsed()
	{
		_lock_cpu.lock();
		try {
			return _nbCPU;
		} finally {
			_lock_cpu.unlock();
		}
	}

	/** nb actions currently running or waiting. */
	@Override
	public int getNbRunningActions()
	{
		_lock.lock();
		try {
			return _running.size() + _waiting.size(); 
		} finally {
			_lock.unlock();
		}
	}

	/** Number of actions on a doc currently running or waiting.  */
	@Override
	public int getNbRunningActions(Document doc)
	{
		_lock.lock();
		try {
			int count = 0;
			for (Action action : _waiting) {
				ActionInfo info =  _actionInfos.get(action);
				// Documents are compared by identity, not equals.
				if(info._doc == doc) count++;
			}
			for (Action action : _running) {
				ActionInfo info =  _actionInfos.get(action);
				if(info._doc == doc) count++;
			}
			return count; 
		} finally {
			_lock.unlock();
		}
	}
 
	/** Actions status - returns the number of actions that failed */
	@Override
	public int getNbErrorsActions()
	{
		_lock.lock();
		try {
			int count = 0;
			for(Action action : _finished)
			{
				ActionInfo info = _actionInfos.get(action);
				// Info may already be gone once a REMOVED event dropped it, hence the null check.
				if(info != null && info.status == ActionStatus.FAILED)
				{
					count++;
				}
			}
			return count;
		} finally {
			_lock.unlock();
		}
	}

	/*********************** Action management *******************************/
	/**
	 * add an action belonging to doc to the waiting list
	 */
	@Override
	public void addAction(Document doc, Action action)
	{
		if(action == null) { return; }
		_lock.lock();
		try {
			_actions.add(action);
			_actionInfos.put(action, new ActionInfo(doc, action));
			fireStatusChanged(action, ActionStatus.ADDED);
			_waiting.add(action);
			// Both signals are needed: getNext may be blocked on an empty list or on the
			// cpu/condition wait.
			_notEmpty.signal();
			_cpuReleaseOrActionAdded.signal();
			
			// The checker timer is created once, on the first conditional action, and polls every
			// 200 ms from then on.
			if (action instanceof ActionWithConditionToStart && _timerCondChecker == null) {
				_timerCondChecker = new Timer("CondToStart checker");
				_timerCondChecker.schedule(_condCheckerThread, 200, 200);
			}
		} finally {
			_lock.unlock();
		}
	}
	
	private Timer _timerCondChecker = null;
	private TimerTask _condCheckerThread = new TimerTask() {		
		@Override
		public void run()
		{
			_lock.lock();
			try {
				// Wakes the launcher as soon as one waiting condition turns true; the launcher
				// rechecks all of them itself.
				for (Action action : _waiting) {
					if (action instanceof ActionWithConditionToStart) {
						if (((ActionWithConditionToStart) action).conditionToStart()) {
							_cpuReleaseOrActionAdded.signal();
							break;
						}
					}
				}
			} finally {
				_lock.unlock();
			}
		}
	};
	
	@Override
	public void stopAction(final ActionStoppable action)
	{
		// requestStop runs on its own thread so a slow stop never blocks the caller, which may
		// hold _lock.
		new Thread(new Runnable() { // do not block.
			@Override
			public void run()
			{
				if(! action.isFinished())
				{
					action.requestStop();
				}
			}
		}).start();
	}

	/** stop actions belonging to doc
	 * @param doc
	 * @param timeout maximum time to wait for actions to stop, in ms
	 * @return true if all actions stopped, false elsewhere
	 */
	@Override
	public boolean stopActions(Document doc, long timeout)
	{
		List<Action> stopping = new ArrayList<Action>();
		_lock.lock();
		// Unfreezing first lets suspended actions be resumed by the launcher so they can reach
		// their stop point.
		if(isFrozen())
		{
			unfreeze();
		}
		try {
			List<Action> waiting = new ArrayList<Action>();
			// Iterates a copy because removeAction modifies _waiting.
			waiting.addAll(_waiting);
			for (Action action : waiting)
			{
				ActionInfo infos = getInfo(action);
				if(infos._doc != doc) { continue; }
				// A launched action in _waiting was suspended by freeze(); it cannot just be
				// removed and is stopped like a running one.
				if (action.isLaunched()) {
					assert action instanceof ActionStoppable;
					stopAction((ActionStoppable) action);
					stopping.add(action);
				} else
				{
					removeAction(action);
				}
			}
			for (Action action : _running)
			{
				ActionInfo infos = getInfo(action);
				if(infos._doc != doc)
				{
					continue;
				}
				if (action instanceof ActionStoppable)
				{ 
					stopAction((ActionStoppable) action);
				}
				stopping.add(action);
			}
		} finally {
			_lock.unlock();
		}
		List<Action> tmp = new ArrayList<Action>();
		tmp.addAll(stopping);
		long time = 0;
		try {
			// Polls every 200 ms; a negative timeout waits with no limit. Example: timeout 1000
			// gives at most 5 checks.
			while(! tmp.isEmpty() && (timeout < 0 || time < timeout))
			{
				Thread.sleep(200);
				time += 200;
				for (Action a : stopping) {
					if (_finished.contains(a)) {tmp.remove(a);}
				}
			}
		} catch (InterruptedException e) {}
		if(! tmp.isEmpty())
		{
			return false;
		}
		// Finished actions of the doc are only cleared when every stop completed; on false they
		// stay listed.
		removeFinished(doc);
		return true;
	}

	//used to prevent sending several time the request to suspend
	private List<ActionPausable> _suspendEvents =
			Collections.synchronizedList(new ArrayList<ActionPausable>());

	/** suspend an action */
	@Override
	public void suspendAction(final ActionPausable action)
	{
		new Thread(new Runnable() { // do not block.
			@Override
			public void run()
			{
				// Repeated suspend calls for the same action are ignored until a resume clears the
				// mark.
				if(_suspendEvents.contains(action)) { return; }
				_suspendEvents.add(action);
				if (action.isSuspendable()
						&& !action.isSuspended()
						&& !action.isFinished()) {
					action.requestSuspend();
					fireStatusChanged(action, ActionStatus.SUSPENDED);
				}
			}
		}).start();
	}

	//used to prevent sending several time the request to resume
	private List<ActionPausable> _resumeEvents =
			Collections.synchronizedList(new ArrayList<ActionPausable>());

	/** resume an action */
	@Override
	public void resumeAction(final ActionPausable action)
	{
		new Thread(new Runnable() { // do not block.
			@Override
			public void run()
			{
				// Resume is only sent for an action that was marked suspended and has no resume
				// already in progress.
				if(_resumeEvents.contains(action) || ! _suspendEvents.contains(action))
				{
					return;
				}
				_resumeEvents.add(action);
				if (action.isSuspended() && ! action.isFinished()) {
					action.requestResume();
					_suspendEvents.remove(action);
					fireStatusChanged(action, ActionStatus.RESUMED);
				}
				_resumeEvents.remove(action);
			}
		}).start();
	}

	/** remove an action from the waiting list or the terminated list */
	@Override
	public boolean removeAction(Action action)
	{
		_lock.lock();
		try {
			// An action that is launched and not finished is running and cannot be removed; false
			// is returned.
			if(	! action.isFinished()
				&& action.isLaunched())
			{
				return false;
			}
			boolean removed = _finished.remove(action);
			removed |= _waiting.remove(action);
			_actions.remove(action);
			fireStatusChanged(action, ActionStatus.REMOVED);
			return removed;
		} finally {
			_lock.unlock();
		}
	}

	/** remove finished actions from this thread
	 */
	@Override
	public void removeFinished()
	{
		_lock.lock();
		try {
			// _finished is a synchronized list, but iteration is guarded here by _lock, which also
			// covers Player's add.
			for(Action action : _finished)
			{
				_actions.remove(action);
				fireStatusChanged(action, ActionStatus.REMOVED);
			}
			_finished.clear();
		} finally {
			_lock.unlock();
		}
	}
	
	@Override
	public void removeFinished(Document doc)
	{
		_lock.lock();
		try {
			List<Action> removedActions = new ArrayList<Action>();
			for (Action action : _finished)
			{
				ActionInfo info = getInfo(action);
				if (info._doc != doc) { continue; }
				_actions.remove(action);
				fireStatusChanged(action, ActionStatus.REMOVED);
				removedActions.add(action);
			}
			_finished.removeAll(removedActions);
		} finally {
			_lock.unlock();
		}
	}

	//***************** Global management methods of the Class *****************************//
	/** prevent this manager to launch any new task, and suspend the running
	 * suspendable actions, releasing their cpu */
	@Override
	public void freeze()
	{
		_lock.lock();
		try {
			_freeze = true;
			List<ActionPausable> pausables = new ArrayList<ActionPausable>();
			for (Action action : _running) {
				if (action instanceof ActionPausable) {
					ActionPausable pausable = (ActionPausable) action;
					if(pausable.isSuspendable() 
						&& pausable.isLaunched()
						&& ! pausable.isFinished())
					{
						// Inserting at index 0 reverses the order, so after re-inserting at the
						// head of _waiting they come back in their running order.
						pausables.add(0, pausable);
					}
				}
			}
			// Clears duplicate-suspend marks so later resume requests are not blocked by earlier
			// suspends.
			_suspendEvents.clear();
			for (ActionPausable action : pausables) {
				action.requestSuspend();
				_running.remove(action);
				_waiting.add(0, action);
				// Suspended actions give back their cpu, letting other work use it once unfrozen.
				releaseCPU(action);
				fireStatusChanged(action, ActionStatus.SUSPENDED);
			}
			fireFreeze();
		} finally {
			_lock.unlock();
		}
	}

	/** @returns if the compute is currently freezed
	 */
	@Override
	public boolean isFrozen()
	{
		_lock.lock();
		try {
			return _freeze;
		} finally {
			_lock.unlock();
		}
	}

	@Override
	public List<Action> getActions()
	{
		_lock.lock();
		try {
			List<Action> actions = new ArrayList<Action>();
			for(Action action : _actions)
			{
				if(action.isVisible())
				{
					actions.add(action);
				}
			}
			return actions;
		} finally {
			_lock.unlock();
		}
	}

	@Override
	public ActionInfo getInfo(Action action)
	{
		_lock.lock();
		try {
			return _actionInfos.get(action);
		} finally {
			_lock.unlock();
		}
	}

	/** puts original in the same order as new order. elements of original
	 * missing in new order are appended at the end
	 * @param original
	 * @param newOrder
	 */
	private void copyOrder(List<Action> original, List<Action> newOrder)
	{
		// Example: original [a,b,c], newOrder [c,x,a] gives [c,a,b]; x is ignored since it is not
		// in original.
		List<Action> original_cpy = new ArrayList<Action>(original);
		original.clear();
		for(Action action : newOrder)
		{
			if(original_cpy.contains(action))
			{
				original.add(action);
				original_cpy.remove(action);
			}
		}
		for(Action action : original_cpy)
		{
			original.add(action);
		}
	}
	
	@Override
	public void setActions(List<Action> actions)
	{
		_lock.lock();
		try {
			copyOrder(_actions, actions);
			// _running and _finished keep their order; only the launch order of waiting actions
			// changes.
			copyOrder(_waiting, actions);
		} finally {
			_lock.unlock();
		}
	}

	/** allow the compute thread to continue computing tasks
	 * and wake up the compute thread. */
	@Override
	public void unfreeze()
	{
		_lock.lock();
		try {
			_freeze = false;
			_cpuReleaseOrActionAdded.signal();
			_notEmpty.signal();
			_notFreeze.signal();
			fireUnFreeze();
		} finally {
			_lock.unlock();
		}
	}

	/*********************** Private methods *********************************/
	/** @return the number of cpu required to launch this action*/
	static public int getNbCPURequired(Action action)
	{
		int cpu = 1;
		if (action instanceof ActionWithRessource) { 
			cpu = ((ActionWithRessource) action).getNbCPURequired();
		}
		return cpu;
	}

	/**
	 * unlock cpus used by this action
	 * @param action
	 */
	private void releaseCPU(Action action)
	{
		int cpu = getNbCPURequired(action);
		// _lock_cpu is always taken after _lock here, never the reverse, which keeps the two locks
		// deadlock-free.
		_lock.lock();
		try {
			int used = getNbCPUUsed();
			setNbCPUUsed(used - cpu);
			getInfo(action).ressourceLocked = false;
			_cpuRelease.signal();
			_cpuReleaseOrActionAdded.signal();
		} finally {
			_lock.unlock();
		}
	}

	/**
	 * lock sufficient cpus for this action to run
	 * @param action
	 */
	private void lockCPU(Action action)
	{
		int cpu = getNbCPURequired(action);
		_lock.lock();
		try {
			int used;
			while (true) {
				used = getNbCPUUsed();
				int allowed = getNbCPUAllowed();
				// Example: allowed 4, used 3, required 2 gives 5 > 4, so it waits for a release or
				// a higher limit.
				if (used + cpu <= allowed) {
					break;
				}
				try {
					_cpuRelease.await();
				} catch (InterruptedException e) {
				}
			}
			setNbCPUUsed(used + cpu);
			getInfo(action).ressourceLocked = true;
		} finally {
			_lock.unlock();
		}
	}
	/**************** Inner class for the ComputeDriver *****************************/
	class Launcher implements Runnable
	{
		@Override
		public void run()
		{
			while (true) {
				_lock.lock();
				Action action = null;
				try {
					try {
						action = getNext();
					} catch (InterruptedException e) {
					}
					// A null action means the launcher was woken without a startable action; it
					// loops and rechecks.
					if (action == null) {continue;}
					_waiting.remove(action);
					// Removal from _waiting and the Player start both happen under _lock; the
					// launcher then waits until the Player has added it to _running.
					new Thread(new Player(action), "ComputeDriver.Player").start();
					try {
						_waitToRun.await();
					} catch (InterruptedException e) {
					}
				} finally {
					_lock.unlock();
				}
			}
		}
		private Action getNext() throws InterruptedException {
			_lock.lock();
			try {
				// waiting for actions
				while(_waiting.isEmpty())
				{
					_notEmpty.await();
				}
				// test if computing is freezed
				while(_freeze)
				{
					_notFreeze.await();
				} 
				// browsing action list to launch actions when cpu is available
				Iterator<Action> it = _waiting.iterator();
				while(it.hasNext()) 
				{
					Action action = it.next();
					int cpu = getNbCPURequired(action);
					int used = getNbCPUUsed();
					// Actions that don't fit are skipped, so a smaller later action can start
					// before a large earlier one.
					if(used + cpu <= getNbCPUAllowed() &&
							(!(action instanceof ActionWithConditionToStart) ||
									  ( (ActionWithConditionToStart) action).conditionToStart()))
					{
						// The check above guarantees lockCPU here will not block.
						lockCPU(action);
						return action;
					}
				} 
				// here we go to waiting state
				_cpuReleaseOrActionAdded.await();
			} finally {
				_lock.unlock();
			}
			return null;
		}
	}

	class Player implements Runnable
	{
		private Action _action;
		private boolean _pausable;

		Player(Action action)
		{
			_action = action;
			_pausable = false;
			if (_action instanceof ActionPausable) { _pausable = true; }
		}

		@Override
		public void run()
		{
			_lock.lock();
			try {
				_running.add(_action);
			} finally {
				_lock.unlock();
			}
			// A suspended action already has a thread blocked in launchAction; this Player only
			// resumes it and leaves.
			if (_pausable && ((ActionPausable) _action).isSuspended()) {
				
				fireStatusChanged(_action, ActionStatus.RESUMED);
				((ActionPausable) _action).requestResume();
				// the thread which first launched the action keeps watching it
				_lock.lock();
				try {
					_waitToRun.signal();
				} finally {
					_lock.unlock();
				}
				return;
			} else {
				fireStatusChanged(_action, ActionStatus.STARTED);
				_lock.lock();
				try {
					_waitToRun.signal();
				} finally {
					_lock.unlock();
				}
				// The signal comes before launchAction, which blocks, so the launcher is not held
				// for the action's whole run.
				_action.launchAction();// Launching blocking method!!
			}
			// Suspended-then-resumed actions return above, so only the launching Player reaches
			// completion handling.
			while (! _action.isFinished()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			_lock.lock();
			try {
				_running.remove(_action);
				_waiting.remove(_action);
				// A freeze may already have released the cpu; the flag avoids releasing it twice.
				if(getInfo(_action).ressourceLocked) { releaseCPU(_action); }
				_finished.add(_action);
			} finally {
				_lock.unlock();
			}
			// Stop wins over result: a stopped action is reported STOPPED even if its result is
			// OK.
			if (_action instanceof ActionStoppable && ((ActionStoppable)_action).isStopped()) {
				fireStatusChanged(_action, ActionStatus.STOPPED);
			} else if(_action.isResultOK()
					&& ! withError(_action)) {
				fireStatusChanged(_action, ActionStatus.FINISHED);
			} else {
                fireStatusChanged(_action, ActionStatus.FAILED);
            }
		}
	}
	/** test if the process has an error file (stderr) */
	private boolean withError(Action action)
	{
		if (!(action instanceof ResultDisplayableAction)) { return false; }
		ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
		if (displayer == null) { return false; }
		Document doc = displayer.getDocument();
		CaseAnalysis ca = displayer.getCA();
		// A non-empty StdErr file marks the action FAILED even when its result is OK.
		return doc != null
				&& ca.existFile("StdErr")
				&& FileUtility.existAndNotEmpty(ca.getFile("StdErr"));
	}
}
