package Cvt.Update;

import Cvt.Appl;
import Cvt.Box.Update.GRIFUpdatesBox;
import Cvt.GRIFVersions;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.GRIFSetup;
import Cvt.Launcher.LockUtility;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Sentinel.CvtHasp;

import Util.Appl.Application;
import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Update.ApplicationCloser;
import Util.Update.Applyer.ResUpdateApplyer;
import Util.Update.UpdateDownloader;
import Util.Update.UpdateManager;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Classe lançant les mises-à-jour de Grif.<br>
 * Utilise les classes des packages Util.Update ainsi que {@link PluginUpdateManager} pour lancer les téléchargements.<br>
 * Lance le script de mise-à-jour qui applique les fichiers téléchargés dans l'installation.
 **/
public class GRIFUpdateManager extends UpdateManager {
	// data members

	/**
	 * Correspond à l'application en cours.<br>
	 * Acquisition: init.<br>
	 * Communication: aucune.
	 */
	private Application _appl ;

	/**
	 * Le gestionnaire de mise-à-jour des plugins.<br>
	 * Acquisition: init.<br>
	 * Communication: aucune.
	 */
	private PluginUpdateManager _pluginMng;
 
	/**
	 * Correspond à la dernière version de Grif en ligne.<br>
	 * Acquisition: setUpdates ou askForUpdate.<br>
	 * Communication: aucune.
	 */
	private String _lastDeployedUpdate;

	/**
	 * La map des MàJ par langue, transmise à la fenêtre de mise à jour.<br>
	 * Acquisition: setUpdates.<br>
	 * Communication: aucune.
	 */
	private Map<Integer,String> _mapLggToUpdates;
	
	// constructors /////////////////////////////////////////////////////////////////////////////////
	private static GRIFUpdateManager __instance ;

	/**
	 * Lazy singleton with no synchronization; it is expected to be called from a single thread.
	 */
	public static final GRIFUpdateManager getInstance() {
		if (__instance == null)
			__instance = new GRIFUpdateManager();
		return __instance;
	}

	private GRIFUpdateManager() { }

	// public methods ///////////////////////////////////////////////////////////////////////////////
	/** Initialisation de l'updater, initialise la classe de base et son plugin. */

	public void init (Application appl,String module) {
		_appl= appl;
		GRIFSetup setup = GRIFSetup.getInstance ();
		Properties setupProperties = setup.getProperties ();
		_softwareDirectory = GrifDirectories.getGRIFInstallDir ();
		StringBuilder yearPath=new StringBuilder();
		yearPath.append(setupProperties.getProperty ("Network.UpdateWebSite"));
		yearPath.append("/updates/");
		yearPath.append(2025);
		// The remote directory depends on the license edition: TOTAL or COM under the year folder.
		if (CvtHasp.getInstance().isVersionFullTotal()) _remoteDirUrl= yearPath.toString()+"/TOTAL";
		else _remoteDirUrl= yearPath.toString()+"/COM";
		_versionsUpdateUrl= yearPath.toString()+"/updates.xml";
		if (module != null) _lockFile = LockUtility.getLockFile (module);
		File updateInstallDir = new File (GrifDirectories.getGRIFBinDir (),"Update");
		File grifUserHome = GrifDirectories.getGrifHomeForUser ();
		_updateDirectory = new File (grifUserHome, "Updates");
		_updateDirectory.mkdir ();
		_backupDirectory = new File (updateInstallDir, "Backups");
		_backupDirectory.mkdir ();
		String scriptName = null;
		if (CvtDesktop.isWindows ()) {
			File f = new File (_softwareDirectory, "test");
			boolean canWrite;
			// Creating and then deleting a probe file tests real write access to the install
			// directory. A failed creation leaves canWrite false, and the admin script is chosen.
			try { f.createNewFile (); } catch (IOException e)
			 {} finally {
				canWrite = f.exists ();
				if (canWrite) f.delete ();
			}
			if (_softwareDirectory.canWrite () && canWrite) scriptName = "Update.bat";
			else scriptName = "Update-admin.bat";
		} else if (CvtDesktop.isLinux ()) scriptName = "Update.sh";
		else if (CvtDesktop.isMacos ())scriptName= "Update-macos";
		// On any other OS scriptName stays null, and the File is created from the directory alone.
		_updateApplyerStarter = new File (updateInstallDir, scriptName);
		_localSoftwareVersion = "17.10.0.0";
		_pluginMng = new PluginUpdateManager (_softwareDirectory, _localSoftwareVersion, _updateApplyerStarter, _updateDirectory);
		_pluginMng.init ();
	}

