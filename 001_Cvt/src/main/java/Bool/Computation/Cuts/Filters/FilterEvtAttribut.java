/*
 * Decides whether an event passes the filter by comparing the value of one attribute with the
 * stored matching value.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Att.Attribut;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;

public class FilterEvtAttribut extends FilterCutsColumnObject implements FilterEvt
{
	private Attribut _attribut;

	public FilterEvtAttribut(CutsBytesHelperByOrder helper, int actionIdx, Attribut attribut, Object matchinValue)
	{
		super(helper, actionIdx, matchinValue);
		_attribut = attribut;
	}

	public boolean matchFilter(int evtIndice)
	{
		CATarget tgt = _helper.getTarget(evtIndice);
		if(tgt instanceof CATargetLogical)
		{
			Logical log = ((CATargetLogical) tgt).getLogical();
			AssocValues attVals = (AssocValues) log.getProperty("Atts");
			if(attVals != null)
			{
				AssocValue  attValue = attVals.get(_attribut);
				if(attValue != null)
					return matchFilter(attValue.getProperty("value").toString());
			}
		}
		// This is the fallback for a target that is not logical, has no "Atts" property, or has no
		// association for this attribute; in each case the attribute's "DefValue" is compared, so
		// such events are tested against the default rather than rejected.
		return matchFilter(_attribut.getProperty("DefValue").toString());
	}

}
