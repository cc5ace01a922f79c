/*
 * Table-editing panel for teams, with users, backed by the team table model. Its add action runs a
 * create-team command on the open document. The new row is selected only if the command changed
 * something, and in both cases the command is added to the undo history.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdCreateTeam;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;

import java.awt.event.ActionEvent;

/* 
 * Edition des equipes
 * 
 */

public class OPanelEditBlocTeam extends PanelEditLogWithUsers {

    public OPanelEditBlocTeam(Appl appl) {
        super(appl);
        _icon = OToolBlocRessourceTeam.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocTeam(m_appl);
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
                OCmdCreateTeam cmd = new OCmdCreateTeam(doc);
                // After firstdo, getCreatedLog gives the row to select; the noEffect check avoids
                // selecting when nothing was created.
                cmd.firstdo();
                if (!cmd.noEffect()) {
                    select(cmd.getCreatedLog());
                }
                doc.addCommandUndo(cmd);
            }
        };
    }
}
