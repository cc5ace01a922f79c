/*
 * Filters events by probability: the helper supplies the event's probability, which the inherited
 * numeric comparison tests against the stored value.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

public class FilterEvtProba extends FilterCutsColumnNumber implements FilterEvt
{

	public FilterEvtProba(CutsBytesHelperByOrder helper, int actionIdx, double matchinValue)
	{
		super(helper, actionIdx, matchinValue);
	}

	public boolean matchFilter(int evtIndice)
	{
		double evtProba = _helper.getEvtProba(evtIndice);
		return matchFilter(evtProba);
	}

}
