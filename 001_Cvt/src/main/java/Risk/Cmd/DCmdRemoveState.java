package Risk.Cmd;

import Bool.Doc.LogConsequence;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.ContextualCommand;
import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;

import java.util.Collection;

/**
 * Remove a state.
 * 
 */
public class DCmdRemoveState 
    extends AbstractContextualCommand
    implements ContextualCommand {
    private DToolState  _srcToolState;
    private DLogStateNode _srcLogStateNode;
    /**
     * Built during field initialization; collects each sub-command run by firstdo for undo and
     * redo.
     */
    private CmdArray  _cmds = new CmdArray(_doc);


    /**
     * Create command remove state.
     * <ul>
     *  <li>doc = the document, 
     *  <li>stateNode = source ToolState to delete.
     * </ul> 
     * @param doc the document
     * @param stateNode the State to remove
     */
    public DCmdRemoveState (Document doc, DToolState stateNode) {
        super(doc);
        _srcToolState = stateNode;
        _srcLogStateNode = (DLogStateNode) _doc.getMediator().getLogical(stateNode);
    }

    /**
     * Create command remove state.
     * <ul>
     *  <li>doc = the document, 
     *  <li>stateNode = source LogStateNode to delete.
     * </ul> 
     * @param doc the document
     * @param stateNode the State to remove
     */
    public DCmdRemoveState (Document doc, DLogStateNode stateNode) {
        super(doc);
        _srcToolState = (DToolState) _doc.getMediator().getGraph(stateNode);
        _srcLogStateNode = stateNode;
    }

    @Override
    public void firstdo() {
        
        // The graphic tool is removed first; the logical state is then checked for remaining
        // users.
        CmdClipboardDelete cmd = new CmdClipboardDeleteTools(_doc,_srcToolState);
        
        // On supprime le tool
        cmd.firstdo();
        _cmds.add(cmd);
        
        // On supprime logicaux
        DataManager mng = _doc.getLogicalManager();
        
        DLogState state = _srcLogStateNode.getState();
        if (state!=null) {
            // The state is deleted only when no "State" user is left.
            Collection<Logical> users = state.getParentUsers("State");
            
            // use parentUser to find users 
            if (users.size()==0) {
                LogConsequence csq = (state == null) ? null 
                                     : state.getConsequence();
                
                if (csq != null) {
                    users = csq.getParentUsers("Consequence");
                    
                    // The consequence is deleted only when this state is its single user, checked
                    // by the assertion below; otherwise it stays for its other users.
                    if (users.size() == 1) {
                        assert users.iterator().next() == state;
                        
                        // The consequence deletion is recorded before the state deletion, so undo
                        // restores the state first.
                        CmdLogDataDel cmdDelCsq = new CmdLogDataDel(_doc, mng, csq);
                        cmdDelCsq.firstdo();
                        _cmds.add(cmdDelCsq);
                    } 
                }                
                
                CmdLogDataDel cmdDelState = new CmdLogDataDel(_doc, mng, state);
                cmdDelState.firstdo();
                _cmds.add(cmdDelState);
            }
        }                
        
        refresh();
    }
    

    @Override
    public void undo() {
        _cmds.undo();
        
        // The restored tool refreshes its resources after the logical data comes back.
        _srcToolState.updateRessources(null);
        
        refresh();
    }
    
    @Override
    public void redo() {
        _cmds.redo();
        
        refresh();
    }
    
    @Override
    public boolean isUndoable() { return true; }

}
