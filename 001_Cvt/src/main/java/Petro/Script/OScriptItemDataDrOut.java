/*
 * Resolves the "drout" script item. For each previous node of the operator, it asks the simulator
 * for upstream flow data keyed by (operator, previous node) and collects each found Dr list.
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

/** Script de recherche de données DrOut d'un opérateur*/
public class OScriptItemDataDrOut extends OScriptItemDataSimul
{
	public static final String SCRIPT_DR_OUT="drout";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		List<List<CvtNumber>> aResult=new ArrayList<List<CvtNumber>>();
		List<LogNode> aPrevList=aLog.getPreviousNodes();
		for (LogNode src:aPrevList)
		{
			// Every neighbour is cast to OComponentWithFlow, so a neighbour of another type throws
			// ClassCastException.
			SimDataOComponentWithFlow aDataIn=aSim.getSimDataAmont((OComponentWithFlow)aLog,(OComponentWithFlow)src);
			if (aDataIn!=null)
				aResult.add(aDataIn.getDr());
		}
		// Neighbours without data are skipped. A single hit yields its inner list, and no hits
		// yield an empty list.
		return simplifyResult(aResult);
	}
	@Override
	public String getScriptCode()
	{
		return SCRIPT_DR_OUT;
	}
	@Override
	protected String getDefaultResult(Logical aLog)
	{
		return DEFAULT_TABLE_RESULT;
	}
}
