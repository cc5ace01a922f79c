/*
 * Combines criteria on one cut of an order: AND needs every child to accept, OR any child, NOT
 * negates its single child, and an unknown code accepts.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.Order;

import java.util.List;

public class FilterCutsCompositeCut extends FilterCutsComposite implements FilterCut {

    public FilterCutsCompositeCut() {
        super();
    }

    public FilterCutsCompositeCut(int assoc) {
        super(assoc);
    }

    public FilterCutsCompositeCut(List<FilterCuts> filters, int assoc) {
        super(filters, assoc);
    }

    @Override
    public boolean matchFilter(Order order, int idx) {
        // An empty composite accepts every cut, which applyFilter relies on in AND mode and guards
        // against in OR mode.
        if (isEmpty()) return true;
        if (association == FILTER_AND) {
            boolean match = true;
            for (int i=0;i<_filters.size(); i++) {
                // && short-circuits, so later children are skipped once one rejects.
                match = match && ((FilterCut)_filters.get(i)).matchFilter(order, idx);
            }
            return match;
        } else if (association == FILTER_OR) {
            boolean match = false;
            for (int i=0;i<_filters.size(); i++) {
                match = match || ((FilterCut)_filters.get(i)).matchFilter(order, idx);
            }
            return match;
        } else if (association == FILTER_NOT) {
            assert (_filters.size() == 1);
            return !((FilterCut)_filters.get(0)).matchFilter(order, idx);
        } else {
            return true;
        }
    }
}
