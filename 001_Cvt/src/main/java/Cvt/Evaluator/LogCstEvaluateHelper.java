/*
 * Minimal evaluator that resolves a formula only when it is exactly one named constant, returning
 * that constant's value; all other cases give NaN, and it offers no functions.
 */
package Cvt.Evaluator;

import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class LogCstEvaluateHelper implements EvaluateHelper {
    
    private DataManager _mng;
    
    public LogCstEvaluateHelper(DataManager mng) {
        _mng = mng;
    }
    
    // Overriden
    @Override
    public double evaluate(FormatLogicals lf) {
        
        // A detached formula gives NaN, and so does one with zero or several logicals; for
        // example, a formula referring to A and B holds two logicals and gives NaN.
        if (lf.withDetach()) return Double.NaN;
        
        List logs = lf.getLogicals();
        if (logs.size() != 1) return Double.NaN;
        
        Logical log = (Logical)logs.get(0);
        
        // The membership check is skipped when no manager was given.
        if (_mng != null && !_mng.containsData(log)) return Double.NaN;
        
        if (log instanceof LogCst) return ((LogCst)log).getValue();
        
        return Double.NaN;
        
    } // evaluate(...)
    
    @Override
    public double evaluate(String code) {
        
        // Only names of the CSTS type are searched, by exact name.
        Logical log = _mng.findByName(DataTypes.CSTS, code);
        if (log == null) return Double.NaN;
        
        if (log instanceof LogCst) return ((LogCst)log).getValue();
        
        return Double.NaN;
        
    }
    
    @Override
    public double evaluateWithoutLogicals(String code) throws GrifException {
        // This always returns NaN and never throws, despite the declared exception.
        return Double.NaN;
    }

    @Override
    public List<String> getFunctions() {
        return new ArrayList<>();
    }
    
    
}
