/*
 * Parses the Bool-specific command-line options (Albizia export to table or XML, opening a kb3
 * file, and batch computation of several trees into a CSV file) and runs them once parsing is
 * over. readArgument must see every argument first: it stores each option's files in the inherited
 * _mapArguments. startCommands then runs each start method, and each returns at once unless its
 * entry was stored. The computeGRT path reads a list of tree files and computes each tree with
 * settings from the ini options. It collects one semicolon-separated line per root gate in memory
 * and appends them all to the result file.
 */
package Bool;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.BDDComputeTypes;

import Computation.CAExportType;
import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.CmdExportCAToTableFile;
import Computation.ComputeManager;
import Computation.EngineManager;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Tree.Doc.LogGate;
import Tree.Doc.TreeManager;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;

/**
 * Reads the command line arguments specific to Bool.
 *
 */
public class BoolArgumentReader extends DefaultArgumentReader {

    /**
     * Option names as typed on the command line; matching ignores case, and the export and kb3
     * files are stored under the lower-cased name so the start methods find them.
     */
    public static final String ALBIZIA2XLS_ARG="-albizia2xls";
    public static final String ALBIZIA2XLSX_ARG="-albizia2xlsx";
    public static final String ALBIZIA2XML_ARG="-albizia2xml";
    public static final String KB3_ARG="-kb3";
    public static final String COMPUTEGRT_ARG="-computeGRT";
    /**
     * These are not command-line options but the keys under which readArgument stores the two
     * files given after -computeGRT.
     */
    public static final String COMPUTEGRT_FILES="computeGRT@Files";
    public static final String COMPUTEGRT_RESULT="computeGRT@Result";

    /**
     * Separator used for every header cell and result cell of the computeGRT CSV output.
     */
    public final static char CSVDELIMITER = ';';


    public BoolArgumentReader(Appl appl, String[] args) {
        super(appl, args);
    }


    /**
     * Manages the treatment of a command line argument.
     *
     * @param args All the argument of the command line
     * @param currentIdx Current argument index
     * @return the number of command line args read
     * @throws GrifException
     */
    @Override
    public int readArgument(String[] args, int currentIdx) throws GrifException {
        // The return value tells the caller how many arguments were consumed: 2 for an option plus
        // one file, 3 for -computeGRT plus two files.
        String arg = args[currentIdx];

        // The three Albizia export options share one branch and differ only in the key, which
        // later selects the export format.
        if (arg.equalsIgnoreCase(ALBIZIA2XLSX_ARG) || arg.equalsIgnoreCase(ALBIZIA2XLS_ARG) || arg.equalsIgnoreCase(ALBIZIA2XML_ARG)) {
            _mapArguments.put(arg.toLowerCase(), getFileNextArg(args,currentIdx, false));
            return 2;
        } else if (arg.equalsIgnoreCase(KB3_ARG)) {
            _mapArguments.put(arg.toLowerCase(), getFileNextArg(args,currentIdx, true));
            return 2;
        }else if (arg.equalsIgnoreCase(COMPUTEGRT_ARG)) {
            // Two more arguments must follow; with args of length 3 and currentIdx 0, 1 > 0 holds,
            // so indexes 1 and 2 are read.
            if (args.length-2 > currentIdx) {
                File treePathsFile = getFileNextArg(args, currentIdx, true);
                String resultCSVFilePath = args[currentIdx+2];

                if (resultCSVFilePath==null || resultCSVFilePath.isEmpty())
                    throw new GrifException("Result file not specified.");

                // The extension test ignores case, so "Out.CSV" is accepted.
                if (!resultCSVFilePath.toLowerCase().endsWith(".csv"))
                    throw new GrifException("Result file must be of type .csv");

                File resultCSVFile = new File(resultCSVFilePath);
                // launchComputeGRT opens the result file in append mode, so an existing non-empty
                // file is deleted first to avoid mixing old and new rows; an existing empty file
                // is left as is.
                if (resultCSVFile.exists() &&  resultCSVFile.length() != 0) {
                    if (!resultCSVFile.delete())
                        throw new GrifException("Can not overwrite the file : "+ resultCSVFilePath);
                }

                _mapArguments.put(COMPUTEGRT_FILES, treePathsFile);
                _mapArguments.put(COMPUTEGRT_RESULT, resultCSVFile);
                return 3;
            }else throw new GrifException("File missing "+COMPUTEGRT_ARG+" (Syntax: "+COMPUTEGRT_ARG+" <Files.txt> <result.csv>");
        } else {
            // Any option not handled here falls back to the generic reader, which decides how many
            // arguments it consumes.
            return super.readArgument(args,currentIdx);
        }
    }


