/*
 * Resolves the "state" script item to the description of the operator's simulated component state.
 */
package Petro.Script;

import Cvt.Logical.LogNode;

import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.OSimulator;

/** Script de données State d'un opérateur*/
public class OScriptItemDataDrState extends OScriptItemDataSimul
{
	public static final String SCRIPT_STATE="state";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		SimDataOComponentWithAttributs aData=aSim.getSimData(aLog,SimDataOComponentWithAttributs.class);
		// "?" is returned when the data is missing or has no state, and the state object itself is
		// also null-checked before getDesc.
		if ((aData!=null)&&(aData.hasState()))
		{
			if (aData.getComponentState()!=null)
			{
				return aData.getComponentState().getDesc();
			}
		}
		return "?";
	}
	@Override
	public String getScriptCode()
	{
		return SCRIPT_STATE;
	}
}
