package Cvt.Cmd;

import Cvt.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * Permet de regrouper plusieurs commandes en une seule afin de pouvoir utiliser
 * undo/redo de document. 
 * Autorise l'insersion pendant les do et interdit pendant les undo et redo.
 * <p>
 * si l'execution d'une commande a échoué, les commandes déjà exécutées sont
 * annulées et noEffect() vaut true.</p>
 * <p>
 * L'échec d'une sous commande est déterminé selon son RollBackMode.</p>
 */
public class CmdArrayFailable extends CmdArray  implements CmdFailable {
    
    public static enum RollBackMode {
        /** command is considered failed if it is a CmdFailable and its
         * isFailed() returns true.
         */
        RollBack_On_Failure, 
        
        /** command is considered failed if its noEffect() is true. 
         */
        RollBack_On_noEffect
    }
    
    /** used to remember which roll back mode to use for each command
     */
    private Map<Command, RollBackMode> _cmdRollBackMode  =new HashMap<>();
       
    /** true if an error occured in command
     */
    private boolean _failed = false;
    
    public CmdArrayFailable(Document doc) {
        super(doc);
    }

    /**
     * use add(Command, RollBackMode) instead.
     * 
     * @param cmd
     */
    @Override
    @Deprecated
    public void add(Command cmd) {
        // Every command must carry a roll back mode; isFailed switches on that mode, and a switch
        // on a null mode throws NullPointerException.
        throw new UnsupportedOperationException();
    }
   
    /** add new command in command array.
     * 
     * @param cmd Command to add
     * @param rollBackMode rollBack mode to apply regarding this command
     */
    public void add(Command cmd, RollBackMode rollBackMode) {
        super.add(cmd);
        // One entry per command key: adding an equal command again replaces its mode.
        _cmdRollBackMode.put(cmd, rollBackMode);
    }
    

    
    /**
     * @return the noEffect computed by firstdo
     */
    public boolean noEffect() {
        // Returns the value fixed by firstdo, not one recomputed from the sub-commands.
        return withoutEffect;
    }
    
    public boolean isFailed() {
        return _failed;
    }
    
    @Override
    public void firstdo() {
        // Starts as no effect so that any early return on failure leaves it true.
        withoutEffect = true;
        
        for (int i = 0; i < _cmds.size(); ++i) {
            Command cmd = get(i);

            cmd.firstdo();
            

            // Checked right after each firstdo. The failing command itself is not undone: a
            // failure at index 2 undoes index 1, then index 0.
            if(isFailed(cmd)) {
                rollback(i);
                
                _failed = true;
                withoutEffect = true;
                return;
            }
        }
        
        // avec toutes les commandes il faut que noneffect de la super qui regarde dans toutes les sous commandes
        // soit vrai
        withoutEffect = super.noEffect();
    }

    /** Rollback passed command.
     * rollback the commands before the given index
     * 
     * @param curentCmdIdx
     */
    private void rollback(int curentCmdIdx)  {
        // Reverse order, from just before the given index down to 0.
        for(int j = curentCmdIdx -1;j >= 0; --j)  {
            Command cmd = get(j);
            if(!cmd.noEffect()) { // redondant
                cmd.undo();
            }
        }
    }
    

    /** check for the command if the roll back apply and return <code>true</code> if error occured according
     * to roll back mode
     * 
     * @param cmd to check
     * @return <code>true</code> if error occured according to roll back mode
     */
    protected boolean isFailed(Command cmd) {
        RollBackMode mode = _cmdRollBackMode.get(cmd);
        switch(mode) {
            case RollBack_On_Failure: 
                // In this mode, a command that is not a CmdFailable never counts as failed.
                if(cmd instanceof  CmdFailable) {
                    return ((CmdFailable)cmd).isFailed();
                } else {
                    return false; 
                }
            case RollBack_On_noEffect: 
                return cmd.noEffect();
            default:
                assert false : "Missing case ";
        }
       
        return false;
    }
    
    /** undo all sub commands unless firstdo failed (already rolled back).
     */
    @Override
    public void undo() {
        // After a failure, firstdo has already rolled everything back, so undoing again would
        // apply each undo twice.
        if (!_failed) {
            //undo que si pas failed
            rollback(_cmds.size());

        }
        
        // Left false for an empty array, so a later redo's assert still holds either way.
        if( _cmds.size() > 0) {
           _undoActif = true;
        }
    
    }

    
}
