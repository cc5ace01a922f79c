/*
 * Planning editor panel for team resources that builds an OPlanningTeam control and extends the
 * base toolbar actions.
 */
package Petro.Planning.Impl.Team;

import Cvt.Appl;

import Petro.Planning.CvtPanelEditPlanning;
import Petro.Planning.CvtPlanning;
import Petro.Planning.Impl.Team.Box.OPanelEditOptionsTeam;

import java.util.List;

import javax.swing.Box;

/**
 * Graphical representation of {@link OPlanningTeam}.
 * 
 */
public class OPanelEditPlanningTeam extends CvtPanelEditPlanning {
    public OPanelEditPlanningTeam(Appl appl) {
        super(appl);
    }

    @Override
    protected CvtPlanning createCtrl() {
        return new OPlanningTeam(_appl);
    }

    @Override
    protected List<Object> getActions() {
        // Appends to the base list in order: a layout action, a 100-pixel horizontal gap, then an
        // action that opens OPanelEditOptionsTeam.
        List<Object> objs = super.getActions();
        objs.add(createLayoutAction(true));
        objs.add(Box.createHorizontalStrut(100));
        objs.add(createOptionAction(OPanelEditOptionsTeam.class));
        return objs;
    }
}
