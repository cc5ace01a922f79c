/*
 * Table panel listing simulation test cases, adding run, run-all and clear-history actions to the
 * inherited add, edit and duplicate handling. Running plays test cases into a GRIFMessages list
 * and then shows the collected messages. Adding and editing go through CmdEditLogSimulTestCase and
 * register undo commands only when the edit changed something. Clearing history is itself an
 * undoable command on the document.
 */
package Petri12.SimulLog.UI;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.DuplicateAction;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;

import Petri12.SimulLog.Cmd.CmdEditLogSimulTestCase;
import Petri12.SimulLog.LogSimulTestCase;

import Petro.Cmd.CmdLogModifierVirtualCollectionsOParamCompiler;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class PanelEditLogSimulTestCase extends PanelEditLog {

    private static final String ACTION_RUN_ONE = "runOne";
    private static final String ACTION_RUN_ALL = "runAll";
    private static final String ACTION_CLEAR_HISTO = "clearHisto";

    public PanelEditLogSimulTestCase(Appl appl) {
        super(appl);
        _icon = ResIcon.getIcon("DEBUG");
    }

    protected void createModelLog() {
        m_modelLog = new ModelTableLogSimulTestCase(m_appl);
    }

    protected void createActions() {
        super.createActions();
        declareAction(ACTION_RUN_ONE, createRunAction());
        declareAction(ACTION_RUN_ALL, createRunAllAction());
        declareAction(ACTION_CLEAR_HISTO, createClearHistoAction());
    }

    /**
     * The three test-case actions depend only on modificationAllowed, not on how many rows are
     * selected; run and clear return early when no log is selected.
     */
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
        enableAction(ACTION_RUN_ONE, modificationAllowed);
        enableAction(ACTION_RUN_ALL, modificationAllowed);
        enableAction(ACTION_CLEAR_HISTO, modificationAllowed);
    }

    /**
     * The test-case entries are placed ahead of whatever the parent adds; run-all goes on the
     * toolbar instead.
     */
    protected JPopupMenu fillPopUp(JPopupMenu iPopupMenu) {
        if (iPopupMenu != null) {
            iPopupMenu.add(new JMenuItem(getAction(ACTION_RUN_ONE)));
            iPopupMenu.add(new JMenuItem(getAction(ACTION_CLEAR_HISTO)));
        }
        return super.fillPopUp(iPopupMenu);
    }

    protected void addMidActions(CvtJToolBarAlignBuilder builder) {
        super.addMidActions(builder);
        builder.addMidAction(ACTION_RUN_ALL);
    }

    protected GrifAbstractAction createDuplicateAction() {
        return new DuplicateAction(this);
    }

    protected GrifAbstractAction createRunAction() {
        return new GrifAbstractAction("DLG_SIMUL_TESTCASE_RUN", ResIcon.getIcon("COMPUTE_RESTART")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogSimulTestCase log = (LogSimulTestCase) PanelEditLogSimulTestCase.this.getSelectedLog();
                if (log == null) {
                    return;
                }

                // When play adds no message, an info line is added so the user always sees a
                // result box.
                GRIFMessages msgs = new GRIFMessages();
                log.play(msgs);

                if (msgs.isEmpty()) {
                    msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
                }
                GRIFMessagesBox.showMessages(PanelEditLogSimulTestCase.this, msgs);
            }
        };
    }

    protected GrifAbstractAction createRunAllAction() {
        return new GrifAbstractAction("DLG_SIMUL_TESTCASE_RUN_ALL", ResIcon.getIcon("COMPUTE_MULTI")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Iterates view rows in displayed order and maps each to its model index, so only
                // rows the table currently shows are run; all results go into one message list.
                int rowCount = PanelEditLogSimulTestCase.this.getTable().getRowCount();
                ModelTableLogDocListener model = PanelEditLogSimulTestCase.this.getModel();
                GRIFMessages msgs = new GRIFMessages();
                for (int i = 0; i < rowCount; i++) {
                    LogSimulTestCase log = (LogSimulTestCase) model.getLogical(PanelEditLogSimulTestCase.this.getTable().convertRowIndexToModel(i));
                    log.play(msgs);
                }

                if (msgs.isEmpty()) {
                    msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
                }
                GRIFMessagesBox.showMessages(PanelEditLogSimulTestCase.this, msgs);
            }
        };
    }

    protected GrifAbstractAction createClearHistoAction() {
        return new GrifAbstractAction("DLG_SIMUL_TESTCASE_CLEAR", ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = PanelEditLogSimulTestCase.this.getDocument();
                LogSimulTestCase log = (LogSimulTestCase) PanelEditLogSimulTestCase.this.getSelectedLog();
                if (log == null) {
                    return;
                }

                // Replaces the history property with an empty list through a command that runs
                // once via firstdo and is then pushed on the undo stack, so the cleared history
                // can be restored.
                CmdLogModifierVirtualCollections cmd = new CmdLogModifierVirtualCollectionsOParamCompiler(doc, log,
                        "history", new ArrayList());
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        };
    }

    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = PanelEditLogSimulTestCase.this.m_appl.getDocument();
                if (doc == null) {
                    return;
                }

                DataManager mng = doc.getLogicalManager();
                // New IDs continue from the last TESTCASE ID. If that is 7, the new log gets ID 8
                // and a name made of its base name followed by 8.
                long id = mng.getLastID(DataTypes.TESTCASE) + 1;
                LogSimulTestCase log = new LogSimulTestCase();
                String name = log.getBaseName() + id;
                ((CvtLong) log.getProperty("ID")).setValue(id);
                log.setProperty("Name", name);
                log.setProperty("AutoName", new CvtBool(true));

                // The add runs immediately but is not yet registered for undo.
                CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                cmdAdd.firstdo();

                CmdEditLogSimulTestCase cmd = new CmdEditLogSimulTestCase(doc, log);
                cmd.firstdo();

                // If the edit had no effect, the add is undone so no test case is left behind.
                // Otherwise both commands go into one CmdArray, so a single undo removes the edits
                // and the new log together.
                if (!cmd.noEffect()) {
                    CmdArray cmds = new CmdArray(doc);
                    cmds.add(cmdAdd);
                    cmds.add(cmd);
                    doc.addCommandUndo(cmds);
                } else {
                    cmdAdd.undo();
                }
            }
        };
    }

    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike add, editing registers nothing when noEffect() reports true, so an
                // unchanged dialog leaves the undo stack as it was.
                CmdEditLogSimulTestCase cmd = new CmdEditLogSimulTestCase(PanelEditLogSimulTestCase.this.getDocument(), PanelEditLogSimulTestCase.this.getSelectedLog());
                cmd.firstdo();
                if (!cmd.noEffect()) {
                    PanelEditLogSimulTestCase.this.getDocument().addCommandUndo(cmd);
                }
            }
        };
    }

}
