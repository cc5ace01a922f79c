// Stand-in for the Monte Carlo simulator's callback that hands it the code to evaluate and the
// values of the net it names.
package com.total.moca;

public interface MoK12HlpEvaluateCode
{
	String getCode();

	/** Code of the variable or constant: a domain letter, then "=value" or "$value". */
	String findVariable(String name);

	/** Tokens of the place of this number. */
	int findPlace(int number);

	/** Value of the cell (i, j) of the table, counted from 1. */
	double getTabAt(String name, int i, int j);

	/** Mission time, in hours. */
	double getMissionTime();
}
