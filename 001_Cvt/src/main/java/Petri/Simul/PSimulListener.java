package Petri.Simul;

import Petri.Doc.PSimulator;

/** Donne des informations sur un thread de simulation */
public interface PSimulListener
{
	/**
	 * Called on each simulator event; implementations receive the simulator that changed.
	 */
	public void simulChange(PSimulator src);
	public void simulForward(PSimulator src);
	public void simulBackward(PSimulator src,boolean atInitialState);
	public void simulStopped(PSimulator src);
}
