package Petri.Simul;

import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

/**
 * This is a simple base class for macro step "go until" either a given
 * transition or a given time.
 * 
 * 
 */
public abstract class PSimThreadGoUntilMacro extends PSimThread {

    protected boolean _finished ;

    public PSimThreadGoUntilMacro( PSimulator sim) {
        super(sim);
    }

    /**
     * Reset here so that the single macro step runs each time.
     */
    protected void initialise() {
        _finished = false;
    }
    
    /** We refresh data and notify listeners of the forward step. */
    protected void refreshData() throws MocaException {
        super.refreshData() ;
        _sim.fireSimulForward();
    }


    /**
     * A macro action runs exactly one playOneStep, which sets _finished.
     */
    public final boolean isFinished() {
        return _finished ;
    }
}
