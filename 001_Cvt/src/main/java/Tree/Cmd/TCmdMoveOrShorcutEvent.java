/*
 * Moves a list of events onto the current page, which must be a tree page. A connected event gets
 * a new event shortcut that observes it, and the shortcut is moved in its place; any other event
 * is moved itself. Each item goes through a page change to the current page and then a translation
 * to a free spot on that page. Every sub-command is stored in order in a command array that undo
 * and redo replay.
 */
package Tree.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.DataManagerTypes;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Tree.Doc.LogEvt;
import Tree.Doc.TReportEvent;

import Util.Swing.CvtOptionPane;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class TCmdMoveOrShorcutEvent extends Command {

  private List<LogEvt> _evtsToMove;
  private CmdArray _cmds;

  public TCmdMoveOrShorcutEvent(Document doc, List<LogEvt> evtsToMove) {
    super(doc);
    _evtsToMove = evtsToMove;
    _cmds = new CmdArray(_doc);
  }

  @Override
  public void firstdo() {
    // On a page that is not a tree page, an error is shown and no event is moved.
    if (_page.getMngType() != DataManagerTypes.TREE) {
      CvtOptionPane.showErrorDialog(getView(), ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
      withoutEffect = true;
      return;
    }

    Mediator med = _doc.getMediator();
    for (LogEvt logEvt : _evtsToMove) {
      // The cast relies on the mediator returning a ToolNode for each event.
      ToolNode toolEvt = (ToolNode) med.getGraph(logEvt);

      // A connected event gets a shortcut on the page instead of being moved
      ToolNode toolToOrganise;
      if (toolEvt.isConnectedNode()) {
        ToolReport report = new TReportEvent();
        toolToOrganise = report;
        report.setParentDoc(_doc);
        report.setParentPage(_page);
        report.setObserved(toolEvt);

        CmdCreateToolReport cmdCreate = new CmdCreateToolReport(_doc, report);
        cmdCreate.firstdo();
        _cmds.add(cmdCreate);
      } else {
        toolToOrganise = toolEvt;
      }

      CmdPageChange cmdPageChg = new CmdPageChange(_doc);
      cmdPageChg.setCurrentPage(toolEvt.getParentPage());
      cmdPageChg.setDestinationPage(_page);

      List<ToolGraph> toBeMoved = new ArrayList<>();
      toBeMoved.add(toolToOrganise);

      cmdPageChg.setSelected(toBeMoved);
      // This replaces the source page set above with the moved item's own page; for a new shortcut
      // that is already _page.
      cmdPageChg.setCurrentPage(toolToOrganise.getParentPage());
      cmdPageChg.setChPageAfterMove(true);
      cmdPageChg.firstdo();
      _cmds.add(cmdPageChg);

      Point2D freeSpace = _page.findAvailablePlace(110, false);
      // The offset is the free point minus the item's position: a free point (300,500) and an item
      // at (120,80) give a move of (180,420).
      CmdGraphicsTranslate translateCmd = new CmdGraphicsTranslate(_doc,
          toolToOrganise,
          freeSpace.getX() - toolToOrganise.getX(),
          freeSpace.getY() - toolToOrganise.getY());
      translateCmd.firstdo();
      _cmds.add(translateCmd);
      // Each event ends with _page current again, whichever page the page change left current.
      _doc.setCurrentPage(_page);
    }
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
