package Moca.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.Process.MocaStoppableMonoAction;
import Moca.Computation.Process.MocaStoppableMultiProcAction;
import Moca.Moca12ComputeUtility;
import Moca.Util.ExprDecl;

import Petri12.QPreprocParserMacro;

import Util.Action.ActionStoppable;
import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Time.DurationCounter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

public abstract class MocaEngineManager extends EngineManager {
	/** Identifiant du moteur de calcul Moca */
	public final static String ENGINE_MOCA = "moca";

	/** Nom de l'option donnant le chemin d'accès au serveur RPC de Moca */
	public final static String ENGINE_PATH_OPTION_ID = "MocaRPC";

	/** Seed increment value for Moca 12 multi processor mode */
	public final static long SEED_INCR_MULTI_PC = 123456;

	/** Message renvoyé quand l'algo d'allocation a raté */
	public final static String ALLOCATION_MESSAGE = "Balance allocation not nul"; // Ne pas changer, c'est "compris" par Moca

	/**
	 * Construit un Manager de calcul dont l'identifiant du moteur de calcul est celui donné.
	 * 
	 * @param engineID
	 *            l'identifiant du moteur de calcul.
	 */
	protected MocaEngineManager(String engineID) {
		super(engineID);
	}

	/**
	 * Construit un Manager (engineID par défaut=moca).
	 */
	protected MocaEngineManager() {
		this(ENGINE_MOCA);
	}

	/** The pattern of a simple identifier according to MOCA */
	public final static String SIMPLE_IDENTIFIER_REGEX = "[a-zA-Z_]\\w*";

	private final static Pattern SIMPLE_IDENTIFIER_PATTERN = Pattern.compile(SIMPLE_IDENTIFIER_REGEX);

	public static boolean mustBeQuoted(String name) {
		return !SIMPLE_IDENTIFIER_PATTERN.matcher(name).matches();
	}

