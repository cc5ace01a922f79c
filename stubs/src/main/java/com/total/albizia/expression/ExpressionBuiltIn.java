// Stand-in for the BDD engine (Albizia): a law of probability of the Aralia text. The stand-in
// computes the constant (CST, CST0: q[, w]), exponential (EXP: lambda), GLM (gamma, lambda, mu),
// asymptotic GLM (AGLM: lambda, mu), Weibull (WEB: scale, shape, t0) and periodic test laws, simple
// (SPT: lambda, tau, theta), extended (EPT: lambda, mu, tau, theta), full (FPT: lambda, lambda*, mu,
// tau, theta, gamma, pi, x, sigma, omega) and generalized (GPT: as FPT with omega1, omega2, then
// the mission time if given), and the FACTOR of a law (factor, law); it reports the others as not
// computed (NaN).
package com.total.albizia.expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiProperties;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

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

		/** The law of the name written with nbArgs arguments: periodic-test, constant and Weibull-periodic name several. */
		public static Type fromExportName(String name, int nbArgs)
		{
			switch (name)
			{
				case "periodic-test":
					return nbArgs == 4 ? EPT : nbArgs == 10 ? FPT : nbArgs == 11 ? GPT : SPT;
				case "constant":
					return nbArgs == 1 ? CST0 : CST;
				case "Weibull-periodic":
					return nbArgs == 10 ? WEBP11 : WEBP;
				default:
					return Arrays.stream(values()).filter(t -> t._exportName.equals(name)).findFirst().orElse(null);
			}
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
			case AGLM:
				return arg(0, t) / (arg(0, t) + arg(1, t));
			case WEB:
				return t < arg(2, t) ? 0 : 1 - Math.exp(-Math.pow((t - arg(2, t)) / arg(0, t), arg(1, t)));
			case SPT:
				double since = t < arg(2, t) ? t : (t - arg(2, t)) % arg(1, t);
				return getArgs().size() == 3 ? 1 - Math.exp(-arg(0, t) * since) : Double.NaN;
			case EPT:
				return periodicTest(t, arg(0, t), arg(0, t), arg(1, t), arg(2, t), arg(3, t), 0, 0, 1, 1, 0, 0);
			case FPT:
				return periodicTest(t, arg(0, t), arg(1, t), arg(2, t), arg(3, t), arg(4, t), arg(5, t), arg(6, t), arg(7, t),
						arg(8, t), 0, arg(9, t));
			case GPT:
				double time = getMissionTimeArgIndex() < 0 ? t : getArg(getMissionTimeArgIndex()).valueAt(t);
				return periodicTest(time, arg(0, t), arg(1, t), arg(2, t), arg(3, t), arg(4, t), arg(5, t), arg(6, t),
						arg(7, t), arg(8, t), arg(9, t), arg(10, t));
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
			case AGLM:
				return arg(_type == Type.GLM ? 1 : 0, t) * (1 - valueAt(t));
			case FACTOR:
				return arg(0, t) * getArg(1).frequencyAt(t);
			case WEB:
			case SPT:
			case EPT:
			case FPT:
			case GPT:
				return super.frequencyAt(t);
			default:
				return Double.NaN;
		}
	}

	/**
	 * Unavailability at t of a component tested every tau from theta: it fails at the rate lambda,
	 * lambdaStar during a test, which fails it with probability gamma when it starts and lasts pi (the
	 * component is available during it when x is 1); a failure is found at the end of the test with
	 * probability sigma and repaired at the rate mu (Infinity: at once), the repair leaving it failed
	 * with probability omega2, and the test leaves it failed with probability omega1.
	 */
	private static double periodicTest(double t, double lambda, double lambdaStar, double mu, double tau, double theta,
			double gamma, double pi, double x, double sigma, double omega1, double omega2)
	{
		if (!(tau > 0) || Double.isNaN(theta))
			return Double.NaN;
		double[] states = { 1, 0 }; // working, in repair; the rest is failed and not found
		double start = 0;
		for (double test = theta;; test += tau)
		{
			if (t < test)
				return 1 - run(states, lambda, mu, omega2, t - start)[0];
			run(states, lambda, mu, omega2, test - start)[0] *= 1 - gamma;
			if (t < test + pi)
				return x == 1 ? 1 - run(states, lambdaStar, mu, omega2, t - test)[0] : 1;
			run(states, lambdaStar, mu, omega2, pi);
			double found = sigma * (1 - states[0] - states[1]);
			if (Double.isInfinite(mu))
				states[0] += found * (1 - omega2);
			else
				states[1] += found;
			states[0] *= 1 - omega1;
			start = test + pi;
		}
	}

	/** The states (working, in repair) after the duration d. */
	private static double[] run(double[] states, double lambda, double mu, double omega2, double d)
	{
		states[0] *= Math.exp(-lambda * d);
		if (states[1] > 0)
		{
			states[0] += states[1] * mu * (1 - omega2) * (mu == lambda ? d * Math.exp(-lambda * d)
					: (Math.exp(-lambda * d) - Math.exp(-mu * d)) / (mu - lambda));
			states[1] *= Math.exp(-mu * d);
		}
		return states;
	}

	/** The test dates (and ends of the tests) of a periodic test law. */
	@Override
	public void addSingularPoints(Set<Double> points, double from, double to)
	{
		super.addSingularPoints(points, from, to);
		if (_type != Type.SPT && _type != Type.EPT && _type != Type.FPT && _type != Type.GPT)
			return;
		int tau = _type == Type.SPT ? 1 : _type == Type.EPT ? 2 : 3;
		double period = arg(tau, from), pi = tau == 3 ? arg(6, from) : 0;
		for (double test = arg(tau + 1, from); period > 0 && test <= to; test += period)
		{
			if (test >= from)
				points.add(test);
			if (pi > 0 && test + pi >= from && test + pi <= to)
				points.add(test + pi);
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
