/*
 * Holds string constants, grouped by the screen or model element they serve, that other code uses
 * as keys for display text and as fixed tag values for types and categories. Each field is public,
 * static and final and is set from a string literal, so the Java compiler treats it as a constant
 * and copies its value into every class that reads it; after changing a value, those classes must
 * be rebuilt too. Most values repeat the field name exactly, but several differ, so only the
 * string value decides what is matched. The class keeps no mutable state and has no methods, so no
 * call order applies.
 */
package Wind.Res;

/**
 * Gathers all resource keys used for internationalization, displays, etc.
 *
 */
public class ResWind
{
    /**
     * Unlike every other field, this value is a dotted, package-style name with mixed case rather
     * than an upper-case key. Java string comparison is exact and case-sensitive, so its dots and
     * capitals must stay exactly as written, and it cannot be used in place of any of the keys
     * below.
     */
    public final static String RESOURCES = "Wind.WStringResources";

    // MenuBar, Menu, menuItems
    public final static String MENU_NET_MODEL = "MENU_NET_MODEL";
    /**
     * The three mode keys share the MENU_MODE_ stem and differ only in their last word. Each is
     * compared as a whole string, so all three must stay distinct from each other and from
     * MENU_NET_MODEL, or two menu entries would resolve to the same text.
     */
    public final static String MENU_MODE_EDIT = "MENU_MODE_EDIT";
    public final static String MENU_MODE_SIMUL = "MENU_MODE_SIMUL";
    public final static String MENU_MODE_COMPUTE = "MENU_MODE_COMPUTE";

    // DataBar
    public final static String DATABAR_TITLE = "DATABAR_TITLE";
    /**
     * The DATABAR_ prefix is part of each value, not just of the field name, so text stored under
     * a shorter key such as IMPORT_BTN would not be reached through these fields.
     */
    public final static String DATABAR_IMPORT_BTN = "DATABAR_IMPORT_BTN";
    public final static String DATABAR_CREATE_BTN = "DATABAR_CREATE_BTN";

    /**
     * These category keys keep their spelling in the value as well as the name, for example
     * DATABAR_RESSOURCES with a double S and DATABAR_VEHICULES. Renaming a field changes no
     * lookup, but editing a value stops it matching text stored under the old spelling.
     */
    public final static String DATABAR_COMPONENTS = "DATABAR_COMPONENTS";
    public final static String DATABAR_RESSOURCES = "DATABAR_RESSOURCES";
    public final static String DATABAR_CABLES = "DATABAR_CABLES";
    public final static String DATABAR_LOCATIONS = "DATABAR_LOCATIONS";
    public final static String DATABAR_VEHICULES = "DATABAR_VEHICULES";

    /**
     * This key carries the MENU_ prefix although it sits among the data bar keys; placement in
     * this file has no effect at run time, since each field is reached by name and only its value
     * is compared.
     */
    public final static String MENU_EXPORT_FLEX = "MENU_EXPORT_FLEX";

    // LeftSideBar
    public final static String NEW_WINDTURBINE = "NEW_WINDTURBINE";
    /**
     * The companion keys in this group end in _TOOLTIP, while most later groups end in _TIP. The
     * two suffixes are different strings, so text stored under NEW_WINDTURBINE_TIP, for example,
     * would not match this field.
     */
    public final static String NEW_WINDTURBINE_TOOLTIP = "NEW_WINDTURBINE_TOOLTIP";
    public final static String NEW_OFSS = "NEW_OFSS";
    public final static String NEW_OFSS_TOOLTIP = "NEW_OFSS_TOOLTIP";
    public final static String NEW_ONSS = "NEW_ONSS";
    public final static String NEW_ONSS_TOOLTIP = "NEW_ONSS_TOOLTIP";

    /**
     * The MENU_NET_ family begins here; each constant is an independent key. Adding a new model
     * element to the menus takes a new field here and text stored under exactly the same string,
     * since nothing derives one key from another.
     */
    public final static String MENU_NET_FARM = "MENU_NET_FARM";
    public final static String MENU_NET_PORT = "MENU_NET_PORT";
    public final static String MENU_NET_MOTHER_VESSEL = "MENU_NET_MOTHER_VESSEL";


    /**
     * The four vessel keys differ only in their final short suffix, which is kept as written in
     * each value. A lookup that builds one of them by appending a suffix to MENU_NET_BOAT_ must
     * use exactly these suffixes.
     */
    public final static String MENU_NET_BOAT_CTV = "MENU_NET_BOAT_CTV";
    public final static String MENU_NET_BOAT_DC = "MENU_NET_BOAT_DC";
    public final static String MENU_NET_BOAT_SOV = "MENU_NET_BOAT_SOV";
    public final static String MENU_NET_BOAT_ROV = "MENU_NET_BOAT_ROV";

    public final static String MENU_NET_HELICOPTER = "MENU_NET_HELICOPTER";

    /**
     * Strategy, failure mode and maintenance schedule keys sit side by side; SHEDULE is spelled
     * this way in the value, and the same spelling recurs in OFSS_MAINTENANCE_SHEDULE,
     * ONSS_MAINTENANCE_SHEDULE and WORK_SHEDULE further down.
     */
    public final static String MENU_NET_STRATEGY = "MENU_NET_STRATEGY";
    public final static String MENU_NET_FAILUREMODE = "MENU_NET_FAILUREMODE";
    public final static String MENU_NET_MAINTENANCE_SHEDULE = "MENU_NET_MAINTENANCE_SHEDULE";

    /**
     * Each key in this block has an unprefixed counterpart in the port strategy section, for
     * example MENU_NET_MAX_WAVE_HEIGHT and MAX_WAVE_HEIGHT. They are separate strings, so menu
     * text and form label can differ and each needs its own entry.
     */
    public final static String MENU_NET_MAX_WAVE_HEIGHT = "MENU_NET_MAX_WAVE_HEIGHT";
    public final static String MENU_NET_MAX_WIND_SPEED = "MENU_NET_MAX_WIND_SPEED";
    public final static String MENU_NET_MAX_WIND_SPEED_SEA = "MENU_NET_MAX_WIND_SPEED_SEA";
    public final static String MENU_NET_MAX_WIND_SPEED_HUB = "MENU_NET_MAX_WIND_SPEED_HUB";

    /**
     * These fourteen task timing keys line up one to one with the fourteen TASK_ keys in the port
     * strategy section. Keeping the two lists in step means that adding a timing field adds a key
     * in both blocks.
     */
    public final static String MENU_NET_TASK_LEAD_TIME = "MENU_NET_TASK_LEAD_TIME";
    public final static String MENU_NET_TASK_RESPONSE_TIME_LIMIT = "MENU_NET_TASK_RESPONSE_TIME_LIMIT";
    public final static String MENU_NET_TASK_TIME_BOAT_LANDING_MV = "MENU_NET_TASK_TIME_BOAT_LANDING_MV";
    /**
     * The word TASK appears twice in both the name and the value here. The form counterpart
     * TASK_TIME_DEMOBILIZATION_IN_PORT has it once, so stripping MENU_NET_ from this value does
     * not give that key, and code must not derive one from the other.
     */
    public final static String MENU_NET_TASK_TASK_TIME_DEMOBILIZATION_IN_PORT = "MENU_NET_TASK_TASK_TIME_DEMOBILIZATION_IN_PORT";
    /**
     * Same doubled TASK as the line above. For example, prefixing MENU_NET_ to
     * TASK_TIME_MOBILIZATION_IN_PORT yields MENU_NET_TASK_TIME_MOBILIZATION_IN_PORT, which does
     * not equal this value.
     */
    public final static String MENU_NET_TASK_TASK_TIME_MOBILIZATION_IN_PORT = "MENU_NET_TASK_TASK_TIME_MOBILIZATION_IN_PORT";
    public final static String MENU_NET_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT = "MENU_NET_TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT";
    public final static String MENU_NET_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT = "MENU_NET_TASK_TIME_LAUNCHING_DAUGHTER_CRAFT";
    public final static String MENU_NET_TASK_TIME_MINIMUM_WORKING_LENGTH = "MENU_NET_TASK_TIME_MINIMUM_WORKING_LENGTH";
    /**
     * Connection and deconnection keys each come as a time and an additional time. The
     * DECONNECTION spelling is part of the values here and in the matching TASK_ keys, so text
     * filed under any other spelling is not reached.
     */
    public final static String MENU_NET_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME = "MENU_NET_TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME";
    public final static String MENU_NET_TASK_CONNECTION_TIME = "MENU_NET_TASK_CONNECTION_TIME";
    public final static String MENU_NET_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME = "MENU_NET_TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME";
    public final static String MENU_NET_TASK_DECONNECTION_TIME = "MENU_NET_TASK_DECONNECTION_TIME";
    public final static String MENU_NET_TASK_TIME_SPARE_TRANSFER = "MENU_NET_TASK_TIME_SPARE_TRANSFER";
    public final static String MENU_NET_TASK_TIME_TECHNICIAN_TRANSFER = "MENU_NET_TASK_TIME_TECHNICIAN_TRANSFER";

