/*
 * Lists transitions (QLogTrans) in a table panel and adds editing shortcuts for their "MsgIn" and
 * "MsgOut" formats. In simulation mode a double-click on a valid row fires that transition through
 * the running simulator. The guard actions append typed code to MsgIn of every selected
 * transition, joined by " & " or " | ". The assignment action appends code to MsgOut. Both open a
 * CodeDialog on a QPanelEditCode that shares one CmdArray with the edits. On OK that array becomes
 * a single undo step; on cancel it is undone. A debug action opens an expression-debug dialog on
 * MsgIn and MsgOut of the selected transition.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.TableLog.PanelEditLog;

import Moca.CodeDialog;
import Moca.Moca12ManagerEx;

import Petri.Doc.PSimulator;
import Petri.Res.TransIcon;

import Petri12.Box.Eval.Moca12BoxDebugExpression;
import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Doc.QLogTrans;
import Petri12.QAppl;
import Petri12.Res.ResPetri12;

import Util.Swing.CvtOptionPane;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Panel des éditions standards des transitions.
 */
public class QPanelEditTrans extends PanelEditLog {
  
  //Debug
  protected static final String ACTION_DEBUG_SIMUL = "ACTION_DEBUG_SIMUL";

  // Action de mise à jour du texte de la transition
  protected static final String ADDGUARDWITHAND = "ADDGUARDWITHAND";
  protected static final String ADDGUARDWITHOR = "ADDGUARDWITHOR";
  protected static final String ADDASSIGNMENT = "ADDASSIGNMENT";

  public QPanelEditTrans(Appl appl) {
    super(appl);
    _icon = TransIcon.getIcon("TRANS_ICON_STANDARD");
  }

  @Override
  protected void createModelLog() {
    m_modelLog = new QModelTableTrans(m_appl);
  }

  /* Déclanchement de la transition _ Double clic */
  @Override
  protected void doubleClicData(MouseEvent e) {
    // Si double clic sur une ligne d'une transition : tire la transition.
    if (!(m_appl.getCurrentMode().isMode(m_appl.getDocument(), "simul"))) {
      return;
    }

    // Both a missing simulation mode and a null simulator leave the double-click without effect.
    PSimulator sim = ((QAppl) m_appl).getSimul().getSimul();
    if (sim == null) {
      return;
    }

    Point pt = new Point(e.getX(), e.getY());
    // rowAtPoint gives a view index; converting it to a model index keeps the right transition
    // when the table is sorted or filtered.
    int row = getTable().convertRowIndexToModel(getTable().rowAtPoint(pt));
    QLogTrans tr = (QLogTrans)m_modelLog.getLogical(row);
    // Invalid transitions are never passed to fireTransition.
    if (tr.isValid()) {
      sim.fireTransition(tr);
    }
  }

  @Override
  protected boolean withDelAction() {
    return false;
  }

  @Override
  protected void createActions() {
    super.createActions();

    declareAction(ADDGUARDWITHAND, addGuardWithAndAction());
    declareAction(ADDGUARDWITHOR, addGuardWithOrAction());
    declareAction(ADDASSIGNMENT, addAssignmentAction());
    declareAction(ACTION_DEBUG_SIMUL, createDebugSimulAction());
  }

  protected GrifAbstractAction createDebugSimulAction() {
    return new GrifAbstractAction("MENU_DEBUG", null, null) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null) return;

        QLogTrans selectedLog = (QLogTrans)getSelectedLog();
        if (selectedLog == null) {
          return;
        }

        // Slot 0 always holds the input format and slot 1 the output format.
        FormatLogicals[] fls = new FormatLogicals[2];
        fls[0] = selectedLog.getFLProperty("MsgIn");
        fls[1] = selectedLog.getFLProperty("MsgOut");

        Moca12BoxDebugExpression panel = new Moca12BoxDebugExpression();
        panel.init((Moca12ManagerEx)doc.getLogicalManager(), fls);

        DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getFrame(), panel);
        box.DoVisible();
      }
    };
  }

  protected GrifAbstractAction addGuardWithAndAction() {
    return new GrifAbstractAction("ACTION_ADDGUARDWITHAND",
            new TxtIconAutoFont("&", ApplFrame.getIconSize(), ApplFrame.getIconSize())) {
      @Override
      public void actionPerformed(ActionEvent e) {
        // true selects " & " as the joining operator; the OR action passes false for " | ".
        actionAddGuard(true);
      }
    };
  }

  protected GrifAbstractAction addGuardWithOrAction() {
    return new GrifAbstractAction("ACTION_ADDGUARDWITHOR",
            new TxtIconAutoFont("+", ApplFrame.getIconSize(), ApplFrame.getIconSize())) {
      @Override
      public void actionPerformed(ActionEvent e) {
        actionAddGuard(false);
      }
    };
  }

  protected void actionAddGuard(boolean and) {
    Document doc = m_modelLog.getDoc();
    List<Logical> logs = getSelectedLogs();
    if (logs.isEmpty()) {
      return;
    }
    // The dialog is parented to the window enclosing this panel: a JDialog if it is one, otherwise
    // it is cast to JFrame.
    Window owner = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);

    // The same value 2 is passed as the last argument of the MsgIn command below, so the editor
    // and the stored guard use matching settings.
    QPanelEditCode panelEditCode = new QPanelEditCode(2);
    CodeDialog codeDialog;
    if (owner instanceof JDialog) {
      codeDialog = new CodeDialog((JDialog) owner, panelEditCode);
    } else {
      codeDialog = new CodeDialog((JFrame) owner, panelEditCode);
    }

    CmdArray cmds = new CmdArray(doc);
    // The CmdArray is handed to the editor before the dialog opens, so anything the editor records
    // can be undone on cancel, and the MsgIn edits join the same undo step on OK.
    panelEditCode.init("", doc, cmds);
    if (codeDialog.DoModal()) {
      String op = (and ? " & " : " | ");
      String guard = panelEditCode.getText();

      // A blank or whitespace-only guard leaves every transition's MsgIn as it was.
      if (guard.trim().isEmpty()) {
        return;
      }

      // Tracing with guard "b": old MsgIn "a>0" with AND gives "(a>0) & (b)". An empty old MsgIn
      // gives just "b", with no brackets and no operator.
      for (Logical log:logs) {
        FormatLogicals oldProp = (FormatLogicals) log.getProperty("MsgIn");
        boolean oldPropEmpty = oldProp.getFormatedText().isEmpty();
        StringBuilder sb = new StringBuilder(oldProp.getFormatedText());
        if (!oldPropEmpty) {
          sb.insert(0, "(");
          sb.append(")");
        }
        // sb is non-empty only when the old text was, so the operator is only placed between two
        // existing parts.
        if (0 < sb.length()) {
          sb.append(op);
        }
        if (!oldPropEmpty) {
          sb.append("(");
        }
        sb.append(guard);
        if (!oldPropEmpty){
          sb.append(")");
        }
        CmdLogModifierFLQParamCompiler cmd = new CmdLogModifierFLQParamCompiler(doc, log, "MsgIn", new FormatLogicals(sb.toString()), 2);
        // Each modification is applied at once and then kept in cmds, so cancelling later is not
        // possible once OK has been pressed.
        cmd.firstdo();
        cmds.add(cmd);
      }
      doc.addCommandUndo(cmds);
    } else {
      cmds.undo();
    }
  }

  protected GrifAbstractAction addAssignmentAction() {
    return new GrifAbstractAction("ACTION_ADDASSIGNMENT",
            new TxtIconAutoFont("!!", ApplFrame.getIconSize(), ApplFrame.getIconSize()).setFont("Dialog", -1, 1)) {
      @Override
      public void actionPerformed(ActionEvent e) {
        actionAddAssignment();
      }
    };
  }

  protected void actionAddAssignment() {
    Document doc = m_modelLog.getDoc();
    List<Logical> logs = getSelectedLogs();
    if (logs.isEmpty()) {
      return;
    }
    Window owner = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);

    // The first selected row's "Seq" flag sets the mode, and every other row must match it; one
    // mismatch shows an error and changes nothing.
    boolean sequential = logs.get(0).getBoolProperty("Seq");
    // verification que tous les flots soit du même type :
    for (Logical log:logs) {
      if (log.getBoolProperty("Seq") != sequential) {
        CvtOptionPane.showMessageDialog(owner, ResPetri12.getString("ACTION_ADDASSIGNMENT_ERROR"));
        return;
      }
    }

    // Sequential flows use 7 and the others 4; the same value goes to the editor and to each
    // MsgOut command.
    int targetType = (sequential ? 7 : 4);
    QPanelEditCode panelEditCode = new QPanelEditCode(targetType, true);
    CodeDialog codeDialog;
    if (owner instanceof JDialog) {
      codeDialog = new CodeDialog((JDialog) owner, panelEditCode);
    } else {
      codeDialog = new CodeDialog((JFrame) owner, panelEditCode);
    }

    CmdArray cmds = new CmdArray(doc);
    panelEditCode.init("", doc, cmds);

    if (codeDialog.DoModal()) {
      String assignment = panelEditCode.getText();
      if (assignment.trim().isEmpty()) {
        return;
      }

      for (Logical log:logs) {
        FormatLogicals oldProp = (FormatLogicals) log.getProperty("MsgOut");
        String code = oldProp.getFormatedText();
        StringBuilder sb = new StringBuilder(code);
        // Separator only when code already exists: a newline for sequential flows, ",\n"
        // otherwise; old "x:=1" plus "y:=2" in a non-sequential flow gives "x:=1,\ny:=2".
        if (!code.isEmpty()) {
          if (sequential) {
            sb.append("\n");
          } else {
            sb.append(",\n");
          }
        }
        sb.append(assignment);
        CmdLogModifierFLQParamCompiler cmd = new CmdLogModifierFLQParamCompiler(doc, log, "MsgOut", new FormatLogicals(sb.toString()), targetType);
        cmd.firstdo();
        cmds.add(cmd);
      }
      doc.addCommandUndo(cmds);
    } else {
      cmds.undo();
    }
  }

  @Override
  protected JPopupMenu fillPopUp(JPopupMenu popupMenu) {
    if (popupMenu != null) {
      // The guard submenu and assignment item are built before super.fillPopUp, so they head the
      // popup, and the debug item is appended last.
      JMenu menuGuard = new JMenu(ResPetri12.getString("ACTION_ADDGUARD"));
      menuGuard.setIcon(new TxtIconAutoFont("??", ApplFrame.getIconSize(), ApplFrame.getIconSize()).setFont("Dialog", -1, 1));
      if (null != getAction(ADDGUARDWITHAND)) {
        menuGuard.add(new JMenuItem(getAction(ADDGUARDWITHAND)));
      }
      if (null != getAction(ADDGUARDWITHOR)) {
        menuGuard.add(new JMenuItem(getAction(ADDGUARDWITHOR)));
        // The guard submenu is attached to the popup only inside this branch, i.e. when the OR
        // action exists.
        popupMenu.add(menuGuard);
      }

      if (null != getAction(ADDASSIGNMENT)) {
        popupMenu.add(new JMenuItem(getAction(ADDASSIGNMENT)));
      }
    }


    super.fillPopUp(popupMenu);

    if (null != getAction(ACTION_DEBUG_SIMUL)) {
      if (popupMenu != null) {
        popupMenu.add(new JMenuItem(getAction(ACTION_DEBUG_SIMUL)));
      }
    }

    return popupMenu;
  }

  @Override
  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    Document doc = m_appl.getDocument();
    // Without a document only the base update runs, and the actions below keep their previous
    // enabled state.
    if (doc == null) return;

    boolean simulMode = m_appl.getCurrentMode().isMode(doc, "simul");
    // Unlike the tab panel, debugging here follows simulation mode rather than
    // modificationAllowed.
    enableAction(ACTION_DEBUG_SIMUL, simulMode);

    // These follow modificationAllowed regardless of selection size; an empty selection is caught
    // inside actionAddGuard and actionAddAssignment.
    enableAction(ADDGUARDWITHAND, modificationAllowed);
    enableAction(ADDGUARDWITHOR, modificationAllowed);
    enableAction(ADDASSIGNMENT, modificationAllowed);
  }


}
