/*
 * Collects the lookup keys for the risk module's user-facing text as public static final String
 * constants, and offers two static helpers that turn a key into text. Each constant's value is
 * exactly its own identifier, so the same key can be found by plain text search in code, in a
 * bundle file or in runtime output. Neither helper does a lookup itself: getString passes the key,
 * and msgFormat the key and argument array, straight to ResCvt. Which bundle answers, and what a
 * missing key yields, are therefore decided there. The class holds no mutable state and needs no
 * call order among its members.
 */
package Risk.Res;

import Cvt.Res.ResCvt;

/**
 * Every member of this class is static, so callers reach the keys and helpers through the class
 * name. The public no-argument constructor below builds an object with no fields of its own, and
 * creating one changes nothing for the static members.
 */
public class ResRisk
{
    /**
     * Constructor
     */
    public ResRisk ()
    {
    }

    /**
     * A constant String initialised by a literal is a compile-time constant, so Java copies its
     * value into every class that reads it. Editing this value therefore needs those readers
     * recompiled, or they keep the old text. The same holds for every key below.
     */
    static public final String RESOURCES = "Risk.RiskStringResources";

    /**
     * Resources (resourcesID)
     */
    public static final String GLOBAL_RISK_STATE                 = "GLOBAL_RISK_STATE";
    /**
     * Every key follows one rule: its string equals its field name, as GLOBAL_RISK_STATE_INTERN
     * holds "GLOBAL_RISK_STATE_INTERN". Renaming only the Java field leaves lookups working.
     * Changing only the string breaks the link to the existing bundle entry. A new key should keep
     * the rule and needs a matching entry wherever ResCvt reads its text.
     */
    public static final String GLOBAL_RISK_STATE_INTERN          = "GLOBAL_RISK_STATE_INTERN";
    public static final String GLOBAL_RISK_FINAL_STATE           = "GLOBAL_RISK_FINAL_STATE";
    public static final String GLOBAL_RISK_BARRIER               = "GLOBAL_RISK_BARRIER";
    public static final String GLOBAL_RISK_BARRIER_LAW           = "GLOBAL_RISK_BARRIER_LAW";
    public static final String GLOBAL_RISK_CONSEQUENCE           = "GLOBAL_RISK_CONSEQUENCE";
    /**
     * Keys are matched character for character, so GLOBAL_LINKS and GLOBAL_LOPA must appear with
     * exactly this case and spelling in the bundle. A lower-case or re-spelled entry there does
     * not match.
     */
    public static final String GLOBAL_LINKS                      = "GLOBAL_LINKS";
    public static final String GLOBAL_LOPA                       = "GLOBAL_LOPA";

    /**
     * Menu.
     */
    public static final String MENU_FILE_IMPORT_HAZOP              = "MENU_FILE_IMPORT_HAZOP";

    /**
     * Each menu key is independent of the others. Nothing here links MENU_NET_RISK_MODEL to
     * MENU_FILE_IMPORT_HAZOP above, so adding, removing or reordering menu keys in this file has
     * no effect on what any other key resolves to.
     */
    public static final String MENU_NET_RISK_MODEL                 = "MENU_NET_RISK_MODEL";

    public static final String MENU_PANEL_VERIF_ER                 = "MENU_PANEL_VERIF_ER";
    public static final String MENU_PANEL_BARRIER_SOL              = "MENU_PANEL_BARRIER_SOL";

    public static final String MENU_INVERT_SUCCESS_FAILURE         = "MENU_INVERT_SUCCESS_FAILURE";


    /**
     * The four MENU_DATA_AND_COMPUTE_ keys share a prefix only by naming. This class does not
     * group or enumerate them, so code that wants all four must name each one.
     */
    public static final String MENU_DATA_AND_COMPUTE_STATES                        = "MENU_DATA_AND_COMPUTE_STATES";
    public static final String MENU_DATA_AND_COMPUTE_CONDITIONALS_EVENTS           = "MENU_DATA_AND_COMPUTE_CONDITIONALS_EVENTS";
    public static final String MENU_DATA_AND_COMPUTE_ENABLING_EVENT                = "MENU_DATA_AND_COMPUTE_ENABLING_EVENT";
    public static final String MENU_DATA_AND_COMPUTE_ADD_TE_BARRIER_CATEGORY       = "MENU_DATA_AND_COMPUTE_ADD_TE_BARRIER_CATEGORY";

    /* Option panel/Risk View */
    public static final String OPTION_TAB_021_STATE_RISK                       = "OPTION_TAB_021_STATE_RISK";
    /**
     * Most option keys come in pairs: a label key and the same name with _DESC appended. Each half
     * is a separate string and needs its own bundle entry. If only one is added, ResCvt has
     * nothing to return for the other.
     */
    public static final String OPTION_TAB_021_STATE_RISK_DESC                  = "OPTION_TAB_021_STATE_RISK_DESC";
    public static final String OPTION_TAB_022_BARRIER_RISK                     = "OPTION_TAB_022_BARRIER_RISK";
    public static final String OPTION_TAB_022_BARRIER_RISK_DESC                = "OPTION_TAB_022_BARRIER_RISK_DESC";
    /**
     * The digits 021, 022 and 023 in the tab keys are only part of the key text. This class gives
     * them no numeric meaning or order, so any tab ordering comes from the code that reads these
     * keys.
     */
    public static final String OPTION_TAB_023_LOPA                             = "OPTION_TAB_023_LOPA";
    public static final String OPTION_TAB_023_LOPA_DESC                        = "OPTION_TAB_023_LOPA_DESC";

    /**
     * Like every option key here, OPTION_LOPA_BARRIER_COUNT_MINIMA names only the text for the
     * option. Its stored value, default and range are not held in this class.
     */
    public static final String OPTION_LOPA_BARRIER_COUNT_MINIMA                = "OPTION_LOPA_BARRIER_COUNT_MINIMA";
    public static final String OPTION_LOPA_BARRIER_COUNT_MINIMA_DESC           = "OPTION_LOPA_BARRIER_COUNT_MINIMA_DESC";

    public static final String OPTION_LOPA_FREQ_UNIT                           = "OPTION_LOPA_FREQ_UNIT";
    public static final String OPTION_LOPA_FREQ_UNIT_DESC                      = "OPTION_LOPA_FREQ_UNIT_DESC";

