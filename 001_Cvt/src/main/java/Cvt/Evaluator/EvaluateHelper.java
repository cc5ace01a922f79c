/*
 * Contract for turning formulas into doubles, from a parsed logical formula, from raw text, or
 * from text that must hold no data names, plus the names of the functions it supports.
 */
package Cvt.Evaluator;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.List;
import java.util.regex.Pattern;

public interface EvaluateHelper {

    /**
     * Matches unsigned decimal literals such as 12, 3., .5 or 1.5e-3; a leading sign is not part
     * of the match.
     */
    public static final Pattern DOUBLE_PATTERN = Pattern.compile("([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([Ee][-+]?[0-9]+)?");

    double evaluate(FormatLogicals lf) throws GrifException;
    double evaluate(String code) throws GrifException;
    /**
     * throws GrifException si la fomule contient des DATA, quelles soient définies ou pas
     */
    double evaluateWithoutLogicals(String code) throws GrifException;
    
    
    // default implementation
    default public double evaluateObjectWitoutError(Object value) {
        
        // Null gives NaN, numbers are converted directly, and everything else is evaluated; any
        // exception also becomes NaN, so a failure cannot be told apart from a NaN result.
        if (value == null)
            return Double.NaN;
        
        if (CvtNumber.isNumberClass(value.getClass()))
            return CvtNumber.getDoubleValue(value);
        
        else {
            
            try {
                if (value instanceof FormatLogicals)
                    return evaluate((FormatLogicals)value);
                else
                    return evaluate(String.valueOf(value));
            } catch (Exception e) {
                return Double.NaN;
            }
        }
        
    }
    
    List<String> getFunctions();
    
}
