/*
 * Bundles the stop, pause, resource and progress contracts into one action type.
 */
package Util.Action;

public interface ActionControlable extends Action, ActionStoppable, ActionPausable, ActionWithRessource, ActionWithProgress {

}
