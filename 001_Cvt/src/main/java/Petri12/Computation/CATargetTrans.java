package Petri12.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

/**
 * This Target represent of transition in a PN.
 * 
 */
public class CATargetTrans extends CATargetLogical {

	public CATargetTrans(Logical log, String engineID) {
		super(log,  engineID);
	}

	/**
	 * Return the engine id for a transition: 
	 * the index of the transition in the logical manager.
	 */
	public void updateEngineID(){
		// The engine id is the transition's index in category 4 of the logical manager, so it
		// changes whenever transitions are reordered.
		_engineID = String.valueOf(_logical.getDoc().getLogicalManager().indice(DataTypes.TRANSS, _logical));
	}

	public CATarget clone() {
      return new CATargetTrans(_logical,  _engineID);
	}

	public boolean equals(Object obj) {
		if( obj == null) return false;
		if(obj == this) return true;
		// Two CATargetTrans are equal only if they hold the same logical instance; otherwise the
		// objects are compared by engine id.
		if(getClass().equals(obj.getClass()))
		return ((CATargetTrans)obj)._logical == _logical;
		else
			return ((CATarget)obj).getEngineID().equals(getEngineID());
	}

}
