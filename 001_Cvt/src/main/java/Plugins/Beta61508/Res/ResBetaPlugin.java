/*
 * Holds the string keys of the plugin's message bundle and gives static access to one shared
 * instance that reads them. Each constant's value is its own name, so it serves only as a lookup
 * key into the bundle named by RESOURCES. getString returns the bundle text and msgFormat fills a
 * pattern with arguments; both delegate to the ResPlugin methods of the single instance created
 * when the class loads.
 */
package Plugins.Beta61508.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResBetaPlugin extends ResPlugin {

  /**
   * RESOURCES is a compile-time constant, so its value is already set while __instance is built
   * during class initialization, whatever the order of the fields.
   */
  public static final String RESOURCES = "Plugins.Beta61508.BetaPluginStringResources";
  /**
   * Created once when the class loads; every static accessor below goes through this one instance.
   */
  private static ResBetaPlugin __instance = new ResBetaPlugin();

  /**
   * Each constant's value must match a key in the bundle exactly, since the value itself is what
   * gets looked up.
   */
  public static final String BETA_PLUGIN_NAME = "BETA_PLUGIN_NAME";
  public static final String BETA_PLUGIN_ACTION_ABOUT = "BETA_PLUGIN_ACTION_ABOUT";
  public static final String BETA_PLUGIN_ACTION_ABOUT_TOOLTIP = "BETA_PLUGIN_ACTION_ABOUT_TOOLTIP";
  public static final String BETA_PLUGIN_ACTION_DEFINE = "BETA_PLUGIN_ACTION_DEFINE";
  public static final String BETA_PLUGIN_ACTION_DEFINE_TOOLTIP =
      "BETA_PLUGIN_ACTION_DEFINE_TOOLTIP";
  public static final String BETA_PLUGIN_KOON = "BETA_PLUGIN_KOON";
  public static final String BETA_PLUGIN_KOON_TOOLTIP = "BETA_PLUGIN_KOON_TOOLTIP";
  public static final String BETA_PLUGIN_OO = "BETA_PLUGIN_OO";

  // generic
  public static final String BETA_COMPONENT_NATURE = "BETA_COMPONENT_NATURE";
  /**
   * Each _TOOLTIP key shares its stem with the key declared just before it.
   */
  public static final String BETA_COMPONENT_NATURE_TOOLTIP = "BETA_COMPONENT_NATURE_TOOLTIP";
  public static final String BETA_COMPONENT_NATURE_SF = "BETA_COMPONENT_NATURE_SF";
  public static final String BETA_COMPONENT_NATURE_LS = "BETA_COMPONENT_NATURE_LS";
  public static final String BETA_BETA_FAILURE_TYPE = "BETA_BETA_FAILURE_TYPE";
  public static final String BETA_BETA_FAILURE_TYPE_TOOLTIP = "BETA_BETA_FAILURE_TYPE_TOOLTIP";
  public static final String BETA_BETA_FAILURE_TYPE_DD = "BETA_BETA_FAILURE_TYPE_DD";
  public static final String BETA_BETA_FAILURE_TYPE_DU = "BETA_BETA_FAILURE_TYPE_DU";
  public static final String BETA_COMPONENT_NOTE4 = "BETA_COMPONENT_NOTE4";
  public static final String BETA_COMPONENT_NOTE4_TOOLTIP = "BETA_COMPONENT_NOTE4_TOOLTIP";
  // verify string
  public static final String VERIFY_DEFINE_INCORRECT = "VERIFY_DEFINE_INCORRECT";
  public static final String VERIFY_DEFINE_UNIFORMITY = "VERIFY_DEFINE_UNIFORMITY";
  public static final String ERR_DEFINE_VALUE = "ERR_DEFINE_VALUE";

  // table string
  public static final String D1_TITLE = "D1_TITLE";
  /**
   * The D1 keys that follow come in groups: a _CAT key, then numbered items. For example,
   * D1_SEPARATION_CAT is followed by D1_SEPARATION_1 through D1_SEPARATION_5.
   */
  public static final String D1_TITLE_SF = "D1_TITLE_SF";
  public static final String D1_ITEM = "D1_ITEM";
  public static final String D1_LS = "D1_LS";
  public static final String D1_SF = "D1_SF";

  public static final String D1_NOTE_1 = "D1_NOTE_1";
  public static final String D1_NOTE_2 = "D1_NOTE_2";

  public static final String D1_SEPARATION_CAT = "D1_SEPARATION_CAT";
  public static final String D1_SEPARATION_1 = "D1_SEPARATION_1";
  public static final String D1_SEPARATION_2 = "D1_SEPARATION_2";
  public static final String D1_SEPARATION_3 = "D1_SEPARATION_3";
  public static final String D1_SEPARATION_4 = "D1_SEPARATION_4";
  public static final String D1_SEPARATION_5 = "D1_SEPARATION_5";

  public static final String D1_DIVERSITY_CAT = "D1_DIVERSITY_CAT";
  public static final String D1_DIVERSITY_1 = "D1_DIVERSITY_1";
  public static final String D1_DIVERSITY_2 = "D1_DIVERSITY_2";
  public static final String D1_DIVERSITY_3 = "D1_DIVERSITY_3";
  public static final String D1_DIVERSITY_4 = "D1_DIVERSITY_4";
  public static final String D1_DIVERSITY_5 = "D1_DIVERSITY_5";
  public static final String D1_DIVERSITY_6 = "D1_DIVERSITY_6";
  public static final String D1_DIVERSITY_7 = "D1_DIVERSITY_7";
  public static final String D1_DIVERSITY_8 = "D1_DIVERSITY_8";
  public static final String D1_DIVERSITY_9 = "D1_DIVERSITY_9";

  public static final String D1_COMPLEXITY_CAT = "D1_COMPLEXITY_CAT";
  public static final String D1_COMPLEXITY_1 = "D1_COMPLEXITY_1";
  public static final String D1_COMPLEXITY_2 = "D1_COMPLEXITY_2";
  public static final String D1_COMPLEXITY_3 = "D1_COMPLEXITY_3";
  public static final String D1_COMPLEXITY_4 = "D1_COMPLEXITY_4";
  public static final String D1_COMPLEXITY_5 = "D1_COMPLEXITY_5";
  public static final String D1_COMPLEXITY_6 = "D1_COMPLEXITY_6";


  public static final String D1_ASSESSMENT_CAT = "D1_ASSESSMENT_CAT";
  public static final String D1_ASSESSMENT_1 = "D1_ASSESSMENT_1";
  public static final String D1_ASSESSMENT_2 = "D1_ASSESSMENT_2";
  public static final String D1_ASSESSMENT_3 = "D1_ASSESSMENT_3";

  public static final String D1_PROCEDURE_CAT = "D1_PROCEDURE_CAT";
  public static final String D1_PROCEDURE_1 = "D1_PROCEDURE_1";
  public static final String D1_PROCEDURE_2 = "D1_PROCEDURE_2";
  public static final String D1_PROCEDURE_3 = "D1_PROCEDURE_3";
  public static final String D1_PROCEDURE_4 = "D1_PROCEDURE_4";
  public static final String D1_PROCEDURE_5 = "D1_PROCEDURE_5";
  public static final String D1_PROCEDURE_6 = "D1_PROCEDURE_6";

  public static final String D1_COMPETENCE_CAT = "D1_COMPETENCE_CAT";
  public static final String D1_COMPETENCE_1 = "D1_COMPETENCE_1";
  public static final String D1_COMPETENCE_2 = "D1_COMPETENCE_2";

  public static final String D1_ENVIRONMENT_CTRL_CAT = "D1_ENVIRONMENT_CTRL_CAT";
  public static final String D1_ENVIRONMENT_CTRL_1 = "D1_ENVIRONMENT_CTRL_1";
  public static final String D1_ENVIRONMENT_CTRL_2 = "D1_ENVIRONMENT_CTRL_2";
  public static final String D1_ENVIRONMENT_CTRL_3 = "D1_ENVIRONMENT_CTRL_3";

  public static final String D1_ENVIRONMENT_TEST_CAT = "D1_ENVIRONMENT_TEST_CAT";
  public static final String D1_ENVIRONMENT_TEST_1 = "D1_ENVIRONMENT_TEST_1";

  /**
   * The Z value keys come with interval keys: the LS intervals run from 1 to 3 and the SF
   * intervals from 1 to 4.
   */
  public static final String D1_Z_VALUE = "D1_Z_VALUE";
  public static final String D1_Z_VALUE_INTERVAL = "D1_Z_VALUE_INTERVAL";

  /**
   * Four coverage keys, numbered 1 to 4.
   */
  public static final String D1_PROCEDURE5_COVERAGE_1 = "D1_PROCEDURE5_COVERAGE_1";
  public static final String D1_PROCEDURE5_COVERAGE_2 = "D1_PROCEDURE5_COVERAGE_2";
  public static final String D1_PROCEDURE5_COVERAGE_3 = "D1_PROCEDURE5_COVERAGE_3";
  public static final String D1_PROCEDURE5_COVERAGE_4 = "D1_PROCEDURE5_COVERAGE_4";

  public static final String D1_Z_VALUE_LS_INTERVAL1 = "D1_Z_VALUE_LS_INTERVAL1";
  public static final String D1_Z_VALUE_LS_INTERVAL2 = "D1_Z_VALUE_LS_INTERVAL2";
  public static final String D1_Z_VALUE_LS_INTERVAL3 = "D1_Z_VALUE_LS_INTERVAL3";
  public static final String D1_Z_VALUE_SF_INTERVAL1 = "D1_Z_VALUE_SF_INTERVAL1";
  public static final String D1_Z_VALUE_SF_INTERVAL2 = "D1_Z_VALUE_SF_INTERVAL2";
  public static final String D1_Z_VALUE_SF_INTERVAL3 = "D1_Z_VALUE_SF_INTERVAL3";
  public static final String D1_Z_VALUE_SF_INTERVAL4 = "D1_Z_VALUE_SF_INTERVAL4";

  /**
   * D2 and D3 each have their own title key, and they share one coverage key between them.
   */
  public static final String D2_TITLE = "D2_TITLE";
  public static final String D3_TITLE = "D3_TITLE";
  public static final String D2_D3_COVERAGE_DIAGNOSTIC = "D2_D3_COVERAGE_DIAGNOSTIC";

  /**
   * ExportBeta passes BETA_EXPORT_CONFIGURATIONS to getString as a heading, and
   * BETA_EXPORT_CONFIGURATION_MF to msgFormat as a one-argument pattern.
   */
  public static final String BETA_EXPORT_CONFIGURATIONS = "BETA_EXPORT_CONFIGURATIONS";
  public static final String BETA_EXPORT_CONFIGURATION_MF = "BETA_EXPORT_CONFIGURATION_MF";
  public static final String BETA_EXPORT_BETA_FAILURE_TYPE_DD = "BETA_EXPORT_BETA_FAILURE_TYPE_DD";
  public static final String BETA_EXPORT_BETA_FAILURE_TYPE_DU = "BETA_EXPORT_BETA_FAILURE_TYPE_DU";

  /**
   * Builds a new one-element list on every call, so a caller that changes it does not affect later
   * calls.
   */
  @Override
  protected List<String> getResourceBundles() {
    List<String> ress = new ArrayList<>();
    ress.add(RESOURCES);
    return ress;
  }

  /**
   * Returned as ResPlugin, so callers see only the base-class API.
   */
  public static final ResPlugin getInstance() {
    return __instance;
  }

  /**
   * Delegates to getStringRes on the shared instance; what comes back for an unknown key is
   * decided there.
   */
  public static String getString(String key) {
    return __instance.getStringRes(key);
  }

  /**
   * Passes the varargs array straight to msgFormatRes; a call with no arguments passes an empty
   * array, not null.
   */
  public static String msgFormat(String idPattern, Object... arguments) {
    return __instance.msgFormatRes(idPattern, arguments);
  }
}
