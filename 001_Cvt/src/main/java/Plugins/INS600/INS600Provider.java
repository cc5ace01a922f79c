/*
 * Database provider for INS600 that fixes its path to the bundled database file and always reports
 * it connected. The path, connection and option setters ignore their input, and canBeChanged
 * returns false, so nothing can be changed through it.
 */
package Plugins.INS600;

import Cvt.ApplProperties;
import Cvt.Plugin.Plugins.GRIFPluginAbstract;

import Plugins.DBSilComponents.DBSilCompsBDDProvider;

public class INS600Provider
extends DBSilCompsBDDProvider
{
	public INS600Provider(String providerID)
	{
		super(providerID);
	}
	
	protected GRIFPluginAbstract getPlugin()
	{
		return INS600Plugin.getInstance();
	}

	@Override
	public String getBDDCurrentPath()
	{
		return "../Plugins/INS600/INS600-DB_rev1.db";
	}

	@Override
	public void setBDDCurrentPath(String path)
	{
		// ne peut changer
	}

	@Override
	public boolean isBDDConnected()
	{
		return true;
	}

	@Override
	public void setBDDConnected(boolean connected)
	{
		// ne peut deconnexion
	}

	@Override
	public void setOptions(ApplProperties cachedOptions)
	{
		// ne peut changer
	}

	@Override
	public boolean canBeChanged()
	{
		return false;
	}
}
