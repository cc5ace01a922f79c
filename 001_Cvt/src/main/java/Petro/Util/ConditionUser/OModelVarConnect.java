/*
 * Variable read through a connection to a destination node; getExpression in LineModelData writes
 * that node's export between the data source and this code.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

public class OModelVarConnect extends OModelVar {

	private Logical _dest;

	// //////////////////////////////////////////////////////////////////////

	public OModelVarConnect() {
		super();
	}

	public OModelVarConnect(String var, int flowIdx, LogNode dest) {
		super(var, flowIdx);
		_dest = dest;
	}

	// //////////////////////////////////////////////////////////////////////

	public void setDestComponent(LogNode dest) {
		_dest = dest;
	}

	public Logical getDestComponent() {
		return _dest;
	}

}
