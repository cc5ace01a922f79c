/*
 * Adds a new channel at a given index to a SIL part, together with one starting component whose
 * kind depends on the part. Sensors get a sensor, actuators get a group holding a primary
 * actuator, and any other part gets a solver. Each step runs at once and is collected into one
 * CmdArray. If any add step reports no effect, everything done so far is undone and the command
 * ends with no effect. Otherwise it gives the component a fresh ID, widens the page when the SIF's
 * graphic no longer fits, and exposes the new channel through createdLog.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SChanel;
import SIL.Doc.SComponentCode;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import Util.Bean.CvtLong;

import java.awt.Dimension;

import lombok.Getter;

public class SCmdCreateChanel extends Command
{
  private final SPart part;
  private final int chanelIdx;
  private final CmdArray cmds;
  @Getter
  private SChanel createdLog;

  public SCmdCreateChanel(Document doc, SPart parent, int chanelIdx)
  {
    super(doc);
    this.part = parent;
    this.chanelIdx = chanelIdx;
    this.cmds = new CmdArray(doc);
  }

  /**
   * Runs cmd immediately. On no effect it undoes the commands already collected and returns true,
   * which firstdo stores in withoutEffect; the failing command itself is never added.
   */
  private boolean firstDoAndAdd(Command cmd)
  {
    cmd.firstdo();
    if (cmd.noEffect())
    {
      cmds.undo();
      return true;
    }
    cmds.add(cmd);
    return false;
  }

  @Override
  public void firstdo()
  {
    SChanel newChanel = new SChanel(chanelIdx);
    // The channel is attached to the part first, since the component steps below add to it.
    withoutEffect = firstDoAndAdd(new SCmdAddSon(_doc, part, newChanel));
    if (withoutEffect)
    {
      return;
    }
    
    // The part's partid property decides the component kind; any value other than SENSORS or
    // ACTUATORS gets a solver.
    SPart.PartID partid = (SPart.PartID)part.getProperty("partid");
    Logical log;
    if (partid == SPart.PartID.SENSORS)
    {
      SLogComponentSensor sensor = new SLogComponentSensor(new SComponentCode(partid,
              chanelIdx, 0L, -1L));
      withoutEffect = firstDoAndAdd(new SCmdAddSon(_doc, newChanel, sensor));
      if (withoutEffect)
      {
        return;
      }
      log = sensor;
    }
    else if (partid == SPart.PartID.ACTUATORS)
    {
      // Actuators sit one level deeper: the channel receives a group, and the actuator is added to
      // that group.
      SComponentGroup newGroup = new SComponentGroup(0L);
      withoutEffect = firstDoAndAdd(new SCmdAddSon(_doc, newChanel, newGroup));
      if (withoutEffect)
      {
        return;
      }
      SLogComponentPrimActuator actu = new SLogComponentPrimActuator(new SComponentCode(partid,
              chanelIdx, 0L, 0L));
      withoutEffect = firstDoAndAdd(new SCmdAddSon(_doc, newGroup, actu));
      if (withoutEffect)
      {
        return;
      }
      log = actu;
    }
    else
    {
      SLogComponentSolver solver = new SLogComponentSolver(new SComponentCode(partid,
              chanelIdx, 0L, -1L));
      withoutEffect = firstDoAndAdd(new SCmdAddSon(_doc, newChanel, solver));
      if (withoutEffect)
      {
        return;
      }
      log = solver;
    }
    // The component gets the last SIF component ID plus one, e.g. 41 when the last is 40.
    CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, "ID",
            new CvtLong(_doc.getLogicalManager().getLastID(DataTypes.SIF_COMP) + 1L));
    cmd.firstdo();
    cmds.add(cmd);

    SSIF sif = part.getSif();
    ToolSIF toolSIF = (ToolSIF) _doc.getMediator().getGraph(sif);
    // With no graphic for the SIF, the page is not checked or resized.
    if (toolSIF != null)
    {
      if (toolSIF.getWidth() > toolSIF.getParentPage().getSize().getWidth())
      {
        Page p = toolSIF.getParentPage();
        Dimension dim = p.getSize();
        // The new page width is the SIF width plus a 40 margin, so a SIF 830 wide on an 800 page
        // gives 870; the height is kept.
        dim.width = (int)toolSIF.getWidth() + 40;
        CmdPageResize pageResizeCmd = new CmdPageResize(_doc, toolSIF.getParentPage(), dim);
        pageResizeCmd.firstdo();
        cmds.add(pageResizeCmd);
      }
    }
    // Set only when every step succeeded; after a rollback createdLog keeps its previous value.
    createdLog = newChanel;
  }

  @Override
  public void undo()
  {
    cmds.undo();
  }

  @Override
  public void redo()
  {
    cmds.redo();
  }

  @Override
  public boolean isUndoable()
  {
    return true;
  }
}
