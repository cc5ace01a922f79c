/*
 * Checks that a value is a whole number, which by default must also be strictly positive. check
 * converts the value with getValue and then runs three tests in order: zero (skipped after
 * setZeroAllowed(true)), negative (skipped after setPositiv(false)), and fractional part. The
 * first test that fails throws GrifException with the getErrCommunMsg prefix.
 */
package Cvt.Check;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Res.ResCvt;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

public class IntegerValueChecker  extends ValueCheckerAbstract {
    private boolean _positiv = true;
    private boolean _zeroAllowed = false;
    
    /** set to true to allow a 0.
     * @param val
     */
    public void setZeroAllowed(boolean val) {
      _zeroAllowed = val;  
    }
    
    public void setPositiv(boolean val) {
        _positiv = val;
    }
    
    @Override
    public void check(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {
        double val = getValue(evaluateHelper, value, propKeyForUser);
        
        // Zero is tested first, so with the defaults -2 passes this test and fails the next one.
        // Zero is still rejected when setPositiv(false) has been called.
        if(!_zeroAllowed && val == 0 )  {
          StringBuilder msg = new StringBuilder();
          msg.append(getErrCommunMsg(propKeyForUser));
          msg.append(String.valueOf(value));
          msg.append(" == 0");   // = à 0
          throw new GrifException(msg.toString());
        }
        

        
        if(_positiv && val < 0 )  {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(String.valueOf(value));
            msg.append(" < 0");   // < à 0
            throw new GrifException(msg.toString());
        }
        
        // Uses the double remainder. For 2.5 % 1 the result is 0.5, so it fails. For -3.0 % 1 the
        // result is -0.0, which equals 0, so it passes.
        if(val % 1 !=  0) {
            StringBuilder msg = new StringBuilder();
            msg.append(getErrCommunMsg(propKeyForUser));
            msg.append(ResCvt.getString("VERIFY_GLOBAL_STRIC_POSITIVE_NUMBER_ERROR"));
            msg.append(" (");
            msg.append(String.valueOf(value));
            msg.append(")");
            throw new GrifException(msg.toString());
        }
    }
    
    @Override
    public double getValue(EvaluateHelper evaluateHelper, Object value, String propKeyForUser) throws GrifException {
        // Numbers are converted directly. null and any other type go to the superclass, which
        // evaluates only String or FormatLogicals and throws for everything else.
        if(value == null || !CvtNumber.isNumberClass(value.getClass())) {
            return super.getValue(evaluateHelper, value, propKeyForUser);
        } else {
            return CvtNumber.getDoubleValue(value);
        }
    }

}
