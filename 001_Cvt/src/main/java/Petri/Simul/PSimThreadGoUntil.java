package Petri.Simul;

import Moca.MocaLoopSimulationException;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimTransition;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

import java.util.ArrayList;

/**
 * A base class for action "Go Until" with distincts stop criteria: Trans, Time.
 *
 */
public abstract class PSimThreadGoUntil extends PSimThread {

    protected double _timeInit;
    protected PLogTrans _nextTr;
    /**
     * This hides any field of the same name in the parent class; a LoopDetect value below 1 is
     * raised to 1.
     */
    private long _optMaxLoop = 0 ;
    private final ArrayList<PSimTransition> _loops ;

    public PSimThreadGoUntil( PSimulator sim, boolean displayGraphic) {
        super(sim);
        _timeInit = _sim.getCurrentTime() ;
        _optGraphic = displayGraphic;
        _optMaxLoop = (Long) _doc.getDocOptions().getProperty("Moca", "LoopDetect");
        if (_optMaxLoop < 1)
            _optMaxLoop = 1;
        _loops = new ArrayList<PSimTransition>() ;
    }    
    
    
    /**
     * Ends when getNextTransition finds no transition or reaches the stop criterion.
     */
    public final boolean isFinished() {
        if(_nextTr != null)
            return false ;
        return true ;
    }


    /** 
     * Each step: firing the next transition and search next transition.
     */
    protected final void playOneStep() throws MocaException {
        if(_nextTr != null ) {
            PSimTransition trFire = _sim.createSimTransition(_nextTr); 
            double previousTime = _sim.getCurrentTime();
            _sim.fireTransition(trFire, false);
            _controler.setCurrentProgress(_sim.getCurrentTime() - _timeInit) ;
            _nextTr = getNextTransition();
            // A firing that leaves time unchanged counts toward loop detection; any advance of
            // time resets the count.
            if(previousTime == _sim.getCurrentTime()){
                _loops.add(trFire);
                // With LoopDetect 5, five firings in a row at the same time stop the run and
                // report those five transitions.
                if(_loops.size() >= _optMaxLoop){
                    this.requestStop();
                    _nextTr = null;
                    throw new MocaLoopSimulationException(_loops) ;
                }
            }else{
                _loops.clear(); 
            }
        }
        
    }
    
    /**
     * Get next transition to fire or null if end criteria are reached.
     */
    protected abstract PLogTrans getNextTransition() ;


    /** 
     * After each step refresh data, and finally wait some before started again.
     */
    protected void refreshData() throws MocaException {
        super.refreshData() ;
        _sim.fireSimulForward();
    }

}
