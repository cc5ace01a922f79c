package Moca.Computation.Process;

import Computation.Bank.BankTree;
import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeDriver;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.Seed.SeedGenerators;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionControlable;
import Util.Action.ActionStoppable;
import Util.Action.ActionStoppableSeries;
import Util.Action.ProgressDisplayer;
import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DurationCounter;

import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/*****************************************************************************/

/**
 * Classe pour la gestion d'un calcul Moca MultiProc (launch, stop/resume, ...)
 */

public class MocaStoppableMultiProcAction implements ActionControlable, ResultDisplayableAction {
  // L'analyse de cas de calcul
  private CaseAnalysis _ca;

  // La liste des lots qui serviront ensuite a generer l'histo et le simul
  private List< MocaStoppableLotAction > _lots;

  // La liste des fichiers d'erreurs generes par les lots
  private List< File > _lotsStdErr;

  private ActionStoppable _merge;

  // Les moca donnes d'entree
  private File _data;

  // Les mocaCmds "prepared"
  private StringBuffer _cmdDisplay;

  // Les options moca
  private OptionsToolsInterface _opts;

  // Le sortie stdout de moca
  private File _stdOut;

  // Les erreurs de moca
  private File _stdErr;

  private File _xmlResultFile;

  // This name will be displayed by Computation Manager
  private String _actionName;

  // The reference to the Computation Manager chrono
  private DurationCounter _chrono;
  
  private boolean _isLaunched = false;
  private boolean _isSuspendable = false;
  private boolean _isStopped = false;
  private boolean _isStoppable = false;
  // Set when the lots cannot be built, so the action ends as failed
  private boolean _lotsFailed = false;
  MocaStatus _currentStatus = MocaStatus.INIT;
  long _startingTime;
  long _start;
  private ProgressDisplayer _progressDisplayer;

  public MocaStoppableMultiProcAction(CaseAnalysis ca, Reader cmdDisplay) throws IOException {
    _ca = ca;
    _opts = ca.getParams();
    _data = ca.getFile("Data");
    _stdOut = ca.getFile("StdOut");
    _stdErr = ca.getFile("StdErr");
    _actionName = ca.getName();
    _chrono = ca.getChrono();
    _xmlResultFile = ca.getFile("Result");
    _cmdDisplay = new StringBuffer(256);
    FileCopyUtility.read(cmdDisplay, _cmdDisplay);
    _lots = new ArrayList< MocaStoppableLotAction >();
    _lotsStdErr = new ArrayList< File >();

  }

