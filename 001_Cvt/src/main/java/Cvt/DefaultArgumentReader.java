/*
 * Parses command-line arguments into an ordered map, then replays them as startup actions.
 * readArguments walks the array and lets readArgument consume one or two entries per option; any
 * other entry is opened as a file. startCommands must run afterwards, because each start method
 * only reads values that parsing stored in _mapArguments. Most start methods wrap their work in
 * CvtDesktop.startActionFromCommandLine, but startTemplateInstaller and startCompute run directly.
 * Subclasses supply the compute engine id and may disable batch computing, while the static
 * exportResults and getBatchCases are shared helpers for writing results and collecting batch
 * cases.
 */
package Cvt;

import Computation.Bank.BankNode;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBankDir;
import Computation.Bank.Utils.ResultBankUtils;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Batch.XLSBatchActionImport;
import Computation.CAExportType;
import Computation.Case.CaseAnalysis;
import Computation.CmdExportCAToTableFile;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.Command;
import Cvt.Help.GenerateMenuDoc;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Util.Templates.Tree.TemplateTreeModel;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Database;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionToolsProfiler;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileCopyUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DateUtility;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.function.BiFunction;
import java.util.logging.Level;

import javax.swing.JComponent;

/**
 * Subclasses implement getEngine and may override withComputeBatch. readArgument is not final, so
 * subclasses can extend it with their own flags, returning how many entries each one consumes.
 */
public abstract class DefaultArgumentReader implements ArgumentReader {

    public static final String LANG_ARG = "-lang";
    public static final String OPTDOC_ARG = "-optDoc";
    public static final String MENUDOC_ARG = "-menuDoc";
    public static final String OPT_ARG = "-opt";
    public static final String ACTION_ARG = "-action";

    public static final String DATABASECSV_ARG = "-databasecsv";
    public static final String INSTALL_TEMPLATE_INDEX_ARG = "-install.template.index";
    public static final String INI_ARG = "-ini";
    public static final String COMPUTE_ARG = "-compute";
    public static final String OUTPUT_TYPE_ARG = "-type";
    /**
     * Accepted values of -type. The check in readArgument compares exactly, so "CSV" is rejected,
     * even though exportResults compares ignoring case.
     */
    private static final String[] OUTPUT_TYPES = new String[] { "xlsx", "xmlss", "csv", "xml", "xlsx-simplified" };
	public static final String OUTPUT_ARG = "-o";
    public static final String BATCH_ARG = "-batch";
    public static final String H2H_ARG = "-h2h";
    public static final String EXIT_ARG = "-exit";

    /**
     * Negative, so it cannot be confused with a count of consumed entries or with 0, which means
     * the entry is opened as a file.
     */
    private final static int EXIT_DETECTED = -2;

    protected final Appl _appl;
    protected final String[] _args;
    /**
     * Set only by startIni: the engine default options, merged with the current options and then
     * overridden by the ini file.
     */
    protected OptionsTools _iniProps;

    /**
     * Insertion-ordered store filled by readArgument and read by the start methods. Keys are the
     * flag constants, lowercased flags for file options, and numbered keys such as "-opt0" or
     * "-action1" for repeatable options. Values are String, File or Boolean depending on the flag.
     */
    protected final Map<String, Object> _mapArguments;

	/**
	 * Keeps the array reference only; nothing is parsed until readArguments is called.
	 */
	public DefaultArgumentReader(final Appl appl, final String[] args) {
        _appl = appl;
        _args = args;
		_mapArguments = new LinkedHashMap<>();
	}

    @Override
    public final boolean readArguments() throws GrifException {
        // With null args there is nothing to parse, and false means no exit was requested.
        if (_args == null) {
            return false;
        }
        Loggeur.log(Level.CONFIG, Arrays.asList(_args).toString());

        //assign to true if argument contains EXIT
        boolean exitAtEnd = false;

        // Each pass asks readArgument how many entries it used. A positive count skips the option
        // and its value, 0 opens the entry as a file, and EXIT_DETECTED marks exit. Example:
        // {"-lang","en","a.doc","-exit"} consumes 2, then opens a.doc, then sets exitAtEnd, ending
        // at index 4.
        int idx = 0;
        while (idx < _args.length) {
            final String arg = _args[idx];
            int nbArgsRead = readArgument(_args, idx);
            if (nbArgsRead > 0) {
                idx += nbArgsRead;
            } else if (nbArgsRead == 0) {
                // arg is a fresh final variable on each iteration, so the deferred action opens
                // the entry seen at this index.
                CvtDesktop.startActionFromCommandLine(() -> {
                    Loggeur.log(Loggeur.FINER, "Opening " + arg);
                    _appl.selectedOpen(new File(arg), "", true);
                    Loggeur.log(Loggeur.INFO, arg + " : OK");
                });  //open NONE_FILE
                idx++;
            } else if (nbArgsRead == EXIT_DETECTED) { // exit
                exitAtEnd = true;
                idx++;
            }
        }
        // Only reports whether -exit appeared; the caller decides what to do with it.
        return exitAtEnd;
    }

