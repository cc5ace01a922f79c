/*
 * A Moca case analysis with five Moca parameters removed when it is built.
 */
package Flex.Computation;

import Computation.Case.CaseAnalysis;

import Petro.Computation.OMocaCaseAnalysis;

public class UMocaCaseAnalysis extends OMocaCaseAnalysis {
    public UMocaCaseAnalysis() {
        _params.removeProperty("Moca", "CostsEnable");
        _params.removeProperty("Moca", "StatsOnComponentFailuresEnable");
        _params.removeProperty("Moca", "ContribToLossEnable");
        _params.removeProperty("Moca", "ContribToComponentsEnable");
        _params.removeProperty("Moca", "ContribCountFailuresEnable");
    }

    @Override
    public CaseAnalysis clone() {
        // clone builds a fresh instance, so the constructor removes those parameters again, then
        // copies this object's state into it.
        UMocaCaseAnalysis clone = new UMocaCaseAnalysis();
        clone.copy(this);
        return clone;
    }
}
