package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SPart;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a channel with its content from its part. The channels after it are renumbered, and the
 * K of the part is brought back into the new number of channels.
 */
public class SCmdRemoveChanel extends Command
{
  private final SChanel _chanel;
  private final SPart _part;
  private final CmdArray _cmds;

  public SCmdRemoveChanel(Document doc, SChanel chanel)
  {
    super(doc);
    _chanel = chanel;
    // Taken once here, so undo and redo still reach the part after the channel has left it.
    _part = chanel.getParent();
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo()
  {
    SPart part = _part;
    // Snapshot taken before the removal, so idx and the following channels refer to the list as it
    // was.
    List<LogSILBDDVariable> chanels = new ArrayList<LogSILBDDVariable>(part.getSons(false));
    int idx = chanels.indexOf(_chanel);
    SCmdBDDVarsRemove cmdRemove = new SCmdBDDVarsRemove(_doc, _chanel);
    cmdRemove.firstdo();
    // If the removal has no effect, nothing is renumbered and K is left alone.
    if (cmdRemove.noEffect())
    {
      withoutEffect = true;
      return;
    }
    _cmds.add(cmdRemove);
    // Every later channel moves down one: with indices 0 to 3 and index 1 removed, those at 2 and
    // 3 get ids 1 and 2.
    for (int i = idx + 1; i < chanels.size(); i++)
    {
      CmdLogChgDataProperty cmdId = new CmdLogChgDataProperty(_doc, chanels.get(i), SChanel.PROP_CHANELID, new CvtLong(i - 1));
      cmdId.firstdo();
      _cmds.add(cmdId);
    }
    // Names follow the ids, so renaming must come after the renumbering.
    renameSons();
    long k = part.getLongProperty("cgfk").longValue();
    // K is brought down to the channels left: K 3 with 2 channels becomes 2, while a lower K is
    // kept.
    if (k > part.getTrueSonsCount())
    {
      SCmdBDDVarChange cmdK = new SCmdBDDVarChange(_doc, part, "cgfk", new CvtLong(part.getTrueSonsCount()));
      cmdK.firstdo();
      _cmds.add(cmdK);
    }
  }

  /** The names of the channels and of their content follow the channel ids. */
  private void renameSons()
  {
    for (LogSILBDDVariable son : _part.getSons(false))
      son.setParent(_part, true);
  }

  @Override
  public void undo()
  {
    _cmds.undo();
    // Ids change back on undo, so the names are recomputed after it, and likewise after redo.
    renameSons();
  }

  @Override
  public void redo()
  {
    _cmds.redo();
    renameSons();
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
