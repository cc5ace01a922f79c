/*
 * Filters events by target name, comparing the name of the event's target with the stored matching
 * string through the inherited string comparison.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

import Computation.Case.CATarget;

public class FilterEvtName extends FilterCutsColumnString implements FilterEvt
{

	public FilterEvtName(CutsBytesHelperByOrder helper, int actionIdx, String matchinValue)
	{
		super(helper, actionIdx, matchinValue);
	}

	public boolean matchFilter(int evtIndice)
	{
		CATarget tgt = _helper.getTarget(evtIndice);
		return matchFilter(tgt.getTargetName(),(String) _matchingValue);
	}

}
