/*
 * Holds the text keys for the Markov part of the user interface and offers one lookup, getString,
 * which turns a key into the text to display. Every key constant is a public static final String
 * whose value is exactly its own field name. Callers pass a key such as ResMarkov.GLOBAL_STATE to
 * getString and get back whatever ResCvt.getString returns for that same string. The class keeps
 * no state and needs no instance or call order. All text lookup is handed to ResCvt, so these keys
 * and the general keys go through one mechanism.
 */
package Markov.Res;

import Cvt.Res.ResCvt;

/**
 * The class acts only as a namespace: it holds constants and one static method and declares no
 * constructor, so an instance would add nothing.
 */
public class ResMarkov {

    /**
     * Unlike the keys below, this value is a dotted, package-style name rather than a copy of its
     * field name.
     */
    public static final String RESOURCES = "Markov.MarkovStringResources";

    /*
     * Ressources générales :
     */                               
    public static final String DLG_EDIT_STATES = "DLG_EDIT_STATES";
    /**
     * Keys are matched as exact strings, and each value here is kept identical to its field name.
     * Changing a value changes which text getString finds, while renaming only the field leaves
     * the lookup untouched. Keep both in step so the constant still reads as the key it sends.
     */
    public static final String DLG_EDIT_TRANSS = "DLG_EDIT_TRANSS";
    public static final String DLG_EDIT_MATRIXES = "DLG_EDIT_MATRIXES";
    
    /**
     * Each of the seven GLOBAL_ keys is a single word or notion, not a sentence tied to one
     * dialog.
     */
    public static final String GLOBAL_EFFICIENCY = "GLOBAL_EFFICIENCY";
    public static final String GLOBAL_STATE = "GLOBAL_STATE";
    public static final String GLOBAL_STATES = "GLOBAL_STATES";
    public static final String GLOBAL_PHASES = "GLOBAL_PHASES";
    public static final String GLOBAL_GRAPH = "GLOBAL_GRAPH";
    public static final String GLOBAL_MULTIPHASES = "GLOBAL_MULTIPHASES";
    public static final String GLOBAL_SYSTEM = "GLOBAL_SYSTEM";
    
    public static final String DLG_STATE_INIT_PROBA = "DLG_STATE_INIT_PROBA";
    public static final String DLG_STATE_AVAILABLE_SYS = "DLG_STATE_AVAILABLE_SYS";
    
    /**
     * The DATABOX compute keys are one title plus the choices under it. Their suffixes line up
     * with the CASEANALYSIS_COMPUTE_TYPE group further down: PROBA, SOJOURN, EFF, UNEFF, AVAIL,
     * UNAVAIL, LBDEQ and W appear in both, and only SUM_AND_AVG appears here alone. Adding a kind
     * to one list is a cue to check the other.
     */
    public static final String DLG_DATABOX_COMPUTE_CHOICE_TITLE = "DLG_DATABOX_COMPUTE_CHOICE_TITLE";

    public static final String DLG_DATABOX_COMPUTE_PROBA = "DLG_DATABOX_COMPUTE_PROBA";
    public static final String DLG_DATABOX_COMPUTE_SOJOURN = "DLG_DATABOX_COMPUTE_SOJOURN";
    
    /**
     * EFF/UNEFF and AVAIL/UNAVAIL come as opposite pairs, each with its own key, so each side
     * needs its own text entry.
     */
    public static final String DLG_DATABOX_COMPUTE_EFF = "DLG_DATABOX_COMPUTE_EFF";
    public static final String DLG_DATABOX_COMPUTE_UNEFF = "DLG_DATABOX_COMPUTE_UNEFF";

    public static final String DLG_DATABOX_COMPUTE_AVAIL = "DLG_DATABOX_COMPUTE_AVAIL";
    public static final String DLG_DATABOX_COMPUTE_UNAVAIL = "DLG_DATABOX_COMPUTE_UNAVAIL";
    
    public static final String DLG_DATABOX_COMPUTE_W = "DLG_DATABOX_COMPUTE_W";

    public static final String DLG_DATABOX_COMPUTE_LBDEQ = "DLG_DATABOX_COMPUTE_LBDEQ";
    public static final String DLG_DATABOX_COMPUTE_SUM_AND_AVG = "DLG_DATABOX_COMPUTE_SUM_AND_AVG";
    
    public static final String DLG_PHASESMANAGER_LIST = "DLG_PHASESMANAGER_LIST";
    public static final String DLG_PHASESMANAGER_MATRIX = "DLG_PHASESMANAGER_MATRIX";
    public static final String DLG_PHASESMANAGER_TITLE = "DLG_PHASESMANAGER_TITLE";

