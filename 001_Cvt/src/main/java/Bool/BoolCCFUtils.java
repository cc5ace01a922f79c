/*
 * Checks common-cause failure (CCF) data attached to failure modes and writes it out as equations
 * and laws for the "arnica" engine. getCCF gathers the enabled LogCCF users of a FailureMode,
 * sorted by name, and every other method starts from that list. isCorrect validates a node before
 * export: its name, whether CCF is allowed, a single CCF type, law compatibility and the beta sum.
 * printEquation then writes the node as an OR of a derived "_NO_CCF" variable and each CCF
 * variable. It also writes a law for that variable, built by createNoCCFLaw, in which rate-like
 * parameters are scaled by one minus all betas.
 */
package Bool;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.CCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Doc.WithObservable;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.Res.ResAralia;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Utility methods about CCF.
 */
public abstract class BoolCCFUtils {

    /**
     * The private constructor and the abstract modifier keep this a holder of static methods that
     * outside code cannot instantiate.
     */
    private BoolCCFUtils() {
    }

    /**
     * Any logical that is not a FailureMode gets a new empty list. Otherwise the result is a new
     * list sorted with LogComparatorName, so the order of CCF terms in printEquation and
     * createNoCCFLaw follows CCF names.
     */
    public static Collection<LogCCF> getCCF(Logical log) {
        if (!(log instanceof FailureMode)) {
            return new ArrayList<LogCCF>();
        }
        ArrayList<LogCCF> logUsers = new ArrayList<LogCCF>(
                log.getUsers(LogCCF.class, LogCCF.__enableCondition));
        logUsers.sort(LogComparatorName.getInstance());
        return logUsers;
    }

    public static boolean hasCCF(Logical log, OptionsToolsInterface opts) {
        if (!(log instanceof FailureMode)) {
            return false;
        }
        // A null opts skips the option check, so CCF users count whatever the option says. With
        // opts given, the "Bool"/"CCFActivated" property must be true.
        if (opts != null && !opts.isProperty("Bool", "CCFActivated")) {
            return false;
        }
        return log.hasUserOf(LogCCF.class, LogCCF.__enableCondition);
    }

    /**
     * opts is dereferenced at once, so it must not be null. The option only matters when at least
     * one CCF is BETA_TOTAL. With no CCF, or only other types, the result is false whatever the
     * option says.
     */
    public static boolean withTransformation(Logical log, OptionsToolsInterface opts) {
        Boolean withTranformation = (Boolean) opts
                .getProperty("Bool", "EvtCCFTransform");
        // An unset "EvtCCFTransform" option counts as enabled.
        if (withTranformation == null) {
            withTranformation = true;
        }
        Collection<LogCCF> ccfs = getCCF(log);
        for (LogCCF ccf : ccfs) {
            if ((CCFType) ccf.getProperty("Type") == CCFType.BETA_TOTAL) {
                return withTranformation;
            }
        }
        return false;
    }

    /**
     * Each failed check logs to mess. The name, permission and reference checks return at the
     * first failure. The type, law and beta checks accumulate, so one call can report several
     * errors. A missing Law returns false without logging anything.
     */
    public static boolean isCorrect(FailureMode withCCF, GRIFMessages mess) {
        assert withCCF instanceof Logical;
        if (!(withCCF instanceof Logical)) {
            return false;
        }
        Logical log = (Logical) withCCF;
        // Names ending in the reserved suffix are rejected because getNameOfNOCCF builds helper
        // variables by appending that suffix. A node named X_NO_CCF could then clash with the
        // helper generated for a node X.
        if (withCCF.getVariableName() != null && withCCF.getVariableName().endsWith(NO_CCF_SUFFIX)) {
            GRIFMessageLog.addLogicalError(mess, log,
                    ResCvt.getString("VERIFY_GLOBAL_NAME_KEYWORD_ERROR") + " : " + NO_CCF_SUFFIX);
            return false;
        }
        Collection<LogCCF> ccfs = getCCF(log);
        // A node without CCF is valid at this point, and the permission, reference, law and beta
        // checks are skipped.
        if (ccfs.isEmpty()) {
            return true;
        }
        if (!withCCF.isCCFAllowed()) {
            GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("VERIFY_NOT_CCF_ALLOWED"));
            return false;
        }
        // A failure mode that resolves to a non-null boolean reference may not carry CCF, and it
        // gets the same message as a node that disallows CCF.
        if (withCCF instanceof WithBooleanReference) {
            BooleanReference ref = BooleanReferenceUtils
                    .getBooleanReference((WithBooleanReference) withCCF);
            if (ref != null) {
                GRIFMessageLog.addLogicalError(mess, (Logical) withCCF,
                        ResAralia.getString("VERIFY_NOT_CCF_ALLOWED"));
                return false;
            }
        }

        Law logLaw = (Law) log.getProperty("Law");
        if (logLaw == null) {
            return false;
        }

