/*
 * Keys for localized text in the Petri net part of the program, grouped by the dialog, menu,
 * option panel or check that uses them, plus one static lookup that turns a key into display text.
 * Each key constant holds a string equal to its own identifier. A caller passes one to getString,
 * and the text comes back from ResCvt.getString. There is no instance state, and lookups need no
 * particular order of calls.
 */
package Petri.Res;

import Cvt.Res.ResCvt;

/**
 * Adding a key takes two steps that must agree: declare a constant whose value is the exact key
 * text, and add an entry with that key wherever ResCvt.getString reads its text. The constant
 * alone gives callers nothing to display.
 */
public class ResPetri {
	/**
	 * Unlike the keys below, its value differs from its identifier: it names a resource in dotted
	 * form, not an entry inside one. Keep it in step with the name of the resource that is
	 * actually packaged.
	 */
	public static final String RESOURCES =			"Petri.PetriStringResources";

	// Global resources
	public static final String GLOBAL_PETRI10_NOT_SUPPORTED =	"GLOBAL_PETRI10_NOT_SUPPORTED";
	
	// weight, memory and all values page names
	public static final String GLOBAL_WEIGHT =			"GLOBAL_WEIGHT";
	/**
	 * These are compile-time constants, so javac copies their values into each class that reads
	 * them. After changing a value, recompile every caller, or it keeps looking up the old key.
	 */
	public static final String GLOBAL_JETS =			"GLOBAL_JETS";
	public static final String GLOBAL_MEMORY =			"GLOBAL_MEMORY";
	public static final String GLOBAL_HISTOGRAMME =		"GLOBAL_HISTOGRAMME";
	public static final String GLOBAL_HST =				"GLOBAL_HST";
	public static final String GLOBAL_PLACE =			"GLOBAL_PLACE";
	public static final String GLOBAL_PLACES =			"GLOBAL_PLACES";
	public static final String GLOBAL_PLACES_SHORT =	"GLOBAL_PLACES_SHORT";
	public static final String GLOBAL_TRANSS =			"GLOBAL_TRANSS";
	/**
	 * GLOBAL_ES and GLOBAL_ESS differ by one letter but are separate keys, and each needs its own
	 * entry. A missing entry is handled however ResCvt.getString handles an unknown key.
	 */
	public static final String GLOBAL_ES =				"GLOBAL_ES";
	public static final String GLOBAL_ESS =				"GLOBAL_ESS";
	public static final String GLOBAL_INIT_VALUE =		"GLOBAL_INIT_VALUE";
	public static final String GLOBAL_TABS =			"GLOBAL_TABS";
	public static final String GLOBAL_TABS_PROFIL =		"GLOBAL_TABS_PROFIL";
	public static final String GLOBAL_FIRE =			"GLOBAL_FIRE";
	public static final String GLOBAL_DELAY =			"GLOBAL_DELAY";
	public static final String GLOBAL_GUARDS =			"GLOBAL_GUARDS";
	public static final String GLOBAL_AFFECTS =			"GLOBAL_AFFECTS";
	/**
	 * Key text is matched exactly, so case and underscores matter: "GLOBAL_SCENARIOS" and
	 * "Global_Scenarios" would be distinct keys.
	 */
	public static final String GLOBAL_SCENARIOS =		"GLOBAL_SCENARIOS";

	
	// Filters dialog boxes
	public static final String DLG_ARBO_FILTER_PLACES	="DLG_ARBO_FILTER_PLACES";
	/**
	 * The filter keys share the DLG_ARBO_FILTER_ prefix, with one suffix per kind of element. Only
	 * the full string is looked up, so the prefix groups them for readers, not for the lookup.
	 */
	public static final String DLG_ARBO_FILTER_TRANS	="DLG_ARBO_FILTER_TRANS";
	public static final String DLG_ARBO_FILTER_REPORT	="DLG_ARBO_FILTER_REPORT";
	public static final String DLG_ARBO_FILTER_ARC		="DLG_ARBO_FILTER_ARC";

