/*
 * Turns a property map imported from a BStoK block into the settings of an OLogRotatingMachine.
 * configureBloc is the entry point. It runs the inherited configureLog, sets fixed defaults, then
 * configures startup, preventive maintenance, critical failure with CCF, degraded failure and
 * hidden failure, in that order. A law that cannot be turned into an exponential rate is either
 * reported as a message or moved into an additional failure that keeps the raw Law objects. The
 * set _afCondToRepairs is rebuilt on each configureBloc call and collects non-repairable
 * additional failures, so that configureBloc can finish by installing a repair condition that
 * never holds.
 */
package Petro.Import;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MoK12DelayManager;
import Moca.MocaOptions;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogVar;
import Petro.Import.BStoK.FailureType;
import Petro.Import.BStoK.HidenTestType;
import Petro.Import.BStoK.KLogBlocRefSuper;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Planning.Impl.PM.OPeriodMaintenanceComparator;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineCondition;
import Petro.Util.OComponentUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/** configurateur pour OLogRotatingMachine */
public class ConfiguratorOLogRotatingMachineFromBStoK extends ConfiguratorFromBStoK {
  /**
   * Null until configureBloc first runs, so addAdditionnalFailure must only be reached from inside
   * configureBloc. It is read at the end of configureBloc to decide whether UserCondRepairA must
   * become a never-true condition.
   */
  private Set<AdditionalFailure> _afCondToRepairs = null;
  static Map<String, String> __protoPropeties = null;
  static {
    // Built once at class load: each key of KLogBlocRefSuper.__propMap maps to the first string of
    // its array, and every configurator instance shares this map.
    __protoPropeties = new HashMap<String, String>();
    for (Map.Entry<String, String[]> entry : KLogBlocRefSuper.__propMap.entrySet()) {
      __protoPropeties.put(entry.getKey(), entry.getValue()[0]);
    }
  }

  public ConfiguratorOLogRotatingMachineFromBStoK(Document doc, GRIFMessages msgs) {
    super(doc, msgs);
  }

  @Override
  protected Map<String, String> getProtoProperties(Logical log) {
    // Returns the same shared static map whatever logical is passed; the argument is not
    // consulted.
    return __protoPropeties;
  }

