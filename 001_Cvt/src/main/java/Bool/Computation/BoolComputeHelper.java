package Bool.Computation;

import Bool.AraliaOptions;
import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.BooleanManager;
import Bool.Doc.CCFType;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.IGate;
import Bool.Doc.LogCCF;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlBestPointsFinder;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.NonNegativeDoubleTreeSet;
import Util.Collection.TreeRank;
import Util.Exception.GrifException;
import Util.IO.CRCWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import com.total.albizia.api.AlbiStore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;

public abstract class BoolComputeHelper implements EngineComputeHelper {
    
    
    public static final String UNAVAIL_PREFIX = "UnAvail.";
    public static final String UNRELIAB_PREFIX = "UnReliab.";
    
    
    /** Flag used when computing the parents of the initiators. */
    public static final long INITIATOR_FLAG = 1;
    
    /** Flag used to mark negations. */
    public static final long NEGATION_FLAG = 2;
    
    /** Flag used to lock undesired Variables when memorizing the DAG. */
    public static final long SELECTED_FOR_DAG_PRINTING = 4;
    
    /** Flag used for the first DAG phase. */
    public final static long FLAG_DAG_PHASE1 = 8;
    
    /** Flag used while verifying the DAG. */
    public final static long FLAG_VERIFY_DAG_IN_PROCESS = 16;
    
    /** Flag used when the DAG verification is finished. */
    public final static long FLAG_VERIFY_DAG_FINISHED = 32;
    
    /** Flag used when WRITE DAG. */
    public final static long FLAG_PRINTING_DAG_IN_PROCESS = 64;
    
    /** Flag used when WRITE DAG. */
    public final static long FLAG_PRINTING_DAG_FINISHED = 128;
    
    /** Flag used for variable that have children for best time. */
    private final static long FLAG_CHILDREN_FOR_BEST_TIME = 256;
    
    
    /** A flag used by the indexer. */
    public final static long FLAG_FOR_INDEXING = 512;
    
    /**
     * Flag used by the indexer.
     */
    @Deprecated
    public final static long FLAG_FM_USED = 1024;
    
    /** Flag used for scripts. */
    public final static long FLAG_FOR_SCRIPT = 2048;
    
    
    
    
    /** THe logical Manager of this helper. */
    protected DataManager _mng;
    
    
    
    
    /**
     * Constructor.
     * @param mng the boolean manager
     */
    public BoolComputeHelper(BooleanManager mng) {
        this._mng = (DataManager) mng;
    }
    
    
    public Document getDoc() {
        return _mng.getDoc();
    }
    
    
    protected final DataManager getMngOfDoc() {
        return _mng.getDoc().getLogicalManager();
    }
    
    
    
