// Stand-in for the native Monte Carlo simulator of the Petri net language. It runs no simulation:
// creating one from a file is refused. Seeds are jumped on a 48-bit linear congruential generator,
// a code check looks at the brackets, and an evaluation computes an expression with the values the
// helper finds in the net.
package com.total.moca;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class MoKSimulator implements MocaSimulator
{
	private static final long MULT = 0x5DEECE66DL;
	private static final long ADD = 0xBL;
	private static final long MASK = (1L << 48) - 1;

	private static final Map<String, String> SHELL_OPTIONS = new HashMap<>();

	public static void loadLibrary() throws MocaException
	{
	}

	public static void freeLibrary()
	{
	}

	public static void setLangage(Locale locale) throws MocaException
	{
		setShellOptions("Language=" + locale.getLanguage());
	}

	/** Keeps a "key=value" shell option. */
	public static synchronized void setShellOptions(String option) throws MocaException
	{
		int idx = option.indexOf('=');
		if (idx <= 0)
			throw new MocaException("Bad shell option: " + option);
		SHELL_OPTIONS.put(option.substring(0, idx), option.substring(idx + 1));
	}

	/** The seed reached after nbJumps steps of the 48-bit generator, by squaring the step. */
	public static long getNextSeed(long seed, long nbJumps)
	{
		long mult = MULT, add = ADD, accMult = 1, accAdd = 0;
		for (long n = nbJumps; n > 0; n >>>= 1)
		{
			if ((n & 1) != 0)
			{
				accMult = (accMult * mult) & MASK;
				accAdd = (accAdd * mult + add) & MASK;
			}
			add = ((mult + 1) * add) & MASK;
			mult = (mult * mult) & MASK;
		}
		return (accMult * (seed & MASK) + accAdd) & MASK;
	}

	public static MoKSimulator createFromFile(String fileName, String name) throws MocaException
	{
		throw new MocaException("The Monte Carlo simulator is not available here (stand-in): " + name + " in " + fileName);
	}

	/** Checks that the brackets of the code are balanced and well nested. */
	public static void verifyCode(MoK12HlpVerifyCode helper) throws MocaException
	{
		String code = helper.getCode();
		StringBuilder open = new StringBuilder();
		for (int i = 0; i < code.length(); i++)
		{
			char c = code.charAt(i);
			int o = "([{".indexOf(c), e = ")]}".indexOf(c);
			if (o >= 0)
				open.append(c);
			else if (e >= 0 && (open.length() == 0 || open.charAt(open.length() - 1) != "([{".charAt(e)))
				throw new MocaException("Unexpected '" + c + "' at " + (i + 1) + " in: " + code);
			else if (e >= 0)
				open.setLength(open.length() - 1);
		}
		if (open.length() > 0)
			throw new MocaException("Missing closing bracket in: " + code);
	}

	/**
	 * Evaluates an expression of the net language: numbers, true/false, the variables, constants,
	 * table cells (tab[i], tab[i,j]) and places (#id) the helper finds, + - * / % ^, comparisons,
	 * ! & | (&& ||), brackets and the functions ite, min, max, abs, floor, ceil, int, sqrt, exp, log,
	 * pow, time (0, the creation) and delay (the mission time).
	 */
	public static double evaluateCode(MoK12HlpEvaluateCode helper) throws MocaException
	{
		Expr e = new Expr(helper, helper.getCode());
		double v = e.or();
		e.skip();
		if (e.pos != e.src.length())
			throw new MocaException("Cannot evaluate '" + e.src.substring(e.pos) + "' in: " + e.src);
		return v;
	}

	private static final class Expr
	{
		final MoK12HlpEvaluateCode helper;
		final String src;
		int pos;

		Expr(MoK12HlpEvaluateCode helper, String src)
		{
			this.helper = helper;
			this.src = src;
		}

		void skip()
		{
			while (pos < src.length() && Character.isWhitespace(src.charAt(pos)))
				pos++;
		}

		/** Reads op when it comes next, and not as the start of a longer operator given in not. */
		boolean eat(String op, String... not)
		{
			skip();
			for (String longer : not)
				if (src.startsWith(longer, pos))
					return false;
			if (!src.startsWith(op, pos))
				return false;
			pos += op.length();
			return true;
		}

		void expect(String op) throws MocaException
		{
			if (!eat(op))
				throw new MocaException("'" + op + "' expected at " + (pos + 1) + " in: " + src);
		}

		static double bool(boolean b)
		{
			return b ? 1.0 : 0.0;
		}

		double or() throws MocaException
		{
			double v = and();
			while (eat("||") || eat("|"))
			{
				double w = and();
				v = bool(v != 0 || w != 0);
			}
			return v;
		}

		double and() throws MocaException
		{
			double v = compare();
			while (eat("&&") || eat("&"))
			{
				double w = compare();
				v = bool(v != 0 && w != 0);
			}
			return v;
		}

		double compare() throws MocaException
		{
			double v = sum();
			while (true)
			{
				if (eat("=="))
					v = bool(v == sum());
				else if (eat("!="))
					v = bool(v != sum());
				else if (eat("<="))
					v = bool(v <= sum());
				else if (eat(">="))
					v = bool(v >= sum());
				else if (eat("<"))
					v = bool(v < sum());
				else if (eat(">"))
					v = bool(v > sum());
				else
					return v;
			}
		}

		double sum() throws MocaException
		{
			double v = product();
			while (true)
			{
				if (eat("+", "+="))
					v += product();
				else if (eat("-", "-="))
					v -= product();
				else
					return v;
			}
		}

		double product() throws MocaException
		{
			double v = power();
			while (true)
			{
				if (eat("*"))
					v *= power();
				else if (eat("/"))
					v /= power();
				else if (eat("%"))
					v %= power();
				else
					return v;
			}
		}

		double power() throws MocaException
		{
			double v = unary();
			return eat("^") ? Math.pow(v, power()) : v;
		}

		double unary() throws MocaException
		{
			if (eat("-"))
				return -unary();
			if (eat("+"))
				return unary();
			if (eat("!", "!="))
				return bool(unary() == 0);
			return primary();
		}

		double primary() throws MocaException
		{
			skip();
			if (eat("("))
			{
				double v = or();
				expect(")");
				return v;
			}
			if (eat("#"))
				return helper.findPlace((int) number());
			if (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.'))
				return number();
			String name = name();
			if (name.isEmpty())
				throw new MocaException("Cannot evaluate '" + src.substring(pos) + "' in: " + src);
			if (name.equals("true") || name.equals("false"))
				return bool(name.equals("true"));
			if (eat("("))
				return function(name);
			if (eat("["))
			{
				int i = (int) or();
				int j = eat(",") ? (int) or() : 1;
				expect("]");
				return helper.getTabAt(name, i, j);
			}
			return value(name, helper.findVariable(name));
		}

		double number() throws MocaException
		{
			skip();
			int start = pos;
			while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.'))
				pos++;
			if (pos < src.length() && pos > start && (src.charAt(pos) == 'e' || src.charAt(pos) == 'E'))
			{
				int exp = pos + 1;
				if (exp < src.length() && (src.charAt(exp) == '+' || src.charAt(exp) == '-'))
					exp++;
				if (exp < src.length() && Character.isDigit(src.charAt(exp)))
				{
					pos = exp;
					while (pos < src.length() && Character.isDigit(src.charAt(pos)))
						pos++;
				}
			}
			try
			{
				return Double.parseDouble(src.substring(start, pos));
			}
			catch (NumberFormatException e)
			{
				throw new MocaException("Bad number '" + src.substring(start, pos) + "' in: " + src);
			}
		}

		String name()
		{
			int start = pos;
			while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || src.charAt(pos) == '_'))
				pos++;
			return src.substring(start, pos);
		}

		/** The value in the code the helper gives for a variable: a domain letter, "=" or "$", the value. */
		static double value(String name, String code) throws MocaException
		{
			int idx = code == null ? -1 : Math.max(code.indexOf('$'), code.indexOf('='));
			if (idx < 0)
				throw new MocaException("No value for " + name);
			String value = code.substring(idx + 1).trim();
			if (value.equals("true") || value.equals("false"))
				return bool(value.equals("true"));
			try
			{
				return Double.parseDouble(value);
			}
			catch (NumberFormatException e)
			{
				throw new MocaException("Bad value of " + name + ": " + value);
			}
		}

		double function(String name) throws MocaException
		{
			java.util.List<Double> args = new java.util.ArrayList<>();
			if (!eat(")"))
			{
				do
					args.add(or());
				while (eat(","));
				expect(")");
			}
			int n = args.size();
			switch (name)
			{
				case "time":
					return 0.0;
				case "delay":
					return helper.getMissionTime();
				case "ite":
					if (n == 3)
						return args.get(0) != 0 ? args.get(1) : args.get(2);
					break;
				case "min":
				case "max":
					if (n > 0)
					{
						double v = args.get(0);
						for (double a : args)
							v = name.equals("min") ? Math.min(v, a) : Math.max(v, a);
						return v;
					}
					break;
				case "pow":
					if (n == 2)
						return Math.pow(args.get(0), args.get(1));
					break;
				case "abs":
				case "floor":
				case "ceil":
				case "int":
				case "sqrt":
				case "exp":
				case "log":
					if (n == 1)
					{
						double a = args.get(0);
						switch (name)
						{
							case "abs":
								return Math.abs(a);
							case "floor":
								return Math.floor(a);
							case "ceil":
								return Math.ceil(a);
							case "int":
								return (long) a;
							case "sqrt":
								return Math.sqrt(a);
							case "exp":
								return Math.exp(a);
							default:
								return Math.log(a);
						}
					}
					break;
				default:
					throw new MocaException("Cannot evaluate the function " + name + " in: " + src);
			}
			throw new MocaException("Bad arguments of " + name + " in: " + src);
		}
	}
}
