/*
 * Undoable command that wipes a case's results, connection map and files, then notifies bank
 * listeners. firstdo keeps a full clone of the case first, and undo copies that clone back into
 * the same case object.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdEraseResultOfCase extends Command 
{
    private CaseAnalysis _nodeClone;
    private CaseAnalysis _node;
    
    public CmdEraseResultOfCase(Document doc, CaseAnalysis node)
    {
        super(doc);
        _node = node;
    }

    @Override
    public void firstdo()
    {
        // The snapshot must be taken before redo clears anything, since undo restores from it.
        _nodeClone = _node.clone();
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
         _node.clearResults();
         _node.clearConnectionMap();
         _node.clearFiles();
         // Listeners are told only after all three clears, so they see the emptied case.
         _doc.getResultBank().fireChangeBankNode(_node);
         _doc.setModified(true);
    }

    @Override
    public void undo()
    {
        _node.copy(_nodeClone);
        _doc.getResultBank().fireChangeBankNode(_node);
        _doc.setModified(true);
    }
}
