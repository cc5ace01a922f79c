/*
 * Defines the statistics panel: it uses QModelTableStat as its model and replaces the add action.
 * That action asks for a name until the name is valid and unused, then adds a new QLogStat through
 * an undoable CmdLogDataAdd.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petri.Doc.PNetManager;
import Petri.Res.ResPetri;
import Petri.Tables.PPanelEditStat;

import Petri12.Doc.QLogStat;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

//==============================================================================

public class QPanelEditStat extends PPanelEditStat {

    //----------------------------------------------------------------------
    public QPanelEditStat(Appl appl) {
        super(appl);
    }

    //----------------------------------------------------------------------
    @Override
    protected void createModelLog() {
        // Called by the base panel to create its model; it sets m_modelLog to the statistics table
        // model.
        m_modelLog = new QModelTableStat(m_appl);
    }



    //--------------------------------------------------------------------------
    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            //----------------------------------------------------------------------		    
            @Override
            public void actionPerformed(ActionEvent e) {
                // Without an open document the add action does nothing.
                if (m_appl.getDocument() == null)
                    return;
                PNetManager mng = (PNetManager) getManager();
                // The proposed name counts the existing statistics: with 3 of them, the dialog
                // opens with "Stat4".
                String name = "Stat" + (mng.size(DataTypes.STATS) + 1);
                Logical log = null;
                do {
                    boolean goodName = false;
                    // The dialog repeats until verifyName accepts the name; each rejection shows
                    // the collected messages and prefills the rejected name.
                    while (!goodName) {
                        name = CvtOptionPane.showInputDialog(QPanelEditStat.this, ResPetri.getString("DLG_STAT_NAME"), name);
                        // Cancelling the dialog or entering an empty name ends the action without
                        // adding anything.
                        if ((name == null) || (name.isEmpty()))
                            return;
                        GRIFMessages msgs = new GRIFMessages();

                        if (!mng.verifyName(msgs, DataTypes.STATS, name))
                            CvtOptionPane.showMessageDialog(QPanelEditStat.this, msgs.getMessages());
                        else
                            goodName = true;
                    }

                    // A name that passed verifyName but already names a statistic shows a message
                    // and restarts both loops.
                    log = mng.findByNamespace(DataTypes.STATS, name);
                    if (log != null)
                        CvtOptionPane.showMessageDialog(QPanelEditStat.this, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                }
                while (log != null);

                // Reached only with a valid, unused name.
                log = new QLogStat(name);
                Document doc = m_appl.getDocument();
                CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
                // The add is applied at once with firstdo and then pushed on the undo stack, so
                // one undo removes the new statistic.
                cmd.firstdo();
                doc.addCommandUndo(cmd);

            }
        };
    }
    //----------------------------------------------------------------------

}
