// Stand-in for the BDD engine (Albizia): an uncertain value, given by a random deviate. Its value
// is the central value of the deviate (mean, median or middle) worked out from its arguments.
package com.total.albizia.expression;

import java.util.Arrays;
import java.util.List;

public class ExpressionRandomDeviate extends Expression
{
	public enum Type
	{
		NLOG("lognormal-deviate"), UNIF("uniform-deviate"), NORM("normal-deviate"), RATECHI2("rate-chi2-deviate"),
		GAMMA("gamma-deviate"), BETA("beta-deviate"), RATEBETA("rate-beta-deviate"), HISTOGRAM("histogram-deviate"),
		TRI("triangular-deviate");

		private final String _exportName;

		Type(String exportName)
		{
			_exportName = exportName;
		}

		public String getExportName()
		{
			return _exportName;
		}

		public static Type fromExportName(String name)
		{
			return Arrays.stream(values()).filter(t -> t._exportName.equals(name)).findFirst().orElse(null);
		}
	}

	private final Type _type;

	public ExpressionRandomDeviate(Type type, List<Expression> args)
	{
		super(args);
		_type = type;
	}

	public Type getType()
	{
		return _type;
	}

	public double valueAt(double t)
	{
		switch (_type)
		{
			case UNIF:
				return (getArg(0).valueAt(t) + getArg(1).valueAt(t)) / 2;
			case TRI:
				return getArgs().stream().mapToDouble(a -> a.valueAt(t)).average().orElse(Double.NaN);
			default:
				return getArgs().isEmpty() ? Double.NaN : getArg(0).valueAt(t);
		}
	}

	protected String getName()
	{
		return _type.getExportName();
	}
}
