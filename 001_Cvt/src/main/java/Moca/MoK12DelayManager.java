package Moca;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;
import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Utils.ComputeCDFUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.CvtMath;
import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Class that manages Delay laws or distributions (physically, it is time distributions) in K12. <br>
 * <br>
 * For manipulating laws, it is recommended to use static methods from classes that extend {@link ManagerLaw}
 * like {@link MoK12LawManager}.
 *
 */
public class MoK12DelayManager extends MoK12Manager {

    /** Identifier of the type of the element. In this case, it is the delay */
    public static final String ID = "Delay12";

    /** Numeric identifier of the distribution law DRC (Dirac). */
    public static final int IDLAW_DRC = 0;
    /** Numeric identifier of the distribution law EMPIR (Empirical). */
    public static final int IDLAW_EMPIRIC = 2;
    /** Numeric identifier of the distribution law ERLANG. */
    public static final int IDLAW_ERLANG = 3;
    /** Numeric identifier of the distribution law ERLANGGEN (generalized Erlang). */
    public static final int IDLAW_ERLANGGEN = 4;
    /** Numeric identifier of the distribution law EXP (Exponential). */
    public static final int IDLAW_EXP = 5;
    /** Numeric identifier of the distribution law EXPWOW (Exponential with waiting period). */
    public static final int IDLAW_EXPWOW = 7;
    /** Numeric identifier of the distribution law IFA (Initial free of alteration). */
    public static final int IDLAW_IFA = 8;
    /** Numeric identifier of the distribution law IPA (Mean time at the point of perfect improvement). */
    public static final int IDLAW_IPA = 9;
    /** Numeric identifier of the distribution law NLOG (log-normal). */
    public static final int IDLAW_NLOG = 10;
    /** Numeric identifier of the distribution law SPEC (Special). */
    public static final int IDLAW_SPEC = 14;
    /** Numeric identifier of the distribution law UNIF (Uniform). */
    public static final int IDLAW_UNIF = 15;
    /** Numeric identifier of the distribution law WEIBULL (1st Weibull). */
    public static final int IDLAW_WEIBULL1 = 16;
    /** Numeric identifier of the distribution law WEIBULLTRUNC (Truncated Weibull). */
    public static final int IDLAW_WEIBULLTRUNCATED = 18;
    /** Numeric identifier of the distribution law TRI (Triangular). */
    public static final int IDLAW_TRI = 19;
    /** Numeric identifier of the distribution law WEIBULL2 (2nd Weibull). */
    public static final int IDLAW_WEIBULL2 = 20;
    /** Numeric identifier of the distribution law EXPA (Exponential). */
    public static final int IDLAW_EXP_A = 21;
    /** Numeric identifier of the distribution law DIS (Empirical repartition). */
    public static final int IDLAW_REPARTITION_EMPIRIC = 22;
    /** Numeric identifier of the distribution law HAZARDRATE (Empirical repartition). */
    public static final int IDLAW_REPARTITION_HAZARDRATE = 23;
    /** Numeric identifier of the distribution law WEIBULL2 truncated (Truncated Weibull 2nd generation). */
    public static final int IDLAW_WEIBULL2_TRUNCATED = 24;
    /** Numeric identifier of the distribution law HAZARDRATEADVANCED (Empirical repartition). */
    public static final int IDLAW_REPARTITION_HAZARDRATE_ADVANCED = 25;