    /**
     * Needed-vessel menu keys name four vessel codes, CTVO and CTVM counting as separate values.
     * The form section repeats these four without the prefix and adds a NEEDED_VESSEL_ROV key that
     * exists only there.
     */
    public final static String MENU_NET_NEEDED_RESOURCES = "MENU_NET_NEEDED_RESOURCES";
    public final static String MENU_NET_NEEDED_VESSEL_SOV = "MENU_NET_NEEDED_VESSEL_SOV";
    public final static String MENU_NET_NEEDED_VESSEL_DC = "MENU_NET_NEEDED_VESSEL_DC";
    public final static String MENU_NET_NEEDED_VESSEL_CTVO = "MENU_NET_NEEDED_VESSEL_CTVO";
    public final static String MENU_NET_NEEDED_VESSEL_CTVM = "MENU_NET_NEEDED_VESSEL_CTVM";

    /**
     * Turbine keys come as a template key and an instance key, with substructure template, power
     * curve and production profile keys beside them. Each is a separate string, so the template
     * and instance texts can be set independently.
     */
    public final static String MENU_NET_TURBINE_TEMPLATE = "MENU_NET_TURBINE_TEMPLATE";
    public final static String MENU_NET_TURBINE = "MENU_NET_TURBINE";
    public final static String MENU_NET_SUBSTRUCTURE_TEMPLATE = "MENU_NET_SUBSTRUCTURE_TEMPLATE";
    public final static String MENU_NET_POWER_CURVE = "MENU_NET_POWER_CURVE";
    public final static String MENU_NET_PRODUCTION_PROFILE = "MENU_NET_PRODUCTION_PROFILE";

    /**
     * The cable template keys carry the IAC and EXC tags that also appear as plain values in the
     * cable type section and in the import keys. Because the tag is built into each key, another
     * cable type would need keys of its own here.
     */
    public final static String MENU_NET_CABLE_TEMPLATE_IAC = "MENU_NET_CABLE_TEMPLATE_IAC";
    public final static String MENU_NET_CABLE_TEMPLATE_EXC = "MENU_NET_CABLE_TEMPLATE_EXC";
    public final static String MENU_NET_CABLE = "MENU_NET_CABLE";

    /**
     * This menu key uses the word METEO, while the data section below uses WEATHER_PROFILE; the
     * words differ, so the two texts are stored and looked up under unrelated keys.
     */
    public final static String MENU_NET_METEO_PROFILE = "MENU_NET_METEO_PROFILE";

    /**
     * Offshore and onshore substation keys each come as a template key followed by an instance
     * key, in the same order for both, so the four values differ only in the OFSS or ONSS tag and
     * the trailing _TEMPLATE.
     */
    public final static String MENU_NET_OFSS_TEMPLATE = "MENU_NET_OFSS_TEMPLATE";
    public final static String MENU_NET_OFSS = "MENU_NET_OFSS";
    public final static String MENU_NET_ONSS_TEMPLATE = "MENU_NET_ONSS_TEMPLATE";
    public final static String MENU_NET_ONSS = "MENU_NET_ONSS";

    public final static String MENU_NET_TECHNICIAN = "MENU_NET_TECHNICIAN";
    public final static String MENU_NET_TECHNICIAN_TYPE = "MENU_NET_TECHNICIAN_TYPE";
    /**
     * Name and value differ here: the field says SPARE_PART but its string is MENU_NET_STOCK_PART.
     * Only the string is compared, so the text must be stored under STOCK_PART, and searching for
     * the field name will not find the stored entry.
     */
    public final static String MENU_NET_SPARE_PART = "MENU_NET_STOCK_PART";
    public final static String MENU_NET_VENDOR = "MENU_NET_VENDOR";

    /**
     * These four positioning keys mirror the unprefixed DYNAPOSI_ keys in the task section, which
     * also hold a DYNAPOSI_SPEED_DP_R key that has no MENU_NET_ form here.
     */
    public final static String MENU_NET_DYNAPOSI_APPROACH_DISTANCE_DP = "MENU_NET_DYNAPOSI_APPROACH_DISTANCE_DP";
    public final static String MENU_NET_DYNAPOSI_FUEL_DP_MODE = "MENU_NET_DYNAPOSI_FUEL_DP_MODE";
    public final static String MENU_NET_DYNAPOSI_SPEED_DP = "MENU_NET_DYNAPOSI_SPEED_DP";
    public final static String MENU_NET_DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION = "MENU_NET_DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION";
    /**
     * ENVIRONNEMENT is spelled with a double N in all four values, and the same spelling is used
     * by the unprefixed keys further down. Start and end of the season are separate keys, so
     * swapping their values would swap the two labels.
     */
    public final static String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT";
    public final static String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_END_SEASON = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_END_SEASON";
    public final static String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT";
    public final static String MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_START_SEASON = "MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_START_SEASON";

    // Abstract components
    public final static String GPS_LONGITUDE = "GPS_LONGITUDE";
    /**
     * Each coordinate label key is followed by a key with the same value plus _TIP. That name then
     * name_TIP pattern holds through most component sections; the exceptions are the _UNIT, _ADD,
     * _ERR and option keys, which stand alone.
     */
    public final static String GPS_LONGITUDE_TIP = "GPS_LONGITUDE_TIP";
    public final static String GPS_LATITUDE = "GPS_LATITUDE";
    public final static String GPS_LATITUDE_TIP = "GPS_LATITUDE_TIP";

    /**
     * The four compass keys come as pairs in the order north, south, east, west. That order
     * carries no meaning at run time, since each field is reached by name rather than by position.
     */
    public final static String GPS_NORTH = "GPS_NORTH";
    public final static String GPS_NORTH_TIP = "GPS_NORTH_TIP";
    public final static String GPS_SOUTH = "GPS_SOUTH";
    public final static String GPS_SOUTH_TIP = "GPS_SOUTH_TIP";
    public final static String GPS_EAST = "GPS_EAST";
    public final static String GPS_EAST_TIP = "GPS_EAST_TIP";
    public final static String GPS_WEST = "GPS_WEST";
    public final static String GPS_WEST_TIP = "GPS_WEST_TIP";

    /**
     * The mother vessel pair has no section prefix, so any code using the plain string
     * MOTHER_VESSEL reaches the same text as this field.
     */
    public final static String MOTHER_VESSEL = "MOTHER_VESSEL";
    public final static String MOTHER_VESSEL_TIP = "MOTHER_VESSEL_TIP";

    // Farm
    public final static String WAITING_POINT_LONGITUDE = "WAITING_POINT_LONGITUDE";
    /**
     * The waiting point coordinates repeat the longitude and latitude pattern of the GPS keys
     * under their own prefix, so the farm form and the generic coordinate fields can show
     * different wording.
     */
    public final static String WAITING_POINT_LONGITUDE_TIP = "WAITING_POINT_LONGITUDE_TIP";
    public final static String WAITING_POINT_LATITUDE = "WAITING_POINT_LATITUDE";
    public final static String WAITING_POINT_LATITUDE_TIP = "WAITING_POINT_LATITUDE_TIP";

    // Wind Turbine
    public final static String WTG_UPSTREAM = "WTG_UPSTREAM";
    /**
     * Upstream and downstream keys form two pairs with identical shape; their values differ only
     * in the UP or DOWN word, so a slip in that one word would show the wrong label on the other
     * field.
     */
    public final static String WTG_UPSTREAM_TIP = "WTG_UPSTREAM_TIP";
    public final static String WTG_DOWNSTREAM = "WTG_DOWNSTREAM";
    public final static String WTG_DOWNSTREAM_TIP = "WTG_DOWNSTREAM_TIP";

    /**
     * The substructure and power curve template keys each have a _TIP partner. The occurrences key
     * is spelled OCCURENCES, and the cable, OFSS and ONSS template keys below keep that spelling
     * too.
     */
    public final static String WTG_TEMPLATE_SUBSTRUCTURE = "WTG_TEMPLATE_SUBSTRUCTURE";
    public final static String WTG_TEMPLATE_SUBSTRUCTURE_TIP = "WTG_TEMPLATE_SUBSTRUCTURE_TIP";
    public final static String WTG_TEMPLATE_POWERCURVE = "WTG_TEMPLATE_POWERCURVE";
    public final static String WTG_TEMPLATE_POWERCURVE_TIP = "WTG_TEMPLATE_POWERCURVE_TIP";
    /**
     * These two unit keys have no _TIP partners. They distinguish the wind-speed side and the
     * power side of the power curve by their last word only.
     */
    public final static String WTG_TEMPLATE_POWERCURVE_WIND_UNIT = "WTG_TEMPLATE_POWERCURVE_WIND_UNIT";
    public final static String WTG_TEMPLATE_POWERCURVE_POWER_UNIT = "WTG_TEMPLATE_POWERCURVE_POWER_UNIT";
    public final static String WTG_TEMPLATE_OCCURENCES = "WTG_TEMPLATE_OCCURENCES";
    public final static String WTG_TEMPLATE_OCCURENCES_TIP = "WTG_TEMPLATE_OCCURENCES_TIP";

    /**
     * The icon colour pair carries no WTG_ prefix, so whatever shows it reads the same two strings
     * regardless of the component.
     */
    public final static String ICON_COLOR = "ICON_COLOR";
    public final static String ICON_COLOR_TIP = "ICON_COLOR_TIP";

    //Wind turbine Data
    public final static String WTG_NK = "WTG_NK";
    /**
     * This pair keeps its short value exactly as written; it is matched character for character
     * like every other key.
     */
    public final static String WTG_NK_TIP = "WTG_NK_TIP";

