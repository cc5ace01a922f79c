// Stand-in for the BDD engine (Albizia): a variable or an operator of the formulas of a store.
package com.total.albizia.api;

import java.util.List;

public interface AlbiNode extends AlbiData
{
	enum Type
	{
		VAR, AND, OR, XOR, NOT, NAND, NOR, ITE, ATLEAST, CARDINALITY, IMPLY, IFF, FORALL, EXISTS, COFACTOR, TRUE, FALSE;

		public String ToStringXml()
		{
			return name().toLowerCase();
		}
	}

	Type getType();

	List<AlbiNode> getChildren();

	int getChildrenNumber();

	List<AlbiNode> getParents();

	int getParentsNumber();

	boolean isLeaf();

	boolean isRoot();

	boolean isHouseEvent();

	AlbiExpression getDistribution();

	int getFlag();

	void setFlag(int flag);
}
