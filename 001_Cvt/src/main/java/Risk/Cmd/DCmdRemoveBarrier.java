package Risk.Cmd;

import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Mediator;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;

import java.util.Collection;
import java.util.List;

/**
 * Delete a barrier.
 * 
 */
public class DCmdRemoveBarrier 
    extends AbstractContextualCommand
    implements ContextualCommand {
    private DToolBarrier  _srcToolBarrier;
    private DLogBarrierNode _srcLogBarrier;
    /**
     * Built during field initialization; holds every sub-command run by firstdo so undo and redo
     * replay them as one unit.
     */
    private CmdArray  _cmds = new CmdArray(_doc);
    private boolean _autoReconnect;


    /**
     * Create command remove barrier.
     * <ul>
     *  <li>doc = the document, 
     *  <li>barrier = source ToolBarrier to delete.
     * </ul> 
     * @param doc the document
     * @param barrier the barrier to remove
     */
    public DCmdRemoveBarrier (Document doc, DToolBarrier barrier) {
        super(doc);
        _srcToolBarrier = barrier;
        _srcLogBarrier = (DLogBarrierNode) _doc.getMediator().getLogical(barrier);
        
        assert _srcToolBarrier != null;
        assert _srcLogBarrier != null;
    }

    /**
     * Create command remove barrier.
     * <ul>
     *  <li>doc = the document, 
     *  <li>barrier = source LogBarrierNode to delete.
     * </ul> 
     * @param doc the document
     * @param barrier the barrier to remove
     */
    public DCmdRemoveBarrier (Document doc, DLogBarrierNode barrier) {
        super(doc);
        _srcToolBarrier = (DToolBarrier) _doc.getMediator().getGraph(barrier);
        _srcLogBarrier = barrier;
        assert _srcToolBarrier != null;
        assert _srcLogBarrier != null;
    }
    
    /**
     * Sets the status of the auto-reconnect.
     * <p>1 link per pair of previous/next nodes will be created when the 
     * barrier will be deleted.
     * @param reconnect if true, reconnect next/previous tools to a barrier being deleted
     */
    public void setAutoReconnect(boolean reconnect) {
        _autoReconnect = reconnect;
    }
    
    
    
    @Override
    public void firstdo() {
        
        // Neighbours are read before the delete below, while the barrier is still linked to them.
        List<LogNode> prevNodes = _srcLogBarrier.getPreviousNodes();
        List<LogNode> nextNodes = _srcLogBarrier.getNextNodes();
        Mediator med = getDoc().getMediator();
        
        // With auto-reconnect, one link is made per previous/next pair, so 2 previous and 3 next
        // nodes give 6 links; an empty side gives none.
        if(_autoReconnect) {
            for (LogNode prev : prevNodes) {
                for (LogNode next : nextNodes) {
                    ToolNode leftTool = (ToolNode) med.getGraph(prev);
                    ToolNode rightTool = (ToolNode) med.getGraph(next);
                
                    DToolLink link = new DToolLink();
                    link.setParentDoc(_doc);
                    link.setParentPage(_doc.getCurrentPage());
                    link.setConnectAndAttach(leftTool, rightTool);
                    link.initialize();
                    
                    CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
                    // Each link command has already run when added, so the array only replays it
                    // on redo.
                    cmdCreateLink.firstdo();
                    _cmds.add(cmdCreateLink);
                }
            }
        }
        
        // Delete the barrier
        ELogBarrierLaw eLogBarrierLaw = _srcLogBarrier.getBarrierLaw();
     
        // The clipboard delete acts on the current selection, so the selection is reduced to this
        // barrier alone first.
        _doc.getGraphicManager().clearAllSelection();
        _doc.getGraphicManager().setSelected(_srcToolBarrier, true);
                
        CmdClipboardDelete cmdDel = new CmdClipboardDelete(_doc);
        cmdDel.firstdo();
        _cmds.add(cmdDel);

        // Delete the barrier law too when nothing uses it anymore
        if (eLogBarrierLaw != null) {
            Collection<DLogBarrierNode> nodeUsers = 
                eLogBarrierLaw.getParentUsers(DLogBarrierNode.class,"BarrierIntern");
            Collection<WithBooleanReference> refUsers = BooleanReferenceUtils.getUsers(eLogBarrierLaw);
            // The law is removed only when no barrier node and no boolean reference still points
            // to it.
            if (nodeUsers.isEmpty() && refUsers.isEmpty()) {
                CmdLogDataDel cmd = new CmdLogDataDel(_doc, _doc.getLogicalManager(), eLogBarrierLaw);
                cmd.firstdo();
                _cmds.add(cmd);
            }
        }
    }
    

    @Override
    public void undo() {
        // The array reverses its sub-commands, so the links, the barrier and the law come back
        // together.
        _cmds.undo();
    }
    
    @Override
    public void redo() {
        _cmds.redo();
    }
    
    @Override
    public boolean isUndoable() { return true; }

}
