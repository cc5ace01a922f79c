/*
 * Deletes a failure branch of the event tree starting at a given link. firstdo collects every node
 * after the link's destination node, detaches each from its column, and selects the link, those
 * nodes, their outgoing links and all sequences referencing these links. It then deletes that
 * selection and, unless disabled, reorganises the page. Each sub-command runs once in firstdo and
 * is stored in _cmds, which undo and redo replay; both also refresh the resources of the column of
 * the link's source node. A success link (SuccessType 0) is refused with a dialog and has no
 * effect.
 */
package ETree.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;

import ETree.Doc.ELogLink;
import ETree.Doc.ELogNode;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNode;
import ETree.Res.ResETree;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

public class ECmdRemoveBranch extends AbstractContextualCommand implements ContextualCommand {
    /**
     * Disconnect the sequence associated to srcToolLink excluding node, then delete all step from node following
     * this sequence
     */
    private EToolLink _srcToolLink;
    /**
     * Sub-commands in execution order (detaches, delete, optional page organisation); undo and
     * redo delegate to it.
     */
    private CmdArray _cmds;
    /**
     * Set to true by the constructor; call setOrganisePage(false) before firstdo to skip the page
     * organisation step.
     */
    private boolean _organisePage;

    public ECmdRemoveBranch(Document doc, ToolGraph link) {
        this(doc, null, link);
    }

    public ECmdRemoveBranch(Document doc) {
        // Uses the current selection; if it is not an EToolLink, the fields stay null and firstdo
        // has no effect.
        this(doc, null, doc.getGraphicManager().getSelectedGraph());
    }

    public ECmdRemoveBranch(Document doc, ELogLink logLink) {
        this(doc, logLink, null);
    }

    /**
     * Only one of the argument have to be specified
     *
     * @param doc
     * @param logLink
     * @param toolLink
     */
    private ECmdRemoveBranch(Document doc, ELogLink logLink, ToolGraph toolLink) {
        // When both arguments are null, or toolLink is not an EToolLink, the constructor returns
        // early with _srcToolLink and _cmds null, so firstdo sets withoutEffect.
        super(doc);

        if (logLink == null && toolLink == null) {
            return; // withoutEffect = true
        }

        if(toolLink != null && !(toolLink instanceof EToolLink)) return;

        if (logLink != null && toolLink == null) {
            toolLink = _doc.getMediator().getGraph(logLink);
        }

        _srcToolLink = (EToolLink) toolLink;
        _cmds = new CmdArray(_doc);
        _organisePage = true;
    }

    public void setOrganisePage(boolean organisePage){
        _organisePage = organisePage;
    }

    @Override
    public void firstdo() {
        // A link that is no longer on its page, for example one already deleted, leaves nothing to
        // remove.
        if (_srcToolLink == null || !_srcToolLink.getParentPage().contains(_srcToolLink)) {
            withoutEffect = true;
            return;
        }

        ELogLink eLogLink = (ELogLink) _doc.getMediator().getLogical(_srcToolLink);
        // type of the branch to delete
        int type = eLogLink.getLongProperty("SuccessType").intValue();

        // The success branch must stay in the tree, so only the user message is shown.
        if (type == 0) { //success
            CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResETree.getString("DLG_DELETE_SUCCESS_BRANCH"));
            this.withoutEffect = true;
            return;
        }

        EToolNode srcToolNode = (EToolNode) _srcToolLink.getDestination();
        assert srcToolNode != null;
        ELogNode srcLogNode = (ELogNode) _doc.getMediator().getLogical(srcToolNode);

        List<ELogNode> nodesToDelete = new ArrayList<ELogNode>();
        // Post-order: if destination A has next nodes B and C, and B has D, the list is [D, B, C,
        // A].
        nodesToDelete = selectNodesFromRoot(srcLogNode, nodesToDelete);

        // delete each node
        for (ELogNode eLogNode : nodesToDelete) {
            // Each node is detached from its column before the graphic delete, and the detach is
            // recorded so it is undone with the rest.
            ECmdDetachNodeToColumn cmdDetach = new ECmdDetachNodeToColumn(_doc, eLogNode);
            cmdDetach.firstdo();
            _cmds.add(cmdDetach);
        }

        // now select all elements to delete
        // they are the sequence of _srcToolLink, the nodes and their links, and then the sequence of these links
        GraphManager grphMng = _doc.getGraphicManager();
        // The clipboard delete below removes what is selected, so any earlier selection must be
        // cleared first.
        grphMng.clearAllSelection();
        grphMng.setSelected(_srcToolLink, true);
        ECmdRemoveSequence.selectSequence(_doc, _srcToolLink);
        for (ELogNode eLogNode : nodesToDelete) {
            EToolNode toolNode = (EToolNode) _doc.getMediator().getGraph(eLogNode);
            grphMng.setSelected(toolNode, true);
            // Outgoing links and the sequences they reference are selected too, so no link or
            // sequence is left pointing at a deleted node.
            List<ToolLink> links = toolNode.getOutGoingLinks();
            for (ToolLink toolLink : links) {
                grphMng.setSelected(toolLink, true);
                ECmdRemoveSequence.selectSequence(_doc, toolLink);
            }
        }
        // delete all elements
        CmdClipboardDelete cmdDel = new CmdClipboardDelete(_doc);
        cmdDel.firstdo();
        _cmds.add(cmdDel);

        if(_organisePage){
            ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage(_doc);
            cmdOrganisePage.firstdo();
            _cmds.add(cmdOrganisePage);
        }
    }

    /**
     * Recursively appends each successor's subtree before root itself and returns the same list it
     * was given; assumes next-node links form a tree, since a node reached twice would be added
     * twice.
     */
    private List<ELogNode> selectNodesFromRoot(ELogNode root, List<ELogNode> selectedNodes) {
        List<ELogNode> nodes = root.getOrderedNextNodes();

        for (ELogNode logNode : nodes) {
            selectNodesFromRoot(logNode, selectedNodes);
        }
        selectedNodes.add(root);

        return selectedNodes;
    }

    @Override
    public void undo() {
        _cmds.undo();

        // mise a jour des ressources affectées en donnant null à la méthode
        // updateRessources de EToolColumn
        EToolNode srcToolNode = (EToolNode)_srcToolLink.getSource();
        ELogNode srcLogNode = (ELogNode)_doc.getMediator().getLogical(srcToolNode);
        EToolColumn col = (EToolColumn)_doc.getMediator().getGraph(srcLogNode.getColumn());
        col.updateRessources(null);
    }

    @Override
    public void redo() {
        _cmds.redo();

        // Same column resource refresh as in undo, after the sub-commands are replayed.
        EToolNode srcToolNode = (EToolNode)_srcToolLink.getSource();
        ELogNode srcLogNode = (ELogNode)_doc.getMediator().getLogical(srcToolNode);
        EToolColumn col = (EToolColumn)_doc.getMediator().getGraph(srcLogNode.getColumn());
        col.updateRessources(null);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
