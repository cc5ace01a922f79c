// Stand-in for the BDD engine (Albizia): the law "markov-ra" of the Aralia text; its arguments are kept,
// and it is reported as not computed by the stand-in (its value is NaN).
package com.total.albizia.expression.markov;

import com.total.albizia.expression.Expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiProperties;

import java.util.List;

public class ExpressionMarkovRA extends Expression
{
	public ExpressionMarkovRA(List<Expression> args)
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
		errors.error("The law markov-ra is not computed by this stand-in of the engine");
	}

	protected String getName()
	{
		return "markov-ra";
	}
}
