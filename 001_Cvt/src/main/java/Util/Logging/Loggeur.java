package Util.Logging;

import Util.Appl.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Entry point of the application log, written through java.util.logging. The levels are those of
 * java.util.logging.Level.
 */
public final class Loggeur
{
	public static final Level SEVERE = Level.SEVERE;
	public static final Level WARNING = Level.WARNING;
	public static final Level INFO = Level.INFO;
	public static final Level CONFIG = Level.CONFIG;
	public static final Level FINE = Level.FINE;
	public static final Level FINER = Level.FINER;
	public static final Level FINEST = Level.FINEST;

	/**
	 * One extra logger per class, a later one replacing the earlier; concurrent so any thread may
	 * log.
	 */
	private static final Map<Class<?>, ILogger> __additionalLoggers = new ConcurrentHashMap<>();

	private Loggeur()
	{
	}

	/**
	 * Loads the logging configuration from the application's properties file; without that file,
	 * messages from INFO up go to the console and to the CvtHandler file.
	 */
	public static void loadConfig(Application appl)
	{
		LogManager manager = LogManager.getLogManager();
		String path = appl == null ? null : appl.getLogPropertiesPath();
		// A missing or unreadable file falls through to the default setup below.
		if (path != null && new File(path).isFile())
		{
			try (InputStream in = new FileInputStream(path))
			{
				manager.readConfiguration(in);
				// The file's configuration is used as is; no default handlers are added.
				return;
			}
			catch (IOException e)
			{
				System.err.println("Log configuration not read: " + e.getMessage());
			}
		}
		// reset drops the handlers and levels set so far, so a second call does not add handlers
		// twice.
		manager.reset();
		Logger root = Logger.getLogger("");
		root.setLevel(Level.INFO);
		root.addHandler(new ConsoleHandler());
		// CvtHandler reads the log root now, so setLogRoot must have run before.
		root.addHandler(new CvtHandler());
	}

	/** Closes the handlers of the log, so the log files are released. */
	public static void closeLogger()
	{
		for (Handler handler : Logger.getLogger("").getHandlers())
		{
			// The handlers stay attached to the root logger once closed.
			handler.close();
		}
	}

	/** Logs the Java and system properties that help to read a log. */
	public static void logSystemConfig()
	{
		Runtime rt = Runtime.getRuntime();
		log(INFO, "Java : " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		log(INFO, "OS : " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch"));
		log(INFO, "Processors : " + rt.availableProcessors());
		// Bytes to MB, e.g. 4294967296 / 1048576 = 4096 MB.
		log(INFO, "Max memory : " + rt.maxMemory() / (1024 * 1024) + " MB");
		log(INFO, "User dir : " + System.getProperty("user.dir"));
	}

	/** Also sends the messages logged for the class c to logger. */
	public static void setAdditionalLogger(Class<?> c, ILogger logger)
	{
		__additionalLoggers.put(c, logger);
	}

	public static void log(Throwable e)
	{
		log(Loggeur.class, SEVERE, e);
	}

	public static void log(Level level, Throwable e)
	{
		log(Loggeur.class, level, e);
	}

	public static void log(Level level, Object msg)
	{
		log(Loggeur.class, level, msg);
	}

	public static void log(Class<?> c, Level level, Throwable e)
	{
		// Named after c so the configuration can set levels per class; the stack goes with the
		// record.
		Logger.getLogger(c.getName()).log(level, String.valueOf(e), e);
		// The extra logger gets only the exception's text, not its stack.
		additionalLog(c, level, String.valueOf(e));
	}

	public static void log(Class<?> c, Level level, Object msg)
	{
		Logger.getLogger(c.getName()).log(level, String.valueOf(msg));
		additionalLog(c, level, String.valueOf(msg));
	}

	/** Logs only the message of the exception, without its stack. */
	public static void logExMessage(Throwable e)
	{
		// A null message logs the text "null".
		log(SEVERE, e.getLocalizedMessage());
	}

	/** Logs the stack of the current thread. */
	public static void printStackTrace()
	{
		// The Throwable is never thrown; it only captures the current stack.
		log(SEVERE, new Throwable("Stack trace"));
	}

	private static void additionalLog(Class<?> c, Level level, String msg)
	{
		ILogger logger = __additionalLoggers.get(c);
		if (logger != null)
		{
			logger.log(level, msg);
		}
	}
}
