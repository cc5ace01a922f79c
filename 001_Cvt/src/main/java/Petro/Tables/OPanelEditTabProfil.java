/*
 * Profile-table panel that adds two summing actions and replaces the add, edit, import and full
 * XML export actions. Most actions build a command on the current document, run firstdo and
 * register the command for undo; the XML export runs without being registered. A profile locked by
 * plugin under "Args" cannot be edited: updateActions disables edit for it, and the edit action
 * returns early. Sum-of-profiles needs more than one selected row and appears both in the popup
 * and in the multiple-add menu. Sum-of-sources takes no selection.
 */
package Petro.Tables;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.CmdExportDatasXML;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLog;

import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QPanelEditTabProfil;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdCreateTabWithSum;
import Petro.Cmd.OCmdCreateTabWithSumOfSrc;
import Petro.Cmd.OCmdEditTabProfils;
import Petro.Cmd.OCmdImportQLogTabProfils;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class OPanelEditTabProfil extends QPanelEditTabProfil {
  /**
   * Keys used both when declaring the actions and when looking them up for the menus.
   */
  protected static final String ACTION_SUM_OF_PROFILS = "ACTION_SUM_OF_PROFILS";
  protected static final String ACTION_SUM_OF_SOURCES = "ACTION_SUM_OF_SOURCES";

  public OPanelEditTabProfil(Appl appl) {
    super(appl);
  }
  protected void createModelLog(){
    m_modelLog = new OModelTableTabProfil(m_appl);
  }

  protected JPopupMenu fillPopUp(JPopupMenu popupMenu) {
    super.fillPopUp(popupMenu);
    // The item is added only when the action is declared, after the parent's entries.
    if (null != getAction(ACTION_SUM_OF_PROFILS)){
      popupMenu.add(new JMenuItem(getAction(ACTION_SUM_OF_PROFILS)));
    }
    return popupMenu;
  }

  /**
   * definition des actions de la panel
   */
  protected void createActions() {
    super.createActions();
    declareAction("ACTION_USE_PROFIL", null);
    declareAction("ACTION_USE_PROFIL_AUTO_VAR", null);
    declareAction(ACTION_SUM_OF_PROFILS, createSumOfProfilAction());
    declareAction(ACTION_SUM_OF_SOURCES, createSumOfSourcesAction());
  }
  /**
   * Active/desactive les actions en fonction de la selection
   * @param fromRowSelectionListener boolean
   * @param nbRowSelected int
   * @param modificationAllowed boolean
   */
  public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
    super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
    // r is a model row. Edit stays enabled only if the parent enabled it and the selected logical,
    // which must implement WithPluginDefine, is not locked under "Args".
    int r = getTable().getSelectedRowInModel();
    getAction("ACTION_EDIT")
        .setEnabled(getAction("ACTION_EDIT").isEnabled() && !((WithPluginDefine) getModel().getLogical(r)).
                    isLockedByPlugin("Args"));

    // Two or more selected rows enable summing; one row disables it.
    getAction(ACTION_SUM_OF_PROFILS).setEnabled(nbRowSelected > 1);
  }
  protected  GrifAbstractAction createAddMultipleAction() {
    return  new DocGrifAbstractAction("DLG_PANEL_DATA_MULTIPLE_ADD",
                                      ResIcon.getIcon("OPTADD")) {
      public void actionPerformed(Document doc, ActionEvent ae) {
        // The source must be a JButton. The menu opens at the button's bottom-right corner, at the
        // button's width and height.
        JButton source = (JButton)ae.getSource();
        JPopupMenu menu = new JPopupMenu();
        menu.add(getAction(ACTION_SUM_OF_PROFILS));
        menu.add(getAction(ACTION_SUM_OF_SOURCES));
        menu.show(source, source.getWidth(), source.getHeight());
      }
    };
  }

  private GrifAbstractAction createSumOfProfilAction() {
   return new GrifAbstractAction("DLG_PANEL_TABPROFILS_SUM_OF_PROFILS"){
     public void actionPerformed(ActionEvent e) {
       Document doc = getDocument();
       if (doc == null) return;
       OCmdCreateTabWithSum cmdCreate = new OCmdCreateTabWithSum(doc);
       // The selected profiles are handed to the command before firstdo, which combines them.
       cmdCreate.setTabs(getSelectedLogs());
       cmdCreate.firstdo();
       doc.addCommandUndo(cmdCreate);
     }
   };
  }

  private GrifAbstractAction createSumOfSourcesAction() {
   return new GrifAbstractAction("DLG_PANEL_TABPROFILS_SUM_OF_SOURCES"){
     public void actionPerformed(ActionEvent e) {
       Document doc = getDocument();
       if (doc == null) return;
       // Unlike sum-of-profiles, this command gets no selection.
       OCmdCreateTabWithSumOfSrc cmdCreate = new OCmdCreateTabWithSumOfSrc(doc);
       cmdCreate.firstdo();
       doc.addCommandUndo(cmdCreate);
     }
   };
  }

  protected  GrifAbstractAction createAddAction() {
    return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
      public void actionPerformed(ActionEvent e) {
        Document doc = getDocument();
        if (doc == null) return;
        OCmdCreateTabProfils cmdCreate = new OCmdCreateTabProfils(doc);
        cmdCreate.firstdo();
        doc.addCommandUndo(cmdCreate);
      }
    };
  }

  protected GrifAbstractAction createEditAction() {
    return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {

      public void actionPerformed(ActionEvent e) {
        Document doc = m_appl.getDocument();
        if (doc == null)
          return;
        // Silently does nothing when nothing is selected or the profile is locked under "Args".
        QLogTabProfils tab = (QLogTabProfils) getSelectedLog();
        if (tab == null) {
          return;
        }
        if (tab.isLockedByPlugin("Args")) {
          return;
        }
        OCmdEditTabProfils cmdEdit = new OCmdEditTabProfils(doc, tab);
        cmdEdit.firstdo();
        doc.addCommandUndo(cmdEdit);

      }

    };
  }

  /**
   * creation de l'action ACTION_IMPORT
   * @return GrifAbstractAction
   */
  protected  GrifAbstractAction createImportAction() {
    return new GrifAbstractAction("GLOBAL_OPEN", ResIcon.getIcon("open.gif")) {
      public void actionPerformed(ActionEvent e) {
        JPopupMenu saveMenu = new JPopupMenu();

        saveMenu.add(getAction("ACTION_OPEN_TXT"));
        saveMenu.add(getAction("ACTION_OPEN_XML"));

        // The source's x and y are used as coordinates inside this panel.
        saveMenu.show(OPanelEditTabProfil.this,
                      ( (Component) e.getSource()).getX(),
                      ( (Component) e.getSource()).getY());
      }

    };
  }

  /**
   * creation de l'action import de fichier
   * @return GrifAbstractAction
   */
  protected  GrifAbstractAction createImportTxtAction() {
    return new GrifAbstractAction("DLG_PANEL_OPEN_TXT") {
      public void actionPerformed(ActionEvent e) {
        Document doc = getDocument();
        if (doc == null)
          return;

        // Gets the panel's own model; the cast needs the type made in createModelLog.
        OCmdImportQLogTabProfils cmd = new OCmdImportQLogTabProfils(doc, (OModelTableTabProfil) m_modelLog);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
      }
    };
  }

  protected GrifAbstractAction createSaveAsXMLFullAction() {
    return new GrifAbstractAction("DLG_PANEL_TABPROFILS_SAVE_AS_XML_FULL") {
      public void actionPerformed(ActionEvent e) {
        // An empty table only beeps.
        if (m_modelLog.getRowCount() == 0) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        Document doc = m_appl.getDocument();
        CmdExportDatasXML cmd = new CmdExportDatasXML(doc,
            ((ModelTableLog) m_modelLog).getType())    {
          // Refuses the export at the first profile of the type that is both a time-value profile
          // and uses logicals. It appends that profile's export name and the resource message to
          // the report.
          protected boolean verifyExportation(int type, StringBuffer message) {
            Iterator<? extends Logical> it2 = _doc.getLogicalManager().iterator(type);

            while (it2.hasNext()) {
              QLogTabProfils tmpLog = (QLogTabProfils)it2.next();

              if (tmpLog.isTimeValueProfile() && tmpLog.useLogicals()) {
                message.append(tmpLog.getExport() + " : " + ResCvt.getString("DLG_MSG_EXPORT_NOT_SIMPLE_DATA"));
                message.append("\n");
                return false;
              }
            }
            return true;
          }
        };
        // Runs the export directly; it is not added to the undo list.
        cmd.firstdo();
      }
    };
  }
}
