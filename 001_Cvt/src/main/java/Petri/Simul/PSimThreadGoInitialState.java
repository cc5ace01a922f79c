package Petri.Simul;

import Cvt.Law.Law;

import Moca.MocaOptions;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

/**
 *
 * Process playing from the current state to the initial one.
 * 
 * If constructor is passed with switch <b>withoutFirst</b> true, then
 * first action is skipped and no update is done for it.
 * Otherwise the initial state is restored first. Then the
 * skipp property is used as PSimThreadWithSkippableTrans superclass.
 *
 */
public class PSimThreadGoInitialState extends PSimThreadWithSkippableTrans {

    boolean _firstAction = false ;
    boolean _firstUpdate = false ;
    private final boolean _manualSolFire ;
    
    String _newInitialSeed = null;
    
    
    /**
     * Dans le cas où l'on doit réellement replacer la simulation dans l'état initial.
     */
    public PSimThreadGoInitialState(PSimulator sim) {
        this(sim, false, null) ;
    }
    
    /**
     * Dans le cas où l'état initial a déjà été replacé dans l'état initial.
     * On se contente juste de simuler la propriété skip de la transition
     * de l'état initial
     * 
     *  @param withoutFirst ne pas rejouer l'état initial.
     */
    public PSimThreadGoInitialState(PSimulator sim, boolean withoutFirst) {
        this(sim, withoutFirst, null);
    }
    /**
     * Dans le cas où l'état initial a déjà été replacé dans l'état initial.
     * On se contente juste de simuler la propriété skip de la transition
     * de l'état initial
     * 
     *  @param withoutFirst ne pas rejouer l'état initial.
     *  @param newSeed seed to set as the new default seed. If null no seed is
     *                 set.
     */
    public PSimThreadGoInitialState(PSimulator sim, boolean withoutFirst, String newSeed) {
        super(sim);
        _firstAction = withoutFirst;
        _firstUpdate = withoutFirst ;
        _newInitialSeed = newSeed ;
        // When the initial state is not replayed, graphic stepping is turned off for this run.
        _optGraphic &= !withoutFirst ;
        _manualSolFire = MocaOptions.PrepareFireSol.getEnum(_doc.getDocOptions())
                == MocaOptions.PrepareFireSol.MANUAL ;
    }

    /**
     * The first action always runs first. After that it stops when the skip rule ends or, in
     * manual mode, when the next instantaneous transition has law 1 or 40.
     */
    public boolean isFinished() {
        boolean finished ;
        if (!_firstAction)
            finished = false;
        
        //Skipping transitions
        else if(isFinishSkippable())
            finished = true ;
        
        //Manual fire: we stop before an instantaneous transition with law 1 or 40.
        else if(_manualSolFire){
            int idxTr = _sim.getMocaSimulator().nextInstantaneousTr() ;
            if(idxTr >= 0){
                PLogTrans logTr = _sim.getNextTransInSheduler() ;
                // This cast assumes that every scheduled transition has a Fire law.
                Law fireLaw = (Law) logTr.getProperty("Fire") ;
                finished = fireLaw.getID() == 1 || fireLaw.getID() == 40;
            }else
                finished = false ;
        }
        else
            finished = false ;
        return finished ;
    }

    protected void playOneStep() throws MocaException {
        if (!_firstAction) {
            // A null seed keeps the current default seed.
            _sim.goInitialState(_newInitialSeed);
            _controler.setCurrentProgress(_optMaxLoop);
            if (_sim.traceActivated())
                _sim.doTrace("goInitialState\n");
            _firstAction = true;
            // Listeners see a backward move to the initial state, not a forward step.
            _sim.fireSimulBackward(true) ;
        } else
            playOneSkippable();
    }

    /** 
     * After each step refresh data, and finally wait some before started again.
     */
    protected void refreshData() throws MocaException {
        super.refreshData() ;
        // The first refresh sends no forward notification, because the reset was already reported
        // as backward; with withoutFirst it is set from the start.
        if (!_firstUpdate) { 
            _firstUpdate = true;
        } else
            _sim.fireSimulForward() ;
    }
}
