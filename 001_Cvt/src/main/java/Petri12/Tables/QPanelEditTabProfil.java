/*
 * Lists profile tables (QLogTabProfils) in a table panel, with undoable add, edit and text import.
 * It also builds profiled nets from the selection in two ways. One links a single selected table.
 * The other first creates a variable named after each selected table with PROFILED_VAR_SUFFIX and
 * links the table to it. createActions registers both extra actions, fillPopUp adds them to the
 * popup, and updateActions enables them from the selection count. Every document change goes
 * through a command run with firstdo and then pushed onto the undo history.
 */
package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Petri.Res.ProfilsIcon;
import Petri.Tables.PPanelEditTab;

import Petri12.Cmd.CmdCreateProfilGroup;
import Petri12.Cmd.QCmdCreateTabProfils;
import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Cmd.QCmdImportPLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;

import Util.Swing.CvtOptionPane;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class QPanelEditTabProfil extends PPanelEditTab {

  protected static final String ACTION_USE_PROFIL = "ACTION_USE_PROFIL";
  protected static final String ACTION_USE_PROFIL_AUTO_VAR = "ACTION_USE_PROFIL_AUTO_VAR";
  /**
   * Appended to a table's "Name" to name its variable; a table "Speed" gives the variable
   * "Speed_Var".
   */
  private static final String PROFILED_VAR_SUFFIX = "_Var";

  public QPanelEditTabProfil(Appl appl) {
    super(appl, true, false, true);
    _icon = new ProfilsIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize());
  }

  @Override
  protected void createModelLog() {
    m_modelLog = new QModelTableTabProfil(m_appl);
  }

  @Override
  protected void createActions() {
    super.createActions();
    declareAction(ACTION_USE_PROFIL, createUseProfilAction());
    declareAction(ACTION_USE_PROFIL_AUTO_VAR, createCreateVarProfilAction());
  }

  @Override
  protected JPopupMenu fillPopUp(JPopupMenu popupMenu) {
    super.fillPopUp(popupMenu);

    if (null != getAction(ACTION_USE_PROFIL)) {
      popupMenu.add(new JMenuItem(getAction(ACTION_USE_PROFIL)));
    }
    if (null != getAction(ACTION_USE_PROFIL_AUTO_VAR)) {
      popupMenu.add(new JMenuItem(getAction(ACTION_USE_PROFIL_AUTO_VAR)));
    }

    return popupMenu;
  }

  @Override
  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    // Using a profile needs exactly one row, while the auto-variable action accepts any number
    // above zero; with 3 rows selected only the second is enabled.
    enableAction(ACTION_USE_PROFIL, (modificationAllowed && (nbRowSelected == 1)));
    enableAction(ACTION_USE_PROFIL_AUTO_VAR, (modificationAllowed && (nbRowSelected > 0)));
  }

  private GrifAbstractAction createUseProfilAction() {
    return new GrifAbstractAction("DLG_TABS_CREATE_PROFIL_NET") {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null) {
          return;
        }

        QLogTabProfils tab = (QLogTabProfils) getSelectedLog();
        if (tab == null) {
          return;
        }

        // Réseau profilé :
        CmdCreateProfilGroup profiling = new CmdCreateProfilGroup(doc);
        profiling.setProfil(tab);
        profiling.firstdo();
        doc.addCommandUndo(profiling);
      }
    };
  }

  private GrifAbstractAction createCreateVarProfilAction() {
    return new GrifAbstractAction("DLG_TABS_CREATE_PROFIL_NET_AUTO_VAR") {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null) {
          return;
        }

        List<Logical> tabs = getSelectedLogs();
        if (tabs.isEmpty()) {
          return;
        }
        // Controle si les variables existent déjà :
        DataManager mng = doc.getLogicalManager();
        for (Logical tab : tabs) {
          String varName = tab.getProperty("Name") + PROFILED_VAR_SUFFIX;
          if (mng.findByNamespace(DataTypes.VARS, varName) != null) {
            CvtOptionPane.showMessageDialog(QPanelEditTabProfil.this, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS")+varName);
            return;
          }
          // The cast assumes every selected row is a QLogTabProfils, as the model's rows are.
          if (((QLogTabProfils) tab).getArgsCount() < 2) {
            return;
          }
        }
        // création des commandes
        CmdArray cmds = new CmdArray(doc);
        for (Logical tab : tabs) {
          String varName = tab.getProperty("Name") + PROFILED_VAR_SUFFIX;
          // Each new variable starts at 0.0.
          QLogVar newVar = new QLogVar(varName, 0.0);
          CmdLogDataAdd variableCreationCmd = new CmdLogDataAdd(doc, mng, newVar);
          // The variable command is added before the profiling command that refers to it, so the
          // variable exists when the group is built.
          cmds.add(variableCreationCmd);
          CmdCreateProfilGroup profiling = new CmdCreateProfilGroup(doc);
          profiling.setProfil((QLogTabProfils) tab);
          // setLogical binds the group to the new variable instead of leaving it unbound as the
          // single-table action does.
          profiling.setLogical(newVar);
          cmds.add(profiling);
        }
        // execute les commandes
        cmds.firstdo();
        doc.addCommandUndo(cmds);
      }
    };
  }

  @Override
  protected GrifAbstractAction createAddAction() {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Document doc = getDocument();
        if (doc == null) {
          return;
        }

        QCmdCreateTabProfils cmdCreate = new QCmdCreateTabProfils(doc);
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
        if (doc == null) {
          return;
        }

        QLogTabProfils tab = (QLogTabProfils) getSelectedLog();
        if (tab == null) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }

        QCmdEditTabProfils cmdEdit = new QCmdEditTabProfils(doc, tab);
        cmdEdit.firstdo();
        doc.addCommandUndo(cmdEdit);
      }
    };
  }

  @Override
  protected GrifAbstractAction createImportTxtAction() {
    return new GrifAbstractAction("DLG_PANEL_OPEN_TXT") {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The import command works on the model cast to QModelTableTabProfil, the type
        // createModelLog stores in m_modelLog.
        QCmdImportPLogTab cmd = new QCmdImportPLogTab(m_appl.getDocument(), (QModelTableTabProfil) m_modelLog);
        cmd.firstdo();
        m_appl.getDocument().addCommandUndo(cmd);
      }
    };
  }
}
