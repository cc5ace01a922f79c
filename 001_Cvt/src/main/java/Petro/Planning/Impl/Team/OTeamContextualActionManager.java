/*
 * Contextual action manager for the team planning that reuses the shared planning behaviour and
 * reports the same component data type, 84, that OPlanningTeamModel returns.
 */
package Petro.Planning.Impl.Team;

import Cvt.Appl;

import Petro.Planning.CvtPlanning;
import Petro.Planning.Impl.OPlanningContextualActionManager;

public class OTeamContextualActionManager extends OPlanningContextualActionManager {
    public OTeamContextualActionManager(Appl appl, CvtPlanning planning) {
        super(appl, planning);
    }

    @Override
    protected int getComponentDataType() {
        return 84;
    }
}
