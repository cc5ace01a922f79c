// Stand-in for the BDD engine (Albizia): names of computation settings.
package com.total.albizia.api;

public interface AlbiCompute
{
	String PROP_RATECHI2_MODIFIER = "RateChi2Modifier";
	String PROP_RATECHI2_NULL = "RateChi2Null";
	String PROP_RATEBETA_MODIFIER_ALPHA = "RateBetaModifierAlpha";
	String PROP_RATEBETA_MODIFIER_BETA = "RateBetaModifierBeta";

	void setProperty(String key, String value);
}