    // Wind turbine GRP strategy
    public final static String WTG_FAILUREMODES = "WTG_FAILUREMODES";
    /**
     * Failure modes and maintenance plans for turbines use their own WTG_ keys, separate from the
     * OFSS_ and ONSS_ failure mode keys, so each component type can be labelled differently.
     */
    public final static String WTG_FAILUREMODES_TIP = "WTG_FAILUREMODES_TIP";
    public final static String WTG_PMS = "WTG_PMS";
    public final static String WTG_PMS_TIP = "WTG_PMS_TIP";
    /**
     * The COEFF_SU and DELAY_SU pairs share the SU suffix but are separate strings; their values
     * equal their names.
     */
    public final static String WTG_COEFF_SU = "WTG_COEFF_SU";
    public final static String WTG_COEFF_SU_TIP = "WTG_COEFF_SU_TIP";
    public final static String WTG_DELAY_SU = "WTG_DELAY_SU";
    public final static String WTG_DELAY_SU_TIP = "WTG_DELAY_SU_TIP";
    /**
     * These keys share words with the technician tag values PORT and BOAT, yet their values are
     * upper case and prefixed, so String.equals never finds them equal to "Port" or "Boat".
     */
    public final static String WTG_FARM = "WTG_FARM";
    public final static String WTG_FARM_TIP = "WTG_FARM_TIP";
    public final static String WTG_PORT = "WTG_PORT";
    public final static String WTG_PORT_TIP = "WTG_PORT_TIP";
    public final static String WTG_BOAT = "WTG_BOAT";
    public final static String WTG_BOAT_TIP = "WTG_BOAT_TIP";
    /**
     * The template and start date pairs close the strategy group; WTG_TEMPLATE differs from the
     * WTG_TEMPLATE_ keys above only in its missing suffix, so a prefix match on WTG_TEMPLATE would
     * catch all of them.
     */
    public final static String WTG_TEMPLATE = "WTG_TEMPLATE";
    public final static String WTG_TEMPLATE_TIP = "WTG_TEMPLATE_TIP";
    public final static String WTG_DATE_START = "WTG_DATE_START";
    public final static String WTG_DATE_START_TIP = "WTG_DATE_START_TIP";

    //Wind turbine Production Profile
    public final static String WTG_PRODUCTION_PROFILE = "WTG_PRODUCTION_PROFILE";
    /**
     * The production profile key and its threshold each have a _TIP partner, while the _ADD key
     * that follows stands alone.
     */
    public final static String WTG_PRODUCTION_PROFILE_TIP = "WTG_PRODUCTION_PROFILE_TIP";
    public final static String WTG_PRODUCTION_PROFILE_THRESHOLD = "WTG_PRODUCTION_PROFILE_THRESHOLD";
    public final static String WTG_PRODUCTION_PROFILE_THRESHOLD_TIP = "WTG_PRODUCTION_PROFILE_THRESHOLD_TIP";
    /**
     * NEEDVENDOR_ADD and this key are the only _ADD keys without a _TIP partner; NEEDREPAIRER_ADD
     * and NEEDSPAREPART_ADD do have one.
     */
    public final static String WTG_PRODUCTION_PROFILE_ADD = "WTG_PRODUCTION_PROFILE_ADD";

    // Cable template
    public final static String CABLE_TEMPLATE_DIAMETER = "CABLE_TEMPLATE_DIAMETER";
    /**
     * Cable template keys cover diameter, capacity, type and occurrences, each as a name and _TIP
     * pair, four pairs in all.
     */
    public final static String CABLE_TEMPLATE_DIAMETER_TIP = "CABLE_TEMPLATE_DIAMETER_TIP";
    public final static String CABLE_TEMPLATE_CAPACITY = "CABLE_TEMPLATE_CAPACITY";
    public final static String CABLE_TEMPLATE_CAPACITY_TIP = "CABLE_TEMPLATE_CAPACITY_TIP";
    public final static String CABLE_TEMPLATE_TYPE = "CABLE_TEMPLATE_TYPE";
    public final static String CABLE_TEMPLATE_TYPE_TIP = "CABLE_TEMPLATE_TYPE_TIP";
    public final static String CABLE_TEMPLATE_OCCURENCES = "CABLE_TEMPLATE_OCCURENCES";
    public final static String CABLE_TEMPLATE_OCCURENCES_TIP = "CABLE_TEMPLATE_OCCURENCES_TIP";

    // Cable Data
    public final static String CABLE_SPECIFIC_FAILURE_LAW = "CABLE_SPECIFIC_FAILURE_LAW";
    /**
     * The cable failure law key carries a CABLE_SPECIFIC_ prefix, so its text is kept apart from
     * the generic FAILURELAW keys in the failure mode section.
     */
    public final static String CABLE_SPECIFIC_FAILURE_LAW_TIP = "CABLE_SPECIFIC_FAILURE_LAW_TIP";

    //OFSS
    public final static String OFSS_TEMPLATE = "OFSS_TEMPLATE";
    /**
     * OFSS template keys come as three pairs: template, failure mode and occurrences. The ONSS
     * block below has exactly the same three suffixes, so the two templates can be labelled
     * differently through separate values.
     */
    public final static String OFSS_TEMPLATE_TIP = "OFSS_TEMPLATE_TIP";
    public final static String OFSS_TEMPLATE_FAILUREMODE = "OFSS_TEMPLATE_FAILUREMODE";
    public final static String OFSS_TEMPLATE_FAILUREMODE_TIP = "OFSS_TEMPLATE_FAILUREMODE_TIP";
    public final static String OFSS_TEMPLATE_OCCURENCES = "OFSS_TEMPLATE_OCCURENCES";
    public final static String OFSS_TEMPLATE_OCCURENCES_TIP = "OFSS_TEMPLATE_OCCURENCES_TIP";

    /**
     * Instance-level failure mode and maintenance schedule keys follow the template keys; they
     * drop the _TEMPLATE_ part, so OFSS_FAILUREMODE and OFSS_TEMPLATE_FAILUREMODE are distinct
     * keys.
     */
    public final static String OFSS_FAILUREMODE = "OFSS_FAILUREMODE";
    public final static String OFSS_FAILUREMODE_TIP = "OFSS_FAILUREMODE_TIP";
    public final static String OFSS_MAINTENANCE_SHEDULE = "OFSS_MAINTENANCE_SHEDULE";
    public final static String OFSS_MAINTENANCE_SHEDULE_TIP = "OFSS_MAINTENANCE_SHEDULE_TIP";

    // Onshore Substation template
    public final static String ONSS_TEMPLATE = "ONSS_TEMPLATE";
    /**
     * Same layout as the OFSS template block, with ONSS in place of OFSS in every value.
     */
    public final static String ONSS_TEMPLATE_TIP = "ONSS_TEMPLATE_TIP";
    public final static String ONSS_TEMPLATE_FAILUREMODE = "ONSS_TEMPLATE_FAILUREMODE";
    public final static String ONSS_TEMPLATE_FAILUREMODE_TIP = "ONSS_TEMPLATE_FAILUREMODE_TIP";
    public final static String ONSS_TEMPLATE_OCCURENCES = "ONSS_TEMPLATE_OCCURENCES";
    public final static String ONSS_TEMPLATE_OCCURENCES_TIP = "ONSS_TEMPLATE_OCCURENCES_TIP";

    /**
     * The instance keys mirror the OFSS instance keys, with the SHEDULE spelling kept.
     */
    public final static String ONSS_FAILUREMODE = "ONSS_FAILUREMODE";
    public final static String ONSS_FAILUREMODE_TIP = "ONSS_FAILUREMODE_TIP";
    public final static String ONSS_MAINTENANCE_SHEDULE = "ONSS_MAINTENANCE_SHEDULE";
    public final static String ONSS_MAINTENANCE_SHEDULE_TIP = "ONSS_MAINTENANCE_SHEDULE_TIP";

    // Technician
    public final static String STRATEGY = "STRATEGY";
    /**
     * STRATEGY sits under the technician heading but carries no prefix, so any part of the program
     * using the string STRATEGY shares this text.
     */
    public final static String STRATEGY_TIP = "STRATEGY_TIP";

    /**
     * Capacity and type pairs for technicians; TECHNICIAN_TYPE is a label key and is distinct from
     * the title-case type values listed near the end of the file.
     */
    public final static String TECHNICIAN_CAPACITY = "TECHNICIAN_CAPACITY";
    public final static String TECHNICIAN_CAPACITY_TIP = "TECHNICIAN_CAPACITY_TIP";

    public final static String TECHNICIAN_TYPE = "TECHNICIAN_TYPE";
    public final static String TECHNICIAN_TYPE_TIP = "TECHNICIAN_TYPE_TIP";

    /**
     * Season duration and season delay are separate pairs that differ only in their first word.
     */
    public final static String DURATION_SEASON = "DURATION_SEASON";
    public final static String DURATION_SEASON_TIP = "DURATION_SEASON_TIP";

    public final static String DELAY_SEASON = "DELAY_SEASON";
    public final static String DELAY_SEASON_TIP = "DELAY_SEASON_TIP";

    /**
     * NUMBER_INITIAL and NUMBER_NEW_CAMPAIGN have no TECHNICIAN_ prefix; the spare parts section
     * uses SPARE_NUMBER_NEW_CAMPAIGN, a different string, so the two counts keep separate labels.
     */
    public final static String NUMBER_INITIAL = "NUMBER_INITIAL";
    public final static String NUMBER_INITIAL_TIP = "NUMBER_INITIAL_TIP";