    /**
     * TYPE1 and TYPE2 are two unrelated keys whose names differ only by the final digit. A typo
     * that swaps them still compiles and resolves, so the mistake shows up only as the wrong text
     * on screen.
     */
    public static final String OPTION_BARRIER_COLOR_TYPE1                      = "OPTION_BARRIER_COLOR_TYPE1";
    public static final String OPTION_BARRIER_COLOR_TYPE1_DESC                 = "OPTION_BARRIER_COLOR_TYPE1_DESC";
    public static final String OPTION_BARRIER_COLOR_TYPE2                      = "OPTION_BARRIER_COLOR_TYPE2";
    public static final String OPTION_BARRIER_COLOR_TYPE2_DESC                 = "OPTION_BARRIER_COLOR_TYPE2_DESC";


    /**
     * OPTION_STATE_SECURE_COEFF and its _DESC partner are a label/description pair like the
     * others. The coefficient itself is held elsewhere, and this file only supplies the words
     * shown for it.
     */
    public static final String OPTION_STATE_SECURE_COEFF                        = "OPTION_STATE_SECURE_COEFF";
    public static final String OPTION_STATE_SECURE_COEFF_DESC                   = "OPTION_STATE_SECURE_COEFF_DESC";

    public static final String OPTION_STATE_DISPLAY_NATURE                       = "OPTION_STATE_DISPLAY_NATURE";
    public static final String OPTION_STATE_DISPLAY_NATURE_DESC                  = "OPTION_STATE_DISPLAY_NATURE_DESC";

    /**
     * OPTION_STATE_DISPLAY_NATURE_ICO is a key of its own, not derived from
     * OPTION_STATE_DISPLAY_NATURE above. Removing or renaming one leaves the other untouched.
     */
    public static final String OPTION_STATE_DISPLAY_NATURE_ICO                   = "OPTION_STATE_DISPLAY_NATURE_ICO";
    public static final String OPTION_STATE_DISPLAY_NATURE_ICO_DESC              = "OPTION_STATE_DISPLAY_NATURE_ICO_DESC";

    public static final String OPTION_STATE_DISPLAY_CSQS                         = "OPTION_STATE_DISPLAY_CSQS";
    public static final String OPTION_STATE_DISPLAY_CSQS_DESC                    = "OPTION_STATE_DISPLAY_CSQS_DESC";

    /**
     * MATRIXES is spelled this way in both the field and the string. The bundle entry must use the
     * same spelling for getString to find it.
     */
    public static final String OPTION_STATE_DISPLAY_MATRIXES                     = "OPTION_STATE_DISPLAY_MATRIXES";
    public static final String OPTION_STATE_DISPLAY_MATRIXES_DESC                = "OPTION_STATE_DISPLAY_MATRIXES_DESC";

    /**
     * The option keys from here to the _INITIATOR_AUTO pair keep the label-plus-_DESC pattern.
     * Because the values are compile-time constants, they can be used directly as case labels in a
     * switch on a key string.
     */
    public static final String OPTION_BARRIER_CLONE_LINKED                       = "OPTION_BARRIER_CLONE_LINKED";
    public static final String OPTION_BARRIER_CLONE_LINKED_DESC                  = "OPTION_BARRIER_CLONE_LINKED_DESC";

    public static final String OPTION_STATE_INITIATOR_AUTO                       = "OPTION_STATE_INITIATOR_AUTO";
    public static final String OPTION_STATE_INITIATOR_AUTO_DESC                  = "OPTION_STATE_INITIATOR_AUTO_DESC";

    /* Option panel/Dependant : CCF  */
    public static final String OPTION_TAB_024_DLINK                              = "OPTION_TAB_024_DLINK";
    /**
     * Unlike the three tab keys above, OPTION_TAB_024_DLINK stands alone with no _DESC partner.
     * The four link-kind options that follow, state, negated state, barrier failure and barrier
     * success, each keep a label/description pair.
     */
    public static final String OPTION_LINK_STATE                                 = "OPTION_LINK_STATE";
    public static final String OPTION_LINK_STATE_DESC                            = "OPTION_LINK_STATE_DESC";
    public static final String OPTION_LINK_STATE_NEG                             = "OPTION_LINK_STATE_NEG";
    public static final String OPTION_LINK_STATE_NEG_DESC                        = "OPTION_LINK_STATE_NEG_DESC";
    public static final String OPTION_LINK_BARRIER_FAILURE                       = "OPTION_LINK_BARRIER_FAILURE";
    public static final String OPTION_LINK_BARRIER_FAILURE_DESC                  = "OPTION_LINK_BARRIER_FAILURE_DESC";
    public static final String OPTION_LINK_BARRIER_SUCCESS                       = "OPTION_LINK_BARRIER_SUCCESS";
    public static final String OPTION_LINK_BARRIER_SUCCESS_DESC                  = "OPTION_LINK_BARRIER_SUCCESS_DESC";

    /**
     * OPTION_LINK_DISPLAY_STATE_PROBA and its description are separate from the four link kinds
     * above, so text for the link kinds and for this display option can be edited without
     * affecting each other.
     */
    public static final String OPTION_LINK_DISPLAY_STATE_PROBA                   = "OPTION_LINK_DISPLAY_STATE_PROBA";
    public static final String OPTION_LINK_DISPLAY_STATE_PROBA_DESC              = "OPTION_LINK_DISPLAY_STATE_PROBA_DESC";

    /* Option panel/omega25 */
    public static final String OPTION_LINK_OMEGA25                               = "OPTION_LINK_OMEGA25";
    /**
     * The OMEGA25 option keys are three label/description pairs: a link option, a K option and a
     * computations option. Each of the six strings needs its own bundle entry.
     */
    public static final String OPTION_LINK_OMEGA25_DESC                          = "OPTION_LINK_OMEGA25_DESC";
    public static final String OPTION_K_OMEGA25                                  = "OPTION_K_OMEGA25";
    public static final String OPTION_K_OMEGA25_DESC                             = "OPTION_K_OMEGA25_DESC";
    public static final String OPTION_OMEGA25_COMPUTATIONS                       = "OPTION_OMEGA25_COMPUTATIONS";
    public static final String OPTION_OMEGA25_COMPUTATIONS_DESC                  = "OPTION_OMEGA25_COMPUTATIONS_DESC";

    /* Messages Dialogs s */
    public static final String DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE           = "DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE";
    /**
     * The two dialog-message keys are plain keys. If their texts carry placeholders, they are
     * filled through msgFormat, and with getString the text comes back as stored.
     */
    public static final String DLG_MSG_SHORTCUT_DEV_NEED_ONE_SUBSYS              = "DLG_MSG_SHORTCUT_DEV_NEED_ONE_SUBSYS";


