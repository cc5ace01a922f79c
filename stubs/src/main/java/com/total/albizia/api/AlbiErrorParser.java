// Stand-in for the BDD engine (Albizia): an error met while reading a text, with its place.
package com.total.albizia.api;

public class AlbiErrorParser extends AlbiError
{
	private final String _source;
	private final int _line;

	public AlbiErrorParser(boolean error, String message, String source, int line)
	{
		super(error, message);
		_source = source;
		_line = line;
	}

	public String getLocator()
	{
		return _source;
	}

	public int getLine()
	{
		return _line;
	}
}
