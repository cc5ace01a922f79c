/*
 * Undoable command that switches the result bank's displayed case and remembers the previous one
 * so undo can restore it.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

public class CmdChgDisplayedCase extends Command
{
    private CaseAnalysis _oldCase;
    private CaseAnalysis _newCase;

    public CmdChgDisplayedCase(Document doc, CaseAnalysis ca)
    {
        super(doc);
        _newCase = ca;
    }

    @Override
    public void firstdo()
    {
        _oldCase = getDoc().getResultBank().getDisplayedCase();
        // Choosing the case already displayed marks the command as without effect, and redo is
        // never run.
        if(_oldCase == _newCase)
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
        getDoc().getResultBank().setCaseToDisplay(_newCase);
    }

    @Override
    public void undo()
    {
        getDoc().getResultBank().setCaseToDisplay(_oldCase);
    }
    
    
}