	// Place and link dialog boxes
	public static final String DLG_PLACE_INIT_JETS		="DLG_PLACE_INIT_JETS";
	/**
	 * Identifiers and values must stay identical character for character. If a value drifts from
	 * its name, callers still compile but fetch a different entry than the name suggests.
	 */
	public static final String DLG_PLACE_PAGE			="DLG_PLACE_PAGE";
	public static final String DLG_PLACE_JETS			="DLG_PLACE_JETS";
	public static final String DLG_PLACE_REPORT			="DLG_PLACE_REPORT";
	public static final String DLG_LINK_ERROR_SRC_TGT	="DLG_LINK_ERROR_SRC_TGT";
	public static final String DLG_LINK_INHIBITOR_ARC	="DLG_LINK_INHIBITOR_ARC";
	public static final String DLG_LINK_NORMAL_ARC		="DLG_LINK_NORMAL_ARC";
	public static final String DLG_LINK_ABSORB_ARC		="DLG_LINK_ABSORB_ARC";
	
	/**
	 * Keys with and without the MSG part, such as DLG_MSG_NUMBER and DLG_PLACE_JETS_NUMBER, are
	 * unrelated strings. The lookup never strips or adds a segment.
	 */
	public static final String DLG_MSG_NUMBER			="DLG_MSG_NUMBER";
	public static final String DLG_STAT_NAME			="DLG_STAT_NAME";
	public static final String DLG_TABS_VALUES			="DLG_TABS_VALUES";

	/**
	 * The three DLG_TABS_ADD_ keys each need an entry of their own. A title key is not derived
	 * from the matching field key.
	 */
	public static final String DLG_TABS_ADD_ARGS_TITLE	="DLG_TABS_ADD_ARGS_TITLE";
	public static final String DLG_TABS_ADD_ARGS		="DLG_TABS_ADD_ARGS";
	public static final String DLG_TABS_ADD_NAME		="DLG_TABS_ADD_NAME";


	/**
	 * Error keys here take the DLG_MSG_PLACE_INVALID_ form, while DLG_PLACE_JETS_NUMBER below has
	 * no MSG segment. Build neither by string concatenation; use the constants.
	 */
	public static final String DLG_MSG_PLACE_INVALID_NUMBER	="DLG_MSG_PLACE_INVALID_NUMBER";
	public static final String DLG_MSG_PLACE_INVALID_JETS	="DLG_MSG_PLACE_INVALID_JETS";
	public static final String DLG_PLACE_JETS_NUMBER		="DLG_PLACE_JETS_NUMBER";

	/**
	 * Edit-dialog keys end in the kind of element edited. Adding a new kind means a new constant
	 * and a new resource entry.
	 */
	public static final String DLG_EDIT_PLACE			="DLG_EDIT_PLACE";
	public static final String DLG_EDIT_TAB				="DLG_EDIT_TAB";
	public static final String DLG_EDIT_STAT			="DLG_EDIT_STAT";
	
	// Simulator menus
	public static final String MENU_SIMUL_START			="MENU_SIMUL_START";
	public static final String MENU_SIMUL_GOINIT		="MENU_SIMUL_GOINIT";
	
	/**
	 * These navigation keys differ only in their last segment. A typo there still compiles as a
	 * value but finds no entry at lookup time.
	 */
	public static final String MENU_SIMUL_GOBACK		="MENU_SIMUL_GOBACK";
	public static final String MENU_SIMUL_GOFORW		="MENU_SIMUL_GOFORW";
	public static final String MENU_SIMUL_GONEXT		="MENU_SIMUL_GONEXT";
	public static final String MENU_SIMUL_STOP			="MENU_SIMUL_STOP";
	public static final String MENU_SIMUL_OPTIONS		="MENU_SIMUL_OPTIONS";
	public static final String MENU_SIMUL_VIEW			="MENU_SIMUL_VIEW";
	public static final String MENU_SIMUL_TOOLSBAR		="MENU_SIMUL_TOOLSBAR";
	public static final String MENU_SIMUL				="MENU_SIMUL";
	
	
	/**
	 * A key declared apart from its group still follows the same rule: value equals identifier.
	 */
	public static final String MENU_SIMUL_LEGEND		="MENU_SIMUL_LEGEND";

	public static final String DLG_VIEW_SIMUL			="DLG_VIEW_SIMUL";

	public static final String DLG_CTRL_SIMUL			="DLG_CTRL_SIMUL";
	

