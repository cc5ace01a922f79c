/*
 * Order criterion: compares an order's number with the integer threshold through
 * FilterCutsColumnNumber, deciding for all cuts of that order at once.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.Order;

public class FilterCutOrder extends FilterCutsColumnNumber implements FilterOrder {

    public FilterCutOrder(CutsBytesHelperByOrder helper, int actionIdx, int order) {
        super(helper, actionIdx, Integer.valueOf(order));
    }

    public boolean matchFilter(Order order) {
        return super.matchFilter(Integer.valueOf(order.order));
    }
}
