/*
 * Creates one sensor, solver or actuator as an undoable chain of sub-commands run one by one. The
 * first sub-command that has no effect undoes all the earlier ones and marks the whole command as
 * without effect. The new component gets a code built from its part, channel and position, and an
 * ID one above the last component ID.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentCode;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;

import Util.Bean.CvtLong;

import lombok.Getter;

/**
 * Creates a component in a channel. In an actuator channel, the component goes into the group at
 * the given index of the channel (the primary actuator at index 0 of the group, secondary
 * actuators after it); without such a group a new group is made, holding a primary actuator.
 */
public class SCmdCreateComponent extends Command
{
  private final SPart.PartID _partid;
  private final SChanel _chanel;
  private final int _idxInChanel;
  /**
   * -1 asks for a new actuator group. This value is not used for sensors or solvers.
   */
  private final long _idxInGroup;
  private final CmdArray _cmds;
  /** The son added to the channel, or the actuator added to an existing group. */
  @Getter
  private LogSILBDDVariable createdLog;

  public SCmdCreateComponent(Document doc, SPart.PartID partid, SChanel chanel, int idxInChanel)
  {
    // Without a group index, an actuator always gets a new group.
    this(doc, partid, chanel, idxInChanel, -1L);
  }

  public SCmdCreateComponent(Document doc, SPart.PartID partid, SChanel chanel, int idxInChanel, long idxInGroup)
  {
    super(doc);
    _partid = partid;
    _chanel = chanel;
    _idxInChanel = idxInChanel;
    _idxInGroup = idxInGroup;
    _cmds = new CmdArray(doc);
  }

  /**
   * Runs cmd and keeps it. When it has no effect, everything recorded so far is undone and false
   * tells the caller to stop, so nothing is left half created.
   */
  private boolean firstDoAndAdd(Command cmd)
  {
    cmd.firstdo();
    if (cmd.noEffect())
    {
      _cmds.undo();
      withoutEffect = true;
      return false;
    }
    _cmds.add(cmd);
    return true;
  }

  @Override
  public void firstdo()
  {
    long chanelID = _chanel.getLongProperty(SChanel.PROP_CHANELID).longValue();
    SLogComponent comp;
    if (_partid == SPart.PartID.ACTUATORS)
    {
      SComponentGroup group = null;
      // An existing group is used only when both indexes are non-negative and the channel index
      // points at an existing son, which must then be a group.
      if (_idxInGroup >= 0 && _idxInChanel >= 0 && _idxInChanel < _chanel.getSonsCount())
        group = (SComponentGroup) _chanel.getSonAt(_idxInChanel);
      long idxInGroup = _idxInGroup;
      long grpIdx = _idxInChanel;
      if (group == null)
      {
        // The new group goes after the current sons. For example, in a channel with 2 sons, any
        // out-of-range request gives group index 2 and a primary actuator with code (ACTUATORS,
        // channel ID, 2, 0).
        grpIdx = _chanel.getSonsCount();
        group = new SComponentGroup(grpIdx);
        if (!firstDoAndAdd(new SCmdAddSon(_doc, _chanel, group)))
          return;
        createdLog = group;
        idxInGroup = 0;
      }
      SComponentCode code = new SComponentCode(_partid, chanelID, grpIdx, idxInGroup);
      // Position 0 in a group is the primary actuator, and any other position is a secondary one.
      comp = idxInGroup == 0 ? new SLogComponentPrimActuator(code) : new SLogComponentSecActuator(code);
      // When a group was just made, the group stays the created element, not its actuator.
      if (createdLog == null)
        createdLog = comp;
      if (!firstDoAndAdd(new SCmdAddSon(_doc, group, comp)))
        return;
    }
    else
    {
      // Sensors and solvers sit directly in the channel at the given index, with -1 as their group
      // index.
      SComponentCode code = new SComponentCode(_partid, chanelID, _idxInChanel, -1L);
      comp = (_partid == SPart.PartID.SENSORS) ? new SLogComponentSensor(code) : new SLogComponentSolver(code);
      createdLog = comp;
      if (!firstDoAndAdd(new SCmdAddSon(_doc, _chanel, comp)))
        return;
    }
    // The ID is set after the component is added and is one above the last component ID, e.g. 7
    // when the last is 6.
    firstDoAndAdd(new CmdLogChgDataProperty(_doc, comp, "ID",
        new CvtLong(_doc.getLogicalManager().getLastID(DataTypes.SIF_COMP) + 1L)));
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
    return withoutEffect || _cmds.noEffect();
  }
}
