package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petro.Box.Failures.OBoxEditBlocFailures;

import java.awt.Window;

/**
 * Edition of the failures of Petro blocks
 */
public class OCmdEditBlocFailures extends Command {
  
  /** 
   * repeteable and undoable commands
   */
  private CmdArray _cmds;

  public OCmdEditBlocFailures(Document doc) {
    super(doc);
    _cmds = new CmdArray(_doc);
  }

  /**
   * One dialog is shared by all instances and rebuilt when it is missing, the refresh code
   * changed, or the current modal parent changed.
   */
  protected static OBoxEditBlocFailures __dlg = null;
  protected static int __codeRefresh = -1;

  protected OBoxEditBlocFailures getDlg() {
    Appl appl = _doc.getAppl();
    Window currentModal = appl.getCurrentModal();
    if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
      __dlg = OBoxEditBlocFailures.create(currentModal);
      __codeRefresh = appl.getCodeRefresh();
    }
    __dlg.setTitle(ResCvt.getString("GLOBAL_PROPERTIES"));
    return __dlg;
  }

  /**
   * start dialog boxes
   * fill CmdArray _commands with the right sequence  of commands
   */
  @Override
  public void firstdo() {
    OBoxEditBlocFailures dlg = getDlg();
    dlg.init(_doc.getLogicalManager(), this._cmds);
    // On cancel the dialog's recorded commands are reverted and dropped, so a later undo or redo
    // does nothing.
    if (!dlg.DoModal()) {
      _cmds.undo();
      _cmds.clear();
    }
  }

  /**
   * undo the logicals chnages
   */
  @Override
  public void undo() {
    _cmds.undo();
  }

  /**
   * redo the logicals chnages
   */
  @Override
  public void redo() {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable() {
    // Undoable only when _cmds reports it is undoable.
    return _cmds.isUndoable();
  }

  
}