	public void startUpdateProcess () {
		//test opened modules
		Set<String> openedModules=new HashSet<>();
		for(String module:QuabeVan_2.getListModules ()) {
			List<File> files= LockUtility.refreshLock(module);
			if(files==null || files.isEmpty()) continue;
			openedModules.add(module);
		}
		// A count of 1 means only the current module holds a lock; more means other modules are
		// open. The current module, or the launcher, is removed so it is not listed.
		if(openedModules.size()>1) {
			if(_appl instanceof Appl) {
				openedModules.remove(((Appl) _appl).getID());
			} else {
				openedModules.remove("GRIF-Launcher");//$NON-NLS-1$
			}
			StringBuilder sb=new StringBuilder();
			sb.append("<html>");//$NON-NLS-1$
			sb.append(ResCvt.getString("DLG_UPDATE_ERROR_OPENED_MODULES")).append("<br>");//$NON-NLS-1$
			for (String openedModule : openedModules) {
				sb.append(openedModule).append(',');
			}
			// Removes the trailing comma after the last module name.
			sb.setLength(sb.length()-1);
			sb.append("</html>");//$NON-NLS-1$
			CvtOptionPane.showMessageDialog(_appl.getFrame(), sb.toString());
			return;
		}
		super.startUpdateProcess (_appl.getFrame (), new GRIFCloser (_appl));
	}

	/**
	 * Démarre le téléchargement de la mise-à-jour proprement dit, prévoit aussi le téléchargement (s'il y a lieu) des mises-à-jour de plugins.<br>
	 * {@inheritDoc} */
	@Override
	protected void startUpdate (Component comp, UpdateDownloader downloader, ApplicationCloser closer) {
		// Downloading runs off the event thread. The GRIF download happens first, so the plugins
		// receive this version's update directory before they start.
		Thread updateThread = new Thread(()->{
				try {
					//mise à jour de Grif
					download (downloader);
					//mises à jour des plugins
					_pluginMng.setUpdateDirectoryForThisVersion(_updateDirectoryForThisVersion);
					_pluginMng.startUpdateProcess (comp, closer);
					askForRestartAndApply(downloader, closer);
				}
				catch (Exception e) {
					Loggeur.log(e);
					CvtOptionPane.showMessageDialog(comp, e);
				}
				// The lock is released whether the update succeeded or failed.
				removeLock();
			});
			updateThread.setPriority (Thread.NORM_PRIORITY - 1);	
			updateThread.start();
	}

	// nested class //////////////////////////////////////////////////////////
	/**
	 * Classe fermant l'application en cours.
	 */
	public static class GRIFCloser implements ApplicationCloser {
		private Application _appl;
		public GRIFCloser (Application appl) {_appl = appl;}
		@Override
		public void closeAppl () {
			EventQueue.invokeLater (() -> {
				if(_appl instanceof Appl) {
					((Appl)_appl).selectedExit();
				}  	
			});
		}
	}

	///////////////////////////////////////////////////////////////////
	/**
	 * Affiche la fenêtre de mise à jour
	 */
	public void askForUpdate(Appl appl) {
		// Lazy initialization on first use, with the application's id as the lock module.
		if (_appl == null) init(appl,appl.getID());
		// récupère la dernière version en ligne si elle n'est pas connue
		if(_lastDeployedUpdate==null) {
			UpdateDownloader downloader = createDownloader ();
			_lastDeployedUpdate = this.getLatestVersion(downloader);
		}
		// With no online version known, the local version is used, so the comparison reports "up
		// to date" instead of failing.
		String lastDeployedUpdate=_lastDeployedUpdate==null?"17.10.0.0":_lastDeployedUpdate;
		boolean newVersion = GRIFVersions.compareTo (lastDeployedUpdate, "17.10.0.0") > 0;
		if (!newVersion) {
			CvtOptionPane.showMessageDialog (appl.getFrame (),ResUpdateApplyer.msgFormat ("UPDATE_ALREADY_UP_TO_DATE", lastDeployedUpdate));
		} else {
			GRIFUpdatesBox box = new GRIFUpdatesBox(appl,lastDeployedUpdate,_mapLggToUpdates);
			if (box.DoModal ()) {
				startUpdateProcess ();
			}
		}
	}

	public void setUpdates(String lastDeployedUpdate,Map<Integer,String> mapLggToUpdates) {
		_lastDeployedUpdate = lastDeployedUpdate;
		_mapLggToUpdates = mapLggToUpdates;
	}
}
