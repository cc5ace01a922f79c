/*
 * Cost-planning control: it ties the generic planning to the option key Planning.Cost, also passes
 * that key to its OPlanningCostModel, and uses the cost-specific contextual action manager for its
 * menus.
 */
package Petro.Planning.Impl.Cost;

import Cvt.Appl;

import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningContextualActionManager;
import Petro.Planning.CvtPlanningModel;

public class OPlanningCost extends CvtPlanning {
    public OPlanningCost(Appl appl) {
        super(appl);
    }

    @Override
    public String getOptionPropertyKey() {
        return "Planning.Cost";
    }

    @Override
    protected CvtPlanningModel createModel() {
        return new OPlanningCostModel(_appl, getOptionPropertyKey());
    }

    @Override
    protected CvtPlanningContextualActionManager createActionManager() {
        return new OPlanningCostContextualActionManager(_appl, this);
    }
}
