/*
 * Exposes one string resource bundle to ResPlugin's shared lookup through a single instance, so
 * the static getString and msgFormat calls all resolve keys against that bundle.
 */
package Plugins.SRSRequirements.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResPluginSRS extends ResPlugin {
	public static final String RESOURCES = "Plugins.SRSRequirements.SRSPluginStringResources";

	/**
	 * Created at class load, so the static helpers below never see null.
	 */
	private static ResPluginSRS __instance = new ResPluginSRS();

	@Override
	protected List<String> getResourceBundles() {
		List<String> ress = new ArrayList<>();
		
		ress.add(RESOURCES);

		return ress;
	}

	public final static ResPlugin getInstance() {
		return __instance;
	}

	public static String getString(String key) {
		return __instance.getStringRes(key);
	}
    
	public static String msgFormat(String idPattern, Object... arguments) {
		return __instance.msgFormatRes(idPattern, arguments);
	}

	public static final String DLG_RISK_SRS_PLUGIN_NAME = "DLG_RISK_SRS_PLUGIN_NAME";
	public static final String DLG_RISK_SRS_NO_CA_VALID = "DLG_RISK_SRS_NO_CA_VALID";
}
