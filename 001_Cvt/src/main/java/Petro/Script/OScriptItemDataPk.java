/*
 * Resolves the "pk" script item to the simulated Pk value of an operator, read from its attribute
 * simulation data.
 */
package Petro.Script;

import Cvt.Logical.LogNode;

import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.OSimulator;

/** Script de données Pk d'un opérateur*/
public class OScriptItemDataPk extends OScriptItemDataSimul
{
	public static final String SCRIPT_PK="pk";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		SimDataOComponentWithAttributs aData=aSim.getSimData(aLog,SimDataOComponentWithAttributs.class);
		// A "?" is returned when the node has no such data or the data holds no Pk.
		if ((aData!=null)&&(aData.hasPk()))
		{
			return aData.getPk();
		}
		return "?";
	}
	@Override
	public String getScriptCode()
	{
		return SCRIPT_PK;
	}
}