	// All usual DynaFields descriptions
	public static final String DLG_DYNAFIELD_PLACE_JETS			= "DLG_DYNAFIELD_PLACE_JETS";
	/**
	 * The two DYNAFIELD keys share a prefix, and one extends the other with _IN_PLACE. They are
	 * still separate entries, and one does not stand in for the other.
	 */
	public static final String DLG_DYNAFIELD_PLACE_JETS_IN_PLACE	= "DLG_DYNAFIELD_PLACE_JETS_IN_PLACE";
	

	// Dialog box in Simulation Launch
	public static final String DLG_SIMULT_LAUNCH_ERROR			="DLG_SIMULT_LAUNCH_ERROR";
	/**
	 * DLG_MSG_SIMUL_LOOP and DLG_MSG_SIMUL_LOOP_INFO are two keys. Looking up the shorter one
	 * never returns the longer one's text.
	 */
	public static final String DLG_MSG_SIMUL_LOOP				="DLG_MSG_SIMUL_LOOP";
	public static final String DLG_MSG_SIMUL_LOOP_INFO			="DLG_MSG_SIMUL_LOOP_INFO";
	public static final String DLG_MSG_SIMUL_SOL_SELECT			="DLG_MSG_SIMUL_SOL_SELECT";
	public static final String DLG_MSG_SIMUL_SOL_TITLE			="DLG_MSG_SIMUL_SOL_TITLE";
	public static final String DLG_MSG_SIMUL_NOT_REACHED		="DLG_MSG_SIMUL_NOT_REACHED";
	/**
	 * When renaming a constant, keep its value unless the resource entries are renamed too. The
	 * compiler treats identifier and value independently, and only the value reaches the lookup.
	 */
	public static final String DLG_MSG_SIMUL_GO_UNTIL_WITHOUT_EFFECT_MF		="DLG_MSG_SIMUL_GO_UNTIL_WITHOUT_EFFECT_MF";
	
	public static final String DLG_MSG_LINK_AVAL_WEIGHT_ERROR	="DLG_MSG_LINK_AVAL_WEIGHT_ERROR";
	public static final String DLG_MSG_LINK_WEIGHT_ERROR		="DLG_MSG_LINK_WEIGHT_ERROR";
	
	public static final String DLG_TRANS_MESSAGES				= "DLG_TRANS_MESSAGES";
	public static final String DLG_TRANS_MESSAGES_IN			= "DLG_TRANS_MESSAGES_IN";
	public static final String DLG_TRANS_MESSAGES_OUT			= "DLG_TRANS_MESSAGES_OUT";
	
	/**
	 * DLG_MSG_TRANS_MESSAGE_0, _FORMAT and _DUP only share a prefix. The trailing 0 is part of the
	 * key text, and no _1 key is declared here.
	 */
	public static final String DLG_MSG_TRANS_MESSAGE_0			= "DLG_MSG_TRANS_MESSAGE_0";
	public static final String DLG_MSG_TRANS_MESSAGE_FORMAT		= "DLG_MSG_TRANS_MESSAGE_FORMAT";
	public static final String DLG_MSG_TRANS_MESSAGE_DUP		= "DLG_MSG_TRANS_MESSAGE_DUP";

	// Verifications 
	public static final String VERIFY_PLACE_ID_ALREADY_EXIST= "VERIFY_PLACE_ID_ALREADY_EXIST";
	/**
	 * VERIFY_ keys are split in two: this block, and VERIFY_TAB_IDX_OUT_OF_BOUNDS near the end of
	 * the class. A search by prefix finds both places.
	 */
	public static final String VERIFY_DOUBLE_PLACE			= "VERIFY_DOUBLE_PLACE";
	public static final String VERIFY_DOUBLE_MSG			= "VERIFY_DOUBLE_MSG";	
	public static final String VERIFY_DOUBLE_STAT			= "VERIFY_DOUBLE_STAT";
	public static final String VERIFY_DOUBLE_TAB			= "VERIFY_DOUBLE_TAB";
	public static final String VERIFY_TRANS_GUARD_INVALID	= "VERIFY_TRANS_GUARD_INVALID";
	public static final String VERIFY_TRANS_AFFECT_INVALID	= "VERIFY_TRANS_AFFECT_INVALID";

