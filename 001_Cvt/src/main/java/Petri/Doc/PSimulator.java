/*
 * Connects a document's Petri-net logicals to a transition simulator and keeps the two in step.
 * After construction, initSimulator numbers tables, transitions, places and variables, builds
 * local lists indexed by simulator index, and marks each transition's validity, determinism and
 * firing time. fireTransition(PLogTrans) checks the document options and hands a
 * PSimThreadFireTransition to the centralized simulation. The other fireTransition overloads
 * advance the simulator and record the step in the history, and updateViewAfterFireOrBack copies
 * simulator values back into the logicals as one batch of events. The scheduler copy and the first
 * determinist index are refreshed by updateScheduler, and registered listeners are told about
 * moves and stops.
 */
package Petri.Doc;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.LogCstEvaluateHelper;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaEngineManager;
import Moca.Moca12ManagerEx;
import Moca.MocaOptions;
import Moca.MocaTrException;

import Petri.ApplSimul;
import Petri.Res.ResPetri;
import Petri.Simul.BoxChoiceDelay;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThread;
import Petri.Simul.PSimThreadFireTransition;
import Petri.Simul.PSimulListener;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.total.moca.MocaException;
import com.total.moca.MocaLoopException;
import com.total.moca.MocaSimulator;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public class PSimulator {
	
	public static final Color __COLOR_TRANS_VALID_DETERMINIST = new Color(255,69,0);
	public static final Color __COLOR_TRANS_VALID_EQUIPROBABILITY = new Color(255,138,0);
	public static final Color __COLOR_TRANS_VALID_DETERMINIST_LOCK = Color.gray;
	public static final Color __COLOR_TRANS_VALID_STOCHASTICS = new Color(148,0,211);

	/** id permettant d'acceder a l'index reference par le simulateur de Grif */
	public static final String SIMULATION_GRIF_IDX = "Grif.Idx";

	/** id du simulateur Moca ou est reference l'index des places et variables */
	public static final String MOCA_IDX = "Moca.Idx";
	
	/** etas isoles du simulateur */
	public enum SimState {
		/**
		 * Lifecycle: INIT remains when the constructor gets a null simulator, STARTED is set at
		 * the end of construction, CONNECTED after initSimulator, ASKSTOP while listeners are told
		 * of a stop, and STOPPED once the simulator is cleared.
		 */
		INIT,
		STARTED,
		CONNECTED,
		ASKSTOP,
		STOPPED		
	};
		
	/** interface vers le simulateur de transitions */
	protected MocaSimulator _sim = null;
	
	/** Manager du document (MOCA=CVT) */
	protected DataManager _mng = null;

	/** document contenant le graphique et la simulation */
	protected Document _doc = null;
	
	/** liste des transitions du document (de type PLogTrans) dans leur ordre dans les pages */
	protected ArrayList _arrayTrans = null;
	
	/** liste des places du document (de type PLogPlace) triees par indexe de place pour simulation */
	protected ArrayList _arrayPlaces = null;

	/** liste des variables (mesures et messages) du document triee par indexe pour simulation */
	protected ArrayList _arrayMsgs = null;

	/** copie du sheduler du simulateur (element 0 : nombre de transitions, puis leurs indexes) */
	protected int[] _sheduler = null;
	
	/** dans l'ordre de validation des determinists, stocke l'indexe de la premiere transition */
	protected int _firstTrDeterministIdx = -1;

	/** etat au fournie a la creation du simulateur */
	protected SimState _state = SimState.INIT;
	
	/** historique de la simulation */
	protected PSimHistorical _historical = null;
	
	// ----	CONSTRUCTORS -----
	/** constructeur. */
	public PSimulator(Moca12ManagerEx mng , MocaSimulator sim) throws MocaException {
		this._sim = sim;
		this._mng = (DataManager)mng;
		// The constructor parameter is already a Moca12ManagerEx, so this only restates the cast
		// for getMng and clearSimulator, which downcast _mng back.
		assert(this._mng instanceof Moca12ManagerEx);
		this._doc = this._mng.getDoc();
		
		this._historical = new PSimHistorical(this);
		
		// With no simulator the state stays INIT, so isSimulable is false and the time, cycle and
		// scheduler getters return -1, 0 or null.
		if( this._sim == null )
			return;
		
		// Writes a header to the trace file with the current date and the document file name, so
		// successive runs appended to the same file can be told apart.
		if(this.traceActivated()) {
			StringBuffer sb = new StringBuffer();
			sb.append("\n############################\n");
			sb.append(new SimpleDateFormat("yyyy.MM.dd , HH:mm:ss").format(new Date()));
			sb.append("\n");
			sb.append("Simul : ");
			sb.append(this._doc.getFileName());
			sb.append("\n");
			this.doTrace(sb.toString());
		}
		
		this._state = SimState.STARTED;
	}

	/** initialize jetons, places, messages and link attribute with indexe of simulator */
	public void initSimulator() throws MocaException {
		{ // tableaux
			// Each block numbers the logicals of one type from 0 in the manager's iteration order
			// and stores the number under SIMULATION_GRIF_IDX; updateViewAfterFireOrBack uses
			// these numbers to label its events.
			int idxTabs = 0;
			Iterator<? extends Logical> tabs = this._mng.iterator(DataTypes.TABS);
			while(tabs.hasNext()) {
				Logical logical = tabs.next();
				logical.setProperty(SIMULATION_GRIF_IDX,new CvtLong(idxTabs++));
			}
		}
		{// transitions
			int idxTrans = 0;
			Iterator<? extends Logical> transs = this._mng.iterator(DataTypes.TRANSS);
			while(transs.hasNext()) {
				Logical logical = transs.next();
				logical.setProperty(SIMULATION_GRIF_IDX,new CvtLong(idxTrans++));
			}
		}
		{// places
			int idxPlaces = 0;
			Iterator<? extends Logical> places = this._mng.iterator(DataTypes.PLACES);
			while(places.hasNext()) {
				Logical logical = places.next();
				logical.setProperty(SIMULATION_GRIF_IDX,new CvtLong(idxPlaces++));
			}
		}
		{ // messages (mesures et messages)
			int idxVar = 0;
			Iterator<? extends Logical> vars = this._mng.iterator(DataTypes.VARS);
			while(vars.hasNext()) {
				Logical logical = vars.next();
				logical.setProperty(SIMULATION_GRIF_IDX,new CvtLong(idxVar++));
			}
		}
		// creates local collections
		// transitions
		this._arrayTrans = new ArrayList(this._mng.size(DataTypes.TRANSS) + 5);
		// A transition's MOCA_IDX is its position across all pages in graphic order, and that
		// position is also the index passed to _sim.isTrValid, getTrFiringTime and the scheduler
		// lookups.
		int cpt = 0;
		Iterator pages = this._doc.getGraphicManager().pageIterator();
		while(pages.hasNext()) {
			Page pg = (Page)pages.next();
			// Resets the page's "#Simul" counter; the loop below adds 1 for each valid transition,
			// so the counter ends up as the number of valid transitions on that page.
			pg.changeCpt("#Simul",0);
			Iterator graphIt = pg.iterator();
			while(graphIt.hasNext()) {
				ToolGraph grph = (ToolGraph)graphIt.next();
				if(grph instanceof PToolTrans) {
					PLogTrans tr = (PLogTrans)this._mng.getMediator().getLogical(grph);
					this._arrayTrans.add(tr);
					tr.setProperty(MOCA_IDX,new CvtLong(cpt++));
				}
			}
		}
		
		// places
		this._arrayPlaces = new ArrayList(this._mng.size(DataTypes.PLACES));
		// Pre-filled with nulls so set(idx, ...) can place each place at its simulator index.
		// Slots no place claims stay null and are skipped later, and an index at or beyond the
		// place count would fail in set.
		fillList(this._arrayPlaces,this._mng.size(DataTypes.PLACES),null);
		Iterator placeIt = this._mng.iterator(DataTypes.PLACES);
		while(placeIt.hasNext() ) {
			PLogPlace log = (PLogPlace)placeIt.next();
			// A place the simulator does not know gets index -1, keeps its initial tokens, and is
			// left out of _arrayPlaces, so later updates never touch it.
			int idx = this._sim.getIdxPlace(log.getExport());
			log.setProperty(MOCA_IDX,new CvtLong(idx));
			if(idx != -1) {
				log.setSimulJets(this._sim.getPlaceValue(idx));
				this._arrayPlaces.set(idx,log);
			} else {
				log.setSimulJets(log._initJets);
			}
		}
		
		// messages (Mesures et messages)
		this._arrayMsgs = new ArrayList(this._mng.size(DataTypes.VARS)+this._mng.size(DataTypes.CSTS));
		fillList(this._arrayMsgs,this._mng.size(DataTypes.VARS)+this._mng.size(DataTypes.CSTS),null);
		Iterator varIt = this._mng.iterator(DataTypes.VARS);
		while(varIt.hasNext() ) {
			PLogVar log = (PLogVar)varIt.next();
			// The variable name is quoted with MocaEngineManager.quote before lookup; a -1 result
			// falls back to the "Init" property as the displayed value.
			int idx = this._sim.getIdxVar(MocaEngineManager.quote((String)log.getProperty("Name")));
			log.setProperty(MOCA_IDX,new CvtLong(idx));
			if(idx != -1) {
				log.setValue(this._sim.getVarValue(idx));
				this._arrayMsgs.set(idx,log);
			} else {
				log.setValue(((CvtNumber)log.getProperty("Init")).Float());
			}
		}
		
		// Runs after places and variables have their indexes but before transition graphics and
		// the scheduler, so subclasses can add indexed data that the later steps may rely on.
		this.initOther();
					
		// modify elements graphics
		for(int t = 0 ; t < this._arrayTrans.size() ; t++) {
			PLogTrans tr = (PLogTrans)this._arrayTrans.get(t);
			boolean valid = this._sim.isTrValid(t);
			tr.setProperty("Moca@Determinist",new CvtBool(this._sim.isTrDeterminist(t)));
			tr.setProperty("Moca@FirstDeterminist",new CvtBool(false));
			tr.setValid(valid);
			if(valid) {
				tr.setProperty("Moca@FiringTime",new CvtFloat(this._sim.getTrFiringTime(t)));
				this._mng.getMediator().getGraph(tr).getParentPage().changeCpt("#Simul",1);
			} else
				tr.setProperty("Moca@FiringTime",new CvtFloat(-1.0));
		}
		
		if(this._sim.withSheduler()) {
			// Layout matches the simulator's scheduler: element 0 is the count and the following
			// elements are transition indexes. The two extra slots and the -1 fill make the first
			// updateScheduler copy exactly count+1 entries, because max(count, -1) = count.
			this._sheduler = new int[this._arrayTrans.size() + 2];
			Arrays.fill(this._sheduler,-1);
			this.updateScheduler();
			
			// update GUI for FirstDeterminist
			if(this._firstTrDeterministIdx != -1) {
				PLogTrans tr = (PLogTrans)this._arrayTrans.get(this._firstTrDeterministIdx);
				((CvtBool)tr.getProperty("Moca@FirstDeterminist")).setValue(true);
			}
		}

		// The state becomes CONNECTED only after the hook returns, so an exception thrown earlier
		// leaves the simulator in STARTED.
		this.initFinalize();
		
		this._state = SimState.CONNECTED;
	}
	
	protected void initOther() throws MocaException {
	}
	
	protected void initFinalize() throws MocaException {
		// classe derivees peuvent completer l'initialisation
	}
	
	/**
	 * Compares every transition, place and variable with the simulator and queues each difference
	 * as an event plus a deferred setter. All setters run between willBeModified and modified, so
	 * observers see a single modification covering all changed logicals.
	 */
	public void updateViewAfterFireOrBack() throws MocaException {
		// Do it as an atomic event
		List<LogEvent> events = new ArrayList<LogEvent>();
		List<Consumer> changes = new ArrayList<Consumer>();

		// transition
		for(int i = 0 ; i < this._arrayTrans.size() ; i++) {
			PLogTrans tr = (PLogTrans)this._arrayTrans.get(i);
			boolean valid = this._sim.isTrValid(i);
			boolean change = valid != tr.isValid();
			
			// gestion validada/invalide
			if(change) {
				ToolNode nde = (ToolNode)this._mng.getMediator().getGraph(tr);
				// tr.isValid() still holds the old value here because setValid is deferred. A
				// transition that was valid and becomes invalid lowers its page counter by 1, and
				// one that becomes valid raises it by 1.
				nde.getParentPage().changeCpt("#Simul",tr.isValid() ? -1 : 1);
				events.add(new LogEvent(tr,tr.getLongProperty(SIMULATION_GRIF_IDX).intValue()));
				changes.add((Consumer<Object>)x -> tr.setValid(valid));
			}
			
			if(valid) {
				// modification FiringTime
				CvtFloat firingTime = (CvtFloat)tr.getProperty("Moca@FiringTime");
				double newFiringTime = this._sim.getTrFiringTime(i);
				if(firingTime.Float() != newFiringTime) {
					// The change flag keeps the number of events per transition at one, even when
					// validity, firing time and the first-determinist flag all change together.
					if(!change) events.add(new LogEvent(tr,tr.getLongProperty(SIMULATION_GRIF_IDX).intValue()));
					changes.add((Consumer<Object>)x -> firingTime.setValue(newFiringTime));
					change = true;
				}
			}
			// modification FirstDeterminist
			CvtBool first = (CvtBool)tr.getProperty("Moca@FirstDeterminist");
			// Only the transition whose simulator index equals _firstTrDeterministIdx should carry
			// the flag. The comparison is computed once into firstValue so the lambda captures a
			// fixed boolean.
			if(first.Bool() != (i == this._firstTrDeterministIdx)) {
				if(!change) events.add(new LogEvent(tr,tr.getLongProperty(SIMULATION_GRIF_IDX).intValue()));
				boolean firstValue = i == this._firstTrDeterministIdx; 
				changes.add((Consumer<Object>)x -> first.setValue(firstValue));
				change = true;
			}
		}
		
		// places
		for(int i = 0 ; i < this._arrayPlaces.size() ; i++) {
			PLogPlace pl = (PLogPlace)this._arrayPlaces.get(i);
			if(pl == null) continue;

			int value = this._sim.getPlaceValue(i);
			long oldTokens = pl.getSimulJets();
			if(value != oldTokens) {
				// LogEventOneProp names the single changed property ("Jets" here, "Value" for
				// variables), unlike the transition events, which cover the whole logical.
				events.add(new LogEventOneProp(pl,pl.getLongProperty(SIMULATION_GRIF_IDX).intValue(),"Jets"));
				changes.add((Consumer<Object>)x -> pl.setSimulJets(value));
			}
		}
		// vars
		for(int i = 0 ; i < this._arrayMsgs.size() ; i++) {
			PLogVar var = (PLogVar)this._arrayMsgs.get(i);
			if(var == null) continue;

			double value = this._sim.getVarValue(i);
			if(value != var.getValue()) {
				events.add(new LogEventOneProp(var,var.getLongProperty(SIMULATION_GRIF_IDX).intValue(),"Value"));
				changes.add((Consumer<Object>)x -> var.setValue(value));
			}
		}
		
		// triggers event and list of changes
		LogEvent[] evts = events.toArray(new LogEvent[0]);
		// Event order matters: listeners are warned with the full array, then every queued setter
		// runs, then the same array is reported as modified.
		this._mng.willBeModified(evts);
		changes.forEach(x -> x.accept(null));
		this._mng.modified(evts);

		// Editor tables are refreshed before the application view is repainted; the base
		// updateTables does nothing.
		this.updateTables();
		this._doc.getAppl().getView().updateView();
	}
	
	protected void updateTables() throws MocaException {
		// update editors tables
		
	}

	public final void updateScheduler() {
		if(this._sim.withSheduler()) {
			int[] simSchdl = this._sim.getSheduler();
			// Uses the old count when it is larger, so entries left from a longer previous
			// schedule are overwritten too. For example, with an old count of 4 and a new count of
			// 2, five elements are copied from the simulator's array. _sheduler must already have
			// been sized by initSimulator.
			System.arraycopy(simSchdl,0,this._sheduler,0,Math.max(simSchdl[0], this._sheduler[0])+1);
			this._firstTrDeterministIdx = -1;
			// Scans schedule positions 1..count and stops at the first determinist one. The stored
			// value is a transition index (a position in _arrayTrans), not a schedule position,
			// and it stays -1 when no scheduled transition is determinist.
			for(int i = 1 ; i < this._sheduler[0]+1 && this._firstTrDeterministIdx == -1 ; i++) {
				if(this._sim.isTrDeterminist(this._sheduler[i]))
					this._firstTrDeterministIdx = this._sheduler[i];
			}
		}
	}
	
	public Document getDoc() { return this._doc; }
	
	/**
	 * Assumes the running application is an ApplSimul, which owns the centralized simulation that
	 * runs simulation threads.
	 */
	protected CentralizedSimul getCentralizedSimul() { return ((ApplSimul)Appl.getAppl()).getSimul(); }

	public Moca12ManagerEx getMng() { return (Moca12ManagerEx)this._mng ; }
	
	public MocaSimulator getMocaSimulator() { return this._sim; }
	
	public PLogTrans getTransAt(int idx) { return (PLogTrans)this._arrayTrans.get(idx); }

	/** determine si le document a l'option "Simul/Run" */
	public boolean fireInstantaneous() {
		// Reads the "Simul"/"Run" document option, which must be stored as a Boolean.
		return ((Boolean)this._doc.getDocOptions().getProperty("Simul", "Run")).booleanValue();
	}

	public PSimTransition createSimTransition(PLogTrans fire) {
		return new PSimTransition(fire);
	} 
	/** go initial state with default seed for The Document */
	public void goInitialState() throws MocaException {
		// Seed and uncertainty both come from the document's "Simul" options; the seed value is
		// converted with toString before being passed to the simulator.
		this.goInitialState(this._doc.getDocOptions().getProperty("Simul","Seed").toString(),
				((Boolean)this._doc.getDocOptions().getProperty("Simul", "Uncertainty")).booleanValue());
	}
	
	/** go initial state, do not update view */
	public void goInitialState(String newInitialSeed) throws MocaException {
		this.goInitialState(newInitialSeed, ((Boolean)this._doc.getDocOptions().getProperty("Simul", "Uncertainty")).booleanValue());
	}

	/** go initial state, do not update view */
	public void goInitialState(String initialSeed, boolean uncertainty) throws MocaException {
		this._sim.setOptions("Seed="+initialSeed);
		// Uncertainty adds "Tries=1" after the seed; without uncertainty only the seed option is
		// sent.
		if(uncertainty) this._sim.setOptions("Tries=1");
			
		this._sim.goInitialState();

		// The history is cleared and the scheduler copy refreshed to match the initial state.
		// Transition and place displays are left for a later updateViewAfterFireOrBack.
		this._historical.clear();
		
		this.updateScheduler();
	}

	/**
	 * Dispatches on the concrete type; any other PSimTrans subtype fires nothing and returns
	 * false.
	 */
	public boolean fireTransition(PSimTrans simTr, boolean prepareFire) throws MocaException {
		if(simTr instanceof PSimTransition) {
			return this.fireTransition((PSimTransition)simTr, prepareFire);
		} else if(simTr instanceof PSimTransitionGoUntilMacroTime) {
			return this.fireTransition((PSimTransitionGoUntilMacroTime)simTr, prepareFire);
		} else if(simTr instanceof PSimTransitionGoUntilMacroTrans) {
			return this.fireTransition((PSimTransitionGoUntilMacroTrans)simTr, prepareFire);
		} else
			return false;
	}

	/**
	 * Runs the simulator until a time or a transition is reached, possibly firing many
	 * transitions. The number of steps is the change in the simulator's stack size, for example 10
	 * before and 14 after gives 4 steps.
	 */
	public boolean fireTransition(PSimTransitionGoUntilMacro simTr, boolean prepareFire) throws MocaException {
		
		MocaException mocaException = null;
		
		int prevStackSize = this._sim.getStackSize();
		double prevTime = this._sim.getCurrentTime();
		
		try {
			// The loop limit comes from the "Moca"/"LoopDetect" option and applies only during
			// this run; the finally block sets MaxLoop back to -1000 whatever the outcome.
			long optMaxLoop = (Long)this._doc.getDocOptions().getProperty("Moca", "LoopDetect");
			this._sim.setOptions("MaxLoop="+optMaxLoop);
		
			if(simTr instanceof PSimTransitionGoUntilMacroTime) {
				PSimTransitionGoUntilMacroTime simTrTime = (PSimTransitionGoUntilMacroTime)simTr;
				this._sim.goUntilTime(simTrTime.getUntilTime());
			} else {
				PSimTransitionGoUntilMacroTrans simTrans = (PSimTransitionGoUntilMacroTrans)simTr;
				PLogTrans tr = simTrans.getUntilTrans();
				int idxTrans = (int)((CvtLong)tr.getProperty(MOCA_IDX)).Long();
				assert(idxTrans >= 0);
				this._sim.goUntilTransition(idxTrans);
			}
			simTr.setCompleted(true);
		} catch(MocaLoopException e) {
			Loggeur.log(Loggeur.WARNING,e.getMessage());

			int newStackSize = this._sim.getStackSize();
			int nbSteps = newStackSize - prevStackSize;
			
			CvtOptionPane.showMessageDialog(this.getDoc().getAppl().getCurrentModal(),
					ResCvt.msgFormat("DLG_MSG_SIMUL_LOOP_INFO",String.valueOf(nbSteps)),
					ResPetri.getString("DLG_MSG_SIMUL_LOOP"),
					2);
			simTr.setCompleted(false);
		} catch (MocaException e) {
			Loggeur.log(Loggeur.WARNING,e.getMessage());
			mocaException = e;
			simTr.setCompleted(false);
		} finally {
			this._sim.setOptions("MaxLoop="+(-1000));
		}
		
		int newStackSize = this._sim.getStackSize();
		int nbSteps = newStackSize - prevStackSize;
		
		// Any other simulator failure is rethrown only when no step was made. If some transitions
		// fired first, the partial run is recorded and true is returned.
		if(mocaException != null && nbSteps <= 0) {
			throw mocaException;
		}
		
		simTr.setNbSteps(nbSteps);
		simTr.setPrevFireTime(prevTime);
		double currentTime = this._sim.getCurrentTime();
		simTr.setNextFireTime(currentTime);
		
		if(this.traceActivated()) {
			final StringBuffer traceSb = new StringBuffer();
			traceSb.append(simTr.getExport());
			traceSb.append(" [");
			traceSb.append(nbSteps);
			traceSb.append(" transitions fired] t=");
			traceSb.append(String.valueOf(currentTime));
			traceSb.append("\n");
			this.doTrace(traceSb.toString());
		}
		
		// History is updated before the scheduler copy, and both happen only after the step count
		// and the times have been stored in simTr.
		this._historical.updateFire(simTr);
		
		this.updateScheduler();
		
		return true;
	}
		
	/**
	 * Fires one transition. When prepareFire is true and the user cancels the branch choice, the
	 * method returns false without moving the simulator.
	 */
	public boolean fireTransition(PSimTransition simTr, boolean prepareFire) throws MocaException {
		if(prepareFire) {
			if(!this.prepareFireTransition(simTr)) {
				if(!simTr.isUser()) {
				}
				return false;
			}
		}

		try {
			// update time for simTr
			simTr.setFiringTime(this._sim.getCurrentTime());
			// The firing time is set before and after the step, so it holds the pre-step time if
			// goForward throws and the post-step time otherwise. Unlike the macro overload, this
			// method does not refresh the scheduler copy.
			this._sim.goForward(simTr.getIdx());
			// update time for simTr
			simTr.setFiringTime(this._sim.getCurrentTime());
		} catch(MocaException e) {
			Loggeur.log(e);
			// The failure is logged, then rethrown as a MocaTrException that carries the
			// transition being fired.
			throw new MocaTrException(simTr, e.getMessage());
		}
		
		if(this.traceActivated()) {
			final StringBuffer traceSb = new StringBuffer();
			if(!simTr.isUser()) traceSb.append(">>>\t");
			traceSb.append(simTr.getExport());
			traceSb.append(" [");
			traceSb.append(Integer.toString(simTr.getIdx()));
			traceSb.append("] t=");
			traceSb.append(String.valueOf(simTr.getFiringTime()));
			traceSb.append("\n");
			this.doTrace(traceSb.toString());	
		}
				
		this._historical.updateFire(simTr);
		
		return true;
	}
	
	/** set trFiringTime */
	public boolean setTrFiringTime(PLogTrans trans, double firingTime) {
		// The transition's MOCA_IDX is the index set by initSimulator; a transition never indexed
		// would have no such property.
		return this._sim.setTrFiringTime((int)((CvtLong)trans.getProperty(MOCA_IDX)).Long(), firingTime);
	}

	/** selection of a button, see if options actives for solutions boutton/loi */
	protected boolean prepareFireTransition(PSimTransition simTr) {
		// Only delay laws with IDs 11 to 13 on transitions that have outgoing links need a branch
		// choice; every other case fires without preparation.
		PLogTrans tr = simTr.getTrans();
		Law delay = (Law)tr.getProperty("Delay");
		int idLaw = delay.getID();
		if( idLaw < 11 || idLaw > 13)
			return true;
		Collection outsLk = tr.getOutLinks();
		if( outsLk.isEmpty())
			return true;

		// get random solution with probabilitie for boutton/loi
		double randomAccess = simTr.getRandomAccess();
		// A random value already set in [0,1] is passed straight to the simulator, together with
		// the firing rule for this transition, and no dialog is shown.
		if(randomAccess >= 0 && randomAccess <= 1) {
			this._sim.setOptions("NextRandom="+randomAccess);
			this._sim.setOptions("FiringRule="+simTr.getIdx());
			return true;
		} 

		// get solution in option
		if(MocaOptions.PrepareFireSol.getEnum(this._doc.getDocOptions()) != MocaOptions.PrepareFireSol.MANUAL) return true;
		
		// affichage tran transition
		this._doc.getAppl().displayLogical(tr, true,false,true,true);

		// Candidate branches are the destinations of the outgoing links, in link order, and the
		// first one is preselected. That order is what case 13 uses to match parameters.
		List outsPl = new ArrayList();
		Iterator outIt = outsLk.iterator();
		while(outIt.hasNext() ) {
			LogLink cur = (LogLink)outIt.next();
			outsPl.add(cur.getDest());
		}

		// recupere solution courante a l'utilisateur
		PLogPlace res = (PLogPlace)(CvtOptionPane.showInputDialog(this._doc.getAppl().getCurrentModal(),
				ResPetri.getString("DLG_MSG_SIMUL_SOL_SELECT"),
				ResPetri.getString("DLG_MSG_SIMUL_SOL_TITLE"),
				-1,
				null,outsPl.toArray(),outsPl.iterator().next()));
		// Cancelling the dialog returns false, which makes fireTransition return false without
		// firing.
		if( res == null )
			return false;

		EvaluateHelper evalHelp = getEvaluateHelper();
		double proba;
		// target place valid
		
		switch(idLaw) {
			// recherche la probabilite d'aller vers la place
			case 11: {
				proba = delay.getParamAt(1).getDoubleValue(evalHelp);
				if(delay.getParamAt(2).getDoubleValue(evalHelp) ==
						((CvtNumber)res.getProperty("ID")).Float())
					proba /= 2.0;
				else proba = (1.0+proba)/2.0;
				randomAccess = proba;
			} break;
			case 12: {
				proba = delay.getParamAt(0).getDoubleValue(evalHelp);
				if(delay.getParamAt(1).getDoubleValue(evalHelp) ==
						((CvtNumber)res.getProperty("ID")).Float())
					proba /= 2.0;
				else proba = (1.0+proba)/2.0;
				randomAccess = proba;
			} break;
			// Law 13 gives each branch a cumulative slice of [0,1], and the last branch, or any
			// branch without its own parameter, runs up to 1. With parameters 0.2 and 0.5 and
			// three places, the choices give 0.1, then 0.45 (0.2 to 0.7), then 0.85 (0.7 to 1).
			case 13: {
				int idxPl = outsPl.indexOf(res);
				
				double min = 0;
				double max = 1;
				if( idxPl == 0 )
					max =	delay.getParamAt(0).getDoubleValue(evalHelp);
				else {
					for(int k=0; k<idxPl; k++)
						min +=	delay.getParamAt(k).getDoubleValue(evalHelp);
					if( idxPl < delay.getNbrParam() && idxPl < outsPl.size()-1)
						max = min + delay.getParamAt(idxPl).getDoubleValue(evalHelp);
				}
				randomAccess = (min+max)/2.0;
			} break;
		}
		// The midpoint of the chosen slice is sent as the next random draw, which makes the
		// simulator take that branch. It is also stored in simTr.
		this._sim.setOptions("NextRandom="+randomAccess);
		this._sim.setOptions("FiringRule="+simTr.getIdx());
		simTr.setRandomAccess(randomAccess);
		return true;
	}
	
	/** go back from history */
	public boolean goBackward(PSimTrans simTr) throws MocaException {
		// Undoes as many simulator steps as the history entry recorded, which is 1 for a single
		// firing or the macro's step count. A refusal is turned into an exception before the
		// history moves.
		boolean result = this._sim.goBackward(simTr.getNbSteps());
		if(!result) throw new MocaException("Internal error during goBack");

		this.getHistoCurrent(false).previous();
		
		this.updateScheduler();			
		return true;
	}

	/** stops simulation */
	public final void stopSimulation() {
		// An unexpected state is logged and asserted, but the stop still goes ahead.
		if(!this.isSimulable()) {
			Loggeur.log(Loggeur.SEVERE,"stopSimulation on PSimulator with state "+this._state.name());
			assert(false);
		}
		// ASKSTOP is set before listeners are notified, so isSimulable is already false while they
		// react and the simulator has not yet been cleared.
		this._state = PSimulator.SimState.ASKSTOP;
		this.fireSimulStopped();
		this.clearSimulator();

		this._state = SimState.STOPPED;		
	}
	
	/** clear simulator  */
	protected void clearSimulator() {
		this._historical.clear();
		// An empty array replaces the scheduler copy, so getNbrTransInSheduler returns 0 from then
		// on.
		this._sheduler = new int[0];
		this._firstTrDeterministIdx = -1;
		
		// clear simulator
		((Moca12ManagerEx)this._mng).clearSimulator();
	}
		
	// ----------------- Choix de transitions -------------------
	// options Choix delai 
	protected static BoxChoiceDelay _dlgLoop = null;
	/**
	 * The dialog and this refresh code are static, so they are shared by every PSimulator. The
	 * dialog is rebuilt whenever the document options' indice differs from the one it was built
	 * for.
	 */
	protected static int _codeRefresh = -1;

	/** preference modifies lors simulations, mise a jour dialog box */
	protected BoxChoiceDelay getDlgChoiceDelay() {
		Appl appl = this.getDoc().getAppl(); 
		
		if(_dlgLoop == null  
				|| this.getDoc().getDocOptions().getIndice() != _codeRefresh) {
			_dlgLoop = BoxChoiceDelay.create(appl.getFrame());
			_codeRefresh = (int)this.getDoc().getDocOptions().getIndice();
		}
		return _dlgLoop;
	}

	/** tire la transition dans un thread de simulation, apres verifications */
	public final void fireTransition(PLogTrans fire) {		
		// Invalid transitions are ignored. In determinist mode, a determinist transition other
		// than the first one, or any transition with infinite firing time, is also ignored.
		if(!fire.isValid()) {
			return;
		}

		// in determinist mode, only the first determinist transition can be fired
		if(((CvtBool)fire.getProperty("Moca@Determinist")).Bool()
				&& ((Boolean)this.getDoc().getDocOptions().getProperty("Simul", "Determinist")).booleanValue()
				&& !((CvtBool)fire.getProperty("Moca@FirstDeterminist")).Bool())
			return;
		
		// pas de transition a temps infini en mode determinist
		if(((CvtFloat)fire.getProperty("Moca@FiringTime")).Float() == Double.POSITIVE_INFINITY
				&& ((Boolean)this.getDoc().getDocOptions().getProperty("Simul", "Determinist")).booleanValue())
			return;

		// With ChoiceDelay on and a scheduler present, a transition that is not next in the
		// schedule gets a user-chosen delay. That delay is capped by the gap to the next scheduled
		// firing: with the current time at 10 and the next firing at 25, the cap is 15, and
		// choosing 4 sets the firing time to 14.
		if(((Boolean)this.getDoc().getDocOptions().getProperty("Simul","ChoiceDelay")).booleanValue()
				&& this._sim.withSheduler()) {
			this.updateScheduler();
			// get next transitions in simulator ? 
			if(this.getTransAtInSheduler(0) != fire) {	
				// choix du delai, borne par le temps de la prochaine transition
				BoxChoiceDelay dlg = this.getDlgChoiceDelay();
				dlg.setFormatterTime(this.getCentralizedSimul().getTimeFormatter());
				CvtFloat timeNext = (CvtFloat)this.getTransAtInSheduler(0).getProperty("Moca@FiringTime");
				dlg.setDelayMax(timeNext.Float() - this.getCurrentTime());
				dlg.setTrans(fire);
			
				if(!dlg.DoModal())
					return; // cancelled by the user
				
				this._sim.setTrFiringTime((int)((CvtLong)fire.getProperty(MOCA_IDX)).Long(),
						this.getCurrentTime() + dlg.getDelay());
			}
		}
		// Firing itself runs in a simulation thread started by the centralized simulation; this
		// method returns without waiting for it.
		PSimThread thread = new PSimThreadFireTransition(this,fire);
		this.getCentralizedSimul().startSimulThread(thread);
	}
	
	// ---------------------------------------------------------
	// --   GETTER
	// ---------------------------------------------------------	

	/** existe des etaps anterieures ? */
	public boolean withBackward(boolean initial) {
		// Returning to the initial state only needs a history; stepping back one move also needs
		// the simulator to support going back.
		if(!this._historical.withBackward())
			return false;
		else if(initial)
			return true;
		else
			return this._sim.withGoBack();
	}

	/** existe des etaps suivantes ? */
	public boolean withForward() {
		return this._historical.withForward();
	}
	
	/** simulator active */
	public boolean isSimulable() {
		return this._state == SimState.STARTED || this._state == SimState.CONNECTED;
	}
	/** simulator initialised by initSimulator */
	public boolean isConnected() {
		return this._state == SimState.CONNECTED;
	}
	
	/** simulator at endde state */
	public boolean isStopped() { return this._state == SimState.STOPPED; }
	
	// --------------------------------------------
	// -----------    getters moca 
	// --------------------------------------------

	/** returns time of simulator */
	public double getCurrentTime() { 
		// -1 signals that no time is available, either because the simulator is not simulable or
		// because there is no simulator.
		if(!this.isSimulable()) return -1;
		if(this._sim == null) return -1;
		else return this._sim.getCurrentTime();
	}

	/** returns cycle of simulator */
	public int getCurrentCycle() {
		if(!this.isSimulable()) return -1;
		if(this._sim == null) return -1;
		else return this._sim.getCurrentCycle();
	}

	/** nombre de transition dans le sheduler (0 si sans scheduler) */
	public int getNbrTransInSheduler() {
		// Each guard returns 0, including after clearSimulator empties the array; otherwise
		// element 0 of the cached copy is the count.
		if(!this.isSimulable()) return 0;
		if(this._sim == null) return 0;
		if(!this._sim.withSheduler()) return 0;
		if(this._sheduler == null) return 0;
		if(this._sheduler.length == 0) return 0;
		return this._sheduler[0];
	}
	
	/** return transition in sheduler (cache). @see {@link PSimulator#getNbrTransInSheduler()} */
	public PLogTrans getTransAtInSheduler(int idx) {  
		return this.getTransAtInSheduler(idx,true);
	} 
	
	/** return next transition in sheduler (from simulator). @see {@link PSimulator#getNbrTransInSheduler()} */
	public PLogTrans getNextTransInSheduler() {  
		return this.getTransAtInSheduler(0,false);
	} 
	
	/** return transition in sheduler.  @see {@link PSimulator#getNbrTransInSheduler()} */
	public PLogTrans getTransAtInSheduler(int idx, boolean inCache) {  
		// Cached lookups read _sheduler[idx+1] because element 0 holds the count; otherwise the
		// simulator is asked directly. Indexes that are negative or beyond the transition list
		// give null.
		if(!this.isSimulable()) return null;
		if(this._sim == null) return null;
		if(!this._sim.withSheduler()) return null;
		int index;
		if(inCache)
			index = this._sheduler[idx+1];
		else
			index = this._sim.getTransAtInSheduler(idx);
		if(index >= 0 && index < this._arrayTrans.size())
			return (PLogTrans)this._arrayTrans.get(index);
		return null;
	}
	
	// --------------------------------------------
	// ----------- Historical 
	// --------------------------------------------
	
	/** return historique des transitions tires */
	public List<PSimHistorical.HistoStep> getHistorical() { return this._historical.getHistorical(); }
	
	public PSimHistorical.HistoIterator getHistoCurrent(boolean maskInstantaneous) {
		return this._historical.getHistoCurrent(maskInstantaneous);
	}
	
	public PSimHistorical.HistoIterator createHistoIterator(int idxHisto, int idxTrans) {
		return this._historical.createHistoIterator(idxHisto, idxTrans);
	}
	
	public boolean goHistoBackward(int nbr, boolean maskInstantaneous) {
	return this._historical.goHistoBackward(nbr, maskInstantaneous); }
	
	public boolean goHistoForward(int nbr, boolean maskInstantaneous) {
		return this._historical.goHistoForward(nbr, maskInstantaneous);
	}

	public boolean goTo(PSimHistorical.HistoIterator tgt) { return this._historical.goTo(tgt); }
	
	// ------------------------------------------------
	// ----------   Listener Simulation  
	// ------------------------------------------------

	/** listeners de la simulation */
	ArrayList<PSimulListener> _simulListener = new ArrayList<PSimulListener>(10);

	/** add listener from simulation */
	public void addSimulListener(PSimulListener listener) {
		// A listener already registered is not added a second time, so each notification reaches
		// it only once.
		if(!this._simulListener.contains(listener)) {
			this._simulListener.add(listener);
		}
	}

	/** remove listener from simulation */
	public void removeSimulListener(PSimulListener listener) {
		this._simulListener.remove(listener);
	}

	/** call simulChange for all PSimulListener */
	protected void fireSimulRefresh() {
		for(PSimulListener listener : this._simulListener) {
			listener.simulChange(this);
		}
	}

	/** call simulBackward for all PSimulListener */
	public void fireSimulBackward(boolean initial) {
		for(PSimulListener listener : this._simulListener) {
			listener.simulBackward(this, initial);
		}
	}
	
	/** call simulForward for all PSimulListener */
	public void fireSimulForward() {
		for(PSimulListener listener : this._simulListener) {
			listener.simulForward(this);
		}
	}

	/** call simulStopped for all PSimulListener */
	protected void fireSimulStopped() {
		for(PSimulListener listener : this._simulListener) {
			listener.simulStopped(this);
		}
	}
	
	// --------------------------------------------
	// -------------------- OUR HELP METHODS
	// --------------------------------------------
	/** gets evaluate helper form manager logical */
	protected EvaluateHelper getEvaluateHelper() {
		// The helper only wraps the logical manager, so it is made from the current document's.
		return new LogCstEvaluateHelper(this._doc.getLogicalManager());
	}

	/**
	 * Tracing is treated as on when there is no document; otherwise it follows the
	 * "Simul"/"Redirect" option.
	 */
	public boolean traceActivated() {
		return this._doc == null ||
				((Boolean)this._doc.getDocOptions().getProperty("Simul", "Redirect")).booleanValue();
	}

	public void doTrace(String text) {
		// Each call opens the trace file in append mode and closes it afterwards. Nothing is
		// written in unit-test (TU) mode.
		String path = (String)this._doc.getDocOptions().getProperty("Simul", "Redirect.Path");
		
		// pas de fichier de trace en mode TU
		if(CvtDesktop.isTUMode()) return;

		try (Writer writer = new BufferedWriter(new FileWriter(path, true))) {
			writer.write(text);
			writer.flush();
		} catch (IOException e) {
			Loggeur.log(Loggeur.SEVERE, "Trace of simulator failed\n");
			Loggeur.log(Loggeur.SEVERE, e.getMessage());
			// After a write error, "Redirect" is turned off, so traceActivated returns false and
			// later traces are not attempted.
			this._doc.getDocOptions().setProperty("Simul", "Redirect",new Boolean(false));
		}
	}

	// --------------------------------------------
	// -------------------- GENERAL DERIVE
	// --------------------------------------------
	/** initialise le vecteur avec obj a partir de l'indice beg jusqu'a size */
	protected static void fillList(List lst, int beg, int size, Object obj) {
		// Positions already in the list are overwritten and missing ones are appended. For
		// example, filling an empty list up to 3 adds three copies of obj.
		for(int i = beg ; i < size ; i++) {
			if(i >= lst.size())
				lst.add(obj);
			else
				lst.set(i, obj);
		}
	}
	/** initialise le vecteur avec obj jusqu'a une taille */
	protected static void fillList(List lst, int size, Object obj) {
		fillList(lst,0,size,obj);
	}
}