    /* Result dialog */
    public static final String DLG_RESULT_RISK                                = "DLG_RESULT_RISK";
    /**
     * Result-dialog keys mix two companion suffixes, _INFO for the current and revised risk and
     * _TOOLTIP for the matrix comparison. The suffix is only part of the key text, and neither
     * helper treats _INFO and _TOOLTIP differently.
     */
    public static final String DLG_RESULT_CURRENT_RISK                        = "DLG_RESULT_CURRENT_RISK";
    public static final String DLG_RESULT_CURRENT_RISK_INFO                   = "DLG_RESULT_CURRENT_RISK_INFO";
    public static final String DLG_RESULT_REVISED_RISK                        = "DLG_RESULT_REVISED_RISK";
    public static final String DLG_RESULT_REVISED_RISK_INFO                   = "DLG_RESULT_REVISED_RISK_INFO";
    public static final String DLG_RESULT_MATRICES_COMPARE_CA                 = "DLG_RESULT_MATRICES_COMPARE_CA";
    public static final String DLG_RESULT_MATRICES_COMPARE_CA_TOOLTIP         = "DLG_RESULT_MATRICES_COMPARE_CA_TOOLTIP";

    /* LOPA */
    public static final String DLG_LOPA_ER                                    = "DLG_LOPA_ER";
    /**
     * DLG_LOPA_ER and DLG_LOPA_COL_ER are different keys despite the shared ER. The first has no
     * COL_ in its name, so two bundle entries are needed even if they hold the same words.
     */
    public static final String DLG_LOPA_CI                                    = "DLG_LOPA_CI";
    public static final String DLG_LOPA_COL_ER                                = "DLG_LOPA_COL_ER";
    public static final String DLG_LOPA_COL_ER_TOOLTIP                        = "DLG_LOPA_COL_ER_TOOLTIP";
    public static final String DLG_LOPA_COL_CI                                = "DLG_LOPA_COL_CI";
    public static final String DLG_LOPA_COL_CI_TOOLTIP                        = "DLG_LOPA_COL_CI_TOOLTIP";
    public static final String DLG_LOPA_COL_U_NS                              = "DLG_LOPA_COL_U_NS";
    public static final String DLG_LOPA_COL_U_NS_TOOLTIP                      = "DLG_LOPA_COL_U_NS_TOOLTIP";
    public static final String DLG_LOPA_COL_W_NS                              = "DLG_LOPA_COL_W_NS";
    public static final String DLG_LOPA_COL_W_NS_TOOLTIP                      = "DLG_LOPA_COL_W_NS_TOOLTIP";
    public static final String DLG_LOPA_COL_U_BAR                             = "DLG_LOPA_COL_U_BAR";
    public static final String DLG_LOPA_COL_U_BAR_TOOLTIP                     = "DLG_LOPA_COL_U_BAR_TOOLTIP";
    public static final String DLG_LOPA_COL_W                                 = "DLG_LOPA_COL_W";
    public static final String DLG_LOPA_COL_W_TOOLTIP                         = "DLG_LOPA_COL_W_TOOLTIP";
    public static final String DLG_LOPA_COL_W_ER                              = "DLG_LOPA_COL_W_ER";
    public static final String DLG_LOPA_COL_W_ER_TOOLTIP                      = "DLG_LOPA_COL_W_ER_TOOLTIP";
    public static final String DLG_LOPA_COL_W_CI                              = "DLG_LOPA_COL_W_CI";
    public static final String DLG_LOPA_COL_W_CI_TOOLTIP                      = "DLG_LOPA_COL_W_CI_TOOLTIP";
    public static final String DLG_LOPA_COL_EXISTING                          = "DLG_LOPA_COL_EXISTING";
    public static final String DLG_LOPA_COL_EXISTING_TOOLTIP                  = "DLG_LOPA_COL_EXISTING_TOOLTIP";
    public static final String DLG_LOPA_COL_TOSTUDY                           = "DLG_LOPA_COL_TOSTUDY";
    public static final String DLG_LOPA_COL_TOSTUDY_TOOLTIP                   = "DLG_LOPA_COL_TOSTUDY_TOOLTIP";
    public static final String DLG_LOPA_COL_BARRIERS                          = "DLG_LOPA_COL_BARRIERS";
    public static final String DLG_LOPA_COL_BARRIERS_TOOLTIP                  = "DLG_LOPA_COL_BARRIERS_TOOLTIP";
    /**
     * DLG_LOPA_COL_BAR and DLG_LOPA_COL_BAR_SUPPL, unlike the column keys above, have no _TOOLTIP
     * partner in this class. Asking for a tooltip under either name means first adding a matching
     * constant and bundle entry.
     */
    public static final String DLG_LOPA_COL_BAR                               = "DLG_LOPA_COL_BAR";
    public static final String DLG_LOPA_COL_BAR_SUPPL                         = "DLG_LOPA_COL_BAR_SUPPL";

    /**
     * The coefficient W column uses three texts: the header, the header tooltip and a per-cell
     * tooltip. The fourth, _RETAIN, key has no tooltip companion.
     */
    public static final String DLG_LOPA_COL_COEFF_W                           = "DLG_LOPA_COL_COEFF_W";
    public static final String DLG_LOPA_COL_COEFF_W_TOOLTIP                   = "DLG_LOPA_COL_COEFF_W_TOOLTIP";
    public static final String DLG_LOPA_COL_COEFF_W_CELL_TOOLTIP              = "DLG_LOPA_COL_COEFF_W_CELL_TOOLTIP";
    public static final String DLG_LOPA_COL_COEFF_W_RETAIN                    = "DLG_LOPA_COL_COEFF_W_RETAIN";

