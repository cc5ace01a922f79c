/*
 * Numeric comparison used by the order, probability and frequency filters; value and threshold are
 * compared as doubles, so integer orders compare exactly, e.g. 3 against 3.0 is equal.
 */
package Bool.Computation.Cuts.Filters;

import Bool.Computation.Cuts.CutsBytesHelperByOrder;

public class FilterCutsColumnNumber extends FilterCutsColumn<Number>{

    public FilterCutsColumnNumber(CutsBytesHelperByOrder helper, int actionIdx, Number matchinValue) {
        super(helper, actionIdx, matchinValue);
    }

    @Override
    public boolean matchFilter(Number n) {
        // The base class stores the value as Object; this constructor only admits a Number.
        Number value = (Number) _matchingValue;
        switch(_actionIdx) {
            case 0 /*">"*/ :
                return n.doubleValue() > value.doubleValue();
            case 1 /*"<"*/ :
                return n.doubleValue() < value.doubleValue();
            case 2 /*">="*/ :
                return n.doubleValue() >= value.doubleValue();
            case 3 /*"<="*/ :
                return n.doubleValue() <= value.doubleValue();
            case 4 /*"="*/ :
                return n.doubleValue() == value.doubleValue();
            case 5 /*"!="*/ :
                return n.doubleValue()!= value.doubleValue();
            // An operator index outside 0 to 5 accepts every value.
            default :
                return true;
        }
    }
}
