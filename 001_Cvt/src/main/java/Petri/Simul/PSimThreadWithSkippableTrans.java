package Petri.Simul;

import Moca.MocaLoopSimulationException;

import Petri.Doc.PLogTrans;
import Petri.Doc.PSimTransition;
import Petri.Doc.PSimUtils;
import Petri.Doc.PSimulator;

import com.total.moca.MocaException;

import java.util.ArrayList;

/**
 * Thread with automatic skip of instantaneous transition.<br> 
 * - If option enable, the thread runs all the instantaneous transitions in the current marking.<br> 
 * - If a supervisor exist, it starts instantaneous transitions programmed !<br> 
 * - If a number of instantaneous transition more than the loop option, the thread is cancel.
 */
@SuppressWarnings("serial")
public abstract class PSimThreadWithSkippableTrans extends PSimThread 
{
	boolean _optRun=false;
	boolean _optAutoFireSupervisor=true;
	
	long _optMaxLoop=0;
	ArrayList<PSimTransition> _loops;
	
	protected PSimThreadWithSkippableTrans(PSimulator sim) 
	{
		super(sim);
		_optRun=(Boolean)_doc.getDocOptions().getProperty("Simul","Run");
		_optMaxLoop=(Long)_doc.getDocOptions().getProperty("Moca","LoopDetect");
		_optAutoFireSupervisor=_doc.getDocOptions().isProperty("Simul","AutoFireTransSupSimul");
		// A loop limit below 1 is raised to 1 and automatic running of instantaneous transitions
		// is turned off, so a zero or negative option never gives an empty limit.
		if (_optMaxLoop<1){_optMaxLoop=1;_optRun=false;}
		_loops=new ArrayList<PSimTransition>();
	}

	/** Set if instantaneous transitions are fired automatically when this thread is running */
	public void setAutoFireInstantaneous(boolean more)
	{
		_optRun=more;
	}
	
	/** Set if a supervisor can play transition when this thread is running */
	public void setAutoFireSupervisor(boolean more)
	{
		_optAutoFireSupervisor=more;
	}
	
	//---------------------------------------------------------------------------
	
	/** Initialise progress bar for the thread */
	protected void initialise()
	{
		_controler.setMaximumProgress(_optMaxLoop*3);
		_controler.setCurrentProgress(_optMaxLoop/2);
	}
	
	//---------------------------------------------------------------------------
	
	/** Return true if no more transition has to be fired automatically (no instantaneous transition to run, no forced one from the supervisor) */
	protected boolean isFinishSkippable()
	{
		// Option Run
		if (_optRun) {
			// A negative index means no instantaneous transition is enabled in the current
			// marking.
			int idxTr = _sim.getMocaSimulator().nextInstantaneousTr();
			if (idxTr>=0) return false; // no finish
		}
		
		// Option supervisor
		if (_optAutoFireSupervisor) 
		{
			PLogTrans logTr = _sim.getNextTransInSheduler();
			if (PSimUtils.isTransInstantaneousForced(logTr)) return false; // no finish
		}
		
		return true;
	}
	
	//---------------------------------------------------------------------------
	
	/** Play one instantaneous forced transition, no test......*/
	protected void playOneSkippable() throws MocaException
	{
		// Normal case (option Run true)
		int idxTr=_sim.getMocaSimulator().nextInstantaneousTr();
		PLogTrans logTr=null;
		
		// Instantaneous transitions of the current marking take priority over those programmed by
		// the supervisor.
		if (_optRun && idxTr>=0)
		{
			logTr=_sim.getTransAt(idxTr);
		}
		else	// Get from the supervisor
		if (_optAutoFireSupervisor)
		{
			logTr = _sim.getNextTransInSheduler();
			// Callers are expected to call this only after isFinishSkippable() returned false, so
			// the supervisor transition should be instantaneous and forced.
			assert(PSimUtils.isTransInstantaneousForced(logTr));
		}
		
		// Stop if the transition could not be fired
		PSimTransition simTr = _sim.createSimTransition(logTr).setUser(false);
		// A transition that cannot be fired stops the thread without counting it as a loop step.
		if (!_sim.fireTransition(simTr,true)) 
		{
			requestStop(); 
			return;
		}
		
		// Detect an infinite loop
		_loops.add(simTr);
		// Progress starts at half the limit and grows by 2 per fired transition; with a limit of
		// 10 it reads 5, then 12, 14... up to 30, the maximum set in initialise().
		_controler.setCurrentProgress(_optMaxLoop+2*_loops.size());
		// Fired transitions are never removed from _loops in this class, so the count covers every
		// transition fired by this thread; reaching the limit stops the thread and reports the
		// whole sequence.
		if (_loops.size()>=_optMaxLoop)
		{
			requestStop();
			throw new MocaLoopSimulationException(_loops);
		}
	}
}
