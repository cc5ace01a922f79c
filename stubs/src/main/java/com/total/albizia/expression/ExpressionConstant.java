// Stand-in for the BDD engine (Albizia): a number (NaN when none is given).
package com.total.albizia.expression;

import java.io.IOException;
import java.util.List;

public class ExpressionConstant extends Expression
{
	private final double _value;

	public ExpressionConstant(Double value)
	{
		super(List.of());
		_value = value == null ? Double.NaN : value;
	}

	public double valueAt(double t)
	{
		return _value;
	}

	@Override
	public double frequencyAt(double t)
	{
		return 0;
	}

	@Override
	public void printDAG(Appendable out, boolean withParameters) throws IOException
	{
		out.append(String.valueOf(_value));
	}

	@Override
	public void printOpenPSA(Appendable out) throws IOException
	{
		out.append("<float value='").append(String.valueOf(_value)).append("'/>");
	}

	protected String getName()
	{
		return String.valueOf(_value);
	}
}
