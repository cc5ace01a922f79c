/*
 * Advances the simulation to a target time as one macro transition. initialise resets the progress
 * bar and traces the target. playOneStep fires a PSimTransitionGoUntilMacroTime built from that
 * time and sets _finished, so the loop in the base thread stops after one step.
 */
package Petri.Simul;

import Petri.Doc.PSimTransitionGoUntilMacroTime;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

/**
 * Process of simulation until a given date is reached, played as a single
 * macro step.
 *
 */
public class PSimThreadGoUntilMacroTime extends PSimThreadGoUntilMacro {

    private double _timeUntil;
    
    public PSimThreadGoUntilMacroTime(PSimulator sim, double timeUntil) {
        super(sim);
        _timeUntil = timeUntil ;
    }
    
    protected void initialise() {
        super.initialise();
        // A maximum of zero shows that this action reports no intermediate progress.
        _controler.setMaximumProgress(0.0) ;
        _controler.setCurrentProgress(0.0);
        if (_sim.traceActivated())
            _sim.doTrace("goUntilTime (" + String.valueOf(_timeUntil) + ")\n");
    }
    
    protected void playOneStep() throws MocaException {
        PSimTransitionGoUntilMacroTime simTr = new PSimTransitionGoUntilMacroTime(_timeUntil);
        _sim.fireTransition(simTr, false);
        _controler.setCurrentProgress(0.0);
        _finished = true;
    }
}
