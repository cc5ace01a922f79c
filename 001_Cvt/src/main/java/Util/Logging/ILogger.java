package Util.Logging;

import java.util.logging.Level;

/**
 * Extra receiver of the messages logged for one class (see Loggeur.setAdditionalLogger).
 */
public interface ILogger
{
	/**
	 * Called after the java.util.logging logger, with the same level and text.
	 */
	public void log(Level level, String msg);
}
