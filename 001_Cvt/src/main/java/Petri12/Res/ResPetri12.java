/*
 * Holds the string keys that the Petri12 screens pass in to fetch their texts, plus one lookup
 * method. Each key is a public static final String whose value spells out its own name exactly.
 * The keys are grouped under comments for menus, editing dialogs, transition and place dialogs,
 * table profiles, options, help actions, verification messages, simulation test cases and macros.
 * A caller picks a constant and hands it to getString, which forwards it unchanged to
 * ResCvt.getString and returns that result. The class keeps no state beyond these constants, and
 * no call order is required.
 */
package Petri12.Res;

import Cvt.Res.ResCvt;

/**
 * Classe Java assurant la gestion des chaines de caracteres associees au logiciel Petri12.
 * 
 */

public class ResPetri12
{
    // Nom du paquet de ressources contenant les chaines de caracteres.
    public final static String RESOURCES= "Petri12.Petri12StringResources";

    /* Menu data and compute  */ 
    public static final String MENU_DATA_AND_COMPUTE_TRANS			  	= "MENU_DATA_AND_COMPUTE_TRANS";
    /**
     * The value repeats the constant's name character for character. The text is found by that
     * exact string, so the literal, not the Java identifier, has to match the resource entry.
     */
    public static final String MENU_DATA_AND_COMPUTE_VAR_OBS		 	= "MENU_DATA_AND_COMPUTE_VAR_OBS";
    /**
     * The initializer is a constant expression, so the compiler copies the string into every class
     * that reads this field. If the literal is edited here, callers still use the old key until
     * they are recompiled too.
     */
    public static final String MENU_DATA_AND_COMPUTE_VAR_CONFIG 		= "MENU_DATA_AND_COMPUTE_VAR_CONFIG";
    /**
     * Referring to this constant rather than typing the literal at a call site keeps the key
     * spelled one way everywhere. A mistyped literal would still compile and would only show up
     * when the lookup runs.
     */
    public static final String MENU_DATA_AND_COMPUTE_TAB_PROFIL 		= "MENU_DATA_AND_COMPUTE_TAB_PROFIL";
    /**
     * MENU_UTILS and MENU_UTILS_TOOLTIP are two separate strings. Each needs its own entry; the
     * shared prefix does not make the tooltip fall back to the label.
     */
    public static final String MENU_UTILS				 				= "MENU_UTILS";
    public static final String MENU_UTILS_TOOLTIP						= "MENU_UTILS_TOOLTIP";


