/*
 * Cut criterion on probability: reads the cut's value with getCutQ from the helper and compares it
 * with the threshold using the operator given by actionIdx.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.Order;

public class FilterCutProba extends FilterCutsColumnNumber implements FilterCut {

    public FilterCutProba(CutsBytesHelperByOrder helper, int actionIdx, double proba) {
        super(helper, actionIdx, Double.valueOf(proba));
    }

    @Override
    public boolean matchFilter(Order order, int cutIdx) {
        double proba = _helper.getCutQ(order, cutIdx);
        return super.matchFilter(Double.valueOf(proba));
    }
}
