package Petri.Simul;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Moca.MocaLoopSimulationException;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

import Util.Action.ActionControler;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;

import com.total.moca.MocaException;

import java.awt.Cursor;
import java.awt.EventQueue;

/**
 * Processus thread allowing lauching simulation without feezing EventQueue.
 *
 */
public abstract class PSimThread extends Thread implements ActionStoppable, ActionPausable {
    /**
     * Duration to split wait time between two step when graphic option is activation.
     * Whait more than this duration will not need to continue if the thread is killed.
     */
    private final static int SLEEP_DURATION_MILLI = 250;
    
    /** Set the visibility of the progress bar on the appli */
    protected ActionControler _controler;

    /** Store the simul in order it can be use in the thread methode run. */
    protected PSimulator _sim;
    protected Document   _doc;
    protected boolean _optGraphic;
    protected long _optGraphicDelay;
    protected boolean _constantInterval;
    protected double _accelerationCoef;

    /** Store order to stop or suspend action*/
    boolean _requestStop = false;
    boolean _requestSuspend = false;

    /**
     * boolean _optGraphic : Specifies whether a graphic and environmental
     * update is necessary at each step.
     * long _optGraphicDelay : delay in milliseconds between two graphic steps.
     */
    protected PSimThread( PSimulator sim)
    {

        _sim = sim;
        _doc = _sim.getDoc() ;
        _controler = _doc.getAppl().createControlerAction() ;
        OptionsTools opts = _doc.getDocOptions();
        _optGraphic = (Boolean) opts.getProperty("Simul", "Graphic");
        _constantInterval = opts.isProperty("Simul", "IsConstantDelay") ;
        _accelerationCoef = opts.getFloatProperty("Simul","DelayAccCoeff") ;
        _optGraphicDelay = (Long) opts.getProperty("Simul", "Delay");     
    }


    public void requestStop() {
        _requestStop = true;
    }


    public void requestSuspend() {
        _requestSuspend = true;
    }


    public void requestResume() {
        _requestSuspend = false;
    }

    public boolean isSuspended() {
        return _requestSuspend ;
    }

    public String getActionName() {
        return "Simul action";
    }

    public boolean isVisible() {
        return false ;
    }
    
    public PSimulator getSimulator() {
        return _sim ;
    }

    /**
     * Méthode gérant l'exécution de l'action.
     * Appel la méthode  playOneStep implémentée dans des classes filles.
     * Tant que l'action n'est pas finie isFinish renvoie faux.
     * Si le bouton stop est actionné _requestStop = true et on force l'arret.
     * 
     * Dans le cas où l'option graphic est active on attend un delay (tiré de 
     * certains options) entre deux étapes.
     * En cas de demande de stop l'attente est "splitté" en durée maximal de
     * SLEEP_DURATION_MILLI afin de pouvoir la tuer sans attendre trop 
     * longtemps.
     * @throws MocaException
     * @throws InterruptedException
     */
    protected final void runAction() throws MocaException, InterruptedException {
        // Stop is checked only between steps, so a step already under way always completes.
        while (!isFinished() && !_requestStop) {
            if (_requestSuspend){
                // While suspended, the loop polls every SLEEP_DURATION_MILLI instead of blocking,
                // so resume and stop are still seen.
                sleep(SLEEP_DURATION_MILLI);
                continue ;
            }
            long start = System.currentTimeMillis();
            playOneStep();
            // Without the graphic option there is no refresh and no wait per step; the view is
            // refreshed once after the loop.
            if (!_optGraphic)
                continue;
            
            refreshData();
            if(!_constantInterval){
                //At each step graphique, we update the next delay from the global properties
                double nextDelayInhours = Math.max( getNextTransitionFiringTime() - _sim.getCurrentTime(), 0.0);
                Double userDelayInmilliSec = nextDelayInhours * 3600.0 * 1000.0 / _accelerationCoef;  
                _optGraphicDelay = userDelayInmilliSec.longValue();
            }
            // The time spent in the step and its refresh is taken off the wait, so the interval is
            // measured from the start of the step.
            long duration = System.currentTimeMillis()  - start;
            if (duration < _optGraphicDelay)
                sleepCheckingStop(_optGraphicDelay - duration);
        }
        if (!_optGraphic)
            refreshData();
    }
    
