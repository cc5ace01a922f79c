/*
 * Variable-editing panel that plugs OModelTableVar into the inherited panel and adds an edit
 * action bound to Alt+Enter. The action opens an OCmdEditVar on the selected variable and records
 * it for undo.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Petri12.Tables.QPanelEditVar;

import Petro.Cmd.OCmdEditVar;
import Petro.Doc.OLogVar;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Panneau d'edition des variables du modele.
 */
public class OPanelEditVar extends QPanelEditVar {

    public OPanelEditVar(Appl appl) {
        super(appl, true, true);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableVar(m_appl);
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
                // With no open document, or with no selected row, the action does nothing.
                if (doc == null)
                    return;

                // The selected logical is cast to OLogVar, so the table must only list variables.
                OLogVar log = (OLogVar) getSelectedLog();
                if (log == null)
                    return;

                OCmdEditVar cmd = new OCmdEditVar(doc, log);
                // The command runs through firstdo before it is added to the document's undo list,
                // so only a command that has already been applied gets recorded.
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }
}
