/*
 * Variable standing for a cost entry: its code is the entry's name with no flow index, and its
 * description is the entry's own getDesc.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Util.EnumWithDesc;

public class OModelVarCost extends OModelVar {

	// //////////////////////////////////////////////////////////////////////

	private EnumWithDesc cost;

	// //////////////////////////////////////////////////////////////////////

	public OModelVarCost() {
		super();
	}

	public OModelVarCost(EnumWithDesc cost) {
		super(cost.name(), -1);
		this.cost = cost;
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public String getDesc(Logical o) {
		return cost.getDesc();
	}

}
