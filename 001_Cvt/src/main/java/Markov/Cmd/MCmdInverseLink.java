/*
 * Toggles the inverse flag of a link tool as an undoable command. firstdo records the current flag
 * and its negation, then applies the change through redo. Redo and undo each update the link's
 * resources and refresh the view.
 */
package Markov.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;

import Markov.Doc.MToolLink;

public class MCmdInverseLink extends Command
{
    public MCmdInverseLink(Document doc, MToolLink trans)
    {
        super(doc);
        _trans = trans;
    }

    public void firstdo()
    {
        _oldInverse = _trans.getInverse();
        _newInverse = !_oldInverse;
        redo();
    }

    public boolean isUndoable()
    {
        return true;
    }

    public void redo()
    {
        // The clip area is added before and after the change so both the old and the new drawn
        // extents are repainted.
        addClipArea(_trans);
        _trans.setInverse(_newInverse);
        _trans.updateRessources(null);
        addClipArea(_trans);
        refresh();
    }

    public void undo()
    {
        addClipArea(_trans);
        _trans.setInverse(_oldInverse);
        _trans.updateRessources(null);
        addClipArea(_trans);
        refresh();
    }

    private MToolLink _trans;
    boolean _oldInverse;
    boolean _newInverse;
}
