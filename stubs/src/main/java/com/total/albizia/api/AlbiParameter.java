// Stand-in for the BDD engine (Albizia): a named parameter of a store.
package com.total.albizia.api;

public interface AlbiParameter extends AlbiData
{
	AlbiExpression getExpression();

	double getValue();
}
