/*
 * Provides the editing panel for user statistics, backed by PModelTableStat, with an add action
 * that asks for a statistic name. The name is checked for validity and uniqueness before a
 * PLogStat is created through an add command that is registered for undo.
 */
package Petri.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Petri.Doc.PLogStat;
import Petri.Doc.PNetManager;
import Petri.Res.ResPetri;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

/**
 * Configuration Panel of user statistics.
 * <p>
 * This panel contains a table which a/represent a list of all 
 * statistics of the version.
 */
public class PPanelEditStat extends PanelEditLog  
{
    // --------------------------------------------------------------------------
    // Constructeurs
    //--------------------------------------------------------------
    public PPanelEditStat(Appl appl) {
        super(appl, true, false);
    }
    //--------------------------------------------------------------
    protected void createModelLog() {
        m_modelLog = new PModelTableStat(m_appl);
    }
    //--------------------------------------------------------------
    protected GrifAbstractAction createAddAction() {
        GrifAbstractAction act = new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            public void actionPerformed(ActionEvent e) {
                if (m_appl.getDocument() == null) return;
                PNetManager mng = (PNetManager)getManager();
                // The suggested name counts the existing statistics, e.g. "Stat3" when two exist;
                // it may already be taken, which the loop below catches.
                String name = "Stat" + (mng.size(DataTypes.STATS) + 1);
                Logical log = null;
                boolean retry;
                do {
                    retry = false;
                    // Because name is reused, a rejected name is offered again as the default on
                    // the next prompt.
                    name = CvtOptionPane.showInputDialog(PPanelEditStat.this, ResPetri.getString("DLG_STAT_NAME"),name);
                    if (name == null || name.isEmpty()) return;
                    GRIFMessages msgs = new GRIFMessages();
                    // verifyName fills msgs with the reasons for rejecting the name, which are
                    // shown before asking again; a valid name is then checked against existing
                    // statistics so duplicates are refused too.
                    if (! mng.verifyName(msgs, DataTypes.STATS, name)) {
                        CvtOptionPane.showMessageDialog(PPanelEditStat.this, msgs.getMessages());
                        // nom invalide : on redemande
                        retry = true;
                    } else {
                        log = mng.findByNamespace(DataTypes.STATS, name);
                        if (log != null) {
                            // creation en mode erreur d'une stat de meme nom
                            CvtOptionPane.showMessageDialog(PPanelEditStat.this, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                            retry = true;
                        }
                    }
                } while(retry);
                
                // The statistic is added by performing the command once and registering it for
                // undo, the same way messages are added.
                log = new PLogStat(name);
                Document doc = m_appl.getDocument();
                CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
        return act;
    }
}
