/*
 * Bloc variable with no flow index that describes itself by its own name instead of
 * OModelVarBloc's resource lookups.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

public class OModelVarBlocGenericVar extends OModelVarBloc {

	// //////////////////////////////////////////////////////////////////////

	public OModelVarBlocGenericVar(String var) {
		super(var, -1);
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public String getDesc(Logical log) {
		return getVar();
	}

}