    public final static String NUMBER_NEW_CAMPAIGN = "NUMBER_NEW_CAMPAIGN";
    public final static String NUMBER_NEW_CAMPAIGN_TIP = "NUMBER_NEW_CAMPAIGN_TIP";

    /**
     * Work schedule keys start here; the general pair is followed by a days pair and a
     * round-the-clock pair, whose value contains 24_24 exactly as written.
     */
    public final static String WORK_SHEDULE = "WORK_SHEDULE";
    public final static String WORK_SHEDULE_TIP = "WORK_SHEDULE_TIP";

    public final static String WORK_SHEDULE_DAYS = "WORK_SHEDULE_DAYS";
    public final static String WORK_SHEDULE_DAYS_TIP = "WORK_SHEDULE_DAYS_TIP";

    public final static String WORK_SHEDULE_24_24 = "WORK_SHEDULE_24_24";
    public final static String WORK_SHEDULE_24_24_TIP = "WORK_SHEDULE_24_24_TIP";

    /**
     * Seven weekday keys run from Monday to Sunday, each with a _TIP, which gives fourteen strings
     * in this run; the weekday order matters only to readers of this file.
     */
    public final static String WORK_SHEDULE_MONDAY = "WORK_SHEDULE_MONDAY";
    public final static String WORK_SHEDULE_MONDAY_TIP = "WORK_SHEDULE_MONDAY_TIP";

    public final static String WORK_SHEDULE_TUESDAY = "WORK_SHEDULE_TUESDAY";
    public final static String WORK_SHEDULE_TUESDAY_TIP = "WORK_SHEDULE_TUESDAY_TIP";

    public final static String WORK_SHEDULE_WEDNESDAY = "WORK_SHEDULE_WEDNESDAY";
    public final static String WORK_SHEDULE_WEDNESDAY_TIP = "WORK_SHEDULE_WEDNESDAY_TIP";

    public final static String WORK_SHEDULE_THURSDAY = "WORK_SHEDULE_THURSDAY";
    public final static String WORK_SHEDULE_THURSDAY_TIP = "WORK_SHEDULE_THURSDAY_TIP";

    public final static String WORK_SHEDULE_FRIDAY = "WORK_SHEDULE_FRIDAY";
    public final static String WORK_SHEDULE_FRIDAY_TIP = "WORK_SHEDULE_FRIDAY_TIP";

    public final static String WORK_SHEDULE_SATURDAY = "WORK_SHEDULE_SATURDAY";
    public final static String WORK_SHEDULE_SATURDAY_TIP = "WORK_SHEDULE_SATURDAY_TIP";

    public final static String WORK_SHEDULE_SUNDAY = "WORK_SHEDULE_SUNDAY";
    public final static String WORK_SHEDULE_SUNDAY_TIP = "WORK_SHEDULE_SUNDAY_TIP";

    /**
     * Start, end and end-drop hour pairs share the WORK_SHEDULE_ prefix; END_HOUR and
     * END_DROP_HOUR differ only in the DROP word.
     */
    public final static String WORK_SHEDULE_START_HOUR = "WORK_SHEDULE_START_HOUR";
    public final static String WORK_SHEDULE_START_HOUR_TIP = "WORK_SHEDULE_START_HOUR_TIP";

    public final static String WORK_SHEDULE_END_HOUR = "WORK_SHEDULE_END_HOUR";
    public final static String WORK_SHEDULE_END_HOUR_TIP = "WORK_SHEDULE_END_HOUR_TIP";

    public final static String WORK_SHEDULE_END_DROP_HOUR = "WORK_SHEDULE_END_DROP_HOUR";
    public final static String WORK_SHEDULE_END_DROP_HOUR_TIP = "WORK_SHEDULE_END_DROP_HOUR_TIP";

    /**
     * The start date key and the start date hours key differ only in the trailing _HOURS, so they
     * reach separate texts even though one value begins with the other.
     */
    public final static String WORK_SHEDULE_START_DATE = "WORK_SHEDULE_START_DATE";
    public final static String WORK_SHEDULE_START_DATE_TIP = "WORK_SHEDULE_START_DATE_TIP";

    public final static String WORK_SHEDULE_START_DATE_HOURS = "WORK_SHEDULE_START_DATE_HOURS";
    public final static String WORK_SHEDULE_START_DATE_HOURS_TIP = "WORK_SHEDULE_START_DATE_HOURS_TIP";

    /**
     * Rotation frequency has a _TIP partner and a standalone _UNIT key, as does the first-rotation
     * day below.
     */
    public final static String WORK_SHEDULE_ROTATION_FREQUENCY = "WORK_SHEDULE_ROTATION_FREQUENCY";
    public final static String WORK_SHEDULE_ROTATION_FREQUENCY_TIP = "WORK_SHEDULE_ROTATION_FREQUENCY_TIP";

    public final static String WORK_SHEDULE_ROTATION_FREQUENCY_UNIT = "WORK_SHEDULE_ROTATION_FREQUENCY_UNIT";

    public final static String DAY_FIRST_ROTATION = "DAY_FIRST_ROTATION";
    public final static String DAY_FIRST_ROTATION_TIP = "DAY_FIRST_ROTATION_TIP";

    public final static String DAY_FIRST_ROTATION_UNIT = "DAY_FIRST_ROTATION_UNIT";

    /**
     * LOCATION carries no prefix, like STRATEGY, so it is a generic key any form can reuse.
     */
    public final static String LOCATION = "LOCATION";
    public final static String LOCATION_TIP = "LOCATION_TIP";

    /**
     * Seasonal flag, season start and season end pairs for technicians use the TECHNICIAN_ prefix,
     * unlike DURATION_SEASON and DELAY_SEASON above, which have none.
     */
    public final static String TECHNICIAN_SEASONAL = "TECHNICIAN_SEASONAL";
    public final static String TECHNICIAN_SEASONAL_TIP = "TECHNICIAN_SEASONAL_TIP";

    public final static String TECHNICIAN_START_SEASON = "TECHNICIAN_START_SEASON";
    public final static String TECHNICIAN_START_SEASON_TIP = "TECHNICIAN_START_SEASON_TIP";

    public final static String TECHNICIAN_END_SEASON = "TECHNICIAN_END_SEASON";
    public final static String TECHNICIAN_END_SEASON_TIP = "TECHNICIAN_END_SEASON_TIP";
    /**
     * The only key in the file with an _ERR suffix; it has no _TIP partner and shares the
     * TECHNICIAN_END_SEASON stem with the pair above.
     */
    public final static String TECHNICIAN_END_SEASON_ERR = "TECHNICIAN_END_SEASON_ERR";

    // Spare parts / Storage
    public final static String SPARE_TYPE = "SPARE_TYPE";
    /**
     * Spare part keys start here, each a name and _TIP pair unless noted.
     */
    public final static String SPARE_TYPE_TIP = "SPARE_TYPE_TIP";

    /**
     * Initial and nominal stock are separate pairs; they differ only in their middle word.
     */
    public final static String SPARE_INITIAL_STOCK = "SPARE_INITIAL_STOCK";
    public final static String SPARE_INITIAL_STOCK_TIP = "SPARE_INITIAL_STOCK_TIP";

    public final static String SPARE_NOMINAL_STOCK = "SPARE_NOMINAL_STOCK";
    public final static String SPARE_NOMINAL_STOCK_TIP = "SPARE_NOMINAL_STOCK_TIP";

    /**
     * This key adds the SPARE_ prefix to NUMBER_NEW_CAMPAIGN from the technician section, so the
     * two values differ and each reaches its own text.
     */
    public final static String SPARE_NUMBER_NEW_CAMPAIGN = "SPARE_NUMBER_NEW_CAMPAIGN";
    public final static String SPARE_NUMBER_NEW_CAMPAIGN_TIP = "SPARE_NUMBER_NEW_CAMPAIGN_TIP";

    /**
     * The mobilisation time has a _TIP and a _UNIT key, three strings for one field.
     */
    public final static String SPARE_MOB_TIME_IN_PORT = "SPARE_MOB_TIME_IN_PORT";
    public final static String SPARE_MOB_TIME_IN_PORT_TIP = "SPARE_MOB_TIME_IN_PORT_TIP";
    public final static String SPARE_MOB_TIME_IN_PORT_UNIT = "SPARE_MOB_TIME_IN_PORT_UNIT";

    /**
     * The cost pair closes the stock keys before the supply mode keys.
     */
    public final static String SPARE_COST = "SPARE_COST";
    public final static String SPARE_COST_TIP = "SPARE_COST_TIP";

    public final static String SPARE_SUPPLY_MODE = "SPARE_SUPPLY_MODE";
    /**
     * The supply mode key is followed by two option keys, ONDEMAND and PERIODIC, with no _TIP
     * partners; their values extend SPARE_SUPPLY_MODE by one word each.
     */
    public final static String SPARE_SUPPLY_MODE_ONDEMAND = "SPARE_SUPPLY_MODE_ONDEMAND";
    public final static String SPARE_SUPPLY_MODE_PERIODIC = "SPARE_SUPPLY_MODE_PERIODIC";

    /**
     * Minimal stock and request time sit between the supply mode keys and the supply period keys;
     * the request time adds a _UNIT key.
     */
    public final static String SPARE_MINIMAL_STOCK = "SPARE_MINIMAL_STOCK";
    public final static String SPARE_MINIMAL_STOCK_TIP = "SPARE_MINIMAL_STOCK_TIP";