	// Menus
	public static final String MENU_MODE_SIMUL			="MENU_MODE_SIMUL";
	/**
	 * Menu keys appear both in the simulator group above and in this group. At lookup time they
	 * are plain strings with no link between the two groups.
	 */
	public static final String MENU_NET_MODEL_RDP		="MENU_NET_MODEL_RDP";
	public static final String MENU_NET_PLACE			="MENU_NET_PLACE";
	public static final String MENU_NET_TRANS			="MENU_NET_TRANS";
	public static final String MENU_EDIT_RENUM_PLACES	="MENU_EDIT_RENUM_PLACES";
	public static final String MENU_EDIT_RENUM_MSGS		="MENU_EDIT_RENUM_MSGS";
	public static final String MENU_DATA_AND_COMPUTE_PLACE	= "MENU_DATA_AND_COMPUTE_PLACE";
	public static final String MENU_DATA_AND_COMPUTE_TRANS	= "MENU_DATA_AND_COMPUTE_TRANS";
	public static final String MENU_DATA_AND_COMPUTE_STAT	= "MENU_DATA_AND_COMPUTE_STAT";
	public static final String MENU_DATA_AND_COMPUTE_TAB	= "MENU_DATA_AND_COMPUTE_TAB";

	// Short explanations for Option panel elements
	public static final String OPTION_PLACE_JETS_NUMBER		= "OPTION_PLACE_JETS_NUMBER";
	public static final String OPTION_TRANS_MEM			= "OPTION_TRANS_MEM";
	public static final String OPTION_TRANS_HISTO		= "OPTION_TRANS_HISTO";
	public static final String OPTION_TRANS_GUARD		= "OPTION_TRANS_GUARD";
	public static final String OPTION_TRANS_AFFECT		= "OPTION_TRANS_AFFECT";
	public static final String OPTION_LINK_WEIGHT			= "OPTION_LINK_WEIGHT";
	public static final String OPTION_SIMUL_TRANS_MAX		= "OPTION_SIMUL_TRANS_MAX";
	public static final String OPTION_SIMUL_DELAY			= "OPTION_SIMUL_DELAY";
	public static final String OPTION_SIMUL_LOOP_DELAY		= "OPTION_SIMUL_LOOP_DELAY";
	public static final String OPTION_SIMUL_REDIRECT		= "OPTION_SIMUL_REDIRECT";
	public static final String OPTION_SIMUL_REDIRECT_PATH	= "OPTION_SIMUL_REDIRECT_PATH";
	public static final String OPTION_SIMUL_AUTOFIRE		= "OPTION_SIMUL_AUTOFIRE";
	public static final String OPTION_SIMUL_AUTOFIRE_ATSTART	= "OPTION_SIMUL_AUTOFIRE_ATSTART";
	public static final String OPTION_SIMUL_GRAPHIC				= "OPTION_SIMUL_GRAPHIC";
	public static final String OPTION_SIMUL_DO_UNTIL_WITH_HISTO	= "OPTION_SIMUL_DO_UNTIL_WITH_HISTO";
	public static final String OPTION_SIMUL_DETERMINIST		= "OPTION_SIMUL_DETERMINIST";
	public static final String OPTION_SIMUL_CHOICE_DELAY	= "OPTION_SIMUL_CHOICE_DELAY";

	/**
	 * Each key ending in _TOOLTIP follows the key it goes with. Both need their own resource
	 * entry, since no key is built from another.
	 */
	public static final String OPTION_SIMUL_AUTOMATIC_FIRE_TRANS = "OPTION_SIMUL_AUTOMATIC_FIRE_TRANS";
	public static final String OPTION_SIMUL_AUTOMATIC_FIRE_TRANS_TOOLTIP = "OPTION_SIMUL_AUTOMATIC_FIRE_TRANS_TOOLTIP";
	
	/**
	 * OPTION_SIMUL_PREPARE_FIRE pairs with _DESC, and the _AUTO, _MANUAL and _PREDEFINED keys each
	 * have a _TOOLTIP variant. That makes eight keys for this option group, each needing an entry.
	 */
	public static final String OPTION_SIMUL_PREPARE_FIRE		= "OPTION_SIMUL_PREPARE_FIRE";
	public static final String OPTION_SIMUL_PREPARE_FIRE_DESC	= "OPTION_SIMUL_PREPARE_FIRE_DESC";

