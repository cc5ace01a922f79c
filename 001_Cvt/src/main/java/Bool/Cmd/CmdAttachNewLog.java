/*
 * Creates a new parent logical through a subclass-supplied creation command, then attaches the
 * filtered selection to it as its "Logicals" property. Both steps go into one CmdArray, so undo
 * and redo handle them together. If either step has no effect, the command as a whole has none.
 */
package Bool.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLog;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Cmd.Utils.CommandUtils;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Command to attach selected object or a new logical.
 */
public abstract class CmdAttachNewLog extends Command {
  protected CmdArray _cmds;
  private List<Logical> _logs;
  private Logical _log;

  public CmdAttachNewLog(Document doc, List objs) {
    super(doc);
    _cmds = new CmdArray(doc);
    _logs = new ArrayList<Logical>();
    _logs.addAll(CommandUtils.getListLogs(doc, objs));
  }
  
  public final Logical getCreatedLogical(){ return _log; }

  @Override
  final public void firstdo() {
    // Subclasses must already have run the creation command here; this method only inspects its
    // outcome.
    CmdCreateLog cmdCreate = createCmdLog();
    assert null != cmdCreate;
    if (cmdCreate.noEffect()) {
      withoutEffect = true;
      return;
    }
    _cmds.add(cmdCreate);
    _log = cmdCreate.getLogical();
    assert null != _log;
    Set<Logical> logsSelection = filterSelection(_logs);
    Command cmdMod = createCmdAttach(_log, logsSelection);
    // If attaching does nothing, the just-created logical is undone so no childless parent is left
    // behind.
    if (cmdMod.noEffect()) {
      cmdCreate.undo();
      withoutEffect = true;
    } else {
      _cmds.add(cmdMod);
    }
  }
  abstract protected CmdCreateLog createCmdLog();

  abstract public Set<Logical> filterSelection(List<Logical> logs);

  protected Command createCmdAttach(Logical logParent, Set<Logical> logsSelection) {
    // A fresh FormatLogicals holding only the selection, so the new parent starts with exactly
    // these children.
    FormatLogicals newFL = FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<Logical>(logsSelection), logParent);
    CmdLogModifierFormatLogical cmdMod = new CmdLogModifierFormatLogical(_doc, logParent, "Logicals", newFL);
    cmdMod.firstdo();
    return cmdMod;
  }
  @Override
  final public void undo() {
    _cmds.undo();
  }
  @Override
  final public void redo() {
    _cmds.redo();
  }
  @Override
  final public boolean isUndoable(){return true;}
}
