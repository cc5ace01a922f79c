package Computation.Case;

import Computation.Bank.BankNode;
import Computation.CmdExportCA;
import Computation.ComputeType;
import Computation.EngineComputeHelper;
import Computation.Ihm.CAResultBox;
import Computation.ResultProvider;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.ArgumentReader;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemTypeProvider;

import Util.Export.TableWriter;
import Util.File.FileCopyUtility;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Time.DurationCounter;
import Util.Txt.StringUtils;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * @brief Single case analysis interface
 */
public interface CaseAnalysis extends BankNode, DocumentProvider.LazyDocumentEntity, ScriptItemTypeProvider {

    final static String DEFAULT = "default";
    final static String COMPUTE = "compute";
    final static String TMP = "temp";
    final static String BATCH = "batch";

    /**
     * @brief Constant for default info (date of begin of computing)
     */
    final static String INFO_START_DATE = "Info-Start-Date";
    /**
     * @brief Constant for default info (date of end of computing)
     */
    final static String INFO_END_DATE = "Info-End-Date";
    /**
     * @brief Version of application
     */
    final static String INFO_APPL_VERSION = "Info-Appl-Version";
    /**
     * @brief Version of the compute engine
     */
    final static String INFO_ENGINE_VERSION = "Info-Engine-Version";


    @Override
    void setName(final String name);

    @Override
    String getName();

    @Override
    CaseAnalysis clone();

    void copy(CaseAnalysis ca);

    @Override
    Date getStartComputing();

    @Override
    Date getLastComputing();

    CAParams getParams();

    /**
     * @brief Info. for the analysis (begin, end and errors). For real options,
     * look at the options file.
     */
    Object getInfo(final String key);

    /**
     * @brief Add a result to this analysis
     */
    void addResult(final CAResult result);

    /**
     * Returns the result associated with the specified keys path (engine path)
     */
    CAResult getCAResult(final Object... keysPath);

    String toXMLResultPath(Object... keys);

    Object[] fromXMLResultPath(String stringKeys, EngineComputeHelper helper);

    /**
     * @brief Real ID of this analysis
     */
    String getEngineID();

    void setEngineID(String engineId);

    String getCAType();

    void setCAType(String caType);

    /**
     * @brief Unique id of this case analysis (might be null). ID of parent
     * might be undefined or something default anyway.
     * <p>
     * <p>
     * If def #3 contains ca#4 and is itelf included in ca#2. Possible ID for ca
     * #4 in def #3 could be:
     * <p>
     * 0,-1,-2....
     */
    Long getCAID();

    /**
     * @brief Generate a new ID. Updated when adding this case analysis to a
     * section. The ID might be used in the connection between engine data and
     * user defined data.
     */
    void resetID();

    Set<String> getFileTypes();

    File getFile(final String typeFile);

    boolean existFile(final String typeFile);

    /**
     * A file only counts when its type is registered and the file on disk exists with content.
     */
    default boolean existAndNotEmpty(final String typeFile) {
        return existFile(typeFile) && FileUtility.existAndNotEmpty(getFile(typeFile));
    }

    /**
     * @return true if has result file
     */
    default boolean isWithResult() {
        // Having results means the "Result" file exists and is not empty.
        return existAndNotEmpty("Result");
    }

    void clearFiles();

    /**
     * @brief Remove type of file from files
     */
    void removeFile(final String typeFile);

    /**
     * @brief Write to the relative xml stream
     *
     * @throws java.io.IOException
     */
    @Override
    public void writeExternalXML(IndentWriter output, boolean full) throws IOException;

    /**
     * @brief Read an xml expected node
     *
     * @throws org.xml.sax.SAXParseException
     */
    void readExternalXML(Map xmlAttributes, XMLHelperReader reader) throws SAXParseException;

    /**
     * @brief Get CmdExportCA. May be null if not available.
     */
    CmdExportCA getCmdExportCA(Document doc, TableWriter writer);

    /**
     * @brief Test if this CA can be exported on a multi way
     */
    default boolean isMultiExportCapable() {
        // Multi-export is allowed unless an implementation says otherwise.
        return true;
    }

    /**
     * Get the command export part of a multi-export case analysis.
     *
     * @return the command. May be null if not possible.
     */
    CmdExportCA getCmdExportMultiCA(final Document doc,
                                    final TableWriter writer,
                                    final List<CaseAnalysis> confList,
                                    final CATarget target,
                                    final ComputeType ptType);


    default String printResultsInfo() {
        final StringBuilder sb = new StringBuilder();
        final Date date = getLastComputing();
        if (date != null) {
            // The date is printed first, e.g. "Monday, 3 March 2014 10:05:00 CET", and the version
            // is appended only when known.
            sb.append(new SimpleDateFormat("EEEEE, d MMMMM yyyy HH:mm:ss z").format(date));
        }
        final String applVersion = getApplVersion();
        if (applVersion != null) {
            sb.append(" - GRIF : ");
            sb.append(applVersion);
        }
        return sb.toString();
    }

    CAResultBox getResultBox(final Window wnd, final Document doc);

    /**
     * Edit options of this case analysis. May be impossible if no gui, depending
     * of CA (and engines implemented in).
     *
     * @param wnd The doc parent
     * @param doc The current doc
     * @return true if the options were successfully changed, false otherwise
     */
    boolean editOptions(Window wnd, Document doc);

