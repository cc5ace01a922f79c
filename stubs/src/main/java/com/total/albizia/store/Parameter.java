// Stand-in for the BDD engine (Albizia): a parameter of a store, set by "set parameter NAME expr;".
package com.total.albizia.store;

import com.total.albizia.api.AlbiParameter;
import com.total.albizia.expression.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter implements AlbiParameter
{
	private final String _name;
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	Expression _expression;

	Parameter(String name, Expression expression)
	{
		_name = name;
		_expression = expression;
	}

	public String getName()
	{
		return _name;
	}

	public Expression getExpression()
	{
		return _expression;
	}

	public double getValue()
	{
		return _expression == null ? Double.NaN : _expression.getValue();
	}

	public String getAttribute(String name)
	{
		return _attributes.get(name);
	}

	public Map<String, String> getAttributes()
	{
		return _attributes;
	}

	public void addAttribute(String name, String value)
	{
		_attributes.put(name, value);
	}

	public String getLabel()
	{
		return getAttribute(Node.LABEL);
	}

	public void setLabel(String label)
	{
		addAttribute(Node.LABEL, label);
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