    /**
     * Reads the argument at the given index.
     * @return the number of arguments read, 0 if the argument is a file to open, EXIT_DETECTED on exit
     * @throws GrifException 
     */
    @Override
    public int readArgument(String[] args, int currentIdx) throws GrifException {
        // Flags are matched ignoring case, except -exit, which must be lowercase. An entry
        // starting with '-' that matches no flag is logged and still falls through to return 0, so
        // it is then opened as a file.
        final String arg = args[currentIdx];
        if (arg.equalsIgnoreCase(LANG_ARG)) {
            String lang = getNextArg(args, currentIdx, "fr|en");
            // Accepts the numeric codes "1" and "0" as well as "fr" and "en"; startLang converts
            // them when it runs.
            if (lang.equals("1") || lang.equals("0") || lang.equals("fr") || lang.equals("en")) {
                _mapArguments.put(LANG_ARG, lang);
            } else {
                throw new GrifException("Option '" + LANG_ARG + "' unknown language " + lang + ". Supported language are fr|en");
            }
            return 2;
        } else if (arg.equalsIgnoreCase(OPTDOC_ARG) || arg.equalsIgnoreCase(MENUDOC_ARG)) {
            File optDocFile = getFileNextArg(args, currentIdx, false);
            // Stored under the lowercased flag so startOptDoc and startMenuDoc find it whatever
            // case was typed; for example "-OptDoc" is kept as "-optdoc".
            _mapArguments.put(arg.toLowerCase(), optDocFile);
            return 2;
        } else if (arg.equalsIgnoreCase(H2H_ARG)
                || arg.equalsIgnoreCase(BATCH_ARG)) {
            // With read false the file need not exist; only its missing parent folders are created
            // during parsing.
            File idFile = getFileNextArg(args, currentIdx, false);
            _mapArguments.put(arg.toLowerCase(), idFile);
            return 2;
        } else if (arg.equalsIgnoreCase(OUTPUT_TYPE_ARG)) {
            String format = getNextArg(args, currentIdx, String.join("|", OUTPUT_TYPES));
            // The value must match one entry of OUTPUT_TYPES exactly, including case.
            if (!Arrays.stream(OUTPUT_TYPES).anyMatch(format::equals)) {
                throw new GrifException("Option '" + OUTPUT_ARG + "' unknown output format " + format + ". Supported formats are " + String.join("|", OUTPUT_TYPES));
            }
            _mapArguments.put(OUTPUT_TYPE_ARG, format);
            return 2;
        } else if (arg.equalsIgnoreCase(OUTPUT_ARG)) {
			// The path is stored as given. startComputeBatch treats it as a folder, while
			// startCompute treats it as the single result file.
			File results = getFileNextArg(args, currentIdx, false);
			_mapArguments.put(OUTPUT_ARG, results);
			return 2;
		} else if (arg.equalsIgnoreCase(OPT_ARG)) {
            String keyValue = getNextArg(args, currentIdx, "OptionKey=value");
            // Finds the first free numbered key, so repeated -opt flags keep their order: two
            // flags give "-opt0" and "-opt1". startOption stops at the first missing index, so the
            // numbering must stay contiguous from 0.
            int i = 0;
            while (_mapArguments.get("-opt" + i) != null) {
                i++;
            }
            _mapArguments.put("-opt" + i, keyValue);
            return 2;
        } else if (arg.equalsIgnoreCase(ACTION_ARG)) {
            String actionNames = getNextArg(args, currentIdx, "actionName");
            // One value may list several actions separated by ',' or ';'; for example "save;close"
            // yields two tokens.
            StringTokenizer st = new StringTokenizer(actionNames, ",;");
            while (st.hasMoreElements()) {
                String actionName = (String) st.nextElement();
                GrifAbstractAction action = (GrifAbstractAction) _appl.getActionMap().getAction(actionName);
                // An unknown name is logged, and the remaining names of this value are not stored,
                // but both entries still count as consumed.
                if (action == null) {
                    Loggeur.log(Loggeur.SEVERE, "Unknown action : " + actionName);
                    return 2;
                }
                // Numbered like -opt, so startAction replays actions in command-line order.
                int i = 0;
                while (_mapArguments.get("-action" + i) != null) {
                    i++;
                }
                _mapArguments.put("-action" + i, actionName);
            }
            return 2;
        } else if (arg.equalsIgnoreCase(DATABASECSV_ARG)) {
            // true: the CSV must already exist as a readable regular file.
            File csvFile = getFileNextArg(args, currentIdx, true);
            _mapArguments.put(DATABASECSV_ARG, csvFile);
            return 2;
        } else if (arg.equalsIgnoreCase(INSTALL_TEMPLATE_INDEX_ARG)) {
            _mapArguments.put(INSTALL_TEMPLATE_INDEX_ARG, Boolean.TRUE);
            // Flag without a value, so only this entry is consumed.
            return 1;
        } else if (arg.equalsIgnoreCase(INI_ARG)) {
            File iniFile = getFileNextArg(args, currentIdx, true);
            _mapArguments.put(INI_ARG, iniFile);
            return 2;
        } else if (arg.equalsIgnoreCase(COMPUTE_ARG)) {
            _mapArguments.put(COMPUTE_ARG, true);
            return 1;
        } else if (arg.equals(EXIT_ARG)) {
            // Compared case-sensitively, unlike the other flags; "-EXIT" reaches the
            // unknown-argument branch instead.
            return EXIT_DETECTED;
        } else if (!arg.isEmpty() && arg.charAt(0) == '-') {
            Loggeur.log(Level.SEVERE, "Unknown argument : " + arg);
        }
        return 0;
    }