    public final static String SPARE_REQUEST_TIME = "SPARE_REQUEST_TIME";
    public final static String SPARE_REQUEST_TIME_TIP = "SPARE_REQUEST_TIME_TIP";
    public final static String SPARE_REQUEST_TIME_UNIT = "SPARE_REQUEST_TIME_UNIT";

    /**
     * TAU and THETA are separate supply period pairs, and only THETA has a _UNIT key.
     */
    public final static String SPARE_SUPPLY_PERIOD_TAU = "SPARE_SUPPLY_PERIOD_TAU";
    public final static String SPARE_SUPPLY_PERIOD_TAU_TIP = "SPARE_SUPPLY_PERIOD_TAU_TIP";
    public final static String SPARE_SUPPLY_PERIOD_THETA = "SPARE_SUPPLY_PERIOD_THETA";
    public final static String SPARE_SUPPLY_PERIOD_THETA_TIP = "SPARE_SUPPLY_PERIOD_THETA_TIP";
    public final static String SPARE_SUPPLY_PERIOD_THETA_UNIT = "SPARE_SUPPLY_PERIOD_THETA_UNIT";

    /**
     * SPARE_CAPACITY differs from the generic CAPACITY value "Capacity" in both prefix and case,
     * so the two never compare equal.
     */
    public final static String SPARE_CAPACITY = "SPARE_CAPACITY";
    public final static String SPARE_CAPACITY_TIP = "SPARE_CAPACITY_TIP";

    // Boat
    public final static String SPEED = "SPEED";
    /**
     * SPEED and LIMITATIONS carry no section prefix, so any other code using the same plain
     * strings reaches the same texts.
     */
    public final static String SPEED_TIP = "SPEED_TIP";
    public final static String LIMITATIONS = "LIMITATIONS";
    public final static String LIMITATIONS_TIP = "LIMITATIONS_TIP";

    // Featuring
    public final static String HELICOPTER_HELIPORT = "HELICOPTER_HELIPORT";
    /**
     * The heliport pair is the only key under this heading that names the helicopter.
     */
    public final static String HELICOPTER_HELIPORT_TIP = "HELICOPTER_HELIPORT_TIP";

    /**
     * Priority pairs exist for both PM and FM; the FM block adds detection delay and FAIL_SB pairs
     * with values equal to their names.
     */
    public final static String PM_PRIORITY = "PM_PRIORITY";
    public final static String PM_PRIORITY_TIP = "PM_PRIORITY_TIP";
    public final static String FM_PRIORITY = "FM_PRIORITY";
    public final static String FM_PRIORITY_TIP = "FM_PRIORITY_TIP";
    public final static String FM_DETECTION_DELAY = "FM_DETECTION_DELAY";
    public final static String FM_DETECTION_DELAY_TIP = "FM_DETECTION_DELAY_TIP";
    public final static String FM_FAIL_SB = "FM_FAIL_SB";
    public final static String FM_FAIL_SB_TIP = "FM_FAIL_SB_TIP";

    // Failure Mode
    public final static String FAILURELAW = "FAILURELAW";
    /**
     * The failure law pair is followed by parameter pairs for LAMBDA and BETA, whose values extend
     * FAILURELAW_ by the parameter name.
     */
    public final static String FAILURELAW_TIP = "FAILURELAW_TIP";
    public final static String FAILURELAW_LAMBDA = "FAILURELAW_LAMBDA";
    public final static String FAILURELAW_LAMBDA_TIP = "FAILURELAW_LAMBDA_TIP";
    public final static String FAILURELAW_BETA = "FAILURELAW_BETA";
    public final static String FAILURELAW_BETA_TIP = "FAILURELAW_BETA_TIP";

    public final static String REPAIRLAW = "REPAIRLAW";
    /**
     * The repair law carries one parameter, MTTR, which has a _TIP and a _UNIT key.
     */
    public final static String REPAIRLAW_TIP = "REPAIRLAW_TIP";
    public final static String REPAIRLAW_MTTR = "REPAIRLAW_MTTR";
    public final static String REPAIRLAW_MTTR_TIP = "REPAIRLAW_MTTR_TIP";
    public final static String REPAIRLAW_MTTR_UNIT = "REPAIRLAW_MTTR_UNIT";

    /**
     * The operational start date pair has no section prefix and is separate from WTG_DATE_START,
     * which has a different value.
     */
    public final static String OPERATIONAL_STARTDATE = "OPERATIONAL_STARTDATE";
    public final static String OPERATIONAL_STARTDATE_TIP = "OPERATIONAL_STARTDATE_TIP";

    /**
     * Periodicity and repair duration each have a _TIP and a _UNIT key, giving three strings per
     * field.
     */
    public final static String PERIODICITY_MAINTENANCE = "PERIODICITY_MAINTENANCE";
    public final static String PERIODICITY_MAINTENANCE_TIP = "PERIODICITY_MAINTENANCE_TIP";
    public final static String PERIODICITY_MAINTENANCE_UNIT = "PERIODICITY_MAINTENANCE_UNIT";

    public final static String DURATION_REPARATION = "DURATION_REPARATION";
    public final static String DURATION_REPARATION_TIP = "DURATION_REPARATION_TIP";
    public final static String DURATION_REPARATION_UNIT = "DURATION_REPARATION_UNIT";

    /**
     * The production impact and opportunist flags for PM close the failure mode section, each as a
     * name and _TIP pair.
     */
    public final static String PM_IMPACT_PROD = "PM_IMPACT_PROD";
    public final static String PM_IMPACT_PROD_TIP = "PM_IMPACT_PROD_TIP";

    public final static String PM_OPPORTUNIST = "PM_OPPORTUNIST";
    public final static String PM_OPPORTUNIST_TIP = "PM_OPPORTUNIST_TIP";

    // Strategy (port)
    public final static String MAX_WAVE_HEIGHT = "MAX_WAVE_HEIGHT";
    /**
     * These unprefixed keys are the form counterparts of the MENU_NET_ limit keys near the top;
     * the values differ only by that prefix.
     */
    public final static String MAX_WAVE_HEIGHT_TIP = "MAX_WAVE_HEIGHT_TIP";

    public final static String MAX_WIND_SPEED = "MAX_WIND_SPEED";
    /**
     * MAX_WIND_SPEED has a _UNIT key, while the SEA and HUB variants have only _TIP partners.
     */
    public final static String MAX_WIND_SPEED_TIP = "MAX_WIND_SPEED_TIP";
    public final static String MAX_WIND_SPEED_UNIT = "MAX_WIND_SPEED_UNIT";
    public final static String MAX_WIND_SPEED_SEA = "MAX_WIND_SPEED_SEA";
    public final static String MAX_WIND_SPEED_SEA_TIP = "MAX_WIND_SPEED_SEA_TIP";
    public final static String MAX_WIND_SPEED_HUB = "MAX_WIND_SPEED_HUB";
    public final static String MAX_WIND_SPEED_HUB_TIP = "MAX_WIND_SPEED_HUB_TIP";

    /**
     * Speed limit pairs cover in-farm, out-of-farm and during positioning; their values differ
     * only in the last words.
     */
    public final static String MAX_SPEED_LIMIT_IN_FARM = "MAX_SPEED_LIMIT_IN_FARM";
    public final static String MAX_SPEED_LIMIT_IN_FARM_TIP = "MAX_SPEED_LIMIT_IN_FARM_TIP";
    public final static String MAX_SPEED_LIMIT_OUT_FARM = "MAX_SPEED_LIMIT_OUT_FARM";
    public final static String MAX_SPEED_LIMIT_OUT_FARM_TIP = "MAX_SPEED_LIMIT_OUT_FARM_TIP";
    public final static String MAX_SPEED_LIMIT_DURING_POSITIONING = "MAX_SPEED_LIMIT_DURING_POSITIONING";
    public final static String MAX_SPEED_LIMIT_DURING_POSITIONING_TIP = "MAX_SPEED_LIMIT_DURING_POSITIONING_TIP";

    /**
     * Fuel consumption pairs cover idle, transit and dynamic positioning modes, three pairs in
     * all.
     */
    public final static String CONSUMPTION_IDLE_MODE = "CONSUMPTION_IDLE_MODE";
    public final static String CONSUMPTION_IDLE_MODE_TIP = "CONSUMPTION_IDLE_MODE_TIP";
    public final static String CONSUMPTION_TRANSIT_MODE = "CONSUMPTION_TRANSIT_MODE";
    public final static String CONSUMPTION_TRANSIT_MODE_TIP = "CONSUMPTION_TRANSIT_MODE_TIP";
    public final static String CONSUMPTION_DURING_DYNAMIC_POSITIONING = "CONSUMPTION_DURING_DYNAMIC_POSITIONING";
    public final static String CONSUMPTION_DURING_DYNAMIC_POSITIONING_TIP = "CONSUMPTION_DURING_DYNAMIC_POSITIONING_TIP";