    /* Menu edition de donnees */
    public static final String DLG_EDIT_TRANS							= "DLG_EDIT_TRANS";
    /**
     * The editing-dialog keys below all follow the same pattern as the menu keys. Each value is a
     * distinct string, so no two constants in this group fetch the same text.
     */
    public static final String DLG_EDIT_VAR_OBS							= "DLG_EDIT_VAR_OBS";
    public static final String DLG_EDIT_TAB_PROFILE						= "DLG_EDIT_TAB_PROFILE";
    /**
     * DLG_EDIT_TAB_PROFILE_TYPE and the profile keys that follow differ only in their suffixes.
     * Renaming one constant is harmless as long as its literal stays the same, because lookups use
     * the literal.
     */
    public static final String DLG_EDIT_TAB_PROFILE_TYPE				= "DLG_EDIT_TAB_PROFILE_TYPE";
    public static final String DLG_EDIT_TAB_PROFILE_CREATE_VAR			= "DLG_EDIT_TAB_PROFILE_CREATE_VAR";
    public static final String DLG_EDIT_TAB_PROFILE_CREATE_VAR_TOOLTIP	= "DLG_EDIT_TAB_PROFILE_CREATE_VAR_TOOLTIP";
    public static final String DLG_EDIT_TAB_PROFILE_CREATE_VAR_NAME		= "DLG_EDIT_TAB_PROFILE_CREATE_VAR_NAME";
    public static final String DLG_EDIT_TAB_PROFILE_TIMEVALUE			= "DLG_EDIT_TAB_PROFILE_TIMEVALUE";
    public static final String DLG_EDIT_TAB_PROFILE_TIMEVALUE_TOOLTIP	= "DLG_EDIT_TAB_PROFILE_TIMEVALUE_TOOLTIP";
    public static final String DLG_EDIT_TAB_PROFILE_TIMEVALUE_LOOP		= "DLG_EDIT_TAB_PROFILE_TIMEVALUE_LOOP";
    public static final String DLG_EDIT_TAB_PROFILE_TIMEVALUE_LOOP_TOOTLIP	= "DLG_EDIT_TAB_PROFILE_TIMEVALUE_LOOP_TOOTLIP";
    /**
     * The FLOW, FLOW_LOOP and FLOW_QTY keys each come with a matching _TOOLTIP key, and every one
     * is looked up on its own. For example, getString(DLG_EDIT_TAB_PROFILE_FLOW_TOOLTIP) sends the
     * full 33-character literal, not the shorter DLG_EDIT_TAB_PROFILE_FLOW.
     */
    public static final String DLG_EDIT_TAB_PROFILE_FLOW				= "DLG_EDIT_TAB_PROFILE_FLOW";
    public static final String DLG_EDIT_TAB_PROFILE_FLOW_TOOLTIP		= "DLG_EDIT_TAB_PROFILE_FLOW_TOOLTIP";
    public static final String DLG_EDIT_TAB_PROFILE_FLOW_LOOP			= "DLG_EDIT_TAB_PROFILE_FLOW_LOOP";
    public static final String DLG_EDIT_TAB_PROFILE_FLOW_LOOP_TOOLTIP	= "DLG_EDIT_TAB_PROFILE_FLOW_LOOP_TOOLTIP";
    public static final String DLG_EDIT_TAB_PROFILE_FLOW_QTY			= "DLG_EDIT_TAB_PROFILE_FLOW_QTY";
    public static final String DLG_EDIT_TAB_PROFILE_FLOW_QTY_TOOLTIP	= "DLG_EDIT_TAB_PROFILE_FLOW_QTY_TOOLTIP";   
    /**
     * DLG_EDIT_TAB_PROFILE_WITH_STEPS and DLG_EDIT_TAB_PROFILE_STEPS are different strings. Each
     * resolves independently, even though one name contains the other.
     */
    public static final String DLG_EDIT_TAB_PROFILE_WITH_STEPS			= "DLG_EDIT_TAB_PROFILE_WITH_STEPS";
    public static final String DLG_EDIT_TAB_PROFILE_STEPS				= "DLG_EDIT_TAB_PROFILE_STEPS";
    public static final String DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP		= "DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP";
    public static final String DLG_EDIT_TAB_PROFILE_STEPS_LOOP			= "DLG_EDIT_TAB_PROFILE_STEPS_LOOP";
    /**
     * The tab between the type and the identifier here has no effect; the field is declared
     * exactly like its neighbours.
     */
    public static final String	DLG_EDIT_TAB_PROFILE_COL_ARGS			= "DLG_EDIT_TAB_PROFILE_COL_ARGS";
    public static final String	DLG_EDIT_TAB_PROFILE_COL_TIMES			= "DLG_EDIT_TAB_PROFILE_COL_TIMES";
    public static final String DLG_EDIT_TAB_PROFILE_COL_VALUES			= "DLG_EDIT_TAB_PROFILE_COL_VALUES";
    public static final String DLG_EDIT_TAB_PROFILE_COL_DURATION		= "DLG_EDIT_TAB_PROFILE_COL_DURATION";
    public static final String DLG_EDIT_TAB_PROFILE_COL_PHASE			= "DLG_EDIT_TAB_PROFILE_COL_PHASE";
    public static final String	DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT		= "DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT";
    /**
     * This key and the one below are the longest in the group. The literal has to be copied in
     * full when adding the matching resource entry, since the lookup passes it through untouched.
     */
    public static final String DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT_BLANK_TOOLTIP = "DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT_BLANK_TOOLTIP"; 
    public static final String DLG_EDIT_TAB_PROFILE_COL_PHASE_ERROR_PASTE_MF	 = "DLG_EDIT_TAB_PROFILE_COL_PHASE_ERROR_PASTE_MF";

    /* Menu modifier */
    public static final String	DLG_ADD_NEW_SHORTCUT_FROM_NOTHING 	  	 = "DLG_ADD_NEW_SHORTCUT_FROM_NOTHING";
    /**
     * The two shortcut keys share the DLG_ADD_NEW_SHORTCUT_FROM_ prefix but are separate entries.
     */
    public static final String	DLG_ADD_NEW_SHORTCUT_FROM_PLACE			 = "DLG_ADD_NEW_SHORTCUT_FROM_PLACE";

    /**
     * The guards-and-affects group holds five keys. They are kept apart from the other transition
     * dialog keys further down, yet lookup works the same way for all of them.
     */
    public static final String	DLG_TRANS_GUARDS_AFFECTS_TITLE			 = "DLG_TRANS_GUARDS_AFFECTS_TITLE";
    public static final String	DLG_TRANS_GUARDS_AFFECTS_FIND			 = "DLG_TRANS_GUARDS_AFFECTS_FIND";
    public static final String	DLG_TRANS_GUARDS_AFFECTS_REPLACE		 = "DLG_TRANS_GUARDS_AFFECTS_REPLACE";
    public static final String	DLG_TRANS_GUARDS_AFFECTS_INCORRECT_TRANS= "DLG_TRANS_GUARDS_AFFECTS_INCORRECT_TRANS";
    public static final String	DLG_TRANS_GUARDS_AFFECTS_NEXT_ACTIONS	 = "DLG_TRANS_GUARDS_AFFECTS_NEXT_ACTIONS";

    /* Courbe data */
    public static final String DLG_COURBE_COURBEDATA_GENE_HISTO_MAX 	 = "DLG_COURBE_COURBEDATA_GENE_HISTO_MAX";
    /**
     * The COURBEDATA MAX and MIN keys form a pair of distinct strings with their own entries.
     */
    public static final String DLG_COURBE_COURBEDATA_GENE_HISTO_MIN 	 = "DLG_COURBE_COURBEDATA_GENE_HISTO_MIN";