    protected final String getNextArg(String[] args, int currentIdx, String nextArgHelp) throws GrifException {
        final String argKey = args[currentIdx];
        // Throws when the flag is the last entry; for example {"-lang"} at index 0 gives 1 - 1 <=
        // 0.
        if (args.length - 1 <= currentIdx) {
            throw new GrifException("Option " + argKey + "needs an additional parameter (" + nextArgHelp + ")");
        }
        final String nextArg = args[currentIdx + 1];

        // Whitespace-only values count as missing, and the returned value is trimmed.
        if (nextArg == null || nextArg.trim().isEmpty()) {
            throw new GrifException("Option " + argKey + "needs an additional parameter (" + nextArgHelp + ")");
        }
        return nextArg.trim();
    }

	/**
	 * Get the next argument which MUST be a file path and check it.
     * @param args
     * @param currentIdx
     * @param read if true the file must exist and be readable, if false we try to create its parent folder.
     * @return the File.
     * @throws GrifException
     */
	protected final File getFileNextArg(String[] args, int currentIdx, boolean read) throws GrifException {
		final String iniFilePath = getNextArg(args, currentIdx, "File path");
        final String argKey = args[currentIdx];
        final String errorPrefix = "Error for argument of " + argKey + ", the file '" + iniFilePath + "' ";
        final File iniFile = new File(iniFilePath);
        // Reading requires an existing regular file, so a folder path is reported as not existing.
        if (read) {
            if (!iniFile.exists() || !iniFile.isFile()) {
                throw new GrifException(errorPrefix + "does not exist.");
            }
            if (!iniFile.canRead()) {
                throw new GrifException(errorPrefix + "exists but can not be read.");
            }
        }
        // For writing, only missing parent folders are created. A bare name with no parent, such
        // as "out.xlsx", skips this step.
        if (!read && iniFile.getParentFile() != null && !iniFile.getParentFile().exists()) {
            try {
                if (!iniFile.getParentFile().mkdirs()) {
                    throw new GrifException(errorPrefix + "is in a folder that doesn't exist an can not created.");
                }
            } catch (Exception e) {
                throw new GrifException(errorPrefix + e.getMessage());
            }
        }
		return iniFile;
	}

	/**
	 * for test
	 * @param args
	 */
	public static void main(String[] args) {
        // Prints the unknown-format message for "titi" only, since "csv" is listed in
        // OUTPUT_TYPES.
        String format = "titi";
        if (!Arrays.stream(OUTPUT_TYPES).anyMatch(format::equals)) {
            System.err.println("Option '-o' unknown output format " + format + ". Supported formats are " + String.join("|", OUTPUT_TYPES));
        }
        format = "csv";
        if (!Arrays.stream(OUTPUT_TYPES).anyMatch(format::equals)) {
            System.err.println("Option '-o' unknown output format " + format + ". Supported formats are " + String.join("|", OUTPUT_TYPES));
        }
	}

