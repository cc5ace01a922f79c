package Util.Logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

/**
 * Severe message made from an exception; the stack trace is kept for the log.
 */
public class GRIFMessageException extends DefaultGRIFMessage
{
	private final Throwable _exception;

	public GRIFMessageException(Throwable e)
	{
		// Without a message, toString gives at least the exception's class name.
		this(e, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
	}

	protected GRIFMessageException(Throwable e, CharSequence msg)
	{
		super(Level.SEVERE, msg);
		_exception = e;
	}

	public Throwable getException()
	{
		return _exception;
	}

	/** @return the stack trace of the exception, as printed by printStackTrace */
	public String getStack()
	{
		StringWriter out = new StringWriter();
		// Printed into a StringWriter, so nothing goes to the console.
		_exception.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