    /* State dialog */
    public static final String DLG_STATE_FREQ                                 = "DLG_STATE_FREQ";
    /**
     * State-dialog keys pair each field with a _TOOLTIP key. DLG_STATE_RRF has two tooltips, plain
     * and _MAX, while no plain DLG_STATE_RRF_MAX label key exists among these constants.
     */
    public static final String DLG_STATE_FREQ_TOOLTIP                         = "DLG_STATE_FREQ_TOOLTIP";
    public static final String DLG_STATE_OBJ                                  = "DLG_STATE_OBJ";
    public static final String DLG_STATE_OBJ_TOOLTIP                          = "DLG_STATE_OBJ_TOOLTIP";
    public static final String DLG_STATE_RRF                                  = "DLG_STATE_RRF";
    public static final String DLG_STATE_RRF_TOOLTIP                          = "DLG_STATE_RRF_TOOLTIP";
    public static final String DLG_STATE_RRF_MAX_TOOLTIP                      = "DLG_STATE_RRF_MAX_TOOLTIP";
    public static final String DLG_STATE_SIL                                  = "DLG_STATE_SIL";
    public static final String DLG_STATE_SIL_TOOLTIP                          = "DLG_STATE_SIL_TOOLTIP";
    public static final String DLG_STATE_RESULT_SYNTHESIS                     = "DLG_STATE_RESULT_SYNTHESIS";
    /**
     * DLG_STATE_OBJ_RETAIN and DLG_STATE_SEVERITY_RETAIN sit beside the later
     * DLG_STATE_COL_OBJ_RETAIN and DLG_STATE_COL_SEVERITY_RETAIN. The COL_ forms are distinct keys
     * with their own tooltips, so editing one text leaves the other unchanged.
     */
    public static final String DLG_STATE_MAT_RETAIN                           = "DLG_STATE_MAT_RETAIN";
    public static final String DLG_STATE_MAT_RETAIN_TOOLTIP                   = "DLG_STATE_MAT_RETAIN_TOOLTIP";
    public static final String DLG_STATE_OBJ_RETAIN                           = "DLG_STATE_OBJ_RETAIN";
    public static final String DLG_STATE_SEVERITY_RETAIN                      = "DLG_STATE_SEVERITY_RETAIN";
    public static final String DLG_STATE_TYPE                                 = "DLG_STATE_TYPE";
    public static final String DLG_STATE_TYPE_TOOLTIP                         = "DLG_STATE_TYPE_TOOLTIP";
    /**
     * DLG_STATE_KOON and its tooltip are one more label/tooltip pair. The string is KOON exactly
     * as written, and the bundle must match it.
     */
    public static final String DLG_STATE_KOON                                 = "DLG_STATE_KOON";
    public static final String DLG_STATE_KOON_TOOLTIP                         = "DLG_STATE_KOON_TOOLTIP";

    public static final String DLG_STATE_CCE                                  = "DLG_STATE_CCE";
    public static final String DLG_STATE_CCE_TOOLTIP                          = "DLG_STATE_CCE_TOOLTIP";
    public static final String DLG_STATE_NODE                                 = "DLG_STATE_NODE";
    public static final String DLG_STATE_NODE_TOOLTIP                         = "DLG_STATE_NODE_TOOLTIP";

    /**
     * DLG_STATE_CONSEQUENCE has no tooltip here, while DLG_STATE_CONSEQUENCE_COLOR has one. The
     * three keys in this block are independent entries.
     */
    public static final String DLG_STATE_CONSEQUENCE                          = "DLG_STATE_CONSEQUENCE";
    public static final String DLG_STATE_CONSEQUENCE_COLOR                    = "DLG_STATE_CONSEQUENCE_COLOR";
    public static final String DLG_STATE_CONSEQUENCE_COLOR_TOOLTIP            = "DLG_STATE_CONSEQUENCE_COLOR_TOOLTIP";

    public static final String DLG_STATE_COL_OBJ_RETAIN                       = "DLG_STATE_COL_OBJ_RETAIN";
    public static final String DLG_STATE_COL_OBJ_RETAIN_TOOLTIP               = "DLG_STATE_COL_OBJ_RETAIN_TOOLTIP";
    public static final String DLG_STATE_COL_SEVERITY_RETAIN                  = "DLG_STATE_COL_SEVERITY_RETAIN";
    public static final String DLG_STATE_COL_SEVERITY_RETAIN_TOOLTIP          = "DLG_STATE_COL_SEVERITY_RETAIN_TOOLTIP";


    /* Link dialog */
    public static final String DLG_LINK_TYPE                                  = "DLG_LINK_TYPE";
    /**
     * Link-dialog keys include two error keys, DLG_LINK_ERROR_NEG_WITH_PROBA and the _ON_NODE
     * variant. They are separate strings, so each error message is edited in its own bundle entry.
     */
    public static final String DLG_LINK_TYPE_TOOLTIP                          = "DLG_LINK_TYPE_TOOLTIP";
    public static final String DLG_LINK_PROBA_BAR                             = "DLG_LINK_PROBA_BAR";
    public static final String DLG_LINK_PROBA_BAR_TOOLTIP                     = "DLG_LINK_PROBA_BAR_TOOLTIP";
    public static final String DLG_LINK_NEGATE                                = "DLG_LINK_NEGATE";
    public static final String DLG_LINK_NEGATE_TOOLTIP                        = "DLG_LINK_NEGATE_TOOLTIP";
    public static final String DLG_LINK_ERROR_NEG_WITH_PROBA                  = "DLG_LINK_ERROR_NEG_WITH_PROBA";

    public static final String DLG_LINK_PROBA_NODE                            = "DLG_LINK_PROBA_NODE";
    public static final String DLG_LINK_PROBA_NODE_TOOLTIP                    = "DLG_LINK_PROBA_NODE_TOOLTIP";
    public static final String DLG_LINK_ERROR_NEG_WITH_PROBA_ON_NODE          = "DLG_LINK_ERROR_NEG_WITH_PROBA_ON_NODE";



    /* Ecriture GV */
    public static final String VERIFY_INVALID_STATE                           = "VERIFY_INVALID_STATE";
    /**
     * The VERIFY_INVALID_STATE keys share a prefix with different suffixes: BOOLREF, CCF, CONSEQ
     * and FORCEDBEHAVIOR_CIONLY. Each resolves on its own, and the plain VERIFY_INVALID_STATE key
     * is not a fallback for the suffixed ones.
     */
    public static final String VERIFY_INVALID_STATE_BOOLREF                   = "VERIFY_INVALID_STATE_BOOLREF";
    public static final String VERIFY_INVALID_STATE_CCF                       = "VERIFY_INVALID_STATE_CCF";
    public static final String VERIFY_INVALID_STATE_CONSEQ                    = "VERIFY_INVALID_STATE_CONSEQ";
    public static final String VERIFY_INVALID_STATE_FORCEDBEHAVIOR_CIONLY     = "VERIFY_INVALID_STATE_FORCEDBEHAVIOR_CIONLY";
    public static final String VERIFY_STATE_CONSEQ_NOT_CONNECTED              = "VERIFY_STATE_CONSEQ_NOT_CONNECTED";


