/*
 * Three orientation choices, each holding a resource key that getDesc and toString turn into
 * display text through ResCvt.
 */
package Cvt.Courbe;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum CourbeOrientation implements EnumWithDesc {
	ZERO("DLG_COURBE_STYLE_ABS_ORIENTATION_0"), 
	HALF("DLG_COURBE_STYLE_ABS_ORIENTATION_45"), 
	VERTICAL("DLG_COURBE_STYLE_ABS_ORIENTATION_90");

	/**
	 * Resource key, not the text; it is looked up on each getDesc call.
	 */
	protected String _desc;

	CourbeOrientation(String desc) {
		_desc = desc;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_desc);
	}

	@Override
	public String toString() {
		return getDesc();
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
