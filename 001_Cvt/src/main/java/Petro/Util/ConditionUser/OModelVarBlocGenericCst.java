/*
 * Bloc variable with no flow index whose description is just its name, skipping the lookups of
 * OModelVarBloc.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

public class OModelVarBlocGenericCst extends OModelVarBloc {

	// //////////////////////////////////////////////////////////////////////

	public OModelVarBlocGenericCst(String var) {
		super(var, -1);
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public String getDesc(Logical log) {
		return getVar();
	}

}
