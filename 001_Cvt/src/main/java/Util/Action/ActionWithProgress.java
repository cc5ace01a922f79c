/*
 * Declares an action that can be given a progress displayer.
 */
package Util.Action;

public interface ActionWithProgress extends Action
{
	void setProgressDisplayer(ProgressDisplayer displayer);
}
