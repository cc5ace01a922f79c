/*
 * Variable that carries two pairs of logicals, delta1 with aval1 and delta2 with aval2, beside the
 * name and flow index of OModelVar. They are set by the constructor or setters and only stored
 * here. It keeps the base getDesc, and getExpression in LineModelData writes nothing for it.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

public class OModelVarDelta extends OModelVar {

	// //////////////////////////////////////////////////////////////////////

	private Logical _delta1;
	private Logical _aval1;
	private Logical _delta2;
	private Logical _aval2;

	public OModelVarDelta() {
		super();
	}

	public OModelVarDelta(String var, int flowIdx, Logical delta1, Logical aval1, Logical delta2, Logical aval2) {
		super(var, flowIdx);
		_delta1 = delta1;
		_aval1 = aval1;
		_delta2 = delta2;
		_aval2 = aval2;
	}

	// //////////////////////////////////////////////////////////////////////

	public void setDelta1(Logical delta1) {
		_delta1 = delta1;
	}

	public Logical getDelta1() {
		return _delta1;
	}

	public void setDelta2(Logical delta2) {
		_delta2 = delta2;
	}

	public Logical getDelta2() {
		return _delta2;
	}

	public void setAvalDelta1(Logical aval1) {
		_aval1 = aval1;
	}

	public Logical getAvalDelta1() {
		return _aval1;
	}

	public void setAvalDelta2(Logical aval2) {
		_aval2 = aval2;
	}

	public Logical getAvalDelta2() {
		return _aval2;
	}

}
