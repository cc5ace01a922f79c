/*
 * Fills a parameter table with the Moca options of the current case analysis, grouped under
 * section keys for general, advanced, statistics, sequence generation and output. buildModel runs
 * the section builders in a fixed order and then the parent's buildModel, so rows appear in that
 * order, and each builder reads the same CAParams from caseAnalysis. Each row comes from addOption
 * with a section key, a label key, the option group and name, and optionally a formatter that
 * turns the stored value into display text. Which rows appear depends on calendar mode,
 * AutoDuration, SeqGenMode and ActivateTries.
 */
package Moca.Computation.Ihm;

import Computation.Case.CAParams;
import Computation.Ihm.CAParamsTableModel;

import Cvt.Res.ResCvt;

import Moca.MocaDynAlgo;
import Moca.MocaOptions;
import Moca.Res.ResMoca;

import Util.Math.TimeUnit;

import java.util.List;

/**
 * Affichage des parametres dans le tableau.
 */
public class MocaCAParamsTableModel extends CAParamsTableModel {

	/** Constructeur. */
	public MocaCAParamsTableModel() {
		super();
	}

	@Override
	public void buildModel() {
		addVersionInfos();

		addBatchInfos();

		addTimesOptions();

		addGeneral();

		addAdvancedOptions();

		addStats();

		addSeqGen();

		addOutputs();

		// The parent's buildModel runs last, so any rows it adds come after all the Moca sections.
		super.buildModel();

	}

	@Override
	protected void addVersionInfos() {
		super.addVersionInfos();
		// Adds the engine version row after the version rows the parent adds.
		addOption("GLOBAL_VERSION", "MOCA_VERSION", caseAnalysis.getEngineVersion());
	}

	@Override
	protected void addBatchInfos() {
		super.addBatchInfos();
	}

