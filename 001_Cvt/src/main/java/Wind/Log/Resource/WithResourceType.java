/*
 * Lists the two resource types; each constant holds a resource key that getDesc resolves through
 * ResCvt on each call.
 */
package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum WithResourceType implements EnumWithDesc, WithToolTip{
	TECHNICIANSANDSPARES("TechniciansAndSpares"),
	VENDORS("Vendors");
	
	
	private final String desc;
	
	private WithResourceType(String desc){
		this.desc = desc;
	}
	
	@Override
	public String getDesc() {
		return ResCvt.getString(desc);
	}
	@Override
	public EnumWithDesc[] getValues() {
		return new EnumWithDesc[]{};
	}
	@Override
	public String getToolTip() {
		// The tooltip is the same localized text as the description.
		return getDesc();
	}

}
