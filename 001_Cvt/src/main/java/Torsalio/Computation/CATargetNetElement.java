/*
 * Computation target for a link or node that asks either for its NF variable or for its exported
 * state, as set by TargetType. updateEngineID takes the engine identifier from the logical for
 * that type and then applies the no-CCF suffix rule. The user-facing name gets a ": NF" tag for NF
 * targets.
 */
package Torsalio.Computation;

import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

import Torsalio.Doc.RLogLink;
import Torsalio.Doc.RLogNode;

public class CATargetNetElement extends BDDNodeWithDescTarget {

	public	  enum TargetType {NF, STATE}

	private   TargetType _type;			// requested

	public CATargetNetElement(Logical log, String engineID, TargetType type) {
		super(log, engineID);
		_type		  = type;
	}

	@Override public void updateEngineID() {
		switch(_type) {
			// For NF, any logical that is not an RLogLink is cast to RLogNode.
			case NF		: if (_logical instanceof RLogLink)
							  _engineID = ((RLogLink) _logical).getNFVariableName();
						  else
							  _engineID = ((RLogNode) _logical).getNFVariableName();
						  break;
			case STATE	: _engineID = _logical.getExport(); break;
			default		:
		}
		_engineID = updateEngineIDNoCFFSuffix (_engineID);
	}

	@Override protected String getUserName(String prefix) {
		if (_type==TargetType.STATE)
			return super.getUserName(prefix);
		else {
			StringBuilder sb = new StringBuilder();
			sb.append(super.getUserName(prefix)).append(": NF");
			return sb.toString();
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Same-class targets are equal when logical, no-CCF flag and type all match, while objects
		// of another class are cast to CATarget and compared by engine ID.
		if (obj==null)
			return false;
		else if(obj==this)
			return true;

		else if (getClass().equals(obj.getClass())) {	// same class: compare fields
			CATargetNetElement tgt = (CATargetNetElement) obj;
			return    (tgt._logical	==_logical)
				 &&	  (tgt._noCCFPart ==_noCCFPart)
				 && (tgt._type		 ==_type);
		}
		else // comparison with another CATarget
			return ((CATarget) obj).getEngineID().equals(getEngineID());
	}

	@Override public CATarget clone() { return new CATargetNetElement(_logical, _engineID, _type); }
}
