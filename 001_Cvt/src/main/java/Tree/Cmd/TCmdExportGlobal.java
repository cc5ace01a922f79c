/*
 * Shows an export dialog, then builds and runs one export command for the chosen format,
 * configured from the panel's fields. Both DAG formats use the DAG export command, and the other
 * formats map to an AlbiStore format. The export command that was run is kept in a command array,
 * which undo and redo replay. The dialog and its panel are static, so all instances share them,
 * and they are rebuilt only when the application reports that a refresh is needed.
 */
package Tree.Cmd;

import Bool.Cmd.CmdExportDag;
import Bool.Export.CmdExportAlbiStore;
import Bool.Export.CmdExportBoolFormula;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;

import Tree.Ihm.ExportPanel;
import Tree.Res.ResTree;

import Util.BoxDialog.BoxDialog;

import com.total.albizia.api.AlbiStore;

public class TCmdExportGlobal extends Command {

  private final Appl _appl;
  private final CmdArray _cmds;
  /**
   * Set only in getDlg and read right after DoModal, so firstdo must call getDlg first to make
   * this panel the one the dialog showed.
   */
  private static ExportPanel _exportPanel;
  private static BoxDialog __dlg;
  /**
   * Refresh code saved at the last rebuild, starting at -1, and passed to needRefresh to decide
   * whether to build the dialog again.
   */
  protected static int __codeRefresh = -1;

  public TCmdExportGlobal(Appl appl) {
    super(appl.getDocument());
    _appl = appl;
    _cmds = new CmdArray(appl.getDocument());
  }

  private BoxDialog getDlg() {
    if (_appl.needRefresh(__dlg, __codeRefresh)) {
      _exportPanel = new ExportPanel(_appl);
      __dlg = new DefaultBoxDialogEx(_appl.getFrame(), _exportPanel);
      __dlg.setTitle(ResTree.getString("MENU_EXPORT"));
      __dlg.setResizable(false);
      __codeRefresh = _appl.getCodeRefresh();
    }
    return __dlg;
  }

  @Override
  public void firstdo() {
    BoxDialog exportBox = getDlg();

    // Options are read only if DoModal returns true; otherwise nothing is exported and no
    // sub-command is recorded.
    if (exportBox.DoModal()) {
      CmdExportBoolFormula cmd = null;

      CmdExportBoolFormula.ExportFormats selectedFormat = _exportPanel.exportFormat;

      if (selectedFormat.equals(CmdExportBoolFormula.ExportFormats.DAG_ALBIZIA)
          || selectedFormat.equals(CmdExportBoolFormula.ExportFormats.DAG)) {
        // DAG Format
        cmd = new CmdExportDag(_doc);
      } else {
        switch (selectedFormat) {
          case SIMTREE21 -> cmd = new CmdExportAlbiStore(_doc, AlbiStore.Format.SIMTREE21);
          case OPENPSA -> cmd = new CmdExportAlbiStore(_doc, AlbiStore.Format.OPENPSA);
          case OPENPSA_EXTENDED -> cmd = new CmdExportAlbiStore(_doc, AlbiStore.Format.OPENPSA_ALBI);
          case FT9X -> cmd = new CmdExportAlbiStore(_doc, AlbiStore.Format.FT9);
          // Any format not listed above exports as OPENPSA.
          default -> cmd = new CmdExportAlbiStore(_doc, AlbiStore.Format.OPENPSA);
        }
      }

      // Options must be copied before firstdo, because firstdo performs the export with them.
      setExportCmdOptions(cmd, _exportPanel);

      cmd.firstdo();
      _cmds.add(cmd);
      // The sub-command is recorded even when it had no effect; this command is then flagged as
      // having none either.
      if (cmd.noEffect()) withoutEffect = true;
    }
  }

  private void setExportCmdOptions(CmdExportBoolFormula cmd, ExportPanel exportPanel) {
    cmd.setEvaluateExpression(exportPanel.evaluateExpression);
    cmd.setTarget(exportPanel.exportPart);
    cmd.setDestFile(exportPanel.destFile);
    cmd.setExpandAllCCF(exportPanel.devOtherCFF);
    cmd.setExpandBetaTOTALCCF(exportPanel.devCFFBetaTotal);

    cmd.setOpenFile(exportPanel.openFile);
  }

  @Override
  public void undo() {
    _cmds.undo();
  }

  @Override
  public void redo() {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }
}
