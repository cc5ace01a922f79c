/*
 * Checks whether a rotating-machine component's settings are consistent, adding localized errors
 * and warnings to a GRIFMessages collector and returning false when any check fails. The one
 * public entry point, isCorrect, runs a fixed sequence of private static checks. Each check reads
 * flag properties of the component to decide which parameter groups apply, then hands field-level
 * validation to OComponentUtils, OConditionSet, the failure objects or the document's
 * PetroManager. Results are combined with &=, so apart from an early exit on a failed flow
 * calibration, the checks all run and report in a single pass. Nothing is kept between calls: the
 * component, its document, the message list and the options are passed to every check.
 */
package Petro.Doc.Blocs;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogZoneGeo;
import Cvt.Res.ResCvt;

import Moca.MocaDynAlgo;
import Moca.MocaOptions;

import Petri.ComponentCheck;

import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.Failure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.ResPetro;
import Petro.Util.FailureStatCode;
import Petro.Util.OComponentUtils;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DateUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Holds the static validation routines for rotating-machine components; the class itself has no
 * fields.
 */
public class OLogRotatingMachineVerif {

    /**
     * Returns the logical AND of the individual checks, and each check appends its own messages to
     * mess. The opts argument is passed through to the expression and condition validators, which
     * use it when parsing formulas.
     */
    public static boolean isCorrect(OLogRotatingMachine log, GRIFMessages mess, OptionsToolsInterface opts) {

        boolean result = true;

        Document doc = log.getDoc();

        // Utility components skip the capacity-flow calibration. For other components a failed
        // calibration returns false at once, so none of the later checks run and none of their
        // messages appear.
        if (!log.isUtility()) {
            result &= verifyCalibrate(log, mess, opts);
            if (!result)
            	return false;
        }

        // Using &= rather than && keeps every later check running after a failure, so the user
        // sees all problems from one verification instead of only the first.
        result &= verifyCapacity(doc, log, mess, opts);
        
        result &=  verifyGenerics(log, mess, opts);

        result &= verifyConditions(doc, log, mess, opts);

        result &= verifyPerfect(log, mess);

        result &= verifyFTS(doc, log, mess, opts);

        result &= verifyCF(doc, log, mess, opts);

        result &= verifyDF(doc, log, mess, opts);

        result &= verifyTeethingProblems(doc, log, mess, opts);
        

        result &= verifyCCF(doc, log, mess, opts);

        result &= verifyByPass(doc, log, mess, opts);

        result &= verifySIMOPS(doc, log, mess, opts);

        result &= verifyPM(doc, log, mess, opts);

        result &= verifyAF(doc, log, mess, opts);

        result &= verifyHF(doc, log, mess, opts);

        // Runs after the critical, additional and CCF checks. It compares the CCF resource of the
        // main CCF section with those of the additional failures, which those checks validate one
        // at a time.
        result &= verifyDCCDefineOnlyOnce(doc, log, mess);

        result &= verifyFailureNames(doc, log, mess);
        
        // Period-set dates can only raise a warning; this method returns nothing and does not
        // change result.
        verifyPeriodSets(doc, log, mess);

        // The repair priority and equipment cost are validated as expressions whatever the
        // component's flags are.
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("PrioRepair"), ResPetro
                .getString("DLG_EDIT_TAB_DESCRIPTION_PRIO_TITLE"));
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("EquipmentCost"), ResPetro
                .getString("DLG_EDIT_EQUIPMENT_COST"));

        result &= verifyAgeing(doc, log, mess);
        
        result &= verifyZoneGeo(doc, log, mess);


        return result;
    }
    
    /**
     * Delegates to the generic-bloc validator when the Type property is either of the two generic
     * engine types, compared by identity with the enum constants; any other type passes this step.
     */
    private static boolean verifyGenerics(OLogRotatingMachine log,
			GRIFMessages mess, OptionsToolsInterface opts) {
		Object t = log.getProperty("Type");
		if ( t ==   OLogRotatingMachine.EngineType.ROTATING_GENERIC)		
			return OLogBlocGenericUtils.isCorrect(log, mess, opts);
		
		else 
			if ( t ==   OLogRotatingMachine.EngineType.STATIC_GENERIC)		
				return OLogBlocGenericUtils.isCorrect(log, mess, opts);
			
		return true;
	}



    /**
     * Validates how capacity is calibrated. Either an explicit capacity-flow formula is given, or
     * a flow type is chosen and the component must have at least one flow of that type.
     */
    private static boolean verifyCalibrate(OLogRotatingMachine log, GRIFMessages mess, OptionsToolsInterface opts) {

        boolean result = true;
        if (log.getBoolProperty("WithCapacityFlow")) {
            // The trailing false is passed on to isWithoutDetach for the CapacityFlow field; the
            // other calls in this file that omit the flag use that method's shorter overload.
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("CapacityFlow"), ResPetro
                    .getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW"), false);
        } else {
            OComponentWithFlow.ComponentFlowType flowType = (OComponentWithFlow.ComponentFlowType) log
                    .getProperty("CapacityFlowType");
            // An empty list means no flow of the chosen type is attached. The error names the type
            // through its description and makes the method return false without further checks.
            List<OLogFlow> flows = log.getFlows(flowType);
            if (flows.isEmpty()) {
                StringBuffer err = new StringBuffer();
                err.append(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_FLOW_TYPE"));
                err.append(" : ");
                err.append(flowType.getDesc());
                err.append("\n");
                err.append(ResPetro.getString("VERIFY_BLOC_FLOW_TYPE_INCORRECT"));
                GRIFMessageLog.addLogicalError(mess, log, err);
                return false;
            }
        }

        return result;
    }

    /**
     * Validates the nominal capacity. With WithNkRel, a relative capacity constant is checked
     * together with its reference: either a number of group levels to climb (NkRelTo at zero or
     * above) or, when negative, an evaluation of the relative value. Without WithNkRel, a plain Nk
     * expression is checked instead.
     */
    private static boolean verifyCapacity(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        boolean result = true;

        if (log.getBoolProperty("WithNkRel")) {

            result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("NkRel"), ResPetro
                    .getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE"));

            // NkRelTo is stored as a Long and narrowed to int; any negative value selects the
            // evaluation branch below.
            int parentLvl = log.getLongProperty("NkRelTo").intValue();
            if (parentLvl >= 0) {
                ToolGraph tg = doc.getMediator().getGraph(log);
                Page parentPage = tg.getParentPage();

                // Climbs parentLvl + 1 pages up from the component's page, and each page reached
                // must be a Group. For example, parentLvl = 0 needs only the page holding the
                // component to be a Group, while parentLvl = 2 needs three Groups in a row. The
                // first non-Group reports the undefined-reference error and returns false.
                for (int i = 0; i <= parentLvl; i++) {
                    if (parentPage instanceof Group) {
                        parentPage = parentPage.getParentPage();
                    } else {
                        StringBuilder err = new StringBuilder();
                        err.append(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE"));
                        err.append(":");
                        err.append(ResPetro.getString("VERIFY_BLOC_NK_REL_TO_UNDEF"));
                        GRIFMessageLog.addLogicalError(mess, log, err);
                        result = false;
                        return result;
                    }
                }
            } else {
                double prct = 0;
                // A separate message list is used so that containsErrors below reflects only the
                // NkRel lookup; its messages are then merged into mess so the user still sees
                // them.
                GRIFMessages msgs = new GRIFMessages();
                String nkRel = OComponentWithNkRel.getNkRel(msgs, (PetroManager) doc.getLogicalManager(), log);
                try {
                    // If evaluation throws, the exception goes to mess and prct stays 0.0, so the
                    // no-profile test further down cannot trigger.
                    prct = ((PetroManager) doc.getLogicalManager()).evaluate(log
                            .getFLProperty("NkRel"));
                } catch (GrifException e) {
                    mess.addException(e);
                }
                mess.addMessages(msgs);
                if (msgs.containsErrors()) {
                    result = false;
                } else {
                    // The no-profile error is raised only when the lookup text is exactly "1.0E9"
                    // and the evaluated relative capacity is strictly positive. With prct = 0.0
                    // the same text is accepted.
                    if (("1.0E9".equals(nkRel)) && (prct > 0.0)) {
                        GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("VERIFY_BLOC_NK_REL_NO_PROFILS"));
                        result = false;

                    }
                }
            }
        } else {
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("Nk"), ResPetro
                    .getString("DLG_EDIT_BLOC_PROCESS_NK"));
        }

        return result;
    }

    /**
     * Validates the user start, stop and FTS-repair condition sets. Stop and start conditions must
     * both be present unless InvUserCondStart is set.
     */
    private static boolean verifyConditions(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        boolean result = true;

        OConditionSet conditionToStart = (OConditionSet) log.getProperty("UserCondStart");
        // The start conditions go through two overloads of isCorrect; the second also receives the
        // utility flag of the component.
        result &= conditionToStart.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART"));
        result &= conditionToStart.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTART"), log
                .isUtility());

        // With InvUserCondStart off, an empty stop set and an empty start set each add a
        // WARNING-level message. Both still make the result false, so these warnings block
        // verification like errors do.
        if (!log.getBoolProperty("InvUserCondStart")) {
            OConditionSet condToStop = (OConditionSet) log.getProperty("UserCondStop");
            if (condToStop.isEmpty()) {
                GRIFMessageLog.addLogicalMessage(mess, log, ResPetro
                        .getString("VERIFY_ROTATINGMACHINE_STOP_COND_NOT_EMPTY"), Loggeur.WARNING);
                result = false;
            }
            result &= condToStop.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTOP"));
            result &= condToStop.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_START_CONDTOSTOP"), log
                    .isUtility());

            if (conditionToStart.isEmpty()) {
                GRIFMessageLog.addLogicalMessage(mess, log, ResPetro
                        .getString("VERIFY_ROTATINGMACHINE_STOP_COND_WITHOUT_START"), Loggeur.WARNING);
                result = false;
            }
        }

        // The FTS repair condition is checked even when start-up is disabled, because this method
        // does not look at withStartUp.
        OConditionSet condToRepairFTS = (OConditionSet) log.getProperty("UserCondRepairFTS");
        result &= condToRepairFTS.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_START_FTS") + " "
                + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"));

        return result;
    }

    /**
     * A component marked Perfect must have every failure attribute listed by getFailuresAttributs
     * switched off. One error is added per attribute still enabled, so two enabled attributes give
     * two messages.
     */
    private static boolean verifyPerfect(OLogRotatingMachine log, GRIFMessages mess ) {

        boolean result = true;

        if (log.getBoolProperty("Perfect")) {
            String[] failureAtts = log.getFailuresAttributs();
            for (int i = 0; i < failureAtts.length; i++) {
                String att = failureAtts[i];
                if (log.getBoolProperty(att)) {
                    StringBuffer err = new StringBuffer();
                    err.append(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION"));
                    err.append(":");
                    err.append(ResPetro.getString("VERIFY_ROTATINGMACHINE_PERFECT"));
                    err.append(" --> ");
                    err.append(att);
                    err.append("\n");
                    GRIFMessageLog.addLogicalError(mess, log, err);
                    result = false;
                }
            }

        }

        return result;
    }

    /**
     * Validates start-up parameters when withStartUp is set. For a non-perfect component it also
     * checks the failure-to-start data; for a perfect one it requires the FTS probability gamma to
     * be a constant that evaluates to zero or NaN.
     */
    private static boolean verifyFTS(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        boolean result = true;

        PetroManager petroMng = (PetroManager) doc.getLogicalManager();

        // Without start-up there is nothing to check, and the FTS data is ignored.
        if (!log.getBoolProperty("withStartUp"))
            return result;

        result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("RestartDelay"),
                ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY"));
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("NkRestartCoef"), ResPetro
                .getString("DLG_EDIT_TAB_START_RESTART_NK"));
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("StartUpDelay"), ResPetro
                .getString("DLG_EDIT_TAB_START_STARTUP_DELAY"));
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("CoolDownDelay"), ResPetro
                .getString("DLG_EDIT_TAB_START_COOLDOWN_DELAY"));
        result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("NbStep"), ResPetro
                .getString("DLG_EDIT_TAB_START_NBSTEP"));
        // After the expression checks, the three delays are also passed to isCorrectTime with the
        // flag true.
        result &= OComponentUtils.isCorrectTime(log.getFLProperty("StartUpDelay"), log, mess, ResPetro
                .getString("DLG_EDIT_TAB_START_STARTUP_DELAY"), true);
        result &= OComponentUtils.isCorrectTime(log.getFLProperty("CoolDownDelay"), log, mess, ResPetro
                .getString("DLG_EDIT_TAB_START_COOLDOWN_DELAY"), true);
        
        result &= OComponentUtils.isCorrectTime(log.getFLProperty("RestartDelay"), log, mess, ResPetro
                .getString("DLG_EDIT_TAB_START_RESTART_DELAY"), true);

        FormatLogicals flprio = log.getFLProperty("SbToWorkPrio");
        result &= OComponentUtils.isWithoutDetach(log, mess, opts, flprio, ResPetro
                .getString("DLG_EDIT_TAB_START_PRIO"));
        // Reads the start priority as a constant when possible. A null result or NaN is not
        // range-checked, so the range test applies only to values that could be evaluated.
        Double prio = OComponentUtils.getCstValueIfPossible(petroMng,log,mess,flprio.getFormatedText(),ResPetro.getString("DLG_EDIT_TAB_START_PRIO"));
        if( prio != null && ! Double.isNaN(prio))
        {
        	// Bounds are inclusive: 200 and -200 pass, while 201 or -250 add an error that quotes
        	// the formula and the limits -200 and 200.
        	if(prio < -200 || prio > 200)
        	{
        		StringBuilder err = new StringBuilder();
                err.append(ResPetro.getString("DLG_EDIT_TAB_START"));
                err.append(":");
                err.append(ResPetro.getString("DLG_EDIT_TAB_START_PRIO"));
                err.append(": ");
                err.append(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", flprio,-200, 200));
                GRIFMessageLog.addLogicalError(mess,log, err);
        		result = false ;
        	}
        	
        }
        
        

        // Non-perfect components need the gamma expression, the FTS MTTR (checked with
        // isWithoutDetach and then isCorrectMttr), the delay before FTS, and the team and spare
        // links.
        if (!log.getBoolProperty("Perfect")) {
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("GammaFTS"), ResPetro
                    .getString("DLG_EDIT_TAB_START_GAMMA"));

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("MttrFTS"), ResPetro
                    .getString("DLG_EDIT_TAB_START_MTTR"));
            result &= OComponentUtils.isCorrectMttr(log, mess,log.getFLProperty("MttrFTS"),
                    ResPetro.getString("DLG_EDIT_TAB_START_MTTR"));

            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("DelayBeforeFTS"),
                    ResPetro.getString("DLG_EDIT_TAB_START_DELAY_BEFORE_FTS"));

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("TeamFTS"), ResPetro
                    .getString("DLG_EDIT_TAB_START")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("SpareFTS"), ResPetro
                    .getString("DLG_EDIT_TAB_START")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
        } else {
            FormatLogicals flGamma = log.getFLProperty("GammaFTS");
            // The empty label makes the constant check report without a field name. If gamma is
            // not a constant, gammaNull stays false and the perfect-gamma error below is raised.
            boolean gammaCst = OComponentUtils.isCorrectConstant(log, mess, opts, flGamma, "");
            boolean gammaNull = false;

            if (gammaCst) {
                double gamma = 0.0;
                try {
                    // A failing evaluation reports through FormatLogicals.appendError and returns
                    // false at once, skipping the perfect-gamma message.
                    gamma = petroMng.evaluate(flGamma);
                } catch (GrifException e) {
                    FormatLogicals.appendError(log, flGamma, mess, ResPetro.getString("DLG_EDIT_TAB_START_GAMMA"), e
                            .getLocalizedMessage());
                    return false;
                }
                // Zero and NaN both count as no failure-to-start. For example, gamma = 0.0 passes,
                // while gamma = 0.01 adds the perfect-gamma error.
                if (Double.isNaN(gamma) || gamma == 0.0) {
                    gammaNull = true;
                }
            }

            if (!gammaNull) {
                StringBuffer err = new StringBuffer();
                err.append(ResPetro.getString("DLG_EDIT_TAB_START"));
                err.append(":");
                err.append(ResPetro.getString("VERIFY_ROTATINGMACHINE_PERFECT_GAMMA"));
                GRIFMessageLog.addLogicalError(mess, log, err);
                result = false;
            }
        }

        return result;
    }


    /**
     * Validates the critical-failure section when WithCF is set. This covers the global lambda and
     * MTTR, every other failure's name and rates, the team and spare of each critical failure, the
     * split of lambda across critical failures, and the repair condition.
     */
    private static boolean verifyCF(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        boolean result = true;

        if (log.getBoolProperty("WithCF")) {

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("LambdaC"),
                    ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE") + " "
                            + ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("MttrC"),
                    ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE") + " "
                            + ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR"));

            result &= OComponentUtils.isCorrectLambda(log, mess, log.getFLProperty("LambdaC"), ResPetro
                    .getString("DLG_EDIT_TAB_CRITICAL_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
            result &= OComponentUtils.isCorrectMttr(log, mess, log.getFLProperty("MttrC"),
                    ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE") + " "
                            + ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR"));
            
            List<OtherFailure> ofs = log.getOtherFailures();
            for (OtherFailure of : ofs) {
                // Other-failure names are checked as variable names (DataTypes.VARS) by the
                // logical manager, which reports through mess; verifyFailureNames does not cover
                // them.
                if (!doc.getLogicalManager().verifyName(mess, DataTypes.VARS, of.getName())) {
                    result = false;
                }
                
                result &= OComponentUtils.isWithoutDetach(log, mess, opts, of
                        .getLambda(), of.getName() + " " + ResPetro
                        .getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
                result &= OComponentUtils.isWithoutDetach(log, mess, opts, of
                        .getMttr(), of.getName() + " " + ResPetro
                        .getString("DLG_EDIT_TAB_FAILURE_MTTR"));
                result &= OComponentUtils.isCorrectLambda(log, mess, of.getLambda(), 
                        of.getName() + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
                result &= OComponentUtils.isCorrectMttr(log, mess, of.getMttr(), 
                		of.getName() + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR"));
            }

            // Each critical failure's team and spare link is checked with isWithoutDetach,
            // labelled with the failure's name.
            List<CriticalFailure> cfs = log.getCriticalFailures();
            for (CriticalFailure cf : cfs) {
                result &= OComponentUtils.isWithoutDetach(log, mess, opts, cf.getTeam(), cf.getName() + " "
                        + ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
                result &= OComponentUtils.isWithoutDetach(log, mess, opts, cf.getSpare(), cf.getName() + " "
                        + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
            }

            // The lambda shares of the critical failures must add up to 1 within 1e-8. For
            // example, 0.6 + 0.4 passes, but 0.5 + 0.3 = 0.8 adds an error quoting "80.0", and an
            // empty list sums to 0 and reports "0.0".
            double sum = 0;
            for (CriticalFailure cf : cfs) {
                double lbda = 0.0;
                try {
                    // When one share cannot be computed, the exception is recorded, result becomes
                    // false and that failure adds 0 to the sum, so the sum check then usually
                    // fails as well.
                    lbda = cf.getLambdaPrct(log);
                } catch (GrifException e) {
                    mess.addException(e);
                    result = false;
                }
                sum += lbda;
            }
            // A NaN sum skips the percentage message, since no meaningful total can be shown.
            if (!Double.isNaN(sum)) {
                if (Math.abs(sum - 1.0) > 1e-8) {
                    GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat(
                            "VERIFY_CRITICAL_FAILURE_LAMBDA_PRCT", String.valueOf(sum * 100)));
                    result = false;
                }
            }

            OConditionSet condToRepairC = (OConditionSet) log.getProperty("UserCondRepairC");
            result &= condToRepairC.isCorrect(log, mess, opts,ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"));

        }

        return result;
    }

       
    /**
     * Checks the names of critical and additional failures together. Names must be unique across
     * both lists, be accepted by the logical manager, and differ from the variable names of
     * FailureStatCode.__failures__ and from the literal "C_1".
     */
    private static boolean verifyFailureNames(Document doc, OLogRotatingMachine log, GRIFMessages mess) {
        boolean result = true;
        List<Failure> failures = new ArrayList<Failure>();
        failures.addAll(log.getCriticalFailures());
        failures.addAll(log.getAdditionalFailures());
        // The TreeSet spots duplicates through add returning false. The first occurrence is
        // accepted and each later repeat gets its own error.
        TreeSet<String> names = new TreeSet<String>();
        for (Failure failure : failures) {
            String name = failure.getName();

            // This call passes the component itself as context, while other-failure names in
            // verifyCF are checked against DataTypes.VARS.
            if (!doc.getLogicalManager().verifyName(mess, log, name)) {
                result = false;
            }
            
            if (!names.add(name)) {
                StringBuffer err = new StringBuffer();
                err.append(name);
                err.append(":");
                err.append(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                err.append(" [");
                err.append(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"));
                err.append(",");
                err.append(ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES"));
                err.append("]");
                GRIFMessageLog.addLogicalError(mess, log, err);
                result = false;
            }
            
            // Scans every stat-code entry, so a single name adds one error per matching code. The
            // checks in this loop are independent, so a name can collect several errors in one
            // pass.
            for (FailureStatCode code : FailureStatCode.__failures__) {
                if (name.equals(code.getVarName())) {
                    StringBuffer err = new StringBuffer();
                    err.append(failure.getName());
                    err.append(":");
                    err.append(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
                    err.append(" [");
                    err.append(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"));
                    err.append(",");
                    err.append(ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES"));
                    err.append("]");
                    GRIFMessageLog.addLogicalError(mess, log, err);
                    result = false;
                }
            }
            
            // Rejected with the same global-name error as a stat-code clash, but by an exact,
            // case-sensitive string match.
            if (name.equals("C_1")) {
                StringBuffer err = new StringBuffer();
                err.append(failure.getName());
                err.append(":");
                err.append(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
                err.append(" [");
                err.append(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"));
                err.append(",");
                err.append(ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES"));
                err.append("]");
                GRIFMessageLog.addLogicalError(mess, log, err);
                result = false;
            }
        }

        return result;
    }
    

    /**
     * Validates the degraded-failure section when WithDegradedFailure is set. This covers the
     * repair condition, the degraded capacity constant, lambda and MTTR, the CoeffDCD expression,
     * team, spare and hourly cost.
     */
    private static boolean verifyDF(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        boolean result = true;

        if (log.getBoolProperty("WithDegradedFailure")) {

            OConditionSet condToRepairD = (OConditionSet) log.getProperty("UserCondRepairD");
            result &= condToRepairD.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_DEGRADED_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"));

            result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("NkDeg"), ResPetro
                    .getString("DLG_EDIT_BLOC_PROCESS_NK_DEG"));

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("LambdaD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
            result &= OComponentUtils.isCorrectLambda(log, mess, log.getFLProperty("LambdaD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE") + " "
                    + ResPetro.getString("DLG_EDIT_TAB_FAILURE_LAMBDA"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("MttrD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE") + " "
                    + ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR"));
            result &= OComponentUtils.isCorrectMttr(log, mess,log.getFLProperty("MttrD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("CoeffDCD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_COEFFDCD"));

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("TeamD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("SpareD"), ResPetro
                    .getString("DLG_EDIT_TAB_DEGRADED_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("DegradedFailureCost"),
                    ResPetro.getString("DLG_EDIT_TAB_DEGRADED_FAILURE") + " "
                            + ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR"));
            // Repairing degraded failures during preventive maintenance requires preventive
            // maintenance to be enabled. If withPM is off, a SEVERE message is added, and the &=
            // with withPM turns the result false.
            boolean prevMaintNeeded = log.getBoolProperty("RepairDuringPrevMaint");
            if (prevMaintNeeded) {
                boolean withPM = log.getBoolProperty("withPM");
                if (!withPM) {
                    mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResPetro.getString("DLG_EDIT_TAB_DEGRADED_FAILURE") + " - "
                            + ResPetro.getString("DLG_EDIT_BLOC_PROCESS_DEG_REPAIR_DURING_PM") + " "
                            + ResPetro.getString("DLG_EDIT_BLOC_PROCESS_DEG_REPAIR_DURING_PM_ERROR_MESSAGE")));

                }
                result &= withPM;
            }

        }

        return result;
    }

    /**
     * Validates the three-phase teething (early-life) profile when WithTeethingProblems is set.
     * Each period and coefficient must be a constant, the coefficients must decrease in a fixed
     * order, the start time t0 is needed unless the teething start is tied to the component's
     * start, and the extra coefficient is checked too.
     */
    @SuppressWarnings("deprecation")
    private static boolean verifyTeethingProblems(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        // Without teething problems none of the teething fields matter, so the method returns
        // before reading them.
        if (!log.getBoolProperty("WithTeethingProblems")) {
            return true;
        }

        boolean result = true;

        // The labels are built with msgFormat and the phase number, so messages read as period or
        // coefficient 1, 2 or 3.
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingPeriod1"), ResCvt
                .msgFormat("DLG_EDIT_TAB_START_TEETHING_PERIOD", "1"));
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingCoef1"), ResCvt
                .msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", "1"));
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingPeriod2"), ResCvt
                .msgFormat("DLG_EDIT_TAB_START_TEETHING_PERIOD", "2"));
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingCoef2"), ResCvt
                .msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", "2"));
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingPeriod3"), ResCvt
                .msgFormat("DLG_EDIT_TAB_START_TEETHING_PERIOD", "3"));
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingCoef3"), ResCvt
                .msgFormat("DLG_EDIT_TAB_START_TEETHING_COEF", "3"));

        DataManager mng = doc.getLogicalManager();

        boolean rgTheethingCoeff = false;

        try {
            // All three coefficients are evaluated as constants. A GrifException from any of them
            // (for example a non-constant formula) falls to the catch and counts as an invalid
            // coefficient set.
            double c1 = ComponentCheck.getCstValue(mng, log.getFLProperty("TeethingCoef1").getFormatedText());
            double c2 = ComponentCheck.getCstValue(mng, log.getFLProperty("TeethingCoef2").getFormatedText());
            double c3 = ComponentCheck.getCstValue(mng, log.getFLProperty("TeethingCoef3").getFormatedText());

            if (c1 == 1.0) {
                rgTheethingCoeff = true;
            }

            // Equal second and third coefficients are allowed only when both equal 1.0.
            if ((c2 == c3) && (c2 != 1.0)) {
                rgTheethingCoeff = true;
            }

            // Requires c1 > c2 >= c3 >= 1.0. For example, 3, 2, 1 passes; 2, 1.5, 1.5 passes this
            // line but fails the equal-coefficient rule above; 2, 2, 1 fails here because c1 is
            // not greater than c2. NaN makes every comparison false, so it fails here too.
            if (!((c1 > c2) && (c2 >= c3) && (c3 >= 1.0))) {
                rgTheethingCoeff = true;
            }

        } catch (GrifException e) {
            rgTheethingCoeff = true;
        }

        // All invalid coefficient cases share one SEVERE teething message, so the user is not told
        // which rule was broken.
        if (rgTheethingCoeff) {
            mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResPetro
                    .getString("DLG_EDIT_TAB_START_TEETHING_ERROR")));
            result = false;
        }

        // A teething start time t0 is required only when the teething period does not begin with
        // the component itself.
        if (!log.getBoolProperty("TeethingStartWithComp")) {
            result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingStartT0"), ResPetro
                    .getString("DLG_EDIT_TAB_START_TEETHING")
                    + " : " + "t0");
        }

        // The extra teething coefficient goes through the overload of isCorrectConstant with a
        // trailing true, unlike the six constants above.
        result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("TeethingCoefSuppl"), ResPetro
                .getString("TABLEMODEL_ROTATINGMACHINE_TEETHING_COEF_SUPPL"), true);

        return result;
    }

    /**
     * Validates the common-cause failure section when WithCCF is set. The CCF link is checked with
     * the explicit false flag, then team, spare and MTTR.
     */
    private static boolean verifyCCF(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {

        boolean result = true;

        if (log.getBoolProperty("WithCCF")) {
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("CCF"), ResPetro
                    .getString("DLG_EDIT_TAB_CC_FAILURE"), false);
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("TeamCCF"), ResPetro
                    .getString("DLG_EDIT_TAB_CC_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("SpareCCF"), ResPetro
                    .getString("DLG_EDIT_TAB_CC_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("MttrCCF"), ResPetro
                    .getString("DLG_EDIT_TAB_CC_FAILURE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_MTTR"));
        }

        return result;
    }

    /**
     * Validates the two bypass options separately: each enabled bypass needs a constant capacity
     * and a delay expression, and its messages carry their own labels.
     */
    private static boolean verifyByPass(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {
        boolean result = true;

        if (log.getBoolProperty("WithByPass")) {

            result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("NkBp"), ResPetro
                    .getString("DLG_EDIT_TAB_BY_PASS_NK"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("DelayBP"), ResPetro
                    .getString("DLG_EDIT_TAB_BY_PASS_DELAY"));

        }

        // The second bypass is checked even when the first is off, because the flags are
        // independent.
        if (log.getBoolProperty("WithByPass2")) {

            result &= OComponentUtils.isCorrectConstant(log, mess, opts, log.getFLProperty("NkBp2"), ResPetro
                    .getString("DLG_EDIT_TAB_BY_PASS_2")
                    + " - " + ResPetro.getString("DLG_EDIT_TAB_BY_PASS_NK"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("DelayBP2"), ResPetro
                    .getString("DLG_EDIT_TAB_BY_PASS_2")
                    + " - " + ResPetro.getString("DLG_EDIT_TAB_BY_PASS_DELAY"));
        }
        return result;
    }

    /**
     * Validates simultaneous-operations settings when WithSIMOPS is set: a delay expression plus
     * approach and intervention links.
     */
    private static boolean verifySIMOPS(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {
        boolean result = true;

        if (log.getBoolProperty("WithSIMOPS")) {
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("SimopsDelay"), ResPetro
                    .getString("DLG_EDIT_TAB_SIMOPS")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("SimopsApproach"), ResPetro
                    .getString("DLG_EDIT_TAB_SIMOPS")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_SIMOPS_APPROACH"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("SimopsIntervention"),
                    ResPetro.getString("DLG_EDIT_TAB_SIMOPS") + " "
                            + ResPetro.getString("DLG_EDIT_TAB_SIMOPS_INTERVENTION"));
        }

        return result;
    }

    /**
     * Validates preventive maintenance when withPM is set: the team, a cost when no team is
     * linked, the PM condition, an optional effective-PM condition and the planning.
     */
    private static boolean verifyPM(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {
        boolean result = true;

        if (log.getBoolProperty("withPM")) {

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("TeamPM"), ResPetro
                    .getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));

            // When no team logical is linked, getFirstLogical yields null and the hourly cost must
            // then be given as an expression on the component.
            OLogBlocRessourceTeam teamPM = (OLogBlocRessourceTeam) log.getFLProperty("TeamPM").getFirstLogical();
            if (teamPM == null) {
                result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("TeamPMCost"),
                        ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE") + " "
                                + ResPetro.getString("DLG_BLOC_TEAM_COST_HOUR"));
            }

            OConditionSet condToPM = (OConditionSet) log.getProperty("CondToPM");
            result &= condToPM.isCorrect(log, mess, opts, ResPetro
                    .getString("DLG_EDIT_TAB_PM_CONDITION_TO_PM"));

            // The effective-PM condition set is read and checked only when its flag is on.
            if (log.getBoolProperty("WithCondToEffectivePM")) {
                OConditionSet condToPM2 = (OConditionSet) log.getProperty("CondToEffectivePM");
                result &= condToPM2.isCorrect(log, mess, opts, ResPetro
                        .getString("DLG_EDIT_TAB_PM_CONDITION_TO_EFFECTIVE_PM"));
            }

            // Planning validation is delegated to the component itself, labelled as the
            // periodic-maintenance tab.
            result &= log.isCorrectPlanning(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_PERIOD_MAINTENANCE"));
        }
        return result;
    }

    /**
     * Validates additional failures when withAdditionalFailures is set. Each failure validates
     * itself, the shared repair condition is checked, and when degraded failures affect critical
     * failures, every additional failure that is not degraded must use law id 5.
     */
    @SuppressWarnings("deprecation")
	private static boolean verifyAF(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {
        boolean result = true;

        if (log.getBoolProperty("withAdditionalFailures")) {

            List<AdditionalFailure> afs = log.getAdditionalFailures();
            for (AdditionalFailure f : afs) {
                // Each failure runs its own check and every one is evaluated, so the problems of
                // all of them are reported.
                result &= f.isCorrect(mess, opts,log);
            }

            OConditionSet condToRepairA = (OConditionSet) log.getProperty("UserCondRepairA");
            result &= condToRepairA.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_ADDITIONALFAILURES")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"));

            try {
				// The law check runs only when withDFImpactingCF is true. Offending failures add a
				// warning naming the failure yet still set result to false.
				boolean withDFImpactingCF = log.withDFImpactingCF();
				if (withDFImpactingCF) {
				    for (AdditionalFailure f : afs) {
				        // law id 5: exponential failure law
				        if (!f.isDegradedFailure(log) && ((Law) f.getProperty("lawFailure")).getID() != 5) {
				            GRIFMessageLog.addLogicalWarning(mess, log, ResCvt.msgFormat(
				                    "VERIFY_ADDITIONAL_FAILURE_NOT_EXP_WITH_DEGRADED", f.getProperty("name")));
				            result = false;
				        }
				    }
				}
			} catch (GrifException e) {
				// A GrifException from withDFImpactingCF or isDegradedFailure becomes a logical
				// error; the loop stops at that point, so later failures are not checked.
				GRIFMessageLog.addLogicalError(mess, log, e.getMessage());
				result = false;
			}
        }

        return result;
    }

    /**
     * Validates the hidden-failure section when WithHidenFailure is set. This covers the repair
     * condition, spare, team and CCF links, the two lambdas, Mu2H, and the test and repair
     * parameter expressions.
     */
    private static boolean verifyHF(Document doc, OLogRotatingMachine log, GRIFMessages mess,
            OptionsToolsInterface opts) {
        boolean result = true;

        if (log.getBoolProperty("WithHidenFailure")) {

            OConditionSet condToRepairH = (OConditionSet) log.getProperty("UserCondRepairH");
            result &= condToRepairH.isCorrect(log, mess, opts, ResPetro.getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CONDITION_TO_REPAIR"));

            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("SpareH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_SPARE"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("TeamH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_TEAM"));
            result &= OComponentUtils.isWithoutDetach(log, mess, opts, log.getFLProperty("CCFH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_FAILURE_CCF"));
            result &= OComponentUtils.isCorrectLambda(log, mess, log.getFLProperty("LambdaH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_LAMBDA_H"));
            result &= OComponentUtils.isCorrectLambda(log, mess, log.getFLProperty("Lambda2H"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_LAMBDA2_H"));
            // Mu2H is passed as its String.valueOf text, unlike the other fields, which are passed
            // as FormatLogicals.
            result &= OComponentUtils.isCorrectMu(log, mess, String.valueOf(log.getFLProperty("Mu2H")),
                    ResPetro.getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_MU_H"));

            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("GammaH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_GAMMA_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("Omega1TestH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_OMEGA1TEST_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("Omega2RepH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_OMEGA2REP_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("PiH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_PI_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("SigmaH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_SIGMA_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("TauH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_TAU_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("TetaH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_THETA_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("XH"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_X_H"));
            result &= OComponentUtils.isCorrectExpression(log, mess, opts, log.getFLProperty("X2H"), ResPetro
                    .getString("DLG_EDIT_TAB_HIDEN_FAILURES_TITLE")
                    + " " + ResPetro.getString("DLG_EDIT_TAB_HIDEN_X2_H"));
        }

        return result;
    }

    /**
     * Makes sure that a CCF resource is used at most once, between the main CCF section and the
     * additional failures, and names any resource that is reused.
     */
    private static boolean verifyDCCDefineOnlyOnce(Document doc, OLogRotatingMachine log, GRIFMessages mess) {
        boolean result = true;

        Set<OLogBlocRessourceCCF> ccfs = new HashSet<OLogBlocRessourceCCF>();

        // The main CCF resource is added first, so an additional failure pointing to the same
        // resource is the one reported as a duplicate.
        if (log.getBoolProperty("WithCCF")) {
            ccfs.add((OLogBlocRessourceCCF) log.getFLProperty("CCF").getFirstLogical());
        }

        if (log.getBoolProperty("withAdditionalFailures")) {
            List<AdditionalFailure> afs = log.getAdditionalFailures();
            for (AdditionalFailure f : afs) {
                FormatLogicals fl = (FormatLogicals) f.getProperty("ccf");
                if (fl != null) {
                    OLogBlocRessourceCCF ccf = (OLogBlocRessourceCCF) fl.getFirstLogical();
                    if (ccf != null) {
                        // HashSet.add returns false for a resource already present. For example,
                        // two additional failures sharing a resource give one error, and three
                        // give two.
                        boolean added = ccfs.add(ccf);
                        if (!added) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(ccf.getUserUnderstandableName());
                            sb.append(" ");
                            sb.append(ResPetro.getString("DLG_ERROR_CCF_MULTIPLE_USE"));
                            GRIFMessageLog.addLogicalError(mess, log, sb.toString());
                            result = false;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * With WithAgeing set, ageing requires the document's dynamic algorithm to be MOCADYNAREFIRE
     * and the component to have no other failures. Each broken rule adds its own error.
     */
    private static boolean verifyAgeing(Document doc, OLogRotatingMachine log, GRIFMessages mess) {
        if (log.isBoolProperty("WithAgeing")) {

            boolean result = true;

            // The algorithm is read from the document options, so changing the option affects this
            // check for every component of the document.
            if (MocaDynAlgo.getAlgo(doc.getDocOptions()) != MocaDynAlgo.MOCADYNAREFIRE) {
                GRIFMessageLog.addLogicalError(mess, log, ResPetro
                        .getString("VERIFY_AGEING_WITH_REFIRE_DYN_ALGO"));
                result = false;
            }
            // A null list and an empty list are both accepted as no other failures.
            List<OtherFailure> otherCompSeries = log.getOtherFailures();
            if (otherCompSeries != null && !otherCompSeries.isEmpty()) {
                GRIFMessageLog.addLogicalError(mess, log, ResPetro.getString("VERIFY_AGEING_WITH_OTHER_COMP_SERIAL"));
                result = false;
            }
            return result;
        }
        return true;
    }

    /**
     * A component may belong to at most one geographic zone, found through parent users of type
     * LogZoneGeo by the Logicals relation. No zone at all is accepted.
     */
    private static boolean verifyZoneGeo(Document doc, OLogRotatingMachine log, GRIFMessages mess) {
        Collection<LogZoneGeo> parentUsers = log.getParentUsers(LogZoneGeo.class, "Logicals");
        if (parentUsers == null || parentUsers.isEmpty()) {
            return true;
        }
        // With more than one zone, their names are joined with ", " (for example "Z1, Z2") into
        // one error, and the method returns false.
        if (parentUsers.size() != 1) {
            StringBuilder sb = new StringBuilder();
            boolean added = false;
            for (LogZoneGeo p : parentUsers) {
                if (added) {
                    sb.append(", ");
                } else {
                    added = true;
                }
                sb.append(p.getUserUnderstandableName());
            }
            GRIFMessageLog.addLogicalError(mess, log, ResCvt.msgFormat("VERIFY_ZONEGEO_COMPONENT_MULTIPLE", sb
                    .toString()));
            return false;
        }
        return true;
    }
    
    @SuppressWarnings("unused")
    private static boolean verifyTime(OLogRotatingMachine log, GRIFMessages mess, String prop, String tabKeyName, String fieldKey) {
        FormatLogicals flprop = log.getFLProperty(prop);
        Double doubleprop = OComponentUtils.getCstValueIfPossible(log.getDoc().getLogicalManager(), log, mess, flprop.getFormatedText(),
        		ResPetro.getString("DLG_EDIT_TAB_START_RESTART_DELAY"));
        if (doubleprop != null && Double.isNaN(doubleprop)) {
            return true;
        } else if (doubleprop != null && !(doubleprop < 0)) {

            return true;
        }

        StringBuilder err = new StringBuilder();
        if (tabKeyName != null) {
            err.append(ResCvt.getString(tabKeyName));
            err.append(":");
        }
        if (fieldKey != null) {
            err.append(ResCvt.getString(fieldKey));
            err.append(":");
        }
        err.append(":");
        err.append(ResCvt.getString("DLG_MSG_VALUE_ERROR"));
        GRIFMessageLog.addLogicalError(mess, log, err);
        
        return false;
    }
    
    /**
     * Warns when a periodic planning reference period has a t0 written as a date, but only if the
     * document has no calendar values configured. At most one warning is added per component.
     */
    private static void verifyPeriodSets(Document doc, OLogRotatingMachine log, GRIFMessages mess) {
    	List<String> calendarValues = MocaOptions.getCalendarValues(doc.getDocOptions());
		// When calendar values exist, date-valued t0 entries are not reported, so the method
		// returns without scanning.
		if (!calendarValues.isEmpty()) { 
			return;
		}
		
		// Each period set is expected to hold a CvtPeriod under periodref; its t0 text is tested
		// with DateUtility.canBeParsed.
		for (CvtPeriodSet periodSet : log.getPlanningPeriodic()) {
			CvtPeriod period = (CvtPeriod)periodSet.getProperty("periodref");
			String t0 = period.getFLProperty("t0").getFormatedText();
			if (DateUtility.canBeParsed(t0)) {
				mess.addWarning(ResCvt.msgFormat(
						"VERIFY_DATE_IN_COMPONENT_MF", log
						.getUserUnderstandableName()));
				// Stops after the first date-valued t0, so several such periods still give one
				// warning naming the component.
				break;
			}
		}
    	
    }
}
