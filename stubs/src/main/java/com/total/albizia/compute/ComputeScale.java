// Stand-in for the BDD engine (Albizia): the time the probability of a target spends in each
// interval of a scale, the value being taken as constant from one time to the next.
package com.total.albizia.compute;

import com.total.albizia.api.AlbiBDD;
import com.total.albizia.api.AlbiComputePr;
import com.total.albizia.api.AlbiComputeScale;
import com.total.albizia.api.AlbiResultMagn;
import com.total.albizia.api.AlbiResultScale;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.store.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComputeScale extends ComputePr implements AlbiComputeScale, AlbiResultScale
{
	private final List<Object[]> _scales = new ArrayList<>();

	public ComputeScale(AlbiStore store, AlbiBDD bdd)
	{
		super(store, bdd);
	}

	public void addScale(String name, double min, boolean minIncluded, double max, boolean maxIncluded)
	{
		_scales.add(new Object[] { name, min, minIncluded, max, maxIncluded });
	}

	public AlbiResultScale getResultScale()
	{
		return this;
	}

	protected void compute(String system, Node node, int idx)
	{
		put(AlbiComputePr.PrMagnitude.PR, system, null, idx, probability(node, Map.of()));
	}

	private double[] series()
	{
		return _results.values().stream().flatMap(m -> m.values().stream()).flatMap(m -> m.values().stream()).findFirst()
				.orElse(new double[0]);
	}

	private Double[] times()
	{
		return _times.toArray(new Double[0]);
	}

	public int getNbrScale()
	{
		return _scales.size();
	}

	public String getNameOfScaleAt(int idx)
	{
		return (String) _scales.get(idx)[0];
	}

	public double getMinOfScaleAt(int idx)
	{
		return (Double) _scales.get(idx)[1];
	}

	public boolean isIncludedMinOfScaleAt(int idx)
	{
		return (Boolean) _scales.get(idx)[2];
	}

	public double getMaxOfScaleAt(int idx)
	{
		return (Double) _scales.get(idx)[3];
	}

	public boolean isIncludedMaxOfScaleAt(int idx)
	{
		return (Boolean) _scales.get(idx)[4];
	}

	public AlbiResultMagn getValueOfScaleAt(int idx)
	{
		double[] v = series();
		Double[] t = times();
		double spent = 0;
		for (int i = 0; i + 1 < v.length; i++)
		{
			boolean aboveMin = isIncludedMinOfScaleAt(idx) ? v[i] >= getMinOfScaleAt(idx) : v[i] > getMinOfScaleAt(idx);
			boolean belowMax = isIncludedMaxOfScaleAt(idx) ? v[i] <= getMaxOfScaleAt(idx) : v[i] < getMaxOfScaleAt(idx);
			if (aboveMin && belowMax)
				spent += t[i + 1] - t[i];
		}
		return new ResultMagn(spent, spent, spent, spent, spent);
	}

	public double getMinTime()
	{
		return _times.isEmpty() ? Double.NaN : _times.first();
	}

	public double getMaxTime()
	{
		return _times.isEmpty() ? Double.NaN : _times.last();
	}

	public double getMissionDuration()
	{
		return getMaxTime() - getMinTime();
	}

	private AlbiResultMagn statistic(int which)
	{
		double[] v = series();
		Double[] t = times();
		double min = Double.NaN, max = Double.NaN, sum = 0;
		for (int i = 0; i < v.length; i++)
		{
			min = i == 0 ? v[i] : Math.min(min, v[i]);
			max = i == 0 ? v[i] : Math.max(max, v[i]);
			if (i > 0)
				sum += (v[i] + v[i - 1]) / 2 * (t[i] - t[i - 1]);
		}
		double[] all = { min, max, sum / getMissionDuration(), sum };
		return new ResultMagn(all[which], min, max, all[2], sum);
	}

	public AlbiResultMagn getMinValue()
	{
		return statistic(0);
	}

	public AlbiResultMagn getMaxValue()
	{
		return statistic(1);
	}

	public AlbiResultMagn getMeanValue()
	{
		return statistic(2);
	}

	public AlbiResultMagn getSumValue()
	{
		return statistic(3);
	}
}
