/*
 * Enumerates the parameter kinds that laws can carry, giving each a symbol key, a name key, a
 * description key, a dimension and a neutral value. The localized getters resolve their stored key
 * through ResCvt on every call, while the key getters hand back the raw key. getValues exposes the
 * whole set through the EnumWithDesc interface.
 */
package Bool.Law;

import Cvt.Law.ParameterMathType;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtDimension;

public enum ParameterMathTypeArl implements ParameterMathType {
    /**
     * Constructor argument order is symbol key, name key, description key, dimension, neutral
     * value.
     */
    LAMBDA("SYMBOL_LAMBDA_MIN", "DLG_PARAM_MATH_TYPE_LAMBDA_NAME", "GLOBAL_FAILURERATE", CvtDimension.RATE, 0.0),
    LAMBDA_STAR("SYMBOL_LAMBDA_STAR", "DLG_PARAM_MATH_TYPE_LAMBDA_STAR_NAME", "DLG_PARAM_MATH_TYPE_LAMBDA_STAR_DESC",
            CvtDimension.RATE, 0.0),
    GAMMA("SYMBOL_GAMMA_MIN", "DLG_PARAM_MATH_TYPE_GAMMA_NAME", "DLG_PARAM_MATH_TYPE_GAMMA_DESC",
            CvtDimension.PROBABILITY, 0.0),
    /**
     * Neutral values differ by kind: MU and MTTF use positive infinity, PERIOD uses NaN, and X,
     * SIGMA, BETA and COEFF use 1.0. Every other constant uses 0.0.
     */
    MU("SYMBOL_MU_MIN", "DLG_PARAM_MATH_TYPE_MU_NAME", "DLG_PARAM_MATH_TYPE_MU_DESC", CvtDimension.RATE,
            Double.POSITIVE_INFINITY),
    PI("SYMBOL_PI_MIN", "DLG_PARAM_MATH_TYPE_PI_NAME", "DLG_PARAM_MATH_TYPE_PI_DESC", CvtDimension.TIME, 0.0),
    X("SYMBOL_XI_MAJ", "DLG_PARAM_MATH_TYPE_X_NAME", "DLG_PARAM_MATH_TYPE_X_DESC", CvtDimension.BOOLEAN, 1.0),
    SIGMA("SYMBOL_SIGMA_MIN", "DLG_PARAM_MATH_TYPE_SIGMA_NAME", "DLG_PARAM_MATH_TYPE_SIGMA_DESC",
            CvtDimension.PROBABILITY, 1.0),
    OMEGA1_TEST("SYMBOL_OMEGA1_MIN", "DLG_PARAM_MATH_TYPE_OMEGA1_TEST_NAME",
            "DLG_PARAM_MATH_TYPE_OMEGA1_TEST_DESC", CvtDimension.PROBABILITY, 0.0),
    OMEGA2_REP("SYMBOL_OMEGA2_MIN", "DLG_PARAM_MATH_TYPE_OMEGA2_REP_NAME", "DLG_PARAM_MATH_TYPE_OMEGA2_REP_DESC",
            CvtDimension.PROBABILITY, 0.0),
    // proba
    PROBA("Q_MAJ", "DLG_PARAM_MATH_TYPE_PROBA_NAME", "DLG_PARAM_MATH_TYPE_PROBA_DESC", CvtDimension.PROBABILITY, 0.0),
    /**
     * Not every symbol key is unique. PERIOD and TIME_OF_TESTS share "T_MAJ", and ALPHA, EFF and
     * ALPHA_FACTOR share "SYMBOL_ALPHA_MIN", so getSymbol returns the same text for each group.
     */
    W("W_MIN", "DLG_PARAM_MATH_TYPE_W_NAME", "DLG_PARAM_MATH_TYPE_W_DESC", CvtDimension.RATE, 0.0),
    // temps periodique
    PERIOD("T_MAJ", "DLG_PARAM_MATH_TYPE_PERIOD_NAME", "DLG_PARAM_MATH_TYPE_PERIOD_DESC", CvtDimension.TIME,
            Double.NaN),
    // Temps moyen de réparation
    MTTR("DLG_PARAM_MATH_TYPE_MTTR_NAME", "DLG_PARAM_MATH_TYPE_MTTR_NAME", "DLG_PARAM_MATH_TYPE_MTTR_DESC",
            CvtDimension.TIME, 0.0),
    // Temps moyen de fonctionnement
    MTTF("DLG_PARAM_MATH_TYPE_MTTF_NAME", "DLG_PARAM_MATH_TYPE_MTTF_NAME", "DLG_PARAM_MATH_TYPE_MTTF_DESC",
            CvtDimension.TIME, Double.POSITIVE_INFINITY),
    // Count
    COUNT("DLG_PARAM_MATH_TYPE_COUNT_SYMBOL", "DLG_PARAM_MATH_TYPE_COUNT_NAME", "DLG_PARAM_MATH_TYPE_COUNT_DESC",
            CvtDimension.OTHER, 0.0),

