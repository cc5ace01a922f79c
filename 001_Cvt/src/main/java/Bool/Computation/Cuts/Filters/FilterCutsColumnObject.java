package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

/**
 * Compares values of unknown type. It uses numeric comparison when the value and the matching
 * value are both numbers, and string comparison otherwise.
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
        // Numbers of differing classes, for example an Integer value against a Double matching
        // value, are still compared as numbers; a value that is no number is compared as text.
        if (!(o instanceof Number) || _delegate == _delegateStr) {
            return _delegateStr.matchFilter(o.toString());
        } else {
            return _delegate.matchFilter(o);
        }
    }
}
