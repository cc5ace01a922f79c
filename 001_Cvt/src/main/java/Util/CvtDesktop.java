package Util;

import Cvt.Launcher.GRIFSetup;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

/**
 * Run modes of the application and services of the desktop: operating system, screens, browser,
 * mail client and file opening. The run modes are read from the system properties "TUMode"
 * (unit tests), "ExternalTUMode" (tests driven from outside), "ConsoleMode" (no display, also when
 * the JVM is headless) and "DocumentationMode".
 */
public final class CvtDesktop
{
	/** Mail clients that can be chosen in the setup (option "Options.Mail"). */
	public enum MailClient implements EnumWithDesc
	{
		/**
		 * The constant names are what the setup stores and what sendFileEmail compares, so
		 * renaming one loses saved choices.
		 */
		Default("Default"), Thunderbird("Thunderbird"), Outlook("Outlook");

		private final String _desc;

		MailClient(String desc)
		{
			_desc = desc;
		}

		@Override
		public String getDesc()
		{
			return _desc;
		}

		@Override
		public EnumWithDesc[] getValues()
		{
			return values();
		}
	}

	/** Web browsers that can be chosen in the setup (option "Options.WebBrowser"). */
	public enum WebBrowser implements EnumWithDesc
	{
		/**
		 * The command is the executable that browse starts, found on the system path. Default has
		 * none and always uses the system browser.
		 */
		Default("Default", null), Firefox("Firefox", "firefox"), Chrome("Chrome", "chrome"), Edge("Edge", "msedge");

		/** Name of the browser used when nothing is chosen. */
		public static final String DEFAULT = "Default";

		private final String _desc;
		private final String _command;

		WebBrowser(String desc, String command)
		{
			_desc = desc;
			_command = command;
		}

		@Override
		public String getDesc()
		{
			return _desc;
		}

		@Override
		public EnumWithDesc[] getValues()
		{
			return values();
		}

		public static EnumWithDesc[] getBrowsers()
		{
			return values();
		}
	}

	/**
	 * Bounds each window had before maximize, read back by minimize. Weak keys do not keep a
	 * window alive.
	 */
	private static final Map<Window, Rectangle> __restoreBounds = new WeakHashMap<>();

	private CvtDesktop()
	{
	}

	public static boolean isTUMode()
	{
		return Boolean.getBoolean("TUMode");
	}

	public static boolean isExternalTUMode()
	{
		return Boolean.getBoolean("ExternalTUMode");
	}

	public static boolean isConsoleMode()
	{
		// A headless JVM has no display, so it counts as console mode even without the property.
		return Boolean.getBoolean("ConsoleMode") || GraphicsEnvironment.isHeadless();
	}

	public static boolean isDocumentationMode()
	{
		return Boolean.getBoolean("DocumentationMode");
	}

	/**
	 * Runs an action asked on the command line on the event thread, and waits for its end: the actions of the command
	 * line run one after the other, in their order, after the events already queued (the start dialogs).
	 */
	public static void startActionFromCommandLine(Runnable action)
	{
		if (EventQueue.isDispatchThread())
		{
			// On the event thread invokeAndWait would throw. A secondary loop goes on dispatching
			// events, the already queued start dialogs first, until the action has run and exits
			// it.
			SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			EventQueue.invokeLater(() -> {
				try
				{
					action.run();
				}
				finally
				{
					// In finally, so that a failing action still ends the loop and the caller is
					// not blocked forever.
					loop.exit();
				}
			});
			// Blocks here while events keep being dispatched, and returns after loop.exit.
			loop.enter();
			return;
		}
		try
		{
			// Off the event thread this waits for the action. An exception it throws arrives
			// wrapped, and only its cause is logged.
			EventQueue.invokeAndWait(action);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag for the caller. The action is already queued and may
			// still run.
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			Loggeur.log(e.getCause());
		}
	}

