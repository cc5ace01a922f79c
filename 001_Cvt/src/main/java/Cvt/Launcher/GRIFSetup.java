package Cvt.Launcher;

import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Sentinel.CvtHasp;

import Util.CvtDesktop;
import Util.EnumWithDesc;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Holds the launcher settings read from setup.ini as a single shared Properties instance; callers
 * edit getProperties() in place and then call saveProperties().
 */
public class GRIFSetup {

	/**
	 * To use Grif config
	 */
	public static final String SYSTEM_PROP_HASP_INI = "grif.config.file";
	
	/**
	 * Filename of the setup.ini
	 */
	private static final String SETUP_FILE_NAME = "setup.ini";
	
	/**
	 * Bat to manage file association
	 */
	public static final String FILE_ASSOC_BAT = "GRIF-File-Association.bat";
	/**
	 * Exe to manage file association
	 */
	public static final String FILE_ASSOC_EXE = "GRIF-File-Association.exe";
	/**
	 * Exe to realize file association with OS
	 */
	public static final String FILE_ASSOC_INSTALL_EXE = "GRIF-File-Association-Install.exe";

	/**
	 * Keys map to strings.
	 */
	private final Properties _props = new Properties();
	
	public static final String OPTION_SETUP_LANGUAGE = "Appl.Language";
	public static final String OPTION_SETUP_FILEASSOC = "Appl.FileAssociation";
	/**
	 * Option indicates net configuration
	 * value : true/false
	 */
	public static final String OPTION_SETUP_NET = "Options.Netkey";
	/**
	 * Option for computation license on IP on the local machine
	 * value : true/false
	 */
	public static final String OPTION_SETUP_NETIPAUTO = "Options.NetIpAuto";
	/**
	 * Option for the IP for computation license
	 * Value : The IP to use
	 */
	public static final String OPTION_SETUP_NETIP = "Options.NetIp"; 
	
	/**
	 * Option for proxy configuration
	 */
	public static final String OPTION_NETWORK = "Network";
	/**
	 * Option network mode
	 */
	public static final String OPTION_NETWORK_MODE = "Network.Mode";
	/**
	 * Option proxy activation
	 */
	public static final String OPTION_NETWORK_USE_PROXY = "Network.UseProxy";
	/**
	 * Option proxy address
	 */
	public static final String OPTION_NETWORK_PROXY_ADD = "Network.ProxyAdd";
	/**
	 * Option proxy port
	 */
	public static final String OPTION_NETWORK_PROXY_PORT = "Network.ProxyPort";
	/**
	 * Option proxy login
	 */
	public static final String OPTION_NETWORK_PROXY_LOGIN = "Network.ProxyLogin";
	/**
	 * Option proxy password
	 */
	public static final String OPTION_NETWORK_PROXY_PASS = "Network.ProxyPass";	
	/**
	 * URL de travail spécifique pour le site de mise à jour
	 */
	public static final String OPTION_NETWORK_UPDATE_WEBSITE = "Network.UpdateWebSite";
	/**
	 * URL par défaut du site de mise à jour
	 */
	public static final String OPTION_NETWORK_UPDATE_WEBSITE_DEFAULT_URL = "https://updates.vendor.example"; 
	
	/**
	 * Nombre d'heures par an (8760 par défaut).
	 */
	public static final String OPTION_NB_HOURS_PER_YEAR = "Options.YearLength"; 
	
	public static final String OPTION_PLUGIN_GRIFMONITORING_IGNORE = "plugin.grifmonitoring.ignore";	
	
	/**
	 * valeur : nom d'un {@link LicenceType}  
	 */
	public static final String OPTION_LICENCE_TYPE =  "Options.LicenceType";
	
	public static final String OPTION_TABLET =  "Options.TabletMode";
	
	public static final String OPTION_MAIL = "Options.Mail";
	
	public static final String OPTION_WEBBROWSER = "Options.WebBrowser";

	/**
	 * Licence Type
	 */
	public static enum LicenceType implements EnumWithDesc {
		PACKAGE("GLOBAL_PACKAGE"),
		MODULE("GLOBAL_MODULE");
		private String _ress;
		
		private LicenceType(String ress) {
			_ress = ress;
		}
		
		@Override
		public String getDesc() {
			return ResCvt.getString(_ress);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}
	}
	

    /**
     * Private constructor, use getInstance()
     */
    private  GRIFSetup(){
    }   
	

