/*
 * Runs the simulation until a given transition as one macro transition. The constructor stores the
 * stop transition. initialise resets the progress bar and traces the transition's Name property.
 * playOneStep fires a PSimTransitionGoUntilMacroTrans for that transition and sets _finished, so
 * the base loop runs exactly one step.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimTransitionGoUntilMacroTrans;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

/**
 * A thread action that runs until given transition is reached, played as a
 * single macro step.
 *
 */
public class PSimThreadGoUntilMacroTrans extends PSimThreadGoUntilMacro {
    
    private PLogTrans _transToStop;

    public PSimThreadGoUntilMacroTrans(PSimulator sim, PLogTrans transToStop) {
        super(sim);
        this._transToStop = transToStop ;
        // The non-null rule is checked only when the JVM runs with assertions enabled.
        assert(transToStop != null);
    }

    protected void initialise() {
        super.initialise();
        _controler.setMaximumProgress(0.0) ;
        _controler.setCurrentProgress(0.0);
        if (_sim.traceActivated())
            _sim.doTrace("goUntilTrans (" + _transToStop.getProperty("Name") + ")\n");
    }

    protected void playOneStep() throws MocaException {
        PSimTransitionGoUntilMacroTrans simTr = new PSimTransitionGoUntilMacroTrans(_transToStop);
        _sim.fireTransition(simTr, false);
        _controler.setCurrentProgress(0.0);
        _finished = true;
    }

}