    /* Boite de dialogues de creation/Definition de variable */
    public static final String	DLG_VAR_OBSERVED			= "DLG_VAR_OBSERVED";
    /**
     * These variable-definition keys sit next to DLG_VAR_OBSERVED, but each one is a separate
     * lookup.
     */
    public static final String	DLG_VAR_DEF_TYPES			= "DLG_VAR_DEF_TYPES";
    public static final String	DLG_VAR_DEF_TIMES			= "DLG_VAR_DEF_TIMES";
    public static final String	DLG_VAR_SPECIF_TIMES		= "DLG_VAR_SPECIF_TIMES";

    /* Boite de dialogues de de configuration de la macro definition des variables de type MOCA */
    public static final String	DLG_VAR_MOCA12_CONF_DEFAULT_STATS_TIMES		= "DLG_VAR_MOCA12_CONF_DEFAULT_STATS_TIMES";
    /**
     * The MOCA12 configuration keys keep the digits as part of the literal, so the entry name has
     * to include them too.
     */
    public static final String	DLG_VAR_MOCA12_CONF_OBS_VARS				= "DLG_VAR_MOCA12_CONF_OBS_VARS";

    /* Boite de dialogues de configuration des variables */
    public static final String DLG_VAR_VARS_CONFIG						= "DLG_VAR_VARS_CONFIG";
    /**
     * DLG_VAR_VAR_CONFIG_MF and DLG_VAR_VARS_CONFIG above differ in more than one place. Both
     * literals must be matched exactly by their entries.
     */
    public static final String DLG_VAR_VAR_CONFIG_MF					= "DLG_VAR_VAR_CONFIG_MF";
 
    /* Boite de dialogues modification des transitions */
    public static final String DLG_TRANS_OTHER			= "DLG_TRANS_OTHER";
    /**
     * Each transition-dialog key below resolves on its own. DLG_MSG_TRANS_PRIO_ERR carries the
     * DLG_MSG_ prefix in its literal while sitting among DLG_TRANS_ keys, so its entry name has to
     * start with DLG_MSG_.
     */
    public static final String DLG_TRANS_MEMORY			= "DLG_TRANS_MEMORY";
    public static final String DLG_TRANS_PRIORITY 		= "DLG_TRANS_PRIORITY";
    public static final String DLG_TRANS_PRIV			= "DLG_TRANS_PRIV";
    public static final String DLG_MSG_TRANS_PRIO_ERR 	= "DLG_MSG_TRANS_PRIO_ERR";
    public static final String DLG_TRANS_AMNESIA		= "DLG_TRANS_AMNESIA";
    public static final String DLG_TRANS_SEQUENTIAL		= "DLG_TRANS_SEQUENTIAL";
    public static final String DLG_TRANS_LIMIT_FIRE		= "DLG_TRANS_LIMIT_FIRE";
    public static final String DLG_TRANS_EQUIPROBA		= "DLG_TRANS_EQUIPROBA";
    public static final String DLG_TRANS_HISTO			= "DLG_TRANS_HISTO";
    /**
     * The two semicolon keys differ only in SEQ_WITHOUT versus PARA_WITH. Each fetches its own
     * text.
     */
    public static final String DLG_MSG_TRANS_SEQ_WITHOUT_SEMICOL = "DLG_MSG_TRANS_SEQ_WITHOUT_SEMICOL";
    public static final String DLG_MSG_TRANS_PARA_WITH_SEMICOL	  = "DLG_MSG_TRANS_PARA_WITH_SEMICOL";
    public static final String DLG_TRANS_SPECIF_RESULT_FREQ		  = "DLG_TRANS_SPECIF_RESULT_FREQ";
    /**
     * DLG_TRANS_DYNAMIC and DLG_TRANS_DYNAMIC_TOOLTIP are a label/tooltip pair, and each needs its
     * own entry.
     */
    public static final String DLG_TRANS_DYNAMIC				  = "DLG_TRANS_DYNAMIC";
    public static final String DLG_TRANS_DYNAMIC_TOOLTIP		  = "DLG_TRANS_DYNAMIC_TOOLTIP";
    
    /**
     * The eight short keys from here to DLG_TRANS_DYN are separate literals from the longer
     * DLG_TRANS_ keys above. For example, DLG_TRANS_MEM and DLG_TRANS_MEMORY are two lookups, and
     * changing the text for one leaves the other as it was.
     */
    public static final String DLG_TRANS_MEM = "DLG_TRANS_MEM";
    public static final String DLG_TRANS_LIMIT = "DLG_TRANS_LIMIT";
    public static final String DLG_TRANS_EQP = "DLG_TRANS_EQP";
    public static final String DLG_TRANS_PRIO = "DLG_TRANS_PRIO";
    /**
     * DLG_TRANS_COND has no longer counterpart in the group above. It is used only through its own
     * literal.
     */
    public static final String DLG_TRANS_COND = "DLG_TRANS_COND";
    public static final String DLG_TRANS_HST = "DLG_TRANS_HST";
    public static final String DLG_TRANS_SEQ = "DLG_TRANS_SEQ";
    public static final String DLG_TRANS_DYN = "DLG_TRANS_DYN";

