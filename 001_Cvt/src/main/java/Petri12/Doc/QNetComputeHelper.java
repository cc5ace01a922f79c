/*
 * Connects a Petri-net document to the Moca engine in four ways: it registers the document's
 * logicals with a CaseAnalysis, maps engine identifiers back to those logicals, checks the compute
 * options, and writes the net as Moca text. createConnectionMap and createTarget work as a pair,
 * because the type codes and keys registered by the first are the ones the second looks up.
 * generateMocaData builds the whole net in a local buffer in a fixed order: options, declarations,
 * definitions, transitions page by page, place names and markings, statistic states, then compute
 * types. Functions are declared so that each one comes after every function it calls. Engine names
 * such as name_i or name_i_j are resolved to table cells through two regular expressions.
 */
package Petri12.Doc;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaEngineManager;
import Moca.MocaDynAlgo;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogTab;
import Petri.Doc.PLogTrans;
import Petri.Doc.PLogVar;
import Petri.Doc.PToolTrans;

import Petri12.Computation.CATargetPlace;
import Petri12.Computation.CATargetTab;
import Petri12.Computation.CATargetTrans;
import Petri12.Function.QLogFunction;
import Petri12.QDoc;
import Petri12.Res.ResPetri12;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps only the manager given to its constructor, so every lookup goes through that manager and
 * its document; the only static state is the net-name counter.
 */
public class QNetComputeHelper implements EngineComputeHelper {
	
	private DataManager _mng;
	
	public QNetComputeHelper(QNetManager qNetManager) {
		_mng = qNetManager;
	}
	
	private Document getDoc() {
		return _mng.getDoc();
	}
	
	/**
	 * Variables, statistic states, tables and attributes are keyed by their Name property, and
	 * places by their ID text; createTarget looks these keys up later under the same codes.
	 */
	@Override
	public void createConnectionMap(CaseAnalysis ca) {

		Iterator<? extends Logical> it;
		
		// Variables
		it = _mng.iterator(DataTypes.VARS);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(100, (String) logical.getProperty("Name"), logical);
		}
		
