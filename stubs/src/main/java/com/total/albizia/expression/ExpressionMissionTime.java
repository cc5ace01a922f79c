// Stand-in for the BDD engine (Albizia): the mission time, set by the caller or else the time of
// the computation.
package com.total.albizia.expression;

import java.io.IOException;
import java.util.List;

public class ExpressionMissionTime extends Expression
{
	private double _time = Double.NaN;

	public ExpressionMissionTime()
	{
		super(List.of());
	}

	public void setTime(double time)
	{
		_time = time;
	}

	@Override
	public boolean isTimeDependant()
	{
		return true;
	}

	public double valueAt(double t)
	{
		return Double.isNaN(_time) ? t : _time;
	}

	@Override
	public void printDAG(Appendable out, boolean withParameters) throws IOException
	{
		out.append(getName());
	}

	protected String getName()
	{
		return "mission-time";
	}
}
