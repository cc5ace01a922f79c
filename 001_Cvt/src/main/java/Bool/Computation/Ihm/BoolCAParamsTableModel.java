/*
 * Builds the rows of a parameter summary table for one case analysis, reading options from its
 * CAParams (mostly the "Aralia" and "Bool" sections) and from its computed document. Rows are
 * grouped under resource-key headings. buildModel fixes the order of the sections and calls the
 * superclass last. setCaseAnalysis must run first, because it caches the computed document that
 * the version and coefficient sections read. Private helpers turn stored codes (enum constants,
 * small integers, keywords) into localized display text, falling back to "?" for values they do
 * not recognise.
 */
package Bool.Computation.Ihm;

import Bool.AraliaOptions;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDScaleInterval;
import Bool.Computation.ComputationTarget;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Res.ResAralia;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Box.EPanelEditCoeff;

import Util.Math.NamedInterval;
import Util.Math.TimeUnit;
import Util.Math.WithNamedIntervals;

import com.total.albizia.api.AlbiStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Adds rows through inherited addOption and addLogicalValue overloads. They take either a ready
 * value or a section/key pair of the params, optionally with a lambda that turns the raw value
 * into display text.
 */
public class BoolCAParamsTableModel extends CAParamsTableModel {

	/**
	 * Computed document of the current case analysis, or null when it has none. It is set only by
	 * setCaseAnalysis.
	 */
	private Document doc;

	@Override
	public void setCaseAnalysis(final CaseAnalysis caseAnalysis) {
		super.setCaseAnalysis(caseAnalysis);

		// Caching null here lets later sections test the field instead of asking isWithComputedDoc
		// again.
		this.doc = caseAnalysis.isWithComputedDoc() ? caseAnalysis.getComputedDoc() : null;
	}

	@Override
	public void buildModel() {
		// These calls decide the order of the sections, and each one appends its rows to those
		// before it. super.buildModel runs only after every section has added its rows.
		addVersionInfos();
		addBatchInfos();
		addProbaFrequenciesOptions();
		addMinimalCutSets();
		addImportanceFactors();
		addOptions();
		addMemory();
		addCoefficients();
		addOthersOptions();

		super.buildModel();
	}

	@Override
	protected void addVersionInfos() {
		super.addVersionInfos();

		// The engine version row is always added. The document version row below needs a computed
		// document with general info and a non-blank version string.
		addOption("GLOBAL_VERSION", "ALBIZIA_VERSION", this.caseAnalysis.getEngineVersion());

		if (this.doc != null &&  this.doc.getGenInfo() != null && this.doc.getGenInfo().getVersion() != null && !this.doc.getGenInfo().getVersion().isBlank()) {
			addOption("GLOBAL_VERSION", "DOCUMENT_VERSION", this.doc.getGenInfo().getVersion());
		}
	}


	@Override
	protected void addBatchInfos() {
		super.addBatchInfos();
	}


	protected void addCoefficients() {

		// Guarded by isWithComputedDoc, so this.doc passed to getMapCoeffs below is non-null when
		// setCaseAnalysis was given this same case analysis.
		if (this.caseAnalysis.isWithComputedDoc() && ! this.caseAnalysis.getComputedDoc().getLogicalManager().isEmpty(DataTypes.CONSEQUENCES)) {

			Document caDoc = this.caseAnalysis.getComputedDoc();
			Iterator<? extends Logical> iter = caDoc.getLogicalManager().iterator(DataTypes.CONSEQUENCES);
			while (iter.hasNext()) {
				// The cast assumes the CONSEQUENCES iterator yields only LogConsequence objects;
				// any other Logical would throw ClassCastException.
				LogConsequence csq = (LogConsequence) iter.next();
				Map<MatrixCoeff, String> map = EPanelEditCoeff.getMapCoeffs(this.doc, csq);
				for (Map.Entry<MatrixCoeff, String> entry : map.entrySet()) {
					LogMatrixModel matrix = entry.getKey().getParent();

					// The coefficient's parent matrix may give a simplified interval text; when it
					// returns null, the raw value from the map is shown instead.
					String interval = matrix.getSimplifiedInterval(entry.getKey(), entry.getValue());
					String res = (interval != null) ? interval: entry.getValue();

					// Blank or null results add no row. For example, consequence "C1" with
					// coefficient "Q" valued "1e-3" and no interval gives the row "C1 - Q" showing
					// "1e-3".
					if (res != null && !res.isBlank())
						addLogicalValue("DLG_EDIT_CONSEQUENCE_COEFFICIENT", csq.getUserUnderstandableName() + " - " + entry.getKey().getName(), res);
				}
			}
		}
	}

