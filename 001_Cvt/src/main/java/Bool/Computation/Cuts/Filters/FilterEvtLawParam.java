/*
 * Filters events by one parameter, chosen by its math type, of the law attached to the event's
 * logical target, matching the parameter's string form.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.Logical;

public class FilterEvtLawParam extends FilterCutsColumnObject implements FilterEvt
{
	private ParameterMathType _paramType;

	public FilterEvtLawParam(CutsBytesHelperByOrder helper, int actionIdx, ParameterMathType paramType, Object matchinValue)
	{
		super(helper, actionIdx, matchinValue);
		_paramType = paramType;
	}

	public boolean matchFilter(int evtIndice)
	{
		CATarget tgt = _helper.getTarget(evtIndice);
		if(tgt instanceof CATargetLogical)
		{
			Logical log = ((CATargetLogical) tgt).getLogical();
			Law law = (Law) log.getProperty("Law");
			if(law != null)
			{
				Param param = law.getParamWithID(_paramType);
				if(param != null)
					return matchFilter(param.toString());
			}
		}
		// There is no default value here: a non-logical target, a logical with no "Law" property,
		// or a law without this parameter never matches.
		return false;
	}

}
