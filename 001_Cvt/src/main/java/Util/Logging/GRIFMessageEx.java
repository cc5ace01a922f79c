package Util.Logging;

import java.util.logging.Level;

/**
 * Message built with its origin and localisation given at once.
 */
public class GRIFMessageEx extends DefaultGRIFMessage
{
	public GRIFMessageEx(Level level, Object origin, Object localisation, CharSequence msg)
	{
		// Same as the four-argument DefaultGRIFMessage constructor.
		super(level, origin, localisation, msg);
	}
}