    public BooleanManager getDataManager() {
        return (BooleanManager) _mng;
    }
    
    
    public final TreeSet<Double> getBestTimes(final double limit, final OptionsToolsInterface opts, String targetoptKey) {
        // The stored option value is used as an ordinal of ComputationTarget, so reordering the
        // enum constants changes which target an existing option selects.
        ComputationTarget probaTgt = ComputationTarget.values()[(int) opts.getLongProperty("Aralia", targetoptKey)];
        
        final TreeRank partialSelection = new TreeRank();
        if (probaTgt == ComputationTarget.TARGET_SELECTED) {
            final List<String> selectedLogVarNames = AraliaOptions.getTargetsSelected(opts);
            for (final String varName : selectedLogVarNames) {
                // Selected names are unquoted before lookup and only data type 0 is searched.
                Logical log = _mng.findByName(0, AlbiziaEngineManager.unQuote(varName));
                if (log == null) {
                    // an unknown selected variable falls back to all the targets
                    probaTgt = ComputationTarget.TARGET_ALL;
                    partialSelection.clear();
                    break;
                }
                partialSelection.add(log);
            }
        } else if (probaTgt.isATargetOnObservable()) {
            for (final Iterator<? extends Logical> dagVar = _mng.iterator(); dagVar.hasNext();) {
                final Logical logical = dagVar.next();
                if (logical.isBoolProperty(probaTgt.getPropertyName())) {
                    partialSelection.add(logical);
                }
            }
        }
        // An empty selection, such as observable targets with no flagged variable, leaves the list
        // of failure modes empty unless the target is "all" or "root".
        final boolean partialSelectionTgt = !partialSelection.isEmpty();

        // Flag the children
        if (partialSelectionTgt) {
            // Stale bits from an earlier call must be cleared before flagging, otherwise failure
            // modes outside the current targets would still be collected.
            for (final Iterator<? extends Logical> dagVar = _mng.iterator(); dagVar.hasNext();) {
                final Logical logical = dagVar.next();
                logical.resetFlagBin(FLAG_CHILDREN_FOR_BEST_TIME);
            }

            for (final Object target : partialSelection) {
                if (target instanceof DagVariable) {
                    ((DagVariable) target).flagDAGChildren(FLAG_CHILDREN_FOR_BEST_TIME, true, opts);
                }
            }
        }
        
         
        final List<FailureMode> failureModes = new ArrayList<>();
        for (final Iterator<? extends Logical> dagVar = _mng.iterator(); dagVar.hasNext();) {
            final Logical logical = dagVar.next();
            if ((probaTgt == ComputationTarget.TARGET_ALL || probaTgt == ComputationTarget.TARGET_ROOT || (partialSelectionTgt && logical.matchFlag(FLAG_CHILDREN_FOR_BEST_TIME)))
                    && logical instanceof FailureMode) {
                failureModes.add((FailureMode) logical);
            }
        }
        // Standard points are added only for the main "Target" key and only when one of these
        // probability outputs is requested; the importance-factor key never gets them.
        final boolean addStandardPoints = targetoptKey.equals("Target") && AraliaOptions.countTrueOptions(opts, "Probaw", "Probalbdeq",
                "ProbaR", "ProbaF", "Mean") > 0;
        
        return getBestTimes(_mng.getEvaluateHelper(), limit, addStandardPoints, failureModes);
    }

    
    /**
     * Gets best times on for the collection of failure modes.
     * 
     * @param evaluator the context evaluator
     * @param limit the limit
     * @param addStandardPoints add some point for high value
     * @param failureModes the FM collection
     * @return the TreeSet of time for the failure mode
     */
    public final static TreeSet<Double> getBestTimes(final EvaluateHelper evaluator, final double limit, final boolean addStandardPoints, final Collection<FailureMode> failureModes) {
        // step 1 with uniques laws
        final TreeSet<Law> laws = new TreeSet<>();

        for (final FailureMode fm : failureModes) {
            if (!fm.canBeLeafInDag()) {
                continue;
            }
            // Forced failure modes are skipped because their law does not drive their value.
            if ((fm instanceof WithLawBehavior) && ((WithLawBehavior) fm).isForced()) {
                continue;
            }
            final Law law = fm.getLaw();
            if (law != null) {
                laws.add(law);
            }
        }

        // This set is meant to hold only non-negative times.
        final TreeSet<Double> computationTimes = new NonNegativeDoubleTreeSet();
        boolean allCsts = true;
        for (final Law law : laws) {
            final int lawID = law.getID();
            // laws 7, 9 and 10 give no best points either
            if (!ArlLawManager.isConstantLaw(lawID) && (lawID != ArlLawManager.IDLAW_GLMA) && lawID != ArlLawManager.IDLAW_MTT && lawID != ArlLawManager.IDLAW_CMT) {
                ArlBestPointsFinder.addBestPoints(law, evaluator, computationTimes, limit);
                allCsts = false;
            }
        }

        // If no law gives best points, the result falls back to the two bounds 0 and limit, so it
        // is never empty; standard points are not added in that case.
        if (allCsts) {
            computationTimes.add(0.0);
            computationTimes.add(limit);
        } else if (addStandardPoints) {
            ArlBestPointsFinder.addStandardPoints(computationTimes, limit);
        }
        
        // Forbidden times are removed after every point has been added, so they are also removed
        // from the standard points and the bounds.
        for(Law law : laws) {
            ArlBestPointsFinder.cleanForbidenTimeValue(law, evaluator, computationTimes, limit);
        }
        
        return computationTimes;
    }
    
    
    /**
     * Returns the engine IDs of the parents of the initiators.
     * @param opts the options
     * @return a list of the initiatorsParts eNgines ID
     */
    public final List<String> getInitiatorsParents(OptionsToolsInterface opts) {
        // Select the variables to compute
        Iterator<? extends Logical> nodes = _mng.iterator();
        while (nodes.hasNext()) {
            final Logical log = nodes.next();
            if ((log instanceof WithInitiator) && ((WithInitiator) log).isInitiator()) {
                ((DagVariable) log).flagDAGParent(INITIATOR_FLAG, true, true);
            }
        }
        
        List<String> initiatorsEnginesID = new ArrayList<>();

        // Collect the variables to compute the initiators
        nodes = _mng.iterator();
        while (nodes.hasNext()) {
            Logical log = nodes.next();
            if (log.matchFlag(INITIATOR_FLAG)) {
                initiatorsEnginesID.add(getVariableNameForParentInitPart((DagVariable) log));
            }
        }

        // The flag is cleared on every node so that a later call starts from a clean state.
        nodes = _mng.iterator();
        while (nodes.hasNext()) {
            nodes.next().resetFlagBin(INITIATOR_FLAG);
        }
        
        return initiatorsEnginesID;
    }

    
    
