/*
 * Edits acceptability logicals through a ModelTableAcceptability table and supplies its own add
 * action. That action proposes a default name and keeps prompting until the user enters a name
 * that passes validation and is not already taken. It then builds a LogAcceptability with the next
 * ID and adds it to the document through a command, which is executed and then stored for undo.
 */
package Bool.Tables;

import Bool.Doc.LogAcceptability;
import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Simple panel to modify acceptabilities
 */
public class PanelEditAcceptability extends PanelEditLogWithUsers {

    public PanelEditAcceptability(Appl appl) {
        super(appl, true, false);
        _icon = ResIcon.getIcon("TRAFFIC_LIGHT_16");
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableAcceptability(m_appl);
    }

    @Override
    protected GrifAbstractAction createDuplicateAction() {
        return new DuplicateAction(this);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {

            /** Creating a new data
            */
            @Override
            public void actionPerformed(ActionEvent e) {

                // Without an open document there is nothing to add to.
                if (m_appl.getDocument() == null) {
                    return;
                }//endif
                DataManager mng = getManager();
                
                int modelType = ((ModelTableLog) m_modelLog).getType();
                
                // The ID is computed once, before prompting. For example, a last ID of 4 gives ID
                // 5 and the suggested name Acceptability5.
                long id = mng.getLastID(modelType) + 1;
                String name = "Acceptability" + id;
                Logical log = null;

                boolean loop = true;
                // Demande de confirmation du nom
                while (loop) {
                    // The previous entry is passed as the initial value, so a rejected name is
                    // shown again for correction.
                    name = (String) CvtOptionPane.showInputDialog(m_appl.getCurrentModal(),
                            ResAralia.getString("DLG_NEW_ACCEPTABILITY_NAME"),
                            ResAralia.getString("DLG_NEW_ACCEPTABILITY_NAME"),
                            JOptionPane.QUESTION_MESSAGE, null, null, name);

                    // A null or empty answer ends the action without creating anything.
                    if ((name == null) || (name.isEmpty())) {
                        return;
                    }
                    // Verification du nom
                    GRIFMessages msgs = new GRIFMessages();
                    // An invalid name shows the collected messages and prompts again instead of
                    // aborting.
                    if (!mng.verifyName(msgs, modelType, name)) {
                        CvtOptionPane.showMessageDialog(PanelEditAcceptability.this, msgs.getMessages());
                        continue;
                    }
                    // Verification si n'existe pas dejà
                    log = mng.findByName(modelType, name);

                    // Names must be unique within the data type, and a duplicate also prompts
                    // again.
                    if (log != null) {
                        CvtOptionPane.showMessageDialog(PanelEditAcceptability.this,
                                ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                        continue;
                    }
                    loop = false;
                }//endwhile

                log = new LogAcceptability();
                // The ID is set on the CvtLong the logical already holds rather than by replacing
                // the property.
                CvtLong idLong = (CvtLong) log.getProperty("ID");
                idLong.setValue(id);

                log.setProperty("Name", name);
                // When the export ID does not match the chosen name, AutoName is switched off.
                if (!log.getExportID().equals(name)) {
                    log.setProperty("AutoName", new CvtBool(false));
                }
                Document doc = m_appl.getDocument();
                CmdLogDataAdd cmd = new CmdLogDataAdd(doc, mng, log);
                // firstdo applies the addition now; registering the command afterwards places it
                // in the document's undo history.
                cmd.firstdo();
                doc.addCommandUndo(cmd);

            }//endactionPerformed
        };
    }

}