	public static final String OPTION_SIMUL_PREPARE_FIRE_AUTO		= "OPTION_SIMUL_PREPARE_FIRE_AUTO";
	public static final String OPTION_SIMUL_PREPARE_FIRE_AUTO_TOOLTIP		= "OPTION_SIMUL_PREPARE_FIRE_AUTO_TOOLTIP";
	public static final String OPTION_SIMUL_PREPARE_FIRE_MANUAL	= "OPTION_SIMUL_PREPARE_FIRE_MANUAL";
	public static final String OPTION_SIMUL_PREPARE_FIRE_MANUAL_TOOLTIP	= "OPTION_SIMUL_PREPARE_FIRE_MANUAL_TOOLTIP";
	public static final String OPTION_SIMUL_PREPARE_FIRE_PREDEFINED = "OPTION_SIMUL_PREPARE_FIRE_PREDEFINED";
	public static final String OPTION_SIMUL_PREPARE_FIRE_PREDEFINED_TOOLTIP = "OPTION_SIMUL_PREPARE_FIRE_PREDEFINED_TOOLTIP";

	/**
	 * Here the description keys put DESC in the middle, as in OPTION_DESC_SIMUL_CONSTANT_STEP, not
	 * at the end as in OPTION_SIMUL_PREPARE_FIRE_DESC. Since the two patterns differ, code must
	 * use the constants rather than assemble names.
	 */
	public static final String OPTION_SIMUL_TIME_MODE				= "OPTION_SIMUL_TIME_MODE";
	public static final String OPTION_SIMUL_TIME_MODE_TOOLTIP		= "OPTION_SIMUL_TIME_MODE_TOOLTIP";
	public static final String OPTION_SIMUL_CONSTANT_STEP			= "OPTION_SIMUL_CONSTANT_STEP";
	public static final String OPTION_DESC_SIMUL_CONSTANT_STEP		= "OPTION_DESC_SIMUL_CONSTANT_STEP";
	public static final String OPTION_SIMUL_ACCELERATION_COEF		= "OPTION_SIMUL_ACCELERATION_COEF";
	public static final String OPTION_DESC_SIMUL_ACCELERATION_COEF	= "OPTION_DESC_SIMUL_ACCELERATION_COEF";
	

	// Descriptions of Option panels 
	public static final String OPTION_DESC_PLACE			= "OPTION_DESC_PLACE";
	/**
	 * Many of these share a suffix with a shorter OPTION_ key above, for example
	 * OPTION_DESC_SIMUL_DELAY with OPTION_SIMUL_DELAY. Each is still a separate entry.
	 */
	public static final String OPTION_DESC_PLACE_SIZE		= "OPTION_DESC_PLACE_SIZE";
	public static final String OPTION_DESC_PLACE_NAME		= "OPTION_DESC_PLACE_NAME";
	public static final String OPTION_DESC_PLACE_ID			= "OPTION_DESC_PLACE_ID";
	public static final String OPTION_DESC_PLACE_JETS		= "OPTION_DESC_PLACE_JETS";
	
	public static final String OPTION_DESC_TRANS			= "OPTION_DESC_TRANS";
	public static final String OPTION_DESC_TRANS_SIZE		= "OPTION_DESC_TRANS_SIZE";
	public static final String OPTION_DESC_TRANS_NAME		= "OPTION_DESC_TRANS_NAME";
	public static final String OPTION_DESC_TRANS_ID			= "OPTION_DESC_TRANS_ID";
	public static final String OPTION_DESC_TRANS_MEM		= "OPTION_DESC_TRANS_MEM";
	public static final String OPTION_DESC_TRANS_HISTO		= "OPTION_DESC_TRANS_HISTO";
	public static final String OPTION_DESC_TRANS_MSGIN		= "OPTION_DESC_TRANS_MSGIN";
	public static final String OPTION_DESC_TRANS_MSGOUT		= "OPTION_DESC_TRANS_MSGOUT";
	public static final String OPTION_DESC_TRANS_LAW		= "OPTION_DESC_TRANS_LAW";
	
	
	/**
	 * Link options have one description key here, matching OPTION_LINK_WEIGHT above.
	 */
	public static final String OPTION_DESC_LINK_WEIGHT		= "OPTION_DESC_LINK_WEIGHT";
	
