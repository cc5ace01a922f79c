/*
 * Writes the INS600 default options: the database counts as connected, its path points at the
 * plugin's bundled database file, and the count option starts at zero.
 */
package Plugins.INS600;

import Plugins.DBSilComponents.DBSilCompsPluginOptionsCreator;

import java.util.Properties;

public class INS600PluginOptionsCreator
extends DBSilCompsPluginOptionsCreator
{	
	/**
	 * Constructeur
	 */
	public INS600PluginOptionsCreator()
	{
	}
	
	//---- création des options ----
	
	public void createOptions(Properties glbProps)
	{
		glbProps.setProperty(OPT_DBSILCOMPS_CONNECTED, String.valueOf(true));
		glbProps.setProperty(OPT_DBSILCOMPS_CURRENT_PATH, "../Plugins/INS600/INS600-DB_rev1.db");
		glbProps.setProperty(OPT_DBSILCOMPS_COUNT, "0");
	}
}
