/*
 * Bloc variable whose description comes from the resource key given at construction rather than
 * from its name; the flow index is always -1, so its code is the bare name.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Petro.Res.ResPetro;

public class OModelVarBlocRes extends OModelVarBloc {

	// //////////////////////////////////////////////////////////////////////

	private String _descKey;

	// //////////////////////////////////////////////////////////////////////

	public OModelVarBlocRes(String var, String descKey) {
		super(var, -1);
		_descKey = descKey;
	}

	// //////////////////////////////////////////////////////////////////////

	public String getDescKey() {
		return _descKey;
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public String getDesc(Logical log) {
		return ResPetro.getString(_descKey);
	}

}
