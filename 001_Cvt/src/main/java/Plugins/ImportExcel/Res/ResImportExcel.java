/*
 * Gives the Excel-import plugin one shared resource object and the key names for its texts. The
 * class names a single resource bundle through getResourceBundles and keeps one eagerly created
 * instance. Static getString and msgFormat methods forward to that instance, so callers never
 * construct it. The public constants are the keys passed to those two methods. Each key's value is
 * exactly its own field name, so code writes
 * ResImportExcel.getString(ResImportExcel.IMPORT_EXCEL_PLUGIN_NAME) rather than a bare string
 * literal.
 */
package Plugins.ImportExcel.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResImportExcel extends ResPlugin {

    /**
     * Fully qualified base name of the bundle holding this plugin's texts, with dots as package
     * separators. It is a compile-time constant, so its value is already set while the static
     * __instance below is being constructed. That means getResourceBundles never sees it as null,
     * even when it runs during that construction.
     */
    public final static String RESOURCES = 
        "Plugins.ImportExcel.ImportExcelStringResources";
    
    /**
     * Supplies the bundle names to the ResPlugin base, and here the list has exactly one entry,
     * RESOURCES. A new ArrayList is built on every call, so a caller that adds to or clears the
     * returned list does not change what later calls return.
     */
    @Override
    protected List<String> getResourceBundles() {
    
        List<String> ress = new ArrayList<String>();
        ress.add(RESOURCES);
        return ress;
    
    }
    
    /**
     * The single shared instance, created when the class is first initialized; getInstance,
     * getString and msgFormat all go through it. It is assigned only here, so every call reaches
     * the same object.
     */
    private static ResImportExcel __instance = new ResImportExcel();
    /**
     * Returns the shared instance typed as the ResPlugin base, for code that handles plugins
     * through the base type rather than this class.
     */
    public static final ResPlugin getInstance() { return __instance; }
    
    /**
     * Looks up the text for one of the key constants below by handing the key straight to
     * getStringRes on the shared instance. This method adds no check or fallback of its own, so
     * what happens for an unknown or null key is decided entirely by the base class.
     */
    public static String getString(String key) {
        return __instance.getStringRes(key);
    }
    /**
     * Builds a message from the pattern stored under idPattern and the given arguments by
     * delegating to msgFormatRes. The varargs array is passed on unchanged, so a call with no
     * arguments forwards an empty array. Use getString instead when the text takes no arguments.
     */
    public static String msgFormat(String idPattern, Object...arguments) {
        return __instance.msgFormatRes(idPattern, arguments);
    }
    
    /**
     * Key constants start here, and each value is the same text as its field name. Renaming a
     * field leaves lookups untouched. Editing one of the string values means the matching entry in
     * the bundle must be renamed as well.
     */
    public final static String IMPORT_EXCEL_ACTION_CONFIG      = "IMPORT_EXCEL_ACTION_CONFIG";
    public final static String IMPORT_EXCEL_ACTION_UPDATE      = "IMPORT_EXCEL_ACTION_UPDATE";
    public final static String IMPORT_EXCEL_PLUGIN_NAME        = "IMPORT_EXCEL_PLUGIN_NAME";
    public final static String IMPORT_EXCEL_NAME_FILE          = "IMPORT_EXCEL_NAME_FILE";
    public final static String IMPORT_EXCEL_PATH_FILE          = "IMPORT_EXCEL_PATH_FILE";
    public final static String IMPORT_EXCEL_NBR_PROFILES_FOUND = "IMPORT_EXCEL_NBR_PROFILES_FOUND";
    public final static String IMPORT_EXCEL_PROFILES_FOUND     = "IMPORT_EXCEL_PROFILES_FOUND";
    public final static String IMPORT_EXCEL_POS_CELL           = "IMPORT_EXCEL_POS_CELL";
    public final static String IMPORT_EXCEL_CONFIG_CHOICE_TITLE_BORDER   = "IMPORT_EXCEL_CONFIG_CHOICE_TITLE_BORDER";
    public final static String IMPORT_EXCEL_PROFILE_CHOICE_TITLE_BORDER   = "IMPORT_EXCEL_PROFILE_CHOICE_TITLE_BORDER";
    /**
     * The key text is what reaches the bundle, so the constant name and its quoted value must stay
     * identical when copying a line to make a new key.
     */
    public final static String IMPORT_EXCEL_ERROR_SELECT_PROFILE         = "IMPORT_EXCEL_ERROR_SELECT_PROFILE";
    public final static String IMPORT_EXCEL_ERROR_ALREADY_IMPORTED        = "IMPORT_EXCEL_ERROR_ALREADY_IMPORTED";
    public final static String IMPORT_EXCEL_ERROR_INVALID_VALUE_MF       = "IMPORT_EXCEL_ERROR_INVALID_VALUE_MF";
    public final static String IMPORT_EXCEL_PROFILE_NAME                  = "IMPORT_EXCEL_PROFILE_NAME";
    public final static String IMPORT_EXCEL_LAST_UPDATE                   = "IMPORT_EXCEL_LAST_UPDATE";
    public final static String IMPORT_EXCEL_SELECT_PROFILE_1              = "IMPORT_EXCEL_SELECT_PROFILE_1";
    public final static String IMPORT_EXCEL_SELECT_PROFILE_2              = "IMPORT_EXCEL_SELECT_PROFILE_2";
    public final static String IMPORT_EXCEL_SELECT_PROFILE_3              = "IMPORT_EXCEL_SELECT_PROFILE_3";
    public final static String IMPORT_EXCEL_TITLE_CONFIGURATION_BOX       = "IMPORT_EXCEL_TITLE_CONFIGURATION_BOX";
    public final static String IMPORT_EXCEL_TITLE_UPDATE_BOX              = "IMPORT_EXCEL_TITLE_UPDATE_BOX";
    public final static String IMPORT_EXCEL_LOGGEUR_NO_CONFIGURATION      = "IMPORT_EXCEL_LOGGEUR_NO_CONFIGURATION";
    public final static String IMPORT_EXCEL_LOGGEUR_NO_XLSX_FILE          = "IMPORT_EXCEL_LOGGEUR_NO_XLSX_FILE";
    public final static String IMPORT_EXCEL_LOGGEUR_EMPTY_XLSX            = "IMPORT_EXCEL_LOGGEUR_EMPTY_XLSX";
    public final static String IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS_TITLE = "IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS_TITLE";
    public final static String IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS       = "IMPORT_EXCEL_WARNING_NO_IMPORTED_FLOWS";
    /**
     * From here on, keys share the TAB_PROFILES_FROM_EXCEL prefix. They are grouped by the part
     * after it: PROF, TIME, FLUXSETUP, FLUX, FIRST_FLOW, the path keys and SRCPANEL, with each
     * group listed together.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_PROFILES             = "TAB_PROFILES_FROM_EXCEL_PROFILES";
    public final static String TAB_PROFILES_FROM_EXCEL_TIMES                = "TAB_PROFILES_FROM_EXCEL_TIMES";
    public final static String TAB_PROFILES_FROM_EXCEL_TIMESN               = "TAB_PROFILES_FROM_EXCEL_TIMESN";
    public final static String TAB_PROFILES_FROM_EXCEL_FLOWN                = "TAB_PROFILES_FROM_EXCEL_FLOWN";
    public final static String TAB_PROFILES_FROM_EXCEL_FILEXLSX             = "TAB_PROFILES_FROM_EXCEL_FILEXLSX";
    public final static String TAB_PROFILES_FROM_EXCEL_PREVIEW              = "TAB_PROFILES_FROM_EXCEL_PREVIEW";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_WINDOW_TITLE    = "TAB_PROFILES_FROM_EXCEL_PROF_WINDOW_TITLE";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_TO_IMP          = "TAB_PROFILES_FROM_EXCEL_PROF_TO_IMP";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_NAME             = "TAB_PROFILES_FROM_EXCEL_PROF_NAME";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL    = "TAB_PROFILES_FROM_EXCEL_PROF_CB_GIVEN_CELL";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME     = "TAB_PROFILES_FROM_EXCEL_PROF_CB_ONGL_NAME";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_POS_CELL         = "TAB_PROFILES_FROM_EXCEL_PROF_POS_CELL";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_NEXT_PROFILE     = "TAB_PROFILES_FROM_EXCEL_PROF_NEXT_PROFILE";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_OFFSET           = "TAB_PROFILES_FROM_EXCEL_PROF_OFFSET";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_COL              = "TAB_PROFILES_FROM_EXCEL_PROF_COL";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ROW              = "TAB_PROFILES_FROM_EXCEL_PROF_ROW";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ONGL             = "TAB_PROFILES_FROM_EXCEL_PROF_ONGL";
    public final static String TAB_PROFILES_FROM_EXCEL_PROP_ADD_SUFF         = "TAB_PROFILES_FROM_EXCEL_PROP_ADD_SUFF";
    /**
     * Numbered error keys: the number belongs to the key text itself. The suffixes here are not
     * consecutive, so do not build a key name from a counter and expect a matching constant for
     * every value.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_1          = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_1";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_2          = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_2";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_3          = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_3";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_4          = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_4";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_5          = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_5";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_7          = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_7";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_10         = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_10";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_11         = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_11";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_12         = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_12";
    public final static String TAB_PROFILES_FROM_EXCEL_PROF_ERROR_13         = "TAB_PROFILES_FROM_EXCEL_PROF_ERROR_13";
    /**
     * TIME group: keys whose names point to the time settings window, its labels, tooltips, date
     * choices and its own numbered errors.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_WINDOW_TITLE     = "TAB_PROFILES_FROM_EXCEL_TIME_WINDOW_TITLE";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_POS_CELL         = "TAB_PROFILES_FROM_EXCEL_TIME_POS_CELL";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DURATION         = "TAB_PROFILES_FROM_EXCEL_TIME_DURATION";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DATE             = "TAB_PROFILES_FROM_EXCEL_TIME_DATE";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_COMMON_TIME      = "TAB_PROFILES_FROM_EXCEL_TIME_COMMON_TIME";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_OWN_TIME         = "TAB_PROFILES_FROM_EXCEL_TIME_OWN_TIME";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_OWN_TIME_TOOLTIP_TEXT    = "TAB_PROFILES_FROM_EXCEL_TIME_OWN_TIME_TOOLTIP_TEXT";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_CONFIG_INPUT     = "TAB_PROFILES_FROM_EXCEL_TIME_CONFIG_INPUT";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_TYPE             = "TAB_PROFILES_FROM_EXCEL_TIME_TYPE";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_PARTICULARITY    = "TAB_PROFILES_FROM_EXCEL_TIME_PARTICULARITY";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT      = "TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT_TOOLTIP_TEXT = "TAB_PROFILES_FROM_EXCEL_TIME_DATE_FORMAT_TOOLTIP_TEXT";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_LABEL     = "TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_LABEL";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_EXCEL = "TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_EXCEL";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_DOC   = "TAB_PROFILES_FROM_EXCEL_TIME_DATE_T0_VALUE_FROM_DOC";
    /**
     * As with the PROF errors, each numeric suffix is part of the lookup key, so the bundle entry
     * must carry the same number.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_1          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_1";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_2          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_2";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_3          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_3";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_4          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_4";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_5          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_5";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_6          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_6";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_7          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_7";
    public final static String TAB_PROFILES_FROM_EXCEL_TIME_ERROR_8          = "TAB_PROFILES_FROM_EXCEL_TIME_ERROR_8";
    /**
     * FLUXSETUP group, followed by the separate FLUX group. The two prefixes differ only by SETUP,
     * so check which group a new key belongs to before placing it.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_FLUXSETUP_WINDOW_TITLE= "TAB_PROFILES_FROM_EXCEL_FLUXSETUP_WINDOW_TITLE";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUXSETUP_NBR_FLOWS   = "TAB_PROFILES_FROM_EXCEL_FLUXSETUP_NBR_FLOWS";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_1     = "TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_1";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_2     = "TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_2";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_3     = "TAB_PROFILES_FROM_EXCEL_FLUXSETUP_ERROR_3";
    /**
     * FLUX error keys; as with the other numbered errors, the suffixes are not consecutive, so
     * look up the exact constant rather than deriving its name.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_1          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_1";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_2          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_2";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_3          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_3";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_5          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_5";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_6          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_6";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_7          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_7";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_8          = "TAB_PROFILES_FROM_EXCEL_FLUX_ERROR_8";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_TITLE            = "TAB_PROFILES_FROM_EXCEL_FLUX_TITLE";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_TYPE             = "TAB_PROFILES_FROM_EXCEL_FLUX_TYPE";
    public final static String TAB_PROFILES_FROM_EXCEL_FLUX_CONFIG_INPUT     = "TAB_PROFILES_FROM_EXCEL_FLUX_CONFIG_INPUT";
    /**
     * Remaining keys for first-flow fields, path direction and the source panel. Like every key
     * above, each must have an entry with the identical name in the bundle named by RESOURCES.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_FIRST_FLOW_FIELD      = "TAB_PROFILES_FROM_EXCEL_FIRST_FLOW_FIELD";
    public final static String TAB_PROFILES_FROM_EXCEL_FIRST_FLOW_FACT       = "TAB_PROFILES_FROM_EXCEL_FIRST_FLOW_FACT";
    public final static String TAB_PROFILES_FROM_EXCEL_HORIZONTAL_PATH       = "TAB_PROFILES_FROM_EXCEL_HORIZONTAL_PATH";
    public final static String TAB_PROFILES_FROM_EXCEL_VERTICAL_PATH         = "TAB_PROFILES_FROM_EXCEL_VERTICAL_PATH";
    public final static String TAB_PROFILES_FROM_EXCEL_SRCPANEL_TITLE        = "TAB_PROFILES_FROM_EXCEL_SRCPANEL_TITLE";
    public final static String TAB_PROFILES_FROM_EXCEL_SRCPANEL_SUFF         = "TAB_PROFILES_FROM_EXCEL_SRCPANEL_SUFF";
    public final static String TAB_PROFILES_FROM_EXCEL_SRCPANEL_QUESTION     = "TAB_PROFILES_FROM_EXCEL_SRCPANEL_QUESTION";
    public final static String TAB_PROFILES_FROM_EXCEL_SRCPANEL_ERROR        = "TAB_PROFILES_FROM_EXCEL_SRCPANEL_ERROR";
    /**
     * Last key in the list. A new key can be added after it as another constant whose value equals
     * its name, together with an entry under that name in the bundle.
     */
    public final static String TAB_PROFILES_FROM_EXCEL_ERROR_LOADING_FILE    = "TAB_PROFILES_FROM_EXCEL_ERROR_LOADING_FILE";
    

}