    /**
     * Fourteen task timing pairs begin here, one for each MENU_NET_TASK_ key above, though the
     * demobilisation and mobilisation values have a single TASK where the menu keys have two.
     */
    public final static String TASK_LEAD_TIME = "TASK_LEAD_TIME";
    public final static String TASK_LEAD_TIME_TIP = "TASK_LEAD_TIME_TIP";
    public final static String TASK_RESPONSE_TIME_LIMIT = "TASK_RESPONSE_TIME_LIMIT";
    public final static String TASK_RESPONSE_TIME_LIMIT_TIP = "TASK_RESPONSE_TIME_LIMIT_TIP";
    public final static String TASK_TIME_BOAT_LANDING_MV = "TASK_TIME_BOAT_LANDING_MV";
    public final static String TASK_TIME_BOAT_LANDING_MV_TIP = "TASK_TIME_BOAT_LANDING_MV_TIP";
    public final static String TASK_TIME_DEMOBILIZATION_IN_PORT = "TASK_TIME_DEMOBILIZATION_IN_PORT";
    public final static String TASK_TIME_DEMOBILIZATION_IN_PORT_TIP = "TASK_TIME_DEMOBILIZATION_IN_PORT_TIP";
    public final static String TASK_TIME_MOBILIZATION_IN_PORT = "TASK_TIME_MOBILIZATION_IN_PORT";
    public final static String TASK_TIME_MOBILIZATION_IN_PORT_TIP = "TASK_TIME_MOBILIZATION_IN_PORT_TIP";
    public final static String TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT = "TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT";
    public final static String TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP = "TASK_TIME_BACK_ON_BOARD_DAUGHTER_CRAFT_TIP";
    public final static String TASK_TIME_LAUNCHING_DAUGHTER_CRAFT = "TASK_TIME_LAUNCHING_DAUGHTER_CRAFT";
    public final static String TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP = "TASK_TIME_LAUNCHING_DAUGHTER_CRAFT_TIP";
    public final static String TASK_TIME_MINIMUM_WORKING_LENGTH = "TASK_TIME_MINIMUM_WORKING_LENGTH";
    public final static String TASK_TIME_MINIMUM_WORKING_LENGTH_TIP = "TASK_TIME_MINIMUM_WORKING_LENGTH_TIP";
    public final static String TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME = "TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME";
    public final static String TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP = "TASK_CONNECTION_DROP_OFF_ADDITIONAL_TIME_TIP";
    public final static String TASK_CONNECTION_TIME = "TASK_CONNECTION_TIME";
    public final static String TASK_CONNECTION_TIME_TIP = "TASK_CONNECTION_TIME_TIP";
    public final static String TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME = "TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME";
    public final static String TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP = "TASK_DECONNECTION_PICK_UP_ADDITIONAL_TIME_TIP";
    public final static String TASK_DECONNECTION_TIME = "TASK_DECONNECTION_TIME";
    public final static String TASK_DECONNECTION_TIME_TIP = "TASK_DECONNECTION_TIME_TIP";
    public final static String TASK_TIME_SPARE_TRANSFER = "TASK_TIME_SPARE_TRANSFER";
    public final static String TASK_TIME_SPARE_TRANSFER_TIP = "TASK_TIME_SPARE_TRANSFER_TIP";
    public final static String TASK_TIME_TECHNICIAN_TRANSFER = "TASK_TIME_TECHNICIAN_TRANSFER";
    public final static String TASK_TIME_TECHNICIAN_TRANSFER_TIP = "TASK_TIME_TECHNICIAN_TRANSFER_TIP";

    /**
     * NEEDED_RESOURCES has a _TIP partner, while NEEDED_TYPE_VESSEL stands alone; the vessel pairs
     * that follow include ROV, which the menu keys do not.
     */
    public final static String NEEDED_RESOURCES = "NEEDED_RESOURCES";
    public final static String NEEDED_RESOURCES_TIP = "NEEDED_RESOURCES_TIP";
    public final static String NEEDED_TYPE_VESSEL = "NEEDED_TYPE_VESSEL";
    public final static String NEEDED_VESSEL_SOV = "NEEDED_VESSEL_SOV";
    public final static String NEEDED_VESSEL_SOV_TIP = "NEEDED_VESSEL_SOV_TIP";
    public final static String NEEDED_VESSEL_DC = "NEEDED_VESSEL_DC";
    public final static String NEEDED_VESSEL_DC_TIP = "NEEDED_VESSEL_DC_TIP";
    public final static String NEEDED_VESSEL_CTVO = "NEEDED_VESSEL_CTVO";
    public final static String NEEDED_VESSEL_CTVO_TIP = "NEEDED_VESSEL_CTVO_TIP";
    public final static String NEEDED_VESSEL_CTVM = "NEEDED_VESSEL_CTVM";
    public final static String NEEDED_VESSEL_CTVM_TIP = "NEEDED_VESSEL_CTVM_TIP";
    public final static String NEEDED_VESSEL_ROV = "NEEDED_VESSEL_ROV";
    public final static String NEEDED_VESSEL_ROV_TIP = "NEEDED_VESSEL_ROV_TIP";

    /**
     * The vendors pair is separate from NEEDVENDOR_ADD below, which has no _TIP partner.
     */
    public final static String NEEDED_VENDORS = "NEEDED_VENDORS";
    public final static String NEEDED_VENDORS_TIP = "NEEDED_VENDORS_TIP";

    /**
     * Repairer keys come as four pairs: the list itself, add, type and quantity. The spare part
     * block below has exactly the same four suffixes.
     */
    public final static String NEEDREPAIRER = "NEEDREPAIRER";
    public final static String NEEDREPAIRER_TIP = "NEEDREPAIRER_TIP";
    public final static String NEEDREPAIRER_ADD = "NEEDREPAIRER_ADD";
    public final static String NEEDREPAIRER_ADD_TIP = "NEEDREPAIRER_ADD_TIP";
    public final static String NEEDREPAIRER_TYPE = "NEEDREPAIRER_TYPE";
    public final static String NEEDREPAIRER_TYPE_TIP = "NEEDREPAIRER_TYPE_TIP";
    public final static String NEEDREPAIRER_QUANTITY = "NEEDREPAIRER_QUANTITY";
    public final static String NEEDREPAIRER_QUANTITY_TIP = "NEEDREPAIRER_QUANTITY_TIP";

    /**
     * Same four-pair shape as the repairer keys, with NEEDSPAREPART in each value.
     */
    public final static String NEEDSPAREPART = "NEEDSPAREPART";
    public final static String NEEDSPAREPART_TIP = "NEEDSPAREPART_TIP";
    public final static String NEEDSPAREPART_ADD = "NEEDSPAREPART_ADD";
    public final static String NEEDSPAREPART_ADD_TIP = "NEEDSPAREPART_ADD_TIP";
    public final static String NEEDSPAREPART_TYPE = "NEEDSPAREPART_TYPE";
    public final static String NEEDSPAREPART_TYPE_TIP = "NEEDSPAREPART_TYPE_TIP";
    public final static String NEEDSPAREPART_QUANTITY = "NEEDSPAREPART_QUANTITY";
    public final static String NEEDSPAREPART_QUANTITY_TIP = "NEEDSPAREPART_QUANTITY_TIP";

    /**
     * A single add key for vendors, with no _TIP and no type or quantity keys next to it.
     */
    public final static String NEEDVENDOR_ADD = "NEEDVENDOR_ADD";

    /**
     * The capacity keys use an _I suffix in two names, CAPACITY_NB_SPARE_I_INITIAL and
     * CAPACITY_CAP_MAX_SPARE_I; the value keeps that _I, so CAPACITY_CAP_MAX_SPARE and
     * CAPACITY_CAP_MAX_SPARE_I are distinct keys.
     */
    public final static String CAPACITY_TYPE_SPARE = "CAPACITY_TYPE_SPARE";
    public final static String CAPACITY_TYPE_SPARE_TIP = "CAPACITY_TYPE_SPARE_TIP";
    public final static String CAPACITY_NB_SPARE_I_INITIAL = "CAPACITY_NB_SPARE_I_INITIAL";
    public final static String CAPACITY_NB_SPARE_I_INITIAL_TIP = "CAPACITY_NB_SPARE_I_INITIAL_TIP";
    public final static String CAPACITY_CAP_MAX_SPARE_I = "CAPACITY_CAP_MAX_SPARE_I";
    public final static String CAPACITY_CAP_MAX_SPARE_I_TIP = "CAPACITY_CAP_MAX_SPARE_I_TIP";
    public final static String CAPACITY_CAP_MAX_SPARE = "CAPACITY_CAP_MAX_SPARE";
    public final static String CAPACITY_CAP_MAX_SPARE_TIP = "CAPACITY_CAP_MAX_SPARE_TIP";
    public final static String CAPACITY_CAP_MAX_TECH = "CAPACITY_CAP_MAX_TECH";
    public final static String CAPACITY_CAP_MAX_TECH_TIP = "CAPACITY_CAP_MAX_TECH_TIP";

    /**
     * Dynamic positioning pairs mirror the MENU_NET_DYNAPOSI_ keys, plus a SPEED_DP_R pair;
     * SPEED_DP and SPEED_DP_R differ only in the trailing _R.
     */
    public final static String DYNAPOSI_APPROACH_DISTANCE_DP = "DYNAPOSI_APPROACH_DISTANCE_DP";
    public final static String DYNAPOSI_APPROACH_DISTANCE_DP_TIP = "DYNAPOSI_APPROACH_DISTANCE_DP_TIP";
    public final static String DYNAPOSI_FUEL_DP_MODE = "DYNAPOSI_FUEL_DP_MODE";
    public final static String DYNAPOSI_FUEL_DP_MODE_TIP = "DYNAPOSI_FUEL_DP_MODE_TIP";
    public final static String DYNAPOSI_SPEED_DP = "DYNAPOSI_SPEED_DP";
    public final static String DYNAPOSI_SPEED_DP_TIP = "DYNAPOSI_SPEED_DP_TIP";
    public final static String DYNAPOSI_SPEED_DP_R = "DYNAPOSI_SPEED_DP_R";
    public final static String DYNAPOSI_SPEED_DP_R_TIP = "DYNAPOSI_SPEED_DP_R_TIP";
    public final static String DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION = "DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION";
    public final static String DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP = "DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP";
    /**
     * The right whale pairs repeat the ENVIRONNEMENT spelling of the menu keys and add a _TIP
     * partner to each, four pairs in all.
     */
    public final static String ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT = "ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP = "ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_END_SEASON = "ENVIRONNEMENT_RIGHT_WHALE_END_SEASON";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP = "ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT = "ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP = "ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_START_SEASON = "ENVIRONNEMENT_RIGHT_WHALE_START_SEASON";
    public final static String ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP = "ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP";

