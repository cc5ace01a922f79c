/*
 * Lets callers get a comparison panel's result tables, keyed by string.
 */
package Petro.Computation.Ihm.Compared;

import Cvt.Util.Swing.table.CvtJXTableDigits;

import java.util.Map;

public interface OResultCompared {

    public Map<String, CvtJXTableDigits> getTables();
    
}
