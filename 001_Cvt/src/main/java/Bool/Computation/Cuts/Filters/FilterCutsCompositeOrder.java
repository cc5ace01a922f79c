/*
 * Combines order criteria, deciding per order whether its cuts stay in the running: AND needs all
 * children, OR any, NOT negates one child.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.Order;

import java.util.List;

public class FilterCutsCompositeOrder extends FilterCutsComposite implements FilterOrder {

    public FilterCutsCompositeOrder() {
        super();
    }

    public FilterCutsCompositeOrder(int assoc) {
        super(assoc);
    }

    public FilterCutsCompositeOrder(List<FilterCuts> filters, int assoc) {
        super(filters, assoc);
    }

    public boolean matchFilter(Order order) {
        // An empty composite accepts every order, so with no order criteria in AND mode all orders
        // pass.
        if (isEmpty()) return true;
        if (association == FILTER_AND) {
            boolean match = true;
            for (int i=0;i<_filters.size(); i++) {
                match = match && ((FilterOrder)_filters.get(i)).matchFilter(order);
            }
            return match;
        } else if (association == FILTER_OR) {
            boolean match = false;
            for (int i=0;i<_filters.size(); i++) {
                match = match || ((FilterOrder)_filters.get(i)).matchFilter(order);
            }
            return match;
        } else if (association == FILTER_NOT) {
            assert (_filters.size() == 1);
            return !((FilterOrder)_filters.get(0)).matchFilter(order);
        } else {
            // An association other than AND, OR or NOT accepts every order.
            return true;
        }
    }

}
