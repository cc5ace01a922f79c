package Petri.Simul;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.CentralisedData;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResIcon;

import Moca.MocaOptions;

import Petri.ApplSimul;
import Petri.Doc.PDoc;
import Petri.Doc.PLogTrans;
import Petri.Doc.PSimulator;

import Petri12.Simul.OptionSimulActionFireSolPredefines;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The simulator of the application, shared by the views, panels and actions: it holds the current
 * simulator (null outside simulation), runs at most one simulation thread at a time, hands its
 * listeners on to each new simulator and builds the simulation actions and the options menu.
 */
public class CentralizedSimul extends CentralisedData {

	private final ApplSimul _appl;
	private PSimulator _simul = null;
	/**
	 * Last thread started, kept after it ends; hasActiveThread relies on isAlive.
	 */
	private PSimThread _thread = null;
	/**
	 * Listeners are kept here and moved onto each new simulator; guarded by this.
	 */
	private final List<PSimulListener> _simulListeners = new ArrayList<>();
	private final FormatterTime _timeFormatter = new FormatterTime();
	/** Entries of the options menu: actions, menus and null for separators. */
	private final List<Object> _optionItems = new ArrayList<>();

	public CentralizedSimul(ApplSimul appl) {
		_appl = appl;
	}

	//
	// SIMULATOR
	//
	public PSimulator getSimul() {
		return _simul;
	}

	@Override
	public Object objectValue() {
		return _simul;
	}

	/**
	 * Sets the current simulator (null when the simulation stops); the simulation listeners move
	 * from the old simulator to the new one.
	 */
	@Override
	public void setValue(Object value) {
		PSimulator old = _simul;
		// Setting the same simulator again does nothing, so listeners are not told twice.
		if (old == value) {
			return;
		}
		List<PSimulListener> listeners;
		synchronized (this) {
			// A copy is taken under the lock, so the notifications below work on a fixed list.
			listeners = new ArrayList<>(_simulListeners);
			if (old != null) {
				for (PSimulListener l : listeners) {
					old.removeSimulListener(l);
				}
			}
			_simul = (PSimulator) value;
			if (_simul != null) {
				for (PSimulListener l : listeners) {
					_simul.addSimulListener(l);
				}
			}
			// Wakes waitSimulStopped.
			notifyAll();
		}
		// Listeners are told outside the lock, so none of them holds it while it runs.
		for (PSimulListener l : listeners) {
			l.simulChange(_simul);
		}
		fireChangeState(old, _simul);
	}

	/** Document simulated, null outside simulation. */
	public Document getSimulateDoc() {
		return _simul == null ? null : _simul.getDoc();
	}

	public boolean isStarted() {
		return _simul != null && _simul.isSimulable();
	}

	public FormatterTime getTimeFormatter() {
		return _timeFormatter;
	}

	public synchronized void addSimulListener(PSimulListener listener) {
		// A listener already registered is not added twice.
		if (!_simulListeners.contains(listener)) {
			_simulListeners.add(listener);
			if (_simul != null) {
				_simul.addSimulListener(listener);
			}
		}
	}

	public synchronized void removeSimulListener(PSimulListener listener) {
		_simulListeners.remove(listener);
		if (_simul != null) {
			_simul.removeSimulListener(listener);
		}
	}

	//
	// THREADS
	//
	public synchronized boolean hasActiveThread() {
		// A thread that has ended counts as no thread.
		return _thread != null && _thread.isAlive();
	}

	public boolean startSimulThread(PSimThread thread) {
		return startSimulThread(thread, false);
	}