    /* Boite de dialogues modification des places */
    public static final String DLG_PLACE_SPECIF_RESULT_SOJOURN		  = "DLG_PLACE_SPECIF_RESULT_SOJOURN";

    /* Boite de dialogues modification des variables, cas du type solicitation */
    public static final String DLG_SIMUL_SOLICITATION				  = "DLG_SIMUL_SOLICITATION";
    /**
     * The error key is separate from DLG_SIMUL_SOLICITATION, so the label and its error message
     * are stored apart.
     */
    public static final String DLG_SIMUL_SOLICITATION_ERROR			  = "DLG_SIMUL_SOLICITATION_ERROR";

    /* Boite de dialogues de creation des profils */
    public static final String DLG_TABS_CREATE_TAB_TITLE        = "DLG_TABS_CREATE_TAB_TITLE";
    /**
     * The table-profile creation keys run to DLG_TABS_EMPTY_CELL, each one a distinct literal.
     */
    public static final String DLG_TABS_CREATE_TAB_ID           = "DLG_TABS_CREATE_TAB_ID";
    public static final String DLG_TABS_CREATE_NORMAL			= "DLG_TABS_CREATE_NORMAL";
    public static final String DLG_TABS_CREATE_PROFIL			= "DLG_TABS_CREATE_PROFIL";
    public static final String DLG_TABS_ADD_ROW					= "DLG_TABS_ADD_ROW";
    public static final String DLG_TABS_ADD_ROW_NUMBER			= "DLG_TABS_ADD_ROW_NUMBER";
    public static final String DLG_TABS_REMOVE_ROW				= "DLG_TABS_REMOVE_ROW";
    /**
     * DLG_TABS_USE_PROFIL and DLG_TABS_USE_PROFIL_TITLE are two different strings. The title does
     * not reuse the shorter key's text.
     */
    public static final String DLG_TABS_USE_PROFIL	       			= "DLG_TABS_USE_PROFIL";
    public static final String DLG_TABS_USE_PROFIL_TITLE       		= "DLG_TABS_USE_PROFIL_TITLE";		
    public static final String DLG_TABS_USE_PROFIL_NOT_TIMEVALUE	= "DLG_TABS_USE_PROFIL_NOT_TIMEVALUE";
    /**
     * This key and the VAR, VAR_ALREADY_PROFILED and TAB keys nearby all extend the
     * DLG_TABS_USE_PROFIL prefix. They resolve independently of it.
     */
    public static final String DLG_TABS_USE_PROFIL_VECT_INCORRECT_SIZE = "DLG_TABS_USE_PROFIL_VECT_INCORRECT_SIZE";
    public static final String DLG_TABS_USE_PROFIL_VAR			= "DLG_TABS_USE_PROFIL_VAR";
    public static final String DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED	= "DLG_TABS_USE_PROFIL_VAR_ALREADY_PROFILED";
    public static final String DLG_TABS_USE_PROFIL_TAB			= "DLG_TABS_USE_PROFIL_TAB";
    public static final String DLG_TABS_CREATE_PROFIL_NET		= "DLG_TABS_CREATE_PROFIL_NET";
    public static final String DLG_TABS_CREATE_PROFIL_NET_AUTO_VAR	= "DLG_TABS_CREATE_PROFIL_NET_AUTO_VAR";
    public static final String DLG_TABS_COLS_NUMBER             = "DLG_TABS_COLS_NUMBER";
    /**
     * DLG_TABS_VALUE_SIMUL is paired with a _TOOLTIP key, like the other label keys in this class,
     * and each needs its own entry.
     */
    public static final String DLG_TABS_VALUE_SIMUL				= "DLG_TABS_VALUE_SIMUL"; 
    public static final String DLG_TABS_VALUE_SIMUL_TOOLTIP		= "DLG_TABS_VALUE_SIMUL_TOOLTIP"; 
    public static final String DLG_TABS_INSPECT                 = "DLG_TABS_INSPECT";
    public static final String DLG_TABS_EMPTY_CELL              = "DLG_TABS_EMPTY_CELL";

    /**
     * These four keys stand outside any commented group: a file menu entry, two help menu entries
     * and a graph option.
     */
    public static final String   MENU_FILE_OPEN_PETRI10        	= "MENU_FILE_OPEN_PETRI10";
    public static final String	 MENU_HELP_EXPORT_MOCA         	= "MENU_HELP_EXPORT_MOCA";
    public static final String   MENU_HELP_PURGE_FLEX			= "MENU_HELP_PURGE_FLEX";
    /**
     * OPTION_GRAPH_IEC_STYLE is declared here, away from the option keys below. Its description
     * key, OPTION_DESC_GRAPH_IEC_STYLE, is among them.
     */
    public static final String 	 OPTION_GRAPH_IEC_STYLE			= "OPTION_GRAPH_IEC_STYLE";