    /** Sleep for given duration but break if a stop is requested */
    private void sleepCheckingStop(long durationMilli) throws InterruptedException {
        // For example, 1100 ms gives 4 sleeps of 250 ms, then a final 100 ms. The remainder is
        // always slept, even after a break.
        long nbSleep = durationMilli / SLEEP_DURATION_MILLI ;
        for(int i = 0; i < nbSleep; i++){
            sleep(SLEEP_DURATION_MILLI);
            if (_requestStop || _requestSuspend)
                break;
        }
        sleep(durationMilli % SLEEP_DURATION_MILLI);
    }

    /**
     * Returns 0 when the scheduler is empty or the first transition has no Moca.Idx; runAction
     * then clamps the delay to zero.
     */
    protected double getNextTransitionFiringTime() {
        PLogTrans tr = _sim.getTransAtInSheduler(0);
        if (tr != null) {
            CvtNumber idx = (CvtNumber) tr.getProperty("Moca.Idx");
            if (idx == null)
                return 0;
            return _sim.getMocaSimulator().getTrFiringTime((int) idx.Long());
        }
        return 0;
    }

    /** 
     * The body of this thread. It calls initialise and then loop calling
     * playOneStep until isFinished returns true. At end of each loop, possibly after
     * graphic display, it waits some time according to global options.
     */
    public final void run() {

        initialise();
        // Returns before the controller is shown, so an action with nothing to do leaves the
        // progress bar untouched.
        if (isFinished())
            return;
        try {
            _controler.setControlable(this) ;
            _controler.setVisible(true) ;
            try {
                runAction();
            } catch ( InterruptedException e) {
                Loggeur.log(e) ;
                // After an interrupt the graphic option is turned off, so the refresh in finally
                // is the last one.
                _optGraphic = false ;
            } finally {
                try {
                    // A MocaException from this last refresh is ignored, so the exception that
                    // ended the run is still handled below.
                    refreshData();
                } catch (MocaException e) {}
            }
        } catch (final MocaLoopSimulationException e) {
            // Dialogs are shown through the event queue because this code runs off the Swing
            // thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    BoxLoops box = PSimThread.getDlgLoop();
                    box.setList(e.getLoop());
                    box.DoModal();
                }
            });
        } catch (final MocaException e) { 
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    _sim.getMng().traceMocaException(e);

                }
            });
        } finally {
            // Always hides the controller and restores the cursor, whether the run ends normally
            // or by an error.
            _controler.setVisible(false) ;
            _doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /** Update data after a fire transition. Typically synch pixel data with java data. */
    protected void refreshData()  throws MocaException {
        _sim.updateScheduler();
        _sim.updateViewAfterFireOrBack();
    }

    ////// Methods to be implemented
  
    /** Called once at start before the play loop */
    protected abstract void initialise();
    
    /** Tests whether more elementary processing. */
    public abstract boolean isFinished();
    
    /** Do one step of processing */
    protected abstract void playOneStep() throws MocaException ;

    public boolean isLaunched() {
        return true ;
    }

    public boolean isResultOK() {
        return true ;
    }

    public boolean isStopped() {
        return _requestStop ;
    }

    public boolean isSuspendable() {
        return true ;
    }

    /** Start the action, launch the thread. */
    public void launchAction() {
        start() ;
    }
    
    /** Shared dialog listing detected loops, rebuilt when the application refresh code changes. */
    protected static BoxLoops _dlgLoop = null;
    protected static int _codeRefresh = -1;

    /**
     * The shared dialog is rebuilt whenever the application refresh code changes, so it never
     * keeps an outdated state.
     */
    protected static BoxLoops getDlgLoop() {
        if (_dlgLoop == null || Appl.getAppl().getCodeRefresh() != _codeRefresh) {
            _dlgLoop = new BoxLoops(Appl.getAppl().getFrame());
            _codeRefresh = Appl.getAppl().getCodeRefresh();
        }
        return _dlgLoop;
    }



}
