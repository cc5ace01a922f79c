/*
 * Table-editing panel, with users, for generic resource blocs, built on the generic resource table
 * model. Its add button runs a create-resource command on the open document. It selects the
 * created row when the command had an effect, and records the command for undo.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdCreateResourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;

import java.awt.event.ActionEvent;

/* 
 * Edition de tbale pour les ressources 
 * 
 */

public class OPanelEditBlocResource extends PanelEditLogWithUsers {

    public OPanelEditBlocResource(Appl appl) {
        super(appl, true, true, true);
        _icon = OToolBlocRessourceGeneric.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocResourceGeneric(m_appl);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With no open document the click does nothing and no command is built.
                if (m_appl.getDocument() == null) {
                    return;
                }
                Document doc = m_appl.getDocument();
                OCmdCreateResourceGeneric cmd = new OCmdCreateResourceGeneric(doc);
                cmd.firstdo();
                if (!cmd.noEffect()) {
                    select(cmd.getCreatedLog());
                }
                // The command goes onto the undo history even when noEffect reported that nothing
                // changed.
                doc.addCommandUndo(cmd);
            }
        };
    }
}
