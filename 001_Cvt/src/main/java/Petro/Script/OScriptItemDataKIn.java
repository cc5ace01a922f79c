/*
 * Resolves the "kin" script item. For each previous node of the operator, it asks the simulator
 * for downstream flow data keyed by (previous node, operator) and collects each found K list.
 */
package Petro.Script;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

/** Script de recherche de données KIn d'un opérateur*/
public class OScriptItemDataKIn extends OScriptItemDataSimul
{
	public static final String SCRIPT_K_IN="kin";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		List<List<CvtNumber>> aResult=new ArrayList<List<CvtNumber>>();
		List<LogNode> aPrevList=aLog.getPreviousNodes();
		for (LogNode src:aPrevList)
		{
			// Every neighbour is cast to OComponentWithFlow, so a neighbour of another type throws
			// ClassCastException.
			SimDataOComponentWithFlow aDataIn=aSim.getSimDataAval((OComponentWithFlow)src,(OComponentWithFlow)aLog);
			if (aDataIn!=null)
				aResult.add(aDataIn.getK());
		}
		// Neighbours without data are skipped. A single hit yields its inner list, and no hits
		// yield an empty list.
		return simplifyResult(aResult);
	}
	@Override
	public String getScriptCode()
	{
		return SCRIPT_K_IN;
	}
	@Override
	protected String getDefaultResult(Logical aLog)
	{
		return DEFAULT_TABLE_RESULT;
	}
}
