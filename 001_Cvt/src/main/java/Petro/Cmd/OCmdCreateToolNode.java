package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCancelable;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;

import java.awt.geom.Point2D;

/**
 * For Resources input, block input or output
 * creates a tercn with simulated n dialog box
 * then opens an editDialog and add to log container
 */
public abstract class OCmdCreateToolNode extends Command {
  private CmdArray _cmds;
  private LogNode _createdLog;
  
  public OCmdCreateToolNode(Document doc) {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo() {
    ToolNode tg = newInstanceToolNode();
    Point2D pt = _doc.getCurrentPage().findAvailablePlace();
    tg.setCoord(pt.getX(), pt.getY());
    // The node is created before the edit dialog opens, so the dialog edits a node already in the
    // document.
    CmdCreateNode cmdCreate = new CmdCreateNode(_doc, tg);
    cmdCreate.firstdo();
    Command  cmdEdit = getEditCommand(tg);
    cmdEdit.firstdo();
    // A cancelable edit reports cancel directly; any other edit counts as cancelled when it had no
    // effect.
    boolean cancel;
    if(cmdEdit instanceof CmdCancelable)
      cancel = ((CmdCancelable)cmdEdit).isCanceled();
    else
      cancel = cmdEdit.noEffect();
    
    if(cancel) { // d'ont save
      // Cancelling removes the node just created; nothing is added to _cmds, so undo and redo then
      // do nothing.
      cmdCreate.undo();
      withoutEffect = true;
    } else {
      // Set only on success; stays null when the user cancelled.
      _createdLog = cmdCreate.getCreatedLog();
      _cmds.add(cmdCreate);
      _cmds.add(cmdEdit);
    }
  }

  protected abstract Command getEditCommand(ToolNode node);
  protected abstract ToolNode newInstanceToolNode();
  
  /**
   *  retourne le log cree par cette commande
   */
  public LogNode getCreatedLog() {
    return _createdLog;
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