	/**
	 * Starts a simulation thread unless another one is running.
	 *
	 * @param wait waits for the end of the thread (never on the event thread)
	 * @return <code>false</code> when the thread could not be started
	 */
	public boolean startSimulThread(PSimThread thread, boolean wait) {
		// The test and the start share one lock, so two callers cannot both start a thread.
		synchronized (this) {
			if (hasActiveThread()) {
				Loggeur.log(Loggeur.INFO, "CentralizedSimul : a simulation thread is already running");
				return false;
			}
			_thread = thread;
			thread.launchAction();
		}
		fireChangeState();
		// Joining on the event thread would freeze the interface, so there the call returns at
		// once.
		if (wait && !EventQueue.isDispatchThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag and reports the thread as not awaited.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	/** Lets the event thread run what was queued before this call. */
	private static void flushEventQueue() {
		// invokeAndWait throws when called from the event thread, so nothing is done there.
		if (EventQueue.isDispatchThread()) {
			return;
		}
		try {
			// An empty task, waited for: once it has run, every event queued before it has run.
			EventQueue.invokeAndWait(() -> { });
		} catch (Exception e) {
			Loggeur.log(e);
		}
	}

	private boolean isSimulMode() {
		Appl appl = (Appl) _appl;
		return appl.getCurrentMode() != null && "simul".equals(appl.getCurrentMode().getID());
	}

	/**
	 * Waits, off the event thread, until a launch asked for by a change of mode is over: the
	 * simulator is set and its first thread has ended, or the application left the simulation
	 * mode.
	 */
	public void waitSimulStarted() {
		// Flushing first lets a mode change queued before this call begin the launch before the
		// loop tests it.
		flushEventQueue();
		try {
			// Polls every 50 ms. Leaving simulation mode ends the wait even if no simulator was
			// set.
			while (isSimulMode() && (_simul == null || hasActiveThread())) {
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits, off the event thread, until no simulator is set. */
	public void waitSimulStopped() {
		flushEventQueue();
		synchronized (this) {
			try {
				while (_simul != null) {
					// Woken by notifyAll in setValue, and rechecked every 100 ms.
					wait(100);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	//
	// OPTIONS MENU
	//
	/** Adds a check entry for the boolean option "Simul"/id. */
	public void createOptionAction(String id) {
		Appl appl = (Appl) _appl;
		String descKey = id;
		// The entry is labelled with the option item's label when one exists, else with the id.
		if (appl.getOptionManager() != null && appl.getOptionManager().getOptionItem(MocaOptions.SIMUL, id) != null) {
			descKey = appl.getOptionManager().getOptionItem(MocaOptions.SIMUL, id).getLabelName();
		}
		_optionItems.add(new OptionSimulActionBool(descKey, MocaOptions.SIMUL, id, Boolean.FALSE));
	}

	/** Adds a sub-menu choosing one value of the option "Simul"/id. */
	public void createOptionMenu(String id) {
		// This option gets one entry per predefined choice, grouped in a list that becomes a
		// sub-menu.
		if (MocaOptions.PREPARE_SOLLICITATION_FIRE.equals(id)) {
			List<OptionSimulActionBool> items = new ArrayList<>();
			for (MocaOptions.PrepareFireSol choice : MocaOptions.PrepareFireSol.values()) {
				items.add(new OptionSimulActionFireSolPredefines(choice));
			}
			_optionItems.add(items);
		} else {
			createOptionAction(id);
		}
	}

	public void createOptionSeparator() {
		// Null stands for a separator.
		_optionItems.add(null);
	}

	/** Refreshes the check marks of the entries of the options menu. */
	public void refreshOptionActions() {
		for (Object item : _optionItems) {
			// Each item is an action, a list of actions, or null.
			if (item instanceof OptionSimulActionBool) {
				((OptionSimulActionBool) item).refreshFromOption();
			} else if (item != null) {
				for (Object sub : (List<?>) item) {
					((OptionSimulActionBool) sub).refreshFromOption();
				}
			}
		}
	}

	/** Builds the options menu of the simulated (or current) document and shows it. */
	protected void showOptionsMenu(Component invoker) {
		Document doc = getSimulateDoc() != null ? getSimulateDoc() : ((Appl) _appl).getDocument();
		if (!(doc instanceof PDoc) || invoker == null) {
			return;
		}
		// The list is rebuilt on each show from the calls the document makes to the createOption
		// methods.
		_optionItems.clear();
		((PDoc) doc).defineSimulBooleanOptions(this);
		JPopupMenu popup = new JPopupMenu();
		for (Object item : _optionItems) {
			if (item == null) {
				popup.addSeparator();
			} else if (item instanceof OptionSimulActionBool) {
				OptionSimulActionBool action = (OptionSimulActionBool) item;
				action.addTo(popup);
				action.refreshFromOption();
			} else {
				// Lists come only from the prepare sollicitation option, so the sub-menu is titled
				// with that id.
				JMenu menu = new JMenu(MocaOptions.PREPARE_SOLLICITATION_FIRE);
				for (Object sub : (List<?>) item) {
					OptionSimulActionBool action = (OptionSimulActionBool) sub;
					action.addTo(menu);
					action.refreshFromOption();
				}
				popup.add(menu);
			}
		}
		// Shown just below the invoker.
		popup.show(invoker, 0, invoker.getHeight());
	}

	//
	// ACTIONS
	//
	/**
	 * Creates the simulation action of the given key (simulStart, simulStartOpt,
	 * simulGoInitialState, simulGoBackard, simulGoBackardOpt, simulGoForward, simulGoForwardOpt,
	 * simulGoNext, simulGoNextOpt, simulStop, simulOptions).
	 */
	public GrifUIAction createUIAction(ApplSimul appl, String key) {
		PSimulAbstractAction action = new SimulAction(appl, key);
		// The action follows both mode changes and simulator changes to update its enabled state.
		addChangeListener(action);
		addSimulListener(action);
		return action;
	}

	@SuppressWarnings("serial")
	private class SimulAction extends PSimulAbstractAction {
		private final String _key;
		/** Set while a simulGoForwardOpt asked with Ctrl runs: a duration instead of a time. */
		private boolean _withDuration = false;

		SimulAction(ApplSimul appl, String key) {
			// The text key is "MENU_" plus the key in capitals: "simulStop" gives
			// "MENU_SIMULSTOP".
			super(appl, "MENU_" + key.toUpperCase(), ResIcon.getIcon(key), null);
			_key = key;
		}

		/** The options menu needs the source of the event, which the base class drops. */
		@Override
		public void actionPerformed(ActionEvent e) {
			if ("simulOptions".equals(_key)) {
				showOptionsMenu(e.getSource() instanceof Component ? (Component) e.getSource() : null);
				return;
			}
			// Ctrl asks for a duration instead of a time. The flag is reset after the base call,
			// so it holds for this event only.
			if (("simulGoForwardOpt".equals(_key)) && isCtrlPressed(e)) {
				_withDuration = true;
			}
			super.actionPerformed(e);
			_withDuration = false;
		}

		@Override
		protected void actionPerformed(Document doc) {
			runAction(_key, doc, _withDuration);
		}

		@Override
		protected void enable(PSimulator src) {
			boolean simul = src != null && src.isSimulable();
			switch (_key) {
			case "simulStart":
			case "simulStartOpt":
				setEnabled(!simul);
				break;
			case "simulGoBackard":
			case "simulGoBackardOpt":
				// Going back needs a running simulation with history behind the cursor.
				setEnabled(simul && src.withBackward(true));
				break;
			case "simulOptions":
				setEnabled(true);
				break;
			default:
				setEnabled(simul);
			}
		}
	}

	/** Runs the action of the given key on the document. */
	protected void runAction(String key, Document doc, boolean withDuration) {
		Appl appl = (Appl) _appl;
		CentralizedMode modes = appl.getModes();
		// Read once, so every case works on the same simulator even if it changes meanwhile.
		PSimulator sim = _simul;
		switch (key) {
		case "simulStart":
			// When start configuration is asked for, cancelling the box keeps the application out
			// of simulation mode.
			if (_appl.withSimulStartConfigSollicitation() && !configureStart(doc)) {
				return;
			}
			modes.setValue(modes.getMode("simul"));
			break;
		case "simulStartOpt":
			if (configureStart(doc)) {
				modes.setValue(modes.getMode("simul"));
			}
			break;
		case "simulStop":
			// Stopping returns the application to a create mode.
			modes.setValue(modes.getACreateMode());
			break;
		case "simulGoInitialState":
			if (sim != null) {
				startSimulThread(new PSimThreadGoInitialState(sim));
			}
			break;
		case "simulGoBackard":
			if (sim != null) {
				// One step back, taking the instantaneous firings with it; the Opt variant undoes
				// one entry at a time.
				sim.goHistoBackward(1, true);
			}
			break;
		case "simulGoBackardOpt":
			if (sim != null) {
				sim.goHistoBackward(1, false);
			}
			break;
		case "simulGoForward":
			// replays the forward history, else fires the next transition of the scheduler
			if (sim != null && !sim.goHistoForward(1, true)) {
				// With nothing left to replay, the scheduler's next transition is fired.
				fireNext(sim);
			}
			break;
		case "simulGoNext":
			if (sim != null) {
				fireNext(sim);
			}
			break;
		case "simulGoForwardOpt":
			if (sim != null) {
				goForwardUntil(sim, withDuration ? BoxSimulWithDuration.create(appl.getFrame()) : BoxSimulUntilTime.create(appl.getFrame()));
			}
			break;
		case "simulGoNextOpt":
			if (sim != null) {
				goForwardUntil(sim, BoxSimulUntilTrans.create(appl.getFrame()));
			}
			break;
		default:
			Loggeur.log(Loggeur.WARNING, "CentralizedSimul : unknown action " + key);
		}
	}

	private void fireNext(PSimulator sim) {
		PLogTrans tr = sim.getNextTransInSheduler();
		// If no transition is scheduled, nothing is fired.
		if (tr != null) {
			startSimulThread(new PSimThreadFireTransition(sim, tr));
		}
	}

	/**
	 * Asks for the limit of a run forward (time or transition) and runs it, step by step when the
	 * history is kept, else in one macro step.
	 */
	private void goForwardUntil(PSimulator sim, BoxSimulGoForward box) {
		Document doc = sim.getDoc();
		// The box works on a copy of the options, which is written back through CmdChgOptionDoc
		// only when accepted.
		OptionsTools opts = doc.getDocOptions().clone();
		box.setDocument(doc);
		box.setFormatterTime(_timeFormatter);
		box.setTimeCurrent(sim.getCurrentTime());
		box.setOptions(opts);
		if (!box.DoModal()) {
			return;
		}
		new CmdChgOptionDoc(doc, opts).firstdo();
		// Histo chooses step-by-step threads or one macro step; Graphic is passed only to the
		// step-by-step threads.
		boolean withHisto = opts.isProperty(MocaOptions.SIMUL, "Histo");
		boolean graphic = opts.isProperty(MocaOptions.SIMUL, "Graphic");
		Object limit = box.getLimit();
		PSimThread thread;
		if (limit instanceof PLogTrans) {
			thread = withHisto ? new PSimThreadGoUntilTrans(sim, (PLogTrans) limit, graphic)
					: new PSimThreadGoUntilMacroTrans(sim, (PLogTrans) limit);
		} else {
			// Any limit that is not a transition is taken as a time, given as a Number.
			double time = ((Number) limit).doubleValue();
			thread = withHisto ? new PSimThreadGoUntilTime(sim, time, graphic)
					: new PSimThreadGoUntilMacroTime(sim, time);
		}
		startSimulThread(thread);
	}

	/** Shows the start options of the document; the new options apply when accepted. */
	private boolean configureStart(Document doc) {
		Appl appl = (Appl) _appl;
		OptionsTools opts = doc.getDocOptions().clone();
		CmdArray cmds = new CmdArray(doc);
		PanelSimulStart panel = new PanelSimulStart();
		panel.init(doc, cmds, opts, true);
		BoxSimulStart box = new BoxSimulStart(appl.getFrame(), panel);
		if (!box.DoModal()) {
			// Cancelling undoes the commands the panel recorded, leaving the document as it was.
			cmds.undo();
			return false;
		}
		new CmdChgOptionDoc(doc, opts).firstdo();
		return true;
	}
}