    /* Clefs des options */
    public static final String OPTION_VAR_VERIFY				  	= "OPTION_VAR_VERIFY";
    /**
     * Most option keys come in pairs: OPTION_X and OPTION_DESC_X. Both halves are separate
     * lookups, so a new option needs two entries if both are read.
     */
    public static final String OPTION_DESC_VAR_VERIFY				= "OPTION_DESC_VAR_VERIFY";
    public static final String OPTION_TRANS_PRIO				  	= "OPTION_TRANS_PRIO";
    public static final String OPTION_TRANS_SEQ				  		= "OPTION_TRANS_SEQ";
    public static final String OPTION_TRANS_VERIFY				  	= "OPTION_TRANS_VERIFY";
    public static final String OPTION_TRANS_VERIFY_CONFLICT		  	= "OPTION_TRANS_VERIFY_CONFLICT";
    /**
     * OPTION_PROTO_BSTOK_COMPATIBLE and OPTION_DESC_PROTO below are different literals. The DESC
     * key that matches this one is OPTION_DESC_PROTO_BSTOK_COMPATIBLE.
     */
    public static final String OPTION_PROTO_BSTOK_COMPATIBLE		= "OPTION_PROTO_BSTOK_COMPATIBLE";
    /**
     * The doubled OPTION_ in this literal is part of the key, so the entry name has to repeat it.
     */
    public static final String OPTION_OPTION_ASK_VAR_CONFIG			= "OPTION_OPTION_ASK_VAR_CONFIG";
    public static final String OPTION_LIB_PATH						= "OPTION_LIB_PATH";
    public static final String OPTION_DESC_LIB_PATH					= "OPTION_DESC_LIB_PATH";
    public static final String OPTION_DESC_GRAPH_IEC_STYLE			= "OPTION_DESC_GRAPH_IEC_STYLE";
    public static final String OPTION_DESC_PROTO					= "OPTION_DESC_PROTO";
    public static final String OPTION_DESC_TRANS_PRIO				= "OPTION_DESC_TRANS_PRIO";
    public static final String OPTION_DESC_TRANS_SEQ				= "OPTION_DESC_TRANS_SEQ";
    public static final String OPTION_DESC_TRANS_VERIFY				= "OPTION_DESC_TRANS_VERIFY";
    public static final String OPTION_DESC_TRANS_VERIFY_CONFLICT	= "OPTION_DESC_TRANS_VERIFY_CONFLICT";
    public static final String OPTION_DESC_PROTO_BSTOK_COMPATIBLE	= "OPTION_DESC_PROTO_BSTOK_COMPATIBLE";
    public static final String OPTION_DESC_OPTION_ASK_VAR_CONFIG	= "OPTION_DESC_OPTION_ASK_VAR_CONFIG";
    /**
     * The places-tree option and its description follow the same pairing as the options above.
     */
    public static final String OPTION_DISPLAY_NUMBER_OF_PLACES_TREE			= "OPTION_DISPLAY_NUMBER_OF_PLACES_TREE";
    public static final String OPTION_DESC_DISPLAY_NUMBER_OF_PLACES_TREE	= "OPTION_DESC_DISPLAY_NUMBER_OF_PLACES_TREE";

    // ACTIONS sur les dialogues d'erreur du systeme d'action avec aide
    public static final String ACTION_CHANGE2PARAM			= "ACTION_CHANGE2PARAM";
    /**
     * The help-action keys below are eight distinct literals. ACTION_ADDASSIGNMENT_ERROR extends
     * ACTION_ADDASSIGNMENT but is looked up separately.
     */
    public static final String ACTION_CHANGE2VAR			= "ACTION_CHANGE2VAR";
    public static final String ACTION_ADDGUARD				= "ACTION_ADDGUARD";
    public static final String ACTION_ADDGUARDWITHAND		= "ACTION_ADDGUARDWITHAND";
    public static final String ACTION_ADDGUARDWITHOR		= "ACTION_ADDGUARDWITHOR";
    public static final String ACTION_ADDASSIGNMENT			= "ACTION_ADDASSIGNMENT";
    public static final String ACTION_ADDASSIGNMENT_ERROR	= "ACTION_ADDASSIGNMENT_ERROR";
    public static final String ACTION_FINDREPLACE			= "ACTION_FINDREPLACE";

    // VARIABLES D'OBSERVATION

    public static final String VERIFY_VAR_OBS_SAME_NAME_THAT_STAT			= "VERIFY_VAR_OBS_SAME_NAME_THAT_STAT";
    /**
     * The two observation-variable verification keys each fetch their own message.
     */
    public static final String VERIFY_VAR_OBS_NO_STAT_TYPE					= "VERIFY_VAR_OBS_NO_STAT_TYPE";

    // TABLEAUX PROFILS
    public static final String VERIFY_TABPROFIL_ORDERED						= "VERIFY_TABPROFIL_ORDERED";          
    /**
     * As with the other keys ending in _MF, the suffix is part of the literal and must appear in
     * the entry name.
     */
    public static final String VERIFY_TABPROFIL_NOT_CST_MF					= "VERIFY_TABPROFIL_NOT_CST_MF";
  
