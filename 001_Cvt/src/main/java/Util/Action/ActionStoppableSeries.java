/*
 * Runs a list of actions one after another on the calling thread, polling each every 100 ms until
 * it finishes before launching the next one, and leaves the loop between steps once a stop is
 * requested. Finished and result state are combined over all actions. Suspend and resume go only
 * to the action now running, which launchAction records. The CPU need is the largest one declared
 * by any resource-aware action, and at least 1.
 */
package Util.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionStoppableSeries implements ActionControlable
{
	private List<Action>	_actions;
	private Action			_currentAction;
	private boolean			_requestStop	= false;
	private String			_actionName;

	public ActionStoppableSeries(String actionName)
	{
		_actions = new ArrayList<Action>();
		_actionName = actionName;
	}

	/**
	 * Null actions are dropped, so the loops below never meet a null entry.
	 */
	public void addAction(Action _procThread)
	{
		if (_procThread != null)
		{
			_actions.add(_procThread);
		}
	}

	@Override
	public String getActionName()
	{
		return _actionName;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public boolean isFinished()
	{
		// True only when every action reports finished; an empty series counts as finished at
		// once.
		for (Action proc : _actions)
		{
			if (!proc.isFinished())
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isResultOK()
	{
		for (Action proc : _actions)
		{
			if (!proc.isResultOK())
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public void requestStop()
	{
		// Sets the flag that launchAction checks after the current step, then forwards the stop to
		// each unfinished action that implements ActionStoppable and is not already stopped; other
		// actions run to their end.
		_requestStop = true;
		for (Action action : _actions)
		{

			if (!action.isFinished())
			{
				if (action instanceof ActionStoppable)
				{
					ActionStoppable actioStoppable = (ActionStoppable) action;
					if (!actioStoppable.isStopped())
					{
						actioStoppable.requestStop();
					}
				}
			}
		}

	}

	@Override
	public boolean isStopped()
	{
		return _requestStop;
	}

	@Override
	public void launchAction()
	{
		// Blocks until the last action finishes or a stop ends the loop; any exception, including
		// an interrupt during the sleep, is printed and not thrown.
		try
		{
			for (Action action : _actions)
			{
				_currentAction = action;
				_currentAction.launchAction();
				while (!action.isFinished())
				{
					Thread.sleep(100);
				}
				// Arret demande
				if (_requestStop)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean isLaunched()
	{
		// An empty series reports itself launched; otherwise the first action's launch state
		// stands for the series.
		if (_actions.size() == 0)
		{
			return true;
		}
		return _actions.get(0).isLaunched();
	}

	@Override
	public boolean isSuspended()
	{
		return (_currentAction != null) && (_currentAction instanceof ActionPausable) && ((ActionPausable) _currentAction).isSuspended();
	}

	@Override
	public boolean isSuspendable()
	{
		return (_currentAction != null) && (_currentAction instanceof ActionPausable) && ((ActionPausable) _currentAction).isSuspendable();
	}

	@Override
	public void requestSuspend()
	{
		if ((_currentAction != null) && !_currentAction.isFinished() && (_currentAction instanceof ActionPausable))
		{
			((ActionPausable) _currentAction).requestSuspend();
		}
	}

	@Override
	public void requestResume()
	{
		if ((_currentAction != null) && !_currentAction.isFinished() && (_currentAction instanceof ActionPausable))
		{
			((ActionPausable) _currentAction).requestResume();
		}
	}

	@Override
	public int getNbCPURequired()
	{
		// Starting at 1 keeps the floor: actions needing 2 and 4 CPUs give 4, and a series with no
		// resource-aware action gives 1.
		int cpu = 1;
		for (Action proc : _actions)
		{
			if (proc instanceof ActionWithRessource)
			{
				cpu = Math.max(cpu, ((ActionWithRessource) proc).getNbCPURequired());
			}
		}
		return cpu;
	}

	@Override
	public void setProgressDisplayer(ProgressDisplayer displayer)
	{
		for (Action proc : _actions)
		{
			if (proc instanceof ActionWithProgress)
			{
				((ActionWithProgress) proc).setProgressDisplayer(displayer);
			}
		}
	}
}