    @Override
    public void startCommands() throws GrifException {
        // Each step does nothing when its option was not given. Language is handled first and
        // startCompute last, after the option, ini and database steps have been started. The batch
        // step runs only when withComputeBatch allows it.
        startLang();
        startOptDoc();
        startMenuDoc();
        startOption();
        startAction();
        startDatabaseCSV();
        startIni();
        startTemplateInstaller();
        startH2H();
        if (withComputeBatch()) {
            startComputeBatch();
        }
        startCompute();
    }

    private final void startLang() {
        String lang = (String) _mapArguments.get(LANG_ARG);
        if (lang == null) {
            return;
        }
        CvtDesktop.startActionFromCommandLine(new Runnable() {

            @Override
            public void run() {
                try {
                    // Numeric codes are passed through unchanged. "fr" and "en" fail parsing and
                    // are mapped to the language constants in the catch block.
                    int intLang = Integer.parseInt(lang);
                    _appl.setLanguage(intLang, true);
                } catch (NumberFormatException e) {
                    if (lang.equals("fr")) {
                        _appl.setLanguage(Appl.FRENCH_LANGAGE, true);
                    } else if (lang.equals("en")) {
                        _appl.setLanguage(Appl.ENGLISH_LANGAGE, true);
                    }
                }
            }
        });
    }

    private final void startH2H() {
        File fileCreateID = (File) _mapArguments.get(H2H_ARG.toLowerCase());
        if (fileCreateID == null) {
            return;
        }
        CvtDesktop.startActionFromCommandLine(new Runnable() {

            @Override
            public void run() {
                //make copyright handler stop
                _appl._copyrightStopChecker = true;
                // The stop flag stays raised for the whole rehost and is cleared in finally, so it
                // is reset even if rehostLicense throws.
                try {
                    // Rehost license.
                    CvtHasp.rehostLicense(true, fileCreateID);
                } finally {
                    _appl._copyrightStopChecker = false;
                }
            }
        });
    }

    private final void startOptDoc() {
        File fileOptDoc = (File) _mapArguments.get(OPTDOC_ARG.toLowerCase());
        if (fileOptDoc == null) {
            return;
        }
        CvtDesktop.startActionFromCommandLine(new Runnable() {

            @Override
            public void run() {
                _appl.getOptionManager().generateDoc(fileOptDoc);
            }
        });
    }

    private final void startMenuDoc() {
        File fileMenuDoc = (File) _mapArguments.get(MENUDOC_ARG.toLowerCase());
        if (fileMenuDoc == null) {
            return;
        }
        CvtDesktop.startActionFromCommandLine(new Runnable() {

            @Override
            public void run() {
                GenerateMenuDoc.generate(fileMenuDoc);
            }
        });
    }

    private final void startOption() {
        String val = null;
        // Each stored value must look like key.id=value. A value without '=' or without '.' in
        // its key is logged and skipped.
        for (int i = 0; (val = (String) _mapArguments.get("-opt" + i)) != null; i++) {
            // Everything after the first '=' is kept. For example, "a.b=x=y" yields the value "x=y".
            final int eq = val.indexOf('=');
            // With no '=' the key is treated as empty and gives zero parts; a key without '.'
            // gives one part, and both cases are rejected. Only the first two parts are used:
            // "grid.size=10" gives key "grid", id "size" and value "10", and "a.b.c=x" uses "a"
            // and "b".
            final String[] keyParts = eq < 0 ? new String[0] : val.substring(0, eq).split("\\.");
            if (keyParts.length < 2) {
                Loggeur.log(Level.SEVERE, "Option '" + OPT_ARG + "' expects OptionKey.id=value : " + val);
                continue;
            }
            final String result = val.substring(eq + 1);
            final String optKey = keyParts[0];
            final String optID = keyParts[1];
            CvtDesktop.startActionFromCommandLine(() -> {
                // Options go to the open document when there is one, otherwise to the application
                // options. The choice is made when the action runs, not when the flag is parsed.
                Document doc = _appl.getDocument();
                OptionsTools opts;
                if (doc == null) {
                    opts = _appl.getApplOptions();
                } else {
                    opts = doc.getDocOptions();
                }
                Object value = result;
                // For a simple property that has a profiler, the text is first parsed as profile
                // XML, and a failure or a null result falls back to the raw string. Complex
                // properties and keys with no profiler keep the string.
                OptionToolsProfiler prof = opts.getOptionToolsProfiler(optKey, optID);
                if (prof == null) {
                    //not a OptionToolsProfiler -> read as a simple string
                } else if (!prof.isComplexeProperty()) {
                    try {
                        value = prof.readProfileXML(result, null);
                    } catch (Exception e) {
                        // nothing to do
                    }
                    if (value == null) {
                        // not a XML -> read as a simple string
                        value = result;
                    }
                }
                opts.setProperty(optKey, optID, value);
            });
        }
    }

