/*
 * Single-method contract for evaluating a named data item while passing along its current
 * dependency chain.
 */
package Cvt.Evaluator;

import Cvt.Logical.Logical;

import Util.Exception.GrifException;

import java.util.List;

public interface RecursiveEvaluator {
    
    public void evaluateNamedData(Logical data, List<Logical> chain) throws GrifException;
    
}
