/*
 * Panel for geographic zones that shows OModelTableZoneGeo and provides duplicate, edit and add
 * actions. The edit and add actions each build a command, run it with firstdo, and then record it
 * on the document's undo list. Both do nothing when no document is open. Duplication is delegated
 * to the generic DuplicateAction bound to this panel.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdCreateZoneGeo;
import Petro.Cmd.OCmdEditZoneGeo;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class OPanelEditZoneGeo extends PanelEditLogWithUsers {

    public OPanelEditZoneGeo(Appl appl) {
        super(appl, true, false, true);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableZoneGeo(m_appl);
    }

    @Override
    protected GrifAbstractAction createDuplicateAction() {
        return new DuplicateAction(this);
    }

    @Override
    protected GrifAbstractAction createEditAction() {

        return new GrifAbstractAction(
                "GLOBAL_EDIT",
                ResIcon.getIcon("Global.Edit"),
                KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null)
                    return;

                List<Logical> logs = getSelectedLogs();
                // Editing needs exactly one selected row; zero rows or several rows only sound a
                // beep.
                if (logs.size() != 1) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                // The single selected logical is cast to LogZoneGeo, so the table must only list
                // zones.
                OCmdEditZoneGeo cmd = new OCmdEditZoneGeo(doc, (LogZoneGeo) logs.get(0));
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD",
                ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = m_appl.getDocument();
                if (doc == null)
                    return;

                // Adding needs no selection; the command is built from the document alone, then
                // applied and recorded like the edit command.
                OCmdCreateZoneGeo cmd = new OCmdCreateZoneGeo(doc);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }
}