    /** Numeric identifier of the parameter DELAY (DRC: Dirac) of a lambda distribution. */
    public static final int IDPARAM_DRC_DELAY = 0;
    /** Numeric identifier of the parameter TABS (EMPIR: Empirical) of a time distribution. */
    public static final int IDPARAM_EMPIRIC_TABS = 3;
    /** Numeric identifier of the parameter MEAN (ERLANG) of a lambda distribution. */
    public static final int IDPARAM_ERLANG_MEAN = 4;
    /** Numeric identifier of the parameter ORDER (ERLANG) of a Lambda distribution. */
    public static final int IDPARAM_ERLANG_ORDER = 5;
    /** Numeric identifier of the parameter ORDER (ERLANGGEN: generalized Erlang) of a time distribution. */
    public static final int IDPARAM_ERLANGGEN_ORDER = 6;
    /** Numeric identifier of the parameter ARRAY (ERLANGGEN: generalized Erlang) of a distribution time intervals. */
    public static final int IDPARAM_ERLANGGEN_ARRAY = 7;
    /** Numeric identifier of the parameter RATE (EXP: Exponential) of a Lambda distribution. */
    public static final int IDPARAM_EXP_RATE = 8;
    /** Numeric identifier of the parameter LAMBDA (EXPWOW: Exponential with waiting period) of a lambda distribution. */
    public static final int IDPARAM_EXPWOW_RATE = 11;
    /** Numeric identifier of the parameter DELAY (EXPWOW: Exponential with waiting period) of a lambda distribution. */
    public static final int IDPARAM_EXPWOW_DELAY = 12;
    /** Numeric identifier of the parameter DELAY (IFA: initial free of alteration) of a lambda distribution. */
    public static final int IDPARAM_IFA_DELAY = 13;
    /** Numeric identifier of the parameter T0 (IFA: initial free of alteration) of a lambda distribution. */
    public static final int IDPARAM_IFA_T0 = 14;
    /** Numeric identifier of the parameter DELAY (IPA: Mean time at the point of perfect improvement) of a lambda distribution. */
    public static final int IDPARAM_IPA_DELAY = 15;
    /** Numeric identifier of the parameter MEAN (NLOG: Log-normal) of a time distribution. */
    public static final int IDPARAM_NLOG_MEAN = 16;
    /** Numeric identifier of the parameter FACTOR (NLOG: log-normal) of a time distribution. */
    public static final int IDPARAM_NLOG_FACTOR = 17;
    /** Numeric identifier of the parameter NUMBER (SPEC: Special) of a time distribution. */
    public static final int IDPARAM_SPECIAL_NUMBER = 26;
    /** Numeric identifier of the parameter ARRAY (SPEC: Special) of a time distribution. */
    public static final int IDPARAM_SPECIAL_ARRAY = 27;
    /** Numeric identifier of the parameter MIN (UNIF: Uniform) of a time distribution. */
    public static final int IDPARAM_UNIF_MIN = 28;
    /** Numeric identifier of the parameter MAX (UNIF: Uniform) of a time distribution. */
    public static final int IDPARAM_UNIF_MAX = 29;
    /** Numeric identifier of the parameter MEAN (WEIBULL: 1st Weibull) of a lambda distribution. */
    public static final int IDPARAM_WEIBULL1_MTTF = 30;
    /** Numeric identifier of the parameter FORM (WEIBULL: 1st Weibull) of a lambda time distribution. */
    public static final int IDPARAM_WEIBULL1_SHAPE = 31;
    /** Numeric identifier of the parameter MEAN (WEIBULLTRUNC: Truncated Weibull) of a lambda distribution. */
    public static final int IDPARAM_WEIBULLTRUNCATED_MEAN = 34;
    /** Numeric identifier of the parameter FORM (WEIBULLTRUNC: Truncated Weibull) of a time distribution. */
    public static final int IDPARAM_WEIBULLTRUNCATED_FORM = 35;
    /** Numeric identifier of the parameter AGE (WEIBULLTRUNC: Truncated Weibull) of a time distribution. */
    public static final int IDPARAM_WEIBULLTRUNCATED_AGE = 36;
    /** Numeric identifier of the parameter MIN (TRI: Triangular) of a time distribution. */
    public static final int IDPARAM_TRIANGULAR_MIN = 37;
    /** Numeric identifier of the parameter MAX (TRI: Triangular) of a time distribution. */
    public static final int IDPARAM_TRIANGULAR_MAX = 38;
    /** Numeric identifier of the parameter MODE (TRI: Triangular) of a time distribution. */
    public static final int IDPARAM_TRIANGULAR_MODE = 39;
    /** Numeric identifier of the parameter SCALE (WEIBULL2: 2nd Weibull) of a lambda distribution. */
    public static final int IDPARAM_WEIBULL2_SCALE = 40;
    /**
     * Numeric identifier of the parameter SHAPE (WEIBULL2: 2nd
     * Weibull) of a lambda distribution.
     */
    public static final int IDPARAM_WEIBULL2_SHAPE = 41;
    /** Numeric identifier of the parameter LAMBDA (EXPA: Exponential) of a lambda distribution. */
    public static final int IDPARAM_EXPA_LAMBDA = 42;
    /** Numeric identifier of the parameter CUMULATIVE (DIS/DENS: Empirical repartition / Densitee Empirical) of a time distribution. */
    public static final int IDPARAM_REPARTITION_EMPIRIC = 43;
    /** Numeric identifier of the parameter hazardrat (hazardrate: weibull type) of a time distribution. */
    public static final int IDPARAM_REPARTITION_HAZARDRATE = 44;
    /**
     * Numeric identifier of the parameter SCALE (WEIBULL2_TRUNCATED: 2nd
     * Weibull) of a lambda distribution.
     */
    public static final int IDPARAM_WEIBULL2_TRUNCATED_SCALE = 45;
    /**
     * Numeric identifier of the parameter SHAPE (WEIBULL2_TRUNCATED: 2nd
     * Weibull) of a lambda distribution.
     */
    public static final int IDPARAM_WEIBULL2_TRUNCATED_SHAPE = 46;
    /**
     * Numeric identifier of the parameter AGE (WEIBULL2_TRUNCATED: 2nd
     * Weibull) of a lambda distribution.
     */
    public static final int IDPARAM_WEIBULL2_TRUNCATED_AGE = 47;
    /**Identifier of the coefficient of hazard rate calculating.*/
    public static final int IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_COEFF = 48;
    /**Identifier of the order of hazard rate calculating.*/
    public static final int IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_ORDER = 49;
    /**Identifier of the time up to which the hazard rate is extrapolated.*/
    public static final int IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO = 50;
    /** Numeric identifier of the parameter hazardrateAdvanced (hazardrateAdvanced: weibull type) of a time distribution. */
    public static final int IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TABLE = 51;

