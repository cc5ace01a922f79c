/*
 * Period edit panel whose only change is that new periods are OPeriodTeam instances, which start
 * with a length of 24.0.
 */
package Petro.Planning.Impl.Team.Box;

import Petro.Planning.Box.CvtPanelEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.Team.OPeriodTeam;

/**
 * Period edition panel for Team component
 */
public class OPanelEditPeriodTeam extends CvtPanelEditPeriod {
    @Override
    protected CvtPeriod createNewPeriod() {
        return new OPeriodTeam();
    }
}
