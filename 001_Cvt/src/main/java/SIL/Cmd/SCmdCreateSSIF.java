/*
 * Creates a SIF as one undoable step recorded in _cmds. The steps run in this order: a new SIL
 * page when needed, the SIF's graphic, each part with its first channel, then the SRS. Later steps
 * rely on earlier ones, since the parts are attached to the SIF and the SRS refers to it.
 */
package SIL.Cmd;

import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGraph;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import Util.Bean.CvtLong;

import lombok.Getter;

/**
 * Creates a new SIF with its graphic, its three parts (sensors, solvers, actuators) holding one
 * channel each, and its SRS. The SIF gets a page of its own: a new page is made unless the current
 * page is a SIL page without SIF.
 */
public class SCmdCreateSSIF extends Command
{
  private final CmdArray _cmds;
  @Getter
  private SSIF createdLog;

  public SCmdCreateSSIF(Document doc)
  {
    super(doc);
    _cmds = new CmdArray(doc);
  }

  /**
   * A page is free when it exists, belongs to the SIL data manager and holds no SIF graphic.
   */
  private static boolean isFreeSILPage(Page page)
  {
    if (page == null || page.getMngType() != DataManagerTypes.SIL)
      return false;
    for (ToolGraph tg : page)
    {
      if (tg instanceof ToolSIF)
        return false;
    }
    return true;
  }

  @Override
  public void firstdo()
  {
    DataManager mng = _doc.getLogicalManager();
    if (!isFreeSILPage(_doc.getCurrentPage()))
    {
      CmdPageNew pageNew = new CmdPageNew(_doc, true);
      pageNew.setDefaultType(DataManagerTypes.SIL);
      pageNew.firstdo();
      _cmds.add(pageNew);
    }

    final SSIF sif = new SSIF();
    // The ID is one above the last SIF ID. It is set before the name, which is taken from the
    // export ID.
    sif.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.SSIFS) + 1L));
    sif.setProperty("Name", sif.getExportID());
    // The SIF is tied to the document before its graphic is created and linked to it.
    sif.setDoc(_doc);
    CmdCreateGraph cmdGraph = new CmdCreateGraph(_doc, new ToolSIF())
    {
      @Override
      public void firstdo()
      {
        // In firstdo, undo and redo alike, the SIF is linked to the graphic before the graphic is
        // created and unlinked before it is removed.
        _doc.getMediator().addLogical(_graf, sif);
        super.firstdo();
      }

      @Override
      public void undo()
      {
        _doc.getMediator().removeLogical(_graf);
        super.undo();
      }

      @Override
      public void redo()
      {
        _doc.getMediator().addLogical(_graf, sif);
        super.redo();
      }
    };
    cmdGraph.firstdo();
    _cmds.add(cmdGraph);
    createdLog = sif;

    // Parts are added in the order sensors, solvers, actuators, each getting a first channel at
    // index 0.
    for (SPart.PartID partID : new SPart.PartID[] { SPart.PartID.SENSORS, SPart.PartID.SOLVERS, SPart.PartID.ACTUATORS })
    {
      SPart part = new SPart(partID);
      SCmdAddSon cmdPart = new SCmdAddSon(_doc, sif, part);
      cmdPart.firstdo();
      _cmds.add(cmdPart);
      SCmdCreateChanel cmdChanel = new SCmdCreateChanel(_doc, part, 0);
      cmdChanel.firstdo();
      _cmds.add(cmdChanel);
    }

    LogSRS srs = new LogSRS();
    srs.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.SRS) + 1L));
    // The SRS name is its base name, an underscore and the SIF export ID.
    srs.setProperty("Name", srs.getBaseName() + '_' + sif.getExportID());
    // The SRS result reference points at the new SIF.
    srs.setProperty(LogSRS.PROP_RES_REF, FormatLogicals.createUnAttachedFormatLogicals(sif, srs));
    CmdLogDataAdd cmdAddSRS = new CmdLogDataAdd(_doc, mng, srs, true);
    cmdAddSRS.firstdo();
    _cmds.add(cmdAddSRS);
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
