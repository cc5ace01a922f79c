// Stand-in for the BDD engine (Albizia): collects the errors and warnings of an operation.
package com.total.albizia.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlbiErrorHandler implements Iterable<AlbiError>
{
	private final List<AlbiError> _errors = new ArrayList<>();

	public void add(AlbiError error)
	{
		_errors.add(error);
	}

	public void error(String message)
	{
		add(new AlbiError(true, message));
	}

	public void warning(String message)
	{
		add(new AlbiError(false, message));
	}

	public boolean isEmpty()
	{
		return _errors.isEmpty();
	}

	public boolean withError()
	{
		return _errors.stream().anyMatch(e -> !e.isWarning());
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		_errors.forEach(e -> sb.append(e.getMessag()).append('\n'));
		return sb.toString();
	}

	public Iterator<AlbiError> iterator()
	{
		return _errors.iterator();
	}
}
