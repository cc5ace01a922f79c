/*
 * Mutable message whose level, origin, localisation and text can all change after construction;
 * the text lives in a StringBuilder, so append grows it in place. toString puts the origin and the
 * localisation before the text, each followed by " : ", but only when it is not null.
 */
package Util.Logging;

import java.util.logging.Level;

/**
 * Plain GRIFMessage holding its level, origin, localisation and text.
 */
public class DefaultGRIFMessage implements GRIFMessage
{
	protected Level _level;
	protected Object _origin;
	protected Object _localization;
	/**
	 * Final, so setMessage clears it with setLength(0) instead of replacing it; a null text leaves
	 * it empty.
	 */
	protected final StringBuilder _message = new StringBuilder();

	public DefaultGRIFMessage(Level level, CharSequence msg)
	{
		this(level, null, null, msg);
	}

	public DefaultGRIFMessage(Level level, Object origin, Object localisation, CharSequence msg)
	{
		_level = level;
		_origin = origin;
		_localization = localisation;
		if (msg != null)
		{
			_message.append(msg);
		}
	}

	@Override
	public Level getLevel()
	{
		return _level;
	}

	public void setLevel(Level level)
	{
		_level = level;
	}

	@Override
	public String getMessage()
	{
		return _message.toString();
	}

	public void setMessage(String msg)
	{
		_message.setLength(0);
		if (msg != null)
		{
			_message.append(msg);
		}
	}

	/** Adds text at the end of the message. */
	public DefaultGRIFMessage append(Object txt)
	{
		// Unlike the constructor and setMessage, a null txt is added as the four characters
		// "null".
		_message.append(txt);
		return this;
	}

	@Override
	public Object getOrigin()
	{
		return _origin;
	}

	public void setOrigin(Object origin)
	{
		_origin = origin;
	}

	@Override
	public Object getLocalisation()
	{
		return _localization;
	}

	public void setLocalisation(Object localisation)
	{
		_localization = localisation;
	}

	@Override
	public String toString()
	{
		// For origin "a.xml", localisation "3:7" and text "bad tag", the result is "a.xml : 3:7 :
		// bad tag"; with both of them null, it is just "bad tag".
		StringBuilder sb = new StringBuilder();
		Object origin = getOrigin();
		Object loc = getLocalisation();
		if (origin != null)
		{
			sb.append(origin).append(" : ");
		}
		if (loc != null)
		{
			sb.append(loc).append(" : ");
		}
		sb.append(getMessage());
		return sb.toString();
	}
}