	protected void addOthersOptions() {

		// The secure-coefficient row is added only when the property exists at all, whatever its
		// value. ShowFactor is always listed.
		if (this.caseAnalysis.getParams().getProperty("Consequence", "Objectif.Coeff") != null) {
			addOption("GLOBAL_OTHER", "OPTION_STATE_SECURE_COEFF", "Consequence", "Objectif.Coeff");
		}

		addOption("GLOBAL_OTHER", "OPTION_LAW_SHOW_FACTOR", "Laws", "ShowFactor");
	}

	/** Probabilities/Frequencies tab */
	protected void addProbaFrequenciesOptions() {
		CAParams opts = this.caseAnalysis.getParams();

		// The formatter ignores the raw option value and shows the description of the target
		// resolved from the "Target" option.
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET", "Aralia", "Target", (o)->AraliaOptions.getTarget(opts, "Target").getDesc());
		// Target details appear only when getTargets finds at least one target flagged true. They
		// are always empty unless the case analysis is a BDDDefaultCaseAnalysis.
		Collection<CATarget> tgts = getTargets(AraliaOptions.getTarget(opts, "Target"));
		if (! tgts.isEmpty())
			addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_TARGET_DETAILS", formatTargets(tgts));

		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_COMPUTATION_TIMES", "Aralia", "Times");
		// The stored unit name is turned into a TimeUnit for display; a missing value shows "?".
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_COMPUTETIMES_UNIT", "Aralia", "TimesUnit", (o)-> o == null ? "?" : TimeUnit.valueOf((String) o));
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_DISCONT", "Aralia", "Discont");
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_MEAN", "Aralia", "Mean");
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_ACTIVATEPROPAG", "Aralia", "Activatepropag");

		// The histogram count, confidence percentage and interval position are only meaningful
		// with propagation enabled, so they are listed only then.
		if (opts.isProperty("Aralia", "Activatepropag")) {
			addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_NBHISTO", opts.getProperty("Aralia", "Nbhisto"));
			// A stored value of 90 displays as "90 %".
			addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PERCENT_OF_CONFIDENCE", opts.getProperty("Aralia", "ConfPercent") + " %");
			// The stored long is narrowed to int and mapped 0, 1 or 2 to left, center or right;
			// any other value shows "?".
			addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_IC_POSITION", getConfidencePositionRange((int)opts.getLongProperty("Aralia", "ConfRangePosition")));
		}

		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBABILITY", "Aralia", "Probability");
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_AVAILABILITY", "Aralia", "Availability");
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBAW", "Aralia", "Probaw");
		// Initiator UFI settings are summarised only when the Probaw option is on, using
		// getUFIMode with init set to true.
		if (opts.isProperty("Aralia", "Probaw")) {
			addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_UFI_CONFIG_INITIATOR_PART_TITLE", getUFIMode(opts, true));
			// Rq : the following option is displayed, only if the algo INITIATOR + MIF ALGO is of type manual
			boolean manual = opts.isProperty("Aralia", "MIFManualAlgoUFIInit");
			if (manual)
				addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_UFI_CONFIG_UFI_WITHOUT", opts.isProperty("Aralia", "UFIWithoutInit"));
		}
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBALBDEQ", "Aralia", "Probalbdeq");
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBAUNRELIABILITY", "Aralia", "ProbaF");
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_PROBARELIABILITY", "Aralia", "ProbaR");

		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_RAMSMEANVALUES_COMPUTE_VALUES", "Aralia", "RamsMeanValues");
		if (opts.isProperty("Aralia", "RamsMeanValues")) {
			addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_RAMSMEANVALUES_COMPUTE_TYPES", opts.getProperty("Aralia", "RamsDefault"));
		}

		// Scale activation
		addOption("DLG_DATABOX_TAB_PROBA_TITLE", "DLG_DATABOX_SCALES_ACTIVATION", "Aralia", "Scales");

		// Scale rows go under the scales heading itself and use the TargetsTimeSpent target, not
		// the probability target above.
		if (opts.isProperty("Aralia", "Scales")) {
			addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_TARGET", AraliaOptions.getTarget(opts, "TargetsTimeSpent").getDesc());
			tgts = getTargets(AraliaOptions.getTarget(opts, "TargetsTimeSpent"));
			if (! tgts.isEmpty())
				addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_TARGET_DETAILS", formatTargets(tgts));
			
			// Each scale family (Q, W, lambda-eq, F) has its own option key, rendered by
			// getScaleValues.
			addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_Q", getScaleValues(opts, "Probabilityscales"));
			addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_W", getScaleValues(opts, "Probawscales"));
			addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_LBDEQ", getScaleValues(opts, "Probalbdeqscales"));
			addOption("DLG_DATABOX_SCALES_ACTIVATION", "DLG_DATABOX_SCALE_CONFIG_F", getScaleValues(opts, "ProbaFscales"));
		}
	}


