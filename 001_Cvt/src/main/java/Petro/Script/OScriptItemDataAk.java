/*
 * Resolves the "ak" script item to the simulated Ak value of an operator, read from its attribute
 * simulation data.
 */
package Petro.Script;

import Cvt.Logical.LogNode;

import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.OSimulator;

/** Script de données Ak d'un opérateur*/
public class OScriptItemDataAk extends OScriptItemDataSimul
{
	public static final String SCRIPT_AK="ak";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		SimDataOComponentWithAttributs aData=aSim.getSimData(aLog,SimDataOComponentWithAttributs.class);
		// A "?" is returned when the node has no such data or the data holds no Ak.
		if ((aData!=null)&&(aData.hasAk()))
		{
			return aData.getAk();
		}
		return "?";
	}
	@Override
	public String getScriptCode()
	{
		return SCRIPT_AK;
	}
}