	/**
	 * A name made only of letters, digits and underscores, not starting with a digit, is returned
	 * as is; any other name is wrapped in single quotes, e.g. "my var" gives "'my var'". A name
	 * already starting with a quote is assumed quoted and left unchanged.
	 */
	public final static String quote(String grifName) {
		if (!mustBeQuoted(grifName)) {
			return grifName;
		}
		if (grifName.startsWith("'")) {
			return grifName;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("'");
		sb.append(grifName);
		sb.append("'");
		return sb.toString();
	}

	/**
	 * Numbers and simple identifiers stay bare; any other expression is wrapped in parentheses so
	 * it keeps its meaning when inserted into a larger expression, e.g. "a+b" gives "(a+b)".
	 */
	public final static String parenthesisIfNeeded(String expr) {
		if (CvtFloat.NUMBER_PATTERN.matcher(expr).matches()) {
			return expr;
		}
		if (SIMPLE_IDENTIFIER_PATTERN.matcher(expr).matches()) {
			return expr;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append(expr);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * A node identifier is any non-empty run of characters without single quotes, double quotes or
	 * backquotes.
	 */
	public static Pattern createNodeIdentifierPattern() {
		return Pattern.compile("[^'\"`]+");
	}

	public static Pattern createParameterPattern() {
		return SIMPLE_IDENTIFIER_PATTERN;
	}

	/**
	 * Creates the calculation action.
	 * <p>
	 * First verifies the model of the case (except for batches), then builds the connections map, prepares the generation, writes the model and prepares
	 * the calculation. Then calls createActionCompute to get the calculation action.
	 * 
	 * @param mng
	 *            Data manager
	 * @param ca
	 *            The case analysis
	 * @param helper
	 *            the computation helper.
	 * @return the calculation action
	 * @throws ComputationException
	 *             if problem during the preparation.
	 */
	@Override
	public final ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
		GRIFMessages err = new GRIFMessages();

		// Model verification
		DurationCounter chrono = ca.getChrono();
		// Batch cases skip verification and go straight to model writing.
		if (!"batch".equals(ca.getCAType())) { // If not a batch (no verif)
			chrono.startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_VERIF"));
			if (mng != null) {
				// The tree is locked during verification and unlocked in the finally block, so it
				// is released even when verification throws.
				mng.setTreeRankAccessible(false); // Modif interdite
			}
			try {
				verify(ca, helper, err);
			} catch (Exception e) {
				// The chrono is stopped before rethrowing so a failed verification does not leave
				// a step running.
				chrono.stop();
				throw e;
			} finally {
				if (mng != null) {
					mng.setTreeRankAccessible(true); // Fin modif interdite
				}
			}
		}
		// The order matters: the connections map and the generation options must be set before the
		// model is written, and the result file paths are set on the parameters before the compute
		// action reads them.
		try {
			chrono.startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_WRITING"));

			Loggeur.log(Level.INFO, "Connection map...");
			ca.createConnectionsMap(helper);

			// Computation preparation
			Loggeur.log(Level.INFO, "Preparation generation...");
			prepareGeneration(helper, ca.getParams());

			// // Model writing // //
			Loggeur.log(Level.INFO, "Ecriture Model (RDP)...");
			writeModel(ca, helper, err);

			Loggeur.log(Level.INFO, "Positionnement options...");
			prepareComputation(ca, helper, err);

			// Moca 12 action creation
			Loggeur.log(Level.INFO, "Creation action calcul...");
			return createActionCompute(mng, ca, helper);
		} catch (IOException e) {
			Loggeur.log(e);
			// IO and model errors are added to the shared message list, so warnings gathered
			// during verification travel with the exception.
			throw new ComputationException(ca, err.addException(e));
		} catch (GrifException e) {
			Loggeur.log(e);
			throw new ComputationException(ca, err.addException(e));
		}
	}

	/**
	 * Model analysis and engine's right verification before starting computation.
	 */
	public final void verify(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws ComputationException {
		Application appl = Application.getApplication();

		// Engine right path for all modes
		try {
			// The engine path is only checked when the running application is an Appl; otherwise
			// this check is skipped.
			if (appl instanceof Appl) {
				FileUtility.verifyFile(((Appl) appl).getEnginePath(ENGINE_PATH_OPTION_ID), ResCvt.getString("DLG_MSG_EXECUTABLE_NOT_FOUND"));
			}
		} catch (IOException e) {
			throw new ComputationException(ca, err.addException(e));
		}

		// Verification stops only on fatal errors; warnings are shown to the user, and a dialog
		// result of -1 cancels the computation with no message list.
		if (!helper.verifyModel(ca, err) || !err.isEmpty()) {
			// Error fatales
			if (err.containsErrors()) {
				throw new ComputationException(ca, err);
			}
			// Affiche les messages MAIS n'arrete pas le Calcul
			int result = GRIFMessagesBox.showMessages(appl == null ? null : appl.getCurrentModal(), err);
			if (result == -1) {
				throw new ComputationException(ca, null);
			}
		}
	}

	/**
	 * Preparation of generation of Moca 12 model.
	 * 
	 * @param helper
	 *            The computation helper.
	 * @param opts
	 *            Les options de calcul.
	 */
	@Override
	public void prepareGeneration(EngineComputeHelper helper, OptionsToolsInterface opts) throws GrifException {
		opts.setProperty("Moca", "ExportOnlyMocaData", Boolean.FALSE);
	}

	/**
	 * Ecriture of model file adapted only to Moca 12.
	 * 
	 * @param ca
	 *            The case analysis
	 * @param helper
	 *            The computation helper.
	 * @param err
	 *            The messages
	 * @throws GrifException
	 *             if problem during model writing
	 * @throws IOException
	 *             if IO problem
	 */
	@Override
	public final void writeModel(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws GrifException, IOException {
		File mocaData = ca.getFile("Data");
		// The data file is temporary and is removed when the JVM exits.
		mocaData.deleteOnExit();
		BufferedWriter bw = new BufferedWriter(new FileWriter(mocaData));
		try {
			helper.writeDataEngine(ca, bw);
		} catch (GrifException e) {
			throw e;
		} catch (Exception e) {
			throw new GrifException(e);
		} finally {
			// The writer is always closed, even when writing fails; non-Grif exceptions are
			// wrapped in a GrifException.
			bw.close();
		}
	}

	@Override
	public void prepareComputation(CaseAnalysis ca, EngineComputeHelper helper, GRIFMessages err) throws ComputationException {
		CAParams opts = ca.getParams();

		opts.setProperty("Moca", "FileToStore", ca.getFile("Result").getAbsolutePath());
		opts.setProperty("Moca", "BinResName", ca.getFile("Bin").getAbsolutePath());
		// Binary results are always turned on, with the result and binary file paths taken from
		// the case files.
		opts.setProperty("Moca", "WithBinRes", Boolean.TRUE);
	}

	/**
	 * The timer command appends to the result file and is only produced in mono-processor mode; in
	 * multi-processor mode the buffer stays empty.
	 */
	protected StringBuffer createDisplayCommand_timer(CaseAnalysis ca, CAParams opts) throws IOException {
		// Commande d'affichage du timer ajoutee au fichier resultat (mono processeur uniquement)
		StringBuffer timerDisplayCmds = new StringBuffer();
		if (!opts.isProperty("Moca", "MultiProc")) {
			timerDisplayCmds.append("display timer global \"");
			timerDisplayCmds.append(" <timer total='%R' user='%U'/>");
			timerDisplayCmds.append("\" >> \"");
			timerDisplayCmds.append(ca.getFile("Result").getAbsolutePath());
			timerDisplayCmds.append("\";\n");
		}
		return timerDisplayCmds;
	}

	/**
	 * Creates the action to compute the Moca case of analysis.
	 * 
	 * @param ca
	 *            The case analysis to be computed.
	 * @return the calculation action.
	 * @throws IOException
	 *             if IO problem occurs
	 */
	protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws IOException {
		ActionStoppable action;
		// Call Methode creation commande affichage result
		CAParams opts = ca.getParams();
		// The MultiProc property is unboxed directly, so it must be set to a Boolean before this
		// call.
		if ((Boolean) opts.getProperty("Moca", "MultiProc")) {
			// Multi processeur
			StringBuffer additionnalCmds = new StringBuffer();
			Moca12CmdGenerator.generateResultDisplayCommandAttributs(mng, opts, additionnalCmds, ca.getFile("Result").getAbsolutePath());
			StringBuffer simpleDisplayCmds = new StringBuffer();
			// Display basics commands
			Moca12CmdGenerator.generateResultDisplayCommand(mng, simpleDisplayCmds, opts, ca.getFile("Result").getAbsolutePath(), false, false,
					additionnalCmds.toString(), null, true);
			MocaStoppableMultiProcAction actionmulti = new MocaStoppableMultiProcAction(ca, new StringReader(simpleDisplayCmds.toString()));
			action = actionmulti;

		} else {
			// Mono processeur
			// Creation Commande Affichage Timer et fichier resultat
			StringBuffer additionnalCmds = createDisplayCommand_timer(ca, opts);
			Moca12CmdGenerator.generateResultDisplayCommandAttributs(mng, opts, additionnalCmds, ca.getFile("Result").getAbsolutePath());
			StringBuffer monoProcCmds = new StringBuffer();
			// Display basics commands
			Moca12CmdGenerator.generateResultDisplayCommand(mng, monoProcCmds, opts, ca.getFile("Result").getAbsolutePath(), true, true,
					additionnalCmds.toString(), null, true);
			// Mono-processor mode reads the data file written by writeModel; the multi-processor
			// action receives only the display commands.
			MocaStoppableMonoAction actionMono = new MocaStoppableMonoAction(new FileReader(ca.getFile("Data")), new StringReader(
					monoProcCmds.toString()), opts, ca.getFile("StdOut"), ca.getFile("StdErr"), ca.getName(), ca
					.getChrono());
			action = actionMono;
		}
		return action;
	}

	/**
	 * Edite le lancement en batch de la commande.
	 */
	@Override
	public void editBatch(Document doc, ResultBankDir batchDir) {
		CmdManualBatchLaunch cmd = new MocaCmdBatchLaunch(doc, batchDir, true);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void computeBatch(Document doc, ResultBankDir batchDir) {
		CmdManualBatchLaunch cmd = new MocaCmdBatchLaunch(doc, batchDir, false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public String toEngineCode(FormatLogicals def) {
		return toMocaCode(def);
	}

	/**
	 * Text with no logical list is returned unchanged. When the text has parameters and its parent
	 * makes an expression declaration, the text printed from that declaration is translated in
	 * place of the stored text.
	 */
	public static String toMocaCode(FormatLogicals def) {
		List<Logical> logicals = def.getLogicals();
		String text = def.getText();

		if (logicals != null) {
			if (def instanceof FormatLogicalsWithParameters) {
				/* Formatted text parent in an expression */
				Logical parent = def.getParent();
				ExprDecl<?> decl = ExprDecl.create(parent);
				if (decl != null) {
					return toMocaCode(def, decl.printToMoca(false));
				}
			}
			/* General case */
			return toMocaCode(def, text);
		}
		return text;
	}

	/**
	 * A marker "$n$" is replaced by the n-th attached logical, counting from 1, and "$$" gives a
	 * single "$". For example "x=$2$" puts the second logical's code in place of the marker. A
	 * marker whose logical is not attached gives "<undef>".
	 */
	private static String toMocaCode(FormatLogicals def, String text) {
		List<Logical> logicals = def.getLogicals();

		/* Strings containing logical referenced by $i$ are translated */
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char car = text.charAt(i);
			if (car == '$') {
				// Digits are read up to the closing '$'; if the text ends first, the number read
				// so far is still used.
				int idx = 0;
				i++;
				while (i < text.length()) {
					car = text.charAt(i);
					if (car == '$') {
						break;
					}
					assert Character.isDigit(car);
					idx = 10 * idx + (car - '0');
					i++;
				}
				if (idx == 0) {
					/* Double $ surrounding => single $ */
					sb.append('$');
				} else {
					idx--;
					if (def.isAttached(idx)) {
						Logical log = logicals.get(idx);
						int dataType = log.getDataType();
						// Objects referred to by name are quoted; type 3 uses its ID and type 33
						// its raw, unquoted name.
						if (dataType == DataTypes.CSTS || dataType == DataTypes.VARS || dataType == DataTypes.TABS || dataType == DataTypes.TABS_PROFIL
								|| dataType == DataTypes.FUNCTION) {
							sb.append(quote((String) log.getProperty("Name")));
						} else if (dataType == DataTypes.PLACES) {
							sb.append(log.getProperty("ID").toString());
						} else if (dataType == DataTypes.MACRO) {
							sb.append(log.getProperty("Name"));
						} else {
							assert false;
							sb.append(log.getExport());
						}
					} else {
						sb.append("<undef>");
					}
				}
			} else {
				sb.append(car);
			}
		}
		return sb.toString();
	}

	/**
	 * Retourne le chemin d'execution du server moca. On verifie si l'application est encore istanciee afin de recuperer le moca actuellement choisi. Sinon,
	 * on recherche sont emplacement standard.
	 * 
	 * @return moca path
	 */
	public static String getMocaPath(Application appl) {
		// The path comes from the running application first, then from the moca.path system
		// property, then from the Tools/Moca14 folder beside the module execution directory.
		if (appl != null && appl instanceof Appl) {
			return ((Appl) appl).getEnginePath(ENGINE_PATH_OPTION_ID);
		} else if (System.getProperty("moca.path", null) != null) {
			return System.getProperty("moca.path");
		} else {
			try {
				File mocaStarterPath = new File(GrifDirectories.getModuleExecutionPath()).getCanonicalFile();
				File tools = new File(mocaStarterPath.getParentFile(), "Tools");
				File Moca14Dir = new File(tools, "Moca14");
				return new File(Moca14Dir, "Moca14" + CvtDesktop.getBinarySuffix()).getAbsolutePath();
			} catch (IOException e) {
				Loggeur.log(e);
				return "Moca14.exe";
			}
		}
	}

	public static String getMocaGeneratedCode(DataManager mng, FormatLogicals def) {
		String code = toMocaCode(def);
		/* Need to expand PP macro */
		if (def.containsData(33)) {
			QPreprocParserMacro parser = new QPreprocParserMacro(mng);
			parser.restart(new StringReader(code));
			parser.run();
			code = parser.getCode();
		}
		return code;
	}

	public static String getVersion() {
		return Moca12ComputeUtility.getMocaVersion();
	}
}
