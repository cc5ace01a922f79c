package Computation;

import Util.Action.Action;

public interface ComputeDriverListener
{
	/**
	 * Called under the driver lock; a listener must not block waiting on another driver thread.
	 */
	public void statusChanged(Action action, ComputeDriver.ActionInfo infos);
	public void computesFrozen();
	public void computesUnFrozen();
	/**
	 * Called under the driver lock; infos may be null if the action has been removed.
	 */
	public void actionProgress(Action action, ComputeDriver.ActionInfo infos);
}
