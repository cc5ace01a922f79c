/*
 * Callback that receives the Action whose progress is being reported.
 */
package Util.Action;

public interface ProgressDisplayerEventHandler {
    public void fireProgress( Action action);
}
