/*
 * Criterion on one cut, given by its order and its index within it.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.Order;

public interface FilterCut {
    public boolean isEmpty();
    public boolean matchFilter(Order order, int cutIdx);
}
