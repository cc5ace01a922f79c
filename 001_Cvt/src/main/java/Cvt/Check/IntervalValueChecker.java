/*
 * Rejects a value whose numeric form lies outside a fixed Interval. getValue converts numbers
 * straight to double. Any other value is sent to ValueCheckerAbstract, which evaluates Strings and
 * FormatLogicals through the EvaluateHelper and throws for everything else.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Math.Interval;

public class IntervalValueChecker  extends ValueCheckerAbstract {
    private  Interval _interval;

    public IntervalValueChecker(Interval interval) {
        _interval = interval;
        // The assert runs only when assertions are enabled. Otherwise a null interval shows up
        // only as a NullPointerException at the first check.
        assert _interval != null;
    }

    @Override
    public void check(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {
        double doubleVal = getValue(evaluateHelper, value, propKeyForUser);

        // The message shows the raw value as given, not the evaluated double, followed by the
        // interval's toString.
        if(!_interval.contains(doubleVal)) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(String.valueOf(value));
            msg.append(" \u2209 ");   // not in
            msg.append(_interval.toString());
            throw new GrifException(msg.toString());
        }
    }

    @Override
    protected double getValue(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {
        if(value != null && CvtNumber.isNumberClass(value.getClass())) {
            return CvtNumber.getDoubleValue(value);
        } else {
            return super.getValue(evaluateHelper, value, propKeyForUser);
        }
    }
}