    public static final String DLG_NODE_IMMEDIATE = "DLG_NODE_IMMEDIATE";

    /**
     * Of the curve-data name keys, XPR, XPR_PLOT and XPR_LBDEQ each have a _MULTI twin, while EXD
     * and SMP have none. A lookup for a _MULTI form of those two therefore has no constant here.
     */
    public static final String DLG_COURBE_COURBEDATA_NAME_EXD = "DLG_COURBE_COURBEDATA_NAME_EXD";
    public static final String DLG_COURBE_COURBEDATA_NAME_SMP = "DLG_COURBE_COURBEDATA_NAME_SMP";

    public static final String DLG_COURBE_COURBEDATA_NAME_XPR = "DLG_COURBE_COURBEDATA_NAME_XPR";
    public static final String DLG_COURBE_COURBEDATA_NAME_XPR_MULTI = "DLG_COURBE_COURBEDATA_NAME_XPR_MULTI";

    public static final String DLG_COURBE_COURBEDATA_NAME_XPR_PLOT = "DLG_COURBE_COURBEDATA_NAME_XPR_PLOT";
    public static final String DLG_COURBE_COURBEDATA_NAME_XPR_PLOT_MULTI = "DLG_COURBE_COURBEDATA_NAME_XPR_PLOT_MULTI";

    public static final String DLG_COURBE_COURBEDATA_NAME_XPR_LBDEQ = "DLG_COURBE_COURBEDATA_NAME_XPR_LBDEQ";
    public static final String DLG_COURBE_COURBEDATA_NAME_XPR_LBDEQ_MULTI = "DLG_COURBE_COURBEDATA_NAME_XPR_LBDEQ_MULTI";

    /**
     * DATA_MARKOV keys form one family: times, delay, points, data, state, type, periods and two
     * compute/info entries.
     */
    public static final String DLG_COURBE_DATA_MARKOV_TIMES = "DLG_COURBE_DATA_MARKOV_TIMES";
    public static final String DLG_COURBE_DATA_MARKOV_DELAY = "DLG_COURBE_DATA_MARKOV_DELAY";
    public static final String DLG_COURBE_DATA_MARKOV_POINTS = "DLG_COURBE_DATA_MARKOV_POINTS";

    public static final String DLG_COURBE_DATA_MARKOV_DATA = "DLG_COURBE_DATA_MARKOV_DATA";
    public static final String DLG_COURBE_DATA_MARKOV_STATE = "DLG_COURBE_DATA_MARKOV_STATE";
    
    /**
     * TYPE heads three sub-keys, EFF, PROBA and SEJOUR. Because lookup is by exact string, SEJOUR
     * here and SOJOURN in the compute groups are separate keys with separate text.
     */
    public static final String DLG_COURBE_DATA_MARKOV_TYPE = "DLG_COURBE_DATA_MARKOV_TYPE";
    public static final String DLG_COURBE_DATA_MARKOV_TYPE_EFF = "DLG_COURBE_DATA_MARKOV_TYPE_EFF";
    public static final String DLG_COURBE_DATA_MARKOV_TYPE_PROBA = "DLG_COURBE_DATA_MARKOV_TYPE_PROBA";
    public static final String DLG_COURBE_DATA_MARKOV_TYPE_SEJOUR = "DLG_COURBE_DATA_MARKOV_TYPE_SEJOUR";

    public static final String DLG_COURBE_DATA_MARKOV_PERIODS = "DLG_COURBE_DATA_MARKOV_PERIODS";
    
    public static final String DLG_COURBE_DATA_MARKOV_COMPUTE_EFF = "DLG_COURBE_DATA_MARKOV_COMPUTE_EFF";
    public static final String DLG_COURBE_DATA_MARKOV_LBD_EQ_INFO = "DLG_COURBE_DATA_MARKOV_LBD_EQ_INFO";

    /**
     * The three matrix-chain keys come as before, after and probability entries.
     */
    public static final String DLG_MATRIX_CHAIN_BEFORE = "DLG_MATRIX_CHAIN_BEFORE";
    public static final String DLG_MATRIX_CHAIN_AFTER = "DLG_MATRIX_CHAIN_AFTER";
    public static final String DLG_MATRIX_CHAIN_PROBA = "DLG_MATRIX_CHAIN_PROBA";

    public static final String DLG_MATRIXMANAGER_MATRIXES = "DLG_MATRIXMANAGER_MATRIXES";