    /**
     *
     * In command line mode, executes the commands.
     *
     * @throws GrifException
     */
    @Override
    public void startCommands() throws GrifException {
        // Common commands run first, then the Bool commands in this fixed order; each one does
        // nothing when its option was absent.
        super.startCommands();

        startKB3();
        startAlbizia2XLS();
        startAlbizia2XLSX();
        startAlbizia2XML();
        startComputeGRT();
    }

    private final void startAlbizia2XLS() {
        startAlbizia2XLS(ALBIZIA2XLS_ARG);
    }

    private final void startAlbizia2XLSX() {
        startAlbizia2XLS(ALBIZIA2XLSX_ARG);
    }

    /**
     * Computes the default case analysis of the current document, then exports it; -albizia2xlsx
     * yields XLSX and -albizia2xls yields XMLSS.
     */
    private final void startAlbizia2XLS(String option) {

        final File xlsFile = (File)_mapArguments.get(option.toLowerCase());
        if (xlsFile == null)
            return;

        CvtDesktop.startActionFromCommandLine(() -> {
            Document doc = _appl.getDocument();

            Loggeur.log(Loggeur.INFO, option + " : Starting Albizia computation of "+ doc.getFile().getPath());

            CaseAnalysis result= doc.getResultBank().getDefaultCaseAnalysis();
            CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc,result);
            // The command is made blocking before firstdo, as in every computation path of this
            // class.
            cmd.setBlocking(true);
            cmd.firstdo();

            Loggeur.log(Loggeur.INFO, option + " : Albizia computation done");

            // Output written to StdErr is only logged as severe; the export still runs on whatever
            // results exist.
            File errorFile = result.getFile("StdErr");
            if (errorFile != null && errorFile.length()>0)
                Loggeur.log(Loggeur.SEVERE, "Albizia had errors "+ errorFile);

            Loggeur.log(Loggeur.INFO, option + " : Starting result export -> "+ xlsFile.getPath());

            CmdExportCAToTableFile exportxls = new CmdExportCAToTableFile(doc);
            exportxls.setFile(xlsFile);
            exportxls.setCa(result);
            exportxls.setOpenFile(false);

            if (option.equals(ALBIZIA2XLSX_ARG))
                exportxls.setTableFileFormat(CAExportType.XLSX);
            else
                exportxls.setTableFileFormat(CAExportType.XMLSS);

            exportxls.firstdo();
            // An export that had no effect is logged, not thrown, so the remaining commands still
            // run.
            if (exportxls.noEffect())
                Loggeur.log(Loggeur.SEVERE, "Can not export " + xlsFile.getPath());
        });
    }

    /**
     * Runs the same computation as the table export but copies the case analysis's "Result" file
     * to the requested path instead of converting it.
     */
    private final void startAlbizia2XML() {

        File xmlFile = (File)_mapArguments.get(ALBIZIA2XML_ARG.toLowerCase());
        if (xmlFile == null)
            return;

        CvtDesktop.startActionFromCommandLine(()-> {
            Document doc = _appl.getDocument();

            CaseAnalysis result= doc.getResultBank().getDefaultCaseAnalysis();
            final CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, result);
            cmd.setBlocking(true);
            cmd.firstdo();

            Loggeur.log(Loggeur.FINE, "-albizia2xml : Albizia done");
            try {
                File errorFile = result.getFile("StdErr");
                if (errorFile != null && errorFile.length() > 0)
                    Loggeur.log(Loggeur.SEVERE, "Albizia had errors " + errorFile);

                File xmlResult = result.getFile("Result");
                FileCopyUtility.copyFile(xmlResult, xmlFile);
            }catch (IOException e) {
                // A failed copy is logged and does not stop later commands.
                Loggeur.log(e);
            }
        });
    }

    /**
     * Open a kb3 file according to the parameters
     */
    private final void startKB3() {
        // Opens the kb3 file through the application, which is cast to ApplAralia; any exception,
        // including a failed cast, is reduced to a severe log line.
        final File kb3File = (File)_mapArguments.get(KB3_ARG.toLowerCase());
        if (kb3File == null)
            return;

        CvtDesktop.startActionFromCommandLine(()-> {
            try {
                ( (ApplAralia) _appl).selectedOpenKB3(kb3File, true);
            }catch (Exception e) {
                Loggeur.log(Loggeur.SEVERE,"Option '"+ KB3_ARG +"' can't read file "+ kb3File.getAbsolutePath());
            }
        });
    }

    /**
     * Compute the trees specified in a text file
     * @throws GrifException
     */
    private final void startComputeGRT() throws GrifException {

        // readArgument stores both entries together, so either both are present or the option was
        // not given.
        File treesFilePath = (File)_mapArguments.get(COMPUTEGRT_FILES);
        File resultFilePath = (File)_mapArguments.get(COMPUTEGRT_RESULT);

        if (treesFilePath == null || resultFilePath == null)
            return;

        // All computation settings come from the ini options, so -computeGRT is refused without
        // them.
        if (_iniProps==null)
            throw new GrifException("You must specify options to start "+COMPUTEGRT_ARG+" (-ini < file>.ini -computeGRT ...)");

        String timesProba = String.valueOf(_iniProps.getProperty("Aralia", "Times"));
        String unitTimes = String.valueOf(_iniProps.getProperty("Aralia", "TimesUnit"));
        boolean withPr = Boolean.parseBoolean(String.valueOf(_iniProps.getProperty("Aralia", "Probability")));
        boolean withW = Boolean.parseBoolean(String.valueOf(_iniProps.getProperty("Aralia", "Probaw")));

        // At least one of the Probability or Probaw flags must be true, otherwise no result column
        // would be produced.
        boolean essentialProps = timesProba != null && unitTimes != null && (withPr || withW);
        if (!essentialProps)
            throw new GrifException("You must specify the times of the probability or frequency (with units)");

        // Any occurrence of "auto" in the Times property is rejected, because explicit times are
        // needed to build the CSV columns.
        if (timesProba.contains("auto"))
            throw new GrifException("Computations with automatics times are not allowed.");

        Double[] times = TimeUnit.getTimes(timesProba);
        if (times == null || times.length == 0)
            throw new GrifException("Error during the reading of the times");

        TimeUnit unit = TimeUnit.getUnit(unitTimes);
        if (unit == null)
            throw new GrifException("Error during the reading of the unit of times");


        // Holds a File for each tree found and a String message for each tree missing;
        // launchComputeGRT writes those messages as CSV lines in list order.
        List<Object> argFiles = new ArrayList<>();

        BufferedReader reader = null;
        try {
            String treeFilePath;
            File parentTree = treesFilePath.getParentFile();

            reader = new BufferedReader(new FileReader(treesFilePath));
            while ((treeFilePath = reader.readLine()) != null) {
                // Blank lines in the list file are skipped; every other line is one tree path.
                if (treeFilePath.isEmpty())
                    continue;

                File treeFile = null;

                char firstChar = treeFilePath.charAt(0);
                // Paths starting with '.' are resolved against the list file's folder, so
                // "./a.xml" in /data/list.txt becomes /data/./a.xml; other relative paths resolve
                // against the working directory.
                if (firstChar == '.') { // relative path to file
                    treeFile = new File(parentTree, treeFilePath);
                } else {
                    treeFile = new File(treeFilePath);
                }

                if (treeFile == null || !treeFile.exists() || !treeFile.isFile()) {
                    Loggeur.log(Level.WARNING, "The file " + treeFile.getAbsolutePath() + " can not be found");
                    argFiles.add("The file '" + treeFile.getAbsolutePath() + "' can not be found.");
                } else
                    argFiles.add(treeFile);
            }
        } catch (IOException e) {
            // A read error is logged and the trees read before it are still computed.
            Loggeur.log(Level.SEVERE, "Error during creation of the "+COMPUTEGRT_ARG);

        }finally {
            try {
                reader.close();
            } catch (IOException e) {
                Loggeur.log(Level.SEVERE, "Error during creation of the "+COMPUTEGRT_ARG);
            }
        }

        // Options are read again inside launchComputeGRT from the same ini object that was
        // validated above.
        launchComputeGRT(argFiles,resultFilePath,_iniProps);
    }

    /**
     * Builds the whole CSV text in memory, header first, then one block per listed entry, and
     * writes it in a single pass at the end.
     */
    private final void launchComputeGRT(List<Object> treeFiles, File resultFile, OptionsTools  opts) {
        StringBuilder sb = new StringBuilder();

        BufferedWriter writer = null;
        try {

            String unitTimes = String.valueOf(opts.getProperty("Aralia", "TimesUnit"));
            String timesProba = String.valueOf(opts.getProperty("Aralia", "Times"));
            boolean withPr = Boolean.parseBoolean(String.valueOf(opts.getProperty("Aralia", "Probability")));
            boolean withW = Boolean.parseBoolean(String.valueOf(opts.getProperty("Aralia", "Probaw")));

            boolean withAvg = Boolean.parseBoolean(String.valueOf(opts.getProperty("Aralia", "Mean")));

            TimeUnit unit = TimeUnit.getUnit(unitTimes);
            Double[] times = TimeUnit.getTimes(timesProba);

            // Times are converted to the standard unit and kept sorted without duplicates, so a
            // time given twice yields one column; the same set later filters result points.
            TreeSet<Double> listTimes = new TreeSet<>();
            for (double time : times)
                listTimes.add(unit.toStandardValue(time));

            sb.append(createHeader(listTimes,withW,withPr,withAvg));

            for (Object objFile : treeFiles) {
                if(objFile instanceof String) { // Add the lines like "The file XXX can not be found"
                    sb.append(objFile+"\n");
                }else{
                    File treeFile = (File)objFile;
                    // A tree that fails to open is logged and gets no line in the CSV.
                    boolean openWithoutError = _appl.selectedOpen(treeFile,"", false);
                    if (!openWithoutError)
                        Loggeur.log(Level.SEVERE, "The tree '" + treeFile.getName() + "' can not be opened.");
                    else {
                        Document doc = _appl.getDocument();
                        EngineManager engine = ComputeManager.getEngine("arnica");
                        // Each tree gets a new case analysis from the "arnica" engine, whose
                        // parameters are copied from the ini options.
                        CaseAnalysis dest = engine.createEmptyCaseAnalysis("arnicaDefault");
                        dest.getParams().copy(opts.cloneKey("Aralia", "Bool"), false);

                        CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, dest);
                        // Updating options from the document is turned off after the parameters
                        // were copied from the ini options.
                        cmd.setUpdateOptionsFromDoc(false);
                        cmd.setBlocking(true);
                        cmd.setResultDisplayer(null);
                        cmd.firstdo();
                        sb.append(writeResult(doc, treeFile.getName(), dest, listTimes, withPr, withW, withAvg));
                        // The modified flag is cleared before the tree is closed, so the next tree
                        // is opened into a fresh document.
                        doc.setModified(false);

                        _appl.selectedClose();
                    }
                }
            }

            // Splitting and re-adding '\n' writes every line with the same terminator, appended
            // after any content left in the file.
            String[] lines = sb.toString().split("\n");
            writer = new BufferedWriter(new FileWriter(resultFile, true));
            for (String line : lines) {
                writer.append(line);
                writer.append('\n');
            }
        } catch (IOException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    Loggeur.log(Level.SEVERE, e.getMessage());
                }
        }
    }

    /**
     * Columns are "Name file", "Target", then one cell per time for each requested type, each
     * block followed by an optional mean; times {10.0, 20.0} with only Pr give "Name
     * file;Target;P(10.0);P(20.0)", where P is the symbol of PR.
     */
    private String createHeader(TreeSet<Double> timesProba, boolean withW, boolean withPr, boolean withAvg) throws IOException {
        StringBuilder sb = new StringBuilder();

        sb.append("Name file");sb.append(CSVDELIMITER);
        sb.append("Target");sb.append(CSVDELIMITER);

        if (timesProba != null && withPr) {
            String typeStr = BDDComputeTypes.PR.getMathSymbol();
            for (double time : timesProba)
                writeCellHeader(sb, typeStr, String.valueOf(time));
            if(withAvg)
                sb.append("QAvg").append(CSVDELIMITER);
        }

        if (timesProba != null && withW) {
            String typeStr = BDDComputeTypes.UFI.getMathSymbol();
            for (double time : timesProba)
                writeCellHeader(sb, typeStr, String.valueOf(time));
            if(withAvg)
                sb.append("WAvg").append(CSVDELIMITER);
        }

        // Drops the delimiter left after the last cell.
        sb.setLength(sb.length() - 1);
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Writes one header cell as type(value) followed by the delimiter.
     */
    private void writeCellHeader(Appendable writer, String type, String value) throws IOException {
        writer.append(type);
        writer.append("(");
        writer.append(value);
        writer.append(")");
        writer.append(CSVDELIMITER);
    }

    /**
     * Produces one line per root gate: tree file name, gate name, then the values of result points
     * whose time is in the requested set, in result order.
     */
    private String writeResult(Document doc, String treePath, CaseAnalysis dest, TreeSet<Double> timesProba, boolean withPr, boolean withW, boolean withAvg) {
        if (timesProba == null || timesProba.isEmpty())
            return "";

        StringBuilder sb = new StringBuilder();
        for (LogGate root : ((TreeManager) doc.getLogicalManager()).getRoots())
        {
            try {
                sb.append(treePath); sb.append(CSVDELIMITER);
                sb.append(root.getUserUnderstandableName()); sb.append(CSVDELIMITER);

                if (timesProba != null && withPr) {

                    CATarget target = dest.getTarget(doc.getLogicalManager().getComputeHelper(), root.getVariableName());
                    CAResult<CAPointTimeValue> result = dest.getCAResult(11, BDDComputeTypes.PR, target);

                    for (int i = 0; i < result.size(); i++) {
                        CAPointTimeValue pt = result.get(i);
                        // TreeSet lookup compares Double values exactly, so a point appears only
                        // if its time equals a converted standard time.
                        if (timesProba.contains(pt.getTimeInDouble())) {
                            sb.append(pt.getValue());
                            sb.append(CSVDELIMITER);
                        }
                    }

                    // The mean column takes a value from the last result point, and only when the
                    // header also has a mean column.
                    if(withAvg)
                        sb.append(result.getLast().getValue(2,null)).append(CSVDELIMITER);
                }

                if (timesProba != null && withW) {

                    CATarget target = dest.getTarget(doc.getLogicalManager().getComputeHelper(), root.getVariableName());
                    CAResult<CAPointTimeValue> result = dest.getCAResult(11, BDDComputeTypes.UFI, target);

                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            CAPointTimeValue pt = result.get(i);
                            if (timesProba.contains(pt.getTimeInDouble())) {
                                sb.append(pt.getValue());
                                sb.append(CSVDELIMITER);
                            }
                        }

                        if (withAvg)
                            sb.append(result.getLast().getValue(2,null)).append(CSVDELIMITER);
                    }
                }

                // Removes the trailing delimiter before ending the gate's line.
                sb.setLength(sb.length() - 1);
                sb.append("\n");

            } catch (WrongResultsComputationException e) {
                // A failed result read for any root makes the whole tree's output null, discarding
                // lines already built for earlier roots.
                Loggeur.log(Level.SEVERE,e.getMessage());
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * Names the engine used by the generic reader; launchComputeGRT requests the same "arnica"
     * engine directly.
     */
    @Override
    protected String getEngine() {
        return "arnica";
    }
}
