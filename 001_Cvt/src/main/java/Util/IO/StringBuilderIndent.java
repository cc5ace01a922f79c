package Util.IO;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;

/**
 * String builder that indents each line with as many tabs as the current level (see IndentWriter).
 */
public class StringBuilderIndent
{
	/**
	 * All text goes through the indenting writer, which holds the result.
	 */
	private final IndentWriter _writer = new IndentWriter(new StringWriter());

	public StringBuilderIndent append(String txt)
	{
		try
		{
			// String.valueOf turns a null txt into "null" instead of handing null to the writer.
			_writer.write(String.valueOf(txt));
		}
		catch (IOException e)
		{
			// a StringWriter does not fail
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public StringBuilderIndent append(char c)
	{
		return append(String.valueOf(c));
	}

	/** Changes the indent level of the next lines by mod. */
	public void addIndent(int mod)
	{
		_writer.addIndent(mod);
	}

	@Override
	public String toString()
	{
		return _writer.toString();
	}
}