    private final void startAction() {
        String val = null;
        for (int i = 0; (val = (String) _mapArguments.get("-action" + i)) != null; i++) {
            // readArgument stored only names whose lookup succeeded, so each name here maps to a
            // registered action.
            final GrifAbstractAction action = (GrifAbstractAction) _appl.getActionMap().getAction(val);
            CvtDesktop.startActionFromCommandLine(new Runnable() {

                @Override
                public void run() {
                    // The event source is this Runnable and the command string is empty.
                    action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                }
            });
        }
    }

    private final void startDatabaseCSV() {
        final File csvFile = (File) _mapArguments.get(DATABASECSV_ARG);
        if (csvFile == null) {
            return;
        }
        CvtDesktop.startActionFromCommandLine(new Runnable() {

            @Override
            public void run() {
                try {
                    // The file name, not the full path, is the identifier used to match an already
                    // configured database, so two CSV files with the same name in different
                    // folders share one entry.
                    File newFile = csvFile.getAbsoluteFile();
                    Document doc = _appl.getDocument();
                    // Without an open document, or without the database plugin, nothing can be
                    // attached, so the step ends without logging.
                    if (doc == null) {
                        return;
                    }
                    DBPlugin plugin = DBPlugin.getInstance();
                    if (plugin == null) {
                        return;
                    }
                    ApplProperties glbProps = plugin.getOptions();
                    int count = DBPluginOptionsCreator.getCount(glbProps);
                    int oldPropsIdx = -1;
                    Properties dbProps = null;
                    // Scans the indexed database option sets 0 to count-1 for an identifier equal
                    // to the file name.
                    for (int i = 0; i < count; i++) {
                        Properties opt = DBPluginOptionsCreator.getIndexedOptions(glbProps, String.valueOf(i), false);
                        // on verifie  identifier
                        if (newFile.getName().equals(opt.getProperty("identifier", ""))) {
                            Loggeur.log(Level.INFO, "database already set on the document");
                            dbProps = opt;
                            oldPropsIdx = i;
                            break;
                        }
                    }
                    // pas de dbProps, on le cree et on l'initialise
                    if (dbProps == null) {
                        //on cree une nouvelle bddproperties
                        dbProps = DBPluginOptionsCreator.createCSVDefaultOptions();
                        // A new set is appended at index count and db.count is raised by one; for
                        // example, with 2 databases it is stored at "2" and db.count becomes "3".
                        dbProps.setProperty("identifier", newFile.getName());
                        DBPluginOptionsCreator.changeCSVFile(dbProps, newFile);
                        DBPluginOptionsCreator.addDatabaseOptions(glbProps, dbProps, String.valueOf(count));
                        glbProps.setProperty("db.count", String.valueOf(count + 1));
                    } else {
                        Loggeur.log(Level.INFO, "change csvfile to " + newFile.getAbsolutePath());
                        // An existing set keeps its index, and only its CSV file is replaced
                        // before it is written back at that index.
                        DBPluginOptionsCreator.changeCSVFile(dbProps, newFile);
                        DBPluginOptionsCreator.addDatabaseOptions(glbProps, dbProps, String.valueOf(oldPropsIdx));
                    }

                    // ensuite on cree la bdd
                    // et on la connecte + on lit son contenu
                    Database bdd = new Database(dbProps);
                    GRIFMessages msgs = new GRIFMessages();
                    bdd.connectAndpopulateBDD(msgs);
                    // Plugin options are saved only when connecting and populating reported no
                    // error and the database is ready. Otherwise the messages are logged and
                    // nothing is saved.
                    if (!msgs.containsErrors() && bdd.isReady()) {
                        // on l'enregistre si tout va bien
                        plugin.writeProperties(glbProps);

                        // et on modifie les logicals
                        Loggeur.log(Level.INFO, "updating logs");
                        msgs = new GRIFMessages();
                        // The CSTS logicals are copied into a new list, then the document is
                        // switched to the database identified by the file name.
                        List<Logical> logs = new ArrayList<Logical>(doc.getLogicalManager().logicals(DataTypes.CSTS));
                        Command paramModifFromBdd = DBPlugin.getInstance().switchDatabase(doc, msgs, newFile.getName(), logs, "Init");
                        if (paramModifFromBdd != null) {
                            // The returned command is executed and then pushed on the undo stack;
                            // a null command means nothing changes.
                            paramModifFromBdd.firstdo();
                            doc.addCommandUndo(paramModifFromBdd);
                        }
                        if (msgs.containsErrors()) {// TODO destroy option preferences ?
                            Loggeur.log(Level.SEVERE, msgs.getMessages());
                        }
                    } else {
                        // TODO ici on reset toutes les prefs utilisateurs ? oui car elles contiennent des donnees relatives a la bdd
                        Loggeur.log(Level.SEVERE, msgs.getMessages());
                        return;
                    }

                } catch (Exception e) {
                    // Any failure in this step is logged together with the CSV path and does not
                    // reach the caller.
                    Loggeur.log(e);
                    Loggeur.log(Loggeur.SEVERE, "Option '" + DATABASECSV_ARG + "' can't open file " + csvFile.getAbsolutePath());
                }
            }
        });
    }