  /**
   * Builds one lot action per slice returned by MocaHistoSplitter, each with its own cloned
   * options, seed, chrono, temporary stderr and result file. It also sizes the two per-lot
   * synchronisation arrays, so it must run before any lot can call its LotResultDisplayer.
   */
  private void contructLots() throws IOException {
    // Instranciation de la liste des infos sur les lots
    List< MocaHistoInfo > lotInfos = MocaHistoSplitter.split(_opts);
    // Creation des MocaLotAction
    for (int i = 0; i < lotInfos.size(); i++) {
      MocaHistoInfo lotInfo = lotInfos.get(i);
      // Chaque lot est "nommee" et contient son propre chrono
      DurationCounter lotChrono = new DurationCounter("Lot " + (i + 1));
      lotChrono.start();
      _chrono.addSubCounter(lotChrono);
      // On clone les options pour pouvoir les modifers selon les besoin
      OptionsToolsInterface mocaLotOptions = _opts.clone();
      // Modif des options selon le lots : nombre d'histoires et d'essais du lot
      MocaOptions.setStoriesNb(mocaLotOptions, new Long(lotInfo.nbHisto));
      MocaOptions.setTriesNb(mocaLotOptions, new Long(lotInfo.nbTries));
      // The lot index goes into the result file name, while the loop index i still drives the seed
      // and the chrono label.
      int lotIdx = getNumLot(i);
      // Pour chaque lot on change la seed.
      long lotSeed = SeedGenerators.getInstance().getSeed(_opts, i, lotInfos);
      // Each lot gets a seed from the generator for index i, so lots do not replay the same random
      // stream.
      mocaLotOptions.setProperty("Moca", "Seed", lotSeed);
      // Creation des fichiers pour les sorties de chaque processus
      File stdErr4Lot = TemporaryFileCreator.createTempFile("MocaLotStdErr", ".txt");
      // The result file is deleted at JVM exit but outlives the lot, because the merge action
      // reads the lots' results after they finish.
      File resultFile = TemporaryFileCreator.createTempFile("MocaLot" + lotIdx, ".bin");
      resultFile.deleteOnExit();
      MocaStoppableLotAction lotAction = new MocaStoppableLotAction(new FileReader(_data), mocaLotOptions, null, stdErr4Lot, resultFile, lotIdx, lotChrono);
      // Ajout dans la liste
      _lots.add(lotAction);
      _lotsStdErr.add(stdErr4Lot);
    }
    // Intialisation des arrays pour la synchronisation des threads
    _lotDisplayingAsked = new boolean[_lots.size()];
    // -2 marks "no return value yet" for a lot. showResult waits only while its slot still holds
    // -2 and resets it to -2 after reading it.
    _showResultReturnValue = new long[_lots.size()];
    // Initialisation des lots
    for (int i = 0; i < _lots.size(); i++) {
      MocaStoppableLotAction lot = _lots.get(i);
      // Le progress displayer consomera diff.getHisto-done entre depart et fin
      lot.setProgressDisplayer(new LotProgressDisplayer());
      // Mise a jour de la variable qui dit si le lot a qu'un resultat a afficher
      _lotDisplayingAsked[i] = false;
      // Aucune valeur de retour encore disponible pour ce lot
      _showResultReturnValue[i] = -2L;
      // Chaque lot a son propre displayer de resultat
      lot.setResultDisplayer(new LotResultDisplayer(i));
    }
  }

  /**
   * When continuing an existing computation, lots are numbered after the ones already computed.
   * For example, with NbLotComputed = 3 and index 0 the lot number is 3, so new lot files do not
   * reuse earlier lot numbers.
   */
  protected int getNumLot(int index) {
    // On verifie si le calcul concerne une simulation existante
    if (_opts.isProperty("Moca", "ContinueCompute")) {
      int nbLots = (int) _opts.getLongProperty("Moca", "NbLotComputed");
      // On renumerote les lots comme si nbLots lots avait deja ete calcule
      return nbLots + index;
    }
    return index;
  }

  /**
   * @see Util.Action.ActionControlable#getActionName()
   */
  public String getActionName() {
    return _actionName;
  }

  /**
   * @see Util.Action.ActionControlable#isVisible()
   */
  public boolean isVisible() {
    return true;
  }

  public int getNbCPURequired() {
    // On reserve n Cpu pour le calcul 
    return (int) _opts.getLongProperty("Moca", "NbProc");
  }

  /**
   * @see Util.Action.ActionControlable#isFinished()
   */
  public boolean isFinished() {
    // L'action n'est termminee que si le merge est present et fini
    return isStopped() || _lotsFailed || (isLotsFinished() && (_merge != null && _merge.isFinished()));
  }

  /**
   * @see Util.Action.ActionControlable#isResultOK()
   */
  public boolean isResultOK() {
    // Les resultats des lots doivent tous etre OK
    for (MocaStoppableLotAction lot : _lots) {
      if (!lot.isResultOK()) {
        return false;
      }
    }
    // Comme le merge n'est pas forcement present, on verifie s'il est present
    return (_merge != null && _merge.isResultOK());
  }

  public boolean isLotsResultOK() {
    // Les resultats des lots doivent tous etre OK
    for (MocaStoppableLotAction lot : _lots) {
      if (!lot.isResultOK()) {
        return false;
      }
    }
    return true;
  }

