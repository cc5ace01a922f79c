/*
 * Adds a son to a SIL element as one undoable step, made of the sub-commands recorded in _cmds as
 * they run. Undo and redo pass through that array and then set the parent link by hand.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogWithSons;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a SIL element to the document and appends it to the sons of its parent, then generates the
 * failure modes of a component or the CCF groups of an element with sons.
 */
public class SCmdAddSon extends Command
{
  private final SLogWithSons _parent;
  private final LogSILBDDVariable _son;
  private final CmdArray _cmds;

  public SCmdAddSon(Document doc, SLogWithSons parent, LogSILBDDVariable son)
  {
    super(doc);
    _parent = parent;
    _son = son;
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo()
  {
    DataManager mng = _doc.getLogicalManager();
    // A son that already belongs to a document is not added again, only linked to its parent.
    if (_son.getDoc() == null)
    {
      CmdLogDataAdd cmdAdd = new CmdLogDataAdd(_doc, mng, _son);
      cmdAdd.firstdo();
      _cmds.add(cmdAdd);
    }
    // The sons list is copied, extended with the son at the end, then set through a command, so
    // that undo brings back the previous list.
    List<Logical> sons = new ArrayList<Logical>(_parent.getSons(false));
    sons.add(_son);
    CmdLogModifierFormatLogical cmdSons = new CmdLogModifierFormatLogical(_doc, _parent, SLogWithSons.PROP_SONS, sons);
    cmdSons.firstdo();
    _cmds.add(cmdSons);
    // The parent link is set outside the recorded commands, so undo and redo must set it
    // themselves.
    _son.setParent(_parent, true);
    // The son must be either a component or an element with sons, since any other type fails the
    // cast.
    Command cmdGen = (_son instanceof SLogComponent)
        ? new SCmdCreateFailureModeGenerated(_doc, (SLogComponent) _son)
        : new SCmdCreateCCFGenerated(_doc, (SLogWithSons) _son);
    cmdGen.firstdo();
    _cmds.add(cmdGen);
  }

  @Override
  public void undo()
  {
    _cmds.undo();
    // The parent link is cleared after the recorded commands are undone.
    _son.setParent(null, false);
  }

  @Override
  public void redo()
  {
    _cmds.redo();
    _son.setParent(_parent, false);
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  @Override
  public boolean noEffect()
  {
    return _cmds.noEffect();
  }
}