    // Param pour Lois Temps d'Intervention Maintenance Stocké
    PERIOD_STO("DLG_LAW_ARIANE_STOCKED_PARAM_TS_PER_YEAR_SYMBOL", "DLG_LAW_ARIANE_STOCKED_PARAM_TS_PER_YEAR",
            "DLG_LAW_ARIANE_STOCKED_PARAM_TS_PER_YEAR_DESC", CvtDimension.TIME, 0.0),
    /**
     * Uses the same description key as PERIOD_STO, so getDesc yields identical text for both
     * constants.
     */
    PERIOD_FCT("DLG_LAW_ARIANE_STOCKED_PARAM_TF_PER_YEAR_SYMBOL", "DLG_LAW_ARIANE_STOCKED_PARAM_TF_PER_YEAR",
            "DLG_LAW_ARIANE_STOCKED_PARAM_TS_PER_YEAR_DESC", CvtDimension.TIME, 0.0),

    // Loi Tests Périodiques

    TIME_OF_TESTS("T_MAJ", "DLG_LAW_ARALIA_TPP_DATE_OF_TESTS", "DLG_LAW_ARALIA_TPP_DATE_OF_TESTS", CvtDimension.TIME,
            0.0),

    // Loi Weibull
    ALPHA("SYMBOL_ALPHA_MIN", "DLG_LAW_ARALIA_WBL_PARAM_ALPHA", "DLG_LAW_ARALIA_WBL_PARAM_ALPHA_DESC",
            CvtDimension.TIME, 0.0),
    BETA("SYMBOL_BETA_MIN", "DLG_LAW_ARALIA_WBL_PARAM_BETA", "DLG_LAW_ARALIA_WBL_PARAM_BETA_DESC",
            CvtDimension.FACTOR, 1.0),
    // Timing
    T0("T0_MAJ", "DLG_PARAM_MATH_TYPE_T0_NAME", "DLG_PARAM_MATH_TYPE_T0_DESC", CvtDimension.TIME, 0.0),
    // Location
    LOC("DLG_LAW_ARALIA_WBL_PARAM_T0", "DLG_LAW_ARALIA_WBL_PARAM_T0", "DLG_LAW_ARALIA_WBL_PARAM_T0_DESC",
            CvtDimension.TIME, 0.0),
    // Paramètre Âge en t=0 Loi WEBP
    AGET0("DLG_LAW_WEBP_PARAM_AGE", "DLG_LAW_WEBP_PARAM_AGE", "DLG_LAW_WEBP_PARAM_AGE_DESC", CvtDimension.TIME, 0.0),
    // Paramètre commun aux loi WEBP et WEBP11 / suivant le cas, efficacité de maintenance préventive/curative
    EFF("SYMBOL_ALPHA_MIN", "DLG_LAW_WEBP_PARAM_EFF", "DLG_LAW_WEBP_PARAM_EFF_DESC", CvtDimension.FACTOR, 0.0),
    EFF_P("DLG_LAW_WEBP11_PARAM_ALPHAP_SYMB", "DLG_LAW_WEBP11_PARAM_ALPHAP", "DLG_LAW_WEBP11_PARAM_ALPHAP_DESC",
            CvtDimension.FACTOR, 0.0),
    EFF_C("DLG_LAW_WEBP11_PARAM_ALPHAC_SYMB", "DLG_LAW_WEBP11_PARAM_ALPHAC", "DLG_LAW_WEBP11_PARAM_ALPHAC_DESC",
            CvtDimension.FACTOR, 0.0),

