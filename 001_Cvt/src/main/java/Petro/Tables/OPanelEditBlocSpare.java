/*
 * Table-editing panel, with users, for spare equipment. It pairs the spare table model with a
 * table that supports grouped column headers. Its add button creates a spare through a command on
 * the open document, selects the new row when something was created, and registers the command for
 * undo.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLogWithUsers;

import Petro.Cmd.OCmdCreateSpare;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;

import java.awt.event.ActionEvent;

/* 
 * Repertoire des equipements Spare
 * 
 */

public class OPanelEditBlocSpare extends PanelEditLogWithUsers {

    public OPanelEditBlocSpare(Appl appl) {
        super(appl);
        _icon = OToolBlocRessourceSpare.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocSpare(m_appl);
    }

    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener tableModel) {
        // The cast assumes the passed model is the OModelTableBlocSpare that createModelLog
        // builds. Any other model type would throw a ClassCastException here.
        return new CvtJXTableLogWithGroupedCol((OModelTableBlocSpare) tableModel);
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
                OCmdCreateSpare cmd = new OCmdCreateSpare(doc);
                // firstdo performs the creation. noEffect then tells whether there is a created
                // log to select.
                cmd.firstdo();
                if (!cmd.noEffect()) {
                    select(cmd.getCreatedLog());
                }
                doc.addCommandUndo(cmd);
            }
        };
    }

}
