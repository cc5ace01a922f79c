package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimTransition;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

/**
 * Process fing a transition and more later.
 * 
 * If been created passing a NULL transition, then it process the skipp property and
 * behave as the superclass, PSimThreadWithSkippableTrans.
 *
 */
public class PSimThreadFireTransition extends PSimThreadWithSkippableTrans {

    /** Transition to fire */
    PLogTrans _tr;
    
    /**
     * Si fire est non nul, la transition est tirée en premier, puis on se
     * comporte comme PSimThreadWithSkippableTrans.
     * Si fire est nul, on se comporte directement comme PSimThreadWithSkippableTrans.
     * @param fire      TransitionLog de départ
     */
    public PSimThreadFireTransition( PSimulator sim, PLogTrans fire) {
        super(sim);
        _tr = fire; 
    }

    /**
     * A pending transition always counts as unfinished, so it is fired before any skip handling.
     */
    public boolean isFinished() {
        if(_tr != null)
            return false;
        return isFinishSkippable();
    }
    
    /**
     * Main simulation action step.
     * @throws MocaException
     */
    protected void playOneStep() throws MocaException {
        
        /* We fire or we behave as a PSimThreadWithSkippableTrans */
        if (_tr != null) {
            PSimTransition trFire = _sim.createSimTransition(_tr);
            _sim.fireTransition(trFire, true);
            // Progress jumps to _optMaxLoop after the single explicit firing.
            _controler.setCurrentProgress(_optMaxLoop);
            // Cleared so that later steps fall through to the skippable behaviour.
            _tr = null;
        } 
        else
            playOneSkippable();
    }


    /** 
     * After each step refresh data, and finally wait some before started again.
     */
    protected void refreshData() throws MocaException {
        super.refreshData() ;
        // Listeners are told of a forward step after every refresh, including the final one in
        // run.
        _sim.fireSimulForward();
    }
}