	public static final String OPTION_DESC_SIMUL			= "OPTION_DESC_SIMUL";
	public static final String OPTION_DESC_SIMUL_RUN		= "OPTION_DESC_SIMUL_RUN";
	public static final String OPTION_DESC_SIMUL_RUN_AT_START	= "OPTION_DESC_SIMUL_RUN_AT_START";
	public static final String OPTION_DESC_SIMUL_LOOP		= "OPTION_DESC_SIMUL_LOOP";
	public static final String OPTION_DESC_SIMUL_DELAY		= "OPTION_DESC_SIMUL_DELAY";
	public static final String OPTION_DESC_SIMUL_LOOP_DELAY	= "OPTION_DESC_SIMUL_LOOP_DELAY";
	public static final String OPTION_DESC_SIMUL_REDIRECT		= "OPTION_DESC_SIMUL_REDIRECT";
	public static final String OPTION_DESC_SIMUL_REDIRECT_PATH	= "OPTION_DESC_SIMUL_REDIRECT_PATH";
	public static final String OPTION_DESC_SIMUL_GRAPHIC		= "OPTION_DESC_SIMUL_GRAPHIC";
	public static final String OPTION_DESC_SIMUL_DO_UNTIL_WITH_HISTO	= "OPTION_DESC_SIMUL_DO_UNTIL_WITH_HISTO";
	public static final String OPTION_DESC_SIMUL_DETERMINIST	= "OPTION_DESC_SIMUL_DETERMINIST";
	public static final String OPTION_DESC_SIMUL_CHOICE_DELAY	= "OPTION_DESC_SIMUL_CHOICE_DELAY";


	// Titles of Option panels
	public static final String OPTION_TAB_020_PLACE		= "OPTION_TAB_020_PLACE";
	/**
	 * The digits are part of the key text, so "OPTION_TAB_025_TRANS" must appear in the resources
	 * with them. Without them, the lookup finds another entry or none.
	 */
	public static final String OPTION_TAB_025_TRANS		= "OPTION_TAB_025_TRANS";

	
	// Common elments for Simulation Options panel 
	public static final String SIMUL_PANEL_TIME		= "SIMUL_PANEL_TIME";
	/**
	 * Keys whose names differ only in their final word, as TIME and CYCLE do here, are easy to
	 * swap by mistake. Each points at a distinct entry.
	 */
	public static final String SIMUL_PANEL_CYCLE	= "SIMUL_PANEL_CYCLE";
	
	// Panel elements for Simulation Histogram Frame. 
	public static final String SIMUL_HISTO_TIME					= "SIMUL_HISTO_TIME";
	public static final String SIMUL_HISTO_MASK_INSTANTANEOUS	= "SIMUL_HISTO_MASK_INSTANTANEOUS";
	
	// Panel elements for Scheduler
	public static final String SIMUL_SHEDULER_DELAY				= "SIMUL_SHEDULER_DELAY";
	/**
	 * The scheduler keys are spelled SHEDULER in both name and value. Keep that spelling in the
	 * resource entries, or the lookup will not match.
	 */
	public static final String SIMUL_SHEDULER_FIRING_TIME		= "SIMUL_SHEDULER_FIRING_TIME";
	
