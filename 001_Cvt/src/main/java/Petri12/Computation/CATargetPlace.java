package Petri12.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * This Target represent a place in a PN.
 */
public class CATargetPlace extends CATargetLogical {

	public CATargetPlace(Logical log, String engineID) {
		super(log, engineID);
	}

	/**
	 * Return the engine id for a place: its ID, by which Moca knows the place ("#ID").
	 */
	public void updateEngineID() {
		// Taken from the "ID" property as text; a null ID would throw here.
		_engineID = _logical.getProperty("ID").toString();
	}

	public CATarget clone() {
		return new CATargetPlace(_logical, _engineID);
	}

	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		// Targets of this class match only on the same logical object; targets of other classes
		// match on engine ID.
		if (getClass().equals(obj.getClass()))
			return ((CATargetPlace) obj)._logical == _logical;
		else
			return ((CATarget) obj).getEngineID().equals(getEngineID());
	}
}