    private void startIni() {
        final File optIni = (File) _mapArguments.get(INI_ARG);
        if (optIni == null) {
            return;
        }
        CvtDesktop.startActionFromCommandLine(() -> {
            try (FileInputStream in = new FileInputStream(optIni)) {
                final ApplProperties iniProps = new ApplProperties();
                // The ini file is read as UTF-8 properties.
                iniProps.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                //gets engine option with all options
                final EngineManager engineManager = ComputeManager.getEngine(getEngine());
                // Starts from the option set of an empty case analysis of the engine chosen by
                // getEngine, so keys the ini file leaves out keep engine values.
                CaseAnalysis caseAnalysis = engineManager.createEmptyCaseAnalysis("default");
                _iniProps = caseAnalysis.getParams().cloneoption();

                Document doc = _appl.getDocument();
                OptionsTools opts;
                if (doc == null) {
                    opts = _appl.getApplOptions();
                } else {
                    opts = doc.getDocOptions();
                }
                // Merge order matters: the current options are copied into the engine set, the ini
                // profile overrides them, and the result is copied back into the document or
                // application options.
                _iniProps.copy(opts, false); //keep locks
                _iniProps.readProfile(iniProps);
                opts.copy(_iniProps, true); //option ready to use for compute !
            } catch (IOException err) {
                // Only I/O errors are caught here, and the log message does not include the file
                // name or the cause.
                Loggeur.log(Level.SEVERE, "Error during creation of .ini properties");
            }
        });
    }

    private void startTemplateInstaller() {
        // The stored Boolean only marks that the flag was given; the reload runs immediately
        // rather than through startActionFromCommandLine.
        final Boolean more = (Boolean) _mapArguments.get(INSTALL_TEMPLATE_INDEX_ARG);
        if (more == null) {
            return;
        }
        TemplateTreeModel treeModel = new TemplateTreeModel(_appl, null);
        treeModel.reload();//re index all templates but test lock and recursivity

    }

