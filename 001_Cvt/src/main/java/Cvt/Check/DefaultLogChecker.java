/*
 * Checks one property of a Logical against a list of ValueCheckers. check reads the property with
 * getProperty, passes the description key to ResCvt.getString once, then runs each registered
 * checker in the order it was added. Each checker uses the logging overload, so a failure becomes
 * a message in msgs instead of an exception. canCheck accepts any Logical.
 */
package Cvt.Check;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

public class DefaultLogChecker  implements LogChecker {
    private List<ValueChecker> _valueCheckers;
    
    private int _datatype;
    private String _prop;
    private String _userKeyName;
    
    public DefaultLogChecker(int datatype, String prop, String userKeyName) {
        _datatype = datatype;
        _prop  = prop;
        _userKeyName = userKeyName;
        _valueCheckers = new ArrayList<>();
    }

    @Override
    public boolean canCheck(Logical log) {
        return true;
    }
    

    public void addValueChecker(ValueChecker valueChecker) {
        _valueCheckers.add(valueChecker);
    }
    
    @Override
    public int getDataType() {
        return _datatype;
    }

    @Override
    public void check(Logical log, GRIFMessages msgs) {
        Object propVal = log.getProperty(_prop);
        
        String desc = ResCvt.getString(_userKeyName);
        for(ValueChecker valueChecker : _valueCheckers) {
            // The document's evaluate helper is passed so that String or FormatLogicals values can
            // be evaluated to numbers.
            valueChecker.check(log.getDoc().getLogicalManager().getEvaluateHelper(),propVal, log, msgs,  desc);
        }
    }

}
