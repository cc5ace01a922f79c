/*
 * Runs the flow-user update for profile tables and keeps it in a CmdArray, so undo and redo pass
 * through to it.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;

public class OCmdUpdateFlowUsers extends Command {

  private final CmdArray _cmds;

  public OCmdUpdateFlowUsers(Document doc) {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo() {
    OCmdUpdateFlowUsersTabProfils cmd = new OCmdUpdateFlowUsersTabProfils(_doc);
    // The child runs at once and is recorded afterwards, so the array only replays it on undo and
    // redo.
    cmd.firstdo();
    _cmds.add(cmd);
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