    /**
     * Computes the cases read from the json or xlsx file given with the batch
     * option in a new batch folder of the result bank, then exports the results.
     */
    private final void startComputeBatch() {
        // BATCH_ARG is already lowercase, so it matches the lowercased key that readArgument
        // stored.
        final File jsonOrXlsxFile = (File) _mapArguments.get(BATCH_ARG);
        if (jsonOrXlsxFile == null) {
            return;
        }
         
        CvtDesktop.startActionFromCommandLine(() -> {
            Document doc = _appl.getDocument();
            //read the cases
            Loggeur.log(Loggeur.INFO, "Reading file :" + jsonOrXlsxFile.getPath());
            List<CaseAnalysis> newCases = getBatchCases(this, doc, jsonOrXlsxFile); //execute an action to get the cases
            //create folder in bank
            Loggeur.log(Loggeur.INFO, "Creating batch structure...");
            CmdArray cmds = new CmdArray(doc);
            ResultBankDir root = doc.getResultBank();
            // A new batch-type folder, named "Batch_" followed by the current time in
            // yyyy-MM-dd_HH-mm-ss form, is added under the result bank root.
            ResultBankDir batchNode = new ResultBankDir();
            batchNode.setType(BankNode.TYPE_DIR_FOR_BATCH);
            batchNode.setName("Batch_" + DateUtility.getStrFromDate("yyyy-MM-dd_HH-mm-ss", new Date()));
            batchNode.setParent(root);
            CmdAddBankObject cmdAddBatchDir = new CmdAddBankObject(doc, batchNode, root);
            cmdAddBatchDir.firstdo();
            cmds.add(cmdAddBatchDir);
            //store all case analyses in the newly created batch folder
            for (CaseAnalysis caCompute : newCases) {
                // Each case is added under the batch folder, which is the node the batch launch
                // receives.
                CmdAddBankObject add = new CmdAddBankObject(doc, caCompute, batchNode);
                add.firstdo();
                cmds.add(add);
            }
            // batch compute
            Loggeur.log(Loggeur.INFO, "Starting batch computation on :" + doc.getFile().getPath());
            CmdManualBatchLaunch cmdCompute = new CmdManualBatchLaunch(doc, batchNode, false);
            // Blocking makes firstdo wait for the computation, so the export below works on
            // finished results.
            cmdCompute.setBlocking(true); //wait end    
            cmdCompute.firstdo();
            cmds.add(cmdCompute);
            //export
            final File xlsDir;
            // Without -o, the results go into a folder beside the input file named like the batch
            // folder. With -o, the given path is used as that folder.
            if (_mapArguments.get(OUTPUT_ARG) == null) {
                xlsDir = new File(jsonOrXlsxFile.getParentFile(), batchNode.getName());
            } else {
                xlsDir = (File) _mapArguments.get(OUTPUT_ARG);
            }
            xlsDir.mkdirs();
            String outputFormat = (String) _mapArguments.get(OUTPUT_TYPE_ARG);
            // Each case is written to its own file, named after the case plus the format
            // extension.
            exportResults(doc, newCases, (CaseAnalysis ca, String ext) -> new File(xlsDir, ca.getName() + ext), outputFormat);
        });
    }

    private void startCompute() {
        // Runs directly rather than through startActionFromCommandLine, and does nothing without
        // an open document.
        if (_mapArguments.get(COMPUTE_ARG) == null) {
            return;
        }
        Document doc = _appl.getDocument();
        if (doc != null) {
            EngineManager engineMng = ComputeManager.getEngine(getEngine());
            CaseAnalysis ca = engineMng.createEmptyCaseAnalysis("batch");
            CmdCompute cmd = engineMng.getCmdCompute(doc, ca);
            // The case takes its options from the document, which the -opt, -ini and -databasecsv
            // steps may already have changed.
            cmd.setUpdateOptionsFromDoc(true);
            cmd.setBlocking(true);
            cmd.firstdo();

            // Without -o, f is null, and no export is done.
            final File f = (File) _mapArguments.get(OUTPUT_ARG);
            if (f == null) {
                Loggeur.log(Loggeur.INFO, "No output path given with " + OUTPUT_ARG + ", results are not exported");
                return;
            }

            String outputFormat = (String) _mapArguments.get(OUTPUT_TYPE_ARG);
            // A single case is exported, and the file function ignores both case and extension, so
            // the -o path is used exactly as given: "res.csv" stays "res.csv" even with -type
            // xlsx.
            exportResults(doc, Collections.singleton(ca), (CaseAnalysis caseAnalysis, String ext) -> f, outputFormat);
        }

    }

