package Util.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Log handler writing to the file "log/cvt.log" under the log root given by the module
 * (setLogRoot must be called before the logging configuration is loaded).
 */
public class CvtHandler extends StreamHandler
{
	/**
	 * The home folder until setLogRoot is called.
	 */
	private static File __logRoot = new File(System.getProperty("user.home"));

	public static void setLogRoot(File root)
	{
		__logRoot = root;
	}

	/** @return the folder holding the log files */
	public static File getLogDir()
	{
		return new File(__logRoot, "log");
	}

	public CvtHandler()
	{
		setFormatter(new SimpleFormatter());
		File dir = getLogDir();
		dir.mkdirs();
		try
		{
			// true appends, so the lines of earlier runs are kept.
			setOutputStream(new FileOutputStream(new File(dir, "cvt.log"), true));
		}
		catch (IOException e)
		{
			reportError(e.getMessage(), e, 0);
		}
	}

	@Override
	public synchronized void publish(LogRecord record)
	{
		super.publish(record);
		// Flushed after each record, so the file is complete up to the last message.
		flush();
	}
}
