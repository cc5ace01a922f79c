/*
 * Shared base for numeric checkers. getValue converts numbers directly and evaluates Strings and
 * FormatLogicals as text with EvaluateHelper. Any other value, including null, throws
 * GrifException naming the value; for example, Boolean true ends the message with "(true)".
 * getErrCommunMsg builds the property prefix that every message starts with.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

public  abstract class ValueCheckerAbstract implements ValueChecker {

    protected double getValue(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {
        if(value != null && CvtNumber.isNumberClass(value.getClass()))  {
           return CvtNumber.getDoubleValue(value);
        }
        if(!(value instanceof FormatLogicals) && !(value instanceof String) ) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            msg.append(" (");
            msg.append(String.valueOf(value));
            msg.append(")");
            throw new GrifException(msg.toString());
        }
        
        return evaluateHelper.evaluate(value.toString());
    }
    
    /**
     * Returns an empty prefix when the key is null. Otherwise it returns a formatted line ending
     * in a newline, so the detail appears on the following line.
     */
    protected String getErrCommunMsg(String propKeyForUser) {
        StringBuilder msg = new StringBuilder();
        if(propKeyForUser != null) {
            msg.append(ResCvt.msgFormat("DLG_MSG_CHECKER_PROPERTY_PREFIX_MF", ResCvt.getString(propKeyForUser)));
            msg.append("\n");
        }
        return msg.toString();
    }

}
