/*
 * Model prototypes whose constant names act as keys: the proto bundle gives a resource path, and
 * ResCvt gives a description and a tooltip under name plus "_TIP".
 */
package Wind.Export.Proto;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum ResProtoModel implements ResProto, EnumWithDesc, WithToolTip {
	PROTO_COMPONENT, PROTO_CONV_EQUI, PROTO_CONV_PRIO, PROTO_DIV, PROTO_IND_POWERCURVE, PROTO_IND_WAVE, PROTO_IND_WIND, PROTO_SUPERVISOR, PROTO_SPARE, PROTO_TECH, PROTO_VENDOR, PROTO_VESSEL_CTVM, PROTO_VESSEL_CTVO, PROTO_VESSEL_DC, PROTO_VESSEL_SOV, PROTO_HELI;

	public String getResourceKey() {
		return name();
	}

	/**
	 * Public and non-final, so any caller can reassign it, which changes every default option
	 * value computed afterwards.
	 */
	public static String DEFAULT_OPTION_PATH_PREFIXE = "Document://";

	public String getResource() {
		return ResProtoBundle.getBundle().getString(getResourceKey());
	}

	public String getOptionKey() {
		return name();
	}

	public String getDescKey() {
		return name();
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(getDescKey());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	public String getTipKey() {
		return name() + "_TIP";
	}

	@Override
	public String getToolTip() {
		// nom de ressource standard
		return ResCvt.getString(getTipKey());
	}

	public String getDefaultOptionValue() {
		String defaultPath = getResource();
		String filename = defaultPath.substring(defaultPath.lastIndexOf('/') + 1);
		return DEFAULT_OPTION_PATH_PREFIXE + filename;
	}
}
