/*
 * Supplies localized strings for the INS600 plugin through one shared instance. That instance
 * searches its own bundle plus two shared bundles, and the static getString and msgFormat helpers
 * delegate to it.
 */
package Plugins.INS600.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResINS600Plugin extends ResPlugin {

	public static final String RESOURCES = "Plugins.INS600.INS600PluginStringResources";
	
	/**
	 * Created when the class loads, so the static helpers need no setup call first.
	 */
	private static ResINS600Plugin __instance = new ResINS600Plugin();
	
	public static final String INS600_PLUGIN_NAME = "INS600_PLUGIN_NAME";
	
	
	@Override
	protected List<String> getResourceBundles() {
		List<String> ress = new ArrayList<>();
		ress.add(RESOURCES);
		ress.add("Plugins.DBSilComponents.DBPluginStringResources");
		ress.add("SIL.SILStringResources");
		return ress;
	}
	
	public static final ResPlugin getInstance() {
		return __instance;
	}

	public static String getString(String key) {
		return __instance.getStringRes( key);
	}
	public static String msgFormat(String idPattern, Object... arguments) {
		return __instance.msgFormatRes( idPattern, arguments);
	}
}
