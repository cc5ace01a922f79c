/*
 * An engine manager whose empty case analyses are UMocaCaseAnalysis objects of the requested type,
 * named "default-Moca".
 */
package Flex.Computation;

import Computation.Case.CaseAnalysis;

import Petro.Computation.OMocaEngineManager;

public class UMocaEngineManager extends OMocaEngineManager {
    @Override
    public CaseAnalysis createEmptyCaseAnalysis(String type) {
        UMocaCaseAnalysis ca = new UMocaCaseAnalysis();
        ca.setCAType(type);
        ca.setName("default-Moca");
        return ca;
    }
}
