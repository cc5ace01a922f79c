package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

/**
 * A thread action that runs until the given transition is the next to fire, or loop is detected.
 * A Loop is detected when too many transitions fire without the time advancing.
 *
 */
public class PSimThreadGoUntilTrans extends PSimThreadGoUntil {

    PLogTrans _transToStop; 
    
    public PSimThreadGoUntilTrans(PSimulator sim, PLogTrans transToStop, boolean displayGraphic) {
        super(sim, displayGraphic);
        _transToStop = transToStop;
    }

    protected void initialise() {
        _controler.setMaximumProgress(0.0) ;
        _controler.setCurrentProgress(0.0);
        _nextTr = getNextTransition() ;
    }


    protected PLogTrans getNextTransition() {
        PLogTrans tr = _sim.getNextTransInSheduler(); 
        // The target is compared by reference and is never fired; the run stops just before it.
        if (tr == null || tr == _transToStop)
            return null;
        return tr ;
    }



}
