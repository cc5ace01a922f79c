// Stand-in for the Monte Carlo simulator's exception.
package com.total.moca;

public class MocaException extends Exception
{
	public MocaException()
	{
		super();
	}

	public MocaException(String message)
	{
		super(message);
	}
}
