// Stand-in for the BDD engine (Albizia): a reference to a parameter of the store.
package com.total.albizia.expression;

import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiProperties;

import java.io.IOException;
import java.util.List;

public class ExpressionParameter extends Expression
{
	private final AlbiParameter _parameter;

	public ExpressionParameter(AlbiParameter parameter)
	{
		super(List.of());
		_parameter = parameter;
	}

	public AlbiParameter getParameter()
	{
		return _parameter;
	}

	private Expression definition()
	{
		return (Expression) _parameter.getExpression();
	}

	public double valueAt(double t)
	{
		return definition() == null ? Double.NaN : definition().valueAt(t);
	}

	@Override
	public void verify(AlbiErrorHandler errors, AlbiProperties props)
	{
		if (definition() == null)
			errors.error("Undefined parameter " + _parameter.getName());
	}

	@Override
	public void printDAG(Appendable out, boolean withParameters) throws IOException
	{
		out.append(getName());
	}

	@Override
	public void printOpenPSA(Appendable out) throws IOException
	{
		out.append("<parameter name='").append(getName()).append("'/>");
	}

	protected String getName()
	{
		return _parameter.getName();
	}
}
