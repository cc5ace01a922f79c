package Petri.Doc;

/**
 * One entry of the simulation history: a step that the simulator can play forward again or undo
 * as a whole.
 */
public abstract class PSimTrans {

	/** Name shown in the history and in the traces. */
	public abstract String getExport();

	/** Number of simulator firings that this entry stands for, undone together by goBackward. */
	public abstract int getNbSteps();

	/** An entry fired automatically (instantaneous transition), not asked for by the user. */
	public boolean isInstantaneous() {
		// By default an entry is a user entry and opens a new step of the history.
		return false;
	}

	@Override
	public String toString() {
		return getExport();
	}
}
