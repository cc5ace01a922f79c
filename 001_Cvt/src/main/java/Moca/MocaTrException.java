package Moca;

import Petri.Doc.PSimTransition;

import com.total.moca.MocaException;

/**
 * Exception that acts as a {@link MocaException} with a {@link PSimTransition} transition, *if any*.
 * Allow when it has been a transition error, to recover which one.
 */
public class MocaTrException extends MocaException {

	/**
	 * May be null when the error is not tied to a transition.
	 */
	private PSimTransition _simTr;

	public MocaTrException(PSimTransition simTr, String msg) {
		super(msg);
		_simTr = simTr;
	}

	public PSimTransition getTr() {
		return _simTr;
	}
}
