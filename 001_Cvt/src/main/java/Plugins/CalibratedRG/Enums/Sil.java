/*
 * Enum whose constants each carry display text, an integer level and a resource key; getToolTip
 * looks the key up in the plugin resources on every call.
 */
package Plugins.CalibratedRG.Enums;

import Plugins.CalibratedRG.Res.ResCalibratedRGPlugin;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum Sil implements EnumWithDesc, WithToolTip {
	/**
	 * na and a share level 0; the first constructor argument is display text that getDesc and
	 * toString return as is, and SIL4's tooltip key is CRG_SIL_NR.
	 */
	na("-",0,"CRG_SIL_NA"),
	a("a",0,"CRG_SIL_A"),
	SIL1("1",1,"CRG_SIL_1"),
	SIL2("2",2,"CRG_SIL_2"),
	SIL3("3",3,"CRG_SIL_3"),
	SIL4("4",4,"CRG_SIL_NR"),
	b("b",5,"CRG_SIL_B");
	
	private String _toolTipKey;
	private String _descKey;
	private int _lvl;
	
	Sil( String descKey, int lvl, String toolTipKey) {
		_descKey = descKey;
		_lvl = lvl;
		_toolTipKey = toolTipKey;
	}

	@Override
	public String getDesc() {
		return _descKey;
	}
	
	public int getLvl() {
		return _lvl;
	}
	
	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
	
	public String toString() {
		return getDesc();
	}

	@Override
	public String getToolTip() {
		return ResCalibratedRGPlugin.getString(_toolTipKey);
	}
}
