/*
 * Resolves the "nk" script item to the simulated Nk value. Otherwise it falls back to the Nk
 * configured on a rotating machine, and then to "?".
 */
package Petro.Script;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.OSimulator;

import Util.Exception.GrifException;

/** Script de données Nk d'un opérateur*/
public class OScriptItemDataNk extends OScriptItemDataSimul
{
	public static final String SCRIPT_NK="nk";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		SimDataOComponentWithAttributs aData=aSim.getSimData(aLog,SimDataOComponentWithAttributs.class);
		if ((aData!=null)&&(aData.hasNk()))
		{
			return aData.getNk();
		}
		// Without a simulated Nk, the same fallback is used as outside simulation mode.
		return getDefaultResult(aLog);
	}
	@Override
	public String getScriptCode()
	{
		return SCRIPT_NK;
	}
	@Override
	protected String getDefaultResult(Logical aLog)
	{
		// A null or non-rotating node skips straight to the parent's "?".
		if (aLog instanceof OLogRotatingMachine)
		{
			OLogRotatingMachine aPompNode=(OLogRotatingMachine)aLog;
			try
			{
				// If getNk throws GrifException, the exception is dropped and the parent's "?" is
				// returned.
				return aPompNode.getNk();
			} catch (GrifException e)
			{
			}
		}
		return super.getDefaultResult(aLog);
	}
}
