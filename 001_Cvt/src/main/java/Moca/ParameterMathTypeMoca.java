/*
 * Lists the seven parameter kinds, each with resource keys for its name and description and with a
 * physical dimension. getName and getDesc look the text up in ResCvt on every call. Every kind has
 * an empty symbol and NaN as its neutral value, and getValues exposes all seven through the
 * interface.
 */
package Moca;

import Cvt.Law.ParameterMathType;
import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtDimension;

/**
 * {@link ParameterMathType} dedicated to Moca.
 */
public enum ParameterMathTypeMoca implements ParameterMathType {
	RATE(	"DLG_PARAM_MATH_TYPE_RATE_NAME",	"DLG_PARAM_MATH_TYPE_RATE_DESC",	CvtDimension.RATE),
	/**
	 * MEAN, BETA and FACTOR share the factor dimension, so the dimension alone doesn't tell them
	 * apart.
	 */
	MEAN(	"DLG_PARAM_MATH_TYPE_MEAN_NAME",	"DLG_PARAM_MATH_TYPE_MEAN_DESC",CvtDimension.FACTOR),
	DELAY(	"DLG_PARAM_MATH_TYPE_DELAY_NAME",	"DLG_PARAM_MATH_TYPE_DELAY_DESC",CvtDimension.TIME),
	T0(		"DLG_PARAM_MATH_TYPE_T0_NAME",		"DLG_PARAM_MATH_TYPE_T0_DESC",	CvtDimension.TIME),
	PROBA(	"DLG_PARAM_MATH_TYPE_PROBA_NAME",	"DLG_PARAM_MATH_TYPE_PROBA_DESC",CvtDimension.PROBABILITY),
	BETA(	"DLG_PARAM_MATH_TYPE_BETA_NAME",	"DLG_PARAM_MATH_TYPE_BETA_DESC",	CvtDimension.FACTOR),
	FACTOR(	"DLG_PARAM_MATH_TYPE_FACTOR_NAME",	"DLG_PARAM_MATH_TYPE_FACTOR_DESC",CvtDimension.FACTOR);

	private String _keyName;
	private String _keyDesc;
	private CvtDimension _dim;

	private ParameterMathTypeMoca(String keyName, String keyDesc, CvtDimension dim) {
		_keyName = keyName;
		_keyDesc = keyDesc;
		_dim = dim;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_keyDesc);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String getSymbol() {
		return "";
	}

	@Override
	public String getName() {
		return ResCvt.getString(_keyName);
	}

	@Override
	public CvtDimension getDimension() {
		return _dim;
	}

	@Override
	public double getNeutralValue() {
		return Double.NaN;
	}

}