		// Statistic states
		it = _mng.iterator(DataTypes.STATS);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(106, (String) logical.getProperty("Name"), logical);
		}
		
		// Tables
		it = _mng.iterator(DataTypes.TABS);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(105, (String) logical.getProperty("Name"), logical);
		}
		
		// Places
		it = _mng.iterator(DataTypes.PLACES);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(3, logical.getProperty("ID").toString(), logical);
		}
		
		// Attributes
		it = _mng.iterator(DataTypes.ATTRIBUTS);
		while (it.hasNext()) {
			Logical logical = it.next();
			ca.addConnection(108, logical.getProperty("Name").toString(),
							  logical);
		}
		
		// Transitions, numbered in page order
		int cpt = 1;
		Iterator<Page> i = getDoc().getGraphicManager().pageIterator();
		Mediator med = getDoc().getMediator();
		while (i.hasNext()) {
			Page pg = i.next();
			for (ToolGraph grph : pg) {
				if (grph instanceof PToolTrans) {
					PLogTrans tr = (PLogTrans) med.getLogical(grph);
					ca.addConnection(4, String.valueOf(cpt), tr);
					cpt++;
				}
			}
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {

		final String nameInGRIF = DataManager.unQuote(engineID);
		
		// Define a variable "engineName_iRow" or "engineName_iRow_iCol"
		//   -> continue also if tab was not found
		if (dataType == 106 || dataType == 100) {
			Logical existingLog = ca.getLogical(100, nameInGRIF, onComputedDoc);
			if (existingLog != null) {
				return new CATargetLogical(existingLog, engineID);
			}
			
			existingLog = ca.getLogical(106, nameInGRIF, onComputedDoc);
			if (existingLog != null) {
				return new CATargetLogical(existingLog, engineID);
			}
			
			// When the name has no underscore, neither table pattern can match. Otherwise the
			// two-index pattern is tried first, because "a_12_10" also matches the one-index
			// pattern as table "a_12" with index 10. Trying two indices first reads it as row 12,
			// column 10 of table "a", and the one-index reading is used only if no table "a"
			// exists.
			int l = nameInGRIF.lastIndexOf("_"); // with moca, _ is authorized in var name, so, use regex only if we found part of var name
			if (l != -1) {
				CATarget caTable = findTab(ca, engineID, onComputedDoc, twoDTabPattern);
				if (caTable == null) {
					caTable = findTab(ca, engineID, onComputedDoc, oneDTabPattern);
				}
				if (caTable != null) {
					return caTable;
				}
			}
		}
		
		// For the variable and statistic codes this repeats a lookup that has already failed, so
		// those codes end here as not connected.
		Logical existingLog = ca.getLogical(dataType, nameInGRIF, onComputedDoc);
        if (existingLog == null) {
			return new CATargetNotConnected(engineID);
        }
        
        // Only the transition, place and attribute codes are handled past this point; any other
        // code whose lookup succeeds reaches the assertion and returns null when assertions are
        // disabled.
        if (dataType == 4) {
        	return new CATargetTrans(existingLog, engineID);
		}
        else if (dataType == 3) {
        	return new CATargetPlace(existingLog, engineID);
        }
        else if (dataType == 108) {
			return new CATargetLogical(existingLog, engineID);
		}
		assert (false);
		return null;
	}
	
	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		CAParams opts = ca.getParams();
		boolean result = verifyComputeOptions(opts, sb, _mng);
		return _mng.isCorrect(sb, opts) && result;
	}
	
	/**
	 * Verify compute options.
	 */
	public static boolean verifyComputeOptions(OptionsToolsInterface opts, GRIFMessages sb, DataManager mng) {
		boolean result = true;
		boolean seqgen = opts.isProperty("Moca", "SeqGenMode");
		if (seqgen) {
			// Verify attribut to have histogram
			if (mng instanceof QNetManager) {
				Attribut att = (Attribut) mng.findByName(DataTypes.ATTRIBUTS, "SEQGEN");
				if (att  == null || ! (att.getLinkedDataTypes().contains(4))) {
					sb.addError(ResPetri12.getString("VERIFY_SEQGEN_MISSING_ATTRIBUT"));
					result = false;
				}
			}
			
			// Verify SequenceGenerator target type
			FormatLogicals fl = (FormatLogicals) opts.getProperty("Moca", "SeqGenTgt");
			Logical logTgt = null;
			if (fl != null) {
				logTgt = fl.getFirstLogical();
			}
			// A missing format or an empty target leaves logTgt null, and instanceof is false for
			// null, so those cases get the target error too.
			if (! (logTgt instanceof QLogVar)) {
				sb.addError(ResMoca.getString("DLG_DATABOX_SEQGEN_TARGET") + "\n" + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
				result = false;
			}
			else if (!logTgt.isBoolProperty("Observed") || !((QLogVar)logTgt).withGRIFEtatStat()) {
				sb.addError(ResMoca.getString("DLG_DATABOX_SEQGEN_TARGET") + "\n" + MessageFormat.format(ResPetri12.getString("VERIFY_VAR_OBS_NO_STAT_TYPE"), logTgt.getUserUnderstandableName()));
				result = false;
			}
		}
		
		// With old seed management the limit is 1e9 histories, otherwise 1e13; for example, 2e9
		// histories fails only when OldSeedMngt is set.
		long nbHst = opts.getLongProperty("Moca", "NbrHistory");
		if (opts.isProperty("Moca", "OldSeedMngt") && nbHst > 1e9) {
			sb.addError(ResMoca.getString("DLG_MSG_DATABOX_NB_H") + "\n" + nbHst + ">1E9");
			result = false;
		}
		else if (nbHst > 1e13) {
			sb.addError(ResMoca.getString("DLG_MSG_DATABOX_NB_H") + "\n" + nbHst + ">1E13");
			result = false;
		}
		Iterator<? extends Logical> it = mng.iterator(DataTypes.VARS, DataTypes.TABS);
		while (it.hasNext()) {
			Logical log = it.next();
			// An observed variable or table whose HstEqNb exceeds the history count gets a
			// warning-level message, but the method still returns false.
			if (log.isBoolProperty("Observed") && log.isBoolProperty("HstEq")
					&& nbHst < log.getLongProperty("HstEqNb")) {
				sb.addMessage(new GRIFMessageLog(log, Level.WARNING, ResCvt.msgFormat("DLG_MSG_DATABOX_CLASS_NBHISTO", nbHst, log
						.getLongProperty("HstEqNb"))));
				result = false;
			}
		}
		
		// The process count is compared with the CPU limit from ComputeManager only when
		// multiprocessing is enabled.
		if (opts.isProperty("Moca", "MultiProc")) {
			final long nbPRocComputation = opts.getLongProperty("Moca", "NbProc");
			final long maxCPU = ComputeManager.getInstance().getNbCPUAllowed();
			if (nbPRocComputation > maxCPU) {
				sb.addError(ResCvt.msgFormat("VERIFY_CPU_NB_MF", nbPRocComputation, maxCPU));
				result = false;
			}
		}
		return result;
	}

	
	/**
	 * Shared by all instances and incremented on each printToMoca(Writer) call, so successive
	 * calls produce the names Petri12_0, Petri12_1 and so on.
	 */
	protected static long _idxPrint = 0;
	
	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
		
		CAParams opts = ca.getParams();
		
		updateOptionToolComputeTime(opts);
				
		boolean exportOnlyMocaData = opts.isProperty("Moca", "ExportOnlyMocaData");
		if (exportOnlyMocaData) {
			generateMocaData(opts, wr);
		}
		else {
			generateFormatHisto(wr);
			wr.append("## parser Moca\n");
			generateMocaData(opts, wr);
			wr.append("## endparser\n");
		}
	}

	private void updateOptionToolComputeTime(OptionsToolsInterface opts) {
		MocaOptions.updateDurationFromComputeTime(_mng, opts);
	}

	/**
	 * Writes one format block holding the XML histogram format of each variable; every variable
	 * must be a QLogVar or the cast fails.
	 */
	public void generateFormatHisto(Appendable out) throws IOException {
		out.append("set format ");
		out.append("Grif.HstState.XML");
		out.append(" {\n ");
		for (Iterator<? extends Logical> it = _mng.iterator(DataTypes.VARS); it.hasNext();) {
			QLogVar logVar = (QLogVar) it.next();
			logVar.printHistoFormatXML(out);
		}
		out.append("};\n");
	}

	
	public String printToMoca(Writer out) throws IOException, GrifException {
		final String netName = "Petri12_" + _idxPrint++;
		return printToMoca(out, netName);
	}
	
	
    /**
     * Output the network in Moca format.
     *
     * @throws IOException
     * @throws GrifException
     */
	public String printToMoca(Writer out, String netName) throws IOException, GrifException {
		
		OptionsTools opts = getDoc().getDocOptions().clone();
		
		updateOptionToolComputeTime(opts);
		
		opts.setProperty("Moca", "NetName", netName);
		opts.setProperty("Moca", "DisablePlTrStat", Boolean.TRUE);
		
		generateMocaData(opts, out);
		return netName;
	}

	/**
	 * The whole net is built in a StringBuilder and appended to out in a single call at the end,
	 * so an exception raised while building it, such as the GrifException from function ordering,
	 * leaves out unchanged.
	 */
	public void generateMocaData(OptionsToolsInterface opts, Appendable out) throws IOException, GrifException {
		
		String netName = (String) opts.getProperty("Moca", "NetName");
		// we write the network in this buffer.
		StringBuilder sb = new StringBuilder();
		sb.append("net " + netName + " {\n");
		sb.append("  OPT: title \"" + opts.getProperty("Moca", "Title").toString() + "\" ;\n");
		printOpts(sb, opts);
		// les declarations
		printDeclaration(sb);
		// les definitions
		printDefinition(sb);
		// les liaisons
		sb.append("\n/* Description du reseau */\n");
		Iterator<Page> pI = getDoc().getGraphicManager().pageIterator();
		Mediator med = getDoc().getMediator();
		while (pI.hasNext()) {
			Page pg = pI.next();
			sb.append("  /* " + pg.getFullName() + " */" + "\n");
			for (ToolGraph grph : pg) {
				if (grph instanceof PToolTrans) {
					QLogTrans tr = (QLogTrans) med.getLogical(grph);
					tr.printToMoca(sb, opts);
				}
			}
		}
		// marquage initial et noms mnemotechniques
		int cpt = 0;
		// noms mnemotechniques des places
		if (_mng.size(DataTypes.PLACES) > 0) {
			sb.append("\n/* Mnemoniques des places*/\n");
			Iterator<?> i = _mng.iterator(DataTypes.PLACES);
			while (i.hasNext()) {
				sb.append("  PL: ");
				for (cpt = 0; cpt < 3 && i.hasNext(); cpt++) {
					if (cpt > 0)
						sb.append(", ");
					Logical log = (Logical) i.next();
					sb.append(log.getProperty("ID").toString());
					sb.append(" ");
					sb.append(MocaEngineManager.quote(log.getProperty("Name").toString()));
				}
				sb.append(";\n");
			}
			// marquage initial des places
			sb.append("\n/* Marquages initiales des places*/\n");
			i = _mng.iterator(DataTypes.PLACES);
			while (i.hasNext()) {
				sb.append("  AI: ");
				for (cpt = 0; cpt < 12 && i.hasNext(); cpt++) {
					if (cpt > 0)
						sb.append(", ");
					Logical log = (Logical) i.next();
					sb.append("#");
					sb.append(log.getProperty("ID").toString());
					sb.append(" = ");
					sb.append(log.getProperty("Init").toString());
				}
				sb.append(";\n");
			}
		}

		// Etats stats
		if ((_mng.size(DataTypes.STATS) + _mng.size(DataTypes.VARS) + _mng.size(DataTypes.TABS)) > 0) {
			sb.append("\n/* Definition des etats statistiques */\n");
			Iterator<?> i = _mng.iterator(DataTypes.STATS);
			while (i.hasNext()) {
				QLogStat log = (QLogStat) i.next();
				log.printToMoca(sb);
			}
			i = _mng.iterator(DataTypes.VARS);
			while (i.hasNext()) {
				QLogVar log = (QLogVar) i.next();
				log.printESToMoca(opts, sb);
			}
			i = _mng.iterator(DataTypes.TABS);
			while (i.hasNext()) {
				QLogTab log = (QLogTab) i.next();
				log.printESToMoca(opts, sb);
			}
		}
		// The TS line is written only when the compute types option is a non-empty string.
		String type = (String) opts.getProperty("Moca", "ComputeTypes");
		if (type != null && !type.isEmpty()) {
			sb.append("  TS: ");
			sb.append(type);
			sb.append(";\n");
		}
		sb.append("};\n");
		out.append(sb.toString());
	}
	
	private void printOpts(Appendable out, OptionsToolsInterface opts) throws IOException {
		// PrintDelay is cast and unboxed, so it must hold a Boolean, whereas the other flags are
		// read through isProperty.
		boolean addcensuredDelay = (Boolean) opts.getProperty("Moca", "PrintDelay");
		if (addcensuredDelay) {
			out.append("  OPT: add_censured_hst true ;\n");
		}
		out.append("  OPT: duration " + opts.getProperty("Moca", "DelayHistory") + " ;\n");
		out.append("  OPT: times " + MocaOptions.getConvertedComputeString(opts) + " ;\n");

		if (opts.isProperty("Moca", "SeedHst")) {
			out.append("  OPT: seed_histogram true ;\n");
		}

		if (opts.isProperty("Moca", "DisablePlTrStat")) {
			out.append("  OPT: without_default_statistics true ;\n");
		}

		// The dynamic-treatment code comes from the algorithm MocaDynAlgo selects from these
		// options.
		out.append("  OPT: dynamic_treatment " + MocaDynAlgo.getAlgo(opts).getCode() + " ;\n");
		
		out.append("  OPT: convergence_step " + opts.getLongProperty("Moca", "ConvergenceSteps") + " ;\n");
		out.append("  OPT: epsilon " + opts.getFloatProperty("Moca", "EqualsTildePrec") + " ;\n");
		
		if (opts.isProperty("Moca", "MaxInstHisto")) {
			out.append("  OPT: max_instantaneous_histogram true;\n");
		}
		if (opts.isProperty("Moca", "NbrInstChrono")) {
			out.append("  OPT: nbr_instantaneous_chronogram true;\n");
		}
	}

	/**
	 * Logicals left out of the declarations are logged at FINEST. Constants are kept only when
	 * useful. Variables are kept in simulation mode, when useful, or when observed with a
	 * statistic state, and tables when observed.
	 */
	private void printDeclaration(Appendable out) throws IOException, GrifException {
		boolean simulationMode = ((QDoc) getDoc()).isSimulMode();
		if (_mng.size(DataTypes.CSTS) > 0) {
			out.append("\n/* Declaration des constantes */\n");
			Iterator<?> i = _mng.iterator(DataTypes.CSTS);
			while (i.hasNext()) {
				PLogCst log = (PLogCst) i.next();
				if (!log.isNotUseful()) {
					log.printDeclToMoca(out);
				} else {
					Loggeur.log(Loggeur.FINEST, "Not declared const :" + log.getExport());
				}
			}
		}
		if (_mng.size(DataTypes.VARS) > 0) {
			out.append("\n/* Declaration des variables */\n");
			Iterator<?> i = _mng.iterator(DataTypes.VARS);

			while (i.hasNext()) {
				PLogVar log = (PLogVar) i.next();
				// This test is the same as the one in printDefinition, so a variable is declared
				// exactly when it is defined; the two must change together.
				if (simulationMode || !log.isNotUseful() || (log instanceof WithEtatStat && log.getBoolProperty("Observed"))) {
					log.printDeclToMoca(out);
				} else {
					Loggeur.log(Loggeur.FINEST, "Not declared var :" + log.getExport());
				}
			}
		}

		if (_mng.size(DataTypes.TABS) > 0 || _mng.size(DataTypes.TABS_PROFIL) > 0) {
			out.append("\n/* Declaration des tableaux generaux*/\n");
			Iterator<?> i = _mng.iterator(DataTypes.TABS, DataTypes.TABS_PROFIL);
			while (i.hasNext()) {
				PLogTab log = (PLogTab) i.next();
				if (simulationMode || !log.isNotUseful() || log.isBoolProperty("Observed")) {
					printTabDeclToMoca(out, log);
				} else {
					Loggeur.log(Loggeur.FINEST, "Not declared tab :" + log.getExport());
				}
			}
		}

		if (!_mng.isEmpty(DataTypes.FUNCTION)) {
			out.append("\n/* Declaration des fonctions*/\n");
			// getOrderedFunctions throws GrifException when a function loops, which aborts the
			// whole export.
			for (Iterator<?> i = getOrderedFunctions().iterator(); i.hasNext();) {
				QLogFunction func = (QLogFunction) i.next();
				out.append(func.toMocaCode());
				out.append(";\n");
			}
		}
	}

	/**
	 * Defines variables and tables using the same filters as printDeclaration; constants and
	 * functions get no definitions here.
	 */
	private void printDefinition(Appendable out) throws IOException, GrifException {
		boolean simulationMode = ((QDoc) getDoc()).isSimulMode();
		if (!_mng.isEmpty(DataTypes.VARS)) {
			out.append("\n/* Definition des variables */\n");
			Iterator<?> i = _mng.iterator(DataTypes.VARS);
			while (i.hasNext()) {
				PLogVar log = (PLogVar) i.next();
				if (simulationMode || !log.isNotUseful() || (log instanceof WithEtatStat && log.getBoolProperty("Observed"))) {
					log.printDefToMoca(out);
				} else {
					Loggeur.log(Loggeur.FINEST, "Not defined var :" + log.getExport());
				}
			}
		}
		// Definition des tableaux
		if (!_mng.isEmpty(DataTypes.TABS) || !_mng.isEmpty(DataTypes.TABS_PROFIL)) {
			out.append("\n/* Definition des tableaux generaux*/\n");
			Iterator<?> i = _mng.iterator(DataTypes.TABS, DataTypes.TABS_PROFIL);
			while (i.hasNext()) {
				PLogTab log = (PLogTab) i.next();
				if (simulationMode || !log.isNotUseful() || log.isBoolProperty("Observed")) {
					printInitToMoca(out, log);
				} else {
					Loggeur.log(Loggeur.FINEST, "Not defined tab :" + log.getExport());
				}
			}
		}
	}

	
	/**
	 * A domain other than the three listed writes no type keyword. A one-dimensional table
	 * declares its value count, a two-dimensional one declares rows,cols, and a table with no
	 * values declares empty brackets.
	 */
	private void printTabDeclToMoca(Appendable out, PLogTab log) throws IOException {
		
		CvtDomain type = (CvtDomain)log.getProperty("Domain");
		switch (type) {
			case BOOL:
				out.append("  bool ");
				break;
			case INT:
				out.append("  int ");
				break;
			case FLOAT:
				out.append("  float ");
				break;
			default:
				break;
		}
		String nameInMoca = MocaEngineManager.quote(log.getProperty("Name").toString());
		out.append(nameInMoca);
		out.append("[");
		int n = log.getArgsCount();
		if (n > 0) {
			if (log.isMultipleDimension() == false) { // une dimension
				out.append(String.valueOf(log.getArgsCount()));
			} else { // deux dimensions
				out.append(String.valueOf(log.getRowCount()));
				out.append(',');
				out.append(String.valueOf(log.getColumnCount()));
			}
		}
		out.append("]");
		out.append(";\n");
	}

	/**
	 * A table with no values writes nothing. When every value parses as zero, one AI line sets the
	 * whole size to the Moca code of the last value, for example "AI: t[5]=" followed by that
	 * code. Any value that is not a number counts as non-zero and selects the per-element printers
	 * instead.
	 */
	public void printInitToMoca(Appendable out, PLogTab log) throws IOException, GrifException {
		int n = log.getArgsCount();
		if (n == 0) {
			return;
		}
		String nameInMoca = MocaEngineManager.quote(log.getProperty("Name").toString());
		// Toutes les valeurs initiales sont-elles a 0 ?
		boolean zero = true;
		for (int i = 0; i < n; i++) {
			try {
				FormatLogicals fl = log.getArg(i);
				double val = Double.parseDouble(fl.toString());
				if (val != 0.0) {
					zero = false;
					break;
				}
			} catch (NumberFormatException e) {
				zero = false;
				break;
			}
		}
		if (zero) {
			out.append("  AI: ");
			out.append(nameInMoca);
			if (log.isMultipleDimension() == true) {
				int rows = log.getRowCount();
				int cols = log.getColumnCount();
				out.append("[");
				out.append(String.valueOf(rows));
				out.append(",");
				out.append(String.valueOf(cols));
				out.append("]=");
			} else {
				out.append("[");
				out.append(String.valueOf(n));
				out.append("]=");
			}
			FormatLogicals fl = log.getArg(n - 1);
			final String txt = MocaEngineManager.toMocaCode(fl);
			out.append(txt);
			out.append(";\n");
			return;
		}

		// il y a des valeur initiales non nulles
		if (log.isMultipleDimension()) {
			printTabNDim(out, log);
		} else {
			printTabOneDim(out, log);
		}
	}

	/**
	 * Only state tables with more than 1000 values use indexed assignments spread over several
	 * lines; every other one-dimensional table is written as one brace list.
	 */
	private void printTabOneDim(Appendable out, PLogTab log) throws IOException {
		// On va essayer d'ecrire le moins de lignes possible
		boolean isStateTable = log.isStateTable();
		int n = log.getArgsCount();
		if (isStateTable && n > 1000) {
			printStateTabOneDim(out, log);
		} else {
			printFlowTabOneDim(out, log);
		}
	}

	/**
	 * Indices are written from 1. Because cpt is reset to 0 and then incremented, the first AI
	 * line holds 101 assignments and each later line holds 100; for example, 1001 values give one
	 * line of 101 followed by nine lines of 100.
	 */
	private void printStateTabOneDim(Appendable out, PLogTab tab) throws IOException {
		// Initialisation sous forme => AI: a[1]=2,a[2]=5,a[3]=0
		int n = tab.getArgsCount();
		String nameInMoca = MocaEngineManager.quote(tab.getProperty("Name").toString());
        out.append("  AI: ");
        int cpt = 0;
        for (int i = 0; i < n; i++) {
        	out.append(nameInMoca);
			out.append("[");
			out.append(String.valueOf(i + 1));
			out.append("]=");
			FormatLogicals fl = tab.getArg(i);
			final String txt = MocaEngineManager.toMocaCode(fl);
	        out.append(txt);
			if (i + 1 < n && cpt < 100) {
				out.append(", ");
			} else {
				out.append(";\n");
				if (i + 1 < n) {
					out.append("  AI: ");
				}
				cpt = 0;
			}
			cpt++;
		}
	}

	/**
	 * Writes the values as one brace list, for example "  t[] = {1, 0, 2};"; only state tables get
	 * the AI prefix.
	 */
	private void printFlowTabOneDim(Appendable out, PLogTab tab) throws IOException {
		// Initialisation sous forme a = {0,0,2,1,0,1}
		String nameInMoca = MocaEngineManager.quote(tab.getProperty("Name").toString());
		int n = tab.getArgsCount();
		out.append("  ");
		if (tab.isStateTable() == true) {
			out.append("AI: ");
		}
		out.append(nameInMoca);
		out.append("[] = {");

		for (int i = 0; i < n; i++) {
            if (i > 0) {
            	out.append(", ");
            }
            FormatLogicals fl = tab.getArg(i);
			final String txt = MocaEngineManager.toMocaCode(fl);
	        out.append(txt);
        }
        out.append("};\n");
	}

	/**
	 * State tables are written as indexed assignments and all other tables as nested brace lists.
	 */
	private void printTabNDim(Appendable out, PLogTab tab) throws IOException, GrifException {
		boolean isStateTable = tab.isStateTable();
		if (isStateTable) {
			printStateTabNDim(out, tab);
		}
		else {
			printFlowTabNDim(out, tab);
		}
	}
	

	/**
	 * Writes one AI line per row with 1-based [row,col] indices, for example "AI: t[1,1] = a,
	 * t[1,2] = b;". Values come from getFormatedText, not toMocaCode as in the one-dimensional
	 * printers.
	 */
	private void printStateTabNDim(Appendable out, PLogTab tab) throws IOException {
		int rows = tab.getRowCount();
		int cols = tab.getColumnCount();
		String nameInMoca = MocaEngineManager.quote(tab.getProperty("Name").toString());
		for (int row = 0; row < rows; row++) {
			out.append("AI: ");
			for (int col = 0; col < cols; col++) {
				out.append(nameInMoca);
				out.append('[');
				out.append(String.valueOf(row + 1));
				out.append(',');
				out.append(String.valueOf(col + 1));
				out.append(']');
				out.append(" = ");
				out.append(tab.getArg(row, col).getFormatedText());
				if (col != cols - 1) {
					out.append(", ");
				}
			}
			out.append(";\n");
		}
	}

	/**
	 * Writes rows in order as nested braces, for example "  t[] = {{1,2},{3,4}};" for a table with
	 * 2 rows and 2 columns.
	 */
	private void printFlowTabNDim(Appendable out, PLogTab tab) throws IOException {
		int rows = tab.getRowCount();
		int cols = tab.getColumnCount();
		String nameInMoca = MocaEngineManager.quote(tab.getProperty("Name").toString());
		out.append("  ");
		out.append(nameInMoca);
		out.append("[] = {");
		for (int row = 0; row < rows; row++) {
			out.append('{');
			for (int col = 0; col < cols; col++) {
				out.append(tab.getArg(row, col).getFormatedText());
				if (col != cols - 1) {
					out.append(',');
				}
			}
			out.append("}");
			if (row != rows - 1) {
				out.append(',');
			}
		}
		out.append("};\n");
	}

	/**
	 * Builds a call graph from the logicals in each function's code, then adds functions in
	 * depth-first post-order so callees come before callers. For example, if f calls g and g calls
	 * h, the result is h, g, f whatever the manager's order.
	 */
	protected LinkedHashSet<QLogFunction> getOrderedFunctions() throws GrifException {
		Map<QLogFunction, Set<QLogFunction>> map = new LinkedHashMap<>();

		Iterator<? extends Logical> iter = _mng.iterator(DataTypes.FUNCTION);

		// Make construction of call graph.
		while (iter.hasNext()) {
			QLogFunction func = (QLogFunction) iter.next();

			// Construction list of function called in the code
			FormatLogicals fl = func.getFLProperty("code");
			boolean withFL = fl != null && fl.getLogicals() != null;
			if (withFL) {

				// Is loop
				if (func.isLooping(fl.getLogicals())) {
					// Any function that reports a loop stops the whole ordering, so nothing is
					// returned for the other functions.
					throw new GrifException(ResCvt.getString("VERIFY_LOOP"));
				}
			}

			Set<QLogFunction> funcCalled = new LinkedHashSet<>();
			if (withFL && !fl.getLogicals().isEmpty()) {
				for (Logical log : fl.getLogicals()) {
					if (log instanceof QLogFunction) {
						funcCalled.add((QLogFunction) log);
					}
				}
			}
			map.put(func, funcCalled);
		}

		// Construction of iterator in the right order.
		LinkedHashSet<QLogFunction> orderedSet = new LinkedHashSet<>();
		_mng.setFlagLogicals(0L);
		for (Map.Entry<QLogFunction, Set<QLogFunction>> entry : map.entrySet()) {
			getOrderedFunctionsRec(map, orderedSet, entry.getKey());
		}

		return orderedSet;
	}

	/**
	 * A function already in the set is skipped, and a function is added only after all its
	 * callees. The walk has no cycle guard of its own, so it depends on the graph having no
	 * cycles.
	 */
	private void getOrderedFunctionsRec(Map<QLogFunction, Set<QLogFunction>> map, LinkedHashSet<QLogFunction> orderedSet,
			QLogFunction func) {
		if (orderedSet.contains(func)) {
			return;
		}

		// A callee that is not among the manager's functions has no entry in the map, so it is
		// added as a leaf.
		Set<QLogFunction> funcsCalled = map.get(func);
		if (funcsCalled == null || funcsCalled.isEmpty()) { // empty
			orderedSet.add(func);
			return;
		}

		for (QLogFunction funcCalled : funcsCalled) {
			getOrderedFunctionsRec(map, orderedSet, funcCalled);
		}
		orderedSet.add(func);
	}

