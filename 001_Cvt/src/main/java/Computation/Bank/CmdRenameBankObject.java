/*
 * Undoable command that renames a bank node. The new name is either given to the constructor or
 * asked for in a dialog. redo and undo set the new or the old name, fire a change event and mark
 * the document modified.
 */
package Computation.Bank;

import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdRenameBankObject extends Command
{
    private String _newName;
    private String _oldName; 
    private final BankNode _node;
    
    public CmdRenameBankObject(Document doc, BankNode node)
    {
        super(doc);
        _node = node;
    }    
    
    public CmdRenameBankObject(Document doc, BankNode node, String newName)
    {
        super(doc);
        _node = node;
        _newName = newName;
    }

    @Override
    public void firstdo()
    {
        // The old name is captured before any rename, so undo can put it back.
        _oldName = _node.getDisplayedName();
        
        ResultBank bank = _doc.getResultBank();
        // Without a preset name, the name is chosen through the bank's dialog over the current
        // modal window. A null or blank answer leaves the command without effect.
        if(_newName == null)
            _newName = ResultBank.chooseNewName(bank, _oldName, _doc.getAppl().getCurrentModal());
        if(_newName == null || _newName.isBlank())
        {
            withoutEffect = true;
            return;
        }
        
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
        _node.setName(_newName);
        _doc.getResultBank().fireChangeBankNode(_node);
        _doc.setModified(true);
    }

    @Override
    public void undo()
    {
        _node.setName(_oldName);
        _doc.getResultBank().fireChangeBankNode(_node);
        _doc.setModified(true);
    }
}
