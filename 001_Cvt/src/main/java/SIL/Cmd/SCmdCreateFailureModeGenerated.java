package SIL.Cmd;

import Bool.Cmd.CmdAttachLog;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureModeType;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;

import Util.Bean.CvtLong;

/**
 * Creates the failure modes that a component lacks, one per type of the component, and attaches
 * them to its "Logicals". Their laws are then set by the failure mode update.
 */
public class SCmdCreateFailureModeGenerated extends Command
{
  private final SLogComponent _component;
  private final CmdArray _cmds;

  public SCmdCreateFailureModeGenerated(Document doc, SLogComponent component)
  {
    super(doc);
    _component = component;
    _cmds = new CmdArray(doc);
  }

  @Override
  public void firstdo()
  {
    DataManager mng = _doc.getLogicalManager();
    // New IDs count up from the last failure mode ID of the manager, one per created mode: with a
    // last ID of 12, two new modes get 13 and 14.
    long lastId = mng.getLastID(DataTypes.FAILURE_MODE);
    for (FailureModeType t : _component.getFailureModeTypes())
    {
      // Types that already have a failure mode are skipped, so a component that has all its modes
      // gets no commands and noEffect() is true.
      if (_component.getFailureMode(t) != null)
      {
        continue;
      }
      SLogFailureMode fm = new SLogFailureMode(t);
      fm.setProperty("Name", getFailureModeGeneratedName(_component, t));
      fm.setProperty("ID", new CvtLong(++lastId));
      _cmds.add(new CmdLogDataAdd(_doc, mng, fm));
      _cmds.add(new CmdAttachLog(_doc, _component, "Logicals", fm));
    }
    // Runs the queued commands in order: each mode is added to the manager before it is attached
    // to the component.
    _cmds.firstdo();
  }

  /**
   * The unquoted variable name of the component followed by the type, e.g. "SIF1_C1.1_DU".
   */
  public static String getFailureModeGeneratedName(SLogComponent component, FailureModeType fmType)
  {
    return AlbiziaEngineManager.unQuote(component.getVariableName()) + "_" + fmType.name();
  }

  @Override
  public void undo()
  {
    _cmds.undo();
  }

  @Override
  public void redo()
  {
    _cmds.redo();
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
