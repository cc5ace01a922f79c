/*
 * Computation failure that carries messages or a cause, and optionally the case analysis it came
 * from.
 */
package Computation;

import Computation.Case.CaseAnalysis;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

public class ComputationException extends GrifException {

	/**
	 * Null unless the first constructor was used.
	 */
	private CaseAnalysis _caSource;

	public ComputationException(CaseAnalysis caSource, GRIFMessages msgs) {
		super(msgs);
		_caSource = caSource;
	}

	public ComputationException(GRIFMessages msgs) {
		super(msgs);
	}

	public ComputationException(Throwable cause) {
		super(cause);
	}

	public CaseAnalysis getCASource() {
		return _caSource;
	}
}
