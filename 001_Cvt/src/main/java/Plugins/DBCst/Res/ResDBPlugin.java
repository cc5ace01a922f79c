/*
 * Localisable strings for the DB plugin, read from one resource bundle. One instance, created when
 * the class loads, backs the static shortcuts getString and msgFormat, which delegate to the
 * inherited lookup methods. The public constants are the keys passed to those shortcuts, and each
 * constant's value equals its own name.
 */
package Plugins.DBCst.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

/** Ressources localisables du plugin DB. */
public class ResDBPlugin extends ResPlugin {
	/** Base de fichier ressource. */
	public static final String RESOURCES = "Plugins.DBCst.DBPluginStringResources";
	/**
	 * Created when the class loads, so the static shortcuts work with no setup, and every caller
	 * shares it.
	 */
	private static ResDBPlugin __instance = new ResDBPlugin();

	/**
	 * Keys for the plugin name and its action labels.
	 */
	public static final String DB_PLUGIN_NAME = "DB_PLUGIN_NAME";
	public static final String DB_ACTION_CONFIG = "DB_ACTION_CONFIG";
	public static final String DB_ACTION_COPY = "DB_ACTION_COPY";
	public static final String DB_ACTION_UPDATE = "DB_ACTION_UPDATE";
	public static final String DB_ACTION_LINKDB = "DB_ACTION_LINKDB";
	/**
	 * Keys for choosing a database and one or several data entries.
	 */
	public static final String DB_SELECT_DATABASE = "DB_SELECT_DATABASE";
	public static final String DB_SELECT_DATA = "DB_SELECT_DATA";
	public static final String DB_SELECT_DATAS = "DB_SELECT_DATAS";
	/**
	 * Keys for the connection editing form; each _TOOLTIP key pairs with the label key of the same
	 * stem.
	 */
	public static final String DB_EDIT_TYPE = "DB_EDIT_TYPE";
	public static final String DB_EDIT_TYPE_CSV = "DB_EDIT_TYPE_CSV";
	public static final String DB_EDIT_TYPE_XLS = "DB_EDIT_TYPE_XLS";
	public static final String DB_EDIT_TYPE_OTHER = "DB_EDIT_TYPE_OTHER";
	public static final String DB_EDIT_CSV_URL = "DB_EDIT_CSV_URL";
	public static final String DB_EDIT_CSV_SEP = "DB_EDIT_CSV_SEP";
	public static final String DB_EDIT_XLS_SHEETS = "DB_EDIT_XLS_SHEETS";
	public static final String DB_EDIT_OPTIONS = "DB_EDIT_OPTIONS";
	public static final String DB_EDIT_OPTIONS_TOOLTIP = "DB_EDIT_OPTIONS_TOOLTIP";
	public static final String DB_EDIT_NAME = "DB_EDIT_NAME";
	public static final String DB_EDIT_NAME_TOOLTIP = "DB_EDIT_NAME_TOOLTIP";
	public static final String DB_EDIT_DRIVER = "DB_EDIT_DRIVER";
	public static final String DB_EDIT_DRIVER_TOOLTIP = "DB_EDIT_DRIVER_TOOLTIP";
	public static final String DB_EDIT_URL = "DB_EDIT_URL";
	public static final String DB_EDIT_URL_TOOLTIP = "DB_EDIT_URL_TOOLTIP";
	public static final String DB_EDIT_LOGIN = "DB_EDIT_LOGIN";
	public static final String DB_EDIT_PASS = "DB_EDIT_PASS";
	public static final String DB_EDIT_REQUEST = "DB_EDIT_REQUEST";
	public static final String DB_EDIT_REQUEST_TOOLTIP = "DB_EDIT_REQUEST_TOOLTIP";
	/**
	 * Keys for the connection test button and its two outcomes.
	 */
	public static final String DB_EDIT_TEST = "DB_EDIT_TEST";
	public static final String DB_EDIT_TEST_OK = "DB_EDIT_TEST_OK";
	public static final String DB_EDIT_TEST_KO = "DB_EDIT_TEST_KO";
	public static final String DLG_PLUGINS_UPDATE_GRP_DB = "DLG_PLUGINS_UPDATE_GRP_DB";
	/**
	 * Values must match the bundle's entries exactly, spelling included, or the lookup misses.
	 */
	public static final String DB_BATCH_MUTLIPLE_DATABASE = "DB_BATCH_MUTLIPLE_DATABASE";
	/**
	 * DLG_MSG_BDD_ keys name the messages for connection, initialisation, result, conflict, ID and
	 * definition problems.
	 */
	public static final String DLG_MSG_BDD_CONNECT_ERROR = "DLG_MSG_BDD_CONNECT_ERROR";
	public static final String DLG_MSG_BDD_INIT_ERROR = "DLG_MSG_BDD_INIT_ERROR";
	public static final String DLG_MSG_BDD_RESULT_ERROR = "DLG_MSG_BDD_RESULT_ERROR";
	public static final String DLG_MSG_BDD_NAME_CONFLICT = "DLG_MSG_BDD_NAME_CONFLICT";
	public static final String DLG_MSG_BDD_ID_CONFLICT = "DLG_MSG_BDD_ID_CONFLICT";
	public static final String DLG_MSG_BDD_ID_TYPE_ERROR = "DLG_MSG_BDD_ID_TYPE_ERROR";
	public static final String DLG_MSG_BDD_ID_NOT_FOUND = "DLG_MSG_BDD_ID_NOT_FOUND";
	public static final String DLG_MSG_BDD_INCORRECT_DEF = "DLG_MSG_BDD_INCORRECT_DEF";
	/**
	 * Labels for the six record fields: ID, name, value, description, dimension and unit.
	 */
	public static final String DLG_BDD_ID = "DLG_BDD_ID";
	public static final String DLG_BDD_NAME = "DLG_BDD_NAME";
	public static final String DLG_BDD_VALUE = "DLG_BDD_VALUE";
	public static final String DLG_BDD_DESC = "DLG_BDD_DESC";
	public static final String DLG_BDD_DIM = "DLG_BDD_DIM";
	public static final String DLG_BDD_UNIT = "DLG_BDD_UNIT";
	/**
	 * Keys for table column headers, most with a paired tooltip key.
	 */
	public static final String DB_COL_NAME = "DB_COL_NAME";
	public static final String DB_COL_NAME_TOOLTIP = "DB_COL_NAME_TOOLTIP";
	public static final String DB_COL_URL = "DB_COL_URL";
	public static final String DB_COL_URL_TOOLTIP = "DB_COL_URL_TOOLTIP";
	public static final String DB_COL_LASTUPDATE = "DB_COL_LASTUPDATE";
	public static final String DB_COL_LASTUPDATE_TOOLTIP = "DB_COL_LASTUPDATE_TOOLTIP";
	public static final String DB_COL_ID = "DB_COL_ID";
	public static final String DB_COL_ID_TOOLTIP = "DB_COL_ID_TOOLTIP";
	public static final String DB_COL_LINKDB = "DB_COL_LINKDB";
	/**
	 * Keys for the options naming which source fields hold each record field; the tooltip keys
	 * below follow the same order.
	 */
	public static final String OPTION_BDD_IDFIELD = "OPTION_BDD_IDFIELD";
	public static final String OPTION_BDD_IDTYPE = "OPTION_BDD_IDTYPE";
	public static final String OPTION_BDD_NAMEFIELD = "OPTION_BDD_NAMEFIELD";
	public static final String OPTION_BDD_VALUEFIELD = "OPTION_BDD_VALUEFIELD";
	public static final String OPTION_BDD_DESCFIELD = "OPTION_BDD_DESCFIELD";
	public static final String OPTION_BDD_DIMFIELD = "OPTION_BDD_DIMFIELD";
	public static final String OPTION_BDD_UNITFIELD = "OPTION_BDD_UNITFIELD";
	public static final String OPTION_BDD_IDFIELD_TOOLTIP = "OPTION_BDD_IDFIELD_TOOLTIP";
	public static final String OPTION_BDD_IDTYPE_TOOLTIP = "OPTION_BDD_IDTYPE_TOOLTIP";
	public static final String OPTION_BDD_NAMEFIELD_TOOLTIP = "OPTION_BDD_NAMEFIELD_TOOLTIP";
	public static final String OPTION_BDD_VALUEFIELD_TOOLTIP = "OPTION_BDD_VALUEFIELD_TOOLTIP";
	public static final String OPTION_BDD_DESCFIELD_TOOLTIP = "OPTION_BDD_DESCFIELD_TOOLTIP";
	public static final String OPTION_BDD_DIMFIELD_TOOLTIP = "OPTION_BDD_DIMFIELD_TOOLTIP";
	public static final String OPTION_BDD_UNITFIELD_TOOLTIP = "OPTION_BDD_UNITFIELD_TOOLTIP";

