/*
 * Drives a Petri-net simulation from code rather than from the GUI. loadSimulation saves the
 * document's Simul options, overrides them, switches the application mode to simul and blocks
 * until the centralized simulator has started. tearDown switches back to create mode and waits for
 * the stop, and a one-shot stop listener then restores the saved options. Between those two calls,
 * the run methods look up transitions by name in the QNetManager, wrap them in simulation threads
 * and hand each one to the centralized simulator. The prepare and setOption methods push key=value
 * strings into the underlying simulator before a firing, and problems go through a replaceable
 * ErrorHandler instead of exceptions.
 */
package Petri12.Simul;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.MocaOptions;

import Petri.ApplSimul;
import Petri.Doc.PLogTrans;
import Petri.Doc.PSimHistorical;
import Petri.Doc.PSimTrans;
import Petri.Doc.PSimulator;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThread;
import Petri.Simul.PSimThreadFireTransition;
import Petri.Simul.PSimThreadGoBackward;
import Petri.Simul.PSimThreadGoInitialState;
import Petri.Simul.PSimThreadGoUntilTime;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Logging.Loggeur;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Level;

/**
 * Help manipulate a list of transition, that can be subset of the global system, that must be simulated by MoKa.
 */

public class MocaSimulationHelper
{
   /**
    * Handler used when none is given or when setErrorHandler receives null; it only logs, fail at
    * SEVERE and warn at WARNING, so callers keep going after a reported problem.
    */
   public static final ErrorHandler DEFAULT_ERR_HANDLER = new ErrorHandler()
   {
      @Override
      public void fail(String msg)
      {
         Loggeur.log(Level.SEVERE, msg);
      }

      @Override
      public void warn(String msg)
      {
         Loggeur.log(Level.WARNING, msg);
      }
   };

   /**
    * Receives failure messages through fail and messages about steps that had no effect through
    * warn; most run methods return right after calling fail, so the handler decides what a failure
    * means to the caller.
    */
   public interface ErrorHandler
   {
      void fail(String msg);

      void warn(String msg);
   }

   /**
    * Not final, so that setErrorHandler can swap the handler between calls.
    */
   private ErrorHandler errHandler;
   private final ApplSimul appl;
   private final CentralizedSimul centralizedSimulator;
   private final CentralizedMode modes;

   /**
    * Caches the application's centralized simulator and mode selector; appl must also be an Appl,
    * because the mode selector is obtained through that cast.
    */
   public MocaSimulationHelper(ApplSimul appl, ErrorHandler errHandler)
   {
      this.errHandler = errHandler;
      this.appl = appl;
      this.centralizedSimulator = appl.getSimul();
      this.modes = ((Appl) appl).getModes();
   }

   public MocaSimulationHelper(ApplSimul appl)
   {
      this(appl, DEFAULT_ERR_HANDLER);
   }

   public final ErrorHandler getErrorHandler()
   {
      return this.errHandler;
   }

   /**
    * A null handler falls back to DEFAULT_ERR_HANDLER, so later fail and warn calls go to a
    * logger.
    */
   public final void setErrorHandler(final ErrorHandler handler)
   {
      this.errHandler = handler == null ? DEFAULT_ERR_HANDLER : handler;
   }

   /**
    * Runs toRun on the Swing event thread and, despite its name, waits until it finishes. It runs
    * directly when already on that thread, where invokeAndWait would throw, and through
    * invokeAndWait otherwise. Interruption and exceptions thrown by toRun are passed to fail
    * rather than rethrown.
    */
   private void myInvokeLater(final Runnable toRun)
   {
      if (EventQueue.isDispatchThread())
      {
         toRun.run();
         return;
      }
      try
      {
         EventQueue.invokeAndWait(toRun);
      }
      catch (InterruptedException e)
      {
         getErrorHandler().fail(e.getMessage());
      }
      catch (InvocationTargetException e)
      {
         e.printStackTrace();
         getErrorHandler().fail(e.getTargetException().getMessage());
      }
   }