  public void configureBloc(OLogRotatingMachine log, Map<String, Object> properties) {
    // A fresh set per call, so non-repairable additional failures from a previously configured
    // block do not trigger the final condition for this one.
    _afCondToRepairs = new HashSet<AdditionalFailure>();
    // configuration OLogBloc
    this.configureLog(log, properties);
    // Properties OLogRotatingMachine
    log.setProperty("Type", OLogRotatingMachine.EngineType.ROTATING_GENERIC);
    log.setProperty("Perfect", new CvtBool(false));
    log.setProperty("withUtilities", new CvtBool(false));
    // Nominal capacity is copied as-is from the imported ActualCapa value;
    // configureDegradedFailure also reuses ActualCapa as the divisor of the degraded capacity
    // percentage.
    log.setProperty("Nk", getProp(log, properties, "ActualCapa"));
    log.setProperty("NkRel", new FormatLogicals("100"));
    log.setProperty("NkRelTo", new CvtLong(-1));
    log.setProperty("WithNkRel", new CvtBool(false));
    log.setProperty("CapacityFlowType", OComponentWithFlow.ComponentFlowType.ALL);
    log.setProperty("CapacityFlow", new FormatLogicals(""));
    log.setProperty("WithCapacityFlow", new CvtBool(false));
    // démarrage
    configureStartup(log, properties);
    // --- PM ---
    configurePM(log, properties);
    // Failures importation
    // --- Critical failures ---
    boolean withCriticalFailure = configureCriticalFailureAndCCF(log, properties);
    // --- Degraded Failures
    configureDegradedFailure(log, properties, withCriticalFailure);
    // --- teething
    log.setProperty("WithTeethingProblems", new CvtBool(false));
    // Teething steps are placed at one, two and three years expressed in hours, with coefficients
    // 3.0, 2.0 and 1.5; they stay inactive because WithTeethingProblems is false.
    log.setProperty("TeethingPeriod1", new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
    log.setProperty("TeethingCoef1", new FormatLogicals("3.0"));
    log.setProperty("TeethingPeriod2", new FormatLogicals(String.valueOf(2.0 * TimeUnit.getHoursInAYear())));
    log.setProperty("TeethingCoef2", new FormatLogicals("2.0"));
    log.setProperty("TeethingPeriod3", new FormatLogicals(String.valueOf(3.0 * TimeUnit.getHoursInAYear())));
    log.setProperty("TeethingCoef3", new FormatLogicals("1.5"));
    // --- bypass
    log.setProperty("WithByPass", new CvtBool(false));
    log.setProperty("NkBp", new FormatLogicals("40.0"));
    log.setProperty("DelayBP", new FormatLogicals("3.0"));
    // --- SIMOPS
    log.setProperty("WithSIMOPS", new CvtBool(false));
    log.setProperty("SimopsDelay", new FormatLogicals("30"));
    log.setProperty("SimopsApproach", new FormatLogicals(""));
    log.setProperty("SimopsIntervention", new FormatLogicals(""));
    // --- Hidden failures
    configureHiddenFailure(log, properties);
    // --- Reparation condition for additional failure (must contains no failur)
    OConditionSet cond = (OConditionSet) log.getProperty("UserCondRepairA");
    // Replaced only when the condition exists, is still empty, and at least one non-repairable
    // additional failure was added. A condition already installed from DegradedConfToRep is kept.
    // The new condition compares a variable defined as false against true, so it never holds and
    // those failures are never repaired.
    if (cond != null && cond.isEmpty() && !_afCondToRepairs.isEmpty()) {
      log.setProperty("UserCondRepairA", createCondition(log, "reparable", new FormatLogicals("false")));
    }
  }

  /**
   * Without standby (WithSB false), no failure-to-start is modelled: GammaFTS is 0 and MttrFTS
   * infinite. With standby, the start condition, the failure-to-start data, the spare and the team
   * are imported. The Boolean casts unbox the imported flags, so WithSB, WithSBGamma and
   * WithSBTeam must be present.
   */
  private void configureStartup(OLogRotatingMachine log, Map<String, Object> properties) {
    log.setProperty("InvUserCondStart", new CvtBool(true));
    log.setProperty("UserCondStop", new OConditionSet());
    log.setProperty("StartUpDelay", new FormatLogicals("0.0"));
    log.setProperty("CoolDownDelay", new FormatLogicals("0.0"));
    log.setProperty("DelayBeforeFTS", new FormatLogicals("0.0"));
    log.setProperty("NbStep", new FormatLogicals("1.0"));
    log.setProperty("StandByAuto", new CvtBool(getProp(log, properties, "WithSB")));
    if ((Boolean) getProp(log, properties, "WithSB")) {
      log.setProperty("UserCondStart", createCondition(log, "SBCondToStart", (FormatLogicals) getProp(log, properties,
          "SBCondToStart")));
      if ((Boolean) getProp(log, properties, "WithSBGamma")) {
        log.setProperty("GammaFTS", getProp(log, properties, "SBGamma"));
        Law repFTS_law = (Law) getProp(log, properties, "SBRepLaw");
        // A null result means the repair law could not be converted. A SEVERE message is logged
        // and an infinite MTTR is used instead, so the machine is then never repaired after a
        // failure to start.
        FormatLogicals mttrFTS_FL = getExponentialRateFromLaw(log, repFTS_law, true);
        if (mttrFTS_FL == null) {
          GRIFMessageLog.addLogicalMessage(_msgs, log,
              ResCvt.msgFormat("DLG_MSG_LAW_NOT_SUPPORTED_REPLACED_MF", repFTS_law),
              Level.SEVERE);
        }
        log.setProperty("MttrFTS", mttrFTS_FL == null ? new FormatLogicals(MTTR_INFINI) : mttrFTS_FL);
      } else {
        log.setProperty("GammaFTS", new FormatLogicals("0.0"));
        log.setProperty("MttrFTS", new FormatLogicals(MTTR_INFINI));
      }
      if (getProp(log, properties, "SpareUsed") != null) {
        log.setProperty("SpareFTS", getProp(log, properties, "SpareUsed"));
      }
      if ((Boolean) getProp(log, properties, "WithSBTeam")) {
        log.setProperty("TeamFTS", getProp(log, properties, "SBTeam"));
      }
    } else {
      log.setProperty("GammaFTS", new FormatLogicals("0.0"));
      log.setProperty("MttrFTS", new FormatLogicals(MTTR_INFINI));
    }
  }

  // importation défaillance critique et CCF
  private boolean configureCriticalFailureAndCCF(OLogRotatingMachine log, Map<String, Object> properties) {
    FailureType failureType = (FailureType) getProp(log, properties, "FailureType");
    if (failureType == FailureType.HIDEN) {
      log.setProperty("WithCF", new CvtBool(false));
      return false;
    }
    Law lambdaC_law = (Law) getProp(log, properties, "RevealedLaw");
    FormatLogicals lambdaC = getExponentialRateFromLaw(log, lambdaC_law, false);
    boolean reparable = (Boolean) getProp(log, properties, "IsRevealedRep");
    FormatLogicals mttrC = getExponentialRateFromLaw(log, (Law) getProp(log, properties, "RevealedRepLaw"), true);
    // Reduces to: the failure law converts, and either the failure is not repairable or its repair
    // law converts too. Example: an exponential failure law with a non-exponential repair law
    // gives false and takes the fallback branch.
    boolean cfPossible = lambdaC != null && (!reparable || (reparable && mttrC != null));
    log.setProperty("WithCF", new CvtBool(cfPossible));
    if (cfPossible) {
      log.setProperty("LambdaC", lambdaC);
      if (reparable) {
        log.setProperty("MttrC", mttrC);
      } else {
        log.setProperty("MttrC", new FormatLogicals(MTTR_INFINI));
        // A non-repairable critical failure gets an infinite MTTR plus a repair condition built
        // from the constant false, so repair is never allowed.
        log.setProperty("UserCondRepairC", createCondition(log, "IsRevealedRep", new FormatLogicals("false")));
      }
      // Assumes the machine already holds at least one critical failure; only the first one
      // receives the spare and the team.
      CriticalFailure cf = log.getCriticalFailures().get(0);
      if (getProp(log, properties, "SpareUsed") != null) {
        cf.setProperty("spare", getProp(log, properties, "SpareUsed"));
      }
      if ((Boolean) getProp(log, properties, "WithRevealedTeam")) {
        cf.setProperty("team", getProp(log, properties, "RevealedTeam"));
      }
      // --- CCF
      if ((Boolean) getProp(log, properties, "WithRevealedDCC")) {
        log.setProperty("WithCCF", new CvtBool(true));
        log.setProperty("CCF", getProp(log, properties, "RevealedDCC"));
      }
      if (getProp(log, properties, "SpareUsed") != null) {
        log.setProperty("SpareCCF", getProp(log, properties, "SpareUsed"));
      }
      if ((Boolean) getProp(log, properties, "WithRevealedTeam")) {
        log.setProperty("TeamCCF", getProp(log, properties, "RevealedTeam"));
      }
    } else {
      // The fallback passes the original Law objects, not converted rates, and no repair-condition
      // property. It uses the revealed team and CCF flags, so the CCF lands on the additional
      // failure rather than on the machine.
      addAdditionnalFailure(log, properties, "RevealedLaw", "RevealedLaw", "IsRevealedRep", "RevealedRepLaw", null,
          "WithRevealedTeam", "RevealedTeam", "WithRevealedDCC", "RevealedDCC");
    }
    return cfPossible;
  }

  /**
   * Only CRITICDEGRADED imports a degraded failure. If the degraded-to-critical law converts and
   * is not exactly zero, a critical failure is also required. If the degraded laws convert, the
   * degraded failure is set on the machine. Otherwise it becomes an additional failure, but only
   * when the transition rate is zero, since it is then the only wear mechanism.
   */
  private void configureDegradedFailure(OLogRotatingMachine log, Map<String, Object> properties,
      boolean withCriticalFailure) {
    FailureType failureType = (FailureType) getProp(log, properties, "FailureType");
    // pas de défaillance dégradée
    if (failureType != FailureType.CRITICDEGRADED)
      return;
    Law lambdaDC_Law = (Law) getProp(log, properties, "DegradedToCriticLaw");
    FormatLogicals lambdaDC_FL = getExponentialRateFromLaw(log, lambdaDC_Law, false);
    // Pas de passage dégradé/critique => 'annuler' import
    if (lambdaDC_FL == null) {
      GRIFMessageLog.addLogicalMessage(_msgs, log,
          ResCvt.msgFormat("DLG_MSG_LAW_NOT_SUPPORTED_REPLACED_MF", lambdaDC_Law),
          Level.WARNING);
      return;
    }
    // A null result means the converted rate is not a constant value, and the import stops here
    // without further messages from this method.
    Double lambdaDC = OComponentUtils.getCstValueIfPossible(_mng, log, _msgs, lambdaDC_FL.toString(), "Lambda DC");
    if (lambdaDC == null)
      return;
    // True only for a value exactly equal to 0.0; NaN or any non-zero rate gives false.
    boolean lambdaDCNull = (lambdaDC != null && !Double.isNaN(lambdaDC) && lambdaDC == 0.);
    // si le passage dégradé/critique est nul il faut importer la défaillance dégradée pour l'avoir en défaillance
    // supplémentaire
    // car comme il n'y a pas de défaillance critique possible (impossible à peupler sans passer par dégradé), alors
    // c'est
    // la seule règle d'usure
    if (!lambdaDCNull && !withCriticalFailure) {
      GRIFMessageLog.addLogicalMessage(_msgs, log,
          ResCvt.msgFormat("DLG_MSG_LAW_NOT_SUPPORTED_REPLACED_MF", lambdaDC_Law),
          Level.WARNING);
      return;
    }
    Law degLaw = (Law) getProp(log, properties, "DegradedLaw");
    FormatLogicals lambdaD_FL = getExponentialRateFromLaw(log, degLaw, false);
    boolean reparable = (Boolean) getProp(log, properties, "IsDegradedRep");
    Law degRepLAw = (Law) getProp(log, properties, "DegradedRepLaw");
    FormatLogicals mttrD_FL = getExponentialRateFromLaw(log, degRepLAw, true);
    // Built as an expression text, not a number. Example: DegradedK "50" and ActualCapa "200" give
    // "50* 100.0 /(200)", i.e. 25 percent of nominal capacity. Both properties must be non-null,
    // or toString throws.
    String nkDeg = getProp(log, properties, "DegradedK").toString() + "* 100.0 /("
        + getProp(log, properties, "ActualCapa").toString() + ")";

    boolean isExpL = (lambdaD_FL != null);
    // A non-repairable failure needs no repair law, so it counts as convertible whatever
    // DegradedRepLaw holds.
    boolean isExpM = (!reparable || (mttrD_FL != null));
    // --- Importation défaillance dégradée
    if (isExpL && isExpM) {
      log.setProperty("WithDegradedFailure", new CvtBool(true));
      log.setProperty("NkDegRepair", new CvtBool(false));
      log.setProperty("NkDeg", new FormatLogicals(nkDeg));
      log.setProperty("LambdaD", lambdaD_FL);
      // The degraded-to-critical rate becomes the coefficient carrying degraded failures into
      // critical ones.
      log.setProperty("CoeffDCD", lambdaDC_FL);
      if (reparable) {
        log.setProperty("MttrD", mttrD_FL);
        log.setProperty("UserCondRepairD", createCondition(log, "DegradedConfToRep", (FormatLogicals) getProp(log,
            properties, "DegradedConfToRep")));
      } else {
        log.setProperty("MttrD", new FormatLogicals(MTTR_INFINI));
        // A non-repairable degraded failure gets an infinite MTTR plus a repair condition that
        // never holds.
        log.setProperty("UserCondRepairD", createCondition(log, "DegradedConfToRep", new FormatLogicals("false")));
      }
      if (getProp(log, properties, "SpareUsed") != null) {
        log.setProperty("SpareD", getProp(log, properties, "SpareUsed"));
      }
      if ((Boolean) getProp(log, properties, "WithRevealedTeam")) {
        log.setProperty("TeamD", getProp(log, properties, "RevealedTeam"));
      }
    } else { // seulement si le passage dégradé/critique est nul : on la passe en NF supp
      // With a non-zero transition rate, the degraded failure cannot be moved into an additional
      // failure, so it is dropped with a warning.
      if (!lambdaDCNull) {
        GRIFMessageLog.addLogicalMessage(_msgs, log,
            ResCvt.msgFormat("DLG_MSG_LAW_NOT_SUPPORTED_REPLACED_MF", lambdaD_FL),
            Level.WARNING);
        return;
      }
      // On ajoute la défaillance dégradée en défaillance supplémentaire
      AdditionalFailure af = addAdditionnalFailure(log, properties, "DegradedLaw", "DegradedLaw", "IsDegradedRep",
          "DegradedRepLaw", "DegradedConfToRep", "WithRevealedTeam", "RevealedTeam", null, null);
      af.setProperty("nkRelFailure", new FormatLogicals(nkDeg));
    }
  }

  /**
   * Runs only for HIDEN and HIDENREVEALED types. WithHidenFailure mirrors whether the hidden
   * failure law converted. The repair test type chooses how many test parameters are read. Any
   * parameter left null is replaced by a default in the overload below.
   */
  private void configureHiddenFailure(OLogRotatingMachine log, Map<String, Object> properties) {
    FailureType failureType = (FailureType) getProp(log, properties, "FailureType");

    if (failureType != FailureType.HIDEN && failureType != FailureType.HIDENREVEALED)
      return;

    Law lambdaH_Law = (Law) getProp(log, properties, "HidenLaw");
    FormatLogicals lambdaH_FL = getExponentialRateFromLaw(log, lambdaH_Law, false);
    boolean reparable = (Boolean) getProp(log, properties, "IsHidenRep");

    log.setProperty("WithHidenFailure", new CvtBool(lambdaH_FL != null));

    if (lambdaH_FL == null) {
      GRIFMessageLog.addLogicalMessage(_msgs, log,
          ResCvt.msgFormat("DLG_MSG_LAW_NOT_SUPPORTED_REPLACED_MF", lambdaH_Law), Level.WARNING);
      return;
    }
    FormatLogicals gammaH = null;
    FormatLogicals lambdaH = lambdaH_FL;
    FormatLogicals lambda2H = null;
    FormatLogicals muH = null;
    FormatLogicals omega1TestH = null;
    FormatLogicals omega2RepH = null;
    FormatLogicals piH = null;
    FormatLogicals sigmaH = null;
    FormatLogicals tauH = null;
    FormatLogicals thetaH = null;
    FormatLogicals XH = null;
    // reparation ?
    if (reparable) {
      HidenTestType lawRepType = (HidenTestType) getProp(log, properties, "HidenTestType");
      // Switching on a null HidenTestType throws, so repairable hidden failures require that
      // property. SIMPLE reads two parameters, EXTENDED three, and COMPLETE nine; the rest stay
      // null and get defaults.
      switch (lawRepType) {
        case SIMPLE:
          // seulement tau et theta, la valeur du paramètre mu reste à l'infini
          tauH = (FormatLogicals) getProp(log, properties, "HidenTau");
          thetaH = (FormatLogicals) getProp(log, properties, "HidenTeta");
          break;
        case EXTENDED:
          // prise en compte du temps de réparation (mu)
          tauH = (FormatLogicals) getProp(log, properties, "HidenTau");
          thetaH = (FormatLogicals) getProp(log, properties, "HidenTeta");
          muH = (FormatLogicals) getProp(log, properties, "HidenMu");
          break;
        case COMPLETE:
          // tous les paramètres du test périodique
          tauH = (FormatLogicals) getProp(log, properties, "HidenTau");
          thetaH = (FormatLogicals) getProp(log, properties, "HidenTeta");
          muH = (FormatLogicals) getProp(log, properties, "HidenMu");
          lambda2H = (FormatLogicals) getProp(log, properties, "HidenLbdStar");
          omega1TestH = (FormatLogicals) getProp(log, properties, "HidenOmega");
          gammaH = (FormatLogicals) getProp(log, properties, "HidenGamma");
          piH = (FormatLogicals) getProp(log, properties, "HidenPI");
          XH = (FormatLogicals) getProp(log, properties, "HidenX");
          sigmaH = (FormatLogicals) getProp(log, properties, "HidenSigma");
          break;
      }
      configureHiddenFailure(log, gammaH, lambdaH, lambda2H, muH, omega1TestH, piH, sigmaH, tauH, thetaH, XH);
      //
      // Indisponibilité en réparation
      //
      // reset de omega2Rep en oMoka
      // les tests périodiques de BS permettent de s'assurer que le bien est toujours en marche.
      // donc si un test périodique fait apparaitre une défaillance cachée alors il n'y a pas d 'arrêt en réparation
      // omega2Rep = 0.
      // également, les tests correctifs sont réalisés sur un composant en marche (potentiellement on peux détecter sa
      // défaillance)
      // même raisonnement.
      if ((Boolean) getProp(log, properties, "WithHidenTeam")) {
        log.setProperty("TeamH", getProp(log, properties, "HidenTeam"));
      }
      if (getProp(log, properties, "SpareUsed") != null) {
        log.setProperty("SpareH", getProp(log, properties, "SpareUsed"));
      }
    } else {
      // --- Défaillance cachée Non réparables
      // Lambda H déjà défini + condition de panne UserCondRepairH = False
      this.configureHiddenFailure(log, gammaH, lambdaH, lambda2H, muH, omega1TestH, piH, sigmaH, tauH, thetaH, XH);
      log.setProperty("UserCondRepairH", createCondition(log, "IsHidenRep", new FormatLogicals("false")));
    }
    // DCC
    if ((Boolean) getProp(log, properties, "WithHidenDCC")) {
      log.setProperty("CCFH", getProp(log, properties, "HidenDCC"));
    }
  }

  /**
   * When WithPM is set, the trigger condition is imported, the effective-PM condition is left
   * empty and disabled, and up to three maintenance types are generated from time 0 to the
   * document's maximum simulation time. A type that cannot be generated is reported and skipped
   * without stopping the others.
   */
  private void configurePM(OLogRotatingMachine log, Map<String, Object> properties) {
    if ((Boolean) getProp(log, properties, "WithPM")) {
      log.setProperty("withPM", new CvtBool(true));
      // - Condition déclenchement PM => importée
      // - Condition PM effective     => empty (pas d'importation)
      log.setProperty("CondToPM", createCondition(log, "PMCond", (FormatLogicals) getProp(log, properties, "PMCond")));
      log.setProperty("CondToEffectivePM", new OConditionSet());
      log.setProperty("WithCondToEffectivePM", new CvtBool(false));
      // - Période PM A
      FormatLogicals typePM = (FormatLogicals) getProp(log, properties, "PMTypeNb");
      // PMTypeNb must be the text of an integer, or parseInt throws. Type 1 maintenance is always
      // generated. Type 2 is added when the number is at least 2, and type 3 when it equals 3, so a
      // value of 3 adds both types 2 and 3.
      int type = Integer.parseInt(typePM.getFormatedText());
      double maxTime = MocaOptions.getMaxTimeInHours(_doc.getDocOptions());
      // PM_Type1
      FormatLogicals type1Freq = (FormatLogicals) getProp(log, properties, "PMType1Freq");
      FormatLogicals type1Dur = (FormatLogicals) getProp(log, properties, "PMType1Dur");
      // Type indexes 0, 1 and 2 select MaintenanceType values by ordinal in generatePM, matching
      // PERIOD_TYPE_0 to PERIOD_TYPE_2 in the warnings.
      if (!generatePM(log, 0, 0, maxTime, type1Freq, type1Dur)) {
        GRIFMessageLog.addLogicalMessage(_msgs, log,
            ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_NOT_IMPORTED",
                ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE") + " "
                    + ResPetro.getString("PERIOD_TYPE_0")), Level.WARNING);
      }
      // PM_Type2
      if (type >= 2) {
        FormatLogicals type2Freq = (FormatLogicals) getProp(log, properties, "PMType2Freq");
        FormatLogicals type2Dur = (FormatLogicals) getProp(log, properties, "PMType2Dur");
        if (!generatePM(log, 1, 0, maxTime, type2Freq, type2Dur)) {
          GRIFMessageLog.addLogicalMessage(_msgs, log,
              ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_NOT_IMPORTED",
                  ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE") + " "
                      + ResPetro.getString("PERIOD_TYPE_1")), Level.WARNING);
        }
      }
      // PM_Type3
      if (type == 3) {
        FormatLogicals type3Freq = (FormatLogicals) getProp(log, properties, "PMType3Freq");
        FormatLogicals type3Dur = (FormatLogicals) getProp(log, properties, "PMType3Dur");
        if (!generatePM(log, 2, 0, maxTime, type3Freq, type3Dur)) {
          GRIFMessageLog.addLogicalMessage(_msgs, log,
              ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_NOT_IMPORTED",
                  ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE") + " "
                      + ResPetro.getString("PERIOD_TYPE_2")), Level.WARNING);
        }
      }
      // TODO : PMTeam
      if (getProp(log, properties, "PMTeam") != null) {
        GRIFMessageLog.addLogicalMessage(_msgs, log,
            ResCvt.msgFormat("MSG_IMPORT_BSTOK_DATA_NOT_IMPORTED", "PMTeam"), Level.WARNING);
      }
    } else {
      log.setProperty("withPM", new CvtBool(false));
      log.setProperty("CondToPM", new OConditionSet());
      log.setProperty("CondToEffectivePM", new OConditionSet());
      log.setProperty("WithCondToEffectivePM", new CvtBool(false));
    }
  }

  /**
   * Returns false, leaving the planning unchanged, when frequency or duration is not a valid
   * constant, fails to evaluate, the start is not before maxTime, the duration exceeds the
   * frequency, more than 5000 periods would be needed, or a start time reaches Integer.MAX_VALUE.
   * Otherwise it returns true, even when no period was created.
   */
  private boolean generatePM(OLogRotatingMachine log, int type, double initTime, double maxTime, FormatLogicals typeFreq,
      FormatLogicals typeDur) {
    boolean typeFreqCst = OComponentUtils.isCorrectConstant(log, _msgs, log.getDoc().getDocOptions(), typeFreq, typeFreq
        .toString());
    boolean typeDurCst = OComponentUtils.isCorrectConstant(log, _msgs, log.getDoc().getDocOptions(), typeDur, typeDur
        .toString());
    if (!typeFreqCst)
      return false;
    if (!typeDurCst)
      return false;
    double freq = 0;
    double duree = 0;
    try {
      freq = _mng.evaluate(typeFreq);
      duree = _mng.evaluate(typeDur);
    } catch (GrifException e) {
      return false;
    }
    if (initTime >= maxTime) {
      GRIFMessageLog.addLogicalError(_msgs, log, ResCvt.getString("DLG_ERROR_PERIOD_END_BEFORE_START"));
      return false;
    }
    if (duree > freq) {
      GRIFMessageLog.addLogicalError(_msgs, log, ResCvt.getString("DLG_ERROR_PERIOD_LENGTH_SUP_FREQ"));
      return false;
    }
    // Truncated count of whole periods. Example: maxTime 87600 and freq 8760 give 10 periods
    // starting at 0, 8760, up to 78840. A freq of 0 with duration 0 divides to Infinity, casts to
    // Long.MAX_VALUE and is rejected below. A negative freq gives a negative count, so nothing is
    // created.
    long nbPeriods = (long) ((maxTime - initTime) / freq);
    if (nbPeriods > 5000) {
      GRIFMessageLog
          .addLogicalError(_msgs, log, ResCvt.msgFormat("DLG_ERROR_PERIOD_NB_SUP_MAXVALUE", 5000));
      return false;
    }
    CvtPeriodSet periodSet = log.getPlanningDetailed();
    if (nbPeriods > 0) { // on ne cree rien si le nbre de periodes est null
      List<CvtPeriod> newPeriods = new ArrayList<CvtPeriod>();
      // One prototype carries type and length; each period is a clone with its own start time
      // initTime + i * freq.
      OPeriodMaintenance pMaint = new OPeriodMaintenance();
      pMaint.setType(OPeriodMaintenance.MaintenanceType.values()[type]);
      pMaint.setT0(initTime);
      pMaint.setLength(duree);
      for (int i = 0; i < nbPeriods; i++) {
        CvtPeriod pi = (CvtPeriod) pMaint.clone();
        double t0 = initTime + i * freq;
        pi.setT0(t0);
        // New periods are only added to the planning after the loop, so aborting here leaves the
        // detailed planning untouched.
        if (t0 >= Integer.MAX_VALUE) {
          GRIFMessageLog.addLogicalError(_msgs, log, ResCvt.getString("DLG_ERROR_PERIOD_T0_SUP_MAXVALUE"));
          return false;
        }
        newPeriods.add(pi);
      }
      // Periods are merged into the existing detailed planning, so types generated earlier in the
      // same configurePM call are already present. The comparator's fusion settings decide how
      // overlapping periods combine.
      OPeriodMaintenanceComparator comparator = new OPeriodMaintenanceComparator(_mng.getEvaluateHelper());
      comparator.setFusionPeriod(FusionUtils.FusionPeriod.SUM);
      comparator.setFusionType(FusionUtils.FusionType.MIN);
      periodSet.addPeriods(comparator, newPeriods);
    }
    return true;
  }

  /**
   * Adds one additional failure holding the raw failure and repair laws, and enables additional
   * failures on the machine. All repairable failures share the machine-wide UserCondRepairA
   * condition, so only the first imported repair condition is kept; later ones only produce a
   * warning. Non-repairable failures get a constant repair law at MU_INFINI and are recorded in
   * _afCondToRepairs.
   */
  private AdditionalFailure addAdditionnalFailure(OLogRotatingMachine log, Map<String, Object> properties,
      String name, String propLawDef, String propReparable, String propLawRep, String propCondToRepair,
      String propWithTeam, String propTeam, String propWithCCF, String propCCF) {
    log.setProperty("withAdditionalFailures", new CvtBool(true));
    AdditionalFailure af = new AdditionalFailure();
    Law lawDef = (Law) getProp(log, properties, propLawDef);
    // The name is the property key passed by the caller, for example "RevealedLaw" or
    // "DegradedLaw".
    af.setProperty("name", name);
    af.setProperty("lawFailure", lawDef);
    boolean reparable = (Boolean) getProp(log, properties, propReparable);
    if (reparable) {
      Law lawRep = (Law) getProp(log, properties, propLawRep);
      af.setProperty("lawRep", lawRep);
      FormatLogicals condRep = (FormatLogicals) getProp(log, properties, propCondToRepair);
      if (condRep != null) {
        OConditionSet cond = (OConditionSet) log.getProperty("UserCondRepairA");
        if (cond != null && !cond.isEmpty()) {
          GRIFMessageLog.addLogicalMessage(_msgs, log,
              ResCvt.msgFormat("MSG_IMPORT_BSTOK_AF_CONDTOREPAIR", propCondToRepair, condRep
                  .getFormatedText()), Level.WARNING);
        } else {
          log.setProperty("UserCondRepairA", createCondition(log, propCondToRepair, condRep));
        }
      }
    } else {
      // Le companion BS ne supporte pas les défaillances non réparables supplémentaires
      // Pour chaque défaillance il faudra positionner une condition de réparation qui contiendra "false".
      // On écrit en dure un FormatLogical => La condition
      af.setProperty("lawRep", createLawExp(MU_INFINI));
      _afCondToRepairs.add(af);
    }
    if (getProp(log, properties, "SpareUsed") != null) {
      af.setProperty("spare", getProp(log, properties, "SpareUsed"));
    }
    // A null flag-property name skips the lookup entirely; otherwise the flag must be present,
    // since it is unboxed.
    if ((propWithTeam != null && (Boolean) getProp(log, properties, propWithTeam))) {
      af.setProperty("team", getProp(log, properties, propTeam));
    }
    if ((propWithCCF != null && (Boolean) getProp(log, properties, propWithCCF))) {
      af.setProperty("ccf", getProp(log, properties, propCCF));
    }
    log.getAdditionalFailures().add(af);
    return af;
  }

  /**
   * A null formula yields an empty condition. Otherwise the formula is reparented into a new
   * variable named by getExportName(log, propName), registered with the manager. The returned
   * condition has a single argument testing that variable, quoted, with the EQ symbol against
   * true. Example: a formula of "false" yields a condition that never holds.
   */
  private OConditionSet createCondition(Logical log, String propName, FormatLogicals fl) {
    if (fl == null)
      return new OConditionSet();
    OLogVar var = new OLogVar(getExportName(log, propName), false);
    // The passed FormatLogicals object itself becomes the variable's definition, so it must not be
    // reused elsewhere after this call.
    fl.setParent(var);
    var.setProperty("Define", fl);
    addToManager(_mng, var);
    OConditionSet condition = new OConditionSet();
    condition.setProperty("expression", new FormatLogicals(""));
    StringBuffer code = new StringBuffer("");
    code.append("'");
    code.append(getExportName(log, propName));
    code.append("'");
    code.append(LineCondition.Op.EQ.getSymbol());
    code.append("true");
    List<FormatLogicals> defArgs = new ArrayList<FormatLogicals>();
    defArgs.add(new FormatLogicals(code.toString()));
    condition.setProperty("args", defArgs);
    return condition;
  }

  /**
   * Callers reach this only after checking that the hidden failure law converted, which is what
   * the assert expects. Omega2RepH and X2H are always 0. A missing XH stores "1". A given XH is
   * stored as its complement, for example "0.2" becomes "1 - 0.2". Sigma defaults to 1.0, mu to
   * MU_INFINI, and every other parameter to 0.0.
   */
  private void configureHiddenFailure(OLogRotatingMachine log, FormatLogicals gammaH, FormatLogicals lambdaH,
      FormatLogicals lambda2H, FormatLogicals muH, FormatLogicals omega, FormatLogicals piH, FormatLogicals sigmaH,
      FormatLogicals tauH, FormatLogicals thetaH, FormatLogicals XH) {
    assert (lambdaH != null);
    log.setProperty("GammaH", gammaH != null ? gammaH : new FormatLogicals("0.0"));
    log.setProperty("LambdaH", lambdaH);
    log.setProperty("Lambda2H", lambda2H != null ? lambda2H : new FormatLogicals("0.0"));
    log.setProperty("Mu2H", (muH != null) ? muH : new FormatLogicals(String.valueOf(MU_INFINI)));
    log.setProperty("Omega1TestH", omega != null ? omega : new FormatLogicals("0.0"));
    log.setProperty("Omega2RepH", new FormatLogicals("0.0"));
    log.setProperty("PiH", piH != null ? piH : new FormatLogicals("0.0"));
    log.setProperty("SigmaH", sigmaH != null ? sigmaH : new FormatLogicals("1.0"));
    log.setProperty("TauH", tauH != null ? tauH : new FormatLogicals("0.0"));
    log.setProperty("TetaH", thetaH != null ? thetaH : new FormatLogicals("0.0"));
    log.setProperty("XH", XH != null ? new FormatLogicals("1 - " + XH) : new FormatLogicals("1"));
    log.setProperty("X2H", new FormatLogicals("0"));
  }

  /** creation d'une loi de rep Expo constante */
  private Law createLawExp(double value) {
    // The manager registered as "Delay12" must be a MoK12DelayManager, or the cast throws. The law
    // and its parameter share the constant identifier, so the value set here is the law's single
    // constant.
    MoK12DelayManager lawManager = (MoK12DelayManager) LawManager.getManager("Delay12");
    Law law = lawManager.createLaw(5 /* _LawConstante */);
    Param param = new ParamValue(8 /* _Constante */, lawManager, value);
    law.setParamWithID(8 /* _Constante */, param);
    return law;
  }
}
