/*
 * Inserts a piquage block into an existing link as one undoable command. The block is centred on
 * the link's piquage point, and the link is redirected to end at the block. A second link then
 * runs from the block to the former destination, and the topology of source, old destination and
 * block is updated. Each step runs immediately and is stored in a CmdArray that undo and redo
 * replay as a unit. If the link already has a piquage, the command is marked without effect and
 * creates nothing.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.OToolLink;

import java.awt.geom.Point2D;

public class OCmdCreatePiquage extends Command {
    private CmdArray         _cmds;
    private OToolLink        _toolLink;
    private OLogBlocPiquage  _createdLog;
    public OCmdCreatePiquage(final Document doc,
                             final OToolLink toolLink) {
        super(doc);
        _cmds     = new CmdArray(doc);
        _toolLink = toolLink;
    }
    public OLogBlocPiquage getCreatedLog() {
        return _createdLog;
    }
    public void firstdo() {
        if (_toolLink.hasPiquageOnLink()) {
            withoutEffect = true;
            return;
        }
        final Point2D pt = _toolLink.getPiquageCoords();

        // center the new piquage on the link point
        final OToolBlocPiquage toolPiquage = new OToolBlocPiquage();
        // For example, with the point at (100, 50) and a 20×10 block, the coordinate becomes (90,
        // 45).
        toolPiquage.setCoord(pt.getX() - (toolPiquage.getRectWidth() / 2.0),
                             pt.getY() - (toolPiquage.getRectHeight() / 2.0));
        final CmdCreateNode cmdCreate = new CmdCreateNode(_doc, toolPiquage);
        cmdCreate.firstdo();
        // The created logical stays null until firstdo reaches this step, which is what
        // getCreatedLog returns before then.
        _createdLog = (OLogBlocPiquage) cmdCreate.getCreatedLog();
        _cmds.add(cmdCreate);

        // The destination must be read before cmdLink1 retargets the link, otherwise the second
        // link would lead back into the piquage.
        final ToolNode oldToolDest = _toolLink.getDestination();
        final CmdChgLinkDestination cmdLink1 =
            new CmdChgLinkDestination(_doc, _toolLink, toolPiquage);
        cmdLink1.firstdo();
        _cmds.add(cmdLink1);

        final OToolLink link2 = new OToolLink();
        link2.setConnect(toolPiquage, oldToolDest);
        final CmdCreateLink cmdLink2 = new CmdCreateLink(_doc, link2);
        cmdLink2.firstdo();
        _cmds.add(cmdLink2);

        final ToolNode toolSrc = _toolLink.getSource();
        // The topology update names source, old destination and the new piquage, all as tool
        // nodes.
        final OCmdUpdateTopology cmd =
            new OCmdUpdateTopology(_doc,
                                   toolSrc,
                                   oldToolDest,
                                   toolPiquage);
        cmd.firstdo();
        _cmds.add(cmd);
    }
    public void undo() {
        _cmds.undo();
    }
    public void redo() {
        _cmds.redo();
    }
    public boolean isUndoable() {
        return true;
    }
}
