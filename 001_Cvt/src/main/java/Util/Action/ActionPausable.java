package Util.Action;

public interface ActionPausable extends Action {

	/*
	 * getter authorizing to know if the action can be suspended
	 */
	public boolean isSuspendable();

	
	/*
	 * setter authorizing to suspend the action
	 */
	public void requestSuspend();
	

	/*
	 * setter authorizing to resume the action
	 */
	public void requestResume();

	
	/*
	 * getter authorizing to know if the action has been suspended
	 */
	public boolean isSuspended();
}
