package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Wind.Export.Proto.ResProtoIcon;

/**
 * Former fixed technician types. Files written before technician types became logicals store one
 * of these constants; on load each one is replaced by the WLogTechnicianType of the same
 * description, and new documents get one WLogTechnicianType per constant.
 */
public enum WTechnicianType {
	/**
	 * Each constant's description key and icon are what its replacing WLogTechnicianType gets.
	 */
	TECHNICIAN("TECHNICIAN_TYPE_TECHNICIAN", ResProtoIcon.ICO_TECH),
	ELECTRICIAN("TECHNICIAN_TYPE_ELECTRICIAN", ResProtoIcon.ICO_ELEC),
	SUPERVISOR("TECHNICIAN_TYPE_SUPERVISOR", ResProtoIcon.ICO_SUPERVISOR);

	private final String desc;
	private final ResProtoIcon ico;

	private WTechnicianType(String desc, ResProtoIcon ico) {
		this.desc = desc;
		this.ico = ico;
	}

	public String getDesc() {
		return ResCvt.getString(desc);
	}

	public ResProtoIcon getIco() {
		return ico;
	}
}
