/*
 * Table-editing panel for contributions, built on the panel with users but with the user part
 * hidden after creation. It declares add, remove, edit and switch-merge actions, each enabled only
 * when modification is allowed. Add and edit both use the edit-contribution command: it is built
 * from the document alone for add, and from the selected contribution for edit.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdEditContrib;
import Petro.Doc.OLogContrib;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class OPanelEditContrib extends PanelEditLogWithUsers {

    public OPanelEditContrib(Appl appl) {
        super(appl, true, false, true);
    }

    @Override
    public void doCreate() {
        // The user part is hidden only after the inherited creation has run.
        super.doCreate();
        hideUser();
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableContrib(m_appl);
    }

    @Override
    protected void createActions() {
        // super is not called, so only these four actions are declared, and updateActions toggles
        // the same four keys.
        declareAction("ACTION_ADD", createAddAction());
        declareAction("ACTION_REMOVE", createDelAction());
        declareAction("ACTION_EDIT", createEditAction());
        declareAction("ACTION_SWITCH_MERGE", createSwitchAction());
    }

    @Override
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
        // All four actions depend only on modificationAllowed, not on nbRowSelected. For example,
        // with zero rows selected edit stays enabled and beeps when used.
        enableAction("ACTION_ADD", modificationAllowed);
        enableAction("ACTION_REMOVE", modificationAllowed);
        enableAction("ACTION_EDIT", modificationAllowed);
        enableAction("ACTION_SWITCH_MERGE", modificationAllowed);

    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_appl.getDocument() == null) {
                    return;
                }

                Document doc = m_appl.getDocument();
                OCmdEditContrib cmd = new OCmdEditContrib(doc);
                cmd.firstdo();
                // Unlike the other add actions in this package, the undo entry is added before the
                // new row is selected.
                doc.addCommandUndo(cmd);
                if (!cmd.noEffect()) {
                    select(cmd.getCreatedLog());
                }
            }
        };
    }

    @Override
    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }

                Logical log = getSelectedLog();
                // With no selected row the action beeps and returns without building a command.
                if (log == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                // The cast assumes every row of this model is an OLogContrib.
                OCmdEditContrib cmd = new OCmdEditContrib(doc, (OLogContrib) log);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }

        };
    }
}
