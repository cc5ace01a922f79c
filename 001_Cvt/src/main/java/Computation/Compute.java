/*
 * Contract for a runner of actions tied to documents. It covers adding, removing, stopping,
 * suspending and resuming actions, a CPU allowance, counts of running and failed actions,
 * per-action info, and a freeze state.
 */
package Computation;

import Cvt.Document;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;

import java.util.List;

public interface Compute {

	void addAction(Document doc, Action action);

	boolean removeAction(Action action);

	void removeFinished();

	void removeFinished(Document doc);

	void stopAction(ActionStoppable action);

	boolean stopActions(Document doc, long securityTimeoutMS);

	void suspendAction(ActionPausable action);

	void resumeAction(ActionPausable action);

	int getNbCPUAllowed();

	void setNbCPUAllowed(int nbCPUAllowed);

	int getNbCPUUsed();

	int getNbRunningActions();

	int getNbRunningActions(Document doc);

	int getNbErrorsActions();

	List<Action> getActions();

	void setActions(List<Action> actions);

	ComputeDriver.ActionInfo getInfo(Action action);

	void freeze();

	boolean isFrozen();

	void unfreeze();
}