    /**
     * Get the list of targets referenced by this object of type 'targetType'
     * whatever the corresponding engine ID.
     *
     * @param targetType One of the following:
     *                   * Document.CONTEXT_IN_*
     *                   * Document.CONTEXT_OUT_* values.
     * @return all connections at once.
     */
    Collection<CATarget> getAllTargets(int targetType);

    /**
     * Get the target with engine name and type, if it exists. If null is
     * returned, this could result in the referenced target missing.
     *
     * @param cr         Compute helper
     * @param targetType One of the following:
     *                   * Document.CONTEXT_IN_*
     *                   * Document.CONTEXT_OUT_* values.
     * @param engineID   the exportID of the target
     * @return the CATarget
     * @throws Computation.WrongResultsComputationException errors
     */
    CATarget getTarget(EngineComputeHelper cr, int targetType, String engineID)
            throws WrongResultsComputationException;

    /**
     * Like {@link #getTarget(Computation.EngineComputeHelper, int, String)}
     */
    CATarget getTarget(EngineComputeHelper cr, String engineID)
            throws WrongResultsComputationException;

    /**
     * @brief Release memory of the result.
     */
    @Override
    public void clearResults();

    ResultProvider createResultProvider();

    Logical getLogical(Integer targetType, String engineID);

    Logical getLogical(Integer targetType,
                       final String engineID,
                       boolean remove);


    Set<String> getEngineIds(Integer targetType);

    List<String> getEngineIds(final Logical l);

    String getEngineId(Integer targetType, final Logical l);

    Set<Integer> getComputedTypes();

    public void addConnection(final Integer logicalType,
                              final String engineID,
                              final Logical logical);

    void createConnectionsMap(EngineComputeHelper acr);

    void clearConnectionMap();

    void retainAllTargetsUsedInConnexionMap();

    @Override
    BankNode getParent();

    @Override
    void setParent(BankNode par);

    DurationCounter getChrono();

    Double getParameterValue(String string);

    void addParameter(String parameter, double value);

    Set<String> getParameters();

    // errors methods

    /**
     * @deprecated messages are coming from the import of logicals
     */
    @Deprecated
    void addWarning(final String error);

    String getWarnings();


    boolean withError();


    boolean equalsComputationOptions(CaseAnalysis ca);

    boolean isWithComputedDoc();

    void setWithComputedDoc(boolean value);

    Document getComputedDoc();

    boolean isComputedDocLoaded();

    /**
     * @return the application version (GRIF) that was used when computing this case analysis.
     */
    String getApplVersion();

    /**
     * @return the engine version (e.g. Albizia, Cumin) that was used when computing this case analysis.
     */
    String getEngineVersion();

    default void openWithOtherSoftware(String editorCmd) {
        try {
            // The ini file is rewritten first so that the copy handed to the editor holds the
            // current parameters.
            writeOptionsInIniFile();
            // The editor works on copies in a fresh temporary directory, so it cannot change the
            // case analysis's own files.
            final File dir = TemporaryFileCreator.createTempDir("ResultExport");
            final File iniFile = new File(dir, "options.ini");
            FileCopyUtility.copyFile(getFile("Ini"), iniFile);
            final File engineFile = new File(dir, "enginedata.txt");
            FileCopyUtility.copyFile(getFile("Data"), engineFile);
            final File xmlResultFile = new File(dir, "result.xml");
            FileCopyUtility.copyFile(getFile("Result"), xmlResultFile);
            // Quote the paths, they may contain spaces.
            final String dIni = StringUtils.doubleQuote(iniFile.getAbsolutePath());
            final String dData = StringUtils.doubleQuote(engineFile.getAbsolutePath());
            final String dRes = StringUtils.doubleQuote(xmlResultFile.getAbsolutePath());
            final Map<String, String> vars = new HashMap<>();
            // These placeholders in editorCmd are replaced by the quoted paths of the copies
            // before the command is split into arguments.
            vars.put("$INI", dIni);
            vars.put("$DATA", dData);
            vars.put("$RESULTS", dRes);
            final String[] cmd = ArgumentReader.convert(editorCmd, vars);
            Loggeur.log(Level.FINE, Arrays.asList(cmd));
            // The external process is started and not waited for; its exit status is ignored.
            Runtime.getRuntime().exec(cmd);
        } catch (final IOException e1) {
            // I/O failures, such as a missing source file or a command that cannot start, are
            // shown to the user as a message and are not rethrown.
            CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(), e1.getMessage());
        }
    }

    default void writeOptionsInIniFile() throws IOException {
        // The "Ini" file is fully overwritten with the parameter profile; any previous content is
        // lost.
        final File iniFile = getFile("Ini");
        final ApplProperties props = new ApplProperties();
        getParams().writeProfile(props);
        final PrintWriter writer = new PrintWriter(iniFile);
        props.store(writer, "Albizia Ini File from GRIF");
        writer.close();
    }

    default boolean isLoading() {
        // Loading means not yet loaded while an import or a load has already started; a loaded
        // document is never reported as loading.
        return !isLoaded() &&
                (getStatus() == DocumentProvider.LoadStatus.IMPORT_STARTED
                        || getStatus() == DocumentProvider.LoadStatus.LOAD_STARTED);
    }

    void removePersonnalOptions();

}
