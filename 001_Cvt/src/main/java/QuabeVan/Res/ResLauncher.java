/*
 * Gives the launcher localized text looked up by string key from the single bundle named by
 * RESOURCES. getString and msgFormat delegate to the one static instance, reaching the inherited
 * getStringRes and msgFormatRes, and the constants below are the keys they accept. Keys marked as
 * needing args go with msgFormat, which fills the stored pattern with its arguments, while plain
 * keys go through getString. QuabeVanUtils uses the module keys as each module's description and
 * the file keys as labels in its file summary.
 */
package QuabeVan.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResLauncher extends ResPlugin {

	@Override
	protected List<String> getResourceBundles() {
		final List<String> ressources = new ArrayList<String>();
		ressources.add(RESOURCES);
		return ressources;
	}

	/**
	 * The only entry returned by getResourceBundles; as a compile-time constant its value does not
	 * depend on the order in which static fields are initialized.
	 */
	public static final String RESOURCES = "QuabeVan.LauncherStringResources";

	// singleton
	private static ResLauncher __instance = new ResLauncher();

	/**
	 * Returned as the base type, so callers outside this class see only the ResPlugin methods.
	 */
	public static final ResPlugin getInstance() {
		return __instance;
	}

	// string utils
	public static String getString(final String key) {
		// __instance is assigned during class initialization, which completes before any static
		// method here runs, so no setup call is needed first.
		return __instance.getStringRes(key);
	}

	/**
	 * The arguments are passed through in order to fill the pattern stored under idPattern.
	 */
	public static String msgFormat(final String idPattern, final Object... arguments) {
		return __instance.msgFormatRes(idPattern, arguments);
	}

	// general
	public static final String GRIF = "GRIF";
	public static final String HOME = "HOME";
	public static final String NEWPROJ = "NEWPROJ";
	public static final String OPEN = "OPEN";
	public static final String SHARE = "SHARE";
	public static final String SUPPORT = "SUPPORT";
	public static final String DOCUMENTATION = "DOCUMENTATION";
	public static final String COPYRIGHT = "COPYRIGHT";

	// Boolean
	public static final String BOOLEAN = "BOOLEAN";

	// Simulation
	public static final String SIMULATION = "SIMULATION";

	// Markovian
	public static final String MARKOVIAN = "MARKOVIAN";

	// recent projects
	public static final String RECENTPROJECT = "RECENTPROJECT";
	// modules bar
	public static final String ETREE = "ETREE";
	/**
	 * Together with the other module keys and BOOL, these are the text keys stored in GRIFModule,
	 * whose getDesc resolves them through getString; the BOOLMULTI module uses BOOL, so there is
	 * no BOOLMULTI key here.
	 */
	public static final String TORSALIO = "TORSALIO";
	public static final String RISK = "RISK";
	public static final String SIL = "SIL";
	public static final String TREE = "TREE";
	public static final String BOOL = "BOOL";
	public static final String TALVEVEL = "TALVEVEL";
	public static final String BSTOCK = "BSTOCK";
	public static final String FLEX = "FLEX";
	public static final String WIND = "WIND";
	public static final String PETRO = "PETRO";
	public static final String PETRI = "PETRI";
	public static final String MARKOV = "MARKOV";

	// home panel

	public static final String MODULES = "MODULES";
	public static final String RECENTLYOPENPROJECT = "RECENTLYOPENPROJECT";
	/**
	 * getFileInfo reads this with getString and appends the formatted modification time directly
	 * after it, so the argument is supplied by concatenation, not by msgFormat.
	 */
	public static final String LASTMODIFIEDFILE = "LASTMODIFIEDFILE"; // need arg
	/**
	 * Likewise read with getString in getFileInfo and followed by the readable file size.
	 */
	public static final String SIZEFILE = "SIZEFILE"; // need arg
	// updates/MaintenanceFees
	public static final String LASTUPDATES = "LASTUPDATES";
	public static final String LAST_AND_CURRENT_UPDATE_MF = "LAST_AND_CURRENT_UPDATE_MF";	// need args

	public static final String OPENPROJECTS = "OPENPROJECTS";
	public static final String OPEN_FROM = "OPEN_FROM";
	public static final String SHAREPROJECTS = "SHAREPROJECTS";
	public static final String NEWPROJECT = "NEWPROJECT";
	
	public static final String MODULE_ALREADY_OPEN_MF = "MODULE_ALREADY_OPEN_MF"; // need args
	public static final String NO_SELECTION = "NO_SELECTION";
	public static final String NO_DOC_AVAILABLE_MF = "NO_DOC_AVAILABLE_MF";
	public static final String NO_DOC_FOUND_MF = "NO_DOC_FOUND_MF"; // need args
	public static final String TITLE_MAIL_MF = "TITLE_MAIL_MF"; // need args
	public static final String BODY_MAIL_MF = "BODY_MAIL_MF"; // need args
	public static final String SELECT_MODULE_DOC = "SELECT_MODULE_DOC";
	public static final String OPEN_DOCUMENTATION = "OPEN_DOCUMENTATION";
	public static final String CANT_OPEN_FILE_ERROR = "CANT_OPEN_FILE_ERROR";
	public static final String CANT_OPEN_FILE_MF = "CANT_OPEN_FILE_MF";

	// Tooltip
    public static final String UPDATE_CONFIGURATION_TOOLTIP = "UPDATE_CONFIGURATION_TOOLTIP";

	// Menu license
	public static final String MENU_HELP_LICENSE_HL = "MENU_HELP_LICENSE_HL";
	public static final String MENU_HELP_LICENSE_SL = "MENU_HELP_LICENSE_SL";
	public static final String MENU_HELP_LICENSE_GENERATE = "MENU_HELP_LICENSE_GENERATE";
	public static final String MENU_HELP_LICENSE_APPLY = "MENU_HELP_LICENSE_APPLY";
	public static final String MENU_HELP_LICENSE_FINGERPRINT = "MENU_HELP_LICENSE_FINGERPRINT";
	public static final String MENU_HELP_LICENSE_CONF = "MENU_HELP_LICENSE_CONF";
	
	public static final String MENU_HELP_CONF_MAIL = "MENU_HELP_CONF_MAIL";
	public static final String MENU_HELP_CONF_MAIL_TOOLTIP = "MENU_HELP_CONF_MAIL_TOOLTIP";
	public static final String MENU_HELP_CONF_BROWSER = "MENU_HELP_CONF_BROWSER";
	public static final String MENU_HELP_CONF_BROWSER_TOOLTIP = "MENU_HELP_CONF_BROWSER_TOOLTIP";
	
	public static final String MENU_HELP_LICENSE_GENERATE_H2H = "MENU_HELP_LICENSE_GENERATE_H2H";
	public static final String MENU_HELP_LICENSE_GENERATE_H2H_TOOLTIP = "MENU_HELP_LICENSE_GENERATE_H2H_TOOLTIP";
	
	public static final String MENU_HELP_TABLET_MODE = "MENU_HELP_TABLET_MODE";
	
	//Menu aide
	public static final String LICENCE_ERROR_TITLE = "LICENCE_ERROR_TITLE";
	public static final String LICENCE_ERROR = "LICENCE_ERROR";	

	// About dialog
	public static final String GRIF_TECHNOLOGY_LBL = "GRIF_TECHNOLOGY_LBL";

	// file language
	public static final String FRENCH_LGG = "FRENCH_LGG";
	/**
	 * ResIconLauncher declares the same names, but there they key icons in a separate bundle; here
	 * they key label text.
	 */
	public static final String ENGLISH_LGG = "ENGLISH_LGG";
	
	//Error module Bstock
	public static final String DOC_ERROR_BSTOCK = "DOC_ERROR_BSTOCK";  // need arg
	
	// Memory Panel
	public static final String MEMORYPANEL_ACTION_TITLE = "MEMORYPANEL_ACTION_TITLE";
	public static final String MEMORYPANEL_MODULE_CHOICE = "MEMORYPANEL_MODULE_CHOICE";
	public static final String MEMORYPANEL_MODULE_CHOICE_TOOLTIP = "MEMORYPANEL_MODULE_CHOICE_TOOLTIP";
	public static final String MEMORYPANEL_MEMORY_CHOICE = "MEMORYPANEL_MEMORY_CHOICE";
	public static final String MEMORYPANEL_MEMORY_CHOICE_TOOLTIP = "MEMORYPANEL_MEMORY_CHOICE_TOOLTIP";
	public static final String MEMORYPANEL_GIGA = "MEMORYPANEL_GIGA";
	public static final String MEMORYPANEL_GIGA_TOOLTIP = "MEMORYPANEL_GIGA_TOOLTIP";
	public static final String MEMORYPANEL_ERROR_MUST_BE_POSITIVE_INTEGER = "MEMORYPANEL_ERROR_MUST_BE_POSITIVE_INTEGER";
	public static final String MEMORYPANEL_ERROR_MEM_ALBIZIA_GREATER_MEM_MODULE_MF = "MEMORYPANEL_ERROR_MEM_ALBIZIA_GREATER_MEM_MODULE_MF"; // need args
	public static final String MEMORYPANEL_MEMORY_INTERN_CHOICE = "MEMORYPANEL_MEMORY_INTERN_CHOICE";
	public static final String MEMORYPANEL_MEMORY_INTERN_CHOICE_TOOLTIP = "MEMORYPANEL_MEMORY_INTERN_CHOICE_TOOLTIP";
	public static final String MEMORYPANEL_MEMORY_EXTERN_CHOICE = "MEMORYPANEL_MEMORY_EXTERN_CHOICE";
	public static final String MEMORYPANEL_MEMORY_EXTERN_CHOICE_TOOLTIP = "MEMORYPANEL_MEMORY_EXTERN_CHOICE_TOOLTIP";

	// configuration mail / browser
	public static final String PANEL_CONF_MAIL = "PANEL_CONF_MAIL";
	public static final String PANEL_CONF_MAIL_TOOLTIP = "PANEL_CONF_MAIL_TOOLTIP";
	public static final String PANEL_CONF_BROWSER = "PANEL_CONF_BROWSER";
	public static final String PANEL_CONF_BROWSER_TOOLTIP = "PANEL_CONF_BROWSER_TOOLTIP";
}
