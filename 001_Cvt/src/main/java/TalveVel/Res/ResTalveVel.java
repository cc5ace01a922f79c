/*
 * Gives names to the text keys used by the TalveVel screens and messages, and looks up their text.
 * Each key constant holds a string equal to its own name. The text for a key comes from getString,
 * which hands the key to ResCvt.getString, so callers may pass either these constants or the same
 * literal text.
 */
package TalveVel.Res;

import Cvt.Res.ResCvt;

/**
 *
 * Classe d'accès aux ressources de TalveVel
 *
 */
public class ResTalveVel {
  /**
   * Base name of the TalveVel string bundle, in the dotted form used for resource bundle names.
   */
  public  static final String RESOURCES                 = "TalveVel.TalveVelStringResources";

  /**
   * Keys for global labels covering blocks and connectors.
   */
  public  static final String GLOBAL_BLOCS              = "GLOBAL_BLOCS";
  public  static final String GLOBAL_CONNECTS           = "GLOBAL_CONNECTS";
  
  /**
   * Key for the message from the k-out-of-n connector check.
   */
  public  static final String VERIF_CONNECT_KOFN        = "VERIF_CONNECT_KOFN";

  /**
   * Menu keys for creating network items (blocks, block ids, connectors, negated connectors, input
   * and output tags, and serial, left and right links), followed by edit, data-and-compute and
   * automatic or manual link tool entries.
   */
  public  static final String MENU_NET_MODEL_BLOC       = "MENU_NET_MODEL_BLOC";
  public  static final String MENU_NET_BLOC             = "MENU_NET_BLOC";
  public  static final String MENU_NET_BLOC_ID          = "MENU_NET_BLOC_ID";
  public  static final String MENU_NET_CONNECTOR        = "MENU_NET_CONNECTOR";
  public  static final String MENU_NET_CONNECTOR_NEG    = "MENU_NET_CONNECTOR_NEG";
  public  static final String MENU_NET_TAG_INPUT        = "MENU_NET_TAG_INPUT";
  public  static final String MENU_NET_TAG_OUPUT        = "MENU_NET_TAG_OUPUT";
  public  static final String MENU_NET_LINK_SERIAL      = "MENU_NET_LINK_SERIAL";
  public  static final String MENU_NET_LINK_LEFT        = "MENU_NET_LINK_LEFT";
  public  static final String MENU_NET_LINK_RIGHT       = "MENU_NET_LINK_RIGHT";
  public  static final String MENU_EDIT_REMOVE_TARGET   = "MENU_EDIT_REMOVE_TARGET";
  public  static final String MENU_EDIT_REMOVE_SOURCE   = "MENU_EDIT_REMOVE_SOURCE";
  public  static final String MENU_DATA_AND_COMPUTE_BLOCKS = "MENU_DATA_AND_COMPUTE_BLOCKS";
  public  static final String MENU_DATA_AND_COMPUTE_CONNECTORS = "MENU_DATA_AND_COMPUTE_CONNECTORS";
  /**
   * Each tool entry here comes as a pair: the entry's label key and a separate key for its
   * tooltip.
   */
  public static final String MENU_TOOLS_BLINK_AUTO = "MENU_TOOLS_BLINK_AUTO";
  public static final String MENU_TOOLS_BLINK_AUTO_TOOLTIP = "MENU_TOOLS_BLINK_AUTO_TOOLTIP";
  public static final String MENU_TOOLS_BLINK_MANUAL = "MENU_TOOLS_BLINK_MANUAL";
  public static final String MENU_TOOLS_BLINK_MANUAL_TOOLTIP = "MENU_TOOLS_BLINK_MANUAL_TOOLTIP";

  /**
   * Dialog message keys for invalid link placements, such as links into an input, from an output,
   * or on both a source and a target.
   */
  public  static final String DLG_MSG_LINK_TO_INPUT                 = "DLG_MSG_LINK_TO_INPUT";
  public  static final String DLG_MSG_LINK_FROM_OUTPUT              = "DLG_MSG_LINK_FROM_OUTPUT";
  public  static final String DLG_MSG_LINK_FROM_TARGET              = "DLG_MSG_LINK_FROM_TARGET";
  public  static final String DLG_MSG_LINK_TO_SOURCE                = "DLG_MSG_LINK_TO_SOURCE";
  public  static final String DLG_MSG_LINK_ON_SOURCE_AND_TARGET     = "DLG_MSG_LINK_ON_SOURCE_AND_TARGET";
  public  static final String DLG_MSG_NEG_INPUT_OUTPUT              = "DLG_MSG_NEG_INPUT_OUTPUT";
  /**
   * Keys for the filter labels in the tree dialog, one for each kind of network item.
   */
  public  static final String DLG_ARBO_FILTER_BLOC                  = "DLG_ARBO_FILTER_BLOC";
  public  static final String DLG_ARBO_FILTER_BLOC_ID               = "DLG_ARBO_FILTER_BLOC_ID";
  public  static final String DLG_ARBO_FILTER_CONN                  = "DLG_ARBO_FILTER_CONN";
  public  static final String DLG_ARBO_FILTER_TAG_INPUT             = "DLG_ARBO_FILTER_TAG_INPUT";
  public  static final String DLG_ARBO_FILTER_TAG_OUTPUT            = "DLG_ARBO_FILTER_TAG_OUTPUT";
  