    protected String getVariableNameForParentInitPart(DagVariable var) {
        return var.getVariableName();
    }
    
    /**
     * Get the possible for the engine.
     * @return the Targets for the engine
     */
    public abstract ComputationTarget[] getTargets();
    
    

    /**
     * Prints the DAG on the case analysis.
     * @param ca the case analysis
     * @param evaluateExpression true if expression in parameter must be evaluated
     * @param clearDagPart true if the DAG part files must be overwritten instead of appended
     * @return the CRC code of the printed DAG
     * @throws IOException in case of problem
     */
    public final String printDagOnCaseAnalysis(final CaseAnalysis ca, boolean evaluateExpression, boolean clearDagPart) throws IOException {
        // An empty manager writes nothing and returns a null CRC, so callers must accept null.
        if (_mng.isEmptyManager()) {
            return null;
        }
        // The cast requires the case analysis to implement CaseAnalysisWithDags, otherwise a
        // ClassCastException is thrown.
        final CaseAnalysisWithDags caWithDags = (CaseAnalysisWithDags) ca;
        
        
        
        final StringBuilder formulaWriter = new StringBuilder();
        final StringBuilder lawsAndParameterWriter = new StringBuilder();
        
        // The DAG text is always built with the "arnica" engine, even when the caller works for
        // Moca.
        final EngineManager engine = ComputeManager.getEngine("arnica");
        CAParams opts = ca.getParams();
        printDag(engine, opts, formulaWriter, lawsAndParameterWriter, evaluateExpression);
        
        // The whole text is produced in memory first, so a failure in printDag leaves the files
        // untouched; when clearDagPart is false, the text is appended to the existing files.
        try (CRCWriter crcFormulaWriter = new CRCWriter(new BufferedWriter(new FileWriter(caWithDags.getFileOfGenModeFormula(), !clearDagPart)));
                Writer writerLawsAndParameterWriter = new BufferedWriter(new FileWriter(caWithDags.getFileOfGenModeLawsAndParams(), !clearDagPart))) {
            crcFormulaWriter.append(formulaWriter.toString());
            // The CRC only covers the formula text written here, not the laws and parameters file.
            String crc = crcFormulaWriter.getCRC();
            caWithDags.setFileCRC(caWithDags.getFileOfGenModeFormula(), crc);
            writerLawsAndParameterWriter.write(lawsAndParameterWriter.toString());
            return crc;
        }
    }
    
    
    public abstract void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsWriter, boolean computed) throws IOException;

    
    public void prepareGeneration(final DataManager mng, final OptionsToolsInterface opts) throws GrifException {
        // nothing
    }
    
    public abstract void flagDAGChildren(final long flag, boolean incr, final ComputationTarget target, final OptionsToolsInterface opts);
    
    
    /**
     * Method used to flag negation part in the DAG.
     * @param flag the flag
     * @param incr true if the flag must be upped, otherwise all dag vars' flag will be reset
     * @param opts the options
     * @return true if a negation part has been flagged
     */
    public abstract boolean flagNegativPart(long flag, final boolean incr, final OptionsToolsInterface opts);
    
    
    /**
     * flags the children of Negative IGate for a given flag.
     * @param dataType the data type of the gates
     * @param flag the flag
     * @param incr true if the flag must be upped, otherwise all dag vars' flag will be reset
     * @param opts the options
     * @return  true if a negative IGate has been encountered
     */
    public boolean flagNegativeIGate(final int dataType, final long flag, final boolean incr, final OptionsToolsInterface opts) {
        boolean withNeg = false;
        for (final Object log : _mng.logicals(dataType)) {
            if (log instanceof IGate) {
                final IGate iGate = ((IGate) log);

                if (iGate.getGateType().isNonCoherent()) {
                    iGate.flagDAGChildren(flag, incr, opts);
                    // Once set, withNeg stays true; every non-coherent gate is still flagged,
                    // because the loop does not stop at the first one.
                    if (!withNeg) {
                        withNeg = true;
                    }
                }
            }
        }
        return withNeg;
    }
    
    
    /**
     * Flags all the DAG Var with a flag.
     * @param flag the flag
     */
    public final void flagAllDagVar(final long flag) {
        for (Iterator<? extends Logical> it = _mng.iterator(); it.hasNext();) {
            it.next().setFlag(flag);
        }
    }
    
        /**
     * It will produce a valid variable name for MOCA Syntax.
     * 
     * @param log the corresponding logical
     * @param mocaPreffix the preffix for moca
     * @return a variable name for moca 
     */
    public String getMocaVariableName(final Logical log,final String mocaPreffix) {
        final StringBuilder sb = new StringBuilder();
        // The name is wrapped in single quotes so that Moca accepts names with any characters; an
        // embedded quote is not escaped.
        sb.append('\'').append(mocaPreffix).append(log.getProperty("Name")).append('\'');
        return sb.toString();
    }
    
    @Override
    public boolean verifyModel(final CaseAnalysis ca, final GRIFMessages sb) {
        // Only the manager that owns the document checks the model, so that it is not checked
        // twice.
        if (!_mng.isManagerOfTheDoc()) {
            return true;
        }
        
        boolean result = _mng.isCorrect(sb, ca.getParams());
        if (ca.getEngineID().equals("moca")) {
            // Data type 51 is iterated as CCF logicals, and the cast fails on any other element;
            // Moca only accepts the BETA_TOTAL type.
            final Iterator<? extends Logical> ccfs = _mng.iterator(DataTypes.CCF);
            while (ccfs.hasNext()) {
                final LogCCF ccf = (LogCCF) ccfs.next();
                final CCFType ccfType = (CCFType) ccf.getProperty("Type");
                if (ccfType != CCFType.BETA_TOTAL) {
                    GRIFMessageLog.addLogicalError(sb, ccf, ResCvt.getString("VERIFY_CCF_MOCA_TOTAL_ONLY"));
                    result = false;
                }
            }
            
            for (final Iterator<? extends Logical> dagVars = _mng.iterator(); dagVars.hasNext();) {
                final Logical logical = dagVars.next();
                if (logical instanceof FailureMode) {
                    final Law law = ((FailureMode) logical).getLaw();
                    // Failure modes without a law are not checked for Moca compatibility.
                    if ((law != null) && !isMocaCompatible(law, logical, sb)) {
                        result = false;
                    }
                }
            }
        } else {
            // The verification is run first, so its messages are recorded even when the model
            // check has already failed.
            result = verifyComputeOptions(ca, sb) && result;
        }
        return result;
    }

    
    private boolean verifyComputeOptions(final CaseAnalysis ca, final GRIFMessages err) {
        boolean result;
        CAParams opts = ca.getParams();
        result = verifyTargets(opts, err);
        result = verifyAlgorithm(opts, err) && result;
        result = verifyTriesNumber(opts, err) && result;
        // Unlike the other checks, this one uses a compound assignment, but the outcome is the
        // same: every check always runs, so all messages are collected even after a failure.
        result &= verifyUncertaintyParam(opts, err);
        result = verifyNumberOfComputationTimes(opts, err) && result;
        result = verifyBack(opts, err) && result;
        result = verifyExpDormant(opts, err) && result;
        return result;
    }
    
    
    /**
     * Verifies that the number of points to compute stays reasonable, and that there are enough
     * probability points when the F, R or mean values are computed.
     * @param opts the options
     * @param err the message
     * @return true if no problem was found
     */
    private boolean verifyNumberOfComputationTimes(final OptionsToolsInterface opts, final GRIFMessages err) {
        boolean result = true;
        int logCount = _mng.size(0);
        /*
         * Times for the probability computations.
         */
        TreeSet<Double> computationTimesForPRoba = new TreeSet<>();
        int nbProbaCalculus = AraliaOptions.countTrueOptions(opts, "Probability", "Availability", "Probaw", "Probalbdeq", "ProbaR", 
                "ProbaF");
        if (nbProbaCalculus > 0) {
            String optTimesProba = (String) opts.getProperty("Aralia", "Times");
            if (optTimesProba == null) {
                optTimesProba = "at 1";
            }
            TimeUnit unitForProba = TimeUnit.getUnit((String) opts.getProperty("Aralia", "TimesUnit"));
            if (!optTimesProba.contains("auto")) {
                computationTimesForPRoba.addAll(TimeUnit.getSetTime(optTimesProba, unitForProba));
            } else {
                double autoTime = TimeUnit.getMaximumTimeInHour(optTimesProba, unitForProba, 0.d);
                computationTimesForPRoba.addAll(getBestTimes(autoTime, opts, "Target"));
            }
        }
        /*
         * All the logicals are computed for the target "all", otherwise one system.
         */
        ComputationTarget probaTgt = AraliaOptions.getTarget(opts, "Target");
        // Only the "all" target multiplies the count by the number of logicals of data type 0;
        // selected or observed targets are counted as a single system even when several variables
        // are selected.
        int nbSystemsPr = ComputationTarget.TARGET_ALL == probaTgt ? logCount : 1;
        // The probability point count is options x times x systems: with 2 options, 4 times and
        // target "all" over 50 logicals, that gives 2 * 4 * 50 = 400 points; any other target
        // counts as one system.
        double nbPointsPr = nbProbaCalculus * computationTimesForPRoba.size() * nbSystemsPr;
        
        /*
         * Times for the importance factors computations.
         */
        TreeSet<Double> computationTimesForIF = new TreeSet<>();
        int nbIFCalculus = AraliaOptions.countTrueOptions(opts, "Factormif", "Factorcif", "Factordif", "Factorrrw", "Factorraw",
                "Factorbp");
        if (nbIFCalculus > 0) {
            String optTimesIF = (String) opts.getProperty("Aralia", "TimesIF");
            if (optTimesIF == null) {
                optTimesIF = "at 1";
            }
            TimeUnit unitForIF = TimeUnit.getUnit((String) opts.getProperty("Aralia", "TimesUniIFt"));
            if (!optTimesIF.contains("auto")) {
                computationTimesForIF.addAll(TimeUnit.getSetTime(optTimesIF, unitForIF));
            } else {
                double autoTime = TimeUnit.getMaximumTimeInHour(optTimesIF, unitForIF, 0.d);
                computationTimesForIF.addAll(getBestTimes(autoTime, opts, "TargetsIF"));
            }
        }
        /*
         * Each importance factor point is evaluated for every logical.
         */
        ComputationTarget ifTgt = AraliaOptions.getTarget(opts, "TargetsIF");
        int nbSystemsIf = ComputationTarget.TARGET_ALL== ifTgt ? logCount : 1;
        // Every importance-factor point is evaluated for every logical, so the product carries
        // logCount once more than the probability count: with 1 factor, 3 times, target "all" and
        // 100 logicals, that is 1 * 3 * 100 * 100 = 30000 points.
        double nbPointsIf = nbIFCalculus * (computationTimesForIF.size() * nbSystemsIf * logCount);
        
        
        /*
         * Warns when the total number of points exceeds the limit.
         */
        int limitOfPoints = Integer.getInteger("max.points.warning", 1000000).intValue();
        if ((nbPointsPr + nbPointsIf) > limitOfPoints) {
            String msg;
            /*
             * Get the "good" indication so we can pinpoint which leaf has a huge number of points to be calculated.
             */
            TreeMap<Integer, String> pointsForLeave = new TreeMap<>();
            for (Iterator<?> vars = _mng.iterator(); vars.hasNext();) {
                Logical var = (Logical) vars.next();
                List<Double> precomputedPts = null;
                precomputedPts =var.getLstProperty("$PROP_TIME_POINTS", Double.class);
                if (precomputedPts != null) {
                    // The map is keyed by point count, so two leaves with the same count keep only
                    // the last one seen; pollLastEntry below then names the leaf with the highest
                    // count.
                    pointsForLeave.put(precomputedPts.size(), var.getUserUnderstandableName());
                } else {
                    Set<Double> pts = new TreeSet<>();
                    ArlBestPointsFinder.addBestPoints(var, pts, AraliaOptions.getMaxProbaTime(opts));
                    pointsForLeave.put(pts.size(), var.getUserUnderstandableName());
                }
            }
            // pollLastEntry returns null when the manager iterates no logical, so the next line
            // relies on at least one variable being present whenever the limit is exceeded.
            Map.Entry<Integer, String> entry = pointsForLeave.pollLastEntry();
            StringBuilder top = new StringBuilder();
            top.append(entry.getValue()).append("(").append(entry.getKey()).append(")");
            msg = ResCvt.msgFormat("DLG_MSG_COMPUTE_TO_MANY_POINT", nbPointsPr, top.toString());
            err.addWarning(msg);
            result = false;

        }
        // 500 points minimum
        if ((computationTimesForPRoba.size() < 500) &&  AraliaOptions.countTrueOptions(opts, "ProbaF", "ProbaR", "RamsMeanValues") > 0) {
            err.addWarning(ResCvt.getString("DLG_MSG_COMPUTE_NOT_ENOUGHT_POINT_LAMBDAEQ"));
            result = false;
        }
        return result;
    }
    
    private final boolean verifyTriesNumber(OptionsToolsInterface opts, GRIFMessages err) {
        boolean result = true;
        if (opts.isProperty("Aralia", "Activatepropag")) {
            int nbQuantiles = QuantilisableResultUtil.getNbOfItvQuantilesProba(opts);
            long nbTries = opts.getLongProperty("Aralia", "Nbhisto");
            // Each quantile interval needs at least one try, so the histogram draw count must be
            // no smaller than the number of quantiles.
            if (nbTries < nbQuantiles) {
                err.addError(ResAralia.getString("MSG_DATABOX_NOT_ENOUGH_TRIES_FORQUANTILES"));
                result = false;
                
            }
        }
        
        return result;
    }
    
    
    private final boolean verifyUncertaintyParam(OptionsToolsInterface opts, GRIFMessages err) {
        // Unboxing throws a NullPointerException if either option is absent, because the property
        // is read as a Boolean object rather than through isProperty.
        boolean withUncertProba  = (Boolean) opts.getProperty("Aralia", "Activatepropag");
        boolean withUncertIF = (Boolean) opts.getProperty("Aralia", "ActivatepropagIF");
        if (withUncertIF && withUncertProba) {
            double confProba = opts.getFloatProperty("Aralia", "ConfPercent");
            double confIF = opts.getFloatProperty("Aralia", "ConfPercentIF");
        
            // The two confidence levels are compared exactly as floats, so values that differ only
            // by rounding are still reported as different.
            if (confProba != confIF) {
                err.addError(ResAralia.getString("MSG_DATABOX_DIFFERENT_CONF_QUANTILES"));
                return false;

            } 
        }
        return true;
                
    }
    
    
    
    protected boolean verifyInitiators(final OptionsToolsInterface opts, final GRIFMessages err) {
        return true;
    }
    
    /**
     * Verification on the initiators.
     * @param opts the options
     * @param err the messages
     * @param log the logical to verify
     * @return true of no problem enabled
     */
    protected final boolean verifyInitiators(final OptionsToolsInterface opts, final GRIFMessages err, Logical log) {
        // the logical itself or its boolean reference must be an initiator
        if (log instanceof WithInitiator) {
            WithInitiator init = (WithInitiator) log;
            if (init.isInitiator()) {
                return true;
            }
        }
        BooleanReference boolRef = (log instanceof WithBooleanReference) ? 
                BooleanReferenceUtils.getBooleanReference((WithBooleanReference) log) : null;
        if (boolRef instanceof WithInitiator) {
            WithInitiator init = (WithInitiator) boolRef;
            if (init.isInitiator()) {
                return true;
            }
        }
        err.addMessage(new GRIFMessageLog(log, Level.WARNING, ResAralia.getString("VERIFY_INITIATORS")));
        return false;
    }
    
    
    private final boolean verifyTargets(final OptionsToolsInterface opts, final GRIFMessages err) {
        
        if (AraliaOptions.containsComputationTarget(opts, ComputationTarget.TARGET_SELECTED)) {
            final Object selectedsValue = opts.getProperty("Aralia", "TargetsSelected");
            final String selecteds = (selectedsValue == null) ? null : selectedsValue.toString();
            // A selected target with a blank or missing name list cannot start.
            if ((selecteds == null) || (selecteds.trim().length() == 0)) {
                err.addError(ResCvt.getString("VERIFY_NO_TARGET"));
                return false;
            }
        }
        
        // Each observable target that is enabled needs at least one variable with its property
        // set; the first failure stops the checks.
        if (!verifyTargetObservable(opts, ComputationTarget.TARGET_OBSERVED, err)) {
            return false;
        }
        if (!verifyTargetObservable(opts, ComputationTarget.TARGET_OBSERVED_TIME_SPENT, err)) {
            return false;
        }
        if (!verifyTargetObservable(opts, ComputationTarget.TARGET_OBSERVED_CUTS, err)) {
            return false;
        }
        
        return true;
    }

    
    private final boolean verifyTargetObservable(final OptionsToolsInterface opts, final ComputationTarget target, final GRIFMessages err) {
        if (!AraliaOptions.containsComputationTarget(opts, target)) {
            return true;
        }
        final Iterator<? extends Logical> vars = _mng.iterator();
        while (vars.hasNext()) {
            Logical var = vars.next();
            if (var.isBoolProperty(target.getPropertyName())) {
                return true;
            }
        }
        
        err.addError(ResCvt.msgFormat("VERIFY_COMPUTATION_TARGET_EMPTY_CANNOT_START_MF",
                target.getDesc()));
        return false;
    }
    
    
    private final boolean verifyAlgorithm(OptionsToolsInterface opts, GRIFMessages err) {
        boolean computeProducts = AraliaOptions.withComputeProducts(opts);
        boolean piAlgo = opts.getProperty("Aralia", "CutsetsAlgo").equals("PI");
        // PI cut sets cannot be combined with BDD truncation when products are computed.
        boolean bddTruncation = opts.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
        if (computeProducts && piAlgo && bddTruncation) {
            err.addError(ResAralia.getString("VERIFY_COMPUTATION_PI_WITH_TRUNCATION"));
            return false;
        }
        return true;
    }
    
    
    private boolean verifyBack(OptionsToolsInterface opts, GRIFMessages err) {
        boolean result;
        boolean bddTruncation = opts.getLongProperty("Aralia", "BDDTruncatedOrder") > 0;
        if (bddTruncation) {
            // With truncation, back computation is expected; without it, only a warning is issued,
            // although the result is still false.
            if (opts.isProperty("Aralia", "withBackSoP")) {
                boolean isAlgoPI = opts.getProperty("Aralia", "CutsetsAlgo").equals("PI");
                if (isAlgoPI) {
                    err.addError(ResAralia.getString("VERIFY_BACK_COMPUTATION"));
                    result = false;
                } else {
                    result = true;
                }
            } else {
                err.addWarning(ResAralia.getString("VERIFY_BACK_COMPUTATION_IS_RECOMMENDED"));
                result = false;
            }
        } else {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Checks that no dormant law (law 28) is used when the MCS probabilities are computed
     * after the maximum probability time.
     * @param opts the options
     * @param err the messages
     * @return true if no problem was found
     */
    protected boolean verifyExpDormant(OptionsToolsInterface opts, GRIFMessages err) {
        if (AraliaOptions.isMCSPRobaComputedAfterMaxProba(opts)) {
            boolean withDormant = false;
            Iterator<? extends Logical> logsIt = _mng.iterator();
            while (logsIt.hasNext()) {
                Logical log = logsIt.next();
                if (log instanceof FailureMode) {
                    Law law = ((FailureMode) log).getLaw();
                    // Only the first law 28 matters, since any one occurrence makes the
                    // configuration invalid.
                    if (law != null && law.getID() == ArlLawManager.IDLAW_EXP_DORMANT) {
                        withDormant = true;
                        break;
                    }
                }
            }
            if (withDormant) {
                err.addError(ResCvt.msgFormat("DLG_MSG_COMPUTE_DORMANT_MCSTIME_GREATER_THAN_MAXPROBA_TIME_MF", AraliaOptions.getMaxProbaTime(opts)));
                return false;
            }
            return true;
        }
        return true;
    }
    
    protected final boolean verifyHeuristic(final CaseAnalysis ca, final GRIFMessages err) {
        if (!_mng.isManagerOfTheDoc()) {
            return true;
        }
        
        CAParams opts = ca.getParams();
        final String heuristic = (String) opts.getProperty("Aralia", "AlbiziaIndexHeuristic");
        // The attribute indexing heuristic is rejected; a missing option would throw a
        // NullPointerException here.
        if (heuristic.equals(AlbiStore.Indexing.ATTRIBUTE_INDEXING.name())) {
            err.addError(ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LABEL") + heuristic + " = " + ResCvt.getString("GLOBAL_ERROR"));
            return false;
        }
        return true;
        
    }

    
    private boolean isMocaCompatible(final Law law, final Logical log, final GRIFMessages msgs) {
        boolean result = true;
        
        int lawType = law.getID();
        if (lawType == ArlLawManager.IDLAW_CST2) {
            // For law 23, Moca only accepts a zero W parameter, evaluated in the manager's
            // context.
            if (law.getParamWithID(ParameterMathTypeArl.W).getDoubleValue(_mng.getEvaluateHelper()) != 0) {
                GRIFMessageLog.addLogicalError(msgs, log, ResCvt.msgFormat("VERIFY_LAW_VERSION_ERROR_MF", ResMoca.getString("GLOBAL_MOCA")));
                result = false;
            }
        }

        // laws not supported by Moca
        if ((lawType == ArlLawManager.IDLAW_TPP) || (lawType == ArlLawManager.IDLAW_EXP_DORMANT) || (lawType == ArlLawManager.IDLAW_EMPIRIC) || (lawType == ArlLawManager.IDLAW_EMPIRIC_MARKOV)) {
            GRIFMessageLog.addLogicalError(msgs, log, ResCvt.msgFormat("VERIFY_LAW_VERSION_ERROR_MF", ResMoca.getString("GLOBAL_MOCA")));
            result = false;
        }
        return result;
    }
    // end of verification part


    @Override
    public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
        String engineID = ca.getEngineID();
        if (engineID.equals("arnica")) {
            printDagOnCaseAnalysis(ca, false, true);
            
            ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
            ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
        } else if (engineID.equals("moca")) {
            // Moca receives evaluated parameter values, whereas arnica keeps the expressions; both
            // clear the part files before merging them.
            printDagOnCaseAnalysis(ca, true, true);//force evaluation for Moca...
            
            ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
            ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
        }
    }
    
    
    /**
     * Compute the index order of the DAG for the options.
     * @param opts the options
     */
    public abstract void computeIndexOrder(OptionsToolsInterface opts);
    
    
    /**
     * Gets the logical DAG Variables for the target selected system.
     *
     * @param dagVarNames the names of the selected variables
     * @param dataTypes the datatypes of the target
     * @return the DAG variables found for the names
     */
    protected List<DagVariable> getLogicalsForTargetSelected(final List<String> dagVarNames, final int... dataTypes) {
        final List<DagVariable> vars = new ArrayList<>();
        // Names that match no variable of the given data types are silently dropped, and the
        // result follows the order of dagVarNames.
        if (!dagVarNames.isEmpty()) {
            final Map<String, DagVariable> mapDagVarName = new HashMap<>();

            for (final Iterator<? extends Logical> it = _mng.iterator(dataTypes); it.hasNext();) {
                DagVariable logical = (DagVariable) it.next();
                // If two variables share a name, the last one iterated wins.
                mapDagVarName.put(logical.getVariableName(), logical);
            }

            for (final String system : dagVarNames) {
                DagVariable logical = mapDagVarName.get(system);
                if (logical != null) {
                    vars.add(logical);
                }
            }
        }
        return vars;
    }
    
    
    /**
     * Flag the DAG for selection.
     *
     * @param flag the flag
     * @param incr true if flag must be incremented, otherwise the flag wil be
     * reset
     * @param opts the options
     * @param dataTypes the datatypes of the target
     */
    protected void flagDAGChildrenForSelection(final long flag, final boolean incr, final OptionsToolsInterface opts, final int... dataTypes) {
        final List<String> systems = AraliaOptions.getTargetsSelected(opts);
        List<DagVariable> vars = getLogicalsForTargetSelected(systems, dataTypes);
        
        for (final DagVariable var : vars) {
            var.flagDAGChildren(flag, incr, opts);
        }
    }
    
    
    
    /**
     * Flag the DAG children of the DAg Variable for a specif type of leaf.
     * @param flag The flag to used.
     * @param incr true if the flag will be incremented; otherwise it will reset
     * @param opts the select option
     * @param dataTypes the logical type
     * @param propKey the name of the boolean property
     */
    protected void flagDagChildren(final long flag, final boolean incr, final OptionsToolsInterface opts, final String propKey, final int... dataTypes) {
        // This uses the document's logical manager, which may differ from _mng; a null propKey
        // flags every variable of the data types.
        DataManager mng = getMngOfDoc();
        for (final Iterator<? extends Logical> it = mng.iterator(dataTypes); it.hasNext();) {
            final Logical logical = it.next();
            if ((propKey == null) || logical.getBoolProperty(propKey)) {
                ((DagVariable) logical).flagDAGChildren(flag, incr, opts);
            }
        }
    }

    
}
