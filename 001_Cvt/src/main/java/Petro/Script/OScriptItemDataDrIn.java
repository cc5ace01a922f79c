/*
 * Resolves the "drin" script item. For each next node of the operator, it asks the simulator for
 * upstream flow data keyed by (next node, operator) and collects each found Dr list.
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

/** Script de recherche de données DrIn d'un opérateur*/
public class OScriptItemDataDrIn extends OScriptItemDataSimul
{
	public static final String SCRIPT_DR_IN="drin";

	@Override
	protected Object resolveScript(LogNode aLog,OSimulator aSim)
	{
		List<List<CvtNumber>> aResult=new ArrayList<List<CvtNumber>>();
		List<LogNode> aPrevList=aLog.getNextNodes();
		for (LogNode aval:aPrevList)
		{
			// Every neighbour is cast to OComponentWithFlow, so a neighbour of another type throws
			// ClassCastException.
			SimDataOComponentWithFlow aDataIn=aSim.getSimDataAmont((OComponentWithFlow)aval,(OComponentWithFlow)aLog);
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
		return SCRIPT_DR_IN;
	}
	@Override
	protected String getDefaultResult(Logical aLog)
	{
		return DEFAULT_TABLE_RESULT;
	}
}
