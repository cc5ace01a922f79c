// Stand-in for the native Monte Carlo simulator of the Petri net language. It runs no simulation:
// creating one from a file is refused. Seeds are jumped on a 48-bit linear congruential generator,
// a code check looks at the brackets, and an evaluation handles plain arithmetic.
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

	/** Evaluates a numeric expression: numbers, + - * / ^ and brackets. */
	public static double evaluateCode(MoK12HlpEvaluateCode helper) throws MocaException
	{
		String code = helper.getCode().replaceAll("\\s+", "");
		int[] pos = { 0 };
		double v = sum(code, pos);
		if (pos[0] != code.length())
			throw new MocaException("Cannot evaluate '" + code.substring(pos[0]) + "' in: " + code);
		return v;
	}

	private static double sum(String s, int[] p) throws MocaException
	{
		double v = product(s, p);
		while (p[0] < s.length() && (s.charAt(p[0]) == '+' || s.charAt(p[0]) == '-'))
			v = s.charAt(p[0]++) == '+' ? v + product(s, p) : v - product(s, p);
		return v;
	}

	private static double product(String s, int[] p) throws MocaException
	{
		double v = power(s, p);
		while (p[0] < s.length() && (s.charAt(p[0]) == '*' || s.charAt(p[0]) == '/'))
			v = s.charAt(p[0]++) == '*' ? v * power(s, p) : v / power(s, p);
		return v;
	}

	private static double power(String s, int[] p) throws MocaException
	{
		double v = unary(s, p);
		if (p[0] < s.length() && s.charAt(p[0]) == '^')
		{
			p[0]++;
			v = Math.pow(v, power(s, p));
		}
		return v;
	}

	private static double unary(String s, int[] p) throws MocaException
	{
		if (p[0] < s.length() && (s.charAt(p[0]) == '-' || s.charAt(p[0]) == '+'))
			return s.charAt(p[0]++) == '-' ? -unary(s, p) : unary(s, p);
		if (p[0] < s.length() && s.charAt(p[0]) == '(')
		{
			p[0]++;
			double v = sum(s, p);
			if (p[0] >= s.length() || s.charAt(p[0]++) != ')')
				throw new MocaException("Missing ')' in: " + s);
			return v;
		}
		int start = p[0];
		while (p[0] < s.length() && (Character.isDigit(s.charAt(p[0])) || s.charAt(p[0]) == '.'
				|| ((s.charAt(p[0]) == 'e' || s.charAt(p[0]) == 'E') && p[0] > start)
				|| ((s.charAt(p[0]) == '-' || s.charAt(p[0]) == '+') && p[0] > start && "eE".indexOf(s.charAt(p[0] - 1)) >= 0)))
			p[0]++;
		try
		{
			return Double.parseDouble(s.substring(start, p[0]));
		}
		catch (NumberFormatException e)
		{
			throw new MocaException("Cannot evaluate '" + s.substring(start) + "' (the stand-in evaluates numbers only)");
		}
	}
}
