/*
 * Declares an action that carries a start condition, readable and settable.
 */
package Util.Action;

public interface ActionWithConditionToStart extends Action
{
	public boolean conditionToStart();
	
	public void setCondToStart(boolean condToStart);
}