    /**
     * VERIFY_NODE_NO_SRC, VERIFY_NODE_NO_DST and VERIFY_NODE_NO_SRC_DST are three separate keys.
     * Code choosing among them must pick one. Nothing here combines the first two into the third.
     */
    public static final String VERIFY_NODE_NO_SRC                             = "VERIFY_NODE_NO_SRC";
    public static final String VERIFY_NODE_NO_DST                             = "VERIFY_NODE_NO_DST";
    public static final String VERIFY_NODE_NO_SRC_DST                         = "VERIFY_NODE_NO_SRC_DST";
    public static final String VERIFY_NODE_SRC_WITHOUT_ER                     = "VERIFY_NODE_SRC_WITHOUT_ER";

    /**
     * The two VERIFY_GATE_AND keys differ only in the W or U letter, and VERIFY_CI_W_NULL below is
     * a third, unrelated key. Swapping any of them still compiles, so only the displayed text
     * reveals the mistake.
     */
    public static final String VERIFY_GATE_AND_W_NULL                         = "VERIFY_GATE_AND_W_NULL";
    public static final String VERIFY_GATE_AND_U_NULL                         = "VERIFY_GATE_AND_U_NULL";

    public static final String VERIFY_CI_W_NULL                               = "VERIFY_CI_W_NULL";

    /* Result widget part */
    public static final String DLG_RES_RRF                                    = "DLG_RES_RRF";
    /**
     * Result-widget keys pair each value label with a _TOOLTIP key for RRF, PFD and PFH. The
     * _PROPOSED, _MAX and _MIN variants below repeat the same pattern with their own pairs.
     */
    public static final String DLG_RES_RRF_TOOLTIP                            = "DLG_RES_RRF_TOOLTIP";
    public static final String DLG_RES_PFD                                    = "DLG_RES_PFD";
    public static final String DLG_RES_PFD_TOOLTIP                            = "DLG_RES_PFD_TOOLTIP";
    public static final String DLG_RES_PFH                                    = "DLG_RES_PFH";
    public static final String DLG_RES_PFH_TOOLTIP                            = "DLG_RES_PFH_TOOLTIP";

    /**
     * Keys are matched character for character, so DLG_RES_SOL_HIGHT must appear with exactly this
     * spelling in the bundle. Neither the SOL_LIGHT key nor the SOL_HIGHT key has a tooltip
     * companion.
     */
    public static final String DLG_RES_SOL_LIGHT                              = "DLG_RES_SOL_LIGHT";
    public static final String DLG_RES_SOL_HIGHT                              = "DLG_RES_SOL_HIGHT";


    public static final String DLG_RES_RRF_PROPOSED                           = "DLG_RES_RRF_PROPOSED";
    public static final String DLG_RES_RRF_PROPOSED_TOOLTIP                   = "DLG_RES_RRF_PROPOSED_TOOLTIP";
    public static final String DLG_RES_RRF_MAX                                = "DLG_RES_RRF_MAX";
    public static final String DLG_RES_RRF_MAX_TOOLTIP                        = "DLG_RES_RRF_MAX_TOOLTIP";

    public static final String DLG_RES_PFD_PROPOSED                           = "DLG_RES_PFD_PROPOSED";
    public static final String DLG_RES_PFD_PROPOSED_TOOLTIP                   = "DLG_RES_PFD_PROPOSED_TOOLTIP";
    public static final String DLG_RES_PFD_MIN                                = "DLG_RES_PFD_MIN";
    public static final String DLG_RES_PFD_MIN_TOOLTIP                        = "DLG_RES_PFD_MIN_TOOLTIP";

    public static final String DLG_RES_PFH_PROPOSED                           = "DLG_RES_PFH_PROPOSED";
    public static final String DLG_RES_PFH_PROPOSED_TOOLTIP                   = "DLG_RES_PFH_PROPOSED_TOOLTIP";
    public static final String DLG_RES_PFH_MIN                                = "DLG_RES_PFH_MIN";
    public static final String DLG_RES_PFH_MIN_TOOLTIP                        = "DLG_RES_PFH_MIN_TOOLTIP";

    /**
     * DLG_RES_DEFINED_TGT and DLG_RES_SOL each bring a tooltip key, and DLG_RES_PFDPFH below is a
     * separate single key. It is not built by joining the PFD and PFH keys at runtime.
     */
    public static final String DLG_RES_DEFINED_TGT                            = "DLG_RES_DEFINED_TGT";
    public static final String DLG_RES_DEFINED_TGT_TOOLTIP                    = "DLG_RES_DEFINED_TGT_TOOLTIP";
    public static final String DLG_RES_SOL                                    = "DLG_RES_SOL";
    public static final String DLG_RES_SOL_TOOLTIP                            = "DLG_RES_SOL_TOOLTIP";

    public static final String DLG_RES_PFDPFH                                 = "DLG_RES_PFDPFH";
    public static final String DLG_RES_PFDPFH_TOOLTIP                         = "DLG_RES_PFDPFH_TOOLTIP";


    /** Dialog Titles part */
    public static final String DLG_SELECT_BARRIER                             = "DLG_SELECT_BARRIER";
    public static final String DLG_ACTION_ADD_BARRIER                         = "DLG_ACTION_ADD_BARRIER";

    /**
     * The link-change keys come in _BAR and plain forms for both success and failure. These are
     * four independent entries, and the _BAR suffix carries no meaning to this class.
     */
    public static final String DLG_ACTION_CHG_LINK_SUCCESS_BAR                = "DLG_ACTION_CHG_LINK_SUCCESS_BAR";
    public static final String DLG_ACTION_CHG_LINK_SUCCESS                    = "DLG_ACTION_CHG_LINK_SUCCESS";
    public static final String DLG_ACTION_CHG_LINK_FAILURE_BAR                = "DLG_ACTION_CHG_LINK_FAILURE_BAR";
    public static final String DLG_ACTION_CHG_LINK_FAILURE                    = "DLG_ACTION_CHG_LINK_FAILURE";

    /**
     * DLG_ACTION_CHG_LINK_NEGATE and its _REMOVE form are two keys. Code that toggles the flag has
     * to choose which key to look up, since nothing here derives one from the other.
     */
    public static final String DLG_ACTION_CHG_LINK_PROB                       = "DLG_ACTION_CHG_LINK_PROB";
    public static final String DLG_ACTION_CHG_LINK_NEGATE                     = "DLG_ACTION_CHG_LINK_NEGATE";
    public static final String DLG_ACTION_CHG_LINK_NEGATE_REMOVE              = "DLG_ACTION_CHG_LINK_NEGATE_REMOVE";


