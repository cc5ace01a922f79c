/*
 * Acts as the single entry point for running computations on case analyses. It keeps a registry of
 * engine managers keyed by engine ID, and it forwards each scheduling query to a ComputeDriver
 * that it creates on first use and runs on its own thread. The compute, parse and save steps are
 * built as separate actions. Callers chain them in series or coordinate them across several
 * documents. Call create() and then init() before any driver use, because the driver's CPU limit
 * is read from the options provider.
 */
package Computation;

import Computation.Bank.ResultBank;
import Computation.Batch.BatchStoppableThread;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.Action.ActionStoppableList;
import Util.Appl.Option.OptionProvider;
import Util.Cpt;
import Util.Exception.GrifRuntimeException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gestion de la computation... => permet de creer , enregistrer ... une action (compute, parse resultat, save resultat)
 *
 */
public class ComputeManager implements Compute {
  /**
   * Process-wide instance, set only by create(); getInstance() and the static getEngine() return
   * null or fail until create() has run once.
   */
  private static ComputeManager __computationManager = null;
  /**
   * Set by init(); the first call to getComputeDriver() dereferences it, so a driver request made
   * before init() throws NullPointerException.
   */
  private OptionProvider _optionsProvider;
  private ComputeDriver _driver;

  public static ComputeManager create() {
    if (__computationManager == null)
      __computationManager = new ComputeManager();
    return __computationManager;
  }

  public static ComputeManager getInstance() {
    return __computationManager;
  }

  public void init(OptionProvider optionsProvider) {
    _optionsProvider = optionsProvider;
  }

  /**
   * Lazily builds the driver once, then reuses it; every scheduling method below goes through
   * here, so whichever one is called first starts the driver thread.
   */
  private ComputeDriver getComputeDriver() {
    if (_driver == null) {
      // The option is read as a long and narrowed to int, and it is read only when the driver is
      // first created, so later option changes must go through setNbCPUAllowed.
      int nbCPUAllowed = (int) _optionsProvider.getApplOptions().getLongProperty("Compute", "CPUAllowed");
      _driver = new ComputeDriver(nbCPUAllowed);
      (new Thread(_driver, "ComputeDriver")).start();
    }
    return _driver;
  }

  /**
   * Engines keyed by their getID(); registering a second engine with the same ID replaces the
   * first.
   */
  private final Map<String, EngineManager> _engines = new HashMap<>();

  public void addEngineManager(EngineManager engine) {
    _engines.put(engine.getID(), engine);
  }

  /**
   * Returns null for an unregistered ID, so createAction and parseResult throw
   * NullPointerException when the case analysis names an unknown engine.
   */
  public EngineManager getEngineManager(String engineID) {
    return _engines.get(engineID);
  }

  public static EngineManager getEngine(String engineID) {
    return getInstance().getEngineManager(engineID);
  }

  public Collection<EngineManager> getEngines() {
    // Read-only view backed by the live map, so engines added later show up in it.
    return Collections.unmodifiableCollection(_engines.values());
  }

  /**
   * Creation de l'action de generation du CA et de mutation.
   *
   * @param mng
   *          le document contenant le cas d'etude
   * @param ca
   *          le cas d'etude a generer
   * @throws ComputationException
   */
  public final ActionStoppable createAction(final DataManager mng, final CaseAnalysis ca,
      EngineComputeHelper helper) throws ComputationException {
    // The engine is chosen from the case analysis's own engine ID, and the whole action is built
    // by that engine.
    EngineManager em = getEngineManager(ca.getEngineID());
    return em.createAction(mng, ca, helper);
  }

  /**
   * Parse les resultats d'un calcul
   *
   * @param ca
   *          le CA d'origine du calcul
   * @param helper
   *          l'aide du moteur pour la relecture des resultats
   * @param bank
   *          la banque de resultats
   * @throws WrongResultsComputationException
   *           si les resultats ne peuvent pas etre lus
   */
  public final void parseResult(CaseAnalysis ca, EngineComputeHelper helper, ResultBank bank)
      throws WrongResultsComputationException {
    // Reading is delegated entirely to the engine's parseResult; the bank argument is not passed
    // on.
    EngineManager em = getEngineManager(ca.getEngineID());
    em.parseResult(ca, helper);
  }

  /**
   * Without a holder the error is shown at once in a dialog with no parent window, using only the
   * exception message.
   */
  private void addException(ComputeHolderError messageHolder, Exception e) {
    if (messageHolder != null)
      messageHolder.addException(e);
    else
      CvtOptionPane.showMessageDialog(null, e.getMessage());
  }

  /**
   * Without a holder the undo entry goes directly to the command's own document.
   */
  private void addCommandUndo(ComputeHolderCmd cmdHolder, Command cmd) {
    if (cmdHolder != null)
      cmdHolder.addCommandUndo(cmd);
    else
      cmd.getDoc().addCommandUndo(cmd);
  }

