// Stand-in for the BDD engine (Albizia): shows a value without its time statistics, with the
// number of quantiles the subclass gives.
package com.total.albizia.compute;

import com.total.albizia.api.AlbiResultMagn;

public abstract class ResultMagnProxyNoTimes implements AlbiResultMagn
{
	private final ResultMagn _delegate;

	protected ResultMagnProxyNoTimes(ResultMagn delegate)
	{
		_delegate = delegate;
	}

	protected abstract int getQuantiles();

	public double getValue()
	{
		return _delegate.getValue();
	}

	public double getMinValue()
	{
		return 0;
	}

	public double getMaxValue()
	{
		return 0;
	}

	public double getMeanValue()
	{
		return 0;
	}

	public double getSumValue()
	{
		return 0;
	}

	public boolean isSensibilityResult()
	{
		return _delegate.isSensibilityResult();
	}

	public double getSensibilityMean()
	{
		return _delegate.getSensibilityMean();
	}

	public double getSensibilityStdDev()
	{
		return _delegate.getSensibilityStdDev();
	}

	public double[] getSensibilityQuantiles()
	{
		return _delegate.getSensibilityQuantiles(getQuantiles());
	}
}
