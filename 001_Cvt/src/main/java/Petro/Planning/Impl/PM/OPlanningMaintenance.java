/*
 * Sets up the preventive-maintenance planning: its option key, its maintenance model, its action
 * manager, and a panel whose "properties" actions open edit commands. Each command runs once
 * through firstdo and is then added to the document's undo history, so the edit can be undone.
 */
package Petro.Planning.Impl.PM;

import Cvt.Appl;
import Cvt.Cmd.Command;

import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningContextualActionManager;
import Petro.Planning.CvtPlanningModel;
import Petro.Planning.CvtPlanningPanel;

public class OPlanningMaintenance extends CvtPlanning {
    public OPlanningMaintenance(Appl appl) {
        super(appl);
    }

    @Override
    public String getOptionPropertyKey() {
        return "Planning.PM";
    }
    
    @Override
    protected CvtPlanningModel createModel() {
        return new OPlanningMaintenanceModel(_appl, getOptionPropertyKey());
    }

    @Override
    protected CvtPlanningContextualActionManager createActionManager() {
        return new OPMContextualActionManager(_appl, this);
    }

    @Override
    protected CvtPlanningPanel createPanel() {
        return new CvtPlanningPanel(this) {
            @Override
            protected void openPropertiesFromPeriod() {
                // Only a modifiable period is edited on its own; any other period falls back to
                // editing its whole set.
                CvtPeriod p = _currentPeriod.getPeriod();
                if(p.isModifiable()) {
                    CvtPeriodSet pSet = p.getPeriodSet();
                    CvtPeriodsProvider provider = pSet.getPeriodsProvider();
                    Command cmd = provider.getCmdEditPeriods(OPlanningMaintenance.this._doc, pSet, p);
                    cmd.firstdo();
                    OPlanningMaintenance.this._doc.addCommandUndo(cmd);
                } else {
                    openPropertiesFromPeriodSet();
                }
            }
            
            @Override
            protected void openPropertiesFromPeriodSet() {
                CvtPeriodsProvider provider = _currentPeriodSet.getPeriodsProvider();
                // The tab opened is the detailed one, unless the selected period is not
                // modifiable, in which case the periodic tab opens.
                String key = "DLG_EDIT_TAB_PM_DETAILED";
                if(_currentPeriod != null) {
                    CvtPeriod p = _currentPeriod.getPeriod();
                    if(!p.isModifiable())
                        key = "DLG_EDIT_TAB_PM_PERIODIC";
                }
                Command cmd = provider.getCmdEditProvider(OPlanningMaintenance.this._doc, key);
                cmd.firstdo();
                OPlanningMaintenance.this._doc.addCommandUndo(cmd);
            }
        };
    }
}
