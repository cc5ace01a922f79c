/*
 * Defines the Omega25 risk use mode. define() builds an NP law for states and an NC law for
 * barrier laws, then registers them with the other default properties and document options.
 * apply() runs when the mode becomes active: it refreshes the Aralia law manager and rewrites
 * per-document display settings. reset() and defineDefaultProperties() only refresh the law list.
 * verifyLogicalsMode() checks the model before computation: barrier laws must be in BARRIER mode
 * and not forced, AND gates must have independent inputs, and each barrier law may have at most
 * one parent.
 */
package Risk;

import Bool.Doc.LogMatrixModel;
import Bool.Law.ArlLawManager;
import Bool.OptionItemLawAlbizia;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.OptionManager;
import Cvt.Option.StringListOption;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultList;
import Cvt.UseMode.DefaultLawProperty;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.DefaultProperty;
import Cvt.UseMode.UseMode;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.Omega25.Omega25PostProcessing;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateType;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.utils.Sets;

/**
 * Usemode for Omega25 risk computations.
 */
public class UseModeRiskOmega25 extends UseMode {

  /**
   * Passed to the superclass as the option key; isCurrent uses the same key to tell whether a
   * document is in this mode.
   */
  public static final String OMEGA25_OPT_KEY = "RISK_OMEGA25";

  public UseModeRiskOmega25() {
    super("USEMODE_RISKOMEGA", "USEMODE_RISKOMEGA_TIP", OMEGA25_OPT_KEY);
  }

  public static boolean isCurrent(Document doc) {
    return isCurrent(doc, OMEGA25_OPT_KEY);
  }

  /**
   * Builds the result-script text read from the OMEGA25 default target of the default-Albizia
   * bank. withNP reads ".name.last" instead of ".value.last". withDuration appends a tab and a
   * second ".duration.last" script. For example, getScript(false, true) yields the value script,
   * then a tab, then the duration script.
   */
  private static String getScript(boolean withNP, boolean withDuration) {
    StringBuilder sb = new StringBuilder();
    sb.append("$result.bank(/default-Albizia).target(/nodes/OMEGA25/default).")
        .append(withNP ? "name" : "value").append(".last");
    if (withDuration) {
      sb.append("\t");
      sb.append(
          "$result.bank(/default-Albizia).target(/nodes/OMEGA25/default).duration.last");
    }
    return sb.toString();
  }