    /* Ecriture GV */
    public static final String VERIFY_LINK_SUCCESS_ONE                        = "VERIFY_LINK_SUCCESS_ONE";
    /**
     * VERIFY_LINK_FAILURE_COEFFS_SUM_PANEL and VERIFY_LINK_FAILURE_COEFFS_SUM are distinct keys
     * even though one name extends the other. Looking up the shorter one never returns the _PANEL
     * text.
     */
    public static final String VERIFY_LINK_FAILURE_COEFFS_COUNT               = "VERIFY_LINK_FAILURE_COEFFS_COUNT";
    public static final String VERIFY_LINK_FAILURE_COEFFS_SUM_PANEL           = "VERIFY_LINK_FAILURE_COEFFS_SUM_PANEL";
    public static final String VERIFY_LINK_FAILURE_COEFFS_SUM                 = "VERIFY_LINK_FAILURE_COEFFS_SUM";

    /**
     * VERIFY_STATE_K_OF_N_INVALID_K is a plain key. Any numbers a message built from it needs must
     * be supplied through msgFormat's arguments, because this class stores none.
     */
    public static final String VERIFY_STATE_K_OF_N_INVALID_K                  = "VERIFY_STATE_K_OF_N_INVALID_K";



    /**
     * The two-link checks and the VERIFY_LINKS_ checks below use both LINK_ and LINKS_ prefixes. A
     * search for one prefix misses keys with the other.
     */
    public static final String VERIFY_LINK_MORE_THAN_TWO                      = "VERIFY_LINK_MORE_THAN_TWO";
    public static final String VERIFY_LINK_ONE_SUCCESS_ONE_FAILURE            = "VERIFY_LINK_ONE_SUCCESS_ONE_FAILURE";

    /**
     * VERIFY_LINKS_COUNT_SUP_3_MF ends in _MF, a suffix also used by keys below. Neither getString
     * nor msgFormat inspects key names, so the suffix carries no behaviour here.
     */
    public static final String VERIFY_LINKS_PROBA_AND_NEGATIF                 = "VERIFY_LINKS_PROBA_AND_NEGATIF";
    public static final String VERIFY_LINKS_COUNT_SUP_3_MF                    = "VERIFY_LINKS_COUNT_SUP_3_MF";



    /*-----------------------------------------------------------------------------------.
     | Export part                                                                        |
     '-----------------------------------------------------------------------------------*/
    public static final String OPTION_DESC_STATE_RMK_WIDTH                    = "OPTION_DESC_STATE_RMK_WIDTH";
    /**
     * Export option keys put DESC after OPTION_ instead of at the end, as in
     * OPTION_DESC_STATE_RMK_WIDTH. A search for names ending in _DESC misses these description
     * keys.
     */
    public static final String OPTION_DESC_STATE_RMK_HEIGHT                   = "OPTION_DESC_STATE_RMK_HEIGHT";
    public static final String OPTION_STATE_RMK_WIDTH                         = "OPTION_STATE_RMK_WIDTH";
    public static final String OPTION_STATE_RMK_HEIGHT                        = "OPTION_STATE_RMK_HEIGHT";

    public static final String OPTION_DESC_STATE_DESC_WIDTH                   = "OPTION_DESC_STATE_DESC_WIDTH";
    public static final String OPTION_DESC_STATE_DESC_HEIGHT                  = "OPTION_DESC_STATE_DESC_HEIGHT";
    public static final String OPTION_STATE_DESC_WIDTH                        = "OPTION_STATE_DESC_WIDTH";
    public static final String OPTION_STATE_DESC_HEIGHT                       = "OPTION_STATE_DESC_HEIGHT";

    /**
     * OPTION_DISPLAY_SRC and OPTION_DISPLAY_RMK have no description partner in this class. A
     * description for either would need a new constant and bundle entry.
     */
    public static final String OPTION_DISPLAY_SRC                             = "OPTION_DISPLAY_SRC";
    public static final String OPTION_DISPLAY_RMK                             = "OPTION_DISPLAY_RMK";


    /*-----------------------------------------------------------------------------------.
     | CCE Part                                                                        |
     '-----------------------------------------------------------------------------------*/
    public static final String OPTION_CCE_FONT_CONFIG                         = "OPTION_CCE_FONT_CONFIG";
    /**
     * The CCE option keys follow the OPTION_DESC_ prefix pattern, with a font and a rectangle
     * configuration pair. The MENU_ keys below are separate texts for the same two settings.
     */
    public static final String OPTION_DESC_CCE_FONT_CONFIG                    = "OPTION_DESC_CCE_FONT_CONFIG";
    public static final String OPTION_RECT_CCE_CONFIG                         = "OPTION_RECT_CCE_CONFIG";
    public static final String OPTION_DESC_RECT_CCE_CONFIG                    = "OPTION_DESC_RECT_CCE_CONFIG";

    /** Menu / CCE
         */
    public static final String MENU_RECT_CCE_CONFIG                   = "MENU_RECT_CCE_CONFIG";
    /**
     * MENU_RECT_CCE_CONFIG and MENU_FONT_CCE_CONFIG put RECT and FONT before CCE, while the option
     * keys above put FONT after CCE. The spellings differ, so each key must be written exactly as
     * declared.
     */
    public static final String MENU_FONT_CCE_CONFIG                   = "MENU_FONT_CCE_CONFIG";


    /** Dialog box / CCE
     */
    public static final String DLG_CCE_DESC                           = "DLG_CCE_DESC";


    /** Menu / Cell Dimension
     */
    public static final String MENU_EDIT_CCE_DIMENSION_EDIT           = "MENU_EDIT_CCE_DIMENSION_EDIT";
    /**
     * The three CCE dimension menu keys, EDIT, RESET and ADJUST, are independent strings. Nothing
     * in this class ties them to the CCE option keys above.
     */
    public static final String MENU_EDIT_CCE_DIMENSION_RESET          = "MENU_EDIT_CCE_DIMENSION_RESET";
    public static final String MENU_EDIT_CCE_DIMENSION_ADJUST         = "MENU_EDIT_CCE_DIMENSION_ADJUST";

    /**
     * MENU_INSERT_BARRIER labels the menu entry, and the two ACTION_INSERT_ keys label its new and
     * existing choices. All three need bundle entries for the full menu text to resolve.
     */
    public static final String MENU_INSERT_BARRIER                    = "MENU_INSERT_BARRIER";
    public static final String ACTION_INSERT_NEW_BARRIER              = "ACTION_INSERT_NEW_BARRIER";
    public static final String ACTION_INSERT_EXISTING_BARRIER         = "ACTION_INSERT_EXISTING_BARRIER";


