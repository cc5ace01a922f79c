/*
 * Cut criterion on frequency: reads the cut's value with getCutW from the helper and compares it
 * with the threshold using the operator given by actionIdx.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.Order;

public class FilterCutFreq extends FilterCutsColumnNumber implements FilterCut {

    public FilterCutFreq(CutsBytesHelperByOrder helper, int actionIdx, double proba) {
        super(helper, actionIdx, Double.valueOf(proba));
    }

    @Override
    public boolean matchFilter(Order order, int cutIdx) {
        double freq = _helper.getCutW(order, cutIdx);
        return matchFilter(Double.valueOf(freq));
    }
}