        boolean isCorrect = true;
        // Test if all the CCFs are of the same type
        CCFType typeLaw = null;
        CCFType typeLawTmp;
        boolean lawTypeDiff = false;
        // Every type is compared with the first CCF's type, and the loop stops at the first
        // mismatch. typeLaw therefore keeps the first CCF's type, and the checks below follow it
        // even when types are mixed.
        for (LogCCF logCCF : ccfs) {
            if (typeLaw == null) {
                typeLaw = (CCFType) logCCF.getProperty("Type");
            } else {
                typeLawTmp = (CCFType) logCCF.getProperty("Type");
                if (typeLaw != typeLawTmp) {
                    lawTypeDiff = true;
                    break;
                }
            }
        }
        if (lawTypeDiff) {
            GRIFMessageLog.addLogicalError(mess, log,
                    ResAralia.getString("VERIFY_MULTI_CCF_LAW"));
            isCorrect = false;
        }
        // verify compatibility of the law
        if (typeLaw == CCFType.BETA_TOTAL) {
            if (!isAvailableLaw(logLaw.getID())) {
                GRIFMessageLog.addLogicalError(mess, log,
                        ResAralia.getString("VERIFY_COMPOSANT_LAW_INCOMPATIBLE")
                                + ResAralia.getString("VERIFY_COMPOSANT_LAW_INCOMPATIBLE_2"));
                isCorrect = false;
            }
            // verify that sum of beta < 1
            double beta = 0;
            EvaluateHelper evaluator = ArlLawManager.getEvaluator(log.getDoc().getLogicalManager());
            for (LogCCF logCCF : ccfs) {
                beta += logCCF.getParamBeta(evaluator);
            }
            if (beta >= 1) {
                GRIFMessageLog.addLogicalError(mess, log,
                        ResAralia.getString("VERIFY_MULTI_CCF_BETA_INVALID"));
                isCorrect = false;
            }
        }
        return isCorrect;
    }

    /*
     * Verify that the law is available.
     */
    public static boolean isAvailableLaw(int lawID) {
        // The |= chain makes the result true if isCompatible accepts the law against at least one
        // of the five reference laws.
        boolean res = false;
        res |= isCompatible(lawID, ArlLawManager.IDLAW_TPC);
        res |= isCompatible(lawID, ArlLawManager.IDLAW_CST2);
        res |= isCompatible(lawID, ArlLawManager.IDLAW_EXP);
        res |= isCompatible(lawID, ArlLawManager.IDLAW_GLM);
        res |= isCompatible(lawID, ArlLawManager.IDLAW_GLMA);
        return res;
    }

    /**
     * Two test laws, or two constant laws, match even with different IDs. Any other pair needs
     * identical IDs.
     */
    public static boolean isCompatible(int lawId1, int lawId2) {
        if (ArlLawManager.isTestLaw(lawId1) && ArlLawManager.isTestLaw(lawId2)) {
            return true;
        }
        if (ArlLawManager.isConstantLaw(lawId1) && ArlLawManager.isConstantLaw(lawId2)) {
            return true;
        }
        return lawId1 == lawId2;
    }

    public static final String NO_CCF_SUFFIX = "_NO_CCF";
    public static final String INTRINSIC_SUFFIX = "_INTRINSIC";

    public static String getNameOfNOCCF(Logical log) {
        return getNameOfNOCCF(log.getExport());
    }

    /**
     * The name is unquoted before the suffix is appended and quoted again afterwards, so the
     * suffix ends up inside the quotes rather than after them.
     */
    public static String getNameOfNOCCF(String normalName) {
        StringBuilder sb = new StringBuilder();
        sb.append(AlbiziaEngineManager.unQuote(normalName));
        sb.append(NO_CCF_SUFFIX);
        return AlbiziaEngineManager.quote(sb.toString());
    }

    /**
     * Writes "VAR := (VAR_NO_CCF | CCF1 | CCF2);" to formulaWriter and the NO_CCF law line to
     * lawsAndParamsWriter. log must be a DagVariable and have at least one CCF; otherwise
     * createNoCCFLaw throws an IOException after the formula has already been written.
     */
    public static void printEquation(Logical log, Appendable formulaWriter,
            Appendable lawsAndParamsWriter, EvaluateHelper evaluator, boolean evaluate,
            OptionsToolsInterface opts) throws IOException {
        String nameOfNOCCF = getNameOfNOCCF(log);
        // write basic equation
        formulaWriter.append(((DagVariable) log).getVariableName());
        formulaWriter.append(" := (");
        formulaWriter.append(nameOfNOCCF);
        formulaWriter.append(" | ");
        Collection<LogCCF> ccfs = getCCF(log);
        Iterator<LogCCF> itCcfs = ccfs.iterator();
        LogCCF ccf;
        while (itCcfs.hasNext()) {
            ccf = itCcfs.next();
            formulaWriter.append(ccf.getVariableName());
            // The separator goes only between CCF names, so the last one is followed directly by
            // ");".
            if (itCcfs.hasNext()) {
                formulaWriter.append(" | ");
            }
        }
        formulaWriter.append(");\n");
        // print the law of NO_CCF
        lawsAndParamsWriter.append("law ");
        lawsAndParamsWriter.append(nameOfNOCCF);
        lawsAndParamsWriter.append(" ");
        Law instrinsicLaw = createNoCCFLaw(log);
        instrinsicLaw.writeForEngine(lawsAndParamsWriter, evaluator, evaluate,
                ComputeManager.getEngine("arnica"), opts);
        lawsAndParamsWriter.append(";\n");
        // Each observable property set on the node is printed as a "true" attribute on both the
        // node and its NO_CCF variable, so the two are flagged alike.
        for (String propName : WithObservable.OBSERVABLE_PROPS_LIST) {
            if (log.isBoolProperty(propName)) {
                printObservableAttributes(propName, lawsAndParamsWriter,
                        ((DagVariable) log).getVariableName(), nameOfNOCCF);
            }
        }
    }

    private static void printObservableAttributes(String propName, Appendable lawsAndParamsWriter,
            String varName, String nameOfNOCCF) throws IOException {
        String booleanAttribut = WithObservable.getAttributeStr(propName);
        BooleanManagerUtils.printAttribut(lawsAndParamsWriter, varName, booleanAttribut, "true");
        BooleanManagerUtils.printAttribut(lawsAndParamsWriter, nameOfNOCCF, booleanAttribut, "true");
    }

    /**
     * Throws an IOException when the node has no CCF. The law is taken from the first CCF, which
     * assumes that isCorrect has already confirmed that all CCFs share one type.
     */
    private static Law createNoCCFLaw(Logical log) throws IOException {
        Collection<LogCCF> ccfs = getCCF(log);
        if (ccfs.isEmpty()) {
            throw new IOException("Logical " + log.getUserUnderstandableName() + " has no CCF");
        }
        // find the CCF law given (because all are the same)
        LogCCF logCCF0 = ccfs.iterator().next();
        CCFType type = (CCFType) logCCF0.getProperty("Type");
        // Non-beta-total CCFs supply the law through the first CCF's ParamLaw. Beta-total uses the
        // node's own "Law" property. In both cases the clone from createUncompiledClone is the
        // object that setParamAt edits below.
        boolean standardCCF = type != CCFType.BETA_TOTAL;

        ArlLawManager lawMng = (ArlLawManager) LawManager.getManager("Aralia");
        EvaluateHelper evaluator = log.getDoc().getLogicalManager().getEvaluateHelper();
        EngineManager engine = ComputeManager.getEngine("arnica");

        Law intrinsicLaw;
        if (standardCCF) {
            intrinsicLaw = logCCF0.getParamLaw().createUncompiledClone();
        } else {
            // multiple Beta-Total, the law is the law of the withCCF
            intrinsicLaw = ((Law) log.getProperty("Law")).createUncompiledClone();
        }
        // Laws that can be turned into a constant form are converted first, so the loop below does
        // not expect optional parameters.
        if (ArlLawManager.isTransformableToCst(intrinsicLaw.getID())) {
            intrinsicLaw = lawMng.createTransformedLaw(intrinsicLaw, evaluator);
        }
        // multiply the parameter by the good factor
        for (int i = 0; i < intrinsicLaw.getNbrParam(); i++) {
            Param param = intrinsicLaw.getParamAt(i);
            if (lawMng.isFacultativParam(param.getID())) {
                assert false; // should not occur after transformation
            } else if (printBetaFactor(param)) {
                StringBuilder oneMinusBetasLambda = new StringBuilder();
                oneMinusBetasLambda.append("((1");
                for (LogCCF logCCF : ccfs) {
                    oneMinusBetasLambda.append(" - ");
                    oneMinusBetasLambda.append(logCCF.getParamBetaString(null));
                }
                oneMinusBetasLambda.append(") * ");
                oneMinusBetasLambda.append(getParamString(param, engine, evaluator));
                oneMinusBetasLambda.append(")");

                ParamNamed newPAram = new ParamNamed(param.getID(), param.getManager(),
                        oneMinusBetasLambda.toString());
                intrinsicLaw.setParamAt(i, newPAram);
            }
        }
        return intrinsicLaw;
    }

    /**
     * Writes the parameter without evaluating it (false), then wraps the text with parenthesis so
     * it can be multiplied safely.
     */
    private static String getParamString(Param param, EngineManager engine,
            EvaluateHelper evaluator) throws IOException {
        StringBuilder sb = new StringBuilder();
        param.writeForEngine(sb, evaluator, false, engine);
        return AlbiziaEngineManager.parenthesis(sb.toString());
    }

    /**
     * Only LAMBDA, LAMBDA_STAR, PROBA and W parameters get the beta factor, and all other
     * parameters are left unchanged. The param's manager must return a ParameterMathTypeArl, or
     * the cast fails.
     */
    public static boolean printBetaFactor(Param param) {
        ParameterMathTypeArl mathType = (ParameterMathTypeArl) param.getManager()
                .getParamMathType(param.getID());
        return mathType == ParameterMathTypeArl.LAMBDA
                || mathType == ParameterMathTypeArl.LAMBDA_STAR
                || mathType == ParameterMathTypeArl.PROBA || mathType == ParameterMathTypeArl.W;
    }
}
