/*
 * Inserts a new gate of the given type directly above a chosen node in the tree. The node comes
 * from setNode, or else from the first selected graph. The gate is created at the node's position
 * and centred horizontally over it. If the node already has an outgoing link, that link is
 * redirected to the gate and a new link joins the gate to the old destination; otherwise the node
 * is linked straight to the gate. When the link checks pass, the node and everything feeding it
 * are moved down to make room. All sub-commands are gathered in one command array for undo and
 * redo.
 */
package Tree.Cmd;

import Bool.Doc.GateType;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessagesBox;

import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import Util.Logging.GRIFMessages;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TCmdInsertGate extends AbstractContextualCommand {

  private ToolNode _nodeson;
  private final GateType _type;
  private final CmdArray _cmds;
  /**
   * Set by setDuringImport; when true, the selection is not reset at the end of firstdo.
   */
  private boolean _duringImport = false;

  public TCmdInsertGate(Document doc, GateType type) {
    super(doc);
    _cmds = new CmdArray(doc);
    _type = type;
  }

  @Override
  public void firstdo() {
    // A node given through setNode wins over the selection, and a selection that is not a ToolNode
    // is ignored.
    if (_nodeson == null) {
      ToolGraph selection = getFirst();
      if (selection instanceof ToolNode)
        _nodeson = (ToolNode) selection;
    }

    // With no node, nothing is created and the command has no effect.
    if (_nodeson == null) {
      withoutEffect = true;
      return;
    }

    ToolGate gate = new ToolGate(_type);
    gate.setCoord(_nodeson.getX(), _nodeson.getY());

    CmdCreateNode cmdCreate = new CmdCreateNode(_doc, gate);
    cmdCreate.firstdo();

    Rectangle2D rectGate = gate.getAlignBounds();
    Rectangle2D rectSon = _nodeson.getAlignBounds();

    // For example, if the son's centre x is 200 and the gate's is 180, dx is 20 and the gate moves
    // 20 right, so the two centres line up.
    double dx = rectSon.getCenterX() - rectGate.getCenterX();
    double dy = _nodeson.getY() - gate.getY();

    gate.translate(dx, dy, true);

    // Only the first outgoing link is redirected; any others keep their destination.
    List<ToolLink> outGoingLinks = _nodeson.getOutGoingLinks();
    boolean isCorrect;
    if (!outGoingLinks.isEmpty()) {
      ToolLink outGoingLink = outGoingLinks.get(0);

      ToolNode parent = outGoingLink.getDestination();

      // The redirect runs before the new link is validated, so a failed validation must undo it.
      CmdChgLinkDestination cmdChgLinkDestination = new CmdChgLinkDestination(_doc, outGoingLink, gate);
      cmdChgLinkDestination.firstdo();

      ToolTLink link = new ToolTLink();
      link.setParentDoc(_doc);
      link.setParentPage(_doc.getCurrentPage());
      // setConnect is enough for the validity check; setConnectAndAttach is called only once the
      // link is known to be valid.
      link.setConnect(gate, parent);

      GRIFMessages msgs = new GRIFMessages();
      isCorrect = link.isGoodSrcAndDst(_doc, msgs);
      if (isCorrect) {
        link.setConnectAndAttach(gate, parent);
        CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
        cmdCreateLink.firstdo();

        // Sub-commands are stored in the order they ran, so the command array can replay them
        // consistently.
        _cmds.add(cmdCreate);
        _cmds.add(cmdChgLinkDestination);
        _cmds.add(cmdCreateLink);
      } else {
        if (!msgs.isEmpty())
          GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
        // Undone in reverse order of execution, and nothing is added to _cmds.
        cmdChgLinkDestination.undo();
        cmdCreate.undo();
      }
    } else {
      ToolTLink link = new ToolTLink();
      link.setParentDoc(_doc);
      link.setParentPage(_doc.getCurrentPage());
      // The node is the source and the gate the destination, matching the child-to-parent
      // direction used in the branch above.
      link.setConnect(_nodeson, gate);

      GRIFMessages msgs = new GRIFMessages();
      isCorrect = link.isGoodSrcAndDst(_doc, msgs);
      if (isCorrect) {
        link.setConnectAndAttach(_nodeson, gate);
        CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
        cmdCreateLink.firstdo();

        _cmds.add(cmdCreate);
        _cmds.add(cmdCreateLink);
      } else {
        if (!msgs.isEmpty())
          GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
        cmdCreate.undo();
      }
    }

    if (isCorrect) {
      List<ToolGraph> graphs = new ArrayList<>();
      graphs.add(_nodeson);
      getPrevTools(_nodeson, graphs);
      // The shift is the gate height plus 30; a gate 40 high moves the subtree 70 down, and x is
      // unchanged.
      dy = gate.getHeight() + 30;
      CmdGraphicsTranslate cmdTranslate = new CmdGraphicsTranslate(_doc, graphs, 0.0, dy);
      cmdTranslate.firstdo();

      _cmds.add(cmdTranslate);
    }

    if (!_duringImport) initSelectionOnFirstGraph();
  }

  /**
   * Recursively adds the source of every link observing root, skipping links whose source is root
   * itself (its outgoing links), so only the nodes feeding root are collected.
   */
  private void getPrevTools(ToolNode root, List<ToolGraph> graphs) {
    for (Iterator<NodeObserver> it = root.getObservers().iterator(); it.hasNext(); ) {
      NodeObserver obs = it.next();
      if (obs instanceof ToolLink lk) {
        ToolNode src = lk.getSource();
        if (src == root) continue;

        graphs.add(src);
        getPrevTools(src, graphs);
      }
    }
  }

  @Override
  public void undo() {
    _cmds.undo();
    initSelectionOnFirstGraph();
  }

  @Override
  public void redo() {
    _cmds.redo();
    initSelectionOnFirstGraph();
  }

  @Override
  public boolean isUndoable() {
    return true;
  }

  public void setNode(ToolNode node) {
    _nodeson = node;
  }

  public void setDuringImport() {
    _duringImport = true;
  }
}
