/*
 * Variable read on the line's own component, written as 'log§var'. getDesc maps the component
 * variables Ak, Pk and state to resource texts and passes any other name to the flow-based
 * description in OModelVar.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithAttributs;
import Petro.Res.ResPetro;

public class OModelVarBloc extends OModelVar {

	// //////////////////////////////////////////////////////////////////////

	public OModelVarBloc() {
		super();
	}

	public OModelVarBloc(String var) {
		super(var, -1);
	}

	public OModelVarBloc(String var, int flowIdx) {
		super(var, flowIdx);
	}

	// //////////////////////////////////////////////////////////////////////

	@Override
	public String getDesc(Logical log) {
		if (getVar().equals(OComponentWithAttributs.ComponentVar.Ak.name())) {
		    return ResPetro.getString("DLG_COMPONENT_VAR_CAPACITY");
		}
		if (getVar().equals(OComponentWithAttributs.ComponentVar.Pk.name())) {
		    return ResPetro.getString("DLG_COMPONENT_VAR_CAPACITY_POTENTIAL");
		}
		if (getVar().equals(OComponentWithAttributs.ComponentVar.state.name())) {
		    return ResPetro.getString("COMPONENT_STATE");
		}
		return super.getDesc(log);
	}

}