  /**
   * Builds the action through the computeManager argument rather than this instance, using the
   * document's logical manager both as data and as the source of the compute helper.
   */
  public final Action createActionCompute(final Document doc, final ComputeManager computeManager,
      final CaseAnalysis caCompute, CaseAnalysis caDest, final ComputeHolderError messageHolder) {
    Action actionCompute = null;
    try {
      actionCompute = computeManager.createAction(doc.getLogicalManager(), caCompute, doc.getLogicalManager()
          .getComputeHelper());
    }
    catch (ComputationException | GrifRuntimeException e) {
      // On failure the error is logged and reported, and the method returns null, so callers must
      // check for null before scheduling.
      Loggeur.log(e);
      addException(messageHolder, e);
    }
    return actionCompute;
  }

  /**
   * Builds a reading step as an action whose result is false when the engine cannot read the
   * results; a WrongResultsComputationException is caught here because it is a
   * ComputationException.
   */
  public final Action createActionParse(final CaseAnalysis ca, final EngineComputeHelper helper,
      final ComputeHolderError messageHolder) {
    return new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS")) {
      @Override
      protected boolean doAction() {
        ca.getChrono().startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"));
        try {
          ComputeManager.this.parseResult(ca, helper, null);
        }
        catch (ComputationException e) {
          ComputeManager.this.addException(messageHolder, e);
          return false;
        }
        finally {
          // Stopping in finally closes the reading step on the chrono even when parsing fails.
          ca.getChrono().stop();
        }
        return true;
      }
    };
  }

  /**
   * The save command touches the UI, so it is run on the Swing event thread. invokeAndWait blocks
   * the worker until the save and its undo registration have finished.
   */
  public final Action createActionSave(final Document doc, final Component parentComponent,
      final CaseAnalysis caCompute, final CaseAnalysis caDest, final ComputeHolderError messageHolder,
      final ComputeHolderCmd cmdHolder) {
    return new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_SAVING_RESULTS")) {
      @Override
      protected boolean doAction() {
        Runnable r = new Runnable() {
          @Override
          public void run() {
            CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(doc, parentComponent, caCompute, caDest);
            save.firstdo();
            ComputeManager.this.addCommandUndo(cmdHolder, save);
          }
        };
        if (EventQueue.isDispatchThread())
          r.run();
        else
          try {
            EventQueue.invokeAndWait(r);
          }
          catch (Exception e) {
            ComputeManager.this.addException(messageHolder, e);
            return false;
          }
        return true;
      }
    };
  }

  public final ActionStoppable createActionComputeAndParse(final DataManager mng, final CaseAnalysis ca,
      final EngineComputeHelper helper) throws ComputationException {
    // Throws ComputationException if the engine cannot build the action, and returns null if the
    // engine returns none.
    Action actionCompute = createAction(mng, ca, helper);
    if (actionCompute == null)
      return null;
    ActionContainerSeriesWithResultDisplayer actionComputeSeries = new ActionContainerSeriesWithResultDisplayer(
      actionCompute.getActionName());
    actionComputeSeries.addAction(actionCompute);
    // When the case analysis has the Appl/LightBatch property, the series holds only the compute
    // step and the results are not read back.
    if (!ca.getParams().isProperty("Appl", "LightBatch")) {
      Action actionParse = createActionParse(ca, helper, null);
      actionComputeSeries.addAction(actionParse);
    }
    return actionComputeSeries;
  }

  /**
   * Each getter reads the "Compute" section of the application options on every call, so option
   * changes take effect immediately.
   */
  public boolean getAutoOpenResults() {
    OptionsTools options = Appl.getAppl().getApplOptions();
    return options.isProperty("Compute", "AutoOpenResults");
  }

  public boolean getUseDefaultBank() {
    OptionsTools options = Appl.getAppl().getApplOptions();
    return options.isProperty("Compute", "UseDefaultCA");
  }

  public boolean getAlwaisVisible() {
    OptionsTools options = Appl.getAppl().getApplOptions();
    return options.isProperty("Compute", "AlwaisVisible");
  }

  public boolean getHideOnFinish() {
    OptionsTools options = Appl.getAppl().getApplOptions();
    return options.isProperty("Compute", "HideOnFinish");
  }

  public void addComputeListener(ComputeDriverListener listener) {
    getComputeDriver().addComputeDriverListener(listener);
  }

  @Override
  public void addAction(final Document doc, final Action action) {
    getComputeDriver().addAction(doc, action);
  }

  /** Attente active. A utiliser avec precaution sur une action non traitee par un thread dedie */
  public static boolean launchActionAndWait(final Document doc, final Action action) {
    // Polls every 100 ms on the calling thread, so it must not be used on a thread the action
    // itself needs. The result is read only after the action reports finished.
    action.launchAction();
    try {
      while (!action.isFinished())
        Thread.sleep(100);
    }
    catch (InterruptedException e) {
      Loggeur.log(e);
      // Restores the interrupt flag so callers higher up can still see the interruption, then
      // reports failure.
      Thread.currentThread().interrupt();
      return false;
    }
    catch (Exception err) {
      Loggeur.log(err);
      return false;
    }
    return action.isResultOK();
  }

  /**
   * Permet de lancer un ensemble d'actions de maniere coordonnee par document. Dans chaque document, les actions se
   * lancent une par une, mais dans des documents differents elles peuvent etre lancees en meme temps.
   */
  public ActionStoppable createActionComputeParallelized(Map<Document, List<CmdCompute>> cmdsByDocs) {
    // Counts every command across all documents and blocks its automatic start. For example, two
    // documents with 3 and 2 commands give total = 5.
    int count = 0;
    for (List<CmdCompute> lst : cmdsByDocs.values())
      for (CmdCompute cmd : lst) {
        cmd.setCondToStart(false); // Bloque le declenchement automatique du compute par l'action
        count++;
      }
    final int total = count;
    // Debloque les conditions, mais a la fin de la preparation, pas a la fin du compute !
    final Cpt cpt = new Cpt();
    // After super.launchAction() starts the per-document threads, this waits until the counter
    // reaches total, meaning every command has been prepared, and only then re-enables each start
    // condition. An interrupt ends the wait early and the conditions are released anyway.
    ActionStoppableList actionGlobal = new ActionStoppableList("prepareCompute") {
      @Override
      public void launchAction() {
        super.launchAction();
        try {
          while (cpt.getValue() < total)
            Thread.sleep(100);
        }
        catch (InterruptedException e) {
        }
        for (Map.Entry<Document, List<CmdCompute>> entry : cmdsByDocs.entrySet()) {
          List<CmdCompute> cmds = entry.getValue();
          for (CmdCompute cmd : cmds)
            cmd.setCondToStart(true);
        }
      }
    };
    // Messages collected here are shown at the end of each document's thread.
    final GRIFMessages globalMsgs = new GRIFMessages();
    for (Map.Entry<Document, List<CmdCompute>> entry : cmdsByDocs.entrySet()) {
      final Document doc = entry.getKey();
      final List<CmdCompute> cmds = entry.getValue();
      // One thread per document runs that document's commands one after another, while threads for
      // different documents run concurrently.
      BatchStoppableThread actionForDoc = new BatchStoppableThread("prepareCompute for doc " + doc.getFileName()) {
        @Override
        public void run() {
          for (CmdCompute cmd : cmds) {
            Document doc = cmd.getDoc();
            CaseAnalysis caCompute = cmd.getCACompute();
            // Each command is passed to launchCA with a callback that performs firstdo and records
            // the undo entry on the command's own document.
            launchCA(doc, caCompute, () -> {
              cmd.firstdo();
              doc.addCommandUndo(cmd);
            });
            // Counted after each command so the global wait above can tell when preparation, not
            // computation, is complete.
            cpt.incValue();
          }
          if (!globalMsgs.isEmpty())
            GRIFMessagesBox.showMessages(null, globalMsgs, null);
        }
      };
      actionGlobal.addAction(actionForDoc);
    }
    return actionGlobal;
  }

  /**
   * From here on, each Compute method simply forwards to the driver, and calling any of them
   * creates and starts the driver if it does not exist yet.
   */
  @Override
  public boolean removeAction(final Action action) {
    return getComputeDriver().removeAction(action);
  }

  @Override
  public void removeFinished() {
    getComputeDriver().removeFinished();
  }

  @Override
  public void removeFinished(final Document doc) {
    getComputeDriver().removeFinished(doc);
  }

  @Override
  public void stopAction(final ActionStoppable action) {
    getComputeDriver().stopAction(action);
  }

  @Override
  public boolean stopActions(final Document doc, long timeout) {
    return getComputeDriver().stopActions(doc, timeout);
  }

  @Override
  public void suspendAction(final ActionPausable action) {
    getComputeDriver().suspendAction(action);
  }

  @Override
  public void resumeAction(final ActionPausable action) {
    getComputeDriver().resumeAction(action);
  }

  @Override
  public int getNbCPUAllowed() {
    return getComputeDriver().getNbCPUAllowed();
  }

  @Override
  public void setNbCPUAllowed(final int nbCPUAllowed) {
    getComputeDriver().setNbCPUAllowed(nbCPUAllowed);
  }

  @Override
  public int getNbCPUUsed() {
    return getComputeDriver().getNbCPUUsed();
  }

  @Override
  public int getNbRunningActions() {
    return getComputeDriver().getNbRunningActions();
  }

  @Override
  public int getNbRunningActions(Document doc) {
    return getComputeDriver().getNbRunningActions(doc);
  }

  @Override
  public int getNbErrorsActions() {
    return getComputeDriver().getNbErrorsActions();
  }

  @Override
  public List<Action> getActions() {
    return getComputeDriver().getActions();
  }

  @Override
  public void setActions(List<Action> actions) {
    getComputeDriver().setActions(actions);
  }

  @Override
  public ComputeDriver.ActionInfo getInfo(final Action action) {
    return getComputeDriver().getInfo(action);
  }

  @Override
  public void freeze() {
    getComputeDriver().freeze();
  }

  @Override
  public boolean isFrozen() {
    return getComputeDriver().isFrozen();
  }

  @Override
  public void unfreeze() {
    getComputeDriver().unfreeze();
  }
}
