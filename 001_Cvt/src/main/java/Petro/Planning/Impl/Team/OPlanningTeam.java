/*
 * Team planning control that ties together the team option key, the team model and the team
 * contextual action manager, and supplies a panel whose property actions run as undoable commands.
 * Opening properties on a period edits that period when it is modifiable, or falls back to the
 * period-set editor otherwise. The set editor picks a dialog tab key from the current period. Each
 * command is run with firstdo and then added to the document's undo stack.
 */
package Petro.Planning.Impl.Team;

import Cvt.Appl;
import Cvt.Cmd.Command;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningContextualActionManager;
import Petro.Planning.CvtPlanningModel;
import Petro.Planning.CvtPlanningPanel;

public class OPlanningTeam extends CvtPlanning {
    public OPlanningTeam(Appl appl) {
        super(appl);
    }

    @Override
    public String getOptionPropertyKey() {
        return "Planning.Team";
    }

    @Override
    protected CvtPlanningContextualActionManager createActionManager() {
        return new OTeamContextualActionManager(_appl, this);
    }

    @Override
    protected CvtPlanningModel createModel() {
        // The model gets the same key returned by getOptionPropertyKey.
        return new OPlanningTeamModel(_appl, getOptionPropertyKey());
    }

    @Override
    protected CvtPlanningPanel createPanel() {
        return new CvtPlanningPanel(this) {
            @Override
            protected void openPropertiesFromPeriod() {
                // _currentPeriod is read without a null check, so this path expects a selected
                // period.
                CvtPeriod p = _currentPeriod.getPeriod();
                if (p.isModifiable()) {
                    CvtPeriodSet pSet = p.getPeriodSet();
                    CvtPeriodsProvider provider = pSet.getPeriodsProvider();
                    Command cmd = provider.getCmdEditPeriods(OPlanningTeam.this._doc, pSet, p);
                    cmd.firstdo();
                    OPlanningTeam.this._doc.addCommandUndo(cmd);
                } else {
                    // Non-modifiable periods cannot be edited on their own, so the owning
                    // provider's editor opens instead.
                    openPropertiesFromPeriodSet();
                }
            }

            @Override
            protected void openPropertiesFromPeriodSet() {
                CvtPeriodsProvider provider = _currentPeriodSet.getPeriodsProvider();
                // Mode periodic or detailed
                String key = null;
                // With no current period the key stays null and is passed that way to
                // getCmdEditProvider.
                if (_currentPeriod != null) {
                    CvtPeriod p = _currentPeriod.getPeriod();
                    // Mode
                    if (!p.isModifiable()) {
                        key = "DLG_EDIT_TAB_PM_PERIODIC";
                    } else {
                        key = "DLG_EDIT_TAB_PM_DETAILED";
                    }
                }
                Command cmd = provider.getCmdEditProvider(OPlanningTeam.this._doc, key);
                cmd.firstdo();
                OPlanningTeam.this._doc.addCommandUndo(cmd);
            }
        };
    }
}
