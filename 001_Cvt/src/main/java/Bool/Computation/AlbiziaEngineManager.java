/*
 * Runs the Albizia computation for a Boolean case analysis. It checks the model, writes the DAG
 * files, stores derived options, returns an in-process or external action, and later reads the XML
 * result back into the case analysis. createAction fixes the order: verify, prepareGeneration,
 * createConnectionsMap, writeModel, prepareComputation, then the action choice. That order puts
 * the "@..." options from prepareComputation in place before the external ini file is written from
 * the same options. Static helpers convert names, attribute values and formula text into Albizia
 * syntax, supply keyword and uncertainty-law lists for completion and highlighting, and hold one
 * shared AlbiBDDManager.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Cmd.CmdComputeAlbizia;
import Bool.Computation.Action.AlbiziaStoppableAction2;
import Bool.Doc.ComputeCacheProvider;
import Bool.Indexing.LogIndexingUtils;
import Bool.Res.ResAralia;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeWithAvgSum;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Action.ActionStoppable;
import Util.Action.ThreadProcess;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessageSaxParseException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtMath;
import Util.Math.TimeUnit;
import Util.Time.DurationCounter;
import Util.Txt.StringUtils;

import com.total.albizia.api.AlbiBDDManager;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.expression.ExpressionRandomDeviate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

public class AlbiziaEngineManager extends EngineManager {

	/**
	 * Spelling of infinity offered in completion hints; the keyword set also holds the lowercase
	 * form, because the TreeSet lookup is case-sensitive.
	 */
	public static final String INFINITY = "Infinity";
	public static final String ENGINE_ID = "arnica";
	public static final String CA_DEFAULT = ENGINE_ID + "Default";
	/**
	 * Matches a run of one or more characters that contains no single quote, double quote or
	 * backtick, so it accepts any node name free of quote characters.
	 */
	private static final Pattern NODE_PATTERN = Pattern.compile("[^'\"`]+");
	
	/**
	 * A letter followed by letters, digits, underscores or dots, e.g. "pump_1.a"; names that match
	 * need no quoting in quote() and no parentheses in parenthesis().
	 */
	private static final Pattern PARAM_PATTERN= 
			Pattern.compile("[A-Za-z][A-Za-z0-9_\\.]*");
	
	/**
	 * Same as PARAM_PATTERN but also allows '-', so an attribute value like "low-risk" stays
	 * unquoted in quoteAttribut().
	 */
	private static final Pattern ATTRIBUT_VALUE_PATTERN= 
			Pattern.compile("[A-Za-z][A-Za-z0-9_\\.\\-]*");
	
	
	// utilisé pour les complétion automatique et la coloration syntaxique
	private static final List<String> UNCERTAINTY_KEYS = getAlbiUncertaintiesKey();

	/**
	 * Read through getUncertaintiesKeysWithParenthesis, which fills this list with "key(" entries
	 * on first use while it is empty.
	 */
	private static final List<String> UNCERTAINTY_KEYS_PARENTHESIS = getAlbiUncertaintiesFunctions();

	/**
	 * Uncertainty-law export names plus the literals true, false, pi and Infinity, returned by
	 * getFunctions().
	 */
	private static final List<String> EVALUABLE_FUNCTIONS = getAutoComplete();

	public AlbiziaEngineManager() {
		super(ENGINE_ID);
	}

	/**
	 * Collects the export name of every ExpressionRandomDeviate.Type in enum order; these names
	 * feed completion, the keyword lists and FUNCTIONS_PATTERN.
	 */
	private static List<String> getAlbiUncertaintiesKey() {
		List<String> keys = new ArrayList<String>();
		ExpressionRandomDeviate.Type[] deviates = ExpressionRandomDeviate.Type.values();
		for (int i = 0; i < deviates.length; i++) {
			keys.add(deviates[i].getExportName());
		}
		return keys;
	}

	private static List<String> getAlbiUncertaintiesFunctions() {
		List<String> functs = new ArrayList<String>();
		List<String> keys = getAlbiUncertaintiesKey();
		for (String key : keys) {
			StringBuilder sb = new StringBuilder();
			sb.append(key);
			sb.append("(");
		}
		return functs;
	}

	private static List<String> getAutoComplete() {
		List<String> hints = new ArrayList<String>(getAlbiUncertaintiesKey());
		hints.add("true");
		hints.add("false");
		hints.add("pi");
		hints.add(INFINITY);
		return hints;
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new CmdComputeAlbizia(doc, ca);
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new CmdChangeAraliaData(doc, ca);
	}

	/**
	 * Resets the flag of every DAG variable to 0, then marks with 4 the children of each target
	 * the options ask for: probability, importance-factor and product targets. The flags are
	 * recomputed before each DAG file is written because SysCompMode differs per file.
	 */
	public static void flagManagerForDagPrinting(BoolComputeHelper boolManager, OptionsToolsInterface options) {
		boolManager.flagAllDagVar(0L);

		if (withProbaComputation(options)) {
			ComputationTarget target = AraliaOptions.getTarget(options, "Target");
			boolManager.flagDAGChildren(4L, false, target, options);
		}

		if (AraliaOptions.containsImportanceFactorOpts(options)) {
			ComputationTarget target = AraliaOptions.getTarget(options, "TargetsIF");
			boolManager.flagDAGChildren(4L, false, target, options);
		}

		if (AraliaOptions.containsProductsComputation(options)) {
			ComputationTarget target = AraliaOptions.getTarget(options, "TargetsProduct");
			boolManager.flagDAGChildren(4L, false, target, options);
		}

	}

	/**
	 * A failed model check with real errors aborts the computation; with only warnings the user
	 * sees them in a dialog, and cancelling it (result -1) aborts with no message list.
	 */
	protected void verify(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws ComputationException {
		if (!helper.verifyModel(ca, err)) {
			if (err.containsErrors()) {
				throw new ComputationException(ca, err);
			} else {
				int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), err, null);
				// Warning cancelled
				if (result == -1)
					throw new ComputationException(ca, null);
			}
		}
	}

	@Override
	public final void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err)
			throws GrifException, IOException {
		// writeModel is only valid for the Boolean engine helper; the cast throws
		// ClassCastException for any other helper.
		BoolComputeHelper boolManager = (BoolComputeHelper) helper;

		CAParams options = ca.getParams();

		{
			// ecriture dag principal
			File dagfile = ca.getFile("Data");
			BufferedWriter normalDagWriter = new BufferedWriter(new FileWriter(dagfile));
			options.setProperty("Bool", "SysCompMode", 0L); // normal
			flagManagerForDagPrinting(boolManager, options);

			try {
				// The DAG body is written before the UFI/MIF and cutset configuration, since that
				// configuration can renumber options; the UFI attributes and indexing attributes
				// are then appended at the end of the same file.
				helper.writeDataEngine(ca, normalDagWriter);
				// Configuration et lancement compute cutset (peut modifier des variables
				// Numberering de options)
				List<Logical> ufiWithoutLog = UFIMIFOptionConfigurator.configureUFIMIFAndCutsets(boolManager, options);
				// Le log attribute for ufi à la fin du dag
				UFIMIFOptionConfigurator.writeAttributesUFIWithout(normalDagWriter, ufiWithoutLog,
						(BDDDefaultCaseAnalysis) ca);

				// Index attributes are computed and appended only when the chosen indexing
				// heuristic is attribute indexing, compared by the enum constant's name.
				if (ca.getParams().getProperty("Aralia", "AlbiziaIndexHeuristic")
						.equals(AlbiStore.Indexing.ATTRIBUTE_INDEXING.name())) {
					StringBuilder attributsIdx = new StringBuilder("\n");
					boolManager.computeIndexOrder(ca.getParams());
					LogIndexingUtils.writeIndexingAttributes(boolManager, attributsIdx);
					normalDagWriter.write(attributsIdx.toString());
				}

			} finally {
				// Flushing and closing in finally keeps the file handle from leaking when writing
				// throws.
				normalDagWriter.flush();
				normalDagWriter.close();
			}

		}

		// ecriture dag avec composants et avec systemes

		{
			// Each optional file sets its own SysCompMode (1 for components, 2 for systems) and
			// reflags the DAG, so after this method the option keeps the mode of the last file
			// written.
			boolean productsWithComp = options.isProperty("Aralia", "ProductsFailureComponent");

			if (productsWithComp) {
				File dagfileWithComp = ca.getFile("DagWithComp");
				BufferedWriter dagfileWithCompWriter = new BufferedWriter(new FileWriter(dagfileWithComp));
				options.setProperty("Bool", "SysCompMode", 1L); // comp
				flagManagerForDagPrinting(boolManager, options);
				try {
					helper.writeDataEngine(ca, dagfileWithCompWriter);
				} finally {
					dagfileWithCompWriter.flush();
					dagfileWithCompWriter.close();
				}
			}
		}
		{
			boolean productsWithSystems = options.isProperty("Aralia", "ProductsFailureSystems");

			if (productsWithSystems) {
				File dagfileWithSyst = ca.getFile("DagWithSystems");
				BufferedWriter dagfileWithSysWriter = new BufferedWriter(new FileWriter(dagfileWithSyst));
				options.setProperty("Bool", "SysCompMode", 2L); // syst
				flagManagerForDagPrinting(boolManager, options);
				try {
					helper.writeDataEngine(ca, dagfileWithSysWriter);
				} finally {
					dagfileWithSysWriter.flush();
					dagfileWithSysWriter.close();
				}
			}
		}

	}

	private TreeSet<Double> createComputationTimesForProba(final CaseAnalysis ca,
			final BoolComputeHelper boolManager, final GRIFMessages err) {
		CAParams options = ca.getParams();
		// Reads the requested times and their unit from the Aralia options; the lambda supplies
		// automatic times from boolManager.getBestTimes for the "Target" target.
		return TimeUnit.getComputationTimes(options, "Aralia", "Times", "TimesUnit",
				(Double autoTime) -> (boolManager.getBestTimes(autoTime.doubleValue(), options, "Target")));
	}

	protected TreeSet<Double> createComputationTimesForIF(final CaseAnalysis ca, final BoolComputeHelper boolManager,
	        final GRIFMessages err) {
		CAParams options = ca.getParams();
		return TimeUnit.getComputationTimes(options, "Aralia", "TimesIF", "TimesUniIFt",
				(Double autoTime) -> (boolManager.getBestTimes(autoTime.doubleValue(), options, "TargetsIF")));
	}

	@Override
	public final void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface opts)
			throws GrifException {
		BoolComputeHelper boolManager = (BoolComputeHelper) helper;
		// Delegates to the helper, passing the helper's own data manager.
		boolManager.prepareGeneration(boolManager._mng, opts);
	}

	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) {
		BoolComputeHelper boolManager = (BoolComputeHelper) helper;
		CAParams options = ca.getParams();

		if (withProbaComputation(options)) {
			// Parents of initiators are needed only when W is requested for probability or cuts.
			if (options.isProperty("Aralia", "Probaw") || AraliaOptions.withWForCuts(options)) {
				List<String> vars = boolManager.getInitiatorsParents(options);
				options.setProperty("Aralia", "@SYSTEMSPARENTSOFINITITORS", new StringListOption(vars));
			}
			TreeSet<Double> computationTimesForPRoba = createComputationTimesForProba(ca, boolManager, err);
			// The sorted TreeSet of times is copied into a list, so the stored option keeps
			// ascending order with duplicates removed.
			options.setProperty("Aralia", "@COMPUTATIONTIMESFORPROBA", new NumberListOption<>(new ArrayList<>(computationTimesForPRoba)));
		}


		if (AraliaOptions.containsImportanceFactorOpts(options)) {
			TreeSet<Double> computationTimesForIF = createComputationTimesForIF(ca, boolManager, err);
			options.setProperty("Aralia", "@COMPUTATIONTIMESFORIF", new NumberListOption<>(new ArrayList<>(computationTimesForIF)));
		}
	}

	/**
	 * Builds an external process running the Albizia launcher script with the options and DAG
	 * files, instead of computing in this JVM.
	 */
	private ActionStoppable createActionExtern(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err)
			throws  IOException, GrifException {



		CAParams options = ca.getParams();
		boolean productsWithComp = options.isProperty("Aralia", "ProductsFailureComponent");
		boolean productsWithSystems = options.isProperty("Aralia", "ProductsFailureSystems");

		{
			StringBuilder shell = new StringBuilder();
			shell.append(GrifDirectories.getModuleExecutionPath());
			shell.append(File.separator);
			// The launcher directory sits beside the module directory, e.g.
			// <module>/../Albizia-Launcher-Int/Albizia-Launcher plus the platform batch suffix.
			shell.append(".."); // pour sortir du module arnica
			shell.append(File.separator);
			shell.append("Albizia-Launcher-Int");
			shell.append(File.separator);
			shell.append("Albizia-Launcher");// nom du .exe et script

			shell.append(CvtDesktop.getBatchFileSuffix());

			File batFile = new File(shell.toString());
			if (!batFile.exists()) {
				throw new GrifException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", batFile.getAbsolutePath()));
			}
			// On Windows the launcher needs the bundled javaw.exe under the GRIF bin directory, so
			// its absence is reported before any process starts.
			if(CvtDesktop.isWindows()) {
				StringBuilder java = new StringBuilder();
				java.append(GrifDirectories.getGRIFBinDir());
				java.append(File.separator);
				java.append("Java/bin/javaw.exe");
				if(!new File(java.toString()).exists()) {
					throw new GrifException(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", java.toString()));
				}
			}
			
			String memOption = (String) options.getProperty("Aralia", "Externaljvmoptions");
			// A missing or blank JVM option falls back to a 1024 MB heap setting.
			if (memOption == null || memOption.trim().length() == 0) {
				memOption = "-mx1024M";
			}

			ApplProperties ini = new ApplProperties();
			// The whole option profile, including the "@" values from prepareComputation, is
			// written to a temporary ini file whose path is given to the launcher.
			options.writeProfile(ini);
			File iniFile = TemporaryFileCreator.createTempFile("albizia", ".ini");
			FileWriter iniWr = new FileWriter(iniFile);
			ini.store(iniWr, "Albizia Ini File from GRIF");
			iniWr.close();

			// >Albizia-Launcher memoryOption ini.ini grif.bool grif.laws (grif.dagWithComp)
			// (grif.dagWithSystems) -xml grif.result

			List<String> cmds = new ArrayList<String>();
			cmds.add(shell.toString());
			cmds.add(memOption);
			cmds.add(iniFile.getAbsolutePath());

			cmds.add(ca.getFile("Data").getAbsolutePath());
			cmds.add(ca.getFile("DagLawsAndParams").getAbsolutePath());

			// The optional DAG file paths are added only when writeModel produced them, using the
			// same two option flags.
			if (productsWithComp)
				cmds.add(ca.getFile("DagWithComp").getAbsolutePath());

			if (productsWithSystems)
				cmds.add(ca.getFile("DagWithSystems").getAbsolutePath());

			cmds.add("-xml");
			cmds.add(ca.getFile("Result").getAbsolutePath());

			// Overrides make the process visible and name it after the case analysis.
			ThreadProcess tp = new ThreadProcess(cmds.toArray(new String[0]), (String) null, null, "AlbiziaExternal") {
				@Override
				public boolean isVisible() {
					return true;
				}
				@Override
				public String getActionName() {
					return ca.getName();
				}
			};

			Map<String, String> env = new HashMap<String,String>();
			env.put("modulePath", GrifDirectories.getModuleExecutionPath());
			// On Linux the library directory goes on LD_LIBRARY_PATH so the launched process can
			// load native libraries from it.
			if(CvtDesktop.isLinux()) {
				env.put("LD_LIBRARY_PATH", GrifDirectories.getLibDir().getAbsolutePath());
			}
			tp.setEnv(env);
			return tp;
		}
	}

	@Override
	public final ActionStoppable createAction(DataManager mng,CaseAnalysis ca,EngineComputeHelper helper)
			throws ComputationException {

		assert helper instanceof BoolComputeHelper;

		// Collects errors and warnings from every step so that a wrapped exception carries them.
		GRIFMessages err = new GRIFMessages();
		DurationCounter chrono = ca.getChrono();

		// pas de vérification du modèle en batch
		if (!"batch".equals(ca.getCAType())) {

			chrono.startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_VERIF"));
			try {
				verify(ca, helper, err);
			} catch (Exception e) {
				chrono.stop();
				throw e;
			}
		}
		try {

			chrono.startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_WRITING"));

			CAParams options = ca.getParams();

			prepareGeneration(helper, options);

			ca.createConnectionsMap(helper);
			writeModel(ca, helper, err);

			chrono.startStep(ResAralia.getString("DLG_COMPUTATION_CHRONO_POINTS_CONFIG"));
			prepareComputation(ca, helper, err);

			// The Externaljvm option chooses between an in-process action and an external launcher
			// process.
			boolean externJVM = options.isProperty("Aralia", "Externaljvm");

			if (!externJVM) {
				Document doc = mng.getDoc();
				ComputeCacheProvider cacheProvider = null;
				// The document is passed as a cache provider only if it implements
				// ComputeCacheProvider; otherwise the action receives null.
				if(doc instanceof ComputeCacheProvider) {
					cacheProvider = (ComputeCacheProvider)doc;
				}
				return new AlbiziaStoppableAction2(ca, cacheProvider);
			}
			return createActionExtern(ca, helper, err);
		} catch (IOException e) {
			throw new ComputationException(ca, err.addException(e));
		} catch (GrifException e) {
			throw new ComputationException(ca, err.addException(e));
		}
	}

	/**
	 * True when probabilities or frequencies are asked for, or probability or W is asked for on
	 * cuts; the DAG flags, the time points and the initiator parents depend on it.
	 */
	public static boolean withProbaComputation(OptionsToolsInterface options) {
		boolean withproba = false;
		withproba |= AraliaOptions.containsProbaOrFreqOpts(options);
		withproba |= AraliaOptions.withProbaForCuts(options);
		withproba |= AraliaOptions.withWForCuts(options);
		return (withproba);
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper)	throws WrongResultsComputationException {

		// Only BDDDefaultCaseAnalysis results are parsed; any other type is logged and left
		// untouched.
		if (!(ca instanceof BDDDefaultCaseAnalysis)) {
			Loggeur.log(Loggeur.SEVERE, "AlbiziaEngineManager parseResult() expect BDDDefaultCaseAnalysis)");
			return;
		}

		BDDDefaultCaseAnalysis bddCa = (BDDDefaultCaseAnalysis)ca;
		try
		{
			File resFile = ca.getFile("Result");
			// An absent or empty result file returns before clearResults, so earlier results stay
			// in place.
			if (resFile == null || !resFile.exists() || resFile.length() == 0)  return;

			// nettoyage des résultats précedant
			ca.clearResults();

			// Raw results are loaded from the XML first; reliability, availability, cut order,
			// margin and cost are then derived from them for each enabled option.
			Aralia4XMLReader v4Reader = new Aralia4XMLReaderCuts((BDDDefaultCaseAnalysis)ca, helper);
			v4Reader.process(resFile, false);

			CAParams opts = ca.getParams();
			if (opts.isProperty("Aralia", "ProbaR")) {
				bddCa.computeReliability(false);
			}

			if (opts.isProperty("Aralia", "ProbaF")) {
				bddCa.computeReliability(true);
			}

			if (opts.isProperty("Aralia", "Availability")) {
				bddCa.computeAvailability();
			}

			if (opts.isProperty("Aralia", "ShortestCutSynt")) {
				bddCa.computeCutOrderByEvent();
			}

			if (opts.isProperty("Aralia", "Allocation")) {
				bddCa.computeMargin();
			}

			if(bddCa.withCost()) {
				bddCa.computeCost(helper);
			}

			// In test mode the time means of PR and UFI results are checked for consistency; this
			// only logs.
			if(CvtDesktop.isTUMode()) {
				testTimeMean(bddCa.getCAResults(BDDComputeTypes.PR));
				testTimeMean(bddCa.getCAResults(BDDComputeTypes.UFI));

			}
		}
		catch(SAXParseException spe){
			// A SAX parse error becomes a message built from the parse exception; out-of-memory
			// and any other exception are logged and rethrown with their message.
			throw new WrongResultsComputationException(ca, GRIFMessageSaxParseException.createMessage(spe));
		}

		catch (OutOfMemoryError oofmem) {
			Loggeur.log(oofmem);
			throw new WrongResultsComputationException(ca, oofmem.getMessage());
		}

		catch (Exception e) {
			Loggeur.log(e);
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
	}

	// vérifie que la moyenne temporelle calculée sur la courbe est identique
	// à la moyenne au dernier point
	private void testTimeMean(Collection<BDDCAResult<CAPoint>> results) {


		// Empty results are skipped; only a last point that carries an average sum can be
		// compared.
		for (BDDCAResult<CAPoint> res : results) {


			if(res.isEmpty())
				continue;
			CAPoint last = res.getLast();
			if(last instanceof CAPointTimeWithAvgSum) {
				double meanLastPt = ((CAPointTimeWithAvgSum)last).getTimeMean();
				double meanScale = res.getTimeMean().getValue();
				// Tolerance 0.000001, shown as 0.0001 in the log message; a NaN mean at the last
				// point is never reported.
				double err = 0.000001;


				if(!(Double.isNaN(meanLastPt) || CvtMath.equalsDouble(meanLastPt, meanScale, err)))
					Loggeur.log(Level.SEVERE, "Erreur: la moyenne au dernier point diffère de la moyenne générique (%err "+err*100.0+") "+meanLastPt+" != "+meanScale);
			}
		}

	}

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(final String type) {
		// The new case analysis uses the engine id "arnica" and the given type.
		final BDDDefaultCaseAnalysis ca = new BDDDefaultCaseAnalysis(ENGINE_ID, type);
		ca.setName("default-Albizia");
		return ca;
	}

	@Override
	public void editBatch(Document doc, final ResultBankDir batchDir) {
		// The command is run once and then registered for undo; editBatch and computeBatch differ
		// only in the boolean passed to CmdManualBatchLaunch.
		final CmdManualBatchLaunch cmd = new CmdManualBatchLaunch(doc, batchDir, true);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void computeBatch(Document doc, final ResultBankDir batchDir) {
		final CmdManualBatchLaunch cmd = new CmdManualBatchLaunch(doc, batchDir, false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	// entoure le nom de quotes s'il n'est pas un identifiant simple et n'est pas déjà quoté
	public final static String quote(String grifName) {
		// E.g. "pump_1" is kept, "my pump" becomes "'my pump'", and "1a" is quoted because it
		// starts with a digit; a name already starting with a backtick or single quote is returned
		// as is.
		if (PARAM_PATTERN.matcher(grifName).matches()) {
			return grifName;
		}
		else if (grifName.startsWith("`") || grifName.startsWith("'")) {
			return grifName;
		}
		else {
			StringBuilder sb = new StringBuilder();
			sb.append("'");
			sb.append(grifName);
			sb.append("'");
			return sb.toString();
		}
	}

	public static String unQuote(String albiziaName) {
		if (albiziaName.isEmpty()) {
			assert false;
			return "";
		}
		else if ((albiziaName.charAt(0) == '\'') || (albiziaName.charAt(0) == '`')){
			// Drops the first and last characters when the first is a quote, e.g. "'my pump'"
			// gives "my pump"; the last character is assumed to be the closing quote.
			return albiziaName.substring(1, albiziaName.length() - 1);
		}
		else{
			return albiziaName;
		}
	}

	// les identifiants et les nombres sont gardés tels quels, le reste est mis entre guillemets
	public static String quoteAttribut(String grifValue) {

		String attStringInAlbizia;
		// A null value is written as the bare word null.
		if(grifValue == null)
			attStringInAlbizia = "null";
		else if (CvtFloat.NUMBER_PATTERN.matcher(grifValue).matches()
				|| ATTRIBUT_VALUE_PATTERN.matcher(grifValue).matches()) {
			attStringInAlbizia = grifValue;
		}
		else {
			// Embedded double quotes become two single quotes before the value is passed to
			// StringUtils.doubleQuote, e.g. a "b" becomes a ''b''.
			if(grifValue.contains("\"")) {
				// on remplace le " par '' dans l'attribut
				String val = grifValue.replaceAll(Pattern.quote("\""),
						Matcher.quoteReplacement("''"));

				attStringInAlbizia = StringUtils.doubleQuote(val);

			}
			else {
				attStringInAlbizia = StringUtils.doubleQuote(grifValue);
			}

		}

		return attStringInAlbizia;
	}


	public static Pattern getNodeIdentifierPattern(){
		return NODE_PATTERN;
	}

	public static Pattern getParameterPattern(){
		return PARAM_PATTERN;
	}

	// on parenthèse l'expression si ce n'est pas une constante ou une variable
	// quelconque mais on ne cherche pas à décomposer l'expression pour ne récupérer
	// que les parties qu'il aurait fallu enlever de la parenthèse
	public static String parenthesis (String expr) {
		// Null or blank input is returned unchanged; "x.y" stays bare, while "a+b" becomes
		// "(a+b)".
		if (expr == null || expr.isBlank()) {
			return expr;
		}
		if (CvtFloat.NUMBER_PATTERN.matcher(expr).matches()) {
			return expr;
		}
		else if(PARAM_PATTERN.matcher(expr).matches()) {
			return expr;
		}
		else {
			StringBuilder sb = new StringBuilder();
				sb.append("(");
				sb.append(expr);
				sb.append(")");
				return sb.toString();
		}
	}

	@Override
	public String toEngineCode(FormatLogicals def) {
		return toAlbiziaCode(def);
	}

	public static String toAlbiziaCode(final FormatLogicals def) {

		List<Logical> logicals = def.getLogicals();
		String text = def.getText();

		if ((logicals == null) || logicals.isEmpty()) {
			return text;
		}

		// Placeholders have the form $n$ where n is a 1-based index into logicals, e.g. "$2$ * 3"
		// inserts logicals.get(1); "$$" (index 0) writes a single '$'.
		final StringBuilder sb = new StringBuilder(text.length()+logicals.size()*16);
		char car;
		for (int i=0 ; i<text.length() ; i++) {
			car = text.charAt(i);
			if (car == '$') {
				int idx = 0;
				// The inner loop stops on the closing '$', leaving i on it, so the outer i++
				// resumes after the placeholder; an unclosed placeholder consumes the rest of the
				// text.
				for (i=i+1 ; i<text.length() ; i++) {
					car = text.charAt(i);
					if (car == '$')
						break;
					assert Character.isDigit(car);
					idx = idx*10 + (car - '0');
				}

				if (idx == 0) {
					sb.append('$');
				}
				else {
					idx--;
					// A placeholder with no attached logical is written as <undef>.
					if (! def.isAttached(idx)) {
						sb.append("<undef>");
					}
					else {
						Logical log = logicals.get(idx);
						int dataType = log.getDataType();
						if (dataType == 101) {
							// A data-type 101 logical with both UncertActivate and MacroParam set
							// is replaced by its uncertainty formula, translated recursively and
							// wrapped in parentheses; otherwise its name is quoted.
							if(log.isBoolProperty("UncertActivate") && log.isBoolProperty("MacroParam")){
								sb.append("(");
								sb.append(toAlbiziaCode(log.getFLProperty ("Uncert")));
								sb.append(")");
							}
							else
								sb.append(quote((String)log.getProperty("Name")));
						}
						else {
							assert false;
							sb.append(log.getExport());
						}
					}
				}
			}
			else {
				sb.append(car);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the Albizia BDD manager configuration file.
	 * @param isExternalCompute
	 * @return configuration file
	 */
	public static File getAlbiMemoryFile(boolean isExternalCompute) {

		// The albizia.config.file system property wins only if it names an existing file;
		// otherwise the file is taken from the Albizia folder of the tools install directory, with
		// a separate name for external computation.
		String albiziaConfig = System.getProperty("albizia.config.file");
		File configFile = null;
		if(albiziaConfig != null && !albiziaConfig.isEmpty()) {
			configFile = new File(albiziaConfig);
			if(!configFile.exists()) {
				configFile = null;
			}
		}
		if(configFile == null) {
			File albiziaDir = new File(GrifDirectories.getToolsInstallDir(), "Albizia");

			configFile = new File(albiziaDir, isExternalCompute ? ALBIZIA_CONFIG_EXTERN_FILE: ALBIZIA_CONFIG_FILE);
		}

		return configFile;

	}

	public static final String ALBIZIA_CONFIG_FILE = "AlbiziaBDDManager.config";
	public static final String ALBIZIA_CONFIG_EXTERN_FILE = "AlbiziaBDDManagerExtern.config";
	public static final String ALBIZIA_CONFIG_DEFAULT_FILE = "AlbiziaBDDManager.config.0.5GB";

	/**
	 * Holds the last manager built by createAlbiBDDManager; it stays null until the first call.
	 */
	private static AlbiBDDManager albiBDDManager;

	/**
	 * Each call builds and configures a new manager and replaces the shared one; both accessors
	 * synchronize on the class.
	 */
	public synchronized static AlbiBDDManager createAlbiBDDManager(boolean isExternalCompute) {
		albiBDDManager = AlbiBDDManager.createBDDManager();
		albiBDDManager.loadProperties(getAlbiMemoryFile(isExternalCompute));
		return albiBDDManager;
	}

	public synchronized static AlbiBDDManager getAlbiBDDManager() {
		return albiBDDManager;
	}

	private static final TreeSet<String> KEY_WORDS = new TreeSet<String>();
	
	static { 
		KEY_WORDS.add("exists");
		KEY_WORDS.add("forall");
		KEY_WORDS.add("cofactor");
		KEY_WORDS.add("exclusive-cofactor");
		KEY_WORDS.add("uniform");
		KEY_WORDS.add("normal");
		KEY_WORDS.add("lognormal");
		KEY_WORDS.add("constant");
		KEY_WORDS.add("NRD");
		KEY_WORDS.add("exponential");
		KEY_WORDS.add("GLM");
		KEY_WORDS.add("asymptotic-exponential");
		KEY_WORDS.add("GLM-asymptotic");
		KEY_WORDS.add("Weibull");
		KEY_WORDS.add("periodic-test");
		KEY_WORDS.add("CMT");
		KEY_WORDS.add("dormant");
		KEY_WORDS.add("bound-time");
		KEY_WORDS.add("factor");
		KEY_WORDS.add("law");
		KEY_WORDS.add("ccf");
		KEY_WORDS.add("parameter");
		KEY_WORDS.add("set");
		KEY_WORDS.add("attribute");
		KEY_WORDS.add("true");
		KEY_WORDS.add("false");
		KEY_WORDS.add("pi");
		KEY_WORDS.add(INFINITY);
		KEY_WORDS.add("infinity");
		KEY_WORDS.add("leaf");
		KEY_WORDS.add("root");
		KEY_WORDS.add("gate");
		KEY_WORDS.add("leaves");
		KEY_WORDS.add("roots");
		KEY_WORDS.add("children");
		KEY_WORDS.add("parents");
		KEY_WORDS.add("descendants");
		KEY_WORDS.add("ancestors");
		KEY_WORDS.add("NaN");
		KEY_WORDS.add("Sum_of_Costs");
		// Built here rather than at its declaration; static initializers run in textual order, so
		// UNCERTAINTY_KEYS is already filled when the pattern is created.
		FUNCTIONS_PATTERN = createVariableFunctionPattern();
	}
	
	/**
	 * return true if <code>name</code> is a key word in Albizia.
	 * @param name
	 * @return true if <code>name</code> is a key word in Albizia.
	 */
	public static boolean isKeyWord(String name){
		return KEY_WORDS.contains(name);
	}
	
	public static TreeSet<String> getKeyWords() {
		// The shared set itself is returned, so a change made by a caller also changes isKeyWord.
		return KEY_WORDS;
	}
	
	public static List<String> getFunctions() {
		return EVALUABLE_FUNCTIONS;
	}
	
	public static List<String> getUncertaintiesKeys()
	{
		return UNCERTAINTY_KEYS;
	}
	
	public static List<String> getUncertaintiesKeysWithParenthesis()
	{
		if(UNCERTAINTY_KEYS_PARENTHESIS.isEmpty())
		{
			for(String key :  getUncertaintiesKeys())
				UNCERTAINTY_KEYS_PARENTHESIS.add(key + "(");
		}
		return UNCERTAINTY_KEYS_PARENTHESIS;
	}
	/*
	 * retourne true si le texte contient une loi d'incertitude du type "function ("
	 */
	public static boolean containsFunction(String txt) {
		// Uses find, so a match may be anywhere in the text, including at the end of a longer
		// word.
		return FUNCTIONS_PATTERN.matcher(txt).find();
	}
	
	private static final Pattern FUNCTIONS_PATTERN;
	/**
	 * With keys A and B the pattern is "((A)|(B))\s*\(", matching "A(" or "B  (". Keys go into the
	 * regex unescaped.
	 */
	private static Pattern createVariableFunctionPattern() {
		StringBuilder pattern = new StringBuilder();
		pattern.append("(");
		boolean first = true;
		for (String function : UNCERTAINTY_KEYS) {
			if (! first) {
				pattern.append("|");
			}
			else {
				first = false;
			}
			pattern.append("(");
			pattern.append(function);
			pattern.append(")");
		}
		pattern.append(")\\s*\\(");
		return Pattern.compile(pattern.toString());
	}
	
	public static String getVersion(){
		final Class<?> clazz = AlbiBDDManager.class;
		final String jarPath = clazz.getProtectionDomain().getCodeSource().getLocation().getPath();
		// Takes the text between the last '-' and the last ".jar" of the jar path holding
		// AlbiBDDManager, e.g. ".../name-abc.jar" gives "abc".
		return jarPath.substring(jarPath.lastIndexOf('-') + 1, jarPath.lastIndexOf(".jar"));
	}

}
