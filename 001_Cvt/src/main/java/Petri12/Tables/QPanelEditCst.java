/*
 * Defines the panel that edits constants. It uses QModelTableCst as its model and a creation
 * dialog that allows any domain and shows units when the application supports them. Besides the
 * inherited actions, it declares a save-as-database action and a switch-type action, which also
 * appears in the contextual menu. Switching type creates a new variable for each selected row and
 * runs a QCmdChangeParamVar that links the old and new logicals. All of these commands are grouped
 * into one undo entry.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.BoxCreateVarCst;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditCst;

import Petri12.Cmd.QCmdChangeParamVar;

import Util.Math.CvtDimension;
import Util.Math.CvtUnitUtils;

import java.awt.event.ActionEvent;
import java.util.List;

public class QPanelEditCst extends PanelEditCst {

    protected static final String ACTION_SWITCH_TYPE = "ACTION_SWITCH_TYPE";
    //--------------------------------------------------------------------------
    public QPanelEditCst(Appl appl) {
        // By default the panel has buttons and does not display the selection.
        this(appl, true, false);
    }
    //--------------------------------------------------------------------------
    public QPanelEditCst(Appl appl, boolean withButtons, boolean displaySelection) {
        super(appl, withButtons, displaySelection);
        _icon = new ToolDataIcon(101, null).displayDatatypeInCorner(false)
                .configure(ToolIcon.IconConfiguration.TREENODE);
    }
    //--------------------------------------------------------------------------
    @Override
    protected void createModelLog() {
        // Called by the base panel to create its model; it sets m_modelLog to a constants table
        // model.
        m_modelLog = new QModelTableCst(m_appl);
    }

    //--------------------------------------------------------------------------
    @Override
    protected BoxCreateVarCst getDlg() {
        BoxCreateVarCst box = super.getDlg();
        // Clearing _domainDisable lets the creation dialog offer boolean and string domains as
        // well.
        box._domainDisable = false; // boolean & string alowed
        // The unit field appears only when CvtUnitUtils reports the application as
        // unit-compatible.
        box.setShowUnit(CvtUnitUtils.isApplCompatibleWithUnits());
        return box;
    }

    //--------------------------------------------------------------------------
    @Override
     // Contextual window actions
     protected void createActions() {
         super.createActions();
         // Both actions are registered by id after the inherited ones, so updateActions and the
         // contextual menu can find ACTION_SWITCH_TYPE.
         declareAction("ACTION_SAVEAS_DATABASE", createSaveAsDatabaseAction());
         declareAction(ACTION_SWITCH_TYPE, change2VariableAction());
     }

    //--------------------------------------------------------------------------

    //--------------------------------------------------------------------------
    protected GrifAbstractAction change2VariableAction() {
        // The action is labelled with the "ACTION_CHANGE2VAR" key, has no icon, and only calls
        // switchType.
        return new GrifAbstractAction("ACTION_CHANGE2VAR", null) {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                switchType();
            }
        };
    }
    //--------------------------------------------------------------------------
    @Override
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed)
    {
        super.updateActions(fromRowSelectionListener,nbRowSelected,modificationAllowed);
        // Switching type needs modification rights and at least one selected row; otherwise the
        // action stays disabled.
        enableAction(ACTION_SWITCH_TYPE, modificationAllowed && (nbRowSelected > 0));
    }
    //======================================================================

    //--------------------------------------------------------------------------

    protected void switchType() {
        // Without an open document there is nothing to convert.
        if (m_appl.getDocument() == null) {
            return;
        }
        DataManager lManager = getManager();
        Document lDoc = m_appl.getDocument();
        List<Logical> selectedLogs = getSelectedLogs();
        CmdArray cmds = new CmdArray(lDoc);

        // Every selected row must hold a LogVar, because of the casts below.
        for (Logical lCurrentLogical : selectedLogs) {
            // The new variable keeps the old value, "Domain" and "Dimension", and gets a free name
            // derived from the old base name. Its last flag is the opposite of isConstantPanel(),
            // so the new kind differs from the panel's kind.
            LogVar lNewLogical =
                    lManager.createVar(lManager.findAvailableName(lCurrentLogical.getBaseName(), lCurrentLogical.getDataType(),
                            2L), 
                            ((LogVar) lCurrentLogical).getValue(),
                            (CvtDomain) lCurrentLogical.getProperty("Domain"),
                            (CvtDimension) lCurrentLogical.getProperty("Dimension"),
                            !isConstantPanel());
                            
            // The command is given the model's data type, the new logical's data type, and both
            // the old and new logicals.
            QCmdChangeParamVar lCmd = new QCmdChangeParamVar(lDoc, lManager, ((ModelTableLog) m_modelLog).getType(), lNewLogical.getDataType(), (LogVar) lCurrentLogical, lNewLogical);
            // Each command is run right away, so later iterations see the results of earlier ones.
            lCmd.firstdo();
            cmds.add(lCmd);
        }
        // Registering the whole array once lets a single undo revert the switch for the entire
        // selection.
        lDoc.addCommandUndo(cmds);
    }
    //--------------------------------------------------------------------------
    @Override
    protected  String[] getContextualMenuItemsIds () {
        // The contextual menu has three entries, including the switch-type action declared in
        // createActions.
        return new String [] {"ACTION_OPEN_TYPE_HIERARCHY",
        "ACTION_SWITCH_MERGE",
        ACTION_SWITCH_TYPE};
    }
    
    //--------------------------------------------------------------------------

}
