// Stand-in for the GRIF-monitoring plug-in, which reports the use of the programs to the maker's
// infrastructure and cannot be had. It is only found under its id, so that the programs start; it
// reports nothing and grants nothing (the licence stays with Sentinel.CvtHasp).
package Monitoring;

import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;

public class MonitoringPlugin implements GRIFPlugin
{
	@Override
	public String getPluginName()
	{
		return "GRIF-monitoring";
	}

	@Override
	public String getPluginVersion()
	{
		return "0";
	}

	@Override
	public ResPlugin getResources()
	{
		return null;
	}

	@Override
	public ResIconPlugin getIconResources()
	{
		return null;
	}

	@Override
	public String getPluginID()
	{
		return "grif-monitoring";
	}
}
