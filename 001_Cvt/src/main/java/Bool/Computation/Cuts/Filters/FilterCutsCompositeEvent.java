/*
 * Combines criteria on one event, identified by the key applyFilter takes from the helper's event
 * map: AND needs all children, OR any, NOT negates one child.
 */
package Bool.Computation.Cuts.Filters;

import java.util.List;

public class FilterCutsCompositeEvent extends FilterCutsComposite implements FilterEvt {

    public FilterCutsCompositeEvent() {
        super();
    }

    public FilterCutsCompositeEvent(int assoc) {
        super(assoc);
    }

    public FilterCutsCompositeEvent(List<FilterCuts> filters, int assoc) {
        super(filters, assoc);
    }

    @Override
    public boolean matchFilter(int evtIndice) {
        // An empty composite accepts every event, so applyFilter's event map then holds them all.
        if (isEmpty()) return true;
        if (association == FILTER_AND) {
            boolean match = true;
            for (int i=0;i<_filters.size(); i++) {
                match = match && ((FilterEvt)_filters.get(i)).matchFilter(evtIndice);
            }
            return match;
        } else if (association == FILTER_OR) {
            boolean match = false;
            for (int i=0;i<_filters.size(); i++) {
                match = match || ((FilterEvt)_filters.get(i)).matchFilter(evtIndice);
            }
            return match;
        } else if (association == FILTER_NOT) {
            // NOT assumes exactly one child, checked only when assertions are on; further children
            // are ignored.
            assert (_filters.size() == 1);
            return !((FilterEvt)_filters.get(0)).matchFilter(evtIndice);
        } else {
            return true;
        }
    }

}
