/*
 * Builds the Swing export actions for result bank nodes and fills popup menus with them.
 * Subclasses supply the selection, bank tree, document and three flags. createActions stores the
 * actions in a map under the ACTION_ keys, and the fillPopup methods read that same map, so
 * createActions must run first with the same flag values. Each export action reads the selection
 * when triggered and loads any unloaded CaseAnalysis through a LoadCasesBoxWaiting box. It then
 * runs an export command with firstdo and registers it through addCommandUndo. The case-file
 * actions instead copy one file of the selected CA.
 */
package Computation.Export;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.Utils.ResultBankUtils;
import Computation.CAExportType;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportBankNodeToTableFile;
import Computation.CmdExportMultiCAToTableFile;
import Computation.CmdExportSelectionToTableFile;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.GrifRuntimeException;
import Util.Exception.GrifUIException;
import Util.File.FileChooserUtility;
import Util.File.FileCopyUtility;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Régis les actions pour sauver une ou plusieurs courbes en fichier dans
 * certains formats possibles
 */
public abstract class ResultExportActionCreator {

  /**
   * Keys under which createActions stores the actions; the 3D model, simplified and CA file keys
   * are present only when the matching with... flag was true.
   */
  public static final String ACTION_EXPORT = "ACTION_EXPORT";
  public static final String ACTION_EXPORT_ITEM = "ACTION_EXPORT_ITEM";
  public static final String ACTION_EXPORT_XMLSS = "ACTION_EXPORT_XMLSS";
  public static final String ACTION_EXPORT_CSV = "ACTION_EXPORT_CSV";
  public static final String ACTION_EXPORT_XLSX_ITEM = "ACTION_EXPORT_XLSX_ITEM";
  public static final String ACTION_EXPORT_XLSX_SINGLE = "ACTION_EXPORT_XLSX_SINGLE";
  public static final String ACTION_EXPORT_XLSX_MULTI = "ACTION_EXPORT_XLSX_MULTI";
  public static final String ACTION_EXPORT_XLSX_REPORT = "ACTION_EXPORT_XLSX_REPORT";
  public static final String ACTION_EXPORT_3D_MODEL_EXCEL = "ACTION_EXPORT_3D_MODEL_EXCEL";
  public static final String ACTION_EXPORT_3D_MODEL_CSV = "ACTION_EXPORT_3D_MODEL_CSV";
  public static final String ACTION_EXPORT_SIMPLIFIED = "ACTION_EXPORT_SIMPLIFIED";
  public static final String ACTION_EXPORT_CA_FILE_RESULT = "ACTION_EXPORT_CA_FILE_RESULT";
  public static final String ACTION_EXPORT_CA_FILE_STDOUT = "ACTION_EXPORT_CA_FILE_STDOUT";
  public static final String ACTION_EXPORT_CA_FILE_DATA = "ACTION_EXPORT_CA_FILE_DATA";
  public static final String ACTION_EXPORT_CA_FILE_INI = "ACTION_EXPORT_CA_FILE_INI";

  /**
   * May return null or an empty list. getCA, export3DModel and exportBankNodes allow for both.
   */
  protected abstract List<BankNode> getSelection();

  protected abstract BankTree getBankTree();

  protected abstract Document getDoc();

  protected abstract boolean withSynthActions();

  protected abstract boolean withMultiCAActions();

  protected abstract boolean withCAFilesActions();

  /**
   * Returns a CaseAnalysis only when exactly one node is selected and it is a CaseAnalysis; two
   * selected nodes, or one plain BankNode, give null, and callers treat null as nothing to export.
   */
  protected CaseAnalysis getCA()
    {
    List<BankNode> nodes = getSelection();
    if (nodes == null || nodes.size() != 1)
      return null;
    BankNode node = nodes.get(0);
    if (!(node instanceof CaseAnalysis))
      return null;
    return (CaseAnalysis)node;
    }

