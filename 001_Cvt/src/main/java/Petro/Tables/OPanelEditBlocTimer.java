/*
 * Table-editing panel for timer blocs, based on the plain log panel without users. It uses the
 * timer table model. It replaces the add action with one that creates a timer through a command on
 * the open document, selects it when created, and stores the command for undo.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Petro.Cmd.OCmdCreateTimer;
import Petro.Doc.Blocs.OToolBlocRessourceTimer;

import java.awt.event.ActionEvent;

/* 
 * Repertoire des minuteurs
 * 
 */

public class OPanelEditBlocTimer extends PanelEditLog {
    
    public OPanelEditBlocTimer(Appl appl) {
        super(appl);
        _icon = OToolBlocRessourceTimer.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocTimer(m_appl);
    }

   @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The action does nothing while no document is loaded.
                if (m_appl.getDocument() == null) {
                    return;
                }
                Document doc = m_appl.getDocument();
                OCmdCreateTimer cmd = new OCmdCreateTimer(doc);
                cmd.firstdo();
                if (!cmd.noEffect()) {
                    select(cmd.getCreatedLog());
                }
                doc.addCommandUndo(cmd);
            }
        };
    }

}