    // TRANSITIONS
    public static final String VERIFY_TRANS_CONFLICT_MF						= "VERIFY_TRANS_CONFLICT_MF"; 
    /**
     * The transition verification keys run to VERIFY_TRANS_FIRELAW_NEEDS_2_PLACES. The digit in
     * that last literal is part of the key.
     */
    public static final String VERIFY_TRANS_PRIO_INVALID					= "VERIFY_TRANS_PRIO_INVALID"; 
    public static final String VERIFY_TRANS_AMNESIE_INVALID					= "VERIFY_TRANS_AMNESIE_INVALID"; 
    public static final String VERIFY_TRANS_EQUIP_INVALID					= "VERIFY_TRANS_EQUIP_INVALID"; 
    public static final String VERIFY_TRANS_DYNAMIC_CST						= "VERIFY_TRANS_DYNAMIC_CST";	
    public static final String VERIFY_TRANS_DYNAMIC_ALGO					= "VERIFY_TRANS_DYNAMIC_ALGO";	
    public static final String VERIFY_TRANS_FIRELAW_NEEDS_2_PLACES			= "VERIFY_TRANS_FIRELAW_NEEDS_2_PLACES";
    // SEQUENCEUR GENERAUX
    public static final String VERIFY_SEQGEN_MISSING_ATTRIBUT				= "VERIFY_SEQGEN_MISSING_ATTRIBUT";
    // CONFIGURATION DE STATISTIQUES PAR EPSILON
    public static final String VERIFY_STAT_INTERVAL_WITH_T_AFTER_EPSILON	= "VERIFY_STAT_INTERVAL_WITH_T_AFTER_EPSILON";


    //Simulation
    public static final String SIMUL_DLG_LEGEND_TITLE							= "SIMUL_DLG_LEGEND_TITLE";
    /**
     * The simulation legend keys share the SIMUL_DLG_LEGEND_ prefix. TITLE and TITLEBORDER are
     * separate entries.
     */
    public static final String SIMUL_DLG_LEGEND_TITLEBORDER					= "SIMUL_DLG_LEGEND_TITLEBORDER";    
    public static final String SIMUL_DLG_LEGEND_NOSIMUL_TRANS					= "SIMUL_DLG_LEGEND_NOSIMUL_TRANS";
    public static final String SIMUL_DLG_LEGEND_SIMUL_TRANS_NOTVALID			= "SIMUL_DLG_LEGEND_SIMUL_TRANS_NOTVALID";
    public static final String SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_DETER		= "SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_DETER";
    public static final String SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_EQUIPROBA	= "SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_EQUIPROBA";
    public static final String SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_STO			= "SIMUL_DLG_LEGEND_SIMUL_TRANS_VALID_STO";
    /**
     * From here to DLG_LOOP_ANALYSIS_LOOP the keys use a DLG_ prefix rather than SIMUL_, while
     * still sitting under the Simulation heading.
     */
    public static final String DLG_LAUNCH_SIMULATION                           = "DLG_LAUNCH_SIMULATION";
    public static final String DLG_LOOP_ANALYSIS_SIMUL_DESC                    = "DLG_LOOP_ANALYSIS_SIMUL_DESC";
    public static final String DLG_LOOP_ANALYSIS_SIMUL_TOOLTIP                 = "DLG_LOOP_ANALYSIS_SIMUL_TOOLTIP";
    /**
     * WITH_HISTO and WITHOUT_HISTO are two separate literals, each with its own text.
     */
    public static final String DLG_LOOP_ANALYSIS_SIMUL_WITH_HISTO              = "DLG_LOOP_ANALYSIS_SIMUL_WITH_HISTO";
    public static final String DLG_LOOP_ANALYSIS_SIMUL_WITHOUT_HISTO           = "DLG_LOOP_ANALYSIS_SIMUL_WITHOUT_HISTO";
    public static final String DLG_LOOP_ANALYSIS_SIMUL_FILTER_TOOLTIP          = "DLG_LOOP_ANALYSIS_SIMUL_FILTER_TOOLTIP";
    public static final String DLG_LOOP_ANALYSIS_ERROR_TAB                     = "DLG_LOOP_ANALYSIS_ERROR_TAB";
    public static final String DLG_LOOP_ANALYSIS_LOOP_TAB                      = "DLG_LOOP_ANALYSIS_LOOP_TAB";
    public static final String DLG_LOOP_ANALYSIS_BEFORE_LOOP                   = "DLG_LOOP_ANALYSIS_BEFORE_LOOP";
    public static final String DLG_LOOP_ANALYSIS_LOOP                          = "DLG_LOOP_ANALYSIS_LOOP";

