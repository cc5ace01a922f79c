// Stand-in for the BDD engine (Albizia): a variable (named) or an operator (unnamed) of a store.
// A variable with no child is a leaf, with a law; a variable defined by a formula has one child.
package com.total.albizia.store;

import com.total.albizia.api.AlbiExpression;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.expression.Expression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Node implements AlbiNode
{
	static final String LABEL = "'Label@Albizia'";
	static final String AT_LEAST = "'AtLeast@Albizia'";
	static final String AT_MOST = "'AtMost@Albizia'";

	private String _name;
	private final Type _type;
	private final List<AlbiNode> _children = new ArrayList<>();
	private final List<AlbiNode> _parents = new ArrayList<>();
	private final Map<String, String> _attributes = new LinkedHashMap<>();
	private Expression _distribution;
	private int _flag;

	public Node(String name, Type type)
	{
		_name = name;
		_type = type;
	}

	public Node addChild(Node child)
	{
		_children.add(child);
		child._parents.add(this);
		return this;
	}

	/** Removes the children, and the operators that were only under this node. */
	void clearChildren()
	{
		_children.forEach(c -> ((Node) c)._parents.remove(this));
		_children.stream().filter(c -> c.getName() == null).forEach(c -> ((Node) c).clearChildren());
		_children.clear();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Node> getNodeChildren()
	{
		return (List) _children;
	}

	public String getName()
	{
		return _name;
	}

	void setName(String name)
	{
		_name = name;
	}

	public Type getType()
	{
		return _type;
	}

	public List<AlbiNode> getChildren()
	{
		return _children;
	}

	public int getChildrenNumber()
	{
		return _children.size();
	}

	public List<AlbiNode> getParents()
	{
		return _parents;
	}

	public int getParentsNumber()
	{
		return _parents.size();
	}

	public boolean isLeaf()
	{
		return _type == Type.VAR && _children.isEmpty();
	}

	public boolean isGate()
	{
		return _type == Type.VAR && !_children.isEmpty() && !isHouseEvent();
	}

	public boolean isRoot()
	{
		return _type == Type.VAR && _parents.isEmpty();
	}

	public boolean isHouseEvent()
	{
		return _type == Type.VAR && _children.size() == 1
				&& (_children.get(0).getType() == Type.TRUE || _children.get(0).getType() == Type.FALSE);
	}

	public Expression getDistribution()
	{
		return _distribution;
	}

	public void setDistribution(AlbiExpression distribution)
	{
		_distribution = (Expression) distribution;
	}

	/** The k of an at-least (k out of n) or cardinality operator. */
	public int getK()
	{
		return Integer.parseInt(getAttribute(AT_LEAST));
	}

	/** The m of a cardinality (k to m out of n) operator. */
	public int getAtMost()
	{
		return Integer.parseInt(getAttribute(AT_MOST));
	}

	public int getFlag()
	{
		return _flag;
	}

	public void setFlag(int flag)
	{
		_flag = flag;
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
		return getAttribute(LABEL);
	}

	public void setLabel(String label)
	{
		addAttribute(LABEL, label);
	}

	@Override
	public String toString()
	{
		return _name != null ? _name : _type.ToStringXml() + _children;
	}
}
