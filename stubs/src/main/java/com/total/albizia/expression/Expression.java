// Stand-in for the BDD engine (Albizia): an expression (a number, a parameter, a law...) whose
// value depends on the mission time.
package com.total.albizia.expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiProperties;
import com.total.albizia.api.AlbiStore;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class Expression implements AlbiExpression
{
	private final List<Expression> _args;

	protected Expression(List<Expression> args)
	{
		_args = args;
	}

	public List<Expression> getArgs()
	{
		return _args;
	}

	public Expression getArg(int idx)
	{
		return _args.get(idx);
	}

	/** Whether the value depends on the mission time. */
	public boolean isTimeDependant()
	{
		return _args.stream().anyMatch(Expression::isTimeDependant);
	}

	/** The value at the time t. */
	public abstract double valueAt(double t);

	/** The derivative of the value at t (the failure frequency of a non-repaired leaf). */
	public double frequencyAt(double t)
	{
		double h = Math.max(1e-6, Math.abs(t) * 1e-6);
		return t >= h ? (valueAt(t + h) - valueAt(t - h)) / (2 * h) : (valueAt(t + h) - valueAt(t)) / h;
	}

	/** The value at the mission time, which an ExpressionMissionTime argument gives when set. */
	public double getValue()
	{
		return valueAt(0);
	}

	public void clearValue()
	{
	}

	public void prepareCompute(AlbiStore store, TreeSet<Double> times, AlbiProperties props)
	{
	}

	public void addSingularPoints(Set<Double> points, double from, double to)
	{
		_args.forEach(a -> a.addSingularPoints(points, from, to));
	}

	public void verify(AlbiErrorHandler errors, AlbiProperties props)
	{
		_args.forEach(a -> a.verify(errors, props));
	}

	/** Writes the expression in the Aralia text. */
	public void printDAG(Appendable out, boolean withParameters) throws IOException
	{
		out.append(getName()).append('(');
		for (int i = 0; i < _args.size(); i++)
		{
			if (i > 0)
				out.append(", ");
			_args.get(i).printDAG(out, withParameters);
		}
		out.append(')');
	}

	/** Writes the expression in the OpenPSA form: an element named after it around its arguments. */
	public void printOpenPSA(Appendable out) throws IOException
	{
		out.append('<').append(getName()).append('>');
		for (Expression arg : _args)
			arg.printOpenPSA(out);
		out.append("</").append(getName()).append('>');
	}

	protected abstract String getName();

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			printDAG(sb, true);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
