package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

/**
 * Compares values of unknown type. It uses numeric comparison only when the value and the matching
 * value have the same class, and string comparison otherwise.
 */
public class FilterCutsColumnObject extends FilterCutsColumn{

    private FilterCutsColumnString _delegateStr;
    private FilterCutsColumn _delegate;

    protected FilterCutsColumnObject(CutsBytesHelperByOrder helper, int actionIdx, Object matchinValue) {
        super(helper, actionIdx, matchinValue);
        createFilter(helper, actionIdx, matchinValue);
    }

    protected void createFilter(CutsBytesHelperByOrder helper, int actionIdx, Object matchinValue) {
        assert matchinValue != null;
        _delegateStr = new FilterCutsColumnString(helper, actionIdx, matchinValue != null ? matchinValue.toString() : null);
        if (matchinValue instanceof Number)
            _delegate = new FilterCutsColumnNumber(helper, actionIdx, (Number) matchinValue);
        else
            _delegate = _delegateStr;
    }

    public boolean matchFilter(Object o) {
        // A missing cell value always matches.
        if (o == null) return true;
        Class c1 = o.getClass();
        Class c2 = _matchingValue.getClass();
        // With differing classes, for example an Integer value against a Double matching value,
        // both sides are compared as text.
        if (c1 != c2 || _delegate == _delegateStr) {
            return _delegateStr.matchFilter(o.toString());
        } else {
            return _delegate.matchFilter(o);
        }
    }
}
