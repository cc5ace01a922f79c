// Stand-in for the BDD engine (Albizia): an operator (+ - * / ^) or a function of numbers; other
// functions are reported as not computed (their value is NaN).
package com.total.albizia.expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiProperties;

import java.io.IOException;
import java.util.List;

public class ExpressionFunction extends Expression
{
	private final String _name;

	public ExpressionFunction(String name, List<Expression> args)
	{
		super(args);
		_name = name;
	}

	public double valueAt(double t)
	{
		double a = getArgs().isEmpty() ? Double.NaN : getArg(0).valueAt(t);
		double b = getArgs().size() < 2 ? Double.NaN : getArg(1).valueAt(t);
		switch (_name)
		{
			case "+":
				return a + b;
			case "-":
				return getArgs().size() == 1 ? -a : a - b;
			case "*":
				return a * b;
			case "/":
				return a / b;
			case "^":
			case "pow":
				return Math.pow(a, b);
			case "exp":
				return Math.exp(a);
			case "log":
				return Math.log(a);
			case "sqrt":
				return Math.sqrt(a);
			case "abs":
				return Math.abs(a);
			case "min":
				return Math.min(a, b);
			case "max":
				return Math.max(a, b);
			default:
				return Double.NaN;
		}
	}

	@Override
	public void verify(AlbiErrorHandler errors, AlbiProperties props)
	{
		super.verify(errors, props);
		if (!java.util.Set.of("+", "-", "*", "/", "^", "pow", "exp", "log", "sqrt", "abs", "min", "max").contains(_name))
			errors.error("The function " + _name + " is not computed by this stand-in of the engine");
	}

	@Override
	public void printDAG(Appendable out, boolean withParameters) throws IOException
	{
		if (Character.isLetter(_name.charAt(0)))
		{
			super.printDAG(out, withParameters);
			return;
		}
		out.append('(');
		if (getArgs().size() == 1)
			out.append(_name);
		getArg(0).printDAG(out, withParameters);
		if (getArgs().size() > 1)
		{
			out.append(' ').append(_name).append(' ');
			getArg(1).printDAG(out, withParameters);
		}
		out.append(')');
	}

	/** The operators are written as the OpenPSA elements add, sub, neg, mul, div and pow. */
	@Override
	public void printOpenPSA(Appendable out) throws IOException
	{
		String element = switch (_name)
		{
			case "+" -> "add";
			case "-" -> getArgs().size() == 1 ? "neg" : "sub";
			case "*" -> "mul";
			case "/" -> "div";
			case "^" -> "pow";
			default -> _name;
		};
		out.append('<').append(element).append('>');
		for (Expression arg : getArgs())
			arg.printOpenPSA(out);
		out.append("</").append(element).append('>');
	}

	protected String getName()
	{
		return _name;
	}
}