  @Override
  public void define() {
    super.define();

    // Both laws come from ArlLawManager.getInstance(). Each law object is shared by a default
    // property and a default option below, so they must be built before any registration.
    LawManager mng = ArlLawManager.getInstance();
    Law NP = mng.createLaw(ArlLawManager.IDLAW_NP);
    NP.setParamWithID(ArlLawManager.IDPARAM_NP_NP,
        new ParamValue(ArlLawManager.IDPARAM_NP_NP, mng, 0.0));
    NP.setParamWithID(ArlLawManager.IDPARAM_NP_TIME,
        new ParamValue(ArlLawManager.IDPARAM_NP_TIME, mng, 8760.0));

    Law NC = mng.createLaw(ArlLawManager.IDLAW_NC);
    NC.setParamWithID(ArlLawManager.IDPARAM_NC_NC,
        new ParamValue(ArlLawManager.IDPARAM_NC_NC, mng, 1.0));

    // States default to the NP law and barrier laws to the NC law. The matrix frequency unit is
    // stored as the RateUnit name and read back with valueOf, so a stored string that is not an
    // enum constant name would fail on parsing.
    addDefaultProperty(new DefaultLawProperty(DLogState.class, "Law", NP, false, true, 300));
    addDefaultProperty(
        new DefaultLawProperty(ELogBarrierLaw.class, "Law", NC, false, true, 48));
    addDefaultProperty(new DefaultProperty<>(LogMatrixModel.class, "FrequenceUnit",
        RateUnit.YEAR_1, true, true, val -> val.name(), val -> RateUnit.valueOf(val),
        CmdLogChgDataProperty.class, 57));

    // The computation switch defaults to true. The second flag is true here, unlike the display
    // switch that follows.
    OptionItemCheckBool withOmega25Compute =
        new OptionItemCheckBool("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
            "OPTION_OMEGA25_COMPUTATIONS", getOptKey(),
            DefaultOption.getOptId("Aralia", "ComputeOmega25"));
    withOmega25Compute.setDocDescription("OPTION_OMEGA25_COMPUTATIONS_DESC");
    addDefaultOption(new DefaultOption(withOmega25Compute, true, true));

    OptionItemCheckBool withOmega25Display =
        new OptionItemCheckBool("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_LINK_OMEGA25",
            getOptKey(), DefaultOption.getOptId("dlink", "Link.Omega25"));
    withOmega25Display.setDocDescription("OPTION_LINK_OMEGA25_DESC");
    addDefaultOption(new DefaultOption(withOmega25Display, true, false));

    OptionItemFieldDouble coefOrGate =
        new OptionItemFieldDouble("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_K_OMEGA25",
            getOptKey(), DefaultOption.getOptId("ComputeResults", "kCoeffOrGate"));
    coefOrGate.setDocDescription("OPTION_K_OMEGA25_DESC");
    // The OR-gate coefficient is limited to the positive interval and defaults to 4.0.
    coefOrGate.setInterval(Interval.POSITIV_INTERVAL);
    addDefaultOption(new DefaultOption(coefOrGate, 4d, false));

    OptionItemLawList optLawList = new OptionItemLawList("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
        "OPTION_LAW_LIST_STATE", getOptKey(), DefaultOption.getOptId("RiskState",
            "Law.List"), "Aralia");
    optLawList.setDocDescription("OPTION_DESC_LAW_LIST");
    // The state law list defaults to a one-entry set. A second pair of list and default options
    // for barrier nodes reuses the same local variables further down.
    addDefaultOption(new DefaultOption(optLawList,
        new StringListOption(Sets.newHashSet(new Integer[] { Integer.valueOf(30) })), true));

    OptionItemLawAlbizia optLawDefault =
        new OptionItemLawAlbizia("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_LAW_DEF",
            getOptKey(), DefaultOption.getOptId("RiskState", "Law.Default"));
    optLawDefault.setDocDescription("OPTION_DESC_LAW_DEF");
    addDefaultOption(new DefaultOption(optLawDefault, NP, true));

    optLawList = new OptionItemLawList("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
        "OPTION_LAW_LIST_BARRIER", getOptKey(), DefaultOption.getOptId("RiskBarrierNode",
            "Law.List"), "Aralia");
    optLawList.setDocDescription("OPTION_DESC_LAW_LIST");
    addDefaultOption(new DefaultOption(optLawList, new StringListOption(
        Sets.newHashSet(new Integer[] { Integer.valueOf(31) })), true));

    optLawDefault = new OptionItemLawAlbizia("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION, "OPTION_LAW_DEF",
        getOptKey(), DefaultOption.getOptId("RiskBarrierNode", "Law.Default"));
    optLawDefault.setDocDescription("OPTION_DESC_LAW_DEF");
    addDefaultOption(new DefaultOption(optLawDefault, NC, true));

    OptionItemResultDisplayForNodes evtAdditionalDisplay =
        new OptionItemResultDisplayForNodes("OPTION_TAB_004_USEMODE",
            "OPTION_NODES_ADDITIONAL_INFO_STATE", getOptKey(),
            DefaultOption.getOptId("RiskState", "AddInfoString"));
    evtAdditionalDisplay.setDocDescription("OPTION_NODES_ADDITIONAL_INFO_STATE");
    // State nodes show the name and the duration. Barrier nodes, below, use getScript(false, true)
    // to show the value and the duration.
    addDefaultOption(new DefaultOption(evtAdditionalDisplay,
        new ScriptItemResultList(getScript(true, true)), false));

    OptionItemResultDisplayForNodes barAdditionalDisplay =
        new OptionItemResultDisplayForNodes("OPTION_TAB_004_USEMODE",
            "OPTION_NODES_ADDITIONAL_INFO_BARRIER", getOptKey(),
            DefaultOption.getOptId("RiskBarrierNode", "AddInfoString"));
    barAdditionalDisplay.setDocDescription("OPTION_NODES_ADDITIONAL_INFO_BARRIER");
    addDefaultOption(new DefaultOption(barAdditionalDisplay,
        new ScriptItemResultList(getScript(false, true)), false));

    OptionItemComboEnum unitRiskMatrices = new OptionItemComboEnum("OPTION_TAB_004_USEMODE",
        OptionItem.DOCOPTION, "OPTION_UNIT_Y_RISK_MATRICES", getOptKey(),
        DefaultOption.getOptId("Display", "PrefUnitYMatrix"), RateUnit.values());
    unitRiskMatrices.setDocDescription("OPTION_UNIT_Y_RISK_MATRICES");
    addDefaultOption(new DefaultOption(unitRiskMatrices, RateUnit.YEAR_1, true));

    // The duration unit offers only HOUR and YEAR. The default is stored as the enum name string
    // rather than the constant, which matches the ToString variant of the combo.
    OptionItemComboEnum unitTimeResult =
        new OptionItemComboEnumToString("OPTION_TAB_004_USEMODE", OptionItem.DOCOPTION,
            "OPTION_UNIT_DURATION_OMEGA25", getOptKey(),
            DefaultOption.getOptId("Display", "PreferredUnitTime"),
            new TimeUnit[] { TimeUnit.HOUR, TimeUnit.YEAR });
    unitTimeResult.setDocDescription("OPTION_UNIT_DURATION_OMEGA25_DESC");
    addDefaultOption(
        new DefaultOption(unitTimeResult, TimeUnit.HOUR.name(), false));
  }