    /** Action
     */
    public static final String ACTION_MAKE_CCE                        = "ACTION_MAKE_CCE";
    /**
     * ACTION_MAKE_CCE has a tooltip partner, ACTION_MAKE_TO_STUDY has none, and
     * ACTION_RENUMBER_NODES_BAR_STATE has its own tooltip. Each action key resolves independently.
     */
    public static final String ACTION_MAKE_CCE_TOOLTIP                = "ACTION_MAKE_CCE_TOOLTIP";

    public static final String ACTION_MAKE_TO_STUDY                   = "ACTION_MAKE_TO_STUDY";
    public static final String ACTION_RENUMBER_NODES_BAR_STATE        = "ACTION_RENUMBER_NODES_BAR_STATE";
    public static final String ACTION_RENUMBER_NODES_BAR_STATE_TOOLTIP        = "ACTION_RENUMBER_NODES_BAR_STATE_TOOLTIP";

    /* Menu duplicate.*/
    public static final String MENU_DUPLICATE_SELECTION                         = "MENU_DUPLICATE_SELECTION";
    /**
     * Four duplicate-selection keys share the MENU_DUPLICATE_SELECTION prefix: a label, its
     * tooltip, an error and a warning. The error and warning are separate entries, so their
     * wording can differ.
     */
    public static final String MENU_DUPLICATE_SELECTION_TOOLTIP                 = "MENU_DUPLICATE_SELECTION_TOOLTIP";
    public static final String MENU_DUPLICATE_SELECTION_ERROR_ONLY_NON_DUPL     = "MENU_DUPLICATE_SELECTION_ERROR_ONLY_NON_DUPL";
    public static final String MENU_DUPLICATE_SELECTION_WARNING_NON_DUPL_ELEMENTS = "MENU_DUPLICATE_SELECTION_WARNING_NON_DUPL_ELEMENTS";


    /** Tab names
     */
    public static final String DLG_RES_TAB_ER                         = "DLG_RES_TAB_ER";
    /**
     * The DLG_RES_TAB_ER and DLG_RES_TAB_BAR tab labels each carry a _TOOLTIP key. They are
     * distinct from DLG_LOPA_ER and DLG_RES_SOL despite the shared fragments.
     */
    public static final String DLG_RES_TAB_ER_TOOLTIP                 = "DLG_RES_TAB_ER_TOOLTIP";
    public static final String DLG_RES_TAB_BAR                        = "DLG_RES_TAB_BAR";
    public static final String DLG_RES_TAB_BAR_TOOLTIP                = "DLG_RES_TAB_BAR_TOOLTIP";

    /**
     * These barrier-content option pairs again use the OPTION_DESC_ prefix for their descriptions,
     * so label and description differ at the second word, not at the end.
     */
    public static final String OPTION_FIX_BARRIER_INFO                  = "OPTION_FIX_BARRIER_INFO";
    public static final String OPTION_DESC_FIX_BARRIER_INFO             = "OPTION_DESC_FIX_BARRIER_INFO";

    public static final String OPTION_BARRIER_CONTENT_SIZE              = "OPTION_BARRIER_CONTENT_SIZE";
    public static final String OPTION_DESC_BARRIER_CONTENT_SIZE         = "OPTION_DESC_BARRIER_CONTENT_SIZE";

    public static final String OPTION_BARRIER_CONTENT_CONFIG            = "OPTION_BARRIER_CONTENT_CONFIG";
    public static final String OPTION_DESC_BARRIER_CONTENT_CONFIG       = "OPTION_DESC_BARRIER_CONTENT_CONFIG";


    /** State outputs panel
     */
    public static final String DLG_EDIT_STATE_OUTPUTS                   = "DLG_EDIT_STATE_OUTPUTS";
    /**
     * DLG_EDIT_STATE_OUTPUTS and its _EXCLUSIVES form are separate keys. The refresh-button and
     * risk-source-tooltip keys below have no companions.
     */
    public static final String DLG_EDIT_STATE_OUTPUTS_EXCLUSIVES        = "DLG_EDIT_STATE_OUTPUTS_EXCLUSIVES";

    public static final String DLG_USER_TGT_REFRESH_BTN                 = "DLG_USER_TGT_REFRESH_BTN";
    public static final String DLG_RISK_SOURCE_TOOLTIP                 = "DLG_RISK_SOURCE_TOOLTIP";


    /** Export reports */
    public static final String EXPORT_REPORT_W_MEAN_YEAR              = "EXPORT_REPORT_W_MEAN_YEAR";
    /**
     * Export-report keys are plain strings. Text with values in it is built by msgFormat from the
     * caller's arguments, and this class neither computes nor stores those values.
     */
    public static final String EXPORT_REPORT_Q_MEAN_YEAR              = "EXPORT_REPORT_Q_MEAN_YEAR";
    public static final String EXPORT_REPORT_PFDAVG                   = "EXPORT_REPORT_PFDAVG";

    /**
     * EXPORT_REPORT_ASK_RECALCULATION is a key for a prompt text only. Whether a recalculation
     * happens depends on the code that shows it.
     */
    public static final String EXPORT_REPORT_ASK_RECALCULATION         = "EXPORT_REPORT_ASK_RECALCULATION";

    /* Omega 25 messages */

    public static final String USEMODE_RISKOMEGA                          = "USEMODE_RISKOMEGA";
    /**
     * Each use-mode key has a _TIP partner, where most other keys in this class use _TOOLTIP. A
     * search for one suffix does not find the other.
     */
    public static final String USEMODE_RISKOMEGA_TIP                      = "USEMODE_RISKOMEGA_TIP";

    /**
     * Two of the four OMEGA25 check keys end in _MF, as do VERIFY_LINKS_COUNT_SUP_3_MF and the
     * last import key. Like every key, they are passed to ResCvt unchanged, whatever the suffix.
     */
    public static final String VERIFY_OMEGA25_INDEPENDANT_MF             = "VERIFY_OMEGA25_INDEPENDANT_MF";
    public static final String VERIFY_OMEGA25_MORE_THAN_ONE_PARENT_BARRIER_MF  = "VERIFY_OMEGA25_MORE_THAN_ONE_PARENT_BARRIER_MF";
    public static final String VERIFY_OMEGA25_BARRIER_MODE_DEFAULT       = "VERIFY_OMEGA25_BARRIER_MODE_DEFAULT";
    public static final String VERIFY_OMEGA25_BARRIER_FORCED_NOT_HANDLED = "VERIFY_OMEGA25_BARRIER_FORCED_NOT_HANDLED";