    /**
     * Keys ending in _MF sit among plain keys. getString treats them like any other key: it passes
     * only the key string on and supplies no arguments.
     */
    public static final String DLG_MSG_MATRIXMANAGER_ID_CONFLICT_MF = "DLG_MSG_MATRIXMANAGER_ID_CONFLICT_MF";
    public static final String DLG_MATRIXMANAGER_DUPLICATE = "DLG_MATRIXMANAGER_DUPLICATE";
    public static final String DLG_MATRIXMANAGER_DUPLICATE_NBPHASES = "DLG_MATRIXMANAGER_DUPLICATE_NBPHASES";
    public static final String DLG_MATRIXMANAGER_DUPLICATE_LINKED = "DLG_MATRIXMANAGER_DUPLICATE_LINKED";

    /**
     * The five period-table header keys are, in declaration order: phase id, model index, phase
     * duration, next phase id and chain id.
     */
    public static final String DLG_PERIOD_TABLE_HEADER_PHASEID = "DLG_PERIOD_TABLE_HEADER_PHASEID";
    public static final String DLG_PERIOD_TABLE_HEADER_MODELIDX = "DLG_PERIOD_TABLE_HEADER_MODELIDX";
    public static final String DLG_PERIOD_TABLE_HEADER_PHASEDURATION = "DLG_PERIOD_TABLE_HEADER_PHASEDURATION";
    public static final String DLG_PERIOD_TABLE_HEADER_NEXTPHASEID = "DLG_PERIOD_TABLE_HEADER_NEXTPHASEID";
    public static final String DLG_PERIOD_TABLE_HEADER_CHAINID = "DLG_PERIOD_TABLE_HEADER_CHAINID";
    
    public static final String DLG_MSG_PERIOD_UNREACHABLE_PHASE_MF = "DLG_MSG_PERIOD_UNREACHABLE_PHASE_MF";
    public static final String DLG_MSG_PERIOD_UNKNOWNPHASE_MF = "DLG_MSG_PERIOD_UNKNOWNPHASE_MF";

    
    /**
     * VERIFY_ keys are grouped here by subject: links, names, export, phases, immediate states,
     * phase chains, states and pages.
     */
    public static final String VERIFY_MARKOV_LINK_DETACH = "VERIFY_MARKOV_LINK_DETACH";
    public static final String VERIFY_MARKOV_LINK_EMPTY = "VERIFY_MARKOV_LINK_EMPTY";
    public static final String VERIFY_MARKOV_WRONGCSTNAME = "VERIFY_MARKOV_WRONGCSTNAME";
    public static final String VERIFY_MARKOV_EXPORT_CONTINUOUS_STATES = "VERIFY_MARKOV_EXPORT_CONTINUOUS_STATES";
    public static final String VERIFY_MARKOV_EXPORT_EQUAL_STATES = "VERIFY_MARKOV_EXPORT_EQUAL_STATES";
    public static final String VERIFY_MARKOV_PHASE_LINE = "VERIFY_MARKOV_PHASE_LINE";
    public static final String VERIFY_MARKOV_PHASE_END = "VERIFY_MARKOV_PHASE_END";
    public static final String VERIFY_MARKOV_PHASE_BEG = "VERIFY_MARKOV_PHASE_BEG";
    public static final String VERIFY_MARKOV_PHASE_PROBA = "VERIFY_MARKOV_PHASE_PROBA";
    public static final String VERIFY_IMMEDIATE_STATE_ONLY_FOR_XPR = "VERIFY_IMMEDIATE_STATE_ONLY_FOR_XPR";
    public static final String VERIFY_IMMEDIATE_STATE_OUT_SUM = "VERIFY_IMMEDIATE_STATE_OUT_SUM";
    
    public static final String VERIFY_MARKOV_PHASE_CHAIN_ERR_MF = "VERIFY_MARKOV_PHASE_CHAIN_ERR_MF";
    public static final String VERIFY_MARKOV_PHASE_MODEL_ERR_MF = "VERIFY_MARKOV_PHASE_MODEL_ERR_MF";

    public static final String VERIFY_MARKOV_STATES_CONSECUTIVE_MF = "VERIFY_MARKOV_STATES_CONSECUTIVE_MF";

    public static final String VERIFY_MARKOV_LINK_CONVERGENCE = "VERIFY_MARKOV_LINK_CONVERGENCE";

