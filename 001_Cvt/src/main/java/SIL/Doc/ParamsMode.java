/*
 * Enumerates the two ways parameters can be shown, developed or factorised, each looking up its
 * display text through ResCvt on every call.
 */
package SIL.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

public enum ParamsMode implements EnumWithDesc {
	DEVELOPED("DLG_SIF_DEVELOPPED"), FACTORISED("DLG_SIF_FACTORISED");

	private String _desc;

	private ParamsMode(String desc) {
		_desc = desc;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_desc);
	}

	@Override
	public String toString() {
		// Gives the localized text, so a list or combo box showing these constants shows the
		// translated label.
		return getDesc();
	}

	@Override
	public EnumWithDesc[] getValues() {
		return ParamsMode.values();
	}

}
