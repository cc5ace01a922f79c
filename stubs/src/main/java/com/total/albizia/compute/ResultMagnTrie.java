// Stand-in for the BDD engine (Albizia): a value set during each try of an uncertainty
// computation, with the mean, standard deviation and quantiles of its values over the tries.
package com.total.albizia.compute;

import java.util.ArrayList;
import java.util.List;

public class ResultMagnTrie extends ResultMagn
{
	private final int _quantiles;
	private final List<Double> _tries = new ArrayList<>();

	public ResultMagnTrie(int quantiles)
	{
		super(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
		_quantiles = quantiles;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	/** Keeps the value of the try that ends. */
	public void updateTrie(long num)
	{
		_tries.add(_value);
	}

	@Override
	public boolean isSensibilityResult()
	{
		return !_tries.isEmpty();
	}

	@Override
	public double getSensibilityMean()
	{
		return _tries.stream().mapToDouble(Double::doubleValue).average().orElse(Double.NaN);
	}

	public double getSensibilitySD()
	{
		double mean = getSensibilityMean();
		return Math.sqrt(_tries.stream().mapToDouble(v -> (v - mean) * (v - mean)).sum() / Math.max(1, _tries.size() - 1));
	}

	@Override
	public double getSensibilityStdDev()
	{
		return getSensibilitySD();
	}

	@Override
	public double[] getSensibilityQuantiles()
	{
		return getSensibilityQuantiles(_quantiles);
	}

	@Override
	public double[] getSensibilityQuantiles(int n)
	{
		if (_tries.isEmpty() || n <= 0)
			return null;
		double[] sorted = _tries.stream().mapToDouble(Double::doubleValue).sorted().toArray();
		double[] q = new double[n + 1];
		for (int i = 0; i <= n; i++)
			q[i] = sorted[(int) Math.round((double) i * (sorted.length - 1) / n)];
		return q;
	}
}