	// Dialog panel for Simulation At Start
	public static final String SIMUL_DLG_START_SEED				= "SIMUL_DLG_START_SEED";
	/**
	 * Some start-dialog keys have an _ERROR twin, as SIMUL_DLG_START_SEED does, while
	 * SIMUL_DLG_START_AUTOFIRE and others have none. Do not assume every field has an error text.
	 */
	public static final String SIMUL_DLG_START_SEED_ERROR		= "SIMUL_DLG_START_SEED_ERROR";
	public static final String SIMUL_DLG_START_AUTOFIRE			= "SIMUL_DLG_START_AUTOFIRE";
	public static final String SIMUL_DLG_START_LOOP				= "SIMUL_DLG_START_LOOP";
	public static final String SIMUL_DLG_START_LOOP_ERROR		= "SIMUL_DLG_START_LOOP_ERROR";
	public static final String SIMUL_DLG_START_TRACE			= "SIMUL_DLG_START_TRACE";
	public static final String SIMUL_DLG_START_TRACEPATH		= "SIMUL_DLG_START_TRACEPATH";
	public static final String SIMUL_DLG_START_TRACEPATH_ERROR	= "SIMUL_DLG_START_TRACEPATH_ERROR";
	public static final String SIMUL_DLG_START_GRAPHIC			= "SIMUL_DLG_START_GRAPHIC";
	/**
	 * This _TOOLTIP key extends SIMUL_DLG_START_GOUNTIL_WITH_HISTO and needs its own entry, like
	 * the other tooltip keys.
	 */
	public static final String SIMUL_DLG_START_GOUNTIL_WITH_HISTO			= "SIMUL_DLG_START_GOUNTIL_WITH_HISTO";
	public static final String SIMUL_DLG_START_GOUNTIL_WITH_HISTO_TOOLTIP			= "SIMUL_DLG_START_GOUNTIL_WITH_HISTO_TOOLTIP";
	public static final String SIMUL_DLG_START_GRAPHICDELAY		= "SIMUL_DLG_START_GRAPHICDELAY";
	public static final String SIMUL_DLG_START_GRAPHICDELAY_ERROR= "SIMUL_DLG_START_GRAPHICDELAY_ERROR";
	public static final String SIMUL_DLG_START_DETERMINIST		= "SIMUL_DLG_START_DETERMINIST";
	
	public static final String SIMUL_DLG_START_CHOICE_DELAY		= "SIMUL_DLG_START_CHOICE_DELAY";

	// Dialog panel for "Simulate Until" and "Simulate Step By Step"
	public static final String SIMUL_DLG_NEXT_TITLE				= "SIMUL_DLG_NEXT_TITLE";
	/**
	 * In the next-step dialog, SIMUL_DLG_NEXT_TIME and SIMUL_DLG_NEXT_TRANS each have an _ERROR
	 * key; _DURATION, _GRAPHIC and _TITLE do not.
	 */
	public static final String SIMUL_DLG_NEXT_TIME				= "SIMUL_DLG_NEXT_TIME";
	public static final String SIMUL_DLG_NEXT_DURATION			= "SIMUL_DLG_NEXT_DURATION";
	public static final String SIMUL_DLG_NEXT_TRANS				= "SIMUL_DLG_NEXT_TRANS";
	public static final String SIMUL_DLG_NEXT_TRANS_ERROR		= "SIMUL_DLG_NEXT_TRANS_ERROR";
	public static final String SIMUL_DLG_NEXT_TIME_ERROR		= "SIMUL_DLG_NEXT_TIME_ERROR";
	public static final String SIMUL_DLG_NEXT_GRAPHIC			= "SIMUL_DLG_NEXT_GRAPHIC";

	// Dialog panel for "Delay"
	public static final String SIMUL_DLG_DELAY_TITLE			= "SIMUL_DLG_DELAY_TITLE";
	/**
	 * The delay dialog keys share SIMUL_DLG_DELAY_, and SIMUL_DLG_DELAY_ERROR is the only error
	 * key in the group.
	 */
	public static final String SIMUL_DLG_DELAY_TRANS			= "SIMUL_DLG_DELAY_TRANS";
	public static final String SIMUL_DLG_DELAY_SELECT			= "SIMUL_DLG_DELAY_SELECT";
	public static final String SIMUL_DLG_DELAY_ERROR			= "SIMUL_DLG_DELAY_ERROR";
	public static final String SIMUL_DLG_DELAY_MAX				= "SIMUL_DLG_DELAY_MAX";
	
	/**
	 * Declared after the dialog groups but named VERIFY_, so it belongs with the verification keys
	 * when searching by prefix.
	 */
	public static final String VERIFY_TAB_IDX_OUT_OF_BOUNDS = "VERIFY_TAB_IDX_OUT_OF_BOUNDS";

	
	/**
	 * Passes val unchanged to ResCvt.getString and returns its result as is. This class adds no
	 * fallback, caching or formatting, so a null or unknown key gets whatever ResCvt.getString
	 * gives for it. For example, getString(GLOBAL_PLACE) looks up "GLOBAL_PLACE", exactly as
	 * getString("GLOBAL_PLACE") would.
	 */
	public static String getString(String val) {
		return (ResCvt.getString(val));
	}		
}
