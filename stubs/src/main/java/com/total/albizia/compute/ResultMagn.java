// Stand-in for the BDD engine (Albizia): a computed value, with the minimum, maximum, integral
// (sum) and mean of its time series up to this point.
package com.total.albizia.compute;

import com.total.albizia.api.AlbiResultMagn;

public class ResultMagn implements AlbiResultMagn
{
	protected double _value, _min, _max, _mean, _sum;

	public ResultMagn(double value, double min, double max, double mean, double sum)
	{
		_value = value;
		_min = min;
		_max = max;
		_mean = mean;
		_sum = sum;
	}

	public double getValue()
	{
		return _value;
	}

	public double getMinValue()
	{
		return _min;
	}

	public double getMaxValue()
	{
		return _max;
	}

	public double getMeanValue()
	{
		return _mean;
	}

	public double getSumValue()
	{
		return _sum;
	}

	public boolean isSensibilityResult()
	{
		return false;
	}

	public double getSensibilityMean()
	{
		return Double.NaN;
	}

	public double getSensibilityStdDev()
	{
		return Double.NaN;
	}

	public double[] getSensibilityQuantiles()
	{
		return null;
	}

	/** The quantiles of the tries, in n equal steps (n + 1 values); none for a plain value. */
	public double[] getSensibilityQuantiles(int n)
	{
		return getSensibilityQuantiles();
	}
}
