package Cvt.Cmd;

import Cvt.Document;

import java.util.ArrayList;

/**
 * Permet de regrouper plusieurs commandes en une seule afin de pouvoir utiliser
 * undo/redo de document 
 * Autorise l'insersion pendant les do et interdit pendant les undo et redo
 */
public class CmdArray extends Command {

    /**
     * Sub-commands in execution order. undo walks this list backwards.
     */
    protected ArrayList<Command> _cmds;

    public CmdArray(Document doc) {
        super(doc);
        _cmds = new ArrayList<>();
    }

    /** add a Command. 
     * <p>
     * can be called only on first do, before first undo or redo</p>
     * 
     * @param cmd
     */
    public void add(Command cmd) {
        // _undoActif is true between an undo and the next redo; adding a command then would leave
        // the list out of step with what was undone.
        assert !_undoActif;
        _cmds.add(cmd);
    }

    /** add all Command of otherCommands. 
     * <p>
     * can be called only on do before first undo or redo</p>
     * 
     * @param otherCommands
     */
    public void addAll(CmdArray otherCommands) {
        assert !_undoActif;
        _cmds.addAll(otherCommands._cmds);
    }

    /** remove a Command. 
    * <p>
    * can be called only on do before first undo or redo</p>
    * 
    * @param cmd
    */
    public void remove(Command cmd) {
        assert !_undoActif;
        _cmds.remove(cmd);
    }

    public Command get(int idx) {
        return _cmds.get(idx);
    }

    /**
     * An empty array counts as undoable.
     */
    @Override
    public boolean isUndoable() {
        for (int i = 0; i < _cmds.size(); ++i) {
            if (!get(i).isUndoable()) {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty array reports no effect; a single effective sub-command is enough to report an
     * effect.
     */
    public boolean noEffect() {
        for (int i = 0; i < _cmds.size(); ++i) {
            if (!get(i).noEffect()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void firstdo() {
        for (int i = 0; i < _cmds.size(); ++i) {
            get(i).firstdo();
        }
    }
    
    protected boolean _undoActif = false;

    @Override
    public void undo() {
        // Undo must not run twice in a row; an empty array is exempt.
        assert _cmds.isEmpty() || !_undoActif;
        
        // Last command first, the mirror of firstdo.
        for (int i = _cmds.size() - 1; i >= 0; --i) {
            Command cmd = get(i);

            if (!cmd.noEffect()) { // redondant
                cmd.undo();
            }
        }
        
        // Set only after every sub-command has been undone.
        _undoActif = true;
    }

    @Override
    public void redo() {
        // Redo needs a preceding undo unless the array is empty.
        assert _cmds.isEmpty() || _undoActif;
        
        for (int i = 0; i < _cmds.size(); ++i) {
            Command cmd = get(i);

            if (!cmd.noEffect()) {// redondant
                cmd.redo();
            }
        }
        
        _undoActif = false;
    }

    public void clear() {
        _cmds.clear();
        // Resetting the flag allows add again after clear.
        _undoActif = false;
    }


    public int sizeOfCmds() {
        return _cmds.size();
    }

    @Override
    public String toString() {
        return _cmds.toString();
    }

    @Override
    public boolean verifyDebug() {
        boolean verifyOK = true;
        
        for(Command cmd :  _cmds) {
            // &= keeps calling verifyDebug on every sub-command even after one fails.
            verifyOK &= cmd.verifyDebug();
        }
        return verifyOK;
    }

}