    // Paramètre commun aux loi WEBP et WEBP11 / suivant le cas, taux de réparation inparfaite/impact sur la durée de
    // vie
    ARA("DLG_LAW_WEBP_PARAM_ARA_SHORT", "DLG_LAW_WEBP_PARAM_ARA", "DLG_LAW_WEBP_PARAM_ARA_DESC", CvtDimension.FACTOR,
            0.0),
    /**
     * ARA_P and ARA_C both reuse ARA's description key; only their symbol and name keys set them
     * apart.
     */
    ARA_P("DLG_LAW_WEBP11_PARAM_MP_SYMB", "DLG_LAW_WEBP11_PARAM_MP", "DLG_LAW_WEBP_PARAM_ARA_DESC",
            CvtDimension.FACTOR, 0.0),
    ARA_C("DLG_LAW_WEBP11_PARAM_MC_SYMB", "DLG_LAW_WEBP11_PARAM_MC", "DLG_LAW_WEBP_PARAM_ARA_DESC",
            CvtDimension.FACTOR, 0.0),

    // Facteur multiplicatif pour Coeff Réparation
    COEFF("DLG_LAW_WEBP_PARAM_COEFF_SHORT", "DLG_LAW_WEBP_PARAM_COEFF", "DLG_LAW_WEBP_PARAM_COEFF_DESC",
            CvtDimension.FACTOR, 1.0),

	/**
	 * The name and description keys are the same here, so getName and getDesc resolve to the same
	 * text.
	 */
	ALPHA_FACTOR("SYMBOL_ALPHA_MIN", "ALPHA", "ALPHA", CvtDimension.FACTOR, 0.0),

    // Loi Markov
    M("DLG_LAW_ARALIA_MARKOV_PARAM_M", "DLG_LAW_ARALIA_MARKOV_PARAM_M", "DLG_LAW_ARALIA_MARKOV_PARAM_M_DESC",
            CvtDimension.OTHER, 0.0),
    N("DLG_LAW_ARALIA_MARKOV_PARAM_N", "DLG_LAW_ARALIA_MARKOV_PARAM_N", "DLG_LAW_ARALIA_MARKOV_PARAM_N_DESC",
            CvtDimension.OTHER, 0.0),
    /**
     * MDT and TRECONF use their name key as the symbol key as well, which is also the case for
     * MTTR, MTTF, LOC, AGET0, M and N.
     */
    MDT("DLG_LAW_ARALIA_MARKOV_PARAM_MDT", "DLG_LAW_ARALIA_MARKOV_PARAM_MDT", "DLG_LAW_ARALIA_MARKOV_PARAM_MDT_DESC",
            CvtDimension.TIME, 0.0),
    /**
     * The comma before the semicolon is legal Java and adds no constant.
     */
    TRECONF("DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF", "DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF",
            "DLG_LAW_ARALIA_MARKOV_PARAM_TRECONF_DESC", CvtDimension.TIME, 0.0),;


    /**
     * These fields are assigned only in the constructor and are read by the getters below. They
     * hold keys rather than resolved text.
     */
    private String _keySymbol;
    private String _keyName;
    private String _keyDesc;
    private CvtDimension _unit;
    private double _neutralValue;

    /**
     * Stores the arguments unchanged. Keys are not checked here, so an unknown key only shows up
     * when a localized getter looks it up.
     */
    ParameterMathTypeArl(String symbole, String keyName, String keyDesc, CvtDimension unit, double neutralValue) {

        _keySymbol = symbole;
        _keyName = keyName;
        _keyDesc = keyDesc;
        _unit = unit;
        _neutralValue = neutralValue;

    }

    @Override
    public String getDesc() {

        // Resolves the key on every call rather than caching the text, so the result follows
        // whatever ResCvt currently returns for that key.
        return ResCvt.getString(_keyDesc);
    }

    public String getKeyDesc() {
        return _keyDesc;
    }

    @Override
    public EnumWithDesc[] getValues() {
        // Enum values() returns a new array on each call, so a caller that modifies the result
        // leaves the enum itself unaffected.
        return values();
    }

    @Override
    public String getSymbol() {
        // Because the symbol text is looked up by key, constants that share a symbol key cannot be
        // told apart here. Compare the constants themselves instead.
        return ResCvt.getString(_keySymbol);
    }

    public String getSymbolKey() {
        // Returns the unresolved key, which callers can use when they need the key rather than the
        // display text.
        return _keySymbol;
    }

    @Override
    public String getName() {
        return ResCvt.getString(_keyName);
    }

    public String getKeyName() {
        return _keyName;
    }

    @Override
    public CvtDimension getDimension() {
        // Stored as _unit, but exposed through the interface as the parameter's dimension.
        return _unit;
    }

    @Override
    public double getNeutralValue() {
        return _neutralValue;
    }

}
