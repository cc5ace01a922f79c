/*
 * After the user confirms a dialog, converts other failures into additional failures on each
 * selected logical, casting each one to a rotating machine. Each conversion runs as it is created
 * and is collected in a CmdArray, so undo and redo act on all the selected machines together.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Res.ResPetro;

import Util.Swing.CvtOptionPane;

import java.util.List;

public class OCmdSwitchPCToPAdd extends AbstractContextualCommand {
  private CmdArray _cmds;

  public OCmdSwitchPCToPAdd(Document doc) {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo(){
    List<Logical> selectedLogs = getSelectedLogs();
    // With nothing selected, the command is flagged as without effect before any dialog is shown.
    if(selectedLogs.isEmpty()){
      withoutEffect = true;
      return;
    }

    // 0: yes/no dialog, 0: yes answer
    int choice = CvtOptionPane.showConfirmDialog(Appl.getAppl().getFrame(), ResPetro.getString("DLG_EDIT_ACTION_SWITCH_PC_CONFIRM"), ResPetro.getString("DLG_EDIT_ACTION_SWITCH_PC"), 0);
    // Any answer other than yes leaves without building a conversion.
    if(choice != 0) return;

    for (Logical log : selectedLogs) {
      OCmdSwitchSerialFailuresToAddionalFailures cmd = new OCmdSwitchSerialFailuresToAddionalFailures(_doc,(OLogRotatingMachine) log);
      cmd.firstdo();
      _cmds.add(cmd);
    }
    _cmds.firstdo();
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