	private static GRIFSetup __instance = null;
	/**
	 * Lazy and unsynchronised: two threads calling this at the same time may each build and load
	 * an instance.
	 */
	public static GRIFSetup getInstance() {
		if (__instance == null) {
			__instance = new GRIFSetup();
			// If the ini path cannot be resolved, the error is shown and the properties stay
			// empty, with no defaults applied.
			__instance.loadProperties();
		}
		return __instance;
	}
	
	private void loadProperties() {
		// fichier properties pour Launcher
		File f;
		try {
			f = getIniFile();
		} catch (IOException e) {
			Loggeur.log(Loggeur.SEVERE, e.getMessage());
			CvtOptionPane.showMessageDialog(null, e.getMessage());
			return;
		}
		boolean loaded = false;
		// Loaded the fileini
		if ( f.exists() ) {
			try (FileInputStream in = new FileInputStream(f)){
	            _props.load(in);	            
	            loaded = true;
	            }catch (Exception e) {
	    			Loggeur.log(Loggeur.SEVERE, e.getMessage());
	    			CvtOptionPane.showMessageDialog(null, e.getMessage());
				}
		}
		// Defaults apply only when nothing was loaded. A file that loads but lacks some keys keeps
		// those keys unset, so readers must supply their own fallbacks.
		if (!loaded) {
			// Valeurs par défaut
			_props.put(OPTION_SETUP_NET, "false");
			_props.put(OPTION_SETUP_NETIPAUTO, "false");
			_props.put(OPTION_SETUP_NETIP, "127.0.0.1");
			_props.put(OPTION_LICENCE_TYPE, LicenceType.PACKAGE.name());
			_props.put(OPTION_NB_HOURS_PER_YEAR, "8760");
			_props.put(OPTION_TABLET, "false");
			_props.put(OPTION_MAIL, "Default");
			_props.put(OPTION_WEBBROWSER, CvtDesktop.WebBrowser.DEFAULT);
			// Stored as the string "false", since Properties.store writes only String values.
			_props.put(OPTION_SETUP_FILEASSOC, "false");
		}
	}
	
	public Properties getProperties() {
		return _props;
	}
	
	/**
	 * Writes to whatever getIniFile() resolves to, which may be the file named by the
	 * grif.config.file system property.
	 */
	public void saveProperties() throws IOException {
		File f;
		f = getIniFile();
		// In TU mode nothing is written, but getIniFile() has already run and may have copied the
		// install file over the user file.
		if (CvtDesktop.isTUMode()) {
			Loggeur.log(Loggeur.CONFIG, "Saving " + SETUP_FILE_NAME + " : " + f.getAbsolutePath()+ " -- ignored for Tu mode");
			return;						
		}
		Loggeur.log(Loggeur.CONFIG, "Saving " + SETUP_FILE_NAME + " : " + f.getAbsolutePath());


		try (FileOutputStream out = new FileOutputStream(f)) {
			// store() rewrites the whole file from memory, so comments and key order from the
			// original file are not kept.
			_props.store(out, "");
		}
	}
	
	
	/**
	 *  Copie les propriétés utilisateur pour en faire les propriétés par défaut
	 * @return vrai si l'enregistrement s'est bien passé
	 */
	public boolean copyUserPropertiesInInstall() {
		File userFile = getUserIniFile();
		File installFile = getInstallIniFile();
		try {
			FileUtility.copyFile(userFile, installFile);							
		} catch (IOException e) {
			CvtOptionPane.showErrorDialog(null, ResCvt.msgFormat("OPTION_APPLY_FOR_ALL_USER_MSG",  installFile.getAbsolutePath(), userFile.getAbsolutePath()));
			return false;
		}
		return true;
	}
		
	private static File getUserIniFile() {
		return new File(GrifDirectories.getGrifHomeForUser(), SETUP_FILE_NAME);
	}
	
	private static File getInstallIniFile() {
		File launcherDIr = new File(GrifDirectories.getGRIFBinDir(), "GRIF-Launcher");
		return new File(launcherDIr, SETUP_FILE_NAME);
	}

