/*
 * Stop signal for a computation; without a cause, a new InterruptedException is used.
 */
package Computation;

public class ComputationStopException extends ComputationException {

	public ComputationStopException() {
		this(new InterruptedException());
	}

	public ComputationStopException(Throwable cause) {
		super(cause);
	}

}