	private static String osName()
	{
		// A missing property gives "", and every system test is then false.
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows()
	{
		return osName().startsWith("windows");
	}

	/** @return true on Windows 2000/XP (version 5.x) */
	public static boolean isWindows5()
	{
		return isWindows() && System.getProperty("os.version", "").startsWith("5.");
	}

	/** @return true on Windows Vista/7/8 (version 6.x) */
	public static boolean isWindows6()
	{
		return isWindows() && System.getProperty("os.version", "").startsWith("6.");
	}

	/** @return true on Windows 10 or later */
	public static boolean isWindows10()
	{
		// Windows 11 also reports a 10.x version, so this is true there too.
		return isWindows() && System.getProperty("os.version", "").startsWith("10.");
	}

	public static boolean isLinux()
	{
		return osName().startsWith("linux");
	}

	public static boolean isMacos()
	{
		return osName().startsWith("mac");
	}

	public static boolean is64BitsJVM()
	{
		// Also true for "aarch64", as well as for "amd64".
		return System.getProperty("os.arch", "").contains("64");
	}

	/** @return the feature number of the running Java, e.g. 17 */
	public static int getJavaVersionRunning()
	{
		return Runtime.version().feature();
	}

	/** @return true when the software was installed by a Windows installer package */
	public static boolean isInstalledWithMSI()
	{
		// The file msi.ini in the bin folder marks an installation made by an installer package.
		return isWindows() && new File(GrifDirectories.getGRIFBinDir(), "msi.ini").exists();
	}

	/** @return the suffix of the executables of the system: ".exe" on Windows, "" elsewhere */
	public static String getBinarySuffix()
	{
		return isWindows() ? ".exe" : "";
	}

	/** @return the suffix of the scripts of the system: ".bat" on Windows, ".sh" elsewhere */
	public static String getBatchFileSuffix()
	{
		return isWindows() ? ".bat" : ".sh";
	}

	public static String getUserName()
	{
		return System.getProperty("user.name");
	}

	public static String getUserHome()
	{
		return System.getProperty("user.home");
	}

	/** @return the memory the JVM can still allocate, in bytes */
	public static long getAvailableMemory()
	{
		Runtime rt = Runtime.getRuntime();
		// Memory not yet taken from the system (max - total) plus the free part of the taken
		// memory. E.g. max 1024 MB, total 256 MB and free 56 MB give 824 MB.
		return rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
	}

	/** Stores value under key for the current user. */
	public static void setEnv(String key, String value)
	{
		Preferences.userNodeForPackage(CvtDesktop.class).put(key, value);
	}

	public static GraphicsDevice[] getScreenDevices()
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	}