	/**
	 * Order of resolution: the system property, then the user file, refreshed from the install
	 * file when the user file is missing or older. A non-blank property is used as is, even if
	 * that file does not exist.
	 */
	public static File getIniFile() throws IOException {
		File userFile;

		String configFile = System.getProperty(GRIFSetup.SYSTEM_PROP_HASP_INI);
		if (configFile != null && !configFile.isBlank()) {
			Loggeur.log(Loggeur.CONFIG, "Using "+SETUP_FILE_NAME+" : " + configFile);
			return new File(configFile);
		}
		
		userFile = getUserIniFile();
		File installFile = getInstallIniFile();
		
		// With neither file present, the user path is returned anyway; loadProperties then finds
		// no file and applies defaults, and a later save creates it.
		if (!userFile.exists() && !installFile.exists()) {
			Loggeur.log(Loggeur.CONFIG, "Using "+SETUP_FILE_NAME+" : [null] - default conf will be used");			
			return userFile;
		}
		
		// copy from install if not exists
		if (!userFile.exists()) {
			FileUtility.copyFile(installFile, userFile);			
			Loggeur.log(Loggeur.CONFIG, "Using "+SETUP_FILE_NAME+" : [copy of installation file]" + userFile.getAbsolutePath());
			return userFile;
		}
		
		// Verifie la date de modification
		if (userFile.lastModified() < installFile.lastModified()) {
			FileUtility.copyFile(installFile, userFile);
			Loggeur.log(Loggeur.CONFIG, "Using "+SETUP_FILE_NAME+" : [copy of installation file]" + userFile.getAbsolutePath());
			return userFile;
		}
		
		// Use the user file
		Loggeur.log(Loggeur.CONFIG, "Using "+SETUP_FILE_NAME+" : " + userFile.getAbsolutePath());			
		return userFile;		
	}			

	@Deprecated	
	public static void main(String[] args) {
		GRIFSetupBoxAction.main(args);
	}
	

	/**
	 * Update GRIFSetup et save properties
	 * @param props les nouvelles propriétés
	 */
	public boolean initConfig(Properties props) {
		Properties setupProperties = getProperties();
		
		// Clear first, so keys missing from props are removed rather than kept from the old
		// settings.
		setupProperties.clear();
		setupProperties.putAll(props);
		
		try {
			saveProperties();
		} catch (IOException e1) {
			Loggeur.log(e1);
			CvtOptionPane.showErrorDialog(null, e1.getMessage());
			return false;
		}	
		return true;
	}
	
	/**
	 * return vrai si les problemes de détection de clefs Grif Monitoring empeches l'application de démarrer GRIF.
	 * @return vrai si la connexion Grif Monitoring est requise
	 */
	public boolean isLetalGrifMonitoringException() {
		return CvtHasp.getVersion().isGrifMonitoringConnexionRequired();
	}
	
	
	/**
	 * Indique si le plugin GRIF Monitoring doit être chargé,
	 * selon la configuration de version, le mode TU
	 * et l'option <code>plugin.grifmonitoring.ignore</code>.
	 * @param messages	messages d'information, peut être null
	 * @return vrai si le plugin GRIF Monitoring doit être chargé, faux autrement
	 */
	public boolean withGRIFMonitoringPlugin(GRIFMessages messages) {
		// Si le flag isGrifMonitoringDisable a été explicitement déclaré
		if (CvtHasp.getVersion().isGrifMonitoringDisable()) {
			// ajout les messages dans l'ihm si besoin
			if (messages != null)
				messages.addInfo("Plugin ignored from version config " + CvtHasp.getVersion());
			return false;
		}
		
		//
		// Si on est en mode TU ou ExternalTUMode, alors on ignore le plugin
		//
		if (CvtDesktop.isTUMode() || CvtDesktop.isExternalTUMode()) {
			// ajout les messages dans l'ihm si besoin
			if (messages != null && CvtDesktop.isTUMode()) 
				messages.addInfo("Plugin ignored with flag TUMode");
			else if (messages != null && CvtDesktop.isExternalTUMode()) 
				messages.addInfo("Plugin ignored with flag ExternalTUMode");
			
			return false;
		}
		
		try {
			// Versions that are not full standard always load the plugin, and the ignore option is
			// not checked.
			if (!CvtHasp.getInstance().isVersionFullStandard())
				return true;
			
			//
			// Si l'option d'ignorer le plugin grifmonitoring n'est pas activée
			//
			String ignoreProperty = getProperties().getProperty(OPTION_PLUGIN_GRIFMONITORING_IGNORE, "false");
			// Anything other than "true", ignoring case, counts as false, so the plugin is loaded.
			if(!Boolean.parseBoolean(ignoreProperty)) {
							
				return true;
			}
			else if(messages!=null) {
				messages.addInfo("Plugin ignored with option " + OPTION_PLUGIN_GRIFMONITORING_IGNORE);
			}
			return false;
		} catch (Exception e) {
			// On n'a aucune clef qui empèche de l'activer
			return true;
		}
				
		
	}

}
