/*
 * Holds the string resources for the database SIL components plugin: one instance created when the
 * class loads, the bundle names it reads from, and the message keys that callers pass to its
 * static lookups. getString and msgFormat forward to the inherited lookup methods on that one
 * instance, so callers never create their own.
 */
package Plugins.DBSilComponents.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Resources UI
 */
public class ResDBSilCompsPlugin
extends ResPlugin
{
	/******* static field *******/
	private static ResDBSilCompsPlugin __instance = new ResDBSilCompsPlugin();
	
	/******* Ressources *******/
	// Bundle
	public final static String RESOURCES = "Plugins.DBSilComponents.DBPluginStringResources";

	// Keys
	public final static String DB_ADMIN = "DB_SIL_ADMIN";
	public final static String DB_PLUGIN_NAME = "DB_SIL_PLUGIN_NAME";
	public final static String DB_CHANGE_DATABASE = "DB_SIL_CHANGE_DATABASE";
	public final static String DB_CHOICE_DATABASE = "DB_SIL_CHOICE_DATABASE";
	public final static String DB_CURRENT_PATH_MF = "DB_SIL_CURRENT_PATH_MF";
	public final static String DATABASE = "DB_SIL_DATABASE";
	public final static String TYPE_INSTRU = "DB_SIL_TYPE_INSTRU";
	public final static String MANUFACTURER = "DB_SIL_MANUFACTURER";
	// Errors
	public final static String ERROR_NOT_A_NUMBER = "DB_SIL_ERROR_NOT_A_NUMBER";
	public final static String ERROR_NO_DATABASE_SELECTED = "DB_SIL_ERROR_NO_DATABASE_SELECTED";
	public final static String ERROR_NO_VALUE_SELECTED = "DB_SIL_ERROR_NO_VALUE_SELECTED";
	public final static String WARNING_EXISTING_CST_MF = "DB_SIL_WARNING_EXISTING_CST_MF";
	public final static String ERROR_EXISTING_CST = "DB_SIL_ERROR_EXISTING_CST";
	public final static String ERROR_NO_DATA_WITH_ID_MF = "DB_SIL_ERROR_NO_DATA_WITH_ID_MF";
	public final static String ERROR_NOT_A_NUMBER_MF = "DB_SIL_ERROR_NOT_A_NUMBER_MF";

	/**
	 * Lists the plugin's own bundle ahead of the shared SIL bundle, building a fresh list on each
	 * call.
	 */
	protected List<String> getResourceBundles()
	{
		List<String> ress = new ArrayList<String>();
		ress.add(RESOURCES);
		ress.add("SIL.SILStringResources");
		return ress;
	}

	/**
	 * Returns the base ResPlugin type rather than this subclass, so callers see only the base
	 * resource API.
	 */
	public static final ResPlugin getInstance() { return __instance; }

	public static String getString(String key) { return __instance.getStringRes(key); }
	
	/**
	 * Looks up the pattern under idPattern and fills it with the given arguments through the
	 * inherited formatter.
	 */
	public static String msgFormat(String idPattern, Object... arguments) { return __instance.msgFormatRes(idPattern, arguments); }

}
