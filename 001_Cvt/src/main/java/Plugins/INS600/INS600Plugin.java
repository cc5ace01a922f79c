/*
 * Plugin entry point for INS600, built on the database SIL components plugin. It supplies its id,
 * version, name, icon and resources, reads its property values from XML into INS600LogProps, and
 * shares one default value across all data types. It creates an INS600Provider as its database
 * provider. isCompatible turns the plugin off unless QuabeVan_2 accepts the module and the bundled
 * database file exists relative to the module execution path.
 */
package Plugins.INS600;

import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Util.File.GrifDirectories;

import Plugins.DBSilComponents.DBSilCompsPlugin;
import Plugins.INS600.Res.ResINS600Plugin;
import Plugins.INS600.Res.ResINS600PluginIcon;

import SIL.BDD.BDDProvider;

import Util.Logging.Loggeur;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class INS600Plugin
extends DBSilCompsPlugin
{
	public final static String VERSION = "1.0.0.0";
	
	public final static String PLUGIN_ID = "ins600";
	
	
	@SuppressWarnings("deprecation")
	public INS600Plugin()
	{
	}

	public static INS600Plugin getInstance()
	{
		// Looks the plugin up by id in the plugin manager, so it returns whatever that manager has
		// registered under PLUGIN_ID.
		return (INS600Plugin)PluginManager.getInstance().getPlugin(PLUGIN_ID);
	}
	
	//---- protection logiciel ----
	@Override
	public int getHaspID()
	{
		return 8;
	}

	@Override
	public boolean isCompatible(int softYear, String moduleID)
	{
		if (!QuabeVan_2.isBooleanModule(moduleID))
			return false;
		
		// test presence fichier base de donnees
		File ins600File = new File(GrifDirectories.getModuleExecutionPath(), "../Plugins/INS600/INS600-DB_rev1.db");
		// The path is resolved against the module execution path; when the file is missing, the
		// full path is logged at config level and the plugin is reported incompatible.
		if (!ins600File.exists())
		{
			Loggeur.log(Level.CONFIG, ins600File.getAbsolutePath() + " has not been found. Plugin ins600 is not compatible.");
			return false;
		}
		
		return true;
	}
	
	//---- ressources ----
	@Override
	public ResPlugin getResources()
	{
		return ResINS600Plugin.getInstance();
	}
	
	@Override
	public ResIconPlugin getIconResources()
	{
		return ResINS600PluginIcon.getInstance();
	}

	@Override
	public String getPluginID()
	{
		return PLUGIN_ID;
	}

	@Override
	public String getPluginVersion()
	{
		return VERSION;
	}

	@Override
	public String getPluginName()
	{
		return ResINS600Plugin.getString("INS600_PLUGIN_NAME");
	}

	@Override
	public Icon getIcon()
	{
		return ResINS600PluginIcon.getIcon("LOGO");
	}

	
	//---- propriétés ----
	@Override
	public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper)
	throws SAXParseException
	{
		INS600LogProps prop = new INS600LogProps();
		// Attributes are read into a fresh INS600LogProps, whose constructor has already set the
		// plugin id and version.
		prop.readAttributsXML(attMap, helper);
		return prop;
	}

	/**
	 * This single instance is the default for every data type, because
	 * getPluginLogPropsDefaultValueStatic ignores its dataType argument.
	 */
	private final static INS600LogProps DEFAULT_VALUE_CST = new INS600LogProps();
		
	@Override
	public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType)
	{
		return DEFAULT_VALUE_CST;
	}
	
	
	//---- Définition du provider ----
	@Override
	protected BDDProvider getBDDProvider()
	{
		// Each call builds a new provider tied to this plugin's id.
		return new INS600Provider(PLUGIN_ID);
	}

}
