/*
 * Hides or shows a barrier node together with every node reached after it by setting the hidden
 * flag on their graphics, then reorganises the page. undo applies the opposite flag through the
 * same recursion and undoes the page organisation; redo reapplies the flag and the organisation.
 */
package ETree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.ContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import ETree.Doc.ELogNode;
import ETree.Doc.EToolNode;
import ETree.Doc.EToolNodeBarrier;

import java.util.List;

/**
 * Apply the hidden tag to a node and all its successors if we hide it and remove it if we show it
 *
 */
public class ECmdShowHideNode extends AbstractContextualCommand implements ContextualCommand {
    private EToolNode _srcToolNode;
    /**
     * Holds only the page organisation command, replayed by undo and redo after the hidden flags
     * are set.
     */
    private CmdArray _cmds;
    private boolean _hidden;

    /**
     *
     * @param doc
     * @param src must be an EToolNodeBarrier
     * @param hidden
     */
    public ECmdShowHideNode(Document doc, ToolGraph src, boolean hidden) {
        super(doc);

        // A null or non-barrier graphic leaves _srcToolNode null, so firstdo sets withoutEffect.
        if(src == null || !(src instanceof EToolNodeBarrier)) return;

        _srcToolNode = (EToolNode) src;
        _cmds = new CmdArray(_doc);
        _hidden = hidden;
    }

    public ECmdShowHideNode(Document doc, boolean hidden) {
        this(doc, doc.getGraphicManager().getSelectedGraph(), hidden);
    }

    @Override
    public void firstdo() {
        if (_srcToolNode == null) {
            withoutEffect = true;
            return;
        }

        ELogNode root = (ELogNode) _doc.getMediator().getLogical(_srcToolNode);
        setHiddenRec(root, _hidden);

        ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage(_doc);
        cmdOrganisePage.firstdo();
        _cmds.add(cmdOrganisePage);
    }

    @Override
    public void undo() {
        ELogNode root = (ELogNode) _doc.getMediator().getLogical(_srcToolNode);
        setHiddenRec(root, !_hidden);
        _cmds.undo();
    }

    @Override
    public void redo() {
        ELogNode root = (ELogNode) _doc.getMediator().getLogical(_srcToolNode);
        setHiddenRec(root, _hidden);
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * Successors are set before the node itself; recursion stops at a node already in the
     * requested state, so its successors are not visited.
     */
    private void setHiddenRec(ELogNode root, boolean hidden) {
        if(root == null) return;

        List<ELogNode> nodes = root.getOrderedNextNodes();
        EToolNode eToolNode = (EToolNode) _doc.getMediator().getGraph(root);
        if (eToolNode.getHidden() == hidden) {
            return;
        }

        if (!nodes.isEmpty()) {
            for (ELogNode logNode : nodes) {
                setHiddenRec(logNode, hidden);
            }
        }

        eToolNode.setHidden(hidden);
    }
}
