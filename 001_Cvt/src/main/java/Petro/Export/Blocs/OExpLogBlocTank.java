/*
 * Exports a tank block into a Petri net document. createVar builds the output flow tables, the
 * utility variables and the startup, run and start conditions. The createK, createP, createN and
 * createDr methods each build one per-flow vector that holds the tank's own outgoing value at the
 * tank's flow index and "0.0" at every other index. configureRdp then fills the tank subnet's
 * constants and variable definitions from the block's properties, wires the inbound variables to
 * the neighbours' tables, and can add overfull and overempty loss contributors. configureRdp casts
 * each name lookup result and uses it directly, so the named constants and variables must already
 * exist in the destination manager.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportConditionProcess;
import Petro.Export.OExportConditionUtility;
import Petro.Export.OExportLastStoppedComponentAffectation;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Exception.GrifException;
import Util.Math.CvtUnit;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Export d'un bloctank.
 * 
 */
public class OExpLogBlocTank extends OExpLogBlocWithRdp {

  /**
   * Base name of the capacity variable, resolved through getVarNameFromRdp when configureRdp sets
   * its definition from the "StockMax" property.
   */
  public static final String                   VARNAME_STOCK_MAX                  =
                                                                                   "Capa_Tank";

  public static final String                   VARNAME_STOCK                      =
                                                                                   "Stock";

  public static final String                   VARNAME_DELTA                      =
                                                                                   "Delta";

  /**
   * Prefix for the contributors registered while the tank is in the Full state; the "_empty"
   * prefix below plays the same role for the Empty state.
   */
  public static final String                   OVERLIMIT_FULL_CONTRIBUTORS_PREFIX =
                                                                                   "overlimit_full";

  public static final String                   OVERLIMIT_EMPTY_CONTRIBUTORS_PREFIX =
                                                                                   "overlimit_empty";

  // Priorite des contributeurs de depassement (plein / vide)
  private static final String                  PRIO_OVERLIMIT                     =
                                                                                   "1002";

  /**
   * The boolean from addConditionToStartup is passed on as condToStart, so the startup condition
   * must be built before the run condition. With condToStopDef false and condToStopInv true, the
   * run condition is just the startup condition's variable name, or "true" when createCondition
   * returns false. The start condition then refers to the run condition's variable name.
   */
  @Override
  public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {
    OLogBlocTank src = (OLogBlocTank) comp;
    createOutputFlow(qMng, (OComponentWithFlow) comp, OComponentWithFlow.OutputFlow.values());
    createVar(qMng, src, OComponentWithUtilities.UtilityFlow.values());
    
    boolean condToStartup = addConditionToStartup(qMng, src, pageSupervisor);
    // Condition to Run
    addToManager(qMng, createConditionToRun(src, condToStartup, false, true));

    // Condition to Start
    addToManager(qMng, createConditionToStart(src));
  }

  @Override
  public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {
    // Only the process export mode is expected here. The four tables K, P, N and Dr are optimised
    // with the same flow flags, and their names are taken with a null neighbour.
    assert (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS);
    Logical log = (Logical) comp;
    optimTab(qMng, log, comp.getVarNameK(null), flowFlags);
    optimTab(qMng, log, comp.getVarNameP(null), flowFlags);
    optimTab(qMng, log, comp.getVarNameN(null), flowFlags);
    optimTab(qMng, log, comp.getVarNameDr(null), flowFlags);
  }

  /**
   * Utility tanks always use index 0. Otherwise the index is the position of the first logical of
   * the "Flow" property within the block's flows, for example flows [A, B, C] with flow B give 1.
   */
  private int getFlowIndex(OLogBlocTank log) {
    int flowIdx = 0;
    if (!log.isUtility()) {
      OLogFlow flow = (OLogFlow) log.getFLProperty("Flow").getFirstLogical();
      // on recherche la position du flux
      flowIdx = log.getFlowIdx(flow);
    }
    return flowIdx;
  }

  /**
   * For n = 3 and flowIdx = 1 the vector is ["0.0", my_Kout name, "0.0"]. If flowIdx is not below
   * n, every entry stays "0.0". The table is named after the downstream neighbour.
   */
  @Override
  public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    int n = src.getFlowSize();
    OLogBlocTank log = (OLogBlocTank) src;
    