  public boolean isLotsFinished() {
    for (MocaStoppableLotAction lot : _lots) {
      if (!lot.isFinished()) {
        return false;
      }
    }
    return true;
  }

  public boolean isLotsSuspendable() {
    // Tous les lots doivent etre "suspendable" pour 
    // que tout le calcul le soit
    for (MocaStoppableLotAction lot : _lots) {
      if (!lot.isSuspendable()) {
        return false;
      }
    }
    return true;
  }

  public boolean isLotsSuspendedOrFinished() {
    // Tous les lots doivent etre suspendus ou termines
    for (MocaStoppableLotAction lot : _lots) {
      if (!lot.isSuspended() && !lot.isFinished()) {
        return false;
      }
    }
    return true;
  }

  /**
   * @see Util.Action.ActionControlable#isLaunched()
   */
  public boolean isLaunched() {
    return _isLaunched;
  }

  /**
   * @see Util.Action.ActionControlable#isSuspendable()
   */
  public boolean isSuspendable() {

    // Suspension is only offered while the lots are running (_isSuspendable) and only if every lot
    // itself can be suspended.
    return _isSuspendable && isLotsSuspendable();
  }

  /**
   * @see Util.Action.ActionControlable#isStopped()
   */
  public boolean isStopped() {
    return _isStopped;
  }

  /**
   * @see Util.Action.ActionControlable#isSuspended()
   */
  public boolean isSuspended() {
    // Once launched, the action counts as suspended as soon as every lot is suspended or done.
    // This is also true after a normal end.
    return _isLaunched && isLotsSuspendedOrFinished();
  }

