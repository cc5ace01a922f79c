/*
 * Declares an action that reports how many CPUs it needs.
 */
package Util.Action;

public interface ActionWithRessource extends Action
{
	public int getNbCPURequired();
}
