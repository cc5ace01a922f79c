/*
 * Reconnects an existing link to a different destination node, on both the graphical and the
 * logical side, as an undoable command. Each constructor takes either the graphical or the logical
 * link and destination and looks up the matching objects through the document mediator. redo and
 * undo run the same sequence with the new or the old destination. They notify the data manager,
 * detach the link from its source and its current destination, reconnect it to the same source,
 * reattach it, and update its drawing.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

/**
 * Modification de la destination d'un lien
 */
public class CmdChgLinkDestination extends Command {

  protected ToolLink _toolLink;
  protected LogLink _logLink;
  protected ToolNode _oldDestToolNode;
  protected LogNode _oldDestLogNode;
  protected ToolNode _newDestToolNode;
  protected LogNode _newDestLogNode;


  public CmdChgLinkDestination(Document doc, ToolLink link, ToolNode newDest) {
    super(doc);

    _toolLink = link;
    _logLink = (LogLink) _doc.getMediator().getLogical(_toolLink);
    // The old destination is captured here, so the command must be built while the link still
    // points to it.
    _oldDestToolNode = link.getDestination();
    _oldDestLogNode = (LogNode) _doc.getMediator().getLogical(_oldDestToolNode.getSource());
    _newDestToolNode = newDest;
    _newDestLogNode = (LogNode) _doc.getMediator().getLogical(_newDestToolNode.getSource());
  }

  public CmdChgLinkDestination(Document doc, LogLink link, LogNode newDest) {
    super(doc);

    _logLink = link;
    _toolLink = (ToolLink) _doc.getMediator().getGraph(_logLink);
    _oldDestLogNode = link.getDest();
    _oldDestToolNode = (ToolNode) _doc.getMediator().getGraph(_oldDestLogNode);
    _newDestLogNode = newDest;
    _newDestToolNode = (ToolNode) _doc.getMediator().getGraph(_newDestLogNode);

  }

  @Override
  public void firstdo() {
    // The first execution is identical to redo.
    redo();
  }

  @Override
  public void undo() {
    DataManager mng = _doc.getLogicalManager();
    // willBeModified and modified bracket the whole change so the data manager sees one
    // modification event for the link.
    LogEvent evt = new LogEvent(_logLink, true);
    mng.willBeModified(evt);
    ToolNode toolNodeSrc = _toolLink.getSource();
    _logLink.detach();
    toolNodeSrc.detach(_toolLink);
    // The end detached here is the one attached at that moment: the new destination in undo, the
    // old one in redo. The source is reused unchanged.
    _newDestToolNode.detach(_toolLink);
    // The logical source is looked up from the graphical source on each call rather than stored.
    LogNode logSrc = (LogNode) _doc.getMediator().getLogical(toolNodeSrc.getSource());
    _logLink.setConnect(logSrc, _oldDestLogNode);
    _toolLink.setConnectAndAttach(toolNodeSrc, _oldDestToolNode);
    _logLink.attach();
    // The drawing is updated from the destination the link now has.
    _toolLink.update(_toolLink.getDestination(), 1);
    _toolLink.updateRessources(null);
    mng.modified(evt);
  }

  @Override
  public void redo() {
    DataManager mng = _doc.getLogicalManager();
    LogEvent evt = new LogEvent(_logLink, true);
    mng.willBeModified(evt);
    ToolNode toolNodeSrc = _toolLink.getSource();
    _logLink.detach();
    toolNodeSrc.detach(_toolLink);
    _oldDestToolNode.detach(_toolLink);
    LogNode logSrc = (LogNode) _doc.getMediator().getLogical(toolNodeSrc.getSource());
    _logLink.setConnect(logSrc, _newDestLogNode);
    _toolLink.setConnectAndAttach(toolNodeSrc, _newDestToolNode);
    _logLink.attach();
    _toolLink.update(_toolLink.getDestination(), 1);
    _toolLink.updateRessources(null);
    mng.modified(evt);
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

}