    /**
     * The test-case action keys mostly come as label and _TOOLTIP pairs.
     * DLG_SIMUL_ACTION_NEXT_ASSERT and DLG_SIMUL_ACTION_UNTIL_TIME have no tooltip key in this
     * class.
     */
    public static final String DLG_SIMUL_TESTCASES							   = "DLG_SIMUL_TESTCASES";
    public static final String DLG_SIMUL_ACTION_STOP						   = "DLG_SIMUL_ACTION_STOP";
    public static final String DLG_SIMUL_ACTION_STOP_TOOLTIP			   = "DLG_SIMUL_ACTION_STOP_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_BREAK						   = "DLG_SIMUL_ACTION_BREAK";
    public static final String DLG_SIMUL_ACTION_BREAK_TOOLTIP			   = "DLG_SIMUL_ACTION_BREAK_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_NEXT						   = "DLG_SIMUL_ACTION_NEXT";
    public static final String DLG_SIMUL_ACTION_NEXT_TOOLTIP			   = "DLG_SIMUL_ACTION_NEXT_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_NEXT_ASSERT					   = "DLG_SIMUL_ACTION_NEXT_ASSERT";
    public static final String DLG_SIMUL_ACTION_UNTIL						   = "DLG_SIMUL_ACTION_UNTIL";
    public static final String DLG_SIMUL_ACTION_UNTIL_TOOLTIP				   = "DLG_SIMUL_ACTION_UNTIL_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_UNTIL_TIME			           = "DLG_SIMUL_ACTION_UNTIL_TIME";
    public static final String DLG_SIMUL_ACTION_INST						   = "DLG_SIMUL_ACTION_INST";
    public static final String DLG_SIMUL_ACTION_INST_TOOLTIP			   = "DLG_SIMUL_ACTION_INST_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_MORE						   = "DLG_SIMUL_ACTION_MORE";
    public static final String DLG_SIMUL_ACTION_MORE_TOOLTIP				   = "DLG_SIMUL_ACTION_MORE_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_TRANS						   = "DLG_SIMUL_ACTION_TRANS";
    public static final String DLG_SIMUL_ACTION_TRANS_TOOLTIP				   = "DLG_SIMUL_ACTION_TRANS_TOOLTIP";
    /**
     * ASSERT_TRUE and ASSERT_FALSE each have a tooltip key, giving four separate lookups for the
     * two assertions.
     */
    public static final String DLG_SIMUL_ACTION_ASSERT_TRUE					   = "DLG_SIMUL_ACTION_ASSERT_TRUE";
    public static final String DLG_SIMUL_ACTION_ASSERT_TRUE_TOOLTIP		   = "DLG_SIMUL_ACTION_ASSERT_TRUE_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_ASSERT_FALSE				   = "DLG_SIMUL_ACTION_ASSERT_FALSE";
    public static final String DLG_SIMUL_ACTION_ASSERT_FALSE_TOOLTIP		   = "DLG_SIMUL_ACTION_ASSERT_FALSE_TOOLTIP";
    public static final String DLG_SIMUL_ACTION_SET_OPT						   = "DLG_SIMUL_ACTION_SET_OPT";
    public static final String DLG_SIMUL_ACTION_SET_OPT_TOOLTIP				   = "DLG_SIMUL_ACTION_SET_OPT_TOOLTIP";
    /**
     * These three keys name things a test case can hold. Each is distinct from the action keys
     * above.
     */
    public static final String DLG_SIMUL_NEW_MODEL_MODIFIER					   = "DLG_SIMUL_NEW_MODEL_MODIFIER";
    public static final String DLG_SIMUL_NEW_SIMUL_ACTION					   = "DLG_SIMUL_NEW_SIMUL_ACTION";
    public static final String DLG_SIMUL_NEW_ASSERT							   = "DLG_SIMUL_NEW_ASSERT";
    /**
     * DLG_SIMUL_TESTCASE_RUN and DLG_SIMUL_TESTCASE_RUN_ALL are two literals, and the shorter
     * one's text is not reused for the longer.
     */
    public static final String DLG_SIMUL_TESTCASE_RUN						   = "DLG_SIMUL_TESTCASE_RUN";
    public static final String DLG_SIMUL_TESTCASE_RUN_ALL					   = "DLG_SIMUL_TESTCASE_RUN_ALL";
    public static final String DLG_SIMUL_TESTCASE_CLEAR						   = "DLG_SIMUL_TESTCASE_CLEAR";
    public static final String DLG_SIMUL_TESTCASE_SEED                         = "DLG_SIMUL_TESTCASE_SEED";
    /**
     * The three test-case option keys (NEXTRANDOM, FIRINGRULE, MAXLOOP) each have a _TOOLTIP
     * counterpart. That makes six entries for three options.
     */
    public static final String DLG_SIMUL_TESTCASE_OPT_NEXTRANDOM			   = "DLG_SIMUL_TESTCASE_OPT_NEXTRANDOM";
    public static final String DLG_SIMUL_TESTCASE_OPT_NEXTRANDOM_TOOLTIP	   = "DLG_SIMUL_TESTCASE_OPT_NEXTRANDOM_TOOLTIP";
    public static final String DLG_SIMUL_TESTCASE_OPT_FIRINGRULE			   = "DLG_SIMUL_TESTCASE_OPT_FIRINGRULE";
    public static final String DLG_SIMUL_TESTCASE_OPT_FIRINGRULE_TOOLTIP	   = "DLG_SIMUL_TESTCASE_OPT_FIRINGRULE_TOOLTIP";
    public static final String DLG_SIMUL_TESTCASE_OPT_MAXLOOP				   = "DLG_SIMUL_TESTCASE_OPT_MAXLOOP";
    public static final String DLG_SIMUL_TESTCASE_OPT_MAXLOOP_TOOLTIP		   = "DLG_SIMUL_TESTCASE_OPT_MAXLOOP_TOOLTIP";
    /**
     * RUNNEXT_FAILED and ASSERT_FAILED are separate failure messages.
     */
    public static final String DLG_SIMUL_TESTCASE_RUNNEXT_FAILED			   = "DLG_SIMUL_TESTCASE_RUNNEXT_FAILED";
    public static final String DLG_SIMUL_TESTCASE_ASSERT_FAILED				   = "DLG_SIMUL_TESTCASE_ASSERT_FAILED";
    