    /**
     * The BART use-mode keys form two label/_TIP pairs, the mode itself and its document-init
     * action. All four strings need entries.
     */
    public static final String USEMODE_BART                           = "USEMODE_BART";
    public static final String USEMODE_BART_TIP                       = "USEMODE_BART_TIP";
    public static final String USEMODE_BART_ACTION_INIT_DOC           = "USEMODE_BART_ACTION_INIT_DOC";
    public static final String USEMODE_BART_ACTION_INIT_DOC_TIP       = "USEMODE_BART_ACTION_INIT_DOC_TIP";


    /**
     * The law-list and additional-info option keys each come as a STATE and BARRIER variant
     * without description partners. The variant is part of the key text, not a parameter.
     */
    public static final String OPTION_LAW_LIST_STATE                      = "OPTION_LAW_LIST_STATE";
    public static final String OPTION_LAW_LIST_BARRIER                    = "OPTION_LAW_LIST_BARRIER";

    public static final String OPTION_NODES_ADDITIONAL_INFO_STATE         = "OPTION_NODES_ADDITIONAL_INFO_STATE";
    public static final String OPTION_NODES_ADDITIONAL_INFO_BARRIER       = "OPTION_NODES_ADDITIONAL_INFO_BARRIER";


    /**
     * OPTION_UNIT_Y_RISK_MATRICES and OPTION_UNIT_DURATION_OMEGA25 return to the _DESC suffix
     * style for their descriptions, unlike the OPTION_DESC_ prefix used in the export and CCE
     * sections.
     */
    public static final String OPTION_UNIT_Y_RISK_MATRICES              = "OPTION_UNIT_Y_RISK_MATRICES";
    public static final String OPTION_UNIT_Y_RISK_MATRICES_DESC         = "OPTION_UNIT_Y_RISK_MATRICES_DESC";

    public static final String OPTION_UNIT_DURATION_OMEGA25             = "OPTION_UNIT_DURATION_OMEGA25";
    public static final String OPTION_UNIT_DURATION_OMEGA25_DESC        = "OPTION_UNIT_DURATION_OMEGA25_DESC";

    /* LOPA controller messages */
    public static final String ERROR_LOPA_WITH_NAN_VALUE                = "ERROR_LOPA_WITH_NAN_VALUE";
    /**
     * The two LOPA error keys, NAN_VALUE and SYNTAX, are separate. A message naming the offending
     * value or position would pass it through msgFormat's arguments.
     */
    public static final String ERROR_LOPA_SYNTAX                        = "ERROR_LOPA_SYNTAX";

    /**
     * Preventive and protective barrier-mode script keys each have a _TOOLTIP partner. They are
     * four independent strings resolved one at a time.
     */
    public static final String SCRIPT_MODE_BARRIER_PREVENTIVE         = "SCRIPT_MODE_BARRIER_PREVENTIVE";
    public static final String SCRIPT_MODE_BARRIER_PREVENTIVE_TOOLTIP = "SCRIPT_MODE_BARRIER_PREVENTIVE_TOOLTIP";
    public static final String SCRIPT_MODE_BARRIER_PROTECTIVE         = "SCRIPT_MODE_BARRIER_PROTECTIVE";
    public static final String SCRIPT_MODE_BARRIER_PROTECTIVE_TOOLTIP = "SCRIPT_MODE_BARRIER_PROTECTIVE_TOOLTIP";

    /*-----------------------------------------------------------------------------------.
     | BowTieXP import                                                                   |
     '-----------------------------------------------------------------------------------*/
    public static final String IMPORT_BOWTIE_ENTITY                           = "IMPORT_BOWTIE_ENTITY";
    /**
     * The import keys are plain string constants like the rest. Their values equal their names, so
     * import code that compares incoming column titles with these strings compares against the key
     * names, not the translated texts.
     */
    public static final String IMPORT_BOWTIE_PARENTID                         = "IMPORT_BOWTIE_PARENTID";
    public static final String IMPORT_BOWTIE_TOP_EVENT                        = "IMPORT_BOWTIE_TOP_EVENT";
    public static final String IMPORT_BOWTIE_ACCOUNTABLE                      = "IMPORT_BOWTIE_ACCOUNTABLE";
    public static final String IMPORT_BOWTIE_RESPONSIBLE                      = "IMPORT_BOWTIE_RESPONSIBLE";
    public static final String IMPORT_BOWTIE_STATUS                           = "IMPORT_BOWTIE_STATUS";
    public static final String IMPORT_BOWTIE_ISAVAILABLE                      = "IMPORT_BOWTIE_ISAVAILABLE";
    public static final String IMPORT_BOWTIE_ATLEASTONLINE                    = "IMPORT_BOWTIE_ATLEASTONLINE";
    public static final String IMPORT_BOWTIE_SIGNOFFCOMMENT                   = "IMPORT_BOWTIE_SIGNOFFCOMMENT";
    public static final String IMPORT_BOWTIE_EFFECTIVENESS                    = "IMPORT_BOWTIE_EFFECTIVENESS";
    public static final String IMPORT_BOWTIE_BRFCODE                          = "IMPORT_BOWTIE_BRFCODE";
    /**
     * IMPORT_BOWTIE_ERROR_MULTIPLE_ROWS_SAME_ID_MF is the last key declared. Like all the others,
     * it becomes text only through getString or msgFormat.
     */
    public static final String IMPORT_BOWTIE_ERROR_MULTIPLE_ROWS_SAME_ID_MF   = "IMPORT_BOWTIE_ERROR_MULTIPLE_ROWS_SAME_ID_MF";


    /**
     * Convinience methods.
     *
     * @param key
     *            String.
     * @return String
     */
    public static String getString (final String key)
    {
        // Forwards the key unchanged to ResCvt.getString and returns its result as is. A null key,
        // a key absent from the bundle, and caching are all handled, or not, by ResCvt, since this
        // method adds no checks.
        return ResCvt.getString(key);
    }


    /**
     * Message formating utility.
     *
     * @param key
     *            String the key of the message template.
     * @param arguments
     *            Object...
     * @return String - the message once formated.
     */
    public static String msgFormat (final String key, final Object... arguments)
    {
        // Hands the key and the varargs array to ResCvt.msgFormat in one call. By Java varargs
        // rules a call with no arguments passes an empty array, a single Object[] argument is
        // passed as the whole array instead of one element, and an explicit null passes a null
        // array. For example msgFormat(VERIFY_LINK_FAILURE_COEFFS_COUNT, 3) arrives as a
        // one-element array holding 3.
        return ResCvt.msgFormat(key, arguments);
    }



}
