package Markov.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * Target on a state of a Markov graph; the engine knows a state by its name.
 */
public class MCATarget extends CATargetLogical {

	public MCATarget(Logical log, String engineID) {
		super(log, engineID);
	}

	@Override
	public void updateEngineID() {
		// The engine ID follows the current "Name" property, so renaming the state changes it.
		_engineID = _logical.getProperty("Name").toString();
	}

	@Override
	public CATarget clone() {
		// The copy keeps the current engine ID and shares the same logical.
		return new MCATarget(_logical, _engineID);
	}
}
