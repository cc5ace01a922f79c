/*
 * Removes a barrier column from an event-tree page as one undoable step built from sub-commands,
 * each run at once with firstdo and stored in a CmdArray so undo and redo replay them together.
 * For each node of the barrier column, its branches with a non-zero SuccessType are removed, its
 * incoming link is moved to its successor, and the node is detached from the column. The column is
 * then removed, and so is the barrier law if this barrier is its only user. The barrier, its nodes
 * and their sequences are deleted through the clipboard, and the page is laid out again.
 */
package ETree.Cmd;

import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgLinkDestination;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

import ETree.Doc.ELogBarrier;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogInitEvtColumn;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogNode;
import ETree.Doc.ELogSequenceColumn;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolNode;
import ETree.Res.ResETree;

import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Command for removing a ToolNodeBarrier from the Page.
 */

public class ECmdRemoveBarrier extends AbstractContextualCommand
        implements ContextualCommand {

    /** The source ToolNodeBarrier. */
    private EToolBarrier _srcToolBarrier;

    /** The source LogNodeBarrier. */
    private ELogBarrier _srcLogBarrier;
    
    /** The list of command to be performed. */
    private CmdArray _cmds;
    
    /**
     * Create a command for removing an barrier from the page.
     * @param doc The document where take place this command.
     * @param barrier The barrier which will be removed from the page.
     */
    public ECmdRemoveBarrier (Document doc, EToolBarrier barrier) {
        super (doc);
        _srcToolBarrier = barrier;
        // The logical barrier is resolved once, when the command is created, through the
        // mediator's tool-to-logical mapping.
        _srcLogBarrier = (ELogBarrier)_doc.getMediator (). getLogical (
                _srcToolBarrier);

        _cmds = new CmdArray (_doc);
    }

    /** {@inheritDoc} */
    public void firstdo () {
        // Works only when the barrier is still on its parent page; otherwise the command is marked
        // without effect below.
        if ((_srcToolBarrier != null) && 
                (_srcToolBarrier.getParentPage ().contains (_srcToolBarrier)) ) {

            // if it is the last barrier
            if ((_srcLogBarrier.getNext () instanceof ELogSequenceColumn) &&
                    (_srcLogBarrier.getPrevious () instanceof
                    ELogInitEvtColumn)){
                // A barrier lying between the initial-event column and the sequence column is the
                // only barrier left, so its removal is refused with a message and nothing is
                // recorded.
                CvtOptionPane.showMessageDialog (
                        _doc.getAppl ().getFrame (), 
                        ResETree.getString ("DLG_DELETE_LAST_BARRIER"));
            
                withoutEffect = true;
                return;
            }
            
            // nodes of the barrier column to delete
            List<ELogNode> nodesToDelete = 
                    new ArrayList<ELogNode>(_srcLogBarrier. getNodes ());

            // Iterates over a copy of the column's nodes, so the sub-commands below can change the
            // column without disturbing this loop.
            for (ELogNode nodeToDelete : nodesToDelete) {
                
                Collection<LogLink> links = nodeToDelete.getOutLinks ();
                // Only a node with several outgoing links has extra branches; every link whose
                // SuccessType is not 0 is removed, which leaves the SuccessType 0 link.
                if (links.size () > 1) {
                    for (LogLink logLink : links) {
                        ELogLink eLogLink = (ELogLink)logLink;
                        int type =
                            eLogLink.getLongProperty ("SuccessType").
                            intValue ();
                        if (type != 0) {
                            // remove links
                            ECmdRemoveBranch cmdRemoveBranch =
                                    new ECmdRemoveBranch (_doc, eLogLink);

                            // Each branch removal skips its own page layout, because one
                            // ECmdOrganisePage runs at the end of this command.
                            cmdRemoveBranch.setOrganisePage (false);
                            
                            cmdRemoveBranch.firstdo ();
                            _cmds.add (cmdRemoveBranch);
                        }
                    }
                }

                // After branch removal the node is expected to have exactly one successor and one
                // incoming link; these asserts are checked only when assertions are enabled.
                List<LogNode> nodes = nodeToDelete.getNextNodes ();
                assert (nodes.size () == 1);                
                ELogNode destNode = (ELogNode)nodes.get (0);
                
                links = nodeToDelete.getInLinks ();
                assert (links.size() == 1);
                ELogLink inLink = (ELogLink)links.iterator ().next ();
                
                // attach parent of node to delete to successor of node to delete
                CmdChgLinkDestination cmdChgLinkDestination =
                        new CmdChgLinkDestination (_doc, inLink, destNode);
                // Redirecting the incoming link bypasses the node before it is detached: a chain A
                // -> N -> B becomes A -> B.
                cmdChgLinkDestination.firstdo ();
                _cmds.add (cmdChgLinkDestination);
                
                ECmdDetachNodeToColumn cmdDetachNode = 
                        new ECmdDetachNodeToColumn (_doc, nodeToDelete);
                cmdDetachNode.firstdo ();
                _cmds.add (cmdDetachNode);
            }
            
            ECmdColumnRemove cmdRemoveColumn = 
                    new ECmdColumnRemove (_doc, _srcLogBarrier);
            cmdRemoveColumn.firstdo ();
            _cmds.add (cmdRemoveColumn);
            
            // remove barrier law if it is refered only by barier
            ELogBarrier eLogBarrier = 
                (ELogBarrier)_doc.getMediator ().getLogical (_srcToolBarrier);
            ELogBarrierLaw eLogBarrierLaw = 
                (ELogBarrierLaw)BooleanReferenceUtils.
                    getBooleanReference (eLogBarrier);
            if(eLogBarrierLaw != null){
                Collection<WithBooleanReference> users = 
                        BooleanReferenceUtils.getUsers (eLogBarrierLaw);
                // A single user means only this barrier refers to the law, so deleting the law
                // leaves no other element pointing to it.
                if(users.size() == 1){
                    CmdLogDataDel cmd = new CmdLogDataDel(_doc, 
                            _doc.getLogicalManager (), eLogBarrierLaw);
                    cmd.firstdo ();
                    _cmds.add (cmd);
                }
            }
            
            // clipboard delete selected barriers sequences and nodes from page
            _doc.getGraphicManager ().clearAllSelection ();
            _doc.getGraphicManager ().setSelected (_srcToolBarrier, true);
            for (ELogNode nodeToDelete : nodesToDelete) {
                EToolNode toolNode = (EToolNode)_doc.getMediator ().
                                        getGraph (nodeToDelete);
                _doc.getGraphicManager ().setSelected (toolNode, true);
                List<ToolLink> links = toolNode.getOutGoingLinks ();
                assert (links.size () == 1);
                for (ToolLink toolLink : links) {
                    _doc.getGraphicManager ().setSelected (toolLink, true);
                    ECmdRemoveSequence.selectSequence (_doc, toolLink);
                }                
            }
            CmdClipboardDelete cmdDel = new CmdClipboardDelete (_doc);
            cmdDel.firstdo ();
            _cmds.add (cmdDel);
            
            ECmdOrganisePage cmdOrganisePage = new ECmdOrganisePage (_doc);
            // The layout runs last, so positions and column sizes are computed without the removed
            // column.
            cmdOrganisePage.firstdo ();
            _cmds.add (cmdOrganisePage);
        } else {
            withoutEffect = true;
        }
    }

    @Override
    public void undo () {
        // Undo and redo delegate to the recorded sub-commands; the barrier state is not restored
        // by this class itself.
        _cmds.undo ();
    }

    @Override
    public void redo () {
        _cmds.redo ();
    }

    @Override
    public boolean isUndoable () {
        return true;
    }

}