    /**
     * Constructs a MoK12DelayManager and initializes all the possible Laws (distribution function) of GRIF components
     * (from laws like Lambda -e.g. {@link MoK12LambdaManager}- or Repair -e.g. {@link MoK12RepairManager}-)
     */
    public MoK12DelayManager() {
        // The order of addParam calls for a law defines the positional order of its parameters.
        // getParamAt in writeForUser depends on that order.
        super(ID);
        defineLaw(IDLAW_DRC, "DLG_LAW_MOCA_DIRAC", "drc");
        defineParam(IDPARAM_DRC_DELAY, "DLG_LAW_MOCA_DIRAC_DELAY", 0, 0.0, "SYMBOL_DELTA_MIN");

        addParam(IDLAW_DRC, IDPARAM_DRC_DELAY);
        setParamMathType(IDPARAM_DRC_DELAY, ParameterMathTypeMoca.DELAY);

        defineLaw(IDLAW_EMPIRIC, "DLG_LAW_MOCA_EMPIRIC", "empir", 0, true);
        // Array-valued parameters here use -1 as their default value, unlike scalar parameters,
        // which get a usable default.
        defineParam(IDPARAM_EMPIRIC_TABS, "DLG_LAW_MOCA_EMPIRIC_ARRAY", 0, -1., null, "DLG_LAW_MOCA_EMPIRIC_ARRAY_TOOLTIP");
        setParamOpt(IDPARAM_EMPIRIC_TABS, 105);

        addParam(IDLAW_EMPIRIC, IDPARAM_EMPIRIC_TABS);

        defineLaw(IDLAW_ERLANG, "DLG_LAW_MOCA_ERLANG", "erlg");
        defineParam(IDPARAM_ERLANG_MEAN, "DLG_LAW_MOCA_ERLANG_MEAN", 0, 0.01, "M_MIN");
        defineParam(IDPARAM_ERLANG_ORDER, "DLG_LAW_MOCA_ERLANG_ORDER", 0, 2.0, "SYMBOL_BETA_MIN");
        addParam(IDLAW_ERLANG, IDPARAM_ERLANG_MEAN);
        addParam(IDLAW_ERLANG, IDPARAM_ERLANG_ORDER);
        setParamMathType(IDPARAM_ERLANG_MEAN, ParameterMathTypeMoca.MEAN);
        setParamMathType(IDPARAM_ERLANG_ORDER, ParameterMathTypeMoca.FACTOR);

        defineLaw(IDLAW_ERLANGGEN, "DLG_LAW_MOCA_ERLANGGEN", "erlgg");
        defineParam(IDPARAM_ERLANGGEN_ORDER, "DLG_LAW_MOCA_ERLANGGEN_ORDER", 0, 2.0, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_ERLANGGEN_ARRAY, "DLG_LAW_MOCA_ERLANGGEN_ARRAY", 0, -1.);

        setParamOpt(IDPARAM_ERLANGGEN_ARRAY, 105);

        addParam(IDLAW_ERLANGGEN, IDPARAM_ERLANGGEN_ORDER);
        addParam(IDLAW_ERLANGGEN, IDPARAM_ERLANGGEN_ARRAY);

        defineLaw(IDLAW_EXP, "DLG_LAW_MOCA_EXP", "exp");
        defineParam(IDPARAM_EXP_RATE, "DLG_LAW_MOCA_EXP_RATE", 0, 0.001, "DLG_LAW_MOCA_EXP_RATE_TOOLTIP");
        addParam(IDLAW_EXP, IDPARAM_EXP_RATE);
        setParamMathType(IDPARAM_EXP_RATE, ParameterMathTypeMoca.RATE);
        // The exponential law is the default for new delays of this manager.
        _defaultLaw = IDLAW_EXP;

        defineLaw(IDLAW_EXPWOW, "DLG_LAW_MOCA_EXPWOW", "expw");
        defineParam(IDPARAM_EXPWOW_RATE, "DLG_LAW_MOCA_EXPWOW_RATE", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        defineParam(IDPARAM_EXPWOW_DELAY, "DLG_LAW_MOCA_EXPWOW_DELAY", 0, 0.0, "SYMBOL_DELTA_MIN");
        addParam(IDLAW_EXPWOW, IDPARAM_EXPWOW_RATE);
        addParam(IDLAW_EXPWOW, IDPARAM_EXPWOW_DELAY);
        setParamMathType(IDPARAM_EXPWOW_RATE, ParameterMathTypeMoca.RATE);
        setParamMathType(IDPARAM_EXPWOW_DELAY, ParameterMathTypeMoca.DELAY);

        defineLaw(IDLAW_IPA, "DLG_LAW_MOCA_IPA", "ipa");
        defineParam(IDPARAM_IPA_DELAY, "DLG_LAW_MOCA_IPA_DELAY", 0, 100.0, "SYMBOL_TAU_MAJ");
        addParam(IDLAW_IPA, IDPARAM_IPA_DELAY);
        setParamMathType(IDPARAM_IPA_DELAY, ParameterMathTypeMoca.DELAY);

        defineLaw(IDLAW_IFA, "DLG_LAW_MOCA_IFA", "ifa");
        defineParam(IDPARAM_IFA_DELAY, "DLG_LAW_MOCA_IFA_DELAY", 0, 100.0, "SYMBOL_DELTA_MIN");
        defineParam(IDPARAM_IFA_T0, "DLG_LAW_MOCA_IFA_T0", 0, 10.0);
        addParam(IDLAW_IFA, IDPARAM_IFA_DELAY);
        addParam(IDLAW_IFA, IDPARAM_IFA_T0);
        setParamMathType(IDPARAM_IFA_DELAY, ParameterMathTypeMoca.DELAY);
        setParamMathType(IDPARAM_IFA_T0, ParameterMathTypeMoca.T0);

        defineLaw(IDLAW_NLOG, "DLG_LAW_MOCA_NLOG", "nlog");
        defineParam(IDPARAM_NLOG_MEAN, "DLG_LAW_MOCA_NLOG_MEAN", 0, 0.001, "M_MIN");
        defineParam(IDPARAM_NLOG_FACTOR, "DLG_LAW_MOCA_NLOG_FACTOR", 0, 3.0, "E_MIN");

        addParam(IDLAW_NLOG, IDPARAM_NLOG_MEAN);
        addParam(IDLAW_NLOG, IDPARAM_NLOG_FACTOR);
        setParamMathType(IDPARAM_NLOG_MEAN, ParameterMathTypeMoca.MEAN);
        setParamMathType(IDPARAM_NLOG_FACTOR, ParameterMathTypeMoca.FACTOR);

        defineLaw(IDLAW_SPEC, "DLG_LAW_MOCA_SPECIAL", "spec");
        defineParam(IDPARAM_SPECIAL_NUMBER, "DLG_LAW_MOCA_SPECIAL_NUMBER", 0, 0.0);
        defineParam(IDPARAM_SPECIAL_ARRAY, "DLG_LAW_MOCA_SPECIAL_ARRAY", 0, -1.);

        setParamOpt(IDPARAM_SPECIAL_NUMBER, 1073741824);
        setParamOpt(IDPARAM_SPECIAL_ARRAY, 105);

        addParam(IDLAW_SPEC, IDPARAM_SPECIAL_NUMBER);
        addParam(IDLAW_SPEC, IDPARAM_SPECIAL_ARRAY);

        defineLaw(IDLAW_UNIF, "DLG_LAW_MOCA_UNIF", "unif");
        defineParam(IDPARAM_UNIF_MIN, "DLG_LAW_MOCA_UNIF_MIN", 0, 10.0);
        defineParam(IDPARAM_UNIF_MAX, "DLG_LAW_MOCA_UNIF_MAX", 0, 20.0);

        addParam(IDLAW_UNIF, IDPARAM_UNIF_MIN);
        addParam(IDLAW_UNIF, IDPARAM_UNIF_MAX);

        defineLaw(IDLAW_TRI, "DLG_LAW_MOCA_TRIANGULAR", "tri");
        defineParam(IDPARAM_TRIANGULAR_MIN, "DLG_LAW_MOCA_TRIANGULAR_MIN", 0, 10.0);
        defineParam(IDPARAM_TRIANGULAR_MAX, "DLG_LAW_MOCA_TRIANGULAR_MAX", 0, 20.0);
        defineParam(IDPARAM_TRIANGULAR_MODE, "DLG_LAW_MOCA_TRIANGULAR_MODE", 0, 15.0);

        addParam(IDLAW_TRI, IDPARAM_TRIANGULAR_MIN);
        addParam(IDLAW_TRI, IDPARAM_TRIANGULAR_MAX);
        addParam(IDLAW_TRI, IDPARAM_TRIANGULAR_MODE);

        defineLaw(IDLAW_WEIBULL1, "DLG_LAW_MOCA_WEIBULL", "web");
        defineParam(IDPARAM_WEIBULL1_MTTF, "DLG_LAW_MOCA_WEIBULL_MEAN", 0, 100.0, "M_MIN");
        defineParam(IDPARAM_WEIBULL1_SHAPE, "DLG_LAW_MOCA_WEIBULL_FORM", 0, 2.0, "SYMBOL_BETA_MIN");

        addParam(IDLAW_WEIBULL1, IDPARAM_WEIBULL1_MTTF);
        addParam(IDLAW_WEIBULL1, IDPARAM_WEIBULL1_SHAPE);
        setParamMathType(IDPARAM_WEIBULL1_MTTF, ParameterMathTypeMoca.MEAN);
        setParamMathType(IDPARAM_WEIBULL1_SHAPE, ParameterMathTypeMoca.BETA);

        defineLaw(IDLAW_WEIBULL2, "DLG_LAW_MOCA_WEIBULL2", "Weibull");
        // WEIBULL2 and its truncated variant are parameterised by scale and shape. WEIBULL1 and
        // WEIBULLTRUNC use a mean and a shape instead.
        defineParam(IDPARAM_WEIBULL2_SCALE, "DLG_LAW_MOCA_WEIBULL_SCALE", 0, 1000.0, "SYMBOL_ETA_MIN");
        defineParam(IDPARAM_WEIBULL2_SHAPE, "DLG_LAW_MOCA_WEIBULL_FORM", 0, 2.0, "SYMBOL_BETA_MIN");

        addParam(IDLAW_WEIBULL2, IDPARAM_WEIBULL2_SCALE);
        addParam(IDLAW_WEIBULL2, IDPARAM_WEIBULL2_SHAPE);

        defineLaw(IDLAW_WEIBULLTRUNCATED, "DLG_LAW_MOCA_WEIBULLTRUNCATED", "webtr");
        defineParam(IDPARAM_WEIBULLTRUNCATED_MEAN, "DLG_LAW_MOCA_WEIBULLTRUNCATED_MEAN", 0, 100.0, "M_MIN");
        defineParam(IDPARAM_WEIBULLTRUNCATED_FORM, "DLG_LAW_MOCA_WEIBULLTRUNCATED_FORM", 0, 2.0, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_WEIBULLTRUNCATED_AGE, "DLG_LAW_MOCA_WEIBULLTRUNCATED_AGE", 0, 10.0, "SYMBOL_ALPHA_MIN");

        addParam(IDLAW_WEIBULLTRUNCATED, IDPARAM_WEIBULLTRUNCATED_MEAN);
        addParam(IDLAW_WEIBULLTRUNCATED, IDPARAM_WEIBULLTRUNCATED_FORM);
        addParam(IDLAW_WEIBULLTRUNCATED, IDPARAM_WEIBULLTRUNCATED_AGE);

        defineLaw(IDLAW_WEIBULL2_TRUNCATED, "DLG_LAW_MOCA_WEIBULL2_TRUNCATED", "WeibullTr");
        defineParam(IDPARAM_WEIBULL2_TRUNCATED_SCALE, "DLG_LAW_MOCA_WEIBULL_SCALE", 0, 1000.0, "SYMBOL_ETA_MIN");
        defineParam(IDPARAM_WEIBULL2_TRUNCATED_SHAPE, "DLG_LAW_MOCA_WEIBULL_FORM", 0, 2.0, "SYMBOL_BETA_MIN");
        defineParam(IDPARAM_WEIBULL2_TRUNCATED_AGE, "DLG_LAW_MOCA_WEIBULLTRUNCATED_AGE", 0, 10.0, "SYMBOL_ALPHA_MIN");

        addParam(IDLAW_WEIBULL2_TRUNCATED, IDPARAM_WEIBULL2_TRUNCATED_SCALE);
        addParam(IDLAW_WEIBULL2_TRUNCATED, IDPARAM_WEIBULL2_TRUNCATED_SHAPE);
        addParam(IDLAW_WEIBULL2_TRUNCATED, IDPARAM_WEIBULL2_TRUNCATED_AGE);

        defineLaw(IDLAW_EXP_A, "DLG_LAW_MOCA_EXP_A", "expa");
        defineParam(IDPARAM_EXPA_LAMBDA, "DLG_LAW_MOCA_EXP_RATE", 0, 0.001, "SYMBOL_LAMBDA_MIN");
        addParam(IDLAW_EXP_A, IDPARAM_EXPA_LAMBDA);

        defineLaw(IDLAW_REPARTITION_EMPIRIC, "DLG_LAW_MOCA_EMPIRIC_REPARTITION", "cumuld");
        // Table parameters of the repartition and hazard-rate laws are defined with type 2 and a
        // default of -1. The tables are read as comma-separated text with two columns.
        defineParam(IDPARAM_REPARTITION_EMPIRIC, "DLG_LAW_MOCA_EMPIRIC_REPARTITION", 2, -1.0);
        addParam(IDLAW_REPARTITION_EMPIRIC, IDPARAM_REPARTITION_EMPIRIC);

        defineLaw(IDLAW_REPARTITION_HAZARDRATE, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE", "hazardrate");
        defineParam(IDPARAM_REPARTITION_HAZARDRATE, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE", 2, -1.0);
        addParam(IDLAW_REPARTITION_HAZARDRATE, IDPARAM_REPARTITION_HAZARDRATE);

        defineLaw(IDLAW_REPARTITION_HAZARDRATE_ADVANCED, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED", "hazardrateadvanced");
        defineParam(IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_COEFF, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_COEFF", 0, -1.0);
        defineParam(IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_ORDER, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_ORDER", 0, -1.0);
        // timesUpTo defaults to 0, which never exceeds the last table time, so by default no
        // extrapolation takes place.
        defineParam(IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO",
                0, 0.);
        defineParam(IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TABLE, "DLG_LAW_MOCA_REPARTITION_HAZARDRATE_ADVANCED_TABLE", 2,
                -1.0);
        addParam(IDLAW_REPARTITION_HAZARDRATE_ADVANCED, IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_COEFF);
        addParam(IDLAW_REPARTITION_HAZARDRATE_ADVANCED, IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_ORDER);
        addParam(IDLAW_REPARTITION_HAZARDRATE_ADVANCED, IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO);
        addParam(IDLAW_REPARTITION_HAZARDRATE_ADVANCED, IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TABLE);

    }

    /** {@inheritDoc} */
    @Override
    public boolean isTransformableLaw(final int lawID) {
        // These two laws are stored as hazard-rate tables and are turned into an empirical
        // repartition by createTransformedLaw.
        if (lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE || lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE_ADVANCED) {
            return true;
        }
        return super.isTransformableLaw(lawID);
    }

    /** {@inheritDoc} */
    @Override
    public Law createTransformedLaw(final Law law, final EvaluateHelper evaluator) {
        final int lawID = law.getID();
        if (lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE) {
            /* hazardrate to dis */
            final ParamNamed param = (ParamNamed) law.getParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE);

            // The table is read as rows of two columns (time, value) from comma-separated text.
            // Here the hazard rate is converted directly to F(t), with no unit conversion or
            // extrapolation.
            final double[][] values = ParamNamed.getTable(param, evaluator, 2, ",");
            final double[][] newValues = CvtMath.getFtFromHazardRate(values);

            final Law newLaw = createLaw(MoK12DelayManager.IDLAW_REPARTITION_EMPIRIC);
            final ParamNamed newParam = new ParamNamed(MoK12DelayManager.IDPARAM_REPARTITION_EMPIRIC, newLaw.getManager(), ParamNamed.fromTable(newValues, ","));
            newLaw.setParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_EMPIRIC, newParam);
            return newLaw;
        } else if (lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE_ADVANCED) {
            /* hazardrateadvanced to dis */
            final ParamNamed param = (ParamNamed) law.getParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TABLE);
            /* hazard rate values read from table in function of time */
            final double[][] values = ParamNamed.getTable(param, evaluator, 2, ",");
            assert param.getUnit() != null : "Le tableau de valeurs ne peut pas avoir une unité nulle.";
            final TimeUnit tUnit = (TimeUnit) param.getUnit();
            final RateUnit invUnit = ((TimeUnit) param.getUnit()).getInverseUnit();
            // The table is normalised to hours and per-hour rates before any computation, so the
            // coefficient, the fit and the extrapolation all work in one unit. Rows are rewritten
            // in place in the array read from the parameter. The unit is read as a TimeUnit, so
            // the table parameter must carry a time unit.
            if (param.getUnit() != TimeUnit.HOUR) {
                for (final double[] value : values) {
                    final double time = value[0];
                    final double valueRate = value[1];
                    value[0] = TimeUnit.HOUR.fromValue(time, tUnit);
                    value[1] = RateUnit.HOUR_1.fromValue(valueRate, invUnit);
                }
            }
            // The coefficient, order and timesUpTo are evaluated through the same evaluator as the
            // table, so they may be formulas.
            final Param paramCoeff = law.getParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_COEFF);
            final Param paramOrder = law.getParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_ORDER);
            final Param paramTimesUpTo = law.getParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_HAZARDRATE_ADVANCED_TIMESUPTO);
            // The coefficient parameter is applied while turning the hazard-rate table into F(t)
            // values. Everything after this works on those adjusted values.
            final double[][] ftValuesWithCoeff = ComputeCDFUtils.getFtWithCoeff(values, paramCoeff.getDoubleValue(evaluator));
            String strResult = null;
            final double timesUpTo = paramTimesUpTo.getDoubleValue(evaluator);
            // Extrapolation only happens when timesUpTo lies beyond the last time of the
            // coefficient-adjusted table. Otherwise the table is exported unchanged.
            if (timesUpTo > ftValuesWithCoeff[ftValuesWithCoeff.length - 1][0]) {
                final List<Double[]> listValues = new ArrayList<>();
                for (final double[] ftValue : ftValuesWithCoeff) {
                    // The polynomial is fitted on h(t) recovered from each coefficient-adjusted
                    // F(t), not on F(t) itself. Extrapolated points are therefore hazard-rate
                    // values, and they are converted back to F(t) below.
                    listValues.add(new Double[] { ftValue[0], CvtMath.getHtFromFt(ftValue[1]) });
                }
                // The polynomial order comes from the order parameter, truncated to an int.
                final PolynomialFunction fnct = ComputeCDFUtils.linearizePolynomial(listValues, (int) paramOrder.getDoubleValue(evaluator));
                double allOffSets = 0;
                for (int i = 1; i < listValues.size(); i++) {
                    final Double[] valBefore = listValues.get(i - 1);
                    final Double[] val = listValues.get(i);
                    allOffSets += val[0] - valBefore[0];
                }
                // The average spacing between consecutive table times is the extrapolation step.
                // For times 0, 10 and 30, the offsets sum to 30 over 2 gaps, giving a step of 15.
                final double avgOffSet = allOffSets / (listValues.size() - 1);
                // Past the last table time, the hazard rate is extrapolated with the fitted
                // polynomial. New points are added one average step apart until timesUpTo is
                // reached. The final step is clamped so the last point lands exactly on timesUpTo,
                // and a mean gap of zero or less goes straight to timesUpTo.
                // For example, times 0, 10, 30 and timesUpTo 50 give a step of 15, so points 45
                // and then 50 (clamped from 60) are added.
                while (listValues.get(listValues.size() - 1)[0] < timesUpTo) {
                    double newTime = avgOffSet + listValues.get(listValues.size() - 1)[0];
                    if (newTime > timesUpTo || avgOffSet <= 0) {
                        newTime = timesUpTo;
                    }
                    listValues.add(new Double[] { newTime, fnct.value(newTime) });
                }
                final double[][] result = new double[listValues.size()][];
                for (int i = 0; i < listValues.size(); i++) {
                    final double time = listValues.get(i)[0];
                    final double ft = CvtMath.getFtFromHt(listValues.get(i)[1]);
                    result[i] = new double[] { time, ft };
                }
                strResult = ParamNamed.fromTable(result, ",");
            } else {
                strResult = ParamNamed.fromTable(ftValuesWithCoeff, ",");
            }
            // Both hazard-rate laws become an empirical repartition law ("cumuld") whose single
            // parameter holds the table as comma-separated text.
            final Law newLaw = createLaw(MoK12DelayManager.IDLAW_REPARTITION_EMPIRIC);
            final ParamNamed newParam = new ParamNamed(MoK12DelayManager.IDPARAM_REPARTITION_EMPIRIC, newLaw.getManager(), strResult);
            newLaw.setParamWithID(MoK12DelayManager.IDPARAM_REPARTITION_EMPIRIC, newParam);
            return newLaw;
        } else {
            // Only the two hazard-rate laws are transformed here; for any other law id the caller
            // gets null. This matches isTransformableLaw, which returns true for these two ids and
            // otherwise defers to the superclass.
            return null;
        }

    }

