package Util.Logging;

import java.util.logging.Level;

/**
 * One message of a GRIFMessages list: its level, text, origin (the object it comes from) and
 * localisation (where in that object). Natural order puts the most severe messages first.
 */
public interface GRIFMessage extends Comparable<GRIFMessage>
{
	public Level getLevel();

	public String getMessage();

	public Object getOrigin();

	public Object getLocalisation();

	@Override
	public default int compareTo(GRIFMessage o)
	{
		// Arguments swapped so higher levels sort first: SEVERE (1000) before WARNING (900).
		return Integer.compare(o.getLevel().intValue(), getLevel().intValue());
	}
}