  @Override
  public void apply(Appl appl) {
    // Application-level settings are changed before the null-document check. They still apply when
    // no document is open, while the per-document steps below are skipped.
    appl.getApplOptions().setProperty("Compute", "AutoOpenResults", false);
    ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
    mng.refreshAvailableLaws();

    Document doc = appl.getDocument();
    if (doc == null) {
      return;
    }

    // Every collected COURBES object is cast to CourbeControleur. Each curve's matrix Y unit is
    // forced to YEAR_1 as a name string, matching the default unit above.
    for (Object obj : doc.getLogicalManager().collect(DataTypes.COURBES)) {
      CourbeControleur courbe = (CourbeControleur) obj;
      courbe.getStyle().getOptions().setProperty("Matrix", "Y", RateUnit.YEAR_1.name());
    }

    // This script omits the duration, unlike the node defaults in define(). Each script is
    // initialised against the document before the list is stored under dlink AddInfoString.
    ScriptItemResultList scriptList = new ScriptItemResultList(getScript(true, false));
    for (ScriptItemResult script : scriptList.getScripts()) {
      script.initialiseCaseAfterOpenning(doc, null);
    }
    doc.getDocOptions().setProperty("dlink", "AddInfoString", scriptList);
  }

  @Override
  public void reset(Appl appl) {
    // Resetting only refreshes the Aralia laws. Options and properties set by apply() are left as
    // they are.
    ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
    mng.refreshAvailableLaws();
  }

  @Override
  public void defineDefaultProperties(OptionManager optionManager) {
    // The superclass defaults are defined first, then the law list is refreshed.
    super.defineDefaultProperties(optionManager);
    ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
    mng.refreshAvailableLaws();
  }

