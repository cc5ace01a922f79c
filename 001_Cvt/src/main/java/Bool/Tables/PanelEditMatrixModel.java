/*
 * Lists matrix models and lets the user add, duplicate and edit them; the switch action is not
 * created. Adding builds a new LogMatrixModel with the next free ID and a default risk key,
 * inserts it, and then opens the matrix-model edit command on it. The insertion and the edit are
 * kept as one undo step only if the edit had an effect; otherwise the insertion is undone.
 */
package Bool.Tables;

import Bool.Doc.LogMatrixModel;
import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import ETree.Cmd.ECmdEditMatrixModel;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class PanelEditMatrixModel extends PanelEditLogWithUsers {

    public PanelEditMatrixModel(Appl appl) {
        super(appl, true, false, true);
        _icon = ResIcon.getIcon("MATRIX_RISK");
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableMatrixModel(m_appl);
    }

    @Override
    protected GrifAbstractAction createDuplicateAction() {
        return new DuplicateAction(this);
    }

    @Override
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) { //$NON-NLS-1$ //$NON-NLS-2$

            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_appl.getDocument() == null) {
                    return;
                }
                DataManager mng = getManager();
                int modelType = ((ModelTableLog) m_modelLog).getType();
                // The new ID is one past the manager's last ID for this table's type, for example
                // a last ID of 4 gives ID 5 and the name "MatrixModel5".
                long id = mng.getLastID(modelType) + 1;
                String name = "MatrixModel" + id;
                LogMatrixModel log = new LogMatrixModel();
                CvtLong idLong = (CvtLong) (log.getProperty("ID"));
                idLong.setValue(id);
                log.setProperty("Name", name);
                log.setProperty("AutoName", new CvtBool(true));
                // The risk key takes its own index from the manager's nextIdx, separate from the
                // ID of the model.
                log.getRiskKey().setId(mng.nextIdx());
                log.getRiskKey().setName(ResAralia.getString("DLG_RISK_KEY_DEFAULT_NAME")); //$NON-NLS-1$
                Document doc = m_appl.getDocument();
                CmdArray cmdArray = new CmdArray(doc);
                CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                // The logical is added before the edit command runs, so the editor works on a
                // model already in the document.
                cmdAdd.firstdo();
                cmdArray.add(cmdAdd);
                ECmdEditMatrixModel cmdEdit = new ECmdEditMatrixModel(doc, log);
                cmdEdit.firstdo();
                // When the edit changes nothing, the insertion is rolled back and nothing is put
                // on the undo stack.
                if (cmdEdit.noEffect()) {
                    cmdAdd.undo();
                } else {
                    // Both commands are grouped in a CmdArray so one undo removes the edit and the
                    // new model together.
                    cmdArray.add(cmdEdit);
                    doc.addCommandUndo(cmdArray);
                }
            }
        };
    }

    @Override
    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", // $NON-NLS-1$
                ResIcon.getIcon("Global.Edit"),
                KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (m_appl.getDocument() == null) {
                    return;
                }
                Logical selectedLogCst = getSelectedLog();
                if (selectedLogCst == null) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                Document doc = m_appl.getDocument();
                // The selection is assumed to be a LogMatrixModel; the edit command is run and
                // then registered for undo.
                ECmdEditMatrixModel cmd = new ECmdEditMatrixModel(doc, (LogMatrixModel) selectedLogCst);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    @Override
    protected GrifAbstractAction createSwitchAction() {
        // n'est pas cree
        return null;
    }
}
