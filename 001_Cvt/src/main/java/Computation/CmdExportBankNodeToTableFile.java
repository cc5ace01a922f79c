package Computation;

import Computation.Bank.BankNode;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;

import java.io.File;
import java.util.function.Predicate;

/**
 * File Export command.
 *
 */
public class CmdExportBankNodeToTableFile extends Command {

  /**
   * The bank node to export
   */
  private final BankNode _bankNode;

  /**
   * Destination File Format
   */
  private CAExportType _tableFileFormat = CAExportType.XLSX;

  /**
   * Optionnal filtering on results.
   */
  protected Predicate<CAResult> _resultPredicate;

  /**
   * Whether user chose to export each target and event (true) or results only (false).
   */
  private boolean _withDetailledExport;
  protected boolean _exportCAParams ;

  /**
   * Constructor
   * @param doc
   * @param bankNode
   */
  public CmdExportBankNodeToTableFile(Document doc, BankNode bankNode) {
    super(doc);
    assert bankNode != null;
    _bankNode = bankNode;
    // Detailed export is the default, including when there is no document. Only the
    // "Appl/LightResultExport" option switches it to results only.
    _withDetailledExport = (doc == null) || (!doc.getDocOptions().isProperty("Appl", "LightResultExport"));
    _exportCAParams = true;
  }

  /**
   * Define file format
   * @param format
   */
  public void setTableFileFormat(final CAExportType format) {
    _tableFileFormat = format;
  }

  /**
   * Defines the result predicate for the export.
   */
  public void setResultPredicate(final Predicate<CAResult> resultPredicate) {
    _resultPredicate = resultPredicate;
  }

  @Override
  public void firstdo() {

    final int nodeType = _bankNode.getObjectType();
    // 3 : the node is a CaseAnalysis
    if (nodeType == BankNode.TYPE_CASE_ANALYSIS) {

      // When exporting a single CaseAnalysis
      File file;

      // Directory formats (CSV, XLSX_MULTI) ask for a folder and create it if it does not exist
      // yet.
      if (_tableFileFormat.isDir()) {
        file = FileChooserUtility.chooserSaveAsDirectory(getView(), null);
        if (file != null && !file.exists()) {
          file.mkdirs();
        }
      } else {
        file = FileChooserUtility.chooserSaveAsFile(getView(), _tableFileFormat.getExt(), null);
      }

      if (file == null) // If the user press "Cancel", don't go further
      {
        return;
      }

      CaseAnalysis ca = (CaseAnalysis) _bankNode;
      final CmdExportCAToTableFile cmd = new CmdExportCAToTableFile(_doc);
      cmd.setCa(ca);
      cmd.setFile(file);
      cmd.setTableFileFormat(_tableFileFormat);
      cmd.setResultPredicate(_resultPredicate);
      cmd.setWithDetailledExport(_withDetailledExport);
      cmd.setExportCAParams(_exportCAParams);
      // Only the single-case export opens its result. For folder exports, the folder is opened
      // once at the end instead.
      cmd.setOpenFile(true);
      cmd.firstdo();

    } else {

      // When exporting a folder : we export then all the CaseAnalysis of this folder

      // We first propose the user to select a folder to write the different files
      File dir = FileChooserUtility.chooserSaveAsDirectory(getView(), null);

      if (dir == null) // If the user press "Cancel", don't go further
      {
        return;
      }

      // We need to create directory before exporting file in it
      dir.mkdirs();

      for (int i = 0; i < _bankNode.getChildCount(); i++) {
        BankNode child = _bankNode.getChildAt(i);  // On recupere un child, ca peut-etre un dir ou un objet
        exportDirToTableFile(child, dir);
      }

      FileUtility.open(dir); // On ouvre le repertoire ou tous les fichiers ont été exportés

    }
  }

  /**
   * Undo operation
   */
  @Override
  public void undo() {
  }

  /**
   * Redo operation
   */
  @Override
  public void redo() {
  }

  /**
   * Returns if the operation is undoable
   */
  @Override
  public boolean isUndoable() {
    // Exporting only writes files, so there is nothing to undo.
    return false;
  }

  /**
   * Export all the content of the current directory path
   * @param bankNode current node parent
   * @param dirPath destination directory path
   */
  private void exportDirToTableFile(BankNode bankNode, File dirPath) {

    final int nodeType = bankNode.getObjectType();

    // 3 : the node is a CaseAnalysis
    if (nodeType == BankNode.TYPE_CASE_ANALYSIS) {

      // Set filename with the name of the Case Analysis
      CaseAnalysis ca = (CaseAnalysis) bankNode;
      // The file name comes from the displayed name as is. Two siblings with the same name
      // overwrite one another. For CSV the name ends with a bare "." because its extension is
      // empty.
      String fileName = bankNode.getDisplayedName() + "." + _tableFileFormat.getExt();

      String newFilePathName = dirPath.getAbsolutePath() + File.separator + fileName;
      File newFile = new File(newFilePathName);

      // Use command from CmdExportCAToTableFile (we can mutualize the print)
      final CmdExportCAToTableFile cmd = new CmdExportCAToTableFile(_doc);
      cmd.setCa(ca);
      cmd.setTableFileFormat(_tableFileFormat);
      cmd.setResultPredicate(_resultPredicate);
      cmd.setWithDetailledExport(_withDetailledExport);
      cmd.setExportCAParams(_exportCAParams);
      cmd.setFile(newFile);
      cmd.setOpenFile(false);
      cmd.firstdo();

    } else { // If Folder - Recursive call

      String dirName = bankNode.getDisplayedName();

      String newDirPathName = dirPath.getAbsolutePath() + File.separator + dirName;
      File newDir = new File(newDirPathName);
      // Subfolders mirror the bank tree under the chosen directory, and recursion descends until
      // CaseAnalysis leaves are reached.
      newDir.mkdirs();

      for (int i = 0; i < bankNode.getChildCount(); i++) {
        BankNode child = bankNode.getChildAt(i);  // On recupere un child, ca peut-etre un dir ou un objet
        exportDirToTableFile(child, newDir);
      }

    }
  }

  /**
   * Set whether user chose to export each target and event or results only
   * @param more
   */
  public void setWithDetailledExport(boolean more) {
    _withDetailledExport = more;
  }

  public void setExportCAParams(boolean more)
  {
    _exportCAParams = more;
  }

}
