/*
 * Table-editing panel for statistics blocs, built on the plain log panel rather than the variant
 * with users. It uses the statistics table model. Its add action creates a statistic through a
 * command on the open document, selects the result if one was created, then records the command
 * for undo.
 */
package Petro.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Petro.Cmd.OCmdCreateStat;
import Petro.Doc.Blocs.OToolBlocStat;

import java.awt.event.ActionEvent;

/* 
 * Tableau des statistiques
 * 
 */

public class OPanelEditBlocStat extends PanelEditLog {

    public OPanelEditBlocStat(Appl appl) {
        super(appl);
        _icon = OToolBlocStat.getIcon(ToolIcon.IconConfiguration.TREENODE);
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new OModelTableBlocStat(m_appl);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing is created while no document is open.
                if (m_appl.getDocument() == null) {
                    return;
                }
                Document doc = m_appl.getDocument();
                OCmdCreateStat cmd = new OCmdCreateStat(doc);
                cmd.firstdo();
                if (!cmd.noEffect()) {
                    select(cmd.getCreatedLog());
                }
                doc.addCommandUndo(cmd);
            }
        };
    }
}