	public static GraphicsDevice getDefaultScreenDevice()
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	/** @return the usable bounds (task bar removed) of the screen showing comp, or of the default screen */
	public static Rectangle getScreenSize(Component comp)
	{
		// A component not yet shown has no graphics configuration, so the default screen is used
		// then.
		GraphicsConfiguration gc = comp != null && comp.getGraphicsConfiguration() != null
				? comp.getGraphicsConfiguration() : getDefaultScreenDevice().getDefaultConfiguration();
		Rectangle bounds = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// E.g. a 1920x1080 screen at (0,0) with a 40-pixel task bar at the bottom gives 1920x1040
		// at (0,0).
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right,
				bounds.height - insets.top - insets.bottom);
	}

	/** @return the ratio of the screen resolution to the standard 96 dpi */
	public static double getDpiScaledRatio()
	{
		// Without a display there is no screen resolution to read, so no scaling is applied.
		if (GraphicsEnvironment.isHeadless())
		{
			return 1.0;
		}
		// E.g. 144 dpi gives 1.5, so getDpiScaledValue(10) returns 15.
		return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
	}

	/** @return value, in pixels at 96 dpi, scaled to the screen resolution */
	public static int getDpiScaledValue(int value)
	{
		return (int) Math.round(value * getDpiScaledRatio());
	}

	/** @return a description of the screens, one a line; it is also logged */
	public static String logScreenConfig()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Screen resolution : ").append(Toolkit.getDefaultToolkit().getScreenResolution()).append(" dpi\n");
		for (GraphicsDevice device : getScreenDevices())
		{
			GraphicsConfiguration gc = device.getDefaultConfiguration();
			// The scale of the default transform is the scaling of that screen, e.g. 1.5 at 150 %.
			sb.append(device.getIDstring()).append(" : ").append(gc.getBounds()).append(" scale ")
					.append(gc.getDefaultTransform().getScaleX()).append("\n");
		}
		Loggeur.log(Loggeur.CONFIG, sb);
		return sb.toString();
	}

	/** Places win relative to comp, kept inside the screen of comp. */
	public static void setLocationRelativeTo(Window win, Component comp)
	{
		win.setLocationRelativeTo(comp);
		// The placement made by AWT can leave part of the window off screen, so it is clamped
		// next.
		Rectangle screen = getScreenSize(comp != null ? comp : win);
		// Keeps the left edge at or after screen.x and the right edge inside the screen. For a
		// window wider than the screen, the left edge wins.
		int x = Math.max(screen.x, Math.min(win.getX(), screen.x + screen.width - win.getWidth()));
		int y = Math.max(screen.y, Math.min(win.getY(), screen.y + screen.height - win.getHeight()));
		win.setLocation(x, y);
	}

	/** Enlarges win to its owner (the application frame), or to the screen without owner. */
	public static void maximize(Window win)
	{
		// Frames are maximized through their extended state. Other windows have no such state and
		// are resized by hand.
		if (win instanceof Frame)
		{
			((Frame) win).setExtendedState(Frame.MAXIMIZED_BOTH);
			return;
		}
		__restoreBounds.put(win, win.getBounds());
		Window owner = win.getOwner();
		// A hidden owner gives no useful bounds, so the screen of win is used instead.
		win.setBounds(owner != null && owner.isShowing() ? owner.getBounds() : getScreenSize(win));
		win.validate();
	}

	/** Gives back to win the bounds it had before maximize. */
	public static void minimize(Window win)
	{
		if (win instanceof Frame)
		{
			((Frame) win).setExtendedState(Frame.NORMAL);
			return;
		}
		// Removed, so a second call without a maximize in between changes nothing.
		Rectangle bounds = __restoreBounds.remove(win);
		if (bounds != null)
		{
			win.setBounds(bounds);
			win.validate();
		}
	}

	/** Opens file with the application the system associates to it. */
	public static boolean open(File file)
	{
		try
		{
			Desktop.getDesktop().open(file);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			// Failures are logged and reported as false. RuntimeException also covers a desktop
			// without support and a file that does not exist.
			Loggeur.log(e);
			return false;
		}
	}

	/**
	 * Shows url in the browser chosen in the setup, or in the system browser.
	 * @return false when no browser could show it
	 */
	public static boolean browse(String url)
	{
		// The stored value is an enum name. When absent it is "Default", whose command is null, so
		// the system browser is used.
		String chosen = GRIFSetup.getInstance().getProperties().getProperty(GRIFSetup.OPTION_WEBBROWSER, WebBrowser.DEFAULT);
		for (WebBrowser browser : WebBrowser.values())
		{
			if (browser.name().equals(chosen) && browser._command != null)
			{
				try
				{
					new ProcessBuilder(browser._command, url).start();
					return true;
				}
				catch (IOException e)
				{
					// A browser that cannot be started falls through to the system browser.
					Loggeur.log(Loggeur.WARNING, e);
				}
			}
		}
		try
		{
			// A malformed url makes new URI throw. That is logged and false is returned.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
		}
		catch (Exception e)
		{
			Loggeur.log(Loggeur.WARNING, e);
		}
		return false;
	}

	public static void sendFileEmail(File file, boolean zip, String subject, String body)
	{
		sendFileEmail(file, zip, subject, body, "");
	}

	/**
	 * Opens a new mail in the mail client chosen in the setup, with file attached.
	 * @param file the file or folder to attach, or null
	 * @param zip true to attach a zip of file instead of file itself
	 */
	public static void sendFileEmail(File file, boolean zip, String subject, String body, String address)
	{
		File attached = file;
		try
		{
			if (file != null && zip)
			{
				// The zip is written to a temporary file and attached in place of file.
				attached = Util.File.TemporaryFileCreator.createTempFile(file.getName(), ".zip");
				ZipUtility.compress(file, attached.getAbsolutePath());
			}
			String to = address == null ? "" : address;
			String client = GRIFSetup.getInstance().getProperties().getProperty(GRIFSetup.OPTION_MAIL, MailClient.Default.name());
			List<String> cmd = new ArrayList<>();
			if (MailClient.Thunderbird.name().equals(client))
			{
				StringBuilder compose = new StringBuilder();
				compose.append("to='").append(to).append("',subject='").append(subject).append("',body='").append(body).append("'");
				if (attached != null)
				{
					compose.append(",attachment='").append(attached.toURI()).append("'");
				}
				cmd.add("thunderbird");
				cmd.add("-compose");
				cmd.add(compose.toString());
			}
			else if (MailClient.Outlook.name().equals(client) && attached != null)
			{
				cmd.add("outlook.exe");
				cmd.add("/a");
				cmd.add(attached.getAbsolutePath());
				cmd.add("/m");
				cmd.add(to + "?subject=" + encode(subject) + "&body=" + encode(body));
			}
			// Empty when the client is Default, or Outlook without an attachment. Both fall back
			// to mailto.
			if (!cmd.isEmpty())
			{
				new ProcessBuilder(cmd).start();
				return;
			}
			// The mailto link of the system mail client cannot hold an attachment: the path of the
			// file is added to the body.
			String fullBody = attached == null ? body : body + "\n" + attached.getAbsolutePath();
			// When the desktop or its mail action is not supported, the exception is logged by the
			// catch below.
			Desktop.getDesktop().mail(new URI("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(fullBody)));
		}
		catch (Exception e)
		{
			Loggeur.log(e);
		}
	}

	private static String encode(String s)
	{
		// URLEncoder writes spaces as '+', which a mailto link keeps as a plus sign, so they
		// become %20. A real '+' is already %2B, so only spaces are touched.
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
