// Stand-in for the BDD engine (Albizia): a law given by a Markov matrix (transitions, initial
// probabilities, efficiencies); it is reported as not computed by the stand-in (its value is NaN).
package com.total.albizia.expression.markov;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiProperties;
import com.total.albizia.expression.Expression;

import java.util.ArrayList;
import java.util.List;

public class ExpressionMarkovMatrix extends Expression
{
	private final List<Expression> _transitions, _pr, _eff;

	public ExpressionMarkovMatrix(List<Expression> transitions, List<Expression> pr, List<Expression> eff)
	{
		super(concat(transitions, pr, eff));
		_transitions = transitions;
		_pr = pr;
		_eff = eff;
	}

	private static List<Expression> concat(List<Expression> a, List<Expression> b, List<Expression> c)
	{
		List<Expression> all = new ArrayList<>(a);
		all.addAll(b);
		all.addAll(c);
		return all;
	}

	public List<Expression> getTransitions()
	{
		return _transitions;
	}

	public List<Expression> getPr()
	{
		return _pr;
	}

	public List<Expression> getEff()
	{
		return _eff;
	}

	public double valueAt(double t)
	{
		return Double.NaN;
	}

	@Override
	public void verify(AlbiErrorHandler errors, AlbiProperties props)
	{
		errors.error("The law markov-matrix is not computed by this stand-in of the engine");
	}

	protected String getName()
	{
		return "markov-matrix";
	}
}