	protected void addTimesOptions() {
		CAParams opts = caseAnalysis.getParams();
		// In calendar mode a single combined text row replaces the two rows for raw compute times
		// and their unit.
		if (MocaOptions.isCalendarMode(opts)) { // Mode calendaire
			addOption("GLOBAL_GENERAL", "DLG_DATABOX_COMPUTE_TIMES_TITLE", getCalendarTimes(opts)); //$NON-NLS-1$
		} else {
			addOption("GLOBAL_GENERAL", "DLG_DATABOX_COMPUTE_TIMES_TITLE", "Moca", "ComputeTimes"); //$NON-NLS-1$
			addOption("GLOBAL_GENERAL", "DLG_DATABOX_COMPUTETIMES_UNIT", "Moca", "ComputeTimesUnit", o -> { // $NON-NLS-1$
				if (o == null) {
					return "?"; //$NON-NLS-1$
				}
				// The stored unit string is looked up as a TimeUnit so its description is shown;
				// an unrecognised string is shown as is, and a null value shows "?".
				TimeUnit val = TimeUnit.getUnit((String) o, null);
				if (val != null) {
					return val.getDesc();
				}
				return o.toString();
			});
		}
		// TimesType is read as a Long: 0, 1 and 2 map to the plus, minus and both labels, and any
		// other number shows "?".
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_EFFETIVE_COMPUTE_TIME", "Moca", "TimesType", o -> { //$NON-NLS-1$
			if ((Long) o == 0) {
				return ResMoca.getString("DLG_DATABOX_EFFETIVE_T_PLUS"); //$NON-NLS-1$
			} else if ((Long) o == 1) {
				return ResMoca.getString("DLG_DATABOX_EFFETIVE_T_MINUS"); //$NON-NLS-1$
			} else if ((Long) o == 2) {
				return ResMoca.getString("DLG_DATABOX_EFFETIVE_T_BOTH"); //$NON-NLS-1$
			}
			return "?"; //$NON-NLS-1$
		});
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_COMPUTATION_MODE", "Moca", "SeqGenMode", o -> {
			// The formatter ignores its argument and reads SeqGenMode again from opts to choose
			// between the sequence-generation and statistics labels.
			boolean seq = opts.isProperty("Moca", "SeqGenMode");
			return seq ? ResMoca.getString("DLG_DATABOX_COMPUTATION_MODE_SEQGEN")
					: ResMoca.getString("DLG_DATABOX_COMPUTATION_MODE_STAT");
		});
	}

	protected void addGeneral() {
		CAParams opts = caseAnalysis.getParams();
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_NB_H", "Moca", "NbrHistory"); //$NON-NLS-1$
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_FIRST", "Moca", "Seed"); //$NON-NLS-1$
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_LIMIT", "Moca", "DelayCompute"); //$NON-NLS-1$
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_DUREE_AUTO", "Moca", "AutoDuration"); //$NON-NLS-1$
		// The fixed history duration row is shown only when automatic duration is off.
		if (!opts.isProperty("Moca", "AutoDuration")) {
			addOption("GLOBAL_GENERAL", "DLG_DATABOX_DUREE", "Moca", "DelayHistory"); //$NON-NLS-1$
		}
		addOption("GLOBAL_GENERAL", "DLG_DATABOX_MULTIPROC", "Moca", "MultiProc", o -> { //$NON-NLS-1$
			// An HPC compute type, matched without regard to case, shows NbProc with a " (hpc)"
			// suffix whatever MultiProc says; for example NbProc 8 gives "8 (hpc)". Otherwise the
			// row shows NbProc when MultiProc is true and false when it is not.
			String computeMode = (String) opts.getProperty("Moca", "ComputeType");
			if ("HPC".equalsIgnoreCase(computeMode)) {
				return opts.getProperty("Moca", "NbProc") + " (hpc)";
			}
			boolean mc = opts.isProperty("Moca", "MultiProc");
			return mc ? (opts.getProperty("Moca", "NbProc")) : Boolean.valueOf(false);
		});
	}

	protected void addAdvancedOptions() {
		// advanced
		CAParams opts = caseAnalysis.getParams();
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_LOOP_DETEC", "Moca", "LoopDetect"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_WHILE_LOOP_DETEC", "Moca", "LoopWhileDetect"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_CONVERGENCES_STEPS", "Moca", "ConvergenceSteps"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_PRECISION_EQUALSTILDE", "Moca", "EqualsTildePrec"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_CONTINUE_WHEN_EXCEPTION", "Moca", "ContinueOnError"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_SEED_HST", "Moca", "SeedHst"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_OLD_SEED_MNGT", "Moca", "OldSeedMngt"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_IMPORT_ALL_NODES", "Moca", "CompAllNodes"); //$NON-NLS-1$
		// The row shows the description of the algorithm that MocaDynAlgo resolves from the
		// options, not the raw stored value.
		addOption("DLG_DATABOX_TABS_ADVANCED", "DLG_DATABOX_DYNATRANS_ALGO", "Moca", "DynTransAlgo", //$NON-NLS-2$
				o -> MocaDynAlgo.getAlgo(opts).getDesc());
	}

	protected void addStats() {
		CAParams opts = caseAnalysis.getParams();
		// The statistics section is skipped entirely in sequence generation mode, while addSeqGen
		// adds rows only in that mode, so only one of the two sections ever appears.
		if (opts.isProperty("Moca", "SeqGenMode")) {
			return;
		}
		// Statistiques
		addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_CONFIDENCE_PERCENT", "Moca", "ConfPercent"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_DISABLE_STATS_TRANS_PLACE", "Moca", "DisablePlTrStat"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_STATISTICS", "OPTION_SIMUL_HISTO_UNLIMITED", "Moca", "Histo.Unlimited"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_HISTO_DO_NOT_SAVE_0", "Moca", "Histo.DonotSave0"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_ACTIVATE_TRIES", "Moca", "ActivateTries"); //$NON-NLS-1$
		if (opts.isProperty("Moca", "ActivateTries")) {
			addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_NB_TRIES", "Moca", "NbrTries"); //$NON-NLS-1$
			// This row is bound to NbrTries but displays the total history count, NbrHistory times
			// NbrTries; for example 1000 histories and 5 tries give 5000.
			addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_NB_H_TOTAL", "Moca", "NbrTries", o -> { //$NON-NLS-1$
				Long nbrHst = opts.getLongProperty("Moca", "NbrHistory");
				Long nbrTries = opts.getLongProperty("Moca", "NbrTries");
				return nbrHst * nbrTries;
			});
			addOption("DLG_DATABOX_TABS_STATISTICS", "DLG_DATABOX_SPLIT_TRIES", "Moca", "SplitTries"); //$NON-NLS-1$
		}
	}

	protected void addOutputs() {
		// affichages
		addOption("DLG_DATABOX_TABS_OUTPUT_TITLE", "DLG_DATABOX_DELAIS", "Moca", "PrintDelay"); //$NON-NLS-1$
		addOption("DLG_DATABOX_TABS_OUTPUT_TITLE", "DLG_DATABOX_VERBOSE", "Moca", "Verbose"); //$NON-NLS-1$
	}

	protected void addSeqGen() {
		CAParams opts = caseAnalysis.getParams();

		if (opts.isProperty("Moca", "SeqGenMode")) {
			// Generation de sequences
			addOption("DLG_DATABOX_SEQGEN_TITLE", "DLG_DATABOX_SEQGEN_TARGET", "Moca", "SeqGenTgt"); //$NON-NLS-1$
			addOption("DLG_DATABOX_SEQGEN_TITLE", "DLG_DATABOX_SEQGEN_MINI_ALGO", "Moca", "SeqGenMinAlgo"); //$NON-NLS-1$
			addOption("DLG_DATABOX_SEQGEN_TITLE", "DLG_DATABOX_SEQGEN_SEEDS", "Moca", "SeqGenSeed"); //$NON-NLS-1$
		}
	}

	/**
	 * On calcule l'affichage en fonction du format de date.
	 * 
	 * @param opts les options pour la résolutions.
	 * @return le string à afficher
	 */
	private String getCalendarTimes(CAParams opts) {
		// The list is read by position: begin date at 0, end date at 1 and step unit name at 2.
		List<String> calendarValues = MocaOptions.getCalendarValues(opts);
		String beginDate = calendarValues.get(0);
		String endDate = calendarValues.get(1);
		TimeUnit step = TimeUnit.getUnit(calendarValues.get(2));
		boolean calendarYear = MocaOptions.isCalendarYear(opts);

		StringBuilder sb = new StringBuilder();
		sb.append("from ").append(beginDate); //$NON-NLS-1$
		sb.append(" to ").append(endDate); //$NON-NLS-1$
		// When the calendar-year flag is set, the localized calendar-year label replaces the step
		// description, giving text such as "from <begin> to <end> by <label>".
		sb.append(" by ").append(calendarYear ? ResCvt.getString("DLG_DATABOX_CALENDAR_YEAR") : step.getDesc()); //$NON-NLS-1$

		return sb.toString();
	}

}