	/**
	 * Surcharge la méthode fournissant les ressources du plugin.
	 * 
	 * @return Liste de chemins désignant le ou les ressources disponibles.
	 */
	@Override
	protected List<String> getResourceBundles() {
		// A new list holding only RESOURCES is built on each call.
		List<String> ress = new ArrayList<>();
		ress.add(ResDBPlugin.RESOURCES);
		return ress;
	}

	/** @return le singleton. */
	public static final ResPlugin getInstance() {
		return __instance;
	}

	/**
	 * Accès à la ressource sous forme de chaîne de caractères (raccourci).
	 * 
	 * @param key
	 *            Identifiant de la ressource.
	 * @return Texte associé à la clef.
	 */
	public static String getString(String key) {
		// Shortcut that delegates to getStringRes on the shared instance.
		return __instance.getStringRes(key);
	}

	/**
	 * Accès à la ressource sous forme de chaîne de caractères, avec
	 * paramètrage (raccourci).
	 * 
	 * @param idPattern
	 *            Identifiant de la ressource.
	 * @param arguments
	 *            les arguments de formattage.
	 * @return Texte associé à la clef avec ses arguments insérés.
	 */
	public static String msgFormat(String idPattern, Object... arguments) {
		// The varargs array is passed unchanged to msgFormatRes, which inserts the arguments into
		// the pattern named by idPattern.
		return __instance.msgFormatRes(idPattern, arguments);
	}
}
