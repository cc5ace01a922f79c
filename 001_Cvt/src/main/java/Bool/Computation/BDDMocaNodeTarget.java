/*
 * Defines a case-analysis target bound to a logical, in one of two kinds: unreliability or
 * unavailability. Its engine ID and its displayed name are both built as a kind prefix followed by
 * the logical's export. Two instances of this class are equal when they share the same logical
 * object and the same kind; against any other target, only the engine IDs are compared.
 */
package Bool.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

public class BDDMocaNodeTarget extends CATargetLogical {
	private TargetType _type;

	public static enum TargetType {
		UNRELIAB(), UNAVAIL();
	};

	public BDDMocaNodeTarget(Logical log, String engineID, TargetType type) {
		super(log, engineID);
		_type = type;
	}

	@Override
	public void updateEngineID() {
		// For example, UNAVAIL over a logical whose export is "TOP" gives "UnAvail.TOP".
		switch (_type) {
		case UNRELIAB:
			_engineID = "UnReliab." + _logical.getExport();
			break;
		case UNAVAIL:
			_engineID = "UnAvail." + _logical.getExport();
			break;
		}
	}

	@Override
	public String getTargetName() {
		return getUserName();
	}

	private String getUserName() {
		StringBuffer sb = new StringBuffer();
		// Builds the same string as updateEngineID but from the current export each time, so the
		// name follows the logical even before updateEngineID is called again.
		if (_type == TargetType.UNRELIAB)
			sb.append("UnReliab.");
		else
			sb.append("UnAvail.");
		sb.append(_logical.getExport().toString());
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (this.getClass().equals(obj.getClass())) {
			// The logical is compared by reference, so targets over distinct but equal logical
			// objects are not equal.
			return ((BDDMocaNodeTarget) obj)._logical == this._logical && ((BDDMocaNodeTarget) obj)._type == this._type;
		} else {
			// on compare entre un clone et autre chose : on compare les engine IDs.
			return ((CATarget) obj).getEngineID().equals(this.getEngineID());
		}
	}

	@Override
	public CATarget clone() {
		// The clone shares the logical object and copies the current engine ID and kind.
		return new BDDMocaNodeTarget(_logical, _engineID, _type);
	}

}
