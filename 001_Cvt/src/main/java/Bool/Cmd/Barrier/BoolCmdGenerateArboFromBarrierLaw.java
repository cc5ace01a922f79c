/*
 * Turns a tree of CvtDefaultMutableTreeNode under a barrier into a fault tree drawing. firstdo
 * adds a new page and puts a top OR gate on it, then walks the tree depth first: a system
 * component gives an OR gate whose own children are walked in turn, any other logical drawn as a
 * ToolEvent gives a report node observing that event, and each node made is linked to its parent.
 * Every node, link and the final layout is a sub-command, run at once and kept in _cmds, while
 * undo and redo add and remove the page itself around those sub-commands.
 */
package Bool.Cmd.Barrier;

import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.GateType;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.TReportEvent;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import java.util.Enumeration;

/**
 * Draws, on a new fault tree page named after the barrier, the tree of its system: a top gate,
 * an OR gate for each system component, and a shortcut to each failure mode drawn as an event.
 */
public class BoolCmdGenerateArboFromBarrierLaw extends Command
{
    /** Manager type of the fault tree pages. */
    private static final int TREE_MNG_TYPE = 1;

    private final ELogBarrierLaw _barrier;
    private final CvtDefaultMutableTreeNode _root;
    /**
     * Sub-commands in the order they ran, so undo and redo can replay the whole drawing as one
     * step.
     */
    private final CmdArray _cmds;
    /**
     * Stays null when firstdo finds no tree; otherwise it is the page every gate, report and link
     * is placed on.
     */
    private Page _newPage;

    public BoolCmdGenerateArboFromBarrierLaw(Document doc, ELogBarrierLaw barrier, CvtDefaultMutableTreeNode root)
    {
        super(doc);
        _barrier = barrier;
        _root = root;
        _cmds = new CmdArray(doc);
    }

    @Override
    public void firstdo()
    {
        // A missing or childless tree marks the command as without effect before any page exists.
        if (_root == null || _root.getChildCount() == 0)
        {
            withoutEffect = true;
            return;
        }
        // The page is not wrapped in a sub-command, so undo and redo add and remove it themselves.
        _newPage = new Page(_doc);
        _newPage.setMngType(TREE_MNG_TYPE);
        _newPage.setName(String.valueOf(_barrier.getProperty("Name")));
        _doc.getGraphicManager().addPage(_newPage);

        // String.valueOf turns a missing name into the text "null" rather than failing.
        ToolNode top = createGate(String.valueOf(_barrier.getProperty("Name")));
        addChildren(_root, top);

        // Layout runs last, once every node and link is on the page, and is kept in _cmds so that
        // redo lays the page out again after recreating them.
        TCmdOrganisePage organise = new TCmdOrganisePage(_doc);
        organise.setCurrentPage(_newPage);
        organise.firstdo();
        _cmds.add(organise);
    }

    private ToolNode createGate(String name)
    {
        ToolGate gate = new ToolGate(GateType.OR);
        gate.setParentDoc(_doc);
        gate.setParentPage(_newPage);
        CmdCreateNode cmd = new CmdCreateNode(_doc, gate);
        cmd.setCurrentPage(_newPage);
        cmd.firstdo();
        _cmds.add(cmd);
        // The name is set on the logical that the mediator maps to the new gate, after the gate's
        // creation command has run.
        _doc.getMediator().getLogical(gate).setProperty("Name", name);
        return gate;
    }

    private void addChildren(CvtDefaultMutableTreeNode node, ToolNode parent)
    {
        for (Enumeration<?> e = node.children(); e.hasMoreElements();)
        {
            CvtDefaultMutableTreeNode child = (CvtDefaultMutableTreeNode) e.nextElement();
            Object obj = child.getUserObject();
            ToolNode son = null;
            // Tested before the Logical branch because a system component is itself read as a
            // Logical; nested components give nested gates.
            if (obj instanceof BoolLogSysComponent)
            {
                son = createGate(String.valueOf(((Logical) obj).getProperty("Name")));
                addChildren(child, son);
            }
            else if (obj instanceof Logical)
            {
                ToolGraph graph = _doc.getMediator().getGraph((Logical) obj);
                if (graph instanceof ToolEvent)
                {
                    TReportEvent report = new TReportEvent();
                    report.setParentDoc(_doc);
                    report.setParentPage(_newPage);
                    report.setObserved((NodeObservable) graph);
                    CmdCreateToolReport cmd = new CmdCreateToolReport(_doc, report);
                    cmd.setCurrentPage(_newPage);
                    cmd.firstdo();
                    _cmds.add(cmd);
                    son = report;
                }
            }
            // Only a created node is linked, the son first and then its parent.
            if (son != null)
                link(son, parent);
        }
    }

    private void link(ToolNode son, ToolNode parent)
    {
        ToolTLink link = new ToolTLink();
        link.setParentDoc(_doc);
        link.setParentPage(_newPage);
        link.setConnect(son, parent);
        CmdCreateLink cmd = new CmdCreateLink(_doc, link);
        cmd.setCurrentPage(_newPage);
        cmd.firstdo();
        _cmds.add(cmd);
    }

    @Override
    public void undo()
    {
        // Sub-commands are undone while the page still exists, and only then is the page removed.
        _cmds.undo();
        _doc.getGraphicManager().removePage(_newPage);
    }

    @Override
    public void redo()
    {
        // The page comes back first so that the redone nodes and links have a page to sit on.
        _doc.getGraphicManager().addPage(_newPage);
        _cmds.redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }
}
