/*
 * Edit panel for assumptions that builds its table on ModelTableLogAssumption and supplies add and
 * edit actions. Both actions create a command, run it once with firstdo and then register it with
 * the document's undo history, so the change is applied before it can be undone. Both actions do
 * nothing when there is no document. The edit action beeps when no row is selected.
 */
package Cvt.Assumption;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Assumption.Cmd.CmdCreateLogAssumption;
import Cvt.Assumption.Cmd.CmdEditLogAssumption;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Panel for assumption edit.
 */
public class PanelEditLogAssumption extends PanelEditLog {
    /**
     * Constructor.
     * @param appl Application application
     */
    public PanelEditLogAssumption(Appl appl) {
        super(appl, true, false, true);
        _icon = ResIcon.getIcon("ASSUMPTIONS_16");
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableLogAssumption(m_appl);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Current document
                Document doc = m_appl.getDocument();
                if (doc == null) {
                    return;
                }

                // Command for insertion of new assumption
                CmdCreateLogAssumption cmd = new CmdCreateLogAssumption(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    @Override
    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT",
                ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The edit action gets its document from the panel's getDocument, while the add
                // action asks the application.
                Document doc = getDocument();
                if (doc == null) {
                    return;
                }

                Logical log = getSelectedLog();
                if (log == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                // The cast relies on the table holding only assumptions, which the
                // ModelTableLogAssumption model supplies.
                CmdEditLogAssumption cmd = new CmdEditLogAssumption (doc, (LogAssumption)log);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }
}
