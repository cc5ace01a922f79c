package Wind.Log.Vehicule;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Where a helicopter is based: on a substation helideck or at an onshore heliport.
 */
public enum HeliportType implements EnumWithDesc {
	/**
	 * getValues returns every constant, in declaration order.
	 */
	STATION("HELIPORT_STATION"),
	ONSHORE("HELIPORT_ONSHORE");

	private final String desc;

	private HeliportType(String desc) {
		this.desc = desc;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(desc);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