    int flowIdx = getFlowIndex(log);
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      if (i == flowIdx) {
        vect.add(new FormatLogicals(getVarNameFromRdp(log, "my_Kout")));
      }
      else {
        vect.add(new FormatLogicals("0.0"));
      }
    }

    createTabFlow(dstMng, src.getVarNameK(aval), vect);
  }

  /**
   * Same layout as createK, using the tank's my_Pout variable and a table named after the
   * downstream neighbour.
   */
  @Override
  public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    int n = src.getFlowSize();
    OLogBlocTank log = (OLogBlocTank) src;

    int flowIdx = getFlowIndex(log);
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      if (i == flowIdx) {
        vect.add(new FormatLogicals(getVarNameFromRdp(log, "my_Pout")));
      }
      else {
        vect.add(new FormatLogicals("0.0"));
      }
    }
    createTabFlow(dstMng, src.getVarNameP(aval), vect);
  }
  
  /**
   * Utility tanks get no N table at all. configureRdp matches this by defining my_Nin only for
   * non-utility tanks.
   */
  @Override
  public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    OLogBlocTank log = (OLogBlocTank) src;
    if (log.isUtility()) {
      return;
    }
    int flowIdx = getFlowIndex(log);
    int n = src.getFlowSize();
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      if (i == flowIdx) {
        vect.add(new FormatLogicals(getVarNameFromRdp(log, "my_Nout")));
      }
      else {
        vect.add(new FormatLogicals("0.0"));
      }
    }

    createTabFlow(dstMng, src.getVarNameN(aval), vect);
  }

  /**
   * Same per-flow layout as createK, but the table name comes from the upstream neighbour. This is
   * the table configureRdp reads as aval.getVarNameDr(log) on the downstream side.
   */
  @Override
  public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    int n = src.getFlowSize();
    OLogBlocTank log = (OLogBlocTank) src;

    int flowIdx = getFlowIndex(log);
    List<FormatLogicals> vect = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      if (i == flowIdx) {
        vect.add(new FormatLogicals(getVarNameFromRdp(log, "my_Drout")));
      }
      else {
        vect.add(new FormatLogicals("0.0"));
      }
    }
    createTabFlow(dstMng, src.getVarNameDr(amont), vect);
  }

  /**
   * Unlike the other flow values, Dp is a single float variable defined as my_Dpout, not a
   * per-flow vector.
   */
  @Override
  public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
    OLogBlocTank log = (OLogBlocTank) src;
    Logical var =
        createVar(src.getVarNameDp(amont), CvtDomain.FLOAT,
            getVarNameFromRdp(log, "my_Dpout"));
    addToManager(dstMng, var);
  }

  /**
   * Reads the user's "UserCondStart" condition set and delegates to createCondition with "true" as
   * the default expression. The returned boolean is the condToStart flag used by createVar.
   */
  private boolean addConditionToStartup(DataManager qMng, OComponentWithAttributs src, Page pageSupervisor) {
    OLogBlocTank log = (OLogBlocTank) src;
    OConditionSet cond = (OConditionSet) log.getProperty("UserCondStart");
    return OExportConditionProcess.createCondition(qMng, src, pageSupervisor, cond, log.getVarNameConditionToStartup(),
        "true", "Tank.CondToStart", src.isUtility(), true);
  }

  /**
   * Produces "(U & R)" from the utilities K and run conditions. " & !X" is appended for the SIMOPS
   * condition and " & !Y" for the shutdown condition only when the block implements those
   * interfaces, for example "(U & R & !S & !D)" when both apply.
   */
  private Logical createConditionToStart(OComponentWithAttributs src) {
    OLogBlocTank log = (OLogBlocTank) src;
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(log.getVarNameConditionUtilitiesK());
    sb.append(" & ");
    sb.append(log.getVarNameConditionToRun());
    if (src instanceof OComponentWithSIMOPS) {
      sb.append(" & !");
      sb.append(((OComponentWithSIMOPS) log).getVarNameConditionToSimops());
    }
    if (src instanceof OComponentWithStat) {
      sb.append(" & !");
      sb.append(((OComponentWithStat) log).getVarNameConditionToShutdown());
    }

    sb.append(")");
    return createVar(log.getVarNameConditionToStart(), CvtDomain.BOOL, sb.toString());
  }

  /**
   * si holds the test "state equals StandBy", used as the ite selector. With both flags set, the
   * result is ite(standby, startup, !stop). With start and stopInv, it is the startup variable
   * alone. With start only, it is ite(standby, startup, true). With stopDef only, it is
   * ite(standby, true, !stop). All remaining combinations give "true".
   */
  private Logical createConditionToRun(OComponentWithAttributs src, boolean condToStart, boolean condToStopDef, boolean condToStopInv) {
    OLogBlocWithAttributsAndUtilities log = (OLogBlocWithAttributsAndUtilities) src;
    String cond = "";
    StringBuilder si = new StringBuilder();
    // on ajoute l'etat standBy a la liste
    si.append(eq(src.getVarNameState(), String.valueOf(OComponentWithAttributs.ComponentState.StandBy.getValue())));
    if (condToStart && condToStopDef) {
      cond = ite(si.toString(), log.getVarNameConditionToStartup(), "!" + log.getVarNameConditionToStop());
    }
    else if (condToStart && condToStopInv) {
      cond = log.getVarNameConditionToStartup();
    }
    else if (condToStart) {
      cond = ite(si.toString(), log.getVarNameConditionToStartup(), "true");
    }
    else if (!condToStart && condToStopDef) {
      cond = ite(si.toString(), "true", "!" + log.getVarNameConditionToStop());
    }
    else if (!condToStart && condToStopInv) {
      cond = "true";
    }
    else {
      cond = "true";
    }
    return createVar(log.getVarNameConditionToRun(), CvtDomain.BOOL, cond);
  }

  @Override
  public Logical createDuc(OComponentWithUtilities src, OComponentWithFlow amont, OComponentWithFlow aval) {
    // The downstream utility condition is built entirely by OExportConditionUtility.
    return OExportConditionUtility.createDuc(src, amont, aval);
  }

  @Override
  public Logical createConditionUtilitiesK(OComponentWithUtilities src) {
    // Tanks put no condition on utilities, so the K and P utility conditions are both the constant
    // "true".
    String userCond = "true";
    return createVar(src.getVarNameConditionUtilitiesK(), CvtDomain.BOOL, userCond);
  }

  @Override
  public Logical createConditionUtilitiesP(OComponentWithUtilities src) {
    String userCond = "true";
    return createVar(src.getVarNameConditionUtilitiesP(), CvtDomain.BOOL, userCond);
  }

  @Override
  public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen,
      OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
    // The Nk expression is evaluated numerically in the source document. If evaluation fails,
    // throwException reports it against the target constant.
    OLogBlocTank log = (OLogBlocTank) comp;
    PetroManager pMng = (PetroManager) log.getDoc().getLogicalManager();
    QNetManager qMng = (QNetManager) docDst.getLogicalManager();
    PLogCst cst = (PLogCst) qMng.findByName(DataTypes.CSTS, log.getVarNameNk());
    try {
      String nk = log.getNk();
      double value = pMng.evaluate(nk);
      cst.setProperty("Init", new CvtFloat(value));
    } catch (GrifException e) {
      throwException(log, cst, e);
    }
    // t_unit receives one flow time unit converted to the standard unit. Utility tanks have no
    // flow and skip it.
    if (!log.isUtility()) {
      OLogFlow flow = (OLogFlow) log.getFLProperty("Flow").getFirstLogical();

      // t_unit
      PLogCst cst1 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "t_unit"));
      CvtUnit unit = (CvtUnit) flow.getProperty("TimeUnit");
      double val = unit.toStandardValue(1.0);
      cst1.setProperty("Init", new CvtFloat(val));
    }
    
    // Packing
    PLogCst cst1 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Condition_limit1"));
    // Condition_limit1 is true only for packing P1. Any other packing value, including null, gives
    // false.
    OLogBlocTank.Packing packing = (OLogBlocTank.Packing) log.getProperty("Packing");
    cst1.setProperty("Init", new CvtBool(packing == OLogBlocTank.Packing.P1));
    
    // Stock_init
    PLogCst cst2 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Stock_init"));
    try {
      // The initial and nominal stocks are evaluated to numbers. The limits and coefficients below
      // keep their formatted text as definitions, so they remain expressions in the net.
      double value = pMng.evaluate(log.getFLProperty("StockInit"));
      cst2.setProperty("Init", new CvtFloat(value));
    } catch (GrifException e) {
      throwException(log, cst2, e);
    }
    
    // Stock_nominal
    PLogCst cst3 = (PLogCst) qMng.findByName(DataTypes.CSTS, getVarNameFromRdp(log, "Stock_nominal"));
    try {
      double value = pMng.evaluate(log.getFLProperty("StockNominal"));
      cst3.setProperty("Init", new CvtFloat(value));
    } catch (GrifException e) {
      throwException(log, cst3, e);
    }
    
    // Capacity
    QLogVar var = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, VARNAME_STOCK_MAX));
    String value = log.getFLProperty("StockMax").getFormatedText();
    setVarDefine(var, value);

    // N_h
    QLogVar var1 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "N_h"));
    String value1 = log.getFLProperty("Nh").getFormatedText();
    setVarDefine(var1, value1);
    
    // N_l
    QLogVar var2 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "N_l"));
    String value2 = log.getFLProperty("Nb").getFormatedText();
    setVarDefine(var2, value2);
    
    // Coef_N_h
    QLogVar var3 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Coef_N_h"));
    String value3 = log.getFLProperty("CoeffNh").getFormatedText();
    setVarDefine(var3, value3);
    
    // Coef_N_l
    QLogVar var4 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Coef_N_l"));
    String value4 = log.getFLProperty("CoeffNb").getFormatedText();
    setVarDefine(var4, value4);

    // Step_update
    QLogVar var5 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Step_update"));
    String value5 = log.getFLProperty("UpdateStep").getFormatedText();
    setVarDefine(var5, value5);
    
    // Overcapacity : pourcentage converti en coefficient
    QLogVar var6 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "Overcapacity"));
    String value6 = log.getFLProperty("OverCapacity").getFormatedText();
    // A property of 20 gives the definition "(100. + 20)/100.", which evaluates to 1.2.
    setVarDefine(var6, "(100. + " + value6 + ")/100.");

    int flowIdx = getFlowIndex(log);

    // Both neighbours are cast without a check. Inbound values are read at the tank's own flow
    // index from the tables the neighbours built for this tank.
    OComponentWithFlow amont = (OComponentWithFlow) log.getPrevious();
    OComponentWithFlow aval = (OComponentWithFlow) log.getNext();

    // my_Drin
    QLogVar var7 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "my_Drin"));
    // The inbound Dr comes from the downstream neighbour's table, while K, P and N come from the
    // upstream neighbour.
    String define = getTabVar(aval.getVarNameDr(log), flowIdx);
    setVarDefine(var7, define);

    // my_Kin
    QLogVar var8 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "my_Kin"));
    String define1 = getTabVar(amont.getVarNameK(log), flowIdx);
    setVarDefine(var8, define1);

    // my_Pin
    QLogVar var9 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "my_Pin"));
    String define2 = getTabVar(amont.getVarNameP(log), flowIdx);
    setVarDefine(var9, define2);
    
    if (!log.isUtility()) {
      // my_Nin
      QLogVar var10 = (QLogVar) qMng.findByName(DataTypes.VARS, getVarNameFromRdp(log, "my_Nin"));
      String define3 = getTabVar(amont.getVarNameN(log), flowIdx);
      setVarDefine(var10, define3);
    }
    // Two contributor groups share the same priority. The full group is placed at y = 40 and the
    // empty group at y = 80. Each group's transitions are guarded by the matching Full or Empty
    // state test.
    if (contributionToComponents) {
      OExportLastStoppedComponentAffectation.configureContribToLoss(qMng, log, dstPage, getGrpPoint(true),
          OVERLIMIT_FULL_CONTRIBUTORS_PREFIX, true, PRIO_OVERLIMIT, createGuardTrTo(log, true),
          createGuardTrFrom(log, true));
      OExportLastStoppedComponentAffectation.configureContribToLoss(qMng, log, dstPage, getGrpPoint(false),
          OVERLIMIT_EMPTY_CONTRIBUTORS_PREFIX, true, PRIO_OVERLIMIT, createGuardTrTo(log, false),
          createGuardTrFrom(log, false));
    }
  }

  private Point2D getGrpPoint(boolean full) {
    // The x coordinate is fixed at 10, so the two groups sit one above the other.
    return new Point2D.Double(10, full ? 40 : 80);

  }

  /**
   * Builds the guard "_lastComponentStoppedSize greater than zero (via gtZero) & state equals
   * Full", or Empty when full is false.
   */
  private String createGuardTrTo(OLogBlocTank log, boolean full) {
    StringBuilder guard = new StringBuilder();
    guard.append(gtZero("_lastComponentStoppedSize"));
    guard.append(" & ");
    guard.append(eq(log.getVarNameState(), String.valueOf(full ? OComponentWithAttributs.ComponentState.Full.getValue() : OComponentWithAttributs.ComponentState.Empty
        .getValue())));
    return guard.toString();
  }

  /**
   * The leaving guard is the negated state test: it fires once the state is no longer Full, or
   * Empty when full is false.
   */
  private String createGuardTrFrom(OLogBlocTank log, boolean full) {
    return neq(log.getVarNameState(), String.valueOf(full ? OComponentWithAttributs.ComponentState.Full.getValue() : OComponentWithAttributs.ComponentState.Empty
        .getValue()));
  }

}