    //Substation location
    public final static String ONSHORE = "ONSHORE";
    /**
     * Location tag values equal their field names in upper case; code comparing a stored location
     * with these must use the same case, since String.equals is case-sensitive.
     */
    public final static String MIXED = "MIXED";

    // Cable type
    public final static String IAC = "IAC";
    /**
     * The cable type tags are the same short strings used inside the MENU_NET_CABLE_TEMPLATE_ and
     * IMPORT_XLS_ keys.
     */
    public final static String EXC = "EXC";

    //Technician type
    public final static String STATION = "Station";
    /**
     * Technician tag values switch to title case, as in "Station", "Port" and "Boat", while DRONE
     * and TESTER stay upper case. A comparison with "PORT" or "drone" would fail, because these
     * strings are matched exactly.
     */
    public final static String PORT = "Port";
    public final static String BOAT = "Boat";
    /**
     * Six numbered tags run from Type1 to Type6; their values are the literal strings shown, so a
     * type count kept anywhere else has to agree with these six.
     */
    public final static String TYPE1 = "Type1";
    public final static String TYPE2 = "Type2";
    public final static String TYPE3 = "Type3";
    public final static String TYPE4 = "Type4";
    public final static String TYPE5 = "Type5";
    public final static String TYPE6 = "Type6";
    /**
     * The mechanical tag value is spelled Mecanician; any stored data compared with it needs that
     * exact spelling.
     */
    public final static String MECANICIAN = "Mecanician";
    public final static String ELECTRICIAN = "Electrician";
    public final static String DRONE = "DRONE";
    public final static String TESTER = "TESTER";

    //============Schedule Tab Vizualization
    public final static String TECHNICIANS = "Technicians";
    /**
     * Schedule tab values use title case, and TechniciansAndSpares joins two words without a
     * separator, so it does not equal "Technicians_and_spares" or any other spacing.
     */
    public final static String SPARES = "Spares";
    public final static String CAPACITY = "Capacity";
    public final static String VENDORS = "Vendors";
    public final static String TECHNICIANSANDSPARES = "TechniciansAndSpares";

    /**
     * These section values join words with underscores and capitalise only the first letter, as in
     * Components_attached, a different style from the upper-case keys above.
     */
    public final static String CAMPAIGN = "Campaign";
    public final static String COMPONENTS_ATTACHED = "Components_attached";
    public final static String GENERAL = "General";
    public final static String WEATHER_CONDITIONS = "Weather_conditions";
    public final static String SPEED_LIMIT = "Speed_limit";
    public final static String FUEL_CONSUMPTION = "Fuel_consumption";
    public final static String TASK_DURATION = "Task_duration";
    public final static String RESOURCES_NEEDED = "Resources_needed";
    public final static String VESSELS_NEEDED = "Vessels_needed";

    //================ Import xls
    public final static String IMPORT_XLS_WTG = "IMPORT_XLS_WTG";
    /**
     * Seven import keys, one for each importable kind; the IAC and EXC keys reuse the cable type
     * tags.
     */
    public final static String IMPORT_XLS_ONSS = "IMPORT_XLS_ONSS";
    public final static String IMPORT_XLS_OFSS = "IMPORT_XLS_OFSS";
    public final static String IMPORT_XLS_IAC = "IMPORT_XLS_IAC";
    public final static String IMPORT_XLS_EXC = "IMPORT_XLS_EXC";
    public final static String IMPORT_XLS_WEATHER_PROFILE = "IMPORT_XLS_WEATHER_PROFILE";
    public final static String IMPORT_XLS_POWER_CURVE = "IMPORT_XLS_POWER_CURVE";


    //================ CoordinatePickers
    public final static String GLOBAL_COORDINATE_PICKER = "GLOBAL_COORDINATE_PICKER";
    /**
     * Two picker keys, one global and one for the farm, distinct strings that differ only in their
     * first word.
     */
    public final static String FARM_COORDINATE_PICKER = "FARM_COORDINATE_PICKER";

    // Unit converters
    public final static String GLOBAL_METERSPERSECOND = "GLOBAL_METERPERSECOND";
    /**
     * Name and value differ: KILOMETERSPERHOUR in the field becomes GLOBAL_KILOMETERPERHOUR in the
     * value, and the metres-per-second field above maps to GLOBAL_METERPERSECOND in the same way,
     * so stored text must use the singular forms.
     */
    public final static String GLOBAL_KILOMETERSPERHOUR = "GLOBAL_KILOMETERPERHOUR";
    /**
     * The value reads GLOBAL_MILLEPERHOUR, with MILLE rather than MILES, and that exact string is
     * the one matched.
     */
    public final static String GLOBAL_MILESPERHOUR = "GLOBAL_MILLEPERHOUR";
    public final static String GLOBAL_KNOTS = "GLOBAL_KNOTS";

    /**
     * Seven length units, from millimetre to nautical mile; here each value equals its field name.
     */
    public final static String GLOBAL_MILLIMETER = "GLOBAL_MILLIMETER";
    public final static String GLOBAL_DECIMETER = "GLOBAL_DECIMETER";
    public final static String GLOBAL_CENTIMETER = "GLOBAL_CENTIMETER";
    public final static String GLOBAL_METER = "GLOBAL_METER";
    public final static String GLOBAL_KILOMETER = "GLOBAL_KILOMETER";
    public final static String GLOBAL_STATUTEMILE = "GLOBAL_STATUTEMILE";
    public final static String GLOBAL_NAUTICALMILE = "GLOBAL_NAUTICALMILE";

    /**
     * Fuel rate unit keys whose values equal their names.
     */
    public final static String GLOBAL_LITERPERHOUR = "GLOBAL_LITERPERHOUR";
    public final static String GLOBAL_LITERPERKNOTS = "GLOBAL_LITERPERKNOTS";

    // Unit converter symbols
    public final static String GLOBAL_METERSPERSECOND_SYMBOL = "GLOBAL_METERPERSECOND_SYMBOL";
    /**
     * The symbol keys keep the singular and MILLE spellings of the unit keys and append _SYMBOL,
     * so, for example, GLOBAL_KILOMETERSPERHOUR_SYMBOL holds GLOBAL_KILOMETERPERHOUR_SYMBOL.
     */
    public final static String GLOBAL_KILOMETERSPERHOUR_SYMBOL = "GLOBAL_KILOMETERPERHOUR_SYMBOL";
    public final static String GLOBAL_MILESPERHOUR_SYMBOL = "GLOBAL_MILLEPERHOUR_SYMBOL";
    public final static String GLOBAL_KNOTS_SYMBOL = "GLOBAL_KNOTS_SYMBOL";

    /**
     * The length symbol values equal their names, like the length unit keys they extend.
     */
    public final static String GLOBAL_MILLIMETER_SYMBOL = "GLOBAL_MILLIMETER_SYMBOL";
    public final static String GLOBAL_DECIMETER_SYMBOL = "GLOBAL_DECIMETER_SYMBOL";
    public final static String GLOBAL_CENTIMETER_SYMBOL = "GLOBAL_CENTIMETER_SYMBOL";
    public final static String GLOBAL_METER_SYMBOL = "GLOBAL_METER_SYMBOL";
    public final static String GLOBAL_KILOMETER_SYMBOL = "GLOBAL_KILOMETER_SYMBOL";
    public final static String GLOBAL_STATUTEMILE_SYMBOL = "GLOBAL_STATUTEMILE_SYMBOL";
    public final static String GLOBAL_NAUTICALMILE_SYMBOL = "GLOBAL_NAUTICALMILE_SYMBOL";
    public final static String GLOBAL_LITERPERHOUR_SYMBOL = "GLOBAL_LITERPERHOUR_SYMBOL";
    public final static String GLOBAL_LITERPERKNOTS_SYMBOL = "GLOBAL_LITERPERKNOTS_SYMBOL";

    /**
     * Power units list each unit next to its _SYMBOL key, four units from watt to gigawatt, unlike
     * the speed and length units, whose symbols are kept in a separate block.
     */
    public final static String GLOBAL_WATT = "GLOBAL_WATT";
    public final static String GLOBAL_WATT_SYMBOL = "GLOBAL_WATT_SYMBOL";
    public final static String GLOBAL_KILOWATT = "GLOBAL_KILOWATT";
    public final static String GLOBAL_KILOWATT_SYMBOL = "GLOBAL_KILOWATT_SYMBOL";
    public final static String GLOBAL_MEGAWATT = "GLOBAL_MEGAWATT";
    public final static String GLOBAL_MEGAWATT_SYMBOL = "GLOBAL_MEGAWATT_SYMBOL";
    public final static String GLOBAL_GIGAWATT = "GLOBAL_GIGAWATT";
    public final static String GLOBAL_GIGAWATT_SYMBOL = "GLOBAL_GIGAWATT_SYMBOL";

