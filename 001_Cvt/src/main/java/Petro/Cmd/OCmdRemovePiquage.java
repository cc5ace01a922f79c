/*
 * Removes a piquage tool that is expected to have exactly one incoming link, one outgoing link and
 * one next node. It first updates topology from the source to the old destination, then deletes
 * the outgoing link. Next it points the incoming link at the old destination and deletes the
 * piquage. Each step runs at once and is recorded in a CmdArray, so undo and redo replay the whole
 * sequence as one unit.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.OToolLink;

import java.util.List;

public class OCmdRemovePiquage extends Command {

  private CmdArray _cmds;
  private OToolBlocPiquage _toolPiquage;

  public OCmdRemovePiquage(Document doc, OToolLink toolLink) {
    super(doc);
    _cmds = new CmdArray(doc);
    // This may be null when the link holds no piquage, and firstdo then does nothing.
    _toolPiquage = toolLink.getCurrentPiquage();
  }

  public OCmdRemovePiquage(Document doc, OToolBlocPiquage toolPiquage) {
    super(doc);
    _cmds = new CmdArray(doc);
    _toolPiquage = toolPiquage;
  }

  @Override
  public void firstdo() {
    if (_toolPiquage == null) {
      withoutEffect = true;
      return;
    }
    // The neighbours are read before any step runs, because later steps delete the links they are
    // read from.
    List<ToolNode> oldDests = _toolPiquage.getNexts();
    assert oldDests.size() == 1;
    ToolNode oldDest = oldDests.get(0);

    List<ToolLink> ins = _toolPiquage.getArrivingLinks();
    assert (ins.size() == 1);

    ToolLink inLink = ins.get(0);
    ToolNode toolSrc = inLink.getSource();
    OCmdUpdateTopology cmd = new OCmdUpdateTopology(_doc, toolSrc, _toolPiquage, oldDest);
    cmd.firstdo();
    _cmds.add(cmd);

    List<ToolLink> outs = _toolPiquage.getOutGoingLinks();
    assert outs.size() == 1;
    Command cmdLink2 = new CmdClipboardDeleteTools(_doc, outs);
    cmdLink2.firstdo();
    _cmds.add(cmdLink2);

    // The incoming link is reattached only after the outgoing link is gone, so the old destination
    // is reached straight from the source.
    Command cmdLink1 = new CmdChgLinkDestination(_doc, inLink, oldDest);
    cmdLink1.firstdo();
    _cmds.add(cmdLink1);

    Command cmdPicage = new CmdClipboardDeleteTools(_doc, _toolPiquage);
    cmdPicage.firstdo();
    _cmds.add(cmdPicage);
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
