/*
 * Lists the three request modes, low demand PFD, high demand PFH and continuous PFH, with labels
 * read from ResSIL.
 */
package SIL.Doc;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

public enum RequestModeType implements EnumWithDesc {
	/**
	 * toString is not overridden, so printing a constant gives its name, not the localized label.
	 */
	PFD_LOW("DLG_SIF_REQUEST_MODE_PFD_LOW"), PFH_HIGH("DLG_SIF_REQUEST_MODE_PFH_HIGH"), PFH_CONT(
			"DLG_SIF_REQUEST_MODE_PFH_CONT");

	private String _ress;

	private RequestModeType(String ress) {
		_ress = ress;
	}

	@Override
	public String getDesc() {
		return ResSIL.getString(_ress);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

}
