/*
 * Dialog for creating team periods: it turns off the op-time display, builds a team period edit
 * panel, and puts a caller-supplied default name into that panel before the base class fills the
 * other controls.
 */
package Petro.Planning.Impl.Team.Box;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Box.CvtPanelEditPeriod;

import java.awt.Window;

/**
 * New periods dialog for TEAM components
 */
public class OBoxNewPeriodTeam extends CvtBoxNewPeriods {

    private String _defaultName;

    public OBoxNewPeriodTeam(Window parent) {
        super(parent);
        setDisplayOpTime(false);
    }

    /**
     * The default name given to the new period
     */
    public void setDefaultName(String defaultName) {
        _defaultName = defaultName;
    }

    @Override
    protected CvtPanelEditPeriod createEditPeriodPanel() {
        _editPeriodPanel = new OPanelEditPeriodTeam();
        _editPeriodPanel.doCreate();
        return _editPeriodPanel;
    }

    @Override
    protected void copyToCtrl() {
        // The name is written first and super.copyToCtrl runs after it; if setDefaultName was
        // never called, null is passed.
        _editPeriodPanel.setNamePeriod(_defaultName);
        super.copyToCtrl();
    }
}
