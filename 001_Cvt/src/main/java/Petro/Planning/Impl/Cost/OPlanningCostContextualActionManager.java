/*
 * Contextual menu manager for cost planning. It relabels the generic add and remove-all period
 * entries with cost-specific text and builds menus 1 and 2 itself, one with per-period actions and
 * one with per-set actions. It adds one action of its own, which deletes the selected cost record
 * through an undoable command. Every other menu or action ID is left to the base manager.
 */
package Petro.Planning.Impl.Cost;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResIcon;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningContextualActionManager;

import javax.swing.JPopupMenu;

public class OPlanningCostContextualActionManager extends CvtPlanningContextualActionManager {
    protected static final String ACTION_REMOVE_PROVIDER = "removeProvider";

    public OPlanningCostContextualActionManager(Appl appl, CvtPlanning planning) {
        super(appl, planning);
    }

    @Override
    protected String getDescKey(String defaultKey) {
        // Only these two keys are renamed; any other key is returned unchanged.
        if ("PLANNING_MENU_ADD_PERIODS".equals(defaultKey)) {
            return "PLANNING_MENU_ADD_PERIODS_COSTS";
        }
        if ("PLANNING_MENU_REMOVE_ALL_PERIODS".equals(defaultKey)) {
            return "PLANNING_MENU_REMOVE_ALL_PERIODS_COSTS";
        }
        return defaultKey;
    }

    @Override
    protected JPopupMenu createPopup(Integer id) {
        switch (id) {
            // Menu 1 holds the actions on selected periods.
            case 1: {
                JPopupMenu menu = new JPopupMenu();
                menu.add(getAction("removePeriod"));
                menu.add(getAction("translateSelectedPeriods"));
                menu.add(getAction("alignSelectedPeriods"));
                menu.addSeparator();
                menu.add(getAction("propertyPeriod"));
                return menu;
            }
            // Menu 2 holds the set-level actions, with deletion of the whole cost record set apart
            // by separators.
            case 2: {
                JPopupMenu menu = new JPopupMenu();
                menu.add(getAction("addPeriodsDetailed"));
                menu.add(getAction("removePeriodsDetailed"));
                menu.add(getAction("translatePeriods"));
                menu.addSeparator();
                menu.add(getAction(ACTION_REMOVE_PROVIDER));
                menu.addSeparator();
                menu.add(getAction("propertyPeriodSet"));
                return menu;
            }
            default:
                return super.createPopup(id);
        }
    }

    @Override
    protected GrifAbstractAction createAction(String actionID) {
        if (actionID.equals(ACTION_REMOVE_PROVIDER)) {
            return new CvtPlanningContextualGrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
                @Override
                public void actionPerformed(Document doc) {
                    // Exactly one provider must be selected; with none or several the action does
                    // nothing.
                    if (_providers.size() != 1) {
                        return;
                    }
                    OLogCost log = (OLogCost) _providers.get(0);
                    DataManager mng = doc.getLogicalManager();
                    // A record that is no longer in the data manager is skipped, so the delete
                    // command only targets a record still present.
                    if (log == null || !mng.containsData(log)) {
                        return;
                    }
                    // This is the same delete command as the toolbar delete button: it is run
                    // first and then registered for undo.
                    CmdLogDataDel cmdDel = new CmdLogDataDel(doc, mng, log);
                    cmdDel.firstdo();
                    doc.addCommandUndo(cmdDel);
                }
            };
        } else {
            return super.createAction(actionID);
        }
    }
}
