/*
 * Resolves the "kout" script item. For each next node of the operator, it asks the simulator for
 * downstream flow data keyed by (operator, next node) and collects each found K list.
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

/** Script de recherche de données KOut d'un opérateur*/
public class OScriptItemDataKOut extends OScriptItemDataSimul
{
	public static final String SCRIPT_K_OUT="kout";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		List<List<CvtNumber>> aResult=new ArrayList<List<CvtNumber>>();
		List<LogNode> aPrevList=aLog.getNextNodes();
		for (LogNode aval:aPrevList)
		{
			// Every neighbour is cast to OComponentWithFlow, so a neighbour of another type throws
			// ClassCastException.
			SimDataOComponentWithFlow aDataIn=aSim.getSimDataAval((OComponentWithFlow)aLog,(OComponentWithFlow)aval);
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
		return SCRIPT_K_OUT;
	}
	@Override
	protected String getDefaultResult(Logical aLog)
	{
		return DEFAULT_TABLE_RESULT;
	}
}
