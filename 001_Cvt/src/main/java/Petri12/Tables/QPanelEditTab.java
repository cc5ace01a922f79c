/*
 * Lists tab logicals (QLogTab) in a table panel, with its own add and edit actions and an extra
 * debug action. createActions registers the debug action under ACTION_DEBUG_SIMUL, and fillPopUp
 * and updateActions look it up by that same key. Add and edit each build a command, run it once
 * with firstdo and then hand it to the document's undo history. The debug action reads the
 * selected row's "Args" list and opens an expression-debug dialog on those formats.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResIcon;

import Moca.Moca12ManagerEx;

import Petri.Tables.PPanelEditTab;

import Petri12.Box.Eval.Moca12BoxDebugExpression;
import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class QPanelEditTab extends PPanelEditTab {

  protected static final String ACTION_DEBUG_SIMUL = "ACTION_DEBUG_SIMUL";

  public QPanelEditTab(Appl appl) {
    super(appl, true, false, true);
    _icon = ResIcon.getIcon("TABLE");
  }

  @Override
  protected void createModelLog() {
    // The edit and debug actions cast getSelectedLog() to QLogTab, which assumes rows come from
    // this model.
    m_modelLog = new QModelTableTab(m_appl);
  }

  @Override
  protected void createActions() {
    super.createActions();
    // Called after super.createActions() so the base actions are declared first and the debug
    // action is added alongside them.
    declareAction(ACTION_DEBUG_SIMUL, createDebugSimulAction());
  }

  @Override
  protected JPopupMenu fillPopUp(JPopupMenu popupMenu) {
    super.fillPopUp(popupMenu);

    // The debug item is added only if an action is registered under this key, as createActions
    // does.
    if (null != getAction(ACTION_DEBUG_SIMUL)) {
      popupMenu.add(new JMenuItem(getAction(ACTION_DEBUG_SIMUL)));
    }

    return popupMenu;
  }

  @Override
  public void updateActions(boolean fromRowSelectionListener,int nbRowSelected, boolean modificationAllowed) {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);

    // Enabled by modificationAllowed alone, whatever the row count; with no row selected the
    // action simply returns.
    enableAction(ACTION_DEBUG_SIMUL, modificationAllowed);
  }

  @Override
  protected GrifAbstractAction createAddAction() {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null) return;

        QCmdCreateTab cmdCreate = new QCmdCreateTab(doc);
        // The command is applied before it is recorded, so undoing it reverses a change that has
        // already happened.
        cmdCreate.firstdo();
        doc.addCommandUndo(cmdCreate);
      }
    };
  }

  @Override
  protected GrifAbstractAction createEditAction() {
    return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null) return;

        QLogTab tab = (QLogTab)getSelectedLog();
        if (tab == null) {
          // Editing needs exactly a selected row; without one the user only hears a beep.
          Toolkit.getDefaultToolkit().beep();
          return;
        }

        QCmdEditTab cmdEdit = new QCmdEditTab(doc, tab);
        cmdEdit.firstdo();
        doc.addCommandUndo(cmdEdit);
      }
    };
  }

  /**
   * Not an override; createActions registers the returned action under ACTION_DEBUG_SIMUL.
   */
  protected GrifAbstractAction createDebugSimulAction() {
    return new GrifAbstractAction("MENU_DEBUG", null, null) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null) return;

        // With no row selected there is nothing to debug.
        QLogTab selectedLog = (QLogTab)getSelectedLog();
        if (selectedLog == null) {
          return;
        }
        List<FormatLogicals> args = selectedLog.getLstProperty("Args", FormatLogicals.class);

        // Both a null list and an empty list mean there is nothing to evaluate, so no dialog
        // opens.
        if ((args == null) || (args.isEmpty())) {
          return;
        }

        FormatLogicals[] fls = args.toArray(new FormatLogicals[0]);

        Moca12BoxDebugExpression panel = new Moca12BoxDebugExpression();
        // The cast assumes the document's logical manager is a Moca12ManagerEx; any other manager
        // throws ClassCastException here.
        panel.init((Moca12ManagerEx)doc.getLogicalManager(), fls);
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel);
        box.DoVisible();
      }
    };
  }
}