	/** Minimal Cut Sets tab */
	protected void addMinimalCutSets() {
		CAParams opts = this.caseAnalysis.getParams();

		// Without product computation the whole cut-set section is omitted, not even its heading
		// is added.
		final boolean withCutSets = AraliaOptions.withComputeProducts(opts);
		if (!withCutSets)
			return;

		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_TARGET", "Aralia", "TargetsProduct", (o) -> AraliaOptions.getTarget(opts, "TargetsProduct").getDesc());
		Collection<CATarget> tgts = getTargets(AraliaOptions.getTarget(opts, "TargetsProduct"));
		if (! tgts.isEmpty())
			addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_TARGET_DETAILS", formatTargets(tgts));

		// Minimal Cut Sets Algorithm
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOXADV_ZBDD_ALGO", getCutSetAlgo(opts));
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_MAX_NUMBER", opts.getProperty("Aralia", "CutsnumberMax"));

		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTSNUMBER", "Aralia", "Cutsnumber");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTSSYNTHESYS", "Aralia", "Cutssynthesys");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTSLIST", "Aralia", "Cutslist");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_WITHPROBA", "Aralia", "CutsProba");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_WITHFREQ", "Aralia", "CutsW");

		// The cut-set time row needs per-cut probability or frequency, and is hidden when cut
		// frequency means are computed with constant laws.
		if (opts.isProperty("Aralia", "CutsProba") || opts.isProperty("Aralia", "CutsW"))
			if (! opts.isProperty("Bool", "ComputeWCutsMeanWithCstsLaws"))
				addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_TIME", opts.getProperty("Aralia", "CutsTime"));

		// Cuts freq algorithm
		if (opts.isProperty("Aralia", "CutsW")) {
			// The frequency algorithm, and optionally the mean option, apply only when frequencies
			// per cut set are requested.
			addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_FREQ_APPROX", getCutSetFreqAlgo(opts));
			if (opts.isProperty("Bool", "ComputeWCutsMean"))
				addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_FREQ_MEAN", "Bool", "ComputeWCutsMean");
		}
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_CUTS_FREQ_MEAN_WITH_CSTLAWS", "Bool", "ComputeWCutsMeanWithCstsLaws");

		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_MIN_OREDER_BY_EVT", "Aralia", "ShortestCutSynt");

		// -1 marks a disabled filter, and the order filter wins over the probability filter. Order
		// 3 shows the order row whatever the probability is. Order -1 with probability 1e-9 shows
		// the probability row. Both at -1 add no filter rows.
		int filterOrder = (int) opts.getLongProperty("Aralia", "CutsetTruncatedOrder");
		double filterProba = opts.getFloatProperty("Aralia", "CutsetTruncatedProba");
		if (filterOrder > -1) {
			addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS", true);
			addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS_ORDER", filterOrder);

		} else if (filterProba > -1) {
			addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS", true);
			addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_WITH_FILTER_CUTS_PROBA", filterProba);
		}

		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_WITH_FAILURE_MODE", "Aralia", "ProductsFailureMode");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_WITH_COMPONENTS", "Aralia", "ProductsFailureComponent");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_WITH_SYSTEMS", "Aralia", "ProductsFailureSystems");
		addOption("DLG_DATABOX_TAB_CUTS_TITLE", "DLG_DATABOX_PRODUCTS_XML", "Aralia", "CutsXML");
	}


	/** Importance Facteurs tab */
	protected void addImportanceFactors() {
		CAParams opts = this.caseAnalysis.getParams();

		// The importance factor section is skipped entirely when no importance factor option is
		// present.
		final boolean with = AraliaOptions.containsImportanceFactorOpts(opts);
		if (! with)
			return;

		// Same pattern as the probability tab, but with the IF-suffixed option keys and the
		// TargetsIF target.
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_TARGET", "Aralia", "TargetsIF", (o) -> AraliaOptions.getTarget(opts, "TargetsIF").getDesc());
		Collection<CATarget> tgts = getTargets(AraliaOptions.getTarget(opts, "TargetsIF"));
		if (! tgts.isEmpty())
			addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_TARGET_DETAILS", formatTargets(tgts));

		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_COMPUTATION_TIMES", "Aralia", "TimesIF");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_COMPUTETIMES_UNIT", "Aralia", "TimesUniIFt", (o)-> o == null ? "?" : TimeUnit.valueOf((String)o));
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_DISCONT", "Aralia", "DiscontIF");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_ACTIVATEPROPAG", "Aralia", "ActivatepropagIF");

		// Propagation sub-rows mirror the probability tab and read the IF-specific keys.
		if (opts.isProperty("Aralia", "ActivatepropagIF")) {
			addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_NBHISTO", opts.getProperty("Aralia", "NbhistoIF"));
			addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_PERCENT_OF_CONFIDENCE", opts.getProperty("Aralia", "ConfPercentIF") + " %");
			addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_IC_POSITION", getConfidencePositionRange((int)opts.getLongProperty("Aralia", "ConfRangePositionIF")));
		}

		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_MIF", "Aralia", "Factormif");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_CIF", "Aralia", "Factorcif");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_DIF", "Aralia", "Factordif");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_RRW", "Aralia", "Factorrrw");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_RAW", "Aralia", "Factorraw");
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_BP", "Aralia", "Factorbp");

		// The MIF algorithm row is always added here, as "automatic" or the manual algorithm name
		// from getIFMode.
		addOption("DLG_DATABOX_TAB_FACTORS_TITLE", "DLG_DATABOX_FACTOR_MIF_ALGO", getIFMode(opts));
	}


	protected void addOptions() {
		CAParams opts = this.caseAnalysis.getParams();

		// Truncation rows appear only for a positive order; 0 or a negative order adds none of the
		// three rows.
		final int order = AraliaOptions.getTruncationOrder(opts);
		if (order > 0) {
			addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_ACTIVATE_TRUNCATION", order);
			addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_TRUNCATION_TYPE", getTruncatedAlgo(opts));
			addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_TRUNCATION_BACK_COMPUTATION", "Aralia", "withBackSoP");
		}

		// The formatter ignores the raw value and shows the localized name from getHeuristic.
		addOption("GLOBAL_OPTIONS", "DLG_DATABOXADV_HEURISTIC_LABEL", "Aralia", "AlbiziaIndexHeuristic", o -> getHeuristic(opts));

		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_RISK_MAX", "Bool", "RiskCompMax");
		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_SIMPLIFIED_EXP_DORM", "Aralia", "ExpDormSimplified");

		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_COMPUTE_WITH_CSTS_LAWS", "Bool", "ComputeWithCstsLaws");
		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS", "Aralia", "ObsUncertFreeDom");
		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ZERO_OBS", "Aralia", "ObsUncertFreeDom");
		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_ALPHA", "Aralia", "RateBetaModAlpha");
		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_UNCERTAINTY_OBS_BETA", "Aralia", "RateBetaModBeta");
		addOption("GLOBAL_OPTIONS", "DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW", "Bool", "SimplifyTestParam");
		addOption("GLOBAL_OPTIONS", "DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL", "Bool", "LambdaDCCComputation");
		addOption("GLOBAL_OPTIONS", "DLG_LAW_BFR_ALGO", "Aralia", "BFRAlgo");

		// This reads the case analysis directly, so a null document is checked here rather than
		// through the cached field.
		Document caDoc = this.caseAnalysis.getComputedDoc();
		if (caDoc != null && ! caDoc.getLogicalManager().isEmpty(DataTypes.RISK_STATE_NODE)) {
			// InitiatorAuto comes from the document's own options, not from the case analysis
			// params, and is shown only when the document has risk state nodes.
			addOption("GLOBAL_OPTIONS", "OPTION_STATE_INITIATOR_AUTO", caDoc.getDocOptions().isProperty("ComputeResults", "InitiatorAuto"));
		}
	}

	protected void addMemory() {
		CAParams opts = this.caseAnalysis.getParams();

		addOption("GLOBAL_MEMORY", "DLG_DATABOX_OPTIONS_EXTERNAL_JVM", "Aralia", "Externaljvm");
		// JVM option text is listed only when the external JVM is enabled.
		if (opts.isProperty("Aralia", "Externaljvm"))
			addOption("GLOBAL_MEMORY", "DLG_DATABOX_OPTIONS_EXTERNAL_JVM_OPTIONS", "Aralia", "Externaljvmoptions");

		addOption("GLOBAL_MEMORY", "OPTION_DIGITSFORMAT_USE_FOR_RESULT", "Bool", "UseDigitsFormater");
		addOption("GLOBAL_MEMORY", "OPTION_LIMIT_NUMBER_POINTS_RESULT", "Bool", "LimitNumberPointsInResult");
		addOption("GLOBAL_MEMORY", "OPTION_LIMIT_QUANTILES_POINTS_RESULT", "Aralia", "LimitQuantilesPointsResult");
		addOption("GLOBAL_MEMORY", "DLG_DATABOX_MEMORY_LIMIT_TO_REVISED_RISK", "Bool", "ComputeOnlyRevisedRisk");
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////
	// JAVA Methods
	///////////////////////////////////////////////////////////////////////////////////////////////////


	/** @return I18N String (relative to the method used) */
	private String getHeuristic(CAParams opts) {
		// Each known indexing heuristic maps to its own resource string; any other constant falls
		// through to "?".
		AlbiStore.Indexing indexing = AraliaOptions.getIndexHeuristic(opts);
		switch (indexing) {
			case CURRENT : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_CURRENT");
			case LEXICOGRAPHIC : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LEXICOGRAPHIC");
			case ATTRIBUTE_INDEXING : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_ATTRIBUTE_INDEXING");
			case DEPTH_FIRST_SEARCH : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_DEPTH_FIRST_SEARCH_H1");
			case MIY90a : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90a_A3");
			case MIY90b : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90b_DWA");
			case FFK88 : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_FFK88_H7");
			case BBR97 : return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_BBR97_H4");
			default : return "?";
		}
	}

	/** @return the truncation algorithm (ZBDD when a ZBDD truncation order is set, BDD otherwise) */
	private AlbiziaAdvancedCfgPanel.Truncation getTruncatedAlgo(CAParams opts) {
		// A ZBDD truncation order above 0 selects ZBDD. Zero or a negative order selects BDD.
		if (opts.getLongProperty("Aralia", "ZBDDTruncatedOrder") > 0)
			return AlbiziaAdvancedCfgPanel.Truncation.ZBDD;
		else 
			return AlbiziaAdvancedCfgPanel.Truncation.BDD;
	}

	/** @return name of the cut sets frequency algorithm */
	private String getCutSetFreqAlgo(CAParams opts) {
		// The comparison ignores case, so "lm21" also gives "LM21", while every other value, such
		// as "XYZ", is reported as "ARP4761A".
		String algo = (String)opts.getProperty("Aralia", "WCutsAlgo");
		if (algo.equalsIgnoreCase("LM21"))
			return "LM21";
		else
			return "ARP4761A";
	}

	/** @return I18N String */
	private String getCutSetAlgo(CAParams opts) {
		// With auto configuration on, the stored CutsetsAlgo value is not shown, only the
		// localized "automatic" text.
		if (opts.isProperty("Aralia", "CutsetsAutoCfg"))
			return ResCvt.getString("GLOBAL_AUTOMATIC");
		else
			return (String) opts.getProperty("Aralia", "CutsetsAlgo");
	}

	/** @return I18N String ("?" when not found) */
	private String getScaleValues(CAParams opts, String optKey) {
		// Values starting with "USER" describe custom intervals. NONE, PFD and PFH are predefined
		// scales with localized names.
		String optValue = (String)opts.getProperty("Aralia", optKey);

		if (optValue.startsWith("USER")) {
			StringBuilder sb = new StringBuilder();
			// The user string is parsed into named intervals, and each one is written as its name
			// followed by its interval text.
			WithNamedIntervals intervals = BDDScaleInterval.createScalesIntervals(optValue);
			for (int i=0; i< intervals.getIntervalSize(); i++) {
				NamedInterval val = intervals.getInterval(i);
				sb.append(val.getName());
				sb.append(val.getInterval(null));
				// The separator goes only between items, so two intervals A and B give "A…, B…"
				// with no trailing comma.
				if (i+1 < intervals.getIntervalSize())
					sb.append(", ");
			}
			return sb.toString();

		} if (optValue.equals("NONE"))
				return ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_NONE");

		else if (optValue.equals("PFD"))
			return ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_PFD");

		else if (optValue.equals("PFH"))
			return ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_PFH");

		else
			return "?";
	}

	/** @return I18N String (relative to the algo used) */
	private String getIFMode(CAParams opts) {
		// In manual mode the stored MIFTypeMIF code is narrowed to int and named by getAlgoMIF;
		// otherwise the localized "automatic" text is returned.
		boolean manual = opts.isProperty("Aralia", "MIFManualAlgoMIF");

		if (manual) {
			long mifAlgo = opts.getLongProperty("Aralia", "MIFTypeMIF");
			return getAlgoMIF((int)mifAlgo);

		} else {
			return ResCvt.getString("GLOBAL_AUTOMATIC");
		}
	}

	/** @return I18N String (init = true for the initiator options, otherwise the normal event options)*/
	private String getUFIMode(CAParams opts, boolean init) {
		// init chooses between the initiator and the normal-event key sets; each step below reads
		// the matching key of that set.
		boolean manual = opts.isProperty("Aralia", (init) ? "MIFManualAlgoUFIInit" : "MIFManualAlgoUFINormal");

		if (! manual)
			return ResCvt.getString("GLOBAL_AUTOMATIC");


		// In manual mode, if UFINorm is off, the result is the localized BDD text alone.
		boolean byBDD = ! opts.isProperty("Aralia", (init) ? "UFINormInit" : "UFINormNormal");
		if (byBDD) {
			return ResAralia.getString("DLG_DATABOX_UFI_CONFIG_BDD");
		}

		// Otherwise the MIF text and the algorithm name are joined with " / ". For example, manual
		// mode with UFINormInit on and MIFTypeUFIInit 2 gives "<MIF> / <algo 2>".
		StringBuilder sb = new StringBuilder();
		sb.append(ResAralia.getString("DLG_DATABOX_UFI_CONFIG_MIF"));
		sb.append(" / ");

		long mifAlgo = opts.getLongProperty("Aralia", (init) ? "MIFTypeUFIInit" : "MIFTypeUFINormal");
		sb.append(getAlgoMIF((int) mifAlgo));
		return sb.toString();
	}

	/** @return the algo to use to computed factor MIF */
	private String getAlgoMIF(int algo) {
		// Only codes 1 to 3 have names; any other code, including 0, gives "?". Both getIFMode and
		// getUFIMode rely on this mapping.
		switch(algo) {
			case 1: return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_1"); 
			case 2: return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_2"); 
			case 3: return ResAralia.getString("DLG_DATABOX_FACTOR_MIF_ALGO_3");
			default:
				return "?";
		}
	}

	/**
	 * Maps a stored confidence interval position to its localized label; codes outside 0 to 2 give
	 * "?".
	 */
	private String getConfidencePositionRange(int pos) {
		switch(pos) {
			case 0 : return ResAralia.getString("DLG_DATABOX_IC_POSITION_LEFT");
			case 1 : return ResAralia.getString("DLG_DATABOX_IC_POSITION_CENTER");
			case 2 : return ResAralia.getString("DLG_DATABOX_IC_POSITION_RIGHT");
			default:
				return "?";
		}
	}

	private Collection<CATarget> getTargets(ComputationTarget computationTarget) {
		List<CATarget> tgts = new ArrayList<>();
		// Only BDDDefaultCaseAnalysis exposes per-target attributes, so any other case analysis
		// yields an empty list and no details row.
		if (! (this.caseAnalysis instanceof BDDDefaultCaseAnalysis))
			return tgts; 
		// The attribute map is keyed by the target's attribute name. Its value is cast without
		// type checks to a map from target to flag string.
		Map<CATarget, String> atts = (Map) ((BDDDefaultCaseAnalysis)this.caseAnalysis).getAttributes().get(computationTarget.getAttribute());
		if (atts != null)
			atts.forEach ((tgt, value) -> { if ("true".equalsIgnoreCase( value)) tgts.add(tgt); });

		return tgts;
	}
	
	private String formatTargets(Collection<CATarget> tgts) {
		// Targets are joined with a bare comma and no space, so two targets give "T1,T2".
		return tgts.stream().map(CATarget::getUserFriendlyExport).collect(Collectors.joining(","));
	}

}