  /**
   * Puts every action into the given map, replacing entries under the same keys; the optional
   * groups follow withMultiCAActions, withSynthActions and withCAFilesActions as they answer at
   * this call.
   */
  public void createActions(Map<String, GrifAbstractAction> _actionsMap)
    {
    _actionsMap.put(ACTION_EXPORT, new GrifAbstractAction(
            "GLOBAL_SAVE",
            ResIcon.getIcon("EXPORT_XLS"),
            null)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Builds a fresh popup on each click from the same map, opened at the right edge of the
        // clicked component and level with its top; the event source must be a Component.
        JPopupMenu menu = new JPopupMenu();
        fillPopupExportXls(menu, _actionsMap);
        Component parent = (Component)e.getSource();
        menu.show(parent, parent.getWidth(), 0);
      }
    });
    _actionsMap.put(ACTION_EXPORT_ITEM, new GrifAbstractAction(
            "GLOBAL_SAVE",
            ResIcon.getIcon("EXPORT_XLS"),
            null)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {

      }
    });
    _actionsMap.put(ACTION_EXPORT_CSV, new GrifAbstractAction(
            "DLG_CASEANALYSIS_SAVE_CSV",
            ResIcon.getIcon("EXPORT_XLS"),
            null)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exportBankNodes(CAExportType.CSV);
      }
    });
    _actionsMap.put(ACTION_EXPORT_XMLSS, new GrifAbstractAction(
            "DLG_CASEANALYSIS_SAVE_XMLSS",
            ResIcon.getIcon("EXPORT_XLS"),
            null)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exportBankNodes(CAExportType.XMLSS);
      }
    });
    // Supplies the label and icon of the XLSX submenu built in fillPopupExportXls.
    _actionsMap.put(ACTION_EXPORT_XLSX_ITEM, new GrifAbstractAction(
            "DLG_CASEANALYSIS_SAVE_XLSX",
            ResIcon.getIcon("EXPORT_XLS"),
            null)
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {

      }
    });
    _actionsMap.put(ACTION_EXPORT_XLSX_SINGLE, new GrifAbstractAction(
            "DLG_CASEANALYSIS_SAVE_XLSX_SINGLE")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exportBankNodes(CAExportType.XLSX);
      }
    });
    _actionsMap.put(ACTION_EXPORT_XLSX_MULTI, new GrifAbstractAction(
            "DLG_CASEANALYSIS_SAVE_XLSX_MULTI")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exportBankNodes(CAExportType.XLSX_MULTI);
      }
    });
    _actionsMap.put(ACTION_EXPORT_XLSX_REPORT, new GrifAbstractAction(
            "DLG_CASEANALYSIS_SAVE_XLSX_REPORT")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        exportReport();
      }
    });
    if (withMultiCAActions())
      {
      _actionsMap.put(ACTION_EXPORT_3D_MODEL_EXCEL, new GrifAbstractAction(
              "DLG_CASEANALYSIS_EXPORT_3DMODEL_EXCEL",
              ResIcon.getIcon("EXPORT_XLS"),
              null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          export3DModel(false);
        }
      });
      _actionsMap.put(ACTION_EXPORT_3D_MODEL_CSV, new GrifAbstractAction(
              "DLG_CASEANALYSIS_EXPORT_3DMODEL_CSV",
              ResIcon.getIcon("EXPORT_XLS"),
              null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          export3DModel(true);
        }
      });
      }
    if (withSynthActions())
      {
      _actionsMap.put(ACTION_EXPORT_SIMPLIFIED, new GrifAbstractAction(
              "DLG_CASEANALYSIS_SAVE_XLSX_SIMPL",
              ResIcon.getIcon("EXPORT_XLS"), null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          exportSimplifiedXlsx();
        }
      });
      }
    if (withCAFilesActions())
      {
      _actionsMap.put(ACTION_EXPORT_CA_FILE_RESULT, new GrifAbstractAction(
              "DLG_CASEANALYSIS_SAVE_RESULTS", null, null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          saveCaseFile("Result", "xml");
        }
      });
      _actionsMap.put(ACTION_EXPORT_CA_FILE_STDOUT, new GrifAbstractAction(
              "DLG_CASEANALYSIS_RESULTBOX_STDOUT_SAVE", null, null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          saveCaseFile("StdOut", "txt");
        }
      });
      _actionsMap.put(ACTION_EXPORT_CA_FILE_DATA, new GrifAbstractAction(
              "DLG_CASEANALYSIS_RESULTBOX_DATA_SAVE", null, null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          saveCaseFile("Data", "txt");
        }
      });
      _actionsMap.put(ACTION_EXPORT_CA_FILE_INI, new GrifAbstractAction(
              "DLG_CASEANALYSIS_RESULTBOX_INI_SAVE", null, null)
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          // Writes the CA options into its ini file, then copies the file of type Ini like the
          // other case-file actions; with no single CA it stops before both steps, and a write
          // failure is shown in a dialog before the save dialog still follows.
          Window parent = getDoc().getAppl().getFrame();
          CaseAnalysis ca = getCA();
          if (ca == null)
            return;
          try
            {
            ca.writeOptionsInIniFile();
            }
          catch (IOException e1)
            {
            CvtOptionPane.showMessageDialog(parent, e1.getMessage());
            }

          saveCaseFile("Ini", "ini");
        }
      });
      }
    }

  /**
   * When export is allowed, adds the simplified export, an XLSX submenu with the single, multi and
   * report entries, the CSV entry, and the two 3D model entries when multi-CA actions are on; a
   * GrifUIException from addTo is rethrown unchecked.
   */
  public void fillPopupExportXls(JComponent parent,
                                  Map<String, ? extends GrifUIAction> actionMap)
    {
    if (!Appl.isExportAllowed())
      return;
    try
      {
      // Checked with the same flag as in createActions, since the key is absent from the map
      // otherwise.
      if (withSynthActions())
        actionMap.get(ACTION_EXPORT_SIMPLIFIED).addTo(parent);

      JMenu exportItem = new JMenu((Action)actionMap.get(ACTION_EXPORT_XLSX_ITEM));
      actionMap.get(ACTION_EXPORT_XLSX_SINGLE).addTo(exportItem);
      actionMap.get(ACTION_EXPORT_XLSX_MULTI).addTo(exportItem);
      actionMap.get(ACTION_EXPORT_XLSX_REPORT).addTo(exportItem);
      parent.add(exportItem);
      actionMap.get(ACTION_EXPORT_CSV).addTo(parent);
      if (withMultiCAActions())
        {
        actionMap.get(ACTION_EXPORT_3D_MODEL_EXCEL).addTo(parent);
        actionMap.get(ACTION_EXPORT_3D_MODEL_CSV).addTo(parent);
        }
      }
    catch (GrifUIException e)
      {
      throw new GrifRuntimeException(e);
      }
    }

  /**
   * Adds the four case-file save entries only when export is allowed and withCAFilesActions is
   * true; otherwise parent is left unchanged.
   */
  public void fillPopupExportCAFiles(JComponent parent,
                                      Map<String, ? extends GrifUIAction> actionMap)
    {
    if (!Appl.isExportAllowed())
      return;
    try
      {
      if (withCAFilesActions())
        {
        actionMap.get(ACTION_EXPORT_CA_FILE_RESULT).addTo(parent);
        actionMap.get(ACTION_EXPORT_CA_FILE_STDOUT).addTo(parent);
        actionMap.get(ACTION_EXPORT_CA_FILE_DATA).addTo(parent);
        actionMap.get(ACTION_EXPORT_CA_FILE_INI).addTo(parent);
        }
      }
    catch (GrifUIException e)
      {
      throw new GrifRuntimeException(e);
      }
    }

  /**
   * Exports each selected node to its own table file in the given format; a null or empty
   * selection runs no command. Each unloaded CaseAnalysis is loaded before its command is built,
   * and each command runs firstdo and is then handed to addCommandUndo, so one click on three
   * nodes registers three commands.
   */
  private void exportBankNodes(CAExportType format)
    {
    List<BankNode> nodes = getSelection();
    if (nodes == null)
      return;
    for (BankNode bankNode : nodes)
      {
      if (bankNode instanceof CaseAnalysis ca && !ca.isLoaded())
        {
        LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(getDoc(), ca, getBankTree());
        box.DoModal();
        }
      CmdExportBankNodeToTableFile cmdExport = new CmdExportBankNodeToTableFile(getDoc(), bankNode);
      cmdExport.setTableFileFormat(format);
      cmdExport.firstdo();
      getDoc().addCommandUndo(cmdExport);
      }
    }

  /**
   * Needs exactly one CaseAnalysis selected; otherwise an error message appears over the bank tree
   * and nothing is exported. The report is always written as XLSX.
   */
  private void exportReport()
    {
    CaseAnalysis ca = getCA();
    if (ca == null)
      {
      CvtOptionPane.showErrorDialog(getBankTree(), ResCvt.getString("DLG_MSG_COURBE_CA_CARESULT_ONE"));
      return;
      }
    if (!ca.isLoaded())
      {
      LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(getDoc(), ca, getBankTree());
      box.DoModal();
      }
    CmdExportSelectionToTableFile cmd = new CmdExportSelectionToTableFile(getDoc(), ca);
    cmd.setTableFileFormat(CAExportType.XLSX);
    cmd.firstdo();
    getDoc().addCommandUndo(cmd);
    }

  /**
   * Unlike exportBankNodes, all unloaded CaseAnalysis nodes are loaded first, and one command then
   * covers the whole selection. The CSV action passes true and the Excel action passes false.
   */
  private void export3DModel(boolean exportAsCsv)
    {
    List<BankNode> nodes = getSelection();
    if (nodes == null || nodes.isEmpty())
      return;
    for (BankNode bankNode : nodes)
      {
      if (bankNode instanceof CaseAnalysis ca && !ca.isLoaded())
        {
        LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(getDoc(), ca, getBankTree());
        box.DoModal();
        }
      }

    CmdExportMultiCAToTableFile cmdExport = new CmdExportMultiCAToTableFile(getDoc(), nodes, exportAsCsv);
    cmdExport.firstdo();
    getDoc().addCommandUndo(cmdExport);
    }

  /**
   * Passes getCA(), which is null unless one CaseAnalysis is selected, with a null first argument.
   * Any exception is logged and reported with the save-error text followed by its message.
   */
  protected void exportSimplifiedXlsx()
    {
    try
      {
      ResultBankUtils.exportSimplifiedResults(null, getDoc(), getCA());
      }
    catch (Exception e)
      {
      Loggeur.log(e);
      CvtOptionPane.showMessageDialog(getDoc().getAppl().getFrame(),
              ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR")
                      + " :\n" + e.getMessage(),
              ResCvt.getString("GLOBAL_ERROR"),
              JOptionPane.ERROR_MESSAGE);
      }
    }

  /**
   * Copies the CA file of the given type to a location chosen by the user, then opens the copy. It
   * returns quietly when no single CaseAnalysis is selected or the chooser gives null, and an
   * IOException from the copy or open is shown in a message dialog.
   */
  protected void saveCaseFile(String fileType, String extension)
    {
    Window parent = getDoc().getAppl().getFrame();
    CaseAnalysis ca = getCA();
    if (ca == null)
      return;
    // The chooser gets the extension, e.g. "xml" for Result and "txt" for StdOut and Data.
    File txtFile = FileChooserUtility.chooserSaveAsFile(parent, extension, null);
    if (txtFile != null)
      try
        {
        FileCopyUtility.copyFile(ca.getFile(fileType), txtFile);
        FileUtility.open(txtFile);
        }
      catch (IOException e1)
        {
        CvtOptionPane.showMessageDialog(parent, e1.getMessage());
        }
    }
  }
