// Stand-in for the BDD engine (Albizia): raised when a computation is stopped.
package com.total.albizia.api;

public class AlbiStopComputeException extends Exception
{
	public AlbiStopComputeException(String message)
	{
		super(message);
	}
}
