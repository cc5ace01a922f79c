// Stand-in for the BDD engine (Albizia): a small lexer of a text: characters, identifiers and
// integers, spaces skipped.
package com.total.albizia.parser;

public class BasicLexer
{
	private final String _text;
	private int _pos;

	public BasicLexer(String text)
	{
		_text = text == null ? "" : text;
	}

	private void skipSpaces()
	{
		while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos)))
			_pos++;
	}

	/** The next character that is not a space, or 0 at the end. */
	public char readNextChar()
	{
		skipSpaces();
		return _pos < _text.length() ? _text.charAt(_pos++) : 0;
	}

	/** The next identifier (letters, digits, '_' and '.', starting with a letter), or null. */
	public String readNextIdentify()
	{
		skipSpaces();
		int start = _pos;
		if (_pos < _text.length() && Character.isLetter(_text.charAt(_pos)))
			while (_pos < _text.length() && (Character.isLetterOrDigit(_text.charAt(_pos)) || "_.".indexOf(_text.charAt(_pos)) >= 0))
				_pos++;
		return _pos > start ? _text.substring(start, _pos) : null;
	}

	/** The next integer, or Long.MIN_VALUE when there is none. */
	public long readNextInteger()
	{
		skipSpaces();
		int start = _pos;
		if (_pos < _text.length() && (_text.charAt(_pos) == '-' || _text.charAt(_pos) == '+'))
			_pos++;
		while (_pos < _text.length() && Character.isDigit(_text.charAt(_pos)))
			_pos++;
		try
		{
			return Long.parseLong(_text.substring(start, _pos));
		}
		catch (NumberFormatException e)
		{
			_pos = start;
			return Long.MIN_VALUE;
		}
	}
}