   /**
    * Leaves simulation by switching the mode back to create mode on the event thread, then blocks
    * until the simulator reports it has stopped; listeners added through addTearDownAction are
    * called on that stop.
    */
   public void tearDown()
   {
      myInvokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            MocaSimulationHelper.this.modes.setValue(MocaSimulationHelper.this.modes.getACreateMode());
         }
      });

      this.centralizedSimulator.waitSimulStopped();
   }

   public void addTearDownAction(final Runnable runnable)
   {

      // The listener removes itself after its first simulStopped call, so each action runs at most
      // once, on the next stop.
      this.centralizedSimulator.addSimulListener(new PSimulAdapter()
      {
         @Override
         public void simulStopped(PSimulator src)
         {
            runnable.run();
            MocaSimulationHelper.this.centralizedSimulator.removeSimulListener(this);
         }
      });
   }

   public void loadSimulation(Document doc)
   {
      loadSimulation(doc, false, true);
   }

   /**
    * Returns true when the centralized simulator holds a simulator once start-up is over; the
    * option overrides are written before the mode switch, so they are in place when simulation
    * starts.
    */
   public boolean loadSimulation(Document doc, boolean autoFire, boolean autoFireSol)
   {
      // Snapshot of the Simul option group, copied back on the next simulation stop so that the
      // overrides below last only for this run.
      final OptionsTools docOptions = doc.getDocOptions().cloneKey("Simul");

      addTearDownAction(() -> doc.getDocOptions().copy(docOptions, true));
      doc.getDocOptions().setProperty("Simul", "Graphic", new Boolean(false));
      doc.getDocOptions().setProperty("Simul", "RunAtStart", new Boolean(autoFire));
      doc.getDocOptions().setProperty("Simul", "Run", new Boolean(autoFire));
      doc.getDocOptions().setProperty("Simul", "PrepareFire",
            autoFireSol ? MocaOptions.PrepareFireSol.AUTO.name() : MocaOptions.PrepareFireSol.MANUAL.name());

      myInvokeLater(new Runnable()
      {
         @Override
         public void run()
         {
            MocaSimulationHelper.this.modes.setValue(MocaSimulationHelper.this.modes.getMode("simul"));
         }
      });

      // Blocks the caller until start-up; the return value then tells whether a simulator was
      // actually created.
      this.centralizedSimulator.waitSimulStarted();
      return this.centralizedSimulator.getSimul() != null;
   }

   /**
    * Sends one option as the string key=value: setOption("Tries", 1) sends Tries=1. A simulation
    * must already be loaded.
    */
   public void setOption(String key, Object value)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      sim.getMocaSimulator().setOptions(key + "=" + value);
   }

   public boolean isStarted()
   {
      return this.centralizedSimulator.isStarted();
   }

   public Document getSimulatedDoc()
   {
      return this.centralizedSimulator.getSimulateDoc();
   }

   /**
    * Compares the clock before and after the go-until thread. If it did not advance, for instance
    * a target of 5 while the clock already reads 5, a warning is issued rather than a failure.
    */
   public void runUntil(double timeUntil)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      double t = sim.getCurrentTime();
      PSimThread thread = new PSimThreadGoUntilTime(sim, timeUntil, false);
      this.centralizedSimulator.startSimulThread(thread, true);
      if (t >= sim.getCurrentTime())
         getErrorHandler().warn(ResCvt.msgFormat("DLG_MSG_SIMUL_GO_UNTIL_WITHOUT_EFFECT_MF", timeUntil));
   }

   public double getTime()
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      return sim.getCurrentTime();
   }

   public double getNextDelay()
   {
      return getNextDelay(0);
   }

   /**
    * Delay from now to the firing time, read from the Moca@FiringTime property, of the scheduler
    * entry at the given index: an entry firing at 12.5 with the clock at 10 gives 2.5. NaN signals
    * that no transition sits at that index.
    */
   public double getNextDelay(int trIdxInScheduler)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      PLogTrans tr = sim.getTransAtInSheduler(trIdxInScheduler);
      if (tr == null)
      {
         return Double.NaN;
      }
      double date = tr.getFloatProperty("Moca@FiringTime");
      return date - sim.getCurrentTime();
   }

   /**
    * Scheduler head, the same entry getNextDelay() measures; it may be null, which getNextDelay
    * reports as NaN.
    */
   public PLogTrans getNextTrans()
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      return sim.getTransAtInSheduler(0);
   }

   /**
    * Fires whatever the scheduler yields next and returns its displayed name. When nothing is
    * scheduled it reports a failure and returns null. autoFire is passed to the thread as its
    * auto-fire-instantaneous flag.
    */
   public String runNext(boolean autoFire)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      PLogTrans tr = sim.getNextTransInSheduler();
      if (tr == null)
      {
         getErrorHandler().fail("runNext Error - no transition found in scheduler");
         return null;
      }

      PSimThreadFireTransition thread = new PSimThreadFireTransition(sim, tr);
      thread.setAutoFireInstantaneous(autoFire);

      this.centralizedSimulator.startSimulThread(thread, true);
      return tr.getDisplayedName();
   }

   /**
    * Builds a text dump of at most sizeMax scheduler entries, one per line as
    * relativeDelay;Name;absoluteFiringTime. With the clock at 10 and entry T1 firing at 12.5 the
    * line reads 2.5;T1;12.5. The loop also stops early at the first null entry.
    */
   public String displaySheduler(int sizeMax)
   {
      StringBuilder buffer = new StringBuilder();
      PSimulator sim = this.centralizedSimulator.getSimul();
      int nbr = sim.getNbrTransInSheduler();
      for (int i = 0; i < nbr && i < sizeMax; i++)
      {
         PLogTrans tr = sim.getTransAtInSheduler(i);
         if (tr == null)
         {
            break;
         }
         // -1 marks a firing time that is missing or not a CvtNumber; such entries show -1.0 in
         // both time columns instead of a relative delay.
         double firingTime = -1;
         Object obj = tr.getProperty("Moca@FiringTime");
         if (obj != null && obj instanceof CvtNumber)
            firingTime = ((CvtNumber) obj).Float();
         if (firingTime == -1)
         {
            // date = -1 => undefined. THis case should not occur.
            buffer.append(firingTime).append(";");
         }
         else
         {
            buffer.append(firingTime - sim.getCurrentTime()).append(";");
         }

         buffer.append(tr.getProperty("Name")).append(";");
         buffer.append(firingTime).append("\n");
      }
      return buffer.toString();
   }

   /**
    * Looks up trName among the document's transitions and queues two options for the next firing:
    * NextRandom gets probaSol, and FiringRule gets the transition's Moca.Idx property. Nothing is
    * set when the name is unknown.
    */
   public void prepareFireSolicitation(String trName, double probaSol)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      QNetManager qMng = (QNetManager) sim.getDoc().getLogicalManager();
      QLogTrans tr = (QLogTrans) qMng.findByName(DataTypes.TRANSS, trName);

      if (tr == null)
      {
         getErrorHandler()
               .fail("prepareFireSolicitation Error : no transition found in datamanager for name " + trName);
         return;
      }
      sim.getMocaSimulator().setOptions("NextRandom=" + probaSol);
      // Moca.Idx is stored as a CvtLong and is narrowed to int for the option string.
      sim.getMocaSimulator().setOptions("FiringRule=" + (int) ((CvtLong) tr.getProperty("Moca.Idx")).Long());
   }

   /**
    * Sets the same NextRandom option as prepareFireSolicitation, without selecting a firing rule.
    */
   public void prepareNextRandom(double proba)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      sim.getMocaSimulator().setOptions("NextRandom=" + proba);
   }

   /**
    * Fires the given transitions in order, without auto firing the supervisor.
    */
   public void run(List<String> transitionsToFired, boolean autoFire)
   {
      run(transitionsToFired, autoFire, false);
   }

   /**
    * Fires the named transitions one after another, each in its own fire thread carrying both
    * auto-fire flags. An unknown or invalid name stops the loop, so earlier names stay fired and
    * later ones are skipped. A thread that fails to start is reported, but the loop carries on
    * with the next name.
    */
   public void run(List<String> transitionsToFired, boolean autoFire, boolean autoFireSupervisor)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      QNetManager qMng = (QNetManager) sim.getDoc().getLogicalManager();

      /* Then , query the transitions to allow setting to the Simulator */
      for (String trName : transitionsToFired)
      {
         Loggeur.log(Level.FINEST, "run(tr) : " + trName);
         QLogTrans tr = (QLogTrans) qMng.findByName(DataTypes.TRANSS, trName);

         if (tr == null)
         {
            getErrorHandler().fail("run(tr) Error : no transition found in datamanager for name " + trName);
            return;
         }
         if (!tr.isValid())
         {
            getErrorHandler().fail("run(tr) Error : transition " + trName + " not in a valid state.");
            return;
         }
         PSimThreadFireTransition thread = new PSimThreadFireTransition(sim, tr);
         thread.setAutoFireInstantaneous(autoFire);
         thread.setAutoFireSupervisor(autoFireSupervisor);
         boolean more = this.centralizedSimulator.startSimulThread(thread, true);
         if (!more)
         {
            getErrorHandler().fail("run(tr) Error : startSimulThread failed.");
         }
      }
   }

   /**
    * Sets an absolute firing time on transName and then fires it. A time earlier than the clock is
    * rejected before the lookup; a time equal to the clock is accepted.
    */
   public void runAt(String transName, double firingTime)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      double currentTime = sim.getCurrentTime();
      if (currentTime > firingTime)
      {
         getErrorHandler().fail("Firing Time (" + firingTime + ") < current time (" + currentTime + ")");
         return;
      }
      QNetManager qMng = (QNetManager) sim.getDoc().getLogicalManager();
      QLogTrans tr = (QLogTrans) qMng.findByName(DataTypes.TRANSS, transName);
      if (tr == null)
      {
         getErrorHandler().fail("runAt(tr) Error : no transition found in datamanager for name " + transName);
         return;
      }
      sim.setTrFiringTime(tr, firingTime);
      PSimThread thread = new PSimThreadFireTransition(sim, tr);
      boolean more = this.centralizedSimulator.startSimulThread(thread, true);
      if (!more)
      {
         getErrorHandler().fail("runAt(firingTime) Error : startSimulThread failed.");
      }

   }

   /**
    * Single-name shortcut that goes through run(List, boolean), and so fires with the supervisor
    * flag false.
    */
   protected void run(String transitionsToFire, boolean autoFire)
   {
      List<String> trs = new ArrayList<String>();
      trs.add(transitionsToFire);
      run(trs, autoFire);
   }

   /**
    * Returns the simulation to its initial state; if the thread fails to start, this is only
    * reported.
    */
   public void runInitialState()
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      PSimThread thread = new PSimThreadGoInitialState(sim);
      boolean more = this.centralizedSimulator.startSimulThread(thread, true);
      if (!more)
      {
         getErrorHandler().fail("runInitialState() Error : startSimulThread failed.");
      }
   }

   /**
    * Same as runInitialState() but passes newSeed, together with false, to the initial-state
    * thread.
    */
   public void runInitialState(String newSeed)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      PSimThread thread = new PSimThreadGoInitialState(sim, false, newSeed);
      boolean more = this.centralizedSimulator.startSimulThread(thread, true);
      if (!more)
      {
         getErrorHandler().fail("runInitialState(newSeed) Error : startSimulThread failed.");
      }
   }

   /**
    * Collects up to nbr history steps by walking a clone of the current history iterator, then
    * undoes them all in one backward thread. With maskInstantaneous, instantaneous entries met on
    * the way are added without counting toward nbr. For nbr=1 and a history ending in two
    * instantaneous firings after a timed one, all three are undone.
    */
   public void runBackward(int nbr, boolean maskInstantaneous)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      PSimHistorical.HistoIterator hstIter = sim.getHistoCurrent(false).clone();
      if (!hstIter.hasPrevious())
      {
         getErrorHandler().fail("runBackward() Error : There is no previous");
         return;
      }
      List<PSimTrans> backward = new ArrayList<PSimTrans>();
      for (; nbr > 0 && hstIter.hasPrevious(); nbr--)
      {
         while (maskInstantaneous && hstIter.isInstantaneous())
         {
            backward.add(hstIter.getSimTrans());
            hstIter.previous();
         }
         if (hstIter.hasPrevious())
         {
            backward.add(hstIter.getSimTrans());
            hstIter.previous();
         }
      }
      // Only nbr of zero or less can leave the list empty here, because the first hasPrevious
      // check has already passed.
      if (backward.isEmpty())
      {
         getErrorHandler().fail("runBackward() Error : Nothing to back");
         return;
      }
      PSimThread thread = new PSimThreadGoBackward(sim, backward);
      boolean more = this.centralizedSimulator.startSimulThread(thread, true);
      if (!more)
      {
         getErrorHandler().fail("runBackward() Error : startSimulThread failed.");
      }

   }

   public void runInstaneous()
   {
      runInstaneousWithAssert(null);
   }

   /**
    * Fires, one at a time, each scheduled transition whose firing time equals the clock at entry.
    * It stops as soon as the clock moves, the scheduler head is null or invalid, the head's date
    * differs, or a thread fails to start. When an assertion is given, each fired transition is
    * tested; a false result is reported through fail but does not stop the loop.
    */
   public void runInstaneousWithAssert(Predicate assertion)
   {
      PSimulator sim = this.centralizedSimulator.getSimul();
      double initialTime = sim.getCurrentTime();
      PSimThreadFireTransition thread = null;
      PLogTrans nextTr = null;
      List<PLogTrans> firedTr = new ArrayList<PLogTrans>();

      while (true)
      {
         double currentTime = sim.getCurrentTime();
         // Exact comparison: any advance of the clock, however small, ends the loop.
         if (currentTime != initialTime)
            break;
         nextTr = sim.getNextTransInSheduler();
         if (nextTr != null && nextTr.isValid())
         {
            double date = nextTr.getFloatProperty("Moca@FiringTime");
            if (date == initialTime)
            {
               thread = new PSimThreadFireTransition(sim, nextTr);
               if (!this.centralizedSimulator.startSimulThread(thread, true))
               {
                  getErrorHandler().fail("runInstaneousWithAssert() Error : startSimulThread failed.");
                  break;
               }
               firedTr.add(nextTr);
               if (assertion != null && !assertion.test(nextTr))
                  getErrorHandler().fail("Predicate failed for " + nextTr.getExport());
            }
            else
               break;
         }
         else
            break;
      }
   }
}