  @Override
  public boolean verifyLogicalsMode(Document doc, Collection<Logical> logs,
      GRIFMessages mess, OptionsToolsInterface opts) {
    // Results are combined with &= and the loop never stops early. Every barrier law is checked,
    // and a single law can add both the mode error and the forced error.
    boolean result = true;
    result &= verifyOmega25(logs, mess, opts);
    for (Logical log : logs) {
      if (log instanceof ELogBarrierLaw) {
        ELogBarrierLaw law = (ELogBarrierLaw) log;
        if (law.getBarrierMode() != BarrierMode.BARRIER) {
          GRIFMessageLog.addLogicalError(mess, log,
              ResRisk.getString("VERIFY_OMEGA25_BARRIER_MODE_DEFAULT"));
          result = false;
        }
        if (law.isForced()) {
          GRIFMessageLog.addLogicalError(mess, log,
              ResRisk.getString("VERIFY_OMEGA25_BARRIER_FORCED_NOT_HANDLED"));
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Checks that AND gates have independent inputs and that each barrier law has at most one
   * parent.
   */
  public static boolean verifyOmega25(Collection<Logical> logs, GRIFMessages mess,
      OptionsToolsInterface opts) {
    // LinkedHashSet keeps the input order and drops repeated logicals, so AND gates and barriers
    // are checked once each, in input order.
    Set<DLogStateNode> andGateNodes = new LinkedHashSet<>();
    Set<DLogBarrierNode> barriers = new LinkedHashSet<>();
    for (Logical log : logs) {
      if (log instanceof DLogStateNode && ((DLogStateNode) log).getType() == StateType.AND) {
        andGateNodes.add((DLogStateNode) log);
      } else if (log instanceof DLogBarrierNode) {
        barriers.add((DLogBarrierNode) log);
      }
    }
    boolean result = true;
    // For each node, detect co-dependency
    for (DLogStateNode andNode : andGateNodes) {
      // Stops at the first AND gate that fails, so at most one independence error is reported. The
      // barrier-parent check below still runs after the break.
      result &= verifyIndependant(mess, andNode);
      if (!result) {
        break;
      }
    }

    // Several barrier nodes can share one barrier law. The set makes sure each law is checked only
    // once, through the first node met that carries it. More than one node returned by
    // getNodes(barrier, true) gives an error naming that barrier.
    Set<ELogBarrierLaw> laws = new HashSet<>();
    for (DLogBarrierNode barrier : barriers) {
      ELogBarrierLaw law = barrier.getBarrierLaw();
      if (laws.contains(law)) {
        continue;
      }
      laws.add(law);
      if (Omega25PostProcessing.getNodes(barrier, true).size() > 1) {
        result = false;
        mess.addError(ResRisk.msgFormat("VERIFY_OMEGA25_MORE_THAN_ONE_PARENT_BARRIER_MF", barrier.getUserUnderstandableName()));
      }
    }
    return result;
  }

  private static boolean verifyIndependant(GRIFMessages mess, DLogStateNode andNode) {
    // Gathers every node below the AND gate recursively. For each node it records the node's
    // barrier law or state, then the node itself. A shorter set than list means some logical was
    // reached twice. For example, two inputs that lead to the same state give a list of 4 entries
    // but a set of 3.
    List<LogNode> listNodes = Omega25PostProcessing.getNodesRec(andNode, true);
    List<Logical> listLogs = new ArrayList<>();
    for (LogNode node : listNodes) {
      if (node instanceof DLogBarrierNode) {
        DLogBarrierNode barrierNode = (DLogBarrierNode) node;
        listLogs.add(barrierNode.getBarrierLaw());
      } else if (node instanceof DLogStateNode) {
        DLogStateNode stateNode = (DLogStateNode) node;
        listLogs.add(stateNode.getState());
      }
      listLogs.add(node);
    }
    Set<Logical> setLogs = new LinkedHashSet<>(listLogs);

    if (listLogs.size() != setLogs.size()) {

      // The set named duplicates holds each DLogState name on first sight. A failed add puts the
      // name into unique, so the message lists the names seen more than once. Only DLogState
      // entries are counted.
      Set<String> duplicates = new HashSet<>();
      Set<String> unique = new HashSet<>();
      for (Logical node : listLogs) {
        if (node instanceof DLogState) {
          if (!duplicates.add(node.getProperty("Name").toString())) {
            unique.add(node.getProperty("Name").toString());
          }
        }
      }
      mess.addError(ResRisk.msgFormat("VERIFY_OMEGA25_INDEPENDANT_MF", unique.toString()));
      return false;
    }
    return true;
  }
}
