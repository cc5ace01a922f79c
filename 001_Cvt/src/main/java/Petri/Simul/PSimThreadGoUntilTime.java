package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

import Util.Bean.CvtNumber;

/**
 * Process of simulation until a given time is reached. It stops before the
 * first transition whose firing time reaches that limit.
 *
 */
public class PSimThreadGoUntilTime extends PSimThreadGoUntil {

    double _timeUntil ;
    
    public PSimThreadGoUntilTime(PSimulator sim, double timeUntil, boolean displayGraphic) {
        super(sim, displayGraphic);
        _timeUntil = timeUntil;
    }

    protected void initialise() {
        // Progress is measured in simulated time from the start, e.g. from 2.0 to 10.0 gives a
        // maximum of 8.0.
        _controler.setMaximumProgress(_timeUntil - _timeInit) ;
        _controler.setCurrentProgress(0.0);
        _nextTr = getNextTransition() ;
    }


    protected PLogTrans getNextTransition() {
        PLogTrans tr = _sim.getNextTransInSheduler();
        if (tr != null) {
            CvtNumber idx = (CvtNumber) tr.getProperty("Moca.Idx");
            // A transition without Moca.Idx stops the run.
            if (idx == null)
                return null;
            double firingTimer = _sim.getMocaSimulator().getTrFiringTime((int) idx.Long()) ;
            // The limit is exclusive: a transition firing exactly at _timeUntil is not fired.
            if(firingTimer >= _timeUntil)
                return null;
        }
        return tr ;
    }



}
