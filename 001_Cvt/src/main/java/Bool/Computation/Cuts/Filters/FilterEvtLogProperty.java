/*
 * Filters events by one named property of the event's logical target, passing the raw property
 * object to the inherited comparison.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

public class FilterEvtLogProperty extends FilterCutsColumnObject implements FilterEvt
{
	private String _propertyName;

	public FilterEvtLogProperty(CutsBytesHelperByOrder helper, int actionIdx, String propertyName,Object matchinValue)
	{
		super(helper, actionIdx, matchinValue);
		_propertyName = propertyName;
	}

	public boolean matchFilter(int evtIndice)
	{
		CATarget tgt = _helper.getTarget(evtIndice);
		if(tgt instanceof CATargetLogical)
		{
			Logical log = ((CATargetLogical) tgt).getLogical();
			return matchFilter(log.getProperty(_propertyName));
		}
		// Targets that are not logical have no property to test and always pass this filter.
		return true;
	}


}