    @Override
    public boolean writeForEngine(final Law law, final Appendable lawsAndParamsWriter, final EvaluateHelper evaluator, final boolean evaluate, final EngineManager engine,
            final OptionsToolsInterface computationOpts) throws IOException {
        final int lawID = law.getID();
        if (lawID == MoK12DelayManager.IDLAW_EXP_A) {
            // EXPA is written through the generic writer with a space prefix and a trailing ",
            // delay()" suffix, which the plain exponential law does not get.
            return writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, engine, " ", ", delay()", computationOpts);
        } else if (lawID == MoK12DelayManager.IDLAW_WEIBULL2_TRUNCATED) {
            // A truncated Weibull-2 law is exported under the export name of the first truncated
            // Weibull law ("webtr"), so its first field must be a mean rather than the scale eta.
            // The beta and age written after it keep the webtr parameter order of mean, shape,
            // age.
            lawsAndParamsWriter.append(getLawExport(MoK12DelayManager.IDLAW_WEIBULLTRUNCATED));
            lawsAndParamsWriter.append(" ");
            final Param eta = law.getParamWithID(MoK12DelayManager.IDPARAM_WEIBULL2_TRUNCATED_SCALE);
            final Param beta = law.getParamWithID(MoK12DelayManager.IDPARAM_WEIBULL2_TRUNCATED_SHAPE);
            final Param age = law.getParamWithID(MoK12DelayManager.IDPARAM_WEIBULL2_TRUNCATED_AGE);
            if (evaluate) {
                assert evaluator != null;
                final double betaEvaluated = beta.getDoubleValue(evaluator);
                final double gamma;
                try {
                    gamma = evaluator.evaluate("gamma(" + String.valueOf(1. / betaEvaluated + 1.) + ")");
                } catch (final GrifException e) {
                    // GrifException is rewrapped because this method can only throw IOException;
                    // only the message is kept.
                    throw new IOException(e.getMessage());
                }
                // The mean is eta * gamma(1 + 1/beta). For example, eta = 1000 and beta = 2 give
                // gamma(1.5) ≈ 0.8862, so 886.2 is written. The string passed to the evaluator
                // above builds the same argument as 1/beta + 1.
                final double mttr = eta.getDoubleValue(evaluator) * gamma;
                lawsAndParamsWriter.append(String.valueOf(mttr));
            } else {
                // mttr
                // eta * gamma(1+1/beta)
                final StringBuilder etaParamSb = new StringBuilder();
                eta.writeForEngine(etaParamSb, evaluator, evaluate, engine);

                lawsAndParamsWriter.append(MocaEngineManager.parenthesisIfNeeded(etaParamSb.toString()));
                lawsAndParamsWriter.append(" * gamma(1. + 1. / ");
                final StringBuilder betaParamSb = new StringBuilder();
                beta.writeForEngine(betaParamSb, evaluator, evaluate, engine);
                lawsAndParamsWriter.append(MocaEngineManager.parenthesisIfNeeded(betaParamSb.toString()));
                lawsAndParamsWriter.append(")");
            }
            // Beta and age are written as they stand after the derived mean, separated by the
            // manager's separator.
            lawsAndParamsWriter.append(separator(false));
            beta.writeForEngine(lawsAndParamsWriter, evaluator, evaluate, engine);
            lawsAndParamsWriter.append(separator(false));
            age.writeForEngine(lawsAndParamsWriter, evaluator, evaluate, engine);
            return true;
        }
        return super.writeForEngine(law, lawsAndParamsWriter, evaluator, evaluate, engine, computationOpts);
    }

    @Override
    public boolean writeForUser(final Law law, final Appendable sb, final EvaluateHelper evaluator, final boolean evaluate, final EngineManager engine, final OptionsToolsInterface computationOpts)
            throws IOException {
        final int lawID = law.getID();
        if (lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE || lawID == MoK12DelayManager.IDLAW_REPARTITION_EMPIRIC
                || lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE_ADVANCED) {
            // Without a DigitsFormaterProvider, the intervals are formatted with a null formater.
            final DigitsFormater df = computationOpts instanceof DigitsFormaterProvider ? ((DigitsFormaterProvider) computationOpts).getFormater() : null;
            sb.append(getLawExport(lawID));
            ParamNamed param;
            if (lawID == MoK12DelayManager.IDLAW_REPARTITION_HAZARDRATE_ADVANCED) {
                // the table is the fourth parameter of the advanced hazard rate law
                param = (ParamNamed) law.getParamAt(3);
            } else {
                param = (ParamNamed) law.getParamAt(0);
            }
            final double[][] values = ParamNamed.getTable(param, evaluator, 2, ",");
            // Only the first and last rows are shown, as "first...last". A single-row table shows
            // just the first row, and an empty table shows only the export name followed by a
            // space.
            if (values != null) {
                sb.append(" ");
                if (values.length > 0) {
                    final Interval first = new Interval(values[0][0], values[0][1]);
                    sb.append(first.getInterval(df));
                }

                if (values.length > 1) {
                    final Interval last = new Interval(values[values.length - 1][0], values[values.length - 1][1]);
                    sb.append("...");
                    sb.append(last.getInterval(df));
                }
            }
            return true;
        }

        return super.writeForUser(law, sb, evaluator, evaluate, engine, computationOpts);
    }

    /**
     * Prints the specified <code>Law</code>.
     *
     * @param out the <code>Appendable</code> that specifies the stream
     * @param law the <code>Law</code> to print
     * @param evaluator EvaluateHelper for the GRIF formulas
     * @throws IOException if a problem occurs while printing
     */
    public static void printLaw(final Appendable out, final Law law, final EvaluateHelper evaluator) throws IOException {
        // Laws are always printed in the syntax of the "moca" engine, without evaluation, so
        // formulas stay as text.
        final EngineManager engine = ComputeManager.getEngine("moca");
        law.writeForEngine(out, evaluator, false, engine);
    }

    /**
     * Checks if Lambda is correct. If Value is null -> incorrect Law
     *
     * @param law law to be checked
     * @param log logical component owning the law
     * @param mess messages
     * @param evaluator EvaluateHelper
     * @return true if Lambda is correct
     */
    public static boolean isCorrectLambda(final Law law, final Logical log, final GRIFMessages mess, final EvaluateHelper evaluator) {

        boolean result = true;
        final int lawID = law.getID();

        /* Get Lambda value. If null -> Incorrect Law */
        if (lawID == MoK12DelayManager.IDLAW_EXP) {
            final double value = law.getParamWithID(MoK12DelayManager.IDPARAM_EXP_RATE).getDoubleValue(evaluator);
            // Only a rate that is exactly 0.0 is reported. Any other value passes, and laws other
            // than EXP are always accepted. The problem is logged as a warning on the logical
            // component, and false is returned.
            if (Double.compare(value, 0.0) == 0) {
                result = false;
                GRIFMessageLog.addLogicalWarning(mess, log, ResMoca.getString("VERIFY_LAW_RATE_NOT_NULL"));
            }
        }
        return result;
    }
    
    /**
     * Checks for a law type and a dynamixtran algorithm if it is possible to calculate dynamixTran or not.
     * @param lawID the id of the law.
     * @param algo the type of the dynamixTran algo.
     * @return true if dynamixTran calculating is possible otherwise we return false
     */
    public static boolean isDynamixTranPossible(final int lawID, final MocaDynAlgo algo) {
        if (algo == MocaDynAlgo.MOCADYNAPERCENT) {
            // Dirac is accepted only by the percent algorithm. Each algorithm below has its own
            // fixed list of supported laws.
            return lawID == MoK12DelayManager.IDLAW_EXP || lawID == MoK12DelayManager.IDLAW_WEIBULL1 || lawID == MoK12DelayManager.IDLAW_WEIBULL2 || lawID == MoK12DelayManager.IDLAW_DRC;
        } else if (algo == MocaDynAlgo.MOCADYNACOPROBBYREC) {
            return lawID == MoK12DelayManager.IDLAW_EXP || lawID == MoK12DelayManager.IDLAW_WEIBULL1 || lawID == MoK12DelayManager.IDLAW_WEIBULL2;
        } else if (algo == MocaDynAlgo.MOCADYNACOPROBBYECH) {
            // No law supports this algorithm.
            return false;
        } else if (algo == MocaDynAlgo.MOCADYNACOPROBBYINV) {
            return lawID == MoK12DelayManager.IDLAW_EXP || lawID == MoK12DelayManager.IDLAW_WEIBULL1 || lawID == MoK12DelayManager.IDLAW_WEIBULL2 || lawID == MoK12DelayManager.IDLAW_UNIF
                    || lawID == MoK12DelayManager.IDLAW_TRI || lawID == MoK12DelayManager.IDLAW_WEIBULLTRUNCATED;
        } else if (algo == MocaDynAlgo.MOCADYNACOTIMEBYREC) {
            return lawID == MoK12DelayManager.IDLAW_EXP || lawID == MoK12DelayManager.IDLAW_WEIBULL1 || lawID == MoK12DelayManager.IDLAW_WEIBULL2;
        } else if (algo == MocaDynAlgo.MOCADYNACOTIMEBYTRUNC) {
            return lawID == MoK12DelayManager.IDLAW_WEIBULL1 || lawID == MoK12DelayManager.IDLAW_WEIBULL2 || lawID == MoK12DelayManager.IDLAW_WEIBULLTRUNCATED;
        }
        // Any algorithm not listed above is treated as possible for every law.
        return true;
    }
}