  /**
   * @see Util.Action.ActionControlable#launchAction()
   */
  public void launchAction() {
    // Marked launched before the lots exist. If contructLots fails, the method returns with no
    // lots and _isStoppable still false, so requestStop does nothing.
    _isLaunched = true;
    // chronometrage
    _chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_BATCH_LAUNCHING"));
    _start = System.currentTimeMillis();

    try {
      contructLots();
    } catch (IOException e) {
      Loggeur.log(e);
      _lotsFailed = true;
      return;
    }
    // Le calcul est sttopable a partir du moment ou les lots sont cree
    _isStoppable = true;
    // On change le message de la barre de progression
    _progressDisplayer.setDisplayString(ResCvt.getString("DLG_COMPUTATION_LOAD_MODEL"));
    // Heure de depart, reprise dans l'entete XML du resultat
    _startingTime = System.currentTimeMillis();
    // Lots are launched one after another on this thread. The wait below polls every 100 ms and
    // blocks the caller until every lot finishes.
    for (MocaStoppableLotAction lot : _lots) {
      lot.launchAction();
    }
    // On attend les lots puis on merge
    try {
      // Le calcul est suspendable pendant l'execution des lots
      _isSuspendable = true;
      // On attend d'abord que tout les lots soient termmines
      while (!isLotsFinished()) {
        // sleep
        Thread.sleep(100);
      }
      // Plus de suspension possible une fois les lots termines
      _isSuspendable = false;
      // On ne mergise pas si l'utilisateur a demande un stop
      if (!isStopped()) {

        // On arrete d'abord les chronos
        for (MocaStoppableLotAction lot : _lots) {
          lot.getChrono().stop();
        }
        // Puis on lance le merge
        if (_merge == null) {
          _chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_MERGING"));
          // On ne saits pas combien de temps cela prend
          _progressDisplayer.setIndeterminate(true);
          // Mise a jour de la barre de progression
          _progressDisplayer.setDisplayString(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_MERGING"));
          _merge = createMergeAction(false);
          _merge.launchAction();
        }
      }
    } catch (InterruptedException e) {
      Loggeur.log(e);
    } catch (IOException e) {
      Loggeur.log(e);
    }
  }

  /**
   * Builds the merge as a series: XML header, then either the real merge or, if any lot failed,
   * only an error merge into _stdErr. The timers and footer follow, and a result parse is added
   * when parseResults is true. The XML steps are skipped when there is no result file.
   */
  private ActionStoppable createMergeAction(boolean parseResults) throws IOException {
    DurationCounter chronoMerge = new DurationCounter("Merge");
    _chrono.addSubCounter(chronoMerge);

    Action openXML = new ActionAdapter("Merge - write XML header") {

      public boolean doAction() {
        try {
          FileWriter fw = new FileWriter(_xmlResultFile);

          String header = Moca12CmdGenerator.getMocaHeader(_startingTime);
          header = Moca12CmdGenerator.addEndTimeOnHeader(header);
          fw.write(header);
          fw.close();
          return true;
        } catch (IOException e) {
          e.printStackTrace();
          return false;
        }
      }
    };

    MocaStoppableMergeAction merge = new MocaStoppableMergeAction(new FileReader(_data), new StringReader(_cmdDisplay.toString()), _opts, _lots, _stdOut,
        _stdErr, chronoMerge);

    Action ajoutTimer = new ActionAdapter("Merge - update timers") {

      public boolean doAction() {

        try {
          double real = 0, userCPU = 0;
          // in ms
          long duration = 0;

          // Mean time
          double meanLoadTime = 0;
          double meanPrecompileTime = 0;
          double meanSimultTime = 0;
          int HstCount = 0;

          for (MocaStoppableLotAction lot : _lots) {
            duration = Math.max(lot.getDuration(), duration);

            real += lot.getRealTime();
            userCPU += lot.getUserCPUTime();
            meanLoadTime += lot.getLoadTime();
            meanPrecompileTime += lot.getPrecompilTime();
            meanSimultTime += lot.getUserCPUTime();

          }
          // These are means per lot, while simul-time is divided by the total number of histories.
          // For example, 4 lots with 40 s total CPU and 1000 histories give 0.04 s per history.
          meanLoadTime /= _lots.size();
          meanPrecompileTime /= _lots.size();
          meanSimultTime /= getNbHistoToRelease();

          duration += merge.getDuration();

          // duration is a long, so this integer division truncates to whole seconds. The longest
          // lot plus the merge, for example 12 345 ms, becomes 12.
          duration /= 1000;

          real += merge.getRealTime();
          userCPU += meanLoadTime;
          userCPU += meanPrecompileTime;
          // merge.getDuration() / 1000 is long division, so the sub-second part is dropped before
          // it is added to userCPU.
          userCPU += merge.getDuration() / 1000;
          NumberFormat nf = DigitsFormater.getDurationDF();

          StringBuilder sb = new StringBuilder();
          sb.append("  <timer ");

          append(sb, nf, "total", duration);

          append(sb, nf, "user", userCPU);
          append(sb, nf, "data-load-time", meanLoadTime);
          append(sb, nf, "precompil-time", meanPrecompileTime);
          append(sb, nf, "simul-time", meanSimultTime);

          sb.append("/>");

          // Opened in append mode so the timer element lands after the header written by openXML.
          FileWriter fw = new FileWriter(_xmlResultFile, true);
          fw.write(sb.toString());
          fw.close();
          return true;
        } catch (IOException e) {
          e.printStackTrace();
          return false;
        }
      }

      private void append(StringBuilder sb, NumberFormat nf, String att, double duration) {
        sb.append(att);
        sb.append("='");
        sb.append(nf.format(duration));
        sb.append("' ");
      }
    };

    Action closeXML = new ActionAdapter("Merge - write XML footer") {

      public boolean doAction() {
        try {
          FileWriter fw = new FileWriter(_xmlResultFile, true);
          fw.write("\n</moca>\n");
          fw.close();
          return true;
        } catch (IOException e) {
          e.printStackTrace();
          return false;
        }
      }
    };

    Action actionParse = new ActionAdapter("Parse") {
      public boolean doAction() {
        Appl appl = Appl.getAppl();
        // Casts the CA from the outer displayer to MocaCaseAnalysis. Only the suspend path asks
        // for parsing, so the displayer must have been set by then.
        MocaCaseAnalysis ca = (MocaCaseAnalysis) _resultDisplayer.getCA();
        Document doc = _resultDisplayer.getDocument();

        ca.getChrono().startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"));
        try {
          ComputeManager computeManager = appl.getComputeManager();
          EngineComputeHelper computeHelper = doc.getLogicalManager().getComputeHelper();
          ResultBank bank = doc.getResultBank();
          computeManager.parseResult(ca, computeHelper, bank);
        } catch (ComputationException e) {
          CvtOptionPane.showMessageDialog(appl.getFrame(), e.getMessage());
          Loggeur.log(e);
          return false;
        } finally {
          ca.getChrono().stop();

        }
        return true;
      }
    };

    ActionStoppableSeries actionsSeries = new ActionStoppableSeries("Merge");

    if (_xmlResultFile != null) {
      actionsSeries.addAction(openXML);
    }
    // Test if previous results are OK
    if (isLotsResultOK()) {
      // Default Case
      actionsSeries.addAction(merge);
    } else {// One lot is NOK
      Action actionMergeErrors = new ActionAdapter("MergeErrors") {
        public boolean doAction() {
          MocaStoppableMergeAction.mergeErrors(_stdErr, _lots);
          return true;
        }
      };
      actionsSeries.addAction(actionMergeErrors);
    }
    if (_xmlResultFile != null) {
      actionsSeries.addAction(ajoutTimer);
      actionsSeries.addAction(closeXML);
    }
    if (parseResults) {
      actionsSeries.addAction(actionParse);
    }
    return actionsSeries;
  }

  /**
   * @see Util.Action.ActionControlable#requestResume()
   */
  public void requestResume() {
    // On supprime le resultat XML precedent
    if (_xmlResultFile != null) {
      _xmlResultFile.delete();
    }
    for (MocaStoppableLotAction lot : _lots) {
      // Lots that already finished are left alone, and only unfinished ones are resumed.
      if (!lot.isFinished()) {
        lot.requestResume();
      }
    }
  }

  /**
   * @see Util.Action.ActionControlable#requestStop()
   */
  public void requestStop() {
    // Ignored until the lots exist. After that, every lot and any running merge are asked to stop,
    // and the action is flagged stopped even if they are still winding down.
    if (!_isStoppable) {
      return;
    }
    for (MocaStoppableLotAction lot : _lots) {
      lot.requestStop();
    }
    if (_merge != null) {
      _merge.requestStop();
    }
    _isStopped = true;
  }
  /**
   * @see Util.Action.ActionControlable#requestSuspend()
   */
  public void requestSuspend() {
    // Blocks the caller until every lot is suspended or done. It then runs a temporary merge with
    // parsing, so partial results are shown, and waits for it by polling every 500 ms. This merge
    // is not stored in _merge.
    assert isSuspendable() == true;
    
    // On envoie la demande de suspension a chaque lot.
    for(MocaStoppableLotAction lot : _lots) {
      lot.requestSuspend();
    }

    try {
      // On attend que la suspension soit effective.
      while(!isLotsSuspendedOrFinished()) {
        Thread.sleep(100);
      }
      // Apres la suspension des lots, lancer le resultDisplayer sur le nouvel etat.
      // Action de merge qui met aussi a jour le CaseAnalyis
      ActionStoppable tmpMergeAction = createMergeAction(true);
      
      // On lance l'action.
      tmpMergeAction.launchAction();
      // On attend la fin du merge
      while (!tmpMergeAction.isFinished()) {
        Thread.sleep(500);
      }
    } catch (InterruptedException e) {
      Loggeur.log(e);
    } catch (IOException e) {
      Loggeur.log(e);
    }
  }

  /**
   * Shared progress total across all lots. It is updated without locking from each lot's progress
   * displayer.
   */
  private Long _histoDone = new Long(0);
  private ResultDisplayer _resultDisplayer;

  private boolean[] _lotDisplayingAsked;

  /**
   * @see Util.Action.ActionControlable#setProgressDisplayer(Util.Action.ProgressDisplayer)
   */
  public void setProgressDisplayer(ProgressDisplayer displayer) {
    // Pour le moment, il n'y a qu'une progressbar et elle sera decoupee sur
    // Un intervale de 0 a nbHistotoRelease.
    _progressDisplayer = displayer;
  }

  private long getNbHistoToRelease() {
    // Nombre d'histoires, multiplie par le nombre d'essais si les essais sont actives
    Long histories = MocaOptions.getStoriesNb(_opts);
    if (MocaOptions.isTriesActivate(_opts)) {
      Long tries = MocaOptions.getTriesNb(_opts);
      histories = histories * tries;
    }
    return histories; // On passe de Long a long
  }

  /**
   * Displayer de progres
   */
  class LotProgressDisplayer implements ProgressDisplayer, MocaStatusDisplayer {

    private double _histoDoneInLot;

    /**
     * Ajoute au total global l'avancement du lot depuis le dernier appel.
     * @see Util.Action.ProgressDisplayer#setCurrentProgress(double)
     */
    public void setCurrentProgress(double cur) {
      // Lots report cumulative progress, so only the increase since the last call is added to the
      // global total. For example, calls with 30 then 50 add 30 then 20.
      long delta = (long) (cur - _histoDoneInLot);
      _histoDone += delta;
      _histoDoneInLot = cur;
      // Et on avertis
      _progressDisplayer.setCurrentProgress(_histoDone.longValue());
    }

    /**
     * Le maximum est fixe globalement, il est ignore ici.
     * @see Util.Action.ProgressDisplayer#setMaximumProgress(double)
     */
    public void setMaximumProgress(double max) {
      // Pas de maximum progress setting
    }

    /**
     * @see Util.Action.ProgressDisplayer#getCurrentProgress()
     */
    public double getCurrentProgress() {
      // En lecture seul, on s'accroche directement au displayer
      return _progressDisplayer.getCurrentProgress();
    }

    /**
     * Chaque LotProgessDisplayer mettra a jour a la volee le message
     * @see Util.Action.ProgressDisplayer#setNote(java.lang.String)
     */
    public void setNote(String s) {
      _progressDisplayer.setNote(s);
    }

    /**
     * Chaque LotProgessDisplayer mettra a jour a la volee le message
     * @see Util.Action.ProgressDisplayer#setDisplayString(java.lang.String)
     */
    public void setDisplayString(String s) {
      _progressDisplayer.setDisplayString(s);
    }

    /**
     * @see Util.Action.ProgressDisplayer#getMaximumProgress()
     */
    public double getMaximumProgress() {
      return _progressDisplayer.getMaximumProgress();
    }

    /**
     * @see Util.Action.ProgressDisplayer#getDisplayString()
     */
    public String getDisplayString() {
      // En lecture on s'accroche sur le PD original
      return _progressDisplayer.getDisplayString();
    }

    /**
     * @see Util.Action.ProgressDisplayer#setIndeterminate(boolean)
     */
    public void setIndeterminate(boolean b) {
      // On super ecrit l'indeterminate
      _progressDisplayer.setIndeterminate(b);
    }

    /** Seul un statut plus avance que le statut courant est pris en compte   */
    public void setStatus(MocaStatus status) {
      // Statuses only move forward by enum order. An older or equal status from a slower lot is
      // ignored, so the bar does not go back to an earlier step.
      if (status.ordinal() > _currentStatus.ordinal()) {
        // This locks on the current enum constant, which is replaced inside the block. Later
        // callers may therefore lock on a different object.
        synchronized (_currentStatus) {
          _currentStatus = status;
          if (status == MocaStatus.MODEL_COMPILED) {

            _progressDisplayer.setIndeterminate(false);
            // The bar's maximum is the total across all lots: histories, times tries when tries
            // are active.
            _progressDisplayer.setMaximumProgress(getNbHistoToRelease());
            _progressDisplayer.setCurrentProgress(0);
            _progressDisplayer.setDisplayString(ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"));
          } else {
            _progressDisplayer.setIndeterminate(true);
            String nextStep = status.getNextStep();
            if (nextStep != null) {
              _progressDisplayer.setDisplayString(nextStep);
            }
          }
        }
      }
    }
  }

  /**
   * @see Computation.ResultDisplayableAction#setResultDisplayer(Computation.ResultDisplayer)
   */
  public void setResultDisplayer(ResultDisplayer resultDisplayer) {
    _resultDisplayer = resultDisplayer;
  }

  /**
   * @see Computation.ResultDisplayableAction#getResultDisplayer()
   */
  public ResultDisplayer getResultDisplayer() {
    return _resultDisplayer;
  }

  private Object _lotDisplayingLock = new Object();
  private Object _threadLocks = new Object();
  private long[] _showResultReturnValue;

  class LotResultDisplayer implements ResultDisplayer {

    private int _numLot;

    public LotResultDisplayer(int numLot) {
      super();
      _numLot = numLot;
    }

    /**
     * @see Computation.ResultDisplayer#isDisplayable(Util.Action.Action, Computation.ComputeDriver.ActionStatus)
     */
    public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status) {
      return true;// On affiche toujours pour le LotResultDisplayer
    }

    /**
     * @see Computation.ResultDisplayer#showResult(java.awt.Window, Util.Action.Action)
     */
    public long showResult(Window parent, Action action) {
      boolean everyLotReplied = true;

      synchronized (_lotDisplayingLock) {
        //mise a jour des booleans
        _lotDisplayingAsked[_numLot] = true;
        //test si tous les lots sont "en pause"
        for (int i = 0; i < _lotDisplayingAsked.length; i++) {
          if (!_lotDisplayingAsked[i]) {
            everyLotReplied = false;
          }
        }
      }

      // Si il manque un des lots
      if (!everyLotReplied) {
        // on suspend le thread
        synchronized (_threadLocks) {
          // The wait is skipped if the slot was already filled. notifyLots writes -1 to the slots
          // of the other lots before notifying them.
          if (_showResultReturnValue[_numLot] == -2L) {
            try {
              _threadLocks.wait();
            } catch (Exception e) {
              Loggeur.log(e);
            }
          }
        }
        long returnValue = _showResultReturnValue[_numLot];
        _showResultReturnValue[_numLot] = -2L;
        // The flag is cleared after returning from the wait, so the barrier can be used again on
        // the next round.
        _lotDisplayingAsked[_numLot] = false;
        return returnValue;
      }
      //si on a fini... alors on lance l'action dans le thread courant...
      try {
        // This replaces any earlier _merge, so launchAction will not start a second merge once the
        // lots finish.
        _merge = createMergeAction(false);
        _merge.launchAction();
        try {
          while (!_merge.isFinished()) {
            Thread.sleep(200);
          }
        } catch (InterruptedException ex) {
          Loggeur.log(ex);
          // After an interruption the lots are notified here and again just below. This is
          // harmless, since notifyAll with no waiters has no effect.
          notifyLots(_numLot);
        }
        notifyLots(_numLot);
        return -1L;
      } catch (Exception e) {
        notifyLots(_numLot);
        Loggeur.log(e);
        return -1L;
      }
    }

    public Document getDocument() {
      return null;
    }

    public CaseAnalysis getCA() {
      return null;
    }

    public CaseAnalysis getCADest() {
      return null;
    }

    public void displayResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree) {}

    public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree) {}
  }

  private void notifyLots(int asker) {
    synchronized (_threadLocks) {
      try {
        for (int i = 0; i < _showResultReturnValue.length; i++) {
          if (i != asker) {
            _showResultReturnValue[i] = -1L;
          }
        }
        _threadLocks.notifyAll();
      } catch (Exception ex) {
        Loggeur.log(ex);
      }
    }
  }

}

/*****************************************************************************/