// -- Tabulated variable
	
	private final String regexOneTab = "([a-zA-Z_]\\w*)_(\\d+)"; // a_12
	/**
	 * Both patterns require a name that starts with a letter or underscore, followed by
	 * underscore-separated decimal indices, and matches() tests the whole string. Because \w* is
	 * greedy, the name takes as much as it can.
	 */
	private final String regexTwoTab = "([a-zA-Z_]\\w*)_(\\d+)_(\\d+)"; // a_12_10

	
	private final Pattern oneDTabPattern = Pattern.compile(regexOneTab);
	private final Pattern twoDTabPattern = Pattern.compile(regexTwoTab);
	

	/**
	 * Export format is tab_i or tab_i_j.
	 */
	private CATarget findTab(CaseAnalysis ca, String engineID, boolean onComputedDoc, Pattern pattern) {

		final String nameInGRIF = DataManager.unQuote(engineID);
		Matcher m = pattern.matcher(nameInGRIF);
        if (m.matches()) {
            String tabIDStr = m.group(1);
            int idxRow = -1;
            int idxCol = -1;
            
            try {
                String idxRowStr = m.group(2);
            	idxRow = Integer.parseInt(idxRowStr);
            	if (m.groupCount() == 3) {
            		String idxColStr = m.group(3);
	            	idxCol = Integer.parseInt(idxColStr);
            	}
            }
            catch (NumberFormatException e) {
            	// index out of int range: keep -1
        	}
            
            Logical existingLog = ca.getLogical(105, tabIDStr, onComputedDoc);
            if (existingLog != null) {
            	// A row of 0, or one too large for an int and so left at -1, gives no target,
            	// which matches the 1-based indices the printers write.
            	if (idxRow > 0) { // On doit ecrire tab[idxrow] et le tab existe
            		return new CATargetTab(existingLog, engineID, idxRow, idxCol);
            	}
            }
        }
        return null;
	}
}
