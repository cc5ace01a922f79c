/*
 * Undoable toggle of a check action's selected state. firstdo, undo and redo all call doAction.
 * doAction inverts the action's current selection, lets doOthersActions react to the new mode,
 * then applies it with refreshSelect.
 */
package Cvt.Cmd;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Document;

public class CmdActionEnable extends Command{

    private final GrifAbstractCheckAction _action;

    public CmdActionEnable(Document doc, GrifAbstractCheckAction action) {
        super(doc);
        _action = action;
    }

    @Override
    public void firstdo() {
        redo();
    }

    @Override
    public void undo() {
        // Undo flips the state again instead of restoring a saved value. It therefore relies on
        // the action still being in the state redo left.
        doAction();

    }

    @Override
    public void redo() {
        doAction();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }


    protected void doOthersActions(boolean newSelectionMode) {

    }

    private void doAction() {
        boolean newSelectionMode = !_action.isSelected();
        doOthersActions(newSelectionMode);
        _action.refreshSelect(newSelectionMode);
    }
}