    //==================================================================================================
    // Vendors
    //==================================================================================================

    public final static String VENDOR_NBTASKS = "VENDOR_NBTASKS";
    /**
     * Vendor keys: task count, intervention cost, daily cost and mobilisation and demobilisation
     * times, five pairs with values equal to their names.
     */
    public final static String VENDOR_NBTASKS_TIP = "VENDOR_NBTASKS_TIP";

    public final static String VENDOR_INTERVENTION_COST = "VENDOR_INTERVENTION_COST";
    public final static String VENDOR_INTERVENTION_COST_TIP = "VENDOR_INTERVENTION_COST_TIP";

    public final static String VENDOR_DAILY_COST = "VENDOR_DAILY_COST";
    public final static String VENDOR_DAILY_COST_TIP = "VENDOR_DAILY_COST_TIP";

    public final static String VENDOR_MOBILIZATION_TIME = "VENDOR_MOBILIZATION_TIME";
    public final static String VENDOR_MOBILIZATION_TIME_TIP = "VENDOR_MOBILIZATION_TIME_TIP";

    public final static String VENDOR_DEMOBILIZATION_TIME = "VENDOR_DEMOBILIZATION_TIME";
    public final static String VENDOR_DEMOBILIZATION_TIME_TIP = "VENDOR_DEMOBILIZATION_TIME_TIP";

    // ===============================================================================================
    // Weather Condition
    // ===============================================================================================
    public final static String WEATHER_PROFILE = "WEATHER_PROFILE";
    /**
     * The weather profile and date keys have _TIP partners, while the three measurement keys have
     * none; the two wind speed keys differ only in their trailing number, 10 or 100.
     */
    public final static String WEATHER_PROFILE_TIP = "WEATHER_PROFILE_TIP";
    public final static String WEATHER_PROFILE_DATE = "WEATHER_PROFILE_DATE";
    public final static String WEATHER_PROFILE_DATE_TIP = "WEATHER_PROFILE_DATE_TIP";
    public final static String WEATHER_PROFILE_WAVE_HEIGHT = "WEATHER_PROFILE_WAVE_HEIGHT";
    public final static String WEATHER_PROFILE_WIND_SPEED_10 = "WEATHER_PROFILE_WIND_SPEED_10";
    public final static String WEATHER_PROFILE_WIND_SPEED_100 = "WEATHER_PROFILE_WIND_SPEED_100";

    // ===============================================================================================
    // Power Curve
    // ===============================================================================================
    public final static String POWER_CURVE_WIND_SPEED = "POWER_CURVE_WIND_SPEED";
    /**
     * The power curve column keys have no _TIP partners and are separate from the
     * WTG_TEMPLATE_POWERCURVE_ unit keys.
     */
    public final static String POWER_CURVE_POWER = "POWER_CURVE_POWER";


    // ===============================================================================================
    // Options & Preferences
    // ===============================================================================================

    public final static String OPTION_TAB_116_PROTOTYPES = "OPTION_TAB_116_PROTOTYPES";
    /**
     * The tab key and its description key both contain _TAB_116_ in their values, and that part
     * must stay character for character for them to match.
     */
    public final static String OPTION_DESC_TAB_116_PROTOTYPES = "OPTION_DESC_TAB_116_PROTOTYPES";

    /**
     * The epsilon option uses a _TOOLTIP suffix, like the new-component keys, rather than _TIP.
     */
    public final static String OPTION_EPSILON = "OPTION_EPSILON";
    public final static String OPTION_EPSILON_TOOLTIP = "OPTION_EPSILON_TOOLTIP";

    /**
     * Six Python path option keys: path, installer, tooltip, script, input and output, with values
     * equal to their names.
     */
    public final static String OPTION_PATH_PYTHON = "OPTION_PATH_PYTHON";
    public final static String OPTION_PATH_PYTHON_INSTALLER = "OPTION_PATH_PYTHON_INSTALLER";
    public final static String OPTION_PATH_PYTHON_TOOLTIP = "OPTION_PATH_PYTHON_TOOLTIP";
    public final static String OPTION_PATH_PYTHON_PY = "OPTION_PATH_PYTHON_PY";
    public final static String OPTION_PATH_PYTHON_INPUT = "OPTION_PATH_PYTHON_INPUT";
    public final static String OPTION_PATH_PYTHON_OUTPUT = "OPTION_PATH_PYTHON_OUTPUT";

    // COMPUTE

    public final static String COMPUTE_START_DATE = "COMPUTE_START_DATE";
    /**
     * Compute date keys and the NB_HIST key have no _TIP partners.
     */
    public final static String COMPUTE_END_DATE = "COMPUTE_END_DATE";
    public final static String COMPUTE_NB_HIST = "COMPUTE_NB_HIST";

    public final static String RESULT_PRODUCTION = "RESULT_PRODUCTION";
    /**
     * The production result key has a _TIP partner; COMPUTE_ACTION stands alone.
     */
    public final static String RESULT_PRODUCTION_TIP = "RESULT_PRODUCTION_TIP";
    public final static String COMPUTE_ACTION = "COMPUTE_ACTION";

    /**
     * Five PBA result keys: global, graph, year, month, and month-and-year. MONTH and MONTH_YEAR
     * differ only in the trailing _YEAR.
     */
    public final static String RESULT_PBA_GLOBAL = "RESULT_PBA_GLOBAL";
    public final static String RESULT_PBA_GRAPH = "RESULT_PBA_GRAPH";
    public final static String RESULT_PBA_YEAR = "RESULT_PBA_YEAR";
    public final static String RESULT_PBA_MONTH = "RESULT_PBA_MONTH";
    public final static String RESULT_PBA_MONTH_YEAR = "RESULT_PBA_MONTH_YEAR";

    /**
     * The manager title key has a _TIP partner, and the no-compute key stands alone.
     */
    public final static String COMPUTE_MANAGER_TITLE = "COMPUTE_MANAGER_TITLE";
    public final static String COMPUTE_MANAGER_TITLE_TIP = "COMPUTE_MANAGER_TITLE_TIP";
    public final static String COMPUTE_MANAGER_NO_COMPUTE = "COMPUTE_MANAGER_NO_COMPUTE";

    public final static String COMPUTE_RESULTS_TITLE = "COMPUTE_RESULTS_TITLE";
    public final static String COMPUTE_RESULTS_TITLE_TIP = "COMPUTE_RESULTS_TITLE_TIP";

    /**
     * Eleven check keys, each naming one condition as its own string, so every check can show a
     * separate message.
     */
    public final static String COMPUTE_CHECK_ONSS_LINKED = "COMPUTE_CHECK_ONSS_LINKED";
    public final static String COMPUTE_CHECK_WTG_NEEDED = "COMPUTE_CHECK_WTG_NEEDED";
    public final static String COMPUTE_CHECK_ONSS_NEEDED = "COMPUTE_CHECK_ONSS_NEEDED";
    public final static String COMPUTE_CHECK_FARM_MISSING = "COMPUTE_CHECK_FARM_MISSING";
    public final static String COMPUTE_CHECK_PORT_MISSING = "COMPUTE_CHECK_PORT_MISSING";
    public final static String COMPUTE_CHECK_TECH_TYPE_MISSING = "COMPUTE_CHECK_TECH_TYPE_MISSING";
    public final static String COMPUTE_CHECK_MOTHER_VESSEL_MISSING = "COMPUTE_CHECK_MOTHER_VESSEL_MISSING";
    public final static String COMPUTE_CHECK_POWER_CURVE_ON_WTG = "COMPUTE_CHECK_POWER_CURVE_ON_WTG";
    public final static String COMPUTE_CHECK_WEATHER_PROFILE_ON_FARM = "COMPUTE_CHECK_WEATHER_PROFILE_ON_FARM";
    public final static String COMPUTE_CHECK_PRODUCTION_PROFILE_ON_WTG = "COMPUTE_CHECK_PRODUCTION_PROFILE_ON_WTG";
    public final static String COMPUTE_CHECK_CABLE_SOURCE_DEST = "COMPUTE_CHECK_CABLE_SOURCE_DEST";

    // VALIDATION FORM ERROR MESSAGE
    public final static String FORM_CHECK_BOAT_SCHEDULE_HOURS = "FORM_CHECK_BOAT_SCHEDULE_HOURS";
    /**
     * Three form check keys for boat schedule hours, boat spare interval and campaign duration,
     * each with a value equal to its name.
     */
    public final static String FORM_CHECK_BOAT_SPARE_INTERVAL = "FORM_CHECK_BOAT_SPARE_INTERVAL";
    public final static String FORM_CHECK_CAMPAIGN_DURATION = "FORM_CHECK_CAMPAIGN_DURATION";

    // RESULTS
    public final static String RESULT_TBA_GLOBAL = "RESULT_TBA_GLOBAL";
    /**
     * The TBA result keys cover only global and graph, while the PBA keys above also cover year
     * and month splits.
     */
    public final static String RESULT_TBA_GRAPH = "RESULT_TBA_GRAPH";

    public final static String RESULT_SELECTOR_TARGET = "RESULT_SELECTOR_TARGET";

    /**
     * The dialog key for result bank run analysis uses a DLG_ prefix found on no other key here.
     */
    public final static String DLG_RESULT_BANK_RUN_ANALYSIS = "DLG_RESULT_BANK_RUN_ANALYSIS";
}