    // CONCEPTION DES VARIABLES
    public static final String WARN_VAR_INTERN_AND_RESS_EXTERN_MF			   = "WARN_VAR_INTERN_AND_RESS_EXTERN_MF";
    
    //macros
    public static final String MENU_DATA_AND_COMPUTE_MACRO						= "MENU_DATA_AND_COMPUTE_MACRO";
    /**
     * The macro and function keys pair MENU_DATA_AND_COMPUTE_ with MENU_NET_ for each of MACRO and
     * FUNCTION. That is four distinct menu literals.
     */
    public static final String MENU_NET_MACRO									= "MENU_NET_MACRO";
    /**
     * DLG_MACRO_CODE, INTERN and PARAMS each come with a _TOOLTIP key.
     */
    public static final String DLG_MACRO_CODE									= "DLG_MACRO_CODE";
    public static final String DLG_MACRO_CODE_TOOLTIP							= "DLG_MACRO_CODE_TOOLTIP";
    public static final String DLG_MACRO_INTERN									= "DLG_MACRO_INTERN";
    public static final String DLG_MACRO_INTERN_TOOLTIP							= "DLG_MACRO_INTERN_TOOLTIP";
    public static final String DLG_MACRO_PARAMS									= "DLG_MACRO_PARAMS";
    public static final String DLG_MACRO_PARAMS_TOOLTIP							= "DLG_MACRO_PARAMS_TOOLTIP";
    public static final String MENU_DATA_AND_COMPUTE_FUNCTION					= "MENU_DATA_AND_COMPUTE_FUNCTION";
    public static final String MENU_NET_FUNCTION				    			= "MENU_NET_FUNCTION";
    public static final String DLG_FUNCTION_RETURN								= "DLG_FUNCTION_RETURN";
    public static final String DLG_FUNCTION_RETURN_TOOLTIP						= "DLG_FUNCTION_RETURN_TOOLTIP";
    /**
     * Ten TYPE_ keys follow. The TAB_ forms and the TAB_...2 forms are all different literals, so
     * each of the ten has its own text.
     */
    public static final String	TYPE_VOID										= "TYPE_VOID";
    public static final String	TYPE_FLOAT										= "TYPE_FLOAT";
    public static final String	TYPE_INTEGER									= "TYPE_INTEGER";
    public static final String	TYPE_BOOLEAN									= "TYPE_BOOLEAN";
    public static final String	TYPE_TAB_FLOAT									= "TYPE_TAB_FLOAT";
    public static final String	TYPE_TAB_INTEGER								= "TYPE_TAB_INTEGER";
    public static final String	TYPE_TAB_BOOLEAN								= "TYPE_TAB_BOOLEAN";
    public static final String	TYPE_TAB_FLOAT2									= "TYPE_TAB_FLOAT2";
    public static final String	TYPE_TAB_INTEGER2								= "TYPE_TAB_INTEGER2";
    public static final String	TYPE_TAB_BOOLEAN2								= "TYPE_TAB_BOOLEAN2";

    /**
     * These macro-editing keys and the function error key below close the list. They are looked up
     * in the same way as every other constant here.
     */
    public static final String	DLG_MACRO_EDIT_PARAMS							= "DLG_MACRO_EDIT_PARAMS";
    public static final String	DLG_MACRO_EDIT_PARAMS_NAME						= "DLG_MACRO_EDIT_PARAMS_NAME";
    public static final String	DLG_MACRO_EDIT_PARAMS_DOMAIN					= "DLG_MACRO_EDIT_PARAMS_DOMAIN";
    public static final String	DLG_MACRO_EDIT_SIGNATURE						= "DLG_MACRO_EDIT_SIGNATURE";
    public static final String	DLG_FUNCTION_ERROR_UNALLOWED_DATA				= "DLG_FUNCTION_ERROR_UNALLOWED_DATA";

    /**
     * Renvoie la chaine de caracteres associee a la clef donnee.
     * 
     * @return String la chaine de caractere.
     */
    public static String getString(String key)
    {
        // The key is passed straight through, with no check or change, and ResCvt's result is
        // returned as it is. Any handling of a null or unknown key therefore happens in
        // ResCvt.getString, not in this class.
        return ResCvt.getString(key);
    }
}
