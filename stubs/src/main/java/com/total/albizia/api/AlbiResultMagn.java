// Stand-in for the BDD engine (Albizia): one computed value, with its statistics over the times
// and, for an uncertainty computation, over the tries.
package com.total.albizia.api;

public interface AlbiResultMagn
{
	double getValue();

	double getMinValue();

	double getMaxValue();

	double getMeanValue();

	double getSumValue();

	boolean isSensibilityResult();

	double getSensibilityMean();

	double getSensibilityStdDev();

	double[] getSensibilityQuantiles();
}
