/*
 * Lists the CCF laws on offer. Each law is tied to an engine CCF type, a resource key for its name
 * and one or more parameter resource keys. getName and toString look the key up through ResCvt,
 * while getDesc looks the same key up through ResAralia. The other methods classify each constant
 * by comparing it against named constants. SHOCK_MODEL and SHOCK_MODEL_TOTAL share one engine type
 * and differ only in their keys and in those classifications.
 */
package Bool.Doc;

import Bool.Res.ResAralia;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import com.total.albizia.api.AlbiCCF;

public enum CCFType implements EnumWithDesc {
	BETA_TOTAL(AlbiCCF.Type.BETAMod, "DLG_LAW_BETATOTAL", "DLG_PARAM_BETATOTAL"),
	BETA_FACTOR(AlbiCCF.Type.BETA, "DLG_LAW_BETANUCLEAR", "DLG_PARAM_BETANUCLEAR"),
	MGL(AlbiCCF.Type.MGL, "DLG_LAW_MGL", "SYMBOL_RHO_MIN"),
	ALPHA_FACTOR(AlbiCCF.Type.ALPHA, "DLG_LAW_ALPHA_FACTOR", "DLG_PARAM_ALPHA_FACTOR"),
	ALPHA_FACTOR_STAGGERED(AlbiCCF.Type.ALPHAStaggered, "DLG_LAW_ALPHA_FACTOR_STAGGERED", "DLG_PARAM_ALPHA_FACTOR"),
	PHI_FACTOR(AlbiCCF.Type.PHI, "DLG_LAW_PHI_FACTOR", "DLG_PARAM_PHI_FACTOR"),
	BFR(AlbiCCF.Type.BFR, "DLG_LAW_BFR", "DLG_PARAM_BFR_FACTOR"),
	SHOCK_MODEL(AlbiCCF.Type.SHOCKMODEL, "DLG_LAW_SHOCK_MODEL_ISO", "DLG_PARAM_BFR_FACTOR_LETAL", "DLG_PARAM_BFR_FACTOR_NON_LETAL"),
	SHOCK_MODEL_TOTAL(AlbiCCF.Type.SHOCKMODEL, "DLG_LAW_SHOCK_MODEL_TOTAL", "DLG_PARAM_BETATOTAL");

	private AlbiCCF.Type _albiType;
	private String _keyName;
	private String[] _paramKeyName;

	/**
	 * SHOCK_MODEL passes two parameter keys, and every other constant passes one.
	 */
	private CCFType(AlbiCCF.Type albiType, String keyName, String... paramKeyName) {
		_albiType = albiType;
		_keyName = keyName;
		_paramKeyName = paramKeyName;
	}

	public AlbiCCF.Type getAlbiType() {
		return _albiType;
	}

	public String getName() {
		return ResCvt.getString(_keyName);
	}

	/**
	 * Returns the array held by the constant itself, not a copy.
	 */
	public String[] getParamKeyName() {
		return _paramKeyName;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getDesc() {
		return ResAralia.getString(_keyName);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	/**
	 * Returns whether this factor uses the first level factor.
	 *
	 * @return true if it does
	 */
	public boolean useFirstLevelFactor() {
		// MGL is the only constant that returns false.
		return (this != MGL );
	}

	/**
	 * Returns the expected number of factors needed by this CCF type, given the
	 * impacted basic events count.
	 *
	 * @param nbOfImpacted Impacted basic events count.
	 * @return The expected number of factors. -1 may be returned if this case should not be possible
	 */
	public int getExpectedNbOfFactors(int nbOfImpacted) {
		// For example, with 3 impacted events MGL expects 2 factors, ALPHA_FACTOR,
		// ALPHA_FACTOR_STAGGERED and PHI_FACTOR expect 3, SHOCK_MODEL expects 2, and the rest
		// expect 1. The default case is not reached while every constant has its own case.
		switch (this) {
			case BETA_TOTAL:
				return 1;
			case BETA_FACTOR:
				return 1;
			case MGL:
				return nbOfImpacted - 1;
			case ALPHA_FACTOR:
			case ALPHA_FACTOR_STAGGERED:
				return nbOfImpacted;
			case PHI_FACTOR:
				return nbOfImpacted;
			case BFR:
				return 1;
			case SHOCK_MODEL:
				return 2;
			case SHOCK_MODEL_TOTAL:
				return 1;
			default:
				assert (false);
				return -1;
		}
	}

	/**
	 * True only for the two shock-model constants.
	 */
	public boolean fixedNumberOfParameters() {
		return this == SHOCK_MODEL || this == SHOCK_MODEL_TOTAL;
	}

	/**
	 * Every constant except BETA_TOTAL and SHOCK_MODEL_TOTAL has a lethal law. hasNonLethalLaw is
	 * true for BFR alone.
	 */
	public boolean hasLethalLaw(){
		return this!=BETA_TOTAL && this != SHOCK_MODEL_TOTAL;
	}
	public boolean hasNonLethalLaw() {
		return this == BFR;
	}

	/**
	 * Only SHOCK_MODEL_TOTAL counts as convertible, while isShockCCF is true for both shock
	 * constants.
	 */
	public boolean isAConvertibleCCF(){
		return this == SHOCK_MODEL_TOTAL;
	}

	public boolean isShockCCF(){
		return this == SHOCK_MODEL || this==SHOCK_MODEL_TOTAL;
	}
}
