package Util.Action;

public interface ActionStoppable extends Action {

	/*
	 * setter authorizing to stop the action
	 */
	public void requestStop();
	

	/*
	 * getter authorizing to know if the action has been stopped
	 */
	public boolean isStopped();
}
