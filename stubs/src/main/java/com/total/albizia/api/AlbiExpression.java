// Stand-in for the BDD engine (Albizia): an expression (a law or a value) of a store.
package com.total.albizia.api;

import java.util.Set;
import java.util.TreeSet;

public interface AlbiExpression
{
	/** The value at the current mission time. */
	double getValue();

	void clearValue();

	void prepareCompute(AlbiStore store, TreeSet<Double> times, AlbiProperties props);

	void addSingularPoints(Set<Double> points, double from, double to);

	void verify(AlbiErrorHandler errors, AlbiProperties props);
}
