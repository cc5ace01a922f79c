/*
 * Undoable command that inserts a bank node under a given parent, at an index or at the end. redo
 * sets the node's parent link, inserts the node, fires the add event on the result bank and marks
 * the document modified. undo reverses these steps in mirror order.
 */
package Computation.Bank;

import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdAddBankObject extends Command
{
    private BankNode _node; 
    private BankNode _parent; 
    /**
     * -1 means append. firstdo resolves it once to the current child count, so a redo after an
     * undo reinserts at the same slot. For example, with 3 children, _idx becomes 3.
     */
    private int _idx = -1;
    
    /**
     * Ajoute un noeud à la fin du parent donné.
     */
    public CmdAddBankObject(Document doc, BankNode node, BankNode parent)
    {
        super(doc);
        assert(parent != null);
        _node = node;
        _parent = parent;
    }
    
    public CmdAddBankObject(Document doc, BankNode node, BankNode parent, int idx)
    {
        super(doc);
        assert(parent != null);
        _node = node;
        _parent = parent;
        _idx = idx;
    }

    @Override
    public void firstdo() 
    {
        if(_parent == null)
            return;
        
        if(_idx == -1)
            _idx = _parent.getChildCount();
        
        redo();
    }

    @Override
    public boolean isUndoable()
    {
        return true;
    }

    @Override
    public void redo()
    {
        _node.setParent(_parent);
        _parent.addChild(_node, _idx);
        _doc.getResultBank().fireAddBankNode(_node, _parent);
        _doc.setModified(true);
    }

    @Override
    public void undo()
    {
        // The node is removed by its stored index, so it must still sit at that position when undo
        // runs.
        _parent.removeChild(_idx);
        _doc.getResultBank().fireRemoveBankNode(_node, _parent);
        _node.setParent(null);
        _doc.setModified(true);
    }
    
    
}
