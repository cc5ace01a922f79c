/*
 * Removes a son from its parent as one undoable step. firstdo builds the parent's new son list
 * without the son, applies it as a property change, then deletes the son from the logical manager,
 * and keeps both commands in a list. undo and redo replay that list and then set or clear the
 * son's parent link themselves.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a SIL element from the sons of its parent and from the document.
 */
public class SCmdRemoveSon extends Command
{
  private final SLogWithSons _parent;
  private final LogSILBDDVariable _son;
  private final CmdArray _cmds;

  public SCmdRemoveSon(Document doc, SLogWithSons parent, LogSILBDDVariable son)
  {
    super(doc);
    _parent = parent;
    _son = son;
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo()
  {
    // A copy is edited so that the parent's list only changes through the command; if the son is
    // not in it, the command ends without effect and records nothing.
    List<Logical> sons = new ArrayList<Logical>(_parent.getSons(false));
    if (!sons.remove(_son))
    {
      withoutEffect = true;
      return;
    }
    CmdLogModifierFormatLogical cmdSons = new CmdLogModifierFormatLogical(_doc, _parent, SLogWithSons.PROP_SONS, sons);
    cmdSons.firstdo();
    _cmds.add(cmdSons);
    CmdLogDataDel cmdDel = new CmdLogDataDel(_doc, _doc.getLogicalManager(), _son);
    cmdDel.firstdo();
    _cmds.add(cmdDel);
    // Cleared only after both commands have run; undo restores the link after replaying them.
    _son.setParent(null, false);
  }

  @Override
  public void undo()
  {
    _cmds.undo();
    _son.setParent(_parent, false);
  }

  @Override
  public void redo()
  {
    _cmds.redo();
    _son.setParent(null, false);
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  @Override
  public boolean noEffect()
  {
    return withoutEffect || _cmds.noEffect();
  }
}
