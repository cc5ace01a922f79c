// Stand-in for the BDD engine (Albizia): the law "empiric" of the Aralia text; its arguments are kept,
// and it is reported as not computed by the stand-in (its value is NaN).
package com.total.albizia.expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiProperties;

import java.util.List;

public class ExpressionEmpiric extends Expression
{
	public ExpressionEmpiric(List<Expression> args)
	{
		super(args);
	}

	public double valueAt(double t)
	{
		return Double.NaN;
	}

	@Override
	public void verify(AlbiErrorHandler errors, AlbiProperties props)
	{
		errors.error("The law empiric is not computed by this stand-in of the engine");
	}

	protected String getName()
	{
		return "empiric";
	}
}
