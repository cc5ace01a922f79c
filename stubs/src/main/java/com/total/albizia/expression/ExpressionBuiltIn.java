// Stand-in for the BDD engine (Albizia): a law of probability of the Aralia text. The stand-in
// computes the constant (CST, CST0: q[, w]), exponential (EXP: lambda), GLM (gamma, lambda, mu),
// Weibull (WEB: scale, shape, t0) and simple periodic test (SPT: lambda, tau, theta) laws and the
// FACTOR of a law (factor, law); it reports the others as not computed (NaN).
package com.total.albizia.expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiProperties;

import java.util.Arrays;
import java.util.List;

public class ExpressionBuiltIn extends Expression
{
	public enum Type
	{
		CST("constant"), CST0("constant0"), EXP("exponential"), EXPDRM("exponential-dormant"), GLM("GLM"),
		AGLM("GLM-asymptotic"), WEB("Weibull"), WEBP("Weibull-periodic"), WEBP11("Weibull-periodic-11"),
		WEBD("Weibull-detected"), NRD("NRD"), DRM("dormant"), CMT("CMT"), SPT("periodic-test"),
		EPT("periodic-test-extended"), FPT("periodic-test-full"), GPT("periodic-test-generalized"),
		BTI("beta-total"), FACTOR("factor");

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

	public ExpressionBuiltIn(Type type, List<Expression> args)
	{
		super(args);
		_type = type;
	}

	public ExpressionBuiltIn(Type type, Expression[] args)
	{
		this(type, Arrays.asList(args));
	}

	public Type getType()
	{
		return _type;
	}

	/** Index of the argument that is the mission time, or -1. */
	public int getMissionTimeArgIndex()
	{
		for (int i = 0; i < getArgs().size(); i++)
			if (getArg(i) instanceof ExpressionMissionTime)
				return i;
		return -1;
	}

	private double arg(int i, double t)
	{
		return i < getArgs().size() ? getArg(i).valueAt(t) : Double.NaN;
	}

	public double valueAt(double t)
	{
		switch (_type)
		{
			case CST:
			case CST0:
				return arg(0, t);
			case EXP:
				return 1 - Math.exp(-arg(0, t) * t);
			case GLM:
				double lambda = arg(1, t), sum = lambda + arg(2, t);
				return lambda / sum + (arg(0, t) - lambda / sum) * Math.exp(-sum * t);
			case WEB:
				return t < arg(2, t) ? 0 : 1 - Math.exp(-Math.pow((t - arg(2, t)) / arg(0, t), arg(1, t)));
			case SPT:
				double since = t < arg(2, t) ? t : (t - arg(2, t)) % arg(1, t);
				return getArgs().size() == 3 ? 1 - Math.exp(-arg(0, t) * since) : Double.NaN;
			case FACTOR:
				return arg(0, t) * arg(1, t);
			default:
				return Double.NaN;
		}
	}

	@Override
	public double frequencyAt(double t)
	{
		switch (_type)
		{
			case CST:
			case CST0:
				return getArgs().size() > 1 ? arg(1, t) : 0;
			case EXP:
				return arg(0, t) * (1 - valueAt(t));
			case GLM:
				return arg(1, t) * (1 - valueAt(t));
			case FACTOR:
				return arg(0, t) * getArg(1).frequencyAt(t);
			case WEB:
			case SPT:
				return super.frequencyAt(t);
			default:
				return Double.NaN;
		}
	}

	@Override
	public void verify(AlbiErrorHandler errors, AlbiProperties props)
	{
		super.verify(errors, props);
		if (Double.isNaN(valueAt(0)))
			errors.error("The law " + _type.getExportName() + " is not computed by this stand-in of the engine, or its arguments are not numbers: " + this);
	}

	protected String getName()
	{
		return _type.getExportName();
	}
}
