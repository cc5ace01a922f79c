/*
 * Base of the single-column leaf filters: keeps the helper the leaves read cut data from, the
 * operator index and the matching value, and is never empty.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

public abstract class FilterCutsColumn<T> extends FilterCuts {

    protected CutsBytesHelperByOrder _helper;
    protected int _actionIdx=0;
    protected Object _matchingValue;

    protected FilterCutsColumn(CutsBytesHelperByOrder helper, int actionIdx, T matchinValue) {
        _helper = helper;
        _actionIdx = actionIdx;
        _matchingValue = matchinValue;
    }

    public boolean isEmpty() {
        return false;
    }

    public abstract boolean matchFilter(T value);
}
