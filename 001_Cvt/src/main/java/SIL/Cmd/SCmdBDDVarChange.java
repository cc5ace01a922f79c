package SIL.Cmd;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

/**
 * Changes one property of a SIL element (SIF, part, channel, group or component). A formula value
 * goes through the formula modifier, any other value through a plain property change.
 */
public class SCmdBDDVarChange extends Command
{
  private final Command _cmd;

  public SCmdBDDVarChange(Document doc, Logical var, String key, Object value)
  {
    super(doc);
    // The kind of change is chosen once, at construction. Any value that is not a FormatLogicals,
    // null included, goes through a plain property change.
    if (value instanceof FormatLogicals)
      _cmd = new CmdLogModifierFormatLogical(doc, var, key, (FormatLogicals) value);
    else
      _cmd = new CmdLogChgDataProperty(doc, var, key, value);
  }

  @Override
  public void firstdo()
  {
    _cmd.firstdo();
  }

  @Override
  public void undo()
  {
    _cmd.undo();
  }

  @Override
  public void redo()
  {
    _cmd.redo();
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }

  @Override
  public boolean noEffect()
  {
    return _cmd.noEffect();
  }
}
