/*
 * Runs one external Moca engine process in idle mode and feeds it a generated script that sets the
 * options, loads the data, precompiles the network and runs the simulation. The engine's standard
 * output is read line by line. Lines starting with a progress, timer or status marker update the
 * progress displayer, the timings and the chronometer, and all other lines are copied through.
 * When the simulation-finished status appears, display commands are written to the engine's input;
 * when the results-finished status appears, the engine is told to exit unless a pause is pending.
 * Pause and resume go through a lock file whose path is given to the engine: writing it asks for a
 * pause, during which results can be parsed, and deleting it resumes. History counts and the
 * suspended flags are shared between the output-reading thread, the helper threads it starts and
 * callers of the suspend and resume methods.
 */
package Moca.Computation.Process;

import Computation.Bank.ResultBank;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Document;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionControlable;
import Util.Action.CopyTxtStreamThread;
import Util.Action.ProgressDisplayer;
import Util.Action.ThreadProcess;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DurationCounter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.StringTokenizer;

public class MocaStoppableMonoAction
    extends ThreadProcess
    implements ActionControlable, ResultDisplayableAction {

    /*
     * Constantes de communication entre MocaRPC et le client
     */
    public static final String MARK_PROGRESS = "[-]";

    /**
     * Timer names the script declares with "set timer" and wraps around the load, precompile and
     * simulation steps.
     */
    public static final String TIMER_LOAD = "loadt";
    public static final String TIMER_PRECOMPIL = "precompil";
    public static final String TIMER_GLOBAL = "global";

    /**
     * Prefixes the engine prints before a timer's values; appendLine matches them at the start of
     * output lines.
     */
    public static final String MARK_TIMER_LOAD = "[L]";
    public static final String MARK_TIMER_PRECOMPIL = "[C]";
    public static final String MARK_TIMER_GLOBAL = "[T]";

    /**
     * Data script, read once: into the first launch file, or into data.mok in export mode.
     */
    private Reader _data;

    protected OptionsToolsInterface _mocaOptions;

    /**
     * Display commands read at construction; each simulation end rewrites them with an end-time
     * header, then sends them to the engine.
     */
    protected StringBuilder _commandsDisplaySb = new StringBuilder();

    /**
     * Path whose existence means a pause has been requested; the file exists only between
     * requestSuspend and requestResume.
     */
    private File _lockFile;

    /**
     * Stdout copier, set when the process output is wired; null before that, which requestStop
     * checks.
     */
    private DetectingCopyTxtStreamThread _mocaOutPut;

    protected ProgressDisplayer _controler;

    private ResultDisplayer _resultDisplayer;

    protected File _stdErr;

    protected DurationCounter _chrono;

    /**
     * Becomes true only once the model-compiled status has been seen on the engine output.
     */
    private boolean _isSuspendable = false;

    /*
     * Constructeurs
     */

    public MocaStoppableMonoAction(
        Reader data,
        Reader commandsDisplay,
        OptionsToolsInterface mocaoptions,
        File stdOut,
        File stdErr,
        String actionName,
        DurationCounter chrono) throws IOException {
        // The superclass gets only the stdout path, or null, plus the action name; the command is
        // set later in launchAction.
        super(
            null,
            stdOut != null ? stdOut.getAbsolutePath() : null,
            null,
            actionName);

        _data = data;
        if (commandsDisplay != null) {
            FileCopyUtility.read(commandsDisplay, _commandsDisplaySb);
        }
        _mocaOptions = mocaoptions;

        // The lock path must be reserved here, before launchAction, because createFirstLaunchFile
        // writes it into the script.
        createLockFile();

        _stdErr = stdErr;
        // A separate error stream is opened only when the stderr file already exists; otherwise
        // the superclass default handling applies.
        if (_stdErr != null && _stdErr.exists()) {
            setSeparateErrStream(new BufferedOutputStream(new FileOutputStream(stdErr)));
        }

        _chrono = chrono;

        // Process environment built from the options, used when the engine is started.
        _specificEnv = MocaFriendLicense.createEnvironmentMap(mocaoptions);
    }

    public MocaStoppableMonoAction(
        Reader data,
        OptionsToolsInterface mocaoptions,
        File stdOut,
        String actionName,
        DurationCounter chrono) throws IOException {
            this(data, null, mocaoptions, stdOut, null, actionName, chrono);
        }

    protected void createLockFile() throws IOException {
        // Creating then deleting the temp file keeps a unique path without a file, so the engine
        // sees no pause request at start; deleteOnExit removes one left over from a pause.
        _lockFile = TemporaryFileCreator.createTempFile("Moca",".lock");
        _lockFile.delete();
        _lockFile.deleteOnExit();
    }
    public DurationCounter getChrono() {
        return _chrono;
    }

    /**
     * redefinition de la methode isVisible
     *
     * @return true
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * lance l'execution
     */
    @Override
    public void launchAction() {
        // The first chronometer step covers writing the command file.
        if (_chrono != null) {
            _chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_CMD_FILE_WRITING"));
        }

        // Export mode writes data.mok and command.mok into the ExportMocaPath directory and starts
        // no process; clearing the property limits this to the next launch only.
        if (Boolean.getBoolean("ExportMoca")) {
            String path = System.getProperty("ExportMocaPath");
            System.clearProperty("ExportMoca");
            try {
                File dir = new File(path);
                FileWriter writer = new FileWriter(new File(dir, "data.mok"));
                FileCopyUtility.copy(_data, writer, true);
                writer = new FileWriter(new File(dir, "command.mok"));

                Moca12CmdGenerator.generateOptions(writer, _mocaOptions);
                // Backslashes become forward slashes in the quoted load path, so a path like C:\w
                // gives load "C:/w/data.mok".
                writer.write("load \"" + dir.getAbsolutePath().replace('\\', '/') + "/data.mok\";");
                writer.write("\n");
                writer.write("display \"");
                writer.write(MocaStatus.DATA_FILE_LOADED.getCode());
                writer.write( "\";\n");
                writer.write(getAdditionnalCommandsBeforeSimul());
                writer.write(createSimulString());
                writer.flush();
                writer.close();
            } catch (Exception e) {
                Loggeur.log(e);
            }
            // Marked finished at once so the caller does not wait for an engine that was never
            // started.
            _finished = true;
            return;
        }
        // Building the command also writes the whole first launch script, so this must come before
        // super.launchAction.
        _cmd = constructMocaCommand();

        if (_chrono != null) {
            _chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_LAUNCHING"));
        }
        super.launchAction();
    }

    protected String[] constructMocaCommand() {
        // The command is the engine path, --idle, the MocaRPC.cfg file only when that property
        // names an existing file, then the script path.
        String execPath = MocaEngineManager.getMocaPath(Application.getApplication());

        String mocaCfgPath = System.getProperty("MocaRPC.cfg");
        if( mocaCfgPath != null && new File(mocaCfgPath).exists()){
            return new String[] { execPath, "--idle", mocaCfgPath,
                createFirstLaunchFile("MocaFirstLaunch").getAbsolutePath() };
        }

        return new String[] { execPath, "--idle",
            createFirstLaunchFile("MocaFirstLaunch").getAbsolutePath() };
    }

    /**
     * Overridable hook for where the script is written; the .mk13 file is removed when the JVM
     * exits.
     */
    protected File createFirstLaunchFileTmp(String name) throws IOException {
        File firstLaunch =  TemporaryFileCreator.createTempFile(name, ".mk13");
        firstLaunch.deleteOnExit();
        return firstLaunch;
    }

    /**
     * Construit le fichier contenant les premiers appels
     *
     * @param name String
     * @return File, ou null en cas d'erreur
     */
    public File createFirstLaunchFile(String name)  {
        // Script order: extra leading commands, options, MOCA_LOADED status, timer declarations,
        // empty prompt, lock path, data loaded inside the load timer, load timing line,
        // DATA_FILE_LOADED status, extra pre-simulation commands, then the simulation. IO errors
        // are logged and give null.
        try {
            File firstLaunch = createFirstLaunchFileTmp(name);

            FileWriter fw = new FileWriter(firstLaunch);

            fw.write(getAdditionnalCommandsBeforeAll());

            Moca12CmdGenerator.generateOptions(fw, _mocaOptions);

            fw.write("display \"");
            fw.write(MocaStatus.MOCA_LOADED.getCode());
            fw.write( "\";\n");
            // Timers are declared only here; createSimulString only starts and stops them, so
            // resending it on resume reuses them.
            fw.write("set timer loadt;\n");
            fw.write("set timer precompil;\n");
            fw.write("set timer global;\n");

            // The output parser recognises markers only at the start of a line, so no prompt text
            // may come before them.
            fw.write("set prompt \"\";\n");
            // Without a locker path the engine has nothing to watch, and requestSuspend would have
            // no file to write.
            if (_lockFile != null) {
                fw.write("set simul locker \"");
                fw.write(_lockFile.getAbsolutePath());
                fw.write("\";\n");
            }

            fw.write(startTimer(TIMER_LOAD));

            FileCopyUtility.copy(_data, fw, false);
            fw.write("\n");

            fw.write(stopTimer(TIMER_LOAD));
            fw.append(createTimerMarkDisplay(TIMER_LOAD, MARK_TIMER_LOAD));
            fw.write("display \"");
            fw.write(MocaStatus.DATA_FILE_LOADED.getCode());
            fw.write( "\";\n");

            fw.write(getAdditionnalCommandsBeforeSimul());
            fw.write(createSimulString());

            fw.close();
            return firstLaunch;
        } catch (IOException e) {
            Loggeur.log(Loggeur.SEVERE, e);
            return null;
        }
    }

    /**
     * Hook returning an empty string; subclasses put commands at the very start of the script.
     */
    protected String getAdditionnalCommandsBeforeAll() {
        return "";
    }

    /**
     * Hook returning an empty string; subclasses put commands right before the simulation, both in
     * the script and in export mode.
     */
    protected String getAdditionnalCommandsBeforeSimul() {
        return "";
    }

    /**
     * renvoie le nom du reseau
     *
     * @return String
     */
    public String getNetName() {
        // Network name, inserted into the precompile simul command.
        return _mocaOptions.getProperty("Moca", "NetName").toString();
    }

    /**
     * renvoie le nom de la banque
     *
     */
    public String getBankName() {
        return _mocaOptions.getProperty("Moca", "BankName").toString();
    }

    /**
     * Construit une commande de simulation pour le moteur Moca
     *
     * @return String
     */
    protected String createSimulString() {
        // Builds precompile, MODEL_COMPILED status, simulation, FINISHED_SIMUL status, each step
        // timed; for network N the first line after the timer start is "simul N=>PreCompil {story
        // 0};". A failing simulation generator is only logged, so the timer and status lines are
        // still sent.
        StringBuffer sb = new StringBuffer();
        sb.append(startTimer(TIMER_PRECOMPIL));
        sb.append("simul ");
        sb.append(getNetName());
        sb.append("=>PreCompil");
        sb.append(" {story 0};\n");
        sb.append(stopTimer(TIMER_PRECOMPIL));
        sb.append(createTimerMarkDisplay(TIMER_PRECOMPIL, MARK_TIMER_PRECOMPIL));
        sb.append("display \"");
        sb.append(MocaStatus.MODEL_COMPILED.getCode());
        sb.append("\";\n");

        sb.append(startTimer(TIMER_GLOBAL));
        try {
            Moca12CmdGenerator.createSimulCommand(sb, _mocaOptions);
        } catch (IOException e) {
            Loggeur.log(e);
        }
        sb.append(stopTimer(TIMER_GLOBAL));
        sb.append(createTimerMarkDisplay(TIMER_GLOBAL, MARK_TIMER_GLOBAL));
        sb.append("display \"");
        sb.append(MocaStatus.FINISHED_SIMUL.getCode());
        sb.append("\";\n");

        return sb.toString();
    }

    /**
     * Example: startTimer("loadt") gives "timer loadt start;\n".
     */
    protected final String startTimer(String timer) {
        StringBuffer sb = new StringBuffer();
        sb.append("timer ");
        sb.append(timer);
        sb.append(" start;\n");
        return sb.toString();
    }

    protected final String stopTimer(String timer) {
        StringBuffer sb = new StringBuffer();
        sb.append("timer ");
        sb.append(timer);
        sb.append(" stop;\n");
        return sb.toString();
    }

    /**
     * Example: createTimerMarkDisplay("global", "[T]") gives display timer global "[T]%R %U\n";
     * the engine then prints a line starting with [T] followed by two numbers, which timerDetected
     * reads.
     */
    protected final String createTimerMarkDisplay(String timer, String mark) {
        StringBuffer sb = new StringBuffer();
        sb.append("display timer ");
        sb.append(timer);
        sb.append(" \"");
        sb.append(mark);
        sb.append("%R %U\n\";\n");
        return sb.toString();
    }

    /**
     * cree une commande d'affichage des resultats pour le moteur Moca
     *
     * @return String
     */
    protected String createDisplayString() {
        // The trailing FINISHED_RESULTS status tells appendLine that all display output has
        // arrived, which triggers displayEndFinished.
        StringBuffer sb = new StringBuffer();
        sb.append(_commandsDisplaySb.toString());
        sb.append("display \"");
        sb.append(MocaStatus.FINISHED_RESULTS.getCode());
        sb.append("\";\n");
        return sb.toString();
    }

    /**
     * demande l'arret de l'execution
     *
     */
    @Override
    public void requestStop() {
        // Auto close was turned off when the copier was built so it keeps reading while the engine
        // idles; turning it back on lets it end once the input is drained.
        if (_mocaOutPut != null) { _mocaOutPut.setAutoCloseInWhenEmpty(true); }
        super.requestStop();
    }

    /**
     * @return boolean
     */
    @Override
    public boolean isSuspendable() {
        // False until the model-compiled status has been seen.
        return _isSuspendable;
    }

    /**
     * _lockCreated holds from a successful suspend request until resume; _isSuspended is set when
     * results finish while _lockCreated is true.
     */
    private boolean _lockCreated;
    private boolean _isSuspended;

    @Override
    public boolean isSuspended() {
        return _isSuspended;
    }

    /**
     * cree le lockFile pour demander la pause
     */
    @Override
    public void requestSuspend() {
        // Blocks the caller. It writes the lock file, polls until it is visible, then, if parsing
        // is on, waits until displayEndFinished marks the pause and runs the parse to completion.
        // _lockCreated must be true before the results-finished status arrives, or the engine
        // exits instead of pausing.
        assert isSuspendable();

        try {
            FileWriter fw = new FileWriter(_lockFile);
            fw.write(" ");
            fw.close();

            while (!_lockFile.exists()) {
                Thread.sleep(100);
            }

            _lockCreated = true;

            if (parseResultsOnRequestSuspend()) {
                // attente de la mise en pause effective avant le parse
                while (!isSuspended()) {
                    Thread.sleep(100);
                }

                Action actionParse = createActionParse();

                actionParse.launchAction();

                while (!actionParse.isFinished()) {
                    Thread.sleep(500);
                }
            }
        } catch (IOException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        } catch (InterruptedException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        }
    }

    /**
     * Hook, true by default, saying whether results are parsed into the bank during a pause.
     */
    protected boolean parseResultsOnRequestSuspend() {
        return true;
    }

    /**
     * Parses the current results into the document's result bank and records the engine's
     * NbHstDone count as the histories done so far, which requestResume compares with NbrHistory.
     * A ComputationException shows a dialog and makes the action fail.
     */
    private Action createActionParse() {
        return new ActionAdapter("Parse") {
            @Override
            public boolean doAction() {
                Appl appl = Appl.getAppl();
                MocaCaseAnalysis ca = (MocaCaseAnalysis) _resultDisplayer
                    .getCA();
                Document doc = _resultDisplayer.getDocument();
                try {
                    ComputeManager computeManager = appl
                        .getComputeManager();
                    EngineComputeHelper computeHelper = doc
                        .getLogicalManager().getComputeHelper();
                    ResultBank bank = doc.getResultBank();
                    computeManager.parseResult(ca, computeHelper,
                        bank);

                    _historyDoneBeforeLastPause = ca.getParams()
                        .getLongProperty("Moca", "NbHstDone");

                    return true;
                } catch (ComputationException e) {
                    CvtOptionPane.showMessageDialog(
                        appl.getFrame(), e.getMessage());
                    Loggeur.log(e);
                    return false;
                }
            }
        };
    }

    /**
     * supprime le fichier lockFile
     */
    @Override
    public void requestResume() {
        // A failed delete is an error only if the file is still there; if it was already gone,
        // resuming goes on.
        if (!_lockFile.delete() && _lockFile.exists()) {
            Loggeur.log(Loggeur.SEVERE, _lockFile.getAbsolutePath() + " is locked");
            return;
        }

        try {
            // The flags are cleared only once the file is really gone; an interrupt leaves both
            // flags as they were.
            while (_lockFile.exists()) {
                Thread.sleep(100);
            }

            _lockCreated = false;
            _isSuspended = false;
        } catch (InterruptedException e) {}

        // Fewer histories than requested re-sends the whole simulation string to the idle engine,
        // e.g. 400 done of 1000; otherwise it ends as it would after the results.
        if (_historyDoneBeforeLastPause <
            _mocaOptions.getLongProperty("Moca", "NbrHistory")) {
            sendToMoca(createSimulString());
        } else {
            displayEndFinished();
        }
    }

    public String getStdErrFile() {
        return _stdErr == null ? null : _stdErr.getAbsolutePath();
    }

    /**
     * Definit le ProgressDisplayer pour l'action et son maximum
     *
     * @param displayer ProgressDisplayer
     */
    @Override
    public void setProgressDisplayer(ProgressDisplayer displayer) {
        // The maximum is the story count, times the try count when tries are on, e.g. 100 stories
        // and 5 tries give 500.
        _controler = displayer;
        Long histories = MocaOptions.getStoriesNb(_mocaOptions);
        if (MocaOptions.isTriesActivate(_mocaOptions)) {
            Long tries = MocaOptions.getTriesNb(_mocaOptions);
            histories *= tries;
        }
        _controler.setMaximumProgress(histories.doubleValue());
    }

    /**
     * definit le afficheur de resultat
     *
     * @param resultDisplayer ResultDisplayer
     */
    @Override
    public void setResultDisplayer(ResultDisplayer resultDisplayer) {
        _resultDisplayer = resultDisplayer;
    }

    /**
     * donne le ResultDisplayer associe
     *
     * @return ResultDisplayer
     */
    @Override
    public ResultDisplayer getResultDisplayer() {
        return _resultDisplayer;
    }

    /**
     * redefinit la methode de creation du threadCopy de la sortie standart pour
     * detecter les tags de Moca
     */
    @Override
    public CopyTxtStreamThread createOutCopyTxtStreamThread(
        InputStream in,
        OutputStream out) {
        // Kept so requestStop and displayEndFinished can turn auto close back on.
        _mocaOutPut = new DetectingCopyTxtStreamThread(in, out, getName() + "_StdOut");

        return _mocaOutPut;
    }

    /**
     * redefinit la methode de creation du threadCopy de la sortie erreur.
     * Les lignes ne sont pas imprimees pendant une pause.
     */
    @Override
    public CopyTxtStreamThread createErrCopyTxtStreamThread(
        InputStream in,
        OutputStream out) {
        // Stderr lines are dropped while suspended and printed normally otherwise.
        return new CopyTxtStreamThread(in, out, getName() + "_StdErr") {
            @Override
            protected void printLineToOutTxt(String line) {
                if (MocaStoppableMonoAction.this.isSuspended()) {
                    // empecher toute impression stderr
                    // lors d'une pause
                    return;
                }
                super.printLineToOutTxt(line);
            };
        };
    }

    /**
     * Buffered wrapper over the process input, made on first use.
     */
    BufferedOutputStream _mocaInput = null;

    /**
     * Synchronized because helper threads started by appendLine and the caller of requestResume
     * can send commands at the same time. Errors are logged, not thrown.
     */
    protected synchronized void sendToMoca(String commands) {
        if (_mocaInput == null) _mocaInput = new BufferedOutputStream(getProcessInput());
        try {
            // Encoded with the platform default charset.
            _mocaInput.write(commands.getBytes());

            _mocaInput.flush();
        } catch (Exception e) {
            Loggeur.log(Loggeur.SEVERE, getName() + " error : can not send command :" + commands);
            Loggeur.log(Loggeur.SEVERE, e);
        }
    }

    /**
     * Last progress count reported in the current simulation run.
     */
    long _historiesDoneThisSimulation = 0;
    /**
     * Histories done in earlier runs; added to progress and compared with NbrHistory on resume.
     * Simulation ends add to it, and the pause parse overwrites it.
     */
    long _historyDoneBeforeLastPause = 0;

    protected void simulationEndDetected() {
        // The display commands get an end-time header, and the builder keeps that version for
        // later ends.
        String withEndTime = Moca12CmdGenerator.addEndTimeOnHeader(_commandsDisplaySb.toString());
        _commandsDisplaySb.setLength(0);
        _commandsDisplaySb.append(withEndTime);

        sendToMoca(createDisplayString());

        // Adds this run's count to the offset, e.g. 100 done before and 250 now gives 350.
        _historyDoneBeforeLastPause += _historiesDoneThisSimulation;

        if (_chrono != null) {
            _chrono.startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_WRITING"));
        }
    }

    /**
     * Without a pending pause it flushes stderr, marks the action finished, sends exit and lets
     * the stdout copier close. With a pause pending, the engine stays idle and only the suspended
     * flag is set, which releases requestSuspend.
     */
    protected void displayEndFinished() {
        if (!_lockCreated) {
            if (_separateErrStream != null) {
                try { _separateErrStream.flush();
                } catch (IOException e) { Loggeur.log(e); }
            }
            _finished = true;
            sendToMoca("exit;\n");
            _mocaOutPut.setAutoCloseInWhenEmpty(true);
        } else {
            _isSuspended = true;
        }
    }

    /**
     * Suspension is allowed only from here on, after the model-compiled status.
     */
    protected void loadEndDetected() {
        _isSuspendable = true;
    }

    /**
     * Strips the marker and parses the count, e.g. "[-]250" with 100 before the pause shows 350. A
     * non-numeric count sets the display to 0 and keeps the last parsed count.
     */
    protected void progressDetected(String line) {
        if (_controler == null)
            return;
        try {
            _historiesDoneThisSimulation = Long.parseLong(line.replace(MARK_PROGRESS, ""));
            _controler.setCurrentProgress((double)(_historiesDoneThisSimulation + _historyDoneBeforeLastPause));
        } catch (NumberFormatException e) {
            _controler.setCurrentProgress(0);
        }
    }

    double _realTime = 0, _userCPUTime = 0, _precompilTime = 0, _loadTime = 0;
    public double getRealTime() { return _realTime; }
    public double getUserCPUTime() { return _userCPUTime; }
    public double getLoadTime() { return _loadTime; }
    public double getPrecompilTime() { return _precompilTime; }

    /**
     * Removes the mark and reads two numbers, e.g. "[T] 12.5 3.2" gives {12.5, 3.2}; a non-numeric
     * token gives {0, 0}.
     */
    private double[] timerDetected(String line, String mark) {
        double[] times = new double[2];
        try {
            StringTokenizer st = new StringTokenizer(line.replace(mark, ""));
            times[0] = Double.parseDouble(st.nextToken());
            times[1] = Double.parseDouble(st.nextToken());
        } catch (NumberFormatException e) {
            times[0] = 0;
            times[1] = 0;
        }
        return times;
    }

    /**
     * Only the three loading statuses are handled. Each starts the chronometer step it names, if
     * any, and is passed on when the displayer is a MocaStatusDisplayer.
     */
    protected void messageForChronometerDetected(String line) {
        MocaStatus status = null;
        if (line.startsWith(MocaStatus.MOCA_LOADED.getCode())) {
            status = MocaStatus.MOCA_LOADED;
        } else if (line.startsWith(MocaStatus.DATA_FILE_LOADED.getCode())) {
            status = MocaStatus.DATA_FILE_LOADED;
        } else if (line.startsWith(MocaStatus.MODEL_COMPILED.getCode())) {
            status = MocaStatus.MODEL_COMPILED;
        }
        if (status != null) {
            if (_chrono != null) {
                String next = status.getNextStep();
                if (next != null) {
                    _chrono.startStep(next);
                }
            }
            if (_controler != null && _controler instanceof MocaStatusDisplayer) {
                ((MocaStatusDisplayer)_controler).setStatus(status);
            }
        }
    }

    /**
     * CopyTxtStreamThread detectant les tags passes par MocaRPC et
     * n'annoncant pas automatiquement la fermeture du
     * BufferedReader "in"
     */
    class DetectingCopyTxtStreamThread extends CopyTxtStreamThread {
        /**
         * constructeur
         * @param in BufferedReader
         * @param out OutputStream : sortie du texte
         * @param name String
         * @see CopyTxtStreamThread
         */
        public DetectingCopyTxtStreamThread(
            BufferedReader in,
            OutputStream out,
            String name) {
                super(in, out, name);
                // Auto close is off so the copier does not stop while the idle engine prints
                // nothing; requestStop and displayEndFinished turn it back on.
                setAutoCloseInWhenEmpty(false);
        }

        /**
         * constructeur
         * @param in InputStream : entree a encapsuler dans un BufferedReader
         * @param out OutputStream : sortie du texte
         * @param name String
         * @see CopyTxtStreamThread
         */
        public DetectingCopyTxtStreamThread(
            InputStream in,
            OutputStream out,
            String name) {
                super(in, out, name);
                setAutoCloseInWhenEmpty(false);
        }

        /**
         * redefinit la methode de gestion d'une ligne lue.
         * Les tags de MocaRPC sont detectes et traites differament. Les autres
         * lignes sont ecrites normalement.
         */
        @Override
        protected void appendLine(String line) {
            // Marker lines are handled here and not copied to the output file; only unmatched
            // lines reach super.appendLine.
            boolean normalOutput = false;
            if (line.startsWith(MARK_PROGRESS)) {
                // on a un message d'avancement => on le gere
                // directement
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
                progressDetected(line);
            } else if (line.startsWith(MARK_TIMER_GLOBAL)) {
                // arret du timer
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
                double[] times = timerDetected(line, MARK_TIMER_GLOBAL);
                // The global timer keeps both values as real time and user CPU time; precompile
                // and load below keep only the second value.
                _realTime = times[0];
                _userCPUTime = times[1];
            } else if (line.startsWith(MARK_TIMER_PRECOMPIL)) {
                // arret du timer
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
                double[] times = timerDetected(line, MARK_TIMER_PRECOMPIL);
                _precompilTime = times[1];
            } else if (line.startsWith(MARK_TIMER_LOAD)) {
                // arret du timer
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
                double[] times = timerDetected(line, MARK_TIMER_LOAD);
                _loadTime = times[1];
            } else if (line.startsWith(MocaStatus.FINISHED_RESULTS.getCode())) {
                // resultats affiches
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);

                // Both finished events run on new threads, so the thread reading engine output is
                // not held up while these handlers write commands back to the engine.
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        displayEndFinished();
                    }
                };
                (new Thread(action)).start();
            } else if (line.startsWith(MocaStatus.FINISHED_SIMUL.getCode())) {
                // une simulation est terminee
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);

                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        simulationEndDetected();
                    }
                };
                (new Thread(action)).start();
            } else if (line.startsWith(MocaStatus.MOCA_LOADED.getCode())
                || line.startsWith(MocaStatus.DATA_FILE_LOADED.getCode())
                || line.startsWith(MocaStatus.MODEL_COMPILED.getCode())) {
                Loggeur.log(Loggeur.FINEST, getName() + ":" + line);
                messageForChronometerDetected(line);
                // The model-compiled status also allows suspension from now on.
                if (line.startsWith(MocaStatus.MODEL_COMPILED.getCode())) {
                    loadEndDetected();
                }
            } else {
                normalOutput = true;
            }
            if (normalOutput)
                super.appendLine(line);
        }
    }

    @Override
    public int getNbCPURequired() { return 1; }

    public long getSeed() {
        // Random seed from the Moca options.
        return _mocaOptions.getLongProperty("Moca", "Seed");
    }
}
