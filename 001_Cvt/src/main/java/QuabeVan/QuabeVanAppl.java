/*
 * Desktop launcher application. main creates the single instance, registers it, runs initialize,
 * then builds and shows the Swing frame on the event thread. initialize sets up the look and feel,
 * logging, a named lock, the saved language and the recent-files list, then loads plugins filtered
 * by ID. The language preference (0 French, 1 English) lives in an .ini file in the user's module
 * home and is seeded from the install copy on first run. It is read at startup, can be changed
 * live by updateLgg, which rebuilds the main panel, and is written back by doClose when the window
 * closes.
 */
package QuabeVan;

import Cvt.ApplProperties;
import Cvt.Launcher.LockUtility;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.Data.LauncherRecentFiles;
import QuabeVan.Ihm.LauncherMainPanel;
import QuabeVan.Ihm.LauncherRightPanel;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Util.Appl.ApplWithDocHelp;
import Util.Appl.ApplWithGRIFMonitoringAccess;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.CvtHandler;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class QuabeVanAppl extends Application
		implements ApplWithDocHelp , ApplWithGRIFMonitoringAccess
{
	/**
	 * Created with the instance; main and updateLgg cast it to JFrame.
	 */
	private final Frame _frame = new JFrame();
	/**
	 * Language code. In updateRessources and updateLgg any value other than FRENCH_LANGUAGE
	 * selects English.
	 */
	private int _lgg;
	public static final int FRENCH_LANGUAGE = 0;
	public static final int ENGLISH_LANGUAGE = 1;
	/**
	 * Set through setUpdateConsumer. notifyUpdates calls it without a null check, so it must be
	 * set before any update is reported.
	 */
	private Consumer<String> lastUpdateConsumer;
	
	
	public static void main(String[] args)
	{
		/* Nouvelle instance du launcher */
		
		final QuabeVanAppl appl = new QuabeVanAppl();
		// setAppl runs before initialize, whose log setup passes getApplication() to the logger.
		setAppl(appl);
		appl.initialize();

		JFrame frame = (JFrame) appl.getFrame();
		// The UI is built on the event thread only after initialize, so the locale is already
		// applied when LauncherMainPanel creates its texts.
		EventQueue.invokeLater(() -> {
					
				// ------------------
				// Lancement de l'ihm
				// ------------------
					
				frame.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent e)
					{
						// windowClosing listeners run before the EXIT_ON_CLOSE default operation,
						// so the lock is removed and the language saved before the process exits.
						appl.doClose();
					}

				});
				frame.getContentPane().add(new LauncherMainPanel(appl));
				// Preferred and minimum size are both 1100 by 700, so the window never opens or
				// shrinks below that.
				frame.setPreferredSize(new Dimension(1100, 700));
				frame.setMinimumSize(new Dimension(1100, 700));
				frame.setIconImage(ResIconLauncher.getImage("GRIFICON"));
				frame.setTitle(ResLauncher.getString("GRIF"));
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				// A null argument centres the frame on the screen.
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
		});
	}


	/******************************************************************************************************************/

	
	/**
	 * Initialisation et chargement des préférences personnelles
	 */
	public void initialize()
	{
		// Combo box colours are taken from the right panel's background, then the FlatLaf light
		// theme is installed.
		UIManager.put( "ComboBox.buttonBackground", LauncherRightPanel.CENTER_RIGHT_PANEL_BG_COLOR);
		UIManager.put( "ComboBox.background", LauncherRightPanel.CENTER_RIGHT_PANEL_BG_COLOR);
		FlatLightLaf.setup();
		// Logging is configured first, so the steps below can already log. The language is loaded
		// before the recent-files list and the plugins.
		this.initLogs();
		LockUtility.createLock("GRIF-Launcher");
		this.updateRessources();
		QuabeVanAppl.getRecentFilesManager().initialize();
		GRIFMessages pluginLoadingErrors = new GRIFMessages();
		// The filter accepts only plugins whose ID equals the monitoring plugin's ID.
		PluginManager.getInstance().loadPlugins(this.getID(), pluginLoadingErrors, grifPlugin ->
				"grif-monitoring".equals(grifPlugin.getPluginID()));
		// Loading errors are collected during the call and logged together afterwards.
		pluginLoadingErrors.log();
	}


	public void doClose()
	{
		LockUtility.removeLock("GRIF-Launcher");
		// Only the language is persisted on close.
		this.saveLgg();
	}

	
	// Init des logs
	private void initLogs()
	{
		// chemin des logs
		CvtHandler.setLogRoot( GrifDirectories.getModuleHomeForUser("GRIF-Launcher") );
		// configuration des logs
		Loggeur.loadConfig( getApplication());
		// Startup banner, followed by a fixed version line, the module name, the system
		// configuration and the main directories.
		Loggeur.log(Loggeur.INFO,"###############################################################");
		final StringBuilder versionAndCopyright = new StringBuilder();
		versionAndCopyright.append("GRIF version ").append("2025.10");
	   	versionAndCopyright.append(" (").append("17.10.0.0").append(") ");
		Loggeur.log(Loggeur.INFO, versionAndCopyright);
	   	Loggeur.log(Loggeur.INFO, "Module : GRIF-Launcher");
	   	Loggeur.logSystemConfig();
	   	Loggeur.log(Loggeur.INFO, "ModuleHomeForUser : "+GrifDirectories.getModuleHomeForUser("GRIF-Launcher").getAbsolutePath());
	   	Loggeur.log(Loggeur.INFO, "ModuleExecutionPath : "+GrifDirectories.getModuleExecutionPath());
	   	Loggeur.log(Loggeur.INFO, "TmpPath : "+TemporaryFileCreator.getTmpDir().getAbsolutePath());

	}

	
   	/********************************** OPTIONS **********************************/
	
   	/* Chargements des préférences langue fr vs eng */
   	private final void updateRessources()
   	{
   		// The stored language must be read before the locale is chosen from it.
   		this.loadLgg();
		Locale loc = (_lgg == FRENCH_LANGUAGE) ? Locale.FRENCH : Locale.ENGLISH;
		ResCvt.updateLocale(loc);
		ResLauncher.getInstance().updateLocale(loc);
   	}
   	
	
   	@Override
   	public OptionsToolsInterface getApplOptions()
	{
		// This application provides no option tools; getDocOptions and getOptionsTools also return
		// null.
		return null;
	}

   	@Override
   	public OptionsToolsInterface getDocOptions()
	{
		return null;
	}

	@Override
	public OptionsToolsInterface getOptionsTools(int index)
	{
		return null;
	}

	
	// -----------------------------------------------------------------------
	// ------------------------- Methodes ApplWithDocHelp -------------------------
	// -----------------------------------------------------------------------

	@Override
	public Frame getFrame()
	{
		return _frame;
	}

	/** Directory where aplication user files are stored, as a relative directory */
	@Override
	public String getUserHomeDir()
	{
		return "GRIF";
	}


	/**
	 * Returns the full path for log.properties.
	 *
	 * @return the full path for log.properties.
	 */
	@Override
	public String getLogPropertiesPath()
	{
		// Resolved against the current working directory without normalising the "." part, so
		// running from /opt/app gives /opt/app/./Bin/log.properties.
		File rootFolder = new File(".");
		File binFolder = new File(rootFolder,"Bin");
		return new File(binFolder,"log.properties").getAbsolutePath();
	}


	public void setUpdateConsumer(Consumer<String> lastUpdateConsumer)
	{
		this.lastUpdateConsumer = lastUpdateConsumer;
	}


	@Override
	public void notifyUpdates(String lastDeployedUpdate, Map<Integer, String> mapLggToUpdates)
	{
		// Only the last deployed update is passed on; the per-language map is not used here.
		lastUpdateConsumer.accept(lastDeployedUpdate);
	}
	
	
	/**********************************AUTRES*********************************************/
	
	
	private static LauncherRecentFiles _recentFiles = null;
	public final static LauncherRecentFiles getRecentFilesManager()
	{
		// Created on the first call and shared by all later callers.
		if (_recentFiles == null)
		{
			_recentFiles = new LauncherRecentFiles();
		}
		return _recentFiles;
	}
	
	
	@Override
	public int getLanguage() {
		return this._lgg;
	}

	
	private File getIniInstallFile()
	{
		// The install copy sits at <bin dir>/<ID>/<ID>.ini, and the user copy at <module
		// home>/<ID>.ini.
		return new File( GrifDirectories.getGRIFBinDir(), getID() + File.separator + getID() + ".ini");
	}
	private File getIniUserFile()
	{
		return new File(GrifDirectories.getModuleHomeForUser(getID()), getID() + ".ini");     
	}
	
	
	/* Charge la préférence langue */
	private void loadLgg()
	{
		// SI PAS DE FICHIER DANS LE USERHOME
		File userIni = this.getIniUserFile();
		// First run for this user: if the install directory has an ini file, it is copied to the
		// user location before reading.
		if (!userIni.exists()) {
			// SI INI DANS INSTALL_DIR
			File iniOfInstall = this.getIniInstallFile();
			if (iniOfInstall.exists()) {
				// ON LE META DANS USERHOME
				try {
					FileCopyUtility.copyFile(iniOfInstall, userIni);
				} catch (IOException e) {
					// A failed copy is only logged; reading then fails too and falls back to the
					// system locale.
					Loggeur.log(e);
				}
			}
		}
		// ON LIT LE FICHIER DE USERHOME
		try
		{
			Loggeur.log(Level.FINEST,"Loading props from " + userIni.getAbsolutePath());
			// try-with-resources closes the stream even when loading fails.
			try (final FileInputStream in = new FileInputStream(userIni))
			{
				final ApplProperties props = new ApplProperties();
				props.load(new InputStreamReader(in,Charset.forName("UTF-8")));
				// A file without a Language entry gives 0, which is French.
				_lgg = (int) props.readLongProperty("Language", 0);
			}
		}
		catch(final IOException error)
		{
			Loggeur.log(Level.SEVERE, error.getMessage());
			// The file is missing or unreadable, so the language follows the JVM default locale:
			// French if its language is French, otherwise English.
			_lgg = Locale.FRENCH.getLanguage().equals(Locale.getDefault().getLanguage()) ? FRENCH_LANGUAGE : ENGLISH_LANGUAGE;
		}
	}

	
	private void saveLgg()
	{
		try
		{
			final File userIni = this.getIniUserFile();
			Loggeur.log(Level.FINEST,"Saving props from " + userIni.getAbsolutePath());
			final ApplProperties props = new ApplProperties();
			// A fresh property set is written, so the file is rewritten holding only the Language
			// entry.
			props.writeLongProperty("Language", _lgg);
			try (final PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(userIni),Charset.forName("UTF-8"))))
			{
				props.store(out, "");
			}
		}
		catch(final IOException error)
		{
			// Write failures are logged and not rethrown, so closing goes on.
			Loggeur.log(Level.SEVERE, error.getMessage());
		}
	}
	
	
	/* Sette la préférence de langue */
	public final void updateLgg(int lgg)
	{
		// Choosing the current language changes nothing and rebuilds nothing.
		if (lgg == _lgg)
			return;
		_lgg = lgg;
		Locale newLocale = lgg == FRENCH_LANGUAGE ? Locale.FRENCH : Locale.ENGLISH;
		Container contentPane = ((JFrame) this.getFrame()).getContentPane();
		// A wait cursor is shown during the rebuild, and the finally block restores the default
		// cursor even if the rebuild throws.
		contentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			ResCvt.updateLocale(newLocale);
			ResLauncher.getInstance().updateLocale(newLocale);
			// The whole main panel is rebuilt so every label picks up the new locale. The new
			// value is only written to disk later, by doClose.
			contentPane.removeAll();
			contentPane.add(new LauncherMainPanel(this));
			this.getFrame().setTitle(ResLauncher.getString("GRIF"));
			this.getFrame().revalidate();
		}
		finally
		{
			contentPane.setCursor(Cursor.getDefaultCursor());
		}
	}


	
	/***************************************************************/

	@Override
	public String getID()
	{
		// Also used to name the ini files and passed to loadPlugins.
		return "GRIF-Launcher";
	}


	
}