    /**
     * The three phase-chain error keys differ only in their middle part (MISSING_NODES,
     * SRC_STATE_UNKNOW, DST_STATE_UNKNOW). A caller must pick the exact spelling shown for its
     * text to be found.
     */
    public static final String VERIFY_MARKOV_PHASE_CHAIN_MISSING_NODES_ERR_MF = "VERIFY_MARKOV_PHASE_CHAIN_MISSING_NODES_ERR_MF";
    public static final String VERIFY_MARKOV_PHASE_CHAIN_SRC_STATE_UNKNOW_ERR_MF = "VERIFY_MARKOV_PHASE_CHAIN_SRC_STATE_UNKNOW_ERR_MF";
    public static final String VERIFY_MARKOV_PHASE_CHAIN_DST_STATE_UNKNOW_ERR_MF = "VERIFY_MARKOV_PHASE_CHAIN_DST_STATE_UNKNOW_ERR_MF";

    public static final String VERIFY_MARKOV_STATES_NAME = "VERIFY_MARKOV_STATES_NAME";
    public static final String VERIFY_MARKOV_STATES_ID = "VERIFY_MARKOV_STATES_ID";
    
    public static final String VERIFY_MARKOV_PAGE_ALREADY = "VERIFY_MARKOV_PAGE_ALREADY";
    public static final String VERIFY_MARKOV_PAGE_DIFFERENTS= "VERIFY_MARKOV_PAGE_DIFFERENTS";
    
    public static final String VERIFY_MARKOV_STATES_EFF0_AVAILABLE = "VERIFY_MARKOV_STATES_EFF0_AVAILABLE";

    /*
     * Intitulés de menu :
     */
    public static final String MENU_NET_MODEL_MARKOV = "MENU_NET_MODEL_MARKOV";
    /**
     * Menu keys share the MENU_ prefix. Several come as a plain entry plus a CONFIG_AND_COMPUTE
     * entry for the same subject (XPR, ALBIZIA).
     */
    public static final String MENU_NET_STATE = "MENU_NET_STATE";
    public static final String MENU_DATA_AND_COMPUTE_MARKOVDATA = "MENU_DATA_AND_COMPUTE_MARKOVDATA";
    public static final String MENU_DATA_AND_COMPUTE_MATRIXES = "MENU_DATA_AND_COMPUTE_MATRIXES";
    public static final String MENU_DATA_AND_COMPUTE_STATES = "MENU_DATA_AND_COMPUTE_STATES";
    public static final String MENU_DATA_AND_COMPUTE_LINKS = "MENU_DATA_AND_COMPUTE_LINKS";
    public static final String MENU_DATA_AND_COMPUTE_XPR = "MENU_DATA_AND_COMPUTE_XPR";
    public static final String MENU_DATA_AND_COMPUTE_CONFIG_AND_COMPUTE_XPR = "MENU_DATA_AND_COMPUTE_CONFIG_AND_COMPUTE_XPR";
    public static final String MENU_DATA_AND_COMPUTE_ALBIZIA = "MENU_DATA_AND_COMPUTE_ALBIZIA";
    public static final String MENU_DATA_AND_COMPUTE_CONFIG_AND_COMPUTE_ALBIZIA = "MENU_DATA_AND_COMPUTE_CONFIG_AND_COMPUTE_ALBIZIA";
    public static final String MENU_DATA_AND_COMPUTE_EMPIRIC_LAW = "MENU_DATA_AND_COMPUTE_EMPIRIC_LAW";
    

    /*
     * Intitulés de ressources composites (titres de colonnes de tableaux, de menus, de cases à cocher... )
     */
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_PROBA = "DLG_CASEANALYSIS_COMPUTE_TYPE_PROBA";
    /**
     * These eight CASEANALYSIS compute-type keys pair one for one with the DATABOX compute keys
     * above, less SUM_AND_AVG.
     */
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_SOJOURN = "DLG_CASEANALYSIS_COMPUTE_TYPE_SOJOURN";
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_EFF = "DLG_CASEANALYSIS_COMPUTE_TYPE_EFF";
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_UNEFF = "DLG_CASEANALYSIS_COMPUTE_TYPE_UNEFF";
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_AVAIL = "DLG_CASEANALYSIS_COMPUTE_TYPE_AVAIL";
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_UNAVAIL = "DLG_CASEANALYSIS_COMPUTE_TYPE_UNAVAIL";
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_LBDEQ = "DLG_CASEANALYSIS_COMPUTE_TYPE_LBDEQ";
    public static final String DLG_CASEANALYSIS_COMPUTE_TYPE_W = "DLG_CASEANALYSIS_COMPUTE_TYPE_W";
    
