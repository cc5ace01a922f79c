package Petri.Simul;

import Petri.Doc.PSimTrans;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

import java.util.Iterator;
import java.util.List;

/**
 * Thread processing simulation back of some transitions, previously fired.
 * 
 *
 */
public class PSimThreadGoBackward extends PSimThread {

    List<PSimTrans> _trList ;
    Iterator<PSimTrans> _trIter ;
    int _trCpt ;
    
    public PSimThreadGoBackward(PSimulator sim, List<PSimTrans> trList) {
        super(sim);
        _trList = trList ;
        _trIter = _trList.iterator() ;
        _trCpt = 0 ;
    }

    protected void initialise() {       
        _controler.setMaximumProgress(_trList.size());
        _controler.setCurrentProgress(_trCpt) ;
        if (_sim.traceActivated())
            _sim.doTrace("goBackward (" + _trList.size() + ")\n");
    }

    /**
     * Finished once every transition has been played back; an empty list ends before the progress
     * bar is shown.
     */
    public boolean isFinished() {
        if (_trIter.hasNext())
            return false ;
        return true ;
    }

    /**
     * Process one step of this action: the next transition of the list is
     * played backward.
     * 
     * Le curseur de la fenêtre d'avancement est mis à jour.
     *
     * @throws MocaException
     */
    protected void playOneStep() throws MocaException {
        if(_trIter.hasNext()) {
            PSimTrans simTr = _trIter.next();
            // Transitions are undone in list order, so the caller must pass them with the most
            // recent first.
            _sim.goBackward(simTr) ;
            _trCpt++;
            // Progress counts steps done, out of the list size set in initialise.
            _controler.setCurrentProgress(_trCpt) ;
        }

    }

   /** 
     * After each step refresh data, and finally wait some before started again.
     */
    protected void refreshData() throws MocaException {
        super.refreshData() ;
        _sim.fireSimulBackward(false);
    }
}
