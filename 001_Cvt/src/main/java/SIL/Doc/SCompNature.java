/*
 * Lists the three component natures, instrument, operator and procedure, each with a label and a
 * tooltip looked up from ResCvt.
 */
package SIL.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum SCompNature implements EnumWithDesc, WithToolTip {
	INSTRUM("DLG_SIFCOMP_NATURE_INSTRUM", "DLG_SIFCOMP_NATURE_INSTRUM_DESC"), OPERATOR(
			"DLG_SIFCOMP_NATURE_OPERATOR", "DLG_SIFCOMP_NATURE_OPERATOR_DESC"), PROCEDURE(
					"DLG_SIFCOMP_NATURE_PROCEDURE", "DLG_SIFCOMP_NATURE_PROCEDURE_DESC");

	private String _desc;
	private String _tooltip;

	/**
	 * Both arguments are resource keys, not text; the lookup happens each time getDesc or
	 * getToolTip is called.
	 */
	private SCompNature(String name, String tooltip) {
		_desc = name;
		_tooltip = tooltip;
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
		return SCompNature.values();
	}

	/**
	 * Gives the longer description that Swing shows on hover.
	 */
	@Override
	public String getToolTip() {
		return ResCvt.getString(_tooltip);
	}

}