    /**
     * This is the only key in the CASEANALYSIS group that is not a compute type.
     */
    public static final String DLG_CASEANALYSIS_COMPUTE_SAVE_PARAMS = "DLG_CASEANALYSIS_COMPUTE_SAVE_PARAMS";

        
    /**
     * Of the two case-analysis warnings, only the sojourn one carries the _MF suffix, so the two
     * keys need not share the same form.
     */
    public static final String DLG_MSG_CASEANALYSIS_COMPUTE_SOJOURN_WARNING_MF = "DLG_MSG_CASEANALYSIS_COMPUTE_SOJOURN_WARNING_MF";
    public static final String DLG_MSG_CASEANALYSIS_COMPUTE_PROBA_WARNING = "DLG_MSG_CASEANALYSIS_COMPUTE_PROBA_WARNING";

    /**
     * The two link dialog keys use stems (EXENTRICITY, TRANS_RATE) that differ from the
     * OPTION_LINK_ keys below. Matching is literal, so each must stay as written.
     */
    public static final String DLG_LINK_INVERSE_EXENTRICITY = "DLG_LINK_INVERSE_EXENTRICITY";
    public static final String DLG_LINK_TRANS_RATE = "DLG_LINK_TRANS_RATE";
    
    
    /**
     * The two node error keys pair with the probability and efficiency option keys that follow.
     */
    public static final String DLG_MSG_NODE_PROBA_ERROR = "DLG_MSG_NODE_PROBA_ERROR";
    public static final String DLG_MSG_NODE_EFF_ERROR = "DLG_MSG_NODE_EFF_ERROR";
    
    /**
     * Each of the ten OPTION_ keys, the convergence one included, has a matching OPTION_DESC_ key
     * with the same suffix. For example, OPTION_XPR_EPSILON goes with OPTION_DESC_XPR_EPSILON. A
     * new option should get both keys.
     */
    public static final String OPTION_NODE_PROBA = "OPTION_NODE_PROBA";
    public static final String OPTION_NODE_EFF = "OPTION_NODE_EFF"; 
    public static final String OPTION_NODE_PROP = "OPTION_NODE_PROP";
    public static final String OPTION_LINK_TRANS = "OPTION_LINK_TRANS";
    public static final String OPTION_LINK_EXCENT = "OPTION_LINK_EXCENT";
    public static final String OPTION_XPR_DTRATION_AUTO = "OPTION_XPR_DTRATION_AUTO"; 
    public static final String OPTION_XPR_DTRATION = "OPTION_XPR_DTRATION";
    public static final String OPTION_XPR_EPSILON = "OPTION_XPR_EPSILON";
    public static final String OPTION_XPR_EPSILON_XPR = "OPTION_XPR_EPSILON_XPR";
    
    /**
     * The description keys follow the same order as the option keys above, so a missing pair is
     * easy to spot by reading the two blocks side by side.
     */
    public static final String OPTION_DESC_NODE_PROBA = "OPTION_DESC_NODE_PROBA";
    public static final String OPTION_DESC_NODE_EFF = "OPTION_DESC_NODE_EFF"; 
    public static final String OPTION_DESC_NODE_PROP = "OPTION_DESC_NODE_PROP";
    public static final String OPTION_DESC_LINK_TRANS = "OPTION_DESC_LINK_TRANS";
    public static final String OPTION_DESC_LINK_EXCENT = "OPTION_DESC_LINK_EXCENT";
    public static final String OPTION_DESC_XPR_DTRATION_AUTO = "OPTION_DESC_XPR_DTRATION_AUTO"; 
    public static final String OPTION_DESC_XPR_DTRATION = "OPTION_DESC_XPR_DTRATION";
    public static final String OPTION_DESC_XPR_EPSILON = "OPTION_DESC_XPR_EPSILON";
    public static final String OPTION_DESC_XPR_EPSILON_XPR = "OPTION_DESC_XPR_EPSILON_XPR";
    
    /**
     * The convergence option and its description are declared together, apart from the other nine
     * pairs, yet they follow the same OPTION_/OPTION_DESC_ scheme.
     */
    public static final String OPTION_VERIF_CONVERGENCE = "OPTION_VERIF_CONVERGENCE";
    public static final String OPTION_DESC_VERIF_CONVERGENCE = "OPTION_DESC_VERIF_CONVERGENCE";


    /* ------------------------------------------------------------------------------------------------------ */
    public static String getString(String propertyString) {
        // The key is passed on unchanged, with no local caching, fallback or formatting. The
        // result for a missing or null key is whatever ResCvt.getString gives for it.
        return ResCvt.getString(propertyString);
    }//fnd getString
    /* ------------------------------------------------------------------------------------------------------ */

}//fnd class ResMarkov
