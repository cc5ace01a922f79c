/*
 * Cost-planning editor panel that adds cost-specific pieces to the generic planning editor: it
 * supplies an OPlanningCost as its planning control and extends the toolbar with add and delete
 * buttons. declareActions registers each button's action under an ID, and getActions places those
 * IDs after the inherited entries, separated by a spacer. Both buttons run a document command at
 * once and then push it onto the document's undo stack.
 */
package Petro.Planning.Impl.Cost;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Logical.DataManager;
import Cvt.Res.ResIcon;

import Petro.Doc.OLogCost;
import Petro.Planning.CvtPanelEditPlanning;
import Petro.Planning.CvtPlanning;
import Petro.Planning.Impl.Cost.Cmd.OCmdCreateLogCost;
import Petro.Planning.Layout.CvtToolPeriodSet;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Box;

public class OPanelEditPlanningCost extends CvtPanelEditPlanning {
    protected static final String ACTION_ADD = "add";
    protected static final String ACTION_DELETE = "delete";

    public OPanelEditPlanningCost(Appl appl) {
        super(appl);
    }
    
    @Override
    protected CvtPlanning createCtrl() {
        return new OPlanningCost(_appl);
    }

    @Override
    protected void declareActions(CvtJToolBarActions butsToolBar) {
        super.declareActions(butsToolBar);
        butsToolBar.declareAction(ACTION_ADD, createAddAction());
        butsToolBar.declareAction(ACTION_DELETE, createDelAction());
    }

    @Override
    protected List<Object> getActions() {
        List<Object> objs = super.getActions();
        // A 100-pixel horizontal gap sets the add and delete buttons apart from the inherited
        // toolbar entries.
        objs.add(Box.createHorizontalStrut(100));
        objs.add(ACTION_ADD);
        objs.add(ACTION_DELETE);
        return objs;
    }

    private GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The cost record is created through a command so it can be undone; firstdo
                // applies it before it is registered.
                OCmdCreateLogCost cmd = new OCmdCreateLogCost(_doc);
                cmd.firstdo();
                _doc.addCommandUndo(cmd);
            }
        };
    }

    private GrifAbstractAction createDelAction() {
        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // retrieve selected period set
                CvtToolPeriodSet set = _planningCtrl.getPlanningPanel().getSelectedPeriodSet();
                // Nothing is deleted when no period set is selected in the planning panel.
                if (set == null) {
                    return;
                }

                // remove selected period set
                DataManager mng = _doc.getLogicalManager();
                OLogCost log = (OLogCost) set.getPeriodsProvider();
                // The record is removed only if the document's data manager still holds it.
                if (log == null || !mng.containsData(log)) {
                    return;
                }
                CmdLogDataDel cmdDel = new CmdLogDataDel(_doc, mng, log);
                cmdDel.firstdo();
                _doc.addCommandUndo(cmdDel);
            }
        };
    }

}
