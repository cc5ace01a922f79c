/*
 * The two behaviours a state node can have. Each constant holds resource keys for its label and
 * tooltip, which are looked up in ResAralia on every call.
 */
package Risk.Doc;

import Bool.Res.ResAralia;

import Util.EnumWithDesc;

public enum StateBehavior implements EnumWithDesc {
	DEFAULT("DLG_BEHAVIOR_DEFAULT", "DLG_BEHAVIOR_DEFAULT_STATE_NODE_TOOLTIP"),
	FORCED("DLG_BEHAVIOR_FORCED_TO_LAW", "DLG_BEHAVIOR_FORCED_TO_LAW_TOOLTIP");
	
	private String _ress;
	private String _tooltip;
	
	private StateBehavior(String ress, String tooltip) {
		this._ress = ress;
		this._tooltip = tooltip;
	}
	
	@Override
	public String getDesc() {
		return ResAralia.getString(this._ress);
	}
	public String getToolTip() {
		return ResAralia.getString(this._tooltip);
	}
	
	/**
	 * Returns every constant, so callers can list the available choices.
	 */
	@Override
	public EnumWithDesc[] getValues() {
		return StateBehavior.values();
	}
	
}