    /**
     * Exports the results of the given cases in the given output format.
     */
    public static void exportResults(Document doc, Collection<CaseAnalysis> newCases, BiFunction<CaseAnalysis, String, File> createFile, String outputFormat) {
        // A null or unrecognized format keeps these xlsx defaults. out picks a branch only when
        // type is null: xml copies the raw Result file and xlsx-simplified uses the simplified
        // exporter, while the other formats go through CmdExportCAToTableFile. Example: "csv"
        // gives out 5, ".csv" and CAExportType.CSV.
        int out = 3;
        String ext = ".xlsx";
        CAExportType type = CAExportType.XLSX;
        if ("xml".equalsIgnoreCase(outputFormat)) {
            out = 1;
            ext = ".xml";
            type = null;
        } else if ("xmlss".equalsIgnoreCase(outputFormat)) {
            out = 2;
            ext = ".xmlss";
            type = CAExportType.XMLSS;
        } else if ("xlsx".equalsIgnoreCase(outputFormat)) {
            out = 3;
            ext = ".xlsx";
            type = CAExportType.XLSX;
        } else if ("xlsx-simplified".equalsIgnoreCase(outputFormat)) {
            out = 4;
            ext = ".xlsx";
            type = null;
        } else if ("csv".equalsIgnoreCase(outputFormat)) {
            out = 5;
            ext = ".csv";
            type = CAExportType.CSV;
        }
        //export
        for (CaseAnalysis caCompute : newCases) {
            //check errors
            File errorFile = caCompute.getFile("StdErr");
            // A case whose StdErr file is non-empty is logged with its error text and skipped; the
            // remaining cases are still exported.
            if (errorFile != null && errorFile.length() > 0) {
                Loggeur.log(Loggeur.SEVERE, "Compute " + caCompute.getName() + " had errors : " + errorFile);
                try {
                    String errStr = Files.readString(errorFile.toPath(), StandardCharsets.UTF_8);
                    Loggeur.log(Loggeur.SEVERE, errStr);
                } catch (IOException e) {
                }
                continue;
            }
            // The caller decides the target path from the case and the extension.
            File xlsFile = createFile.apply(caCompute, ext);
            Loggeur.log(Loggeur.INFO, "Exporting result -> " + xlsFile.getPath());
            if (type != null) {
                CmdExportCAToTableFile exportxls = new CmdExportCAToTableFile(doc);
                exportxls.setFile(xlsFile);
                exportxls.setCa(caCompute);
                exportxls.setOpenFile(false);
                exportxls.setTableFileFormat(type);
                exportxls.firstdo();//export
                // noEffect after firstdo is taken as a failed export and logged.
                if (exportxls.noEffect()) {
                    Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
                }
            } else if (out == 1) { //xml
                File xmlResult = caCompute.getFile("Result");
                try {
                    FileCopyUtility.copyFile(xmlResult, xlsFile);
                } catch (IOException e) {
                    Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
                }
            } else if (out == 4) {
                // Without box synthesis in the result bank this returns from the whole method, so
                // no later case is exported either.
                if (!doc.getResultBank().withBoxSynth()) {
                    Loggeur.log(Level.SEVERE, "Simplified export is not allowed on " + doc.getAppl().getID());
                    return;
                }
                try {
                    ResultBankUtils.exportSimplifiedResults(xlsFile, doc, caCompute);
                } catch (Exception error) {
                    Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
                    Loggeur.log(error);
                }
            }
        }
    }

    /**
     * Engine identifier passed to ComputeManager.getEngine by startIni and startCompute.
     */
    protected abstract String getEngine();

    /**
     * Execute a mocked action to get the cases defined by a json or xlsx file
     *
     * @param source
     * @param doc
     * @param jsonOrXlsxFile
     * @return the cases read
     */
    public static List<CaseAnalysis> getBatchCases(Object source, Document doc, File jsonOrXlsxFile) {
        // The import action's case hooks are redirected: clearCases does nothing and addCase
        // appends to this list, which is what the method returns.
        List<CaseAnalysis> newCases = new ArrayList<>();
        XLSBatchActionImport action = new XLSBatchActionImport(null, doc) {
            /**
             * override to erase the default behaviour
             */
            @Override
            public void clearCases() {
            }

            @Override
            public void addCase(CaseAnalysis ca) {
                newCases.add(ca);
            }

            /**
             * open the json definition and batch computation data
             */
            @Override
            protected void actionImportXLS(JComponent parent) {
                ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
                // Without the grif-importer-xls plugin, nothing is imported by this call.
                if (plugin == null) {
                    return;
                }
                GrifPluginAction actionDefine = plugin.getAction("action-define-from-json");
                boolean readFromJson = false;
                // The extension check is case-sensitive, so "cases.JSON" takes the xlsx path.
                if (jsonOrXlsxFile.getName().endsWith(".json")) {
                    readFromJson = true;
                }
                if (!readFromJson) {
                    // Create json definition
                    String definitionJson = getBatchDefinition();
                    if (definitionJson == null) {
                        return;
                    }
                    actionDefine.putValue("json", definitionJson);
                    actionDefine.putValue("xlsx", jsonOrXlsxFile.getAbsolutePath());
                } else {
                    // A json file is handed to the plugin action as the file to read.
                    actionDefine.putValue("read", jsonOrXlsxFile.getAbsolutePath());
                }

                // This import is registered as a property change listener of the plugin action
                // before that action is run.
                actionDefine.addPropertyChangeListener(this);
                actionDefine.actionPerformed(new java.awt.event.ActionEvent(this, 0, "OK"));
            }
        };
        // source becomes the source of the event that starts the import.
        action.actionPerformed(new java.awt.event.ActionEvent(source, 0, "OK"));
        return newCases;
    }

    /**
     * Subclasses return false to skip startComputeBatch in startCommands.
     */
    protected boolean withComputeBatch() {
        return true;
    }
}
