/*
 * Runs update downloads for loaded plugins: for each plugin with a secret UUID it creates a
 * downloader, reads that plugin's remote version and downloads only when it is strictly newer than
 * _localSoftwareVersion. initDownloader builds each plugin's remote URLs from _currentPlugin and
 * _pluginPath, so init must run first and _currentPlugin must be set before each downloader is
 * created.
 */
package Cvt.Update;

import Cvt.GRIFVersions;
import Cvt.Launcher.GRIFSetup;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;

import Util.Logging.Loggeur;
import Util.Update.ApplicationCloser;
import Util.Update.UpdateDownloader;
import Util.Update.UpdateManager;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.Properties;

/**
 * Classe lançant les mises-à-jour ponctuelles de certains plugins.<br>
 * Utilise les classes des packages Util.Update du projet pour lancer les téléchargements de plugins via l'UpdateDownloader.
 */
public class PluginUpdateManager extends UpdateManager {
	/**
	 * Chemin distant des différents MàJ de plugins.<br>
	 * Acquisition: init.<br>
	 * Communication: aucune.
	 */
	private String _pluginPath;

	/**
	 * Plugin being processed in startUpdateProcess; initDownloader reads it to build URLs and the
	 * local version.
	 */
	private GRIFPlugin _currentPlugin;

	public PluginUpdateManager (File softwareDir, String localSoftwareVers, File updateApplyerStarter, File updateDir) {
		_softwareDirectory = softwareDir;
		_localSoftwareVersion = localSoftwareVers;
		_updateApplyerStarter = updateApplyerStarter;
		_updateDirectory = updateDir;
	}

	public void init () {
		GRIFSetup setup = GRIFSetup.getInstance ();
		Properties setupProperties = setup.getProperties ();
		StringBuilder pluginsPath=new StringBuilder();
		pluginsPath.append(setupProperties.getProperty ("Network.UpdateWebSite"));
		pluginsPath.append("/plugin-updates/");
		_pluginPath=pluginsPath.toString();
	}

	@Override
	public void startUpdateProcess (Component comp, ApplicationCloser closer) {
		PluginManager mng = PluginManager.getInstance ();
		Collection<GRIFPlugin> plugins = mng.getLoadedPlugins ();
		for(GRIFPlugin plugin : plugins) {
			// The secret UUID is a segment of the remote directory, so plugins without one are
			// skipped.
			if(plugin.getSecretUUID()==null) continue;
			_currentPlugin=plugin;
			UpdateDownloader downloader = createDownloader ();
			String remoteVersion=null;
			// A failed lookup is logged and leaves remoteVersion null, so only this plugin is
			// skipped and the loop continues.
			try {remoteVersion=downloader.getRemoteVersion (false);} catch(Exception e) {Loggeur.log(e);}
			if(remoteVersion==null) continue;
			// Equal versions give 0, so no download; only a strictly newer remote version
			// proceeds.
			boolean newVersion = GRIFVersions.compareTo (remoteVersion, _localSoftwareVersion) > 0;	
			if(!newVersion) continue;
			// Start update
			try {download (downloader);}catch(Exception e) {Loggeur.log(e);}
		}
	}

	@Override
	protected void initDownloader (UpdateDownloader downloader) {
		// With _pluginPath P and UUID u, _remoteDirUrl becomes P2025/u and _versionsUpdateUrl
		// P2025/u/updates.xml.
		StringBuilder sb=new StringBuilder();
		sb.append(_pluginPath);
		sb.append(2025);
		sb.append('/');
		sb.append(_currentPlugin.getSecretUUID());
		_remoteDirUrl=sb.toString();
		sb.append("/updates.xml");
		_versionsUpdateUrl=sb.toString();
		// Replaces the version passed to the constructor with this plugin's own version.
		_localSoftwareVersion=_currentPlugin.getPluginVersion();
		downloader.setForPlugins(true);
		super.initDownloader (downloader);
	}

}
