package Util.Action;

/*
 * Interface des classes de type "action"
 */

public interface Action {
	
	/**
	 * May return before the work is done; callers poll isFinished().
	 */
	public void launchAction();

	/*
	 * getter authorizing to know if the action has been started
	 */
	public boolean isLaunched();
	

	/*
	 * getter authorizing to know if the action is terminated
	 */
	public boolean isFinished();

	public boolean isResultOK();

	/*
	 * getter autorisant a recuperer un nom lisible de l'action
	 */
	public String getActionName();

	/*
	 * getter autorisant a savoir si l'action est visible dans l'IHM progression 
	 */
	public boolean isVisible();
		
}
