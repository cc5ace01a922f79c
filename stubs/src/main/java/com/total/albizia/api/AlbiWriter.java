// Stand-in for the BDD engine (Albizia): the writer results are printed to.
package com.total.albizia.api;

import com.total.albizia.Resources;

import java.io.IOException;
import java.io.Writer;

public class AlbiWriter extends Writer
{
	private final Writer _out;
	private final AlbiDoubleFormat _format = String::valueOf;

	public AlbiWriter(Writer out)
	{
		_out = out;
	}

	public AlbiDoubleFormat getNumberFormat()
	{
		return _format;
	}

	@Override
	public AlbiWriter append(CharSequence text) throws IOException
	{
		_out.append(text);
		return this;
	}

	public AlbiWriter appendCR() throws IOException
	{
		_out.write(Resources.CR);
		return this;
	}

	public AlbiWriter append(double value) throws IOException
	{
		_out.write(_format.format(value));
		return this;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException
	{
		_out.write(cbuf, off, len);
	}

	@Override
	public void flush() throws IOException
	{
		_out.flush();
	}

	@Override
	public void close() throws IOException
	{
		_out.close();
	}
}
