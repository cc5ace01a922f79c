// Stand-in for the Monte Carlo simulator's exception for a loop of instantaneous firings.
package com.total.moca;

public class MocaLoopException extends MocaException
{
	public MocaLoopException()
	{
		super();
	}
}
