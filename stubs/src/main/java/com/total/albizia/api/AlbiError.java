// Stand-in for the BDD engine (Albizia): an error or a warning it reports.
package com.total.albizia.api;

public class AlbiError
{
	private final boolean _warning;
	private final String _message;

	public AlbiError(boolean error, String message)
	{
		_warning = !error;
		_message = message;
	}

	public boolean isWarning()
	{
		return _warning;
	}

	public String getMessag()
	{
		return _message;
	}

	@Override
	public String toString()
	{
		return _message;
	}
}