  /**
   * Verification message keys: k greater than n on a connector, and a bad source or target.
   */
  public  static final String VERIFY_CONNECT_K_SUP_N    = "VERIFY_CONNECT_K_SUP_N";
  public  static final String VERIFY_SOURCE_BAD         = "VERIFY_SOURCE_BAD";
  public  static final String VERIFY_TARGET_BAD         = "VERIFY_TARGET_BAD";

  /**
   * Option label keys for block id display, connector names and connector source details.
   */
  public  static final String OPTION_BLOCID_REF              = "OPTION_BLOCID_REF";
  public  static final String OPTION_BLOCID_LOC              = "OPTION_BLOCID_LOC";
  public  static final String OPTION_BLOCID_WRITELAW         = "OPTION_BLOCID_WRITELAW";
  public  static final String OPTION_LEFT_CONNECTOR_DRAW_NAME= "OPTION_LEFT_CONNECTOR_DRAW_NAME";
  public  static final String OPTION_OUTPUTTAG_DRAW_NAME     = "OPTION_OUTPUTTAG_DRAW_NAME";
  public  static final String OPTION_CONNECTOR_SOURCE_NAME   = "OPTION_CONNECTOR_SOURCE_NAME";
  public  static final String OPTION_CONNECTOR_SOURCE_PAGE   = "OPTION_CONNECTOR_SOURCE_PAGE";

  /**
   * Description keys that match the option labels above, plus a few more for whole option groups.
   */
  public  static final String OPTION_DESC_BLOCID_REF              = "OPTION_DESC_BLOCID_REF";
  public  static final String OPTION_DESC_BLOCID_LOC              = "OPTION_DESC_BLOCID_LOC";
  public  static final String OPTION_DESC_LEFT_CONNECTOR_DRAW_NAME= "OPTION_DESC_LEFT_CONNECTOR_DRAW_NAME";
  public  static final String OPTION_DESC_OUTPUTTAG_DRAW_NAME     = "OPTION_DESC_OUTPUTTAG_DRAW_NAME";
  public  static final String OPTION_DESC_CONNECTOR_SOURCE_NAME   = "OPTION_DESC_CONNECTOR_SOURCE_NAME";
  public  static final String OPTION_DESC_CONNECTOR_SOURCE_PAGE   = "OPTION_DESC_CONNECTOR_SOURCE_PAGE";
  public  static final String OPTION_DESC_BLOCID                  = "OPTION_DESC_BLOCID";
  public  static final String OPTION_DESC_BLOCTARGET              = "OPTION_DESC_BLOCTARGET";
  public  static final String OPTION_DESC_CONNECTOR               = "OPTION_DESC_CONNECTOR";

  /**
   * Keys for the option tab titles. The numbers are part of the key text and have no use in this
   * class.
   */
  public  static final String OPTION_TAB_020_BLOC           = "OPTION_TAB_020_BLOC";
  public  static final String OPTION_TAB_021_BLOCID         = "OPTION_TAB_021_BLOCID";
  public  static final String OPTION_TAB_022_BLOCTARGET     = "OPTION_TAB_022_BLOCTARGET";
  public  static final String OPTION_TAB_025_CONN           = "OPTION_TAB_025_CONN";

  /**
   * Key for the action that creates a negated connector.
   */
  public  static final String ACTION_CREATE_NEG_CONNECT     = "ACTION_CREATE_NEG_CONNECT";
 
  /**
   * ModelTableConnectorTypeDelegate passes this same text as a literal, not through this constant,
   * so the value must stay equal to it.
   */
  public  static final String ERROR_NEG_CONNECT_WITH_MULTIPLE_INPUTS     = "ERROR_NEG_CONNECT_WITH_MULTIPLE_INPUTS";
    

  /**
   * Returns whatever ResCvt.getString gives for the key. The RESOURCES constant above is not used
   * here.
   */
  static public String getString(String key) {
    return ResCvt.getString(key);
  }
}
