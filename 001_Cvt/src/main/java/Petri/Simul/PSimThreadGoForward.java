package Petri.Simul;

import Petri.Doc.PSimTrans;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

import java.util.Iterator;
import java.util.List;

/**
 * Processing of several transits forwards from a list of transitions passed in constructor.
 * 
 *
 */
public class PSimThreadGoForward extends PSimThread {

    List<PSimTrans> _trList ;
    Iterator<PSimTrans> _trIter ;
    int _trCpt ;
    
    public PSimThreadGoForward(PSimulator sim, List<PSimTrans> trList) {
        super(sim);
        _trList = trList ;
        _trIter = _trList.iterator() ;
        _trCpt = 0 ;
    }

    protected void initialise() {       
        _controler.setMaximumProgress(_trList.size());
        _controler.setCurrentProgress(_trCpt) ;
        if (_sim.traceActivated())
            _sim.doTrace("goForward (" + _trList.size() + ")\n");
    }

    /**
     * Finished once the list is used up; an empty list ends before the progress bar is shown.
     */
    public boolean isFinished() {
        if (_trIter.hasNext())
            return false ;
        return true ;
    }

    /**
     * Process one step of this action: the next transition of the list is
     * fired.
     * 
     * Le curseur de la fenêtre d'avancement est mis à jour.
     *
     * @throws MocaException
     */
    protected void playOneStep() throws MocaException {
        if(_trIter.hasNext()) {
            PSimTrans simTr = _trIter.next();
            // Fired in list order, one per step, so the graphic delay applies between each of
            // them.
            _sim.fireTransition(simTr, true) ;
            _trCpt++;
            // Progress counts transitions fired, out of the list size.
            _controler.setCurrentProgress(_trCpt) ;
        }

    }

   /** 
     * After each step refresh data, and finally wait some before started again.
     */
    protected void refreshData() throws MocaException {
        super.refreshData() ;
        _sim.fireSimulForward();
    }
}
