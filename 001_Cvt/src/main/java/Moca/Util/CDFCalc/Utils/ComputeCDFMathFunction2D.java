/*
 * Adapts a Commons Math univariate function to JFreeChart's Function2D, so that getValue(x)
 * returns the wrapped function's value at x.
 */
package Moca.Util.CDFCalc.Utils;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.jfree.data.function.Function2D;

public class ComputeCDFMathFunction2D implements Function2D {
    
    UnivariateFunction _fnct;
    
    public ComputeCDFMathFunction2D(UnivariateFunction fnct){
        _fnct = fnct;
    }
    
    @Override
    public double getValue(double arg) {
        return _fnct.value(arg);
    }

}
