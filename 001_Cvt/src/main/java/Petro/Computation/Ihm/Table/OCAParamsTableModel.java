/*
 * Extends the base case-analysis parameter table with extra computation-option rows. The rows are
 * read from the inherited caseAnalysis parameters. Nothing is added when the Moca SeqGenMode
 * property is set. Several failure and contribution rows are left out for UMocaCaseAnalysis. Rows
 * with a lambda show the value the lambda computes from the current parameters instead of the raw
 * property.
 */
package Petro.Computation.Ihm.Table;

import Computation.Case.CAParams;

import Flex.Computation.UMocaCaseAnalysis;

import Moca.Computation.Ihm.MocaCAParamsTableModel;

import Petro.Res.ResPetro;

import Util.Math.TimeUnit;

public class OCAParamsTableModel extends MocaCAParamsTableModel
{

	/**
	 * The base statistics rows are added first, so these option rows always appear after them.
	 */
	@Override
	protected void addStats()
	{
		// stats de base
		super.addStats();

		// en plus Petrole general
		addOptionPetro();
	}

	protected void addOptionPetro()
	{

		CAParams opts = caseAnalysis.getParams();
		if (opts.isProperty("Moca", "SeqGenMode"))
		{
			// In SeqGenMode this returns before adding any row, so none of the options below are
			// shown.
			return;
		}
		// For a UMocaCaseAnalysis this flag hides the component-failure, contribution,
		// component-contributor and failure-count rows; the other rows appear for both kinds.
		boolean flex = caseAnalysis instanceof UMocaCaseAnalysis;

		addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_STATS_ON_RESSOURCES", "Moca", "StatsOnRessourcesEnable");

		if (!flex)
			addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_STATS_ON_COMPONENT_FAILURES", "Moca", "StatsOnComponentFailuresEnable");

		addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_STATS_ON_COMPONENT_STATES", "Moca", "StatsOnComponentStatesEnable");
		addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_STATS_ON_COMPONENT_STATES_PLACE_SOJOURN", "Moca", "StatsOnComponentStatesPlSojournEnable");

		if (!flex)
			addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_COMPUTE_CONTRIBUTION", "Moca", "ContribToLossEnable");

		if (!flex)
			addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_COMPUTE_CONTRIBUTION_FAILURES_COL", "Moca", "ContribToLossEnable", (e) -> {
				boolean withcontrib = opts.isProperty( "Moca", "ContribToLossEnable");
				boolean withFM = opts.isProperty( "Moca", "StatsOnComponentFailuresEnable");
				return withcontrib && withFM;
			});

		if (!flex)
			addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS", "Moca", "ContribToComponentsEnable");

		if (!flex)
			addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_CONTRIB_COUNT_FAILURES", "Moca", "ContribCountFailuresEnable");

		// Shows false when failure times are disabled. Otherwise it builds a range text that
		// always starts at 0.0. For example, with TimesFailuresTo 100 and TimesFailuresStep 10,
		// the text is the FROM label, " 0.0 ", the TO label, " 100 ", the STEP label, " 10 (", the
		// unit description and ")".
		addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_FAILURE_TIMES", "Moca", "TimesFailuresEnable", (e) -> {

			if (!opts.isProperty( "Moca", "TimesFailuresEnable"))
				return false;

			StringBuilder sb = new StringBuilder();

			sb.append(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_FROM"));
			sb.append(" 0.0 ");
			sb.append(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_TO"));
			sb.append(" ");
			sb.append(opts.getProperty( "Moca", "TimesFailuresTo"));
			sb.append(" ");
			sb.append(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_STEP"));
			sb.append(" ");
			sb.append(opts.getProperty( "Moca", "TimesFailuresStep"));
			sb.append(" (");

			// The TimesFailuresUnit property must hold a TimeUnit, or this cast throws when the
			// row is rendered.
			sb.append(((TimeUnit) opts.getProperty( "Moca", "TimesFailuresUnit")).getDesc());
			sb.append(')');

			return sb.toString();
		});

		addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_EDIT_PRODUCTION_LEVELS", "Moca", "ProductionLevelsEnable", (e) -> {

			if (!opts.isProperty( "Moca", "ProductionLevelsEnable"))
				return false;

			// Shows false when production levels are off. Otherwise it shows the level count,
			// which must be stored as a Long for this cast.
			Long lvl = (Long) opts.getProperty( "Moca", "ProductionLevelsCount");
			return lvl;
		});

		addOption("DLG_EDIT_COMPUTATION_OPTIONS_TITLE", "DLG_OPTION_WITH_HISTO_ON_PROD", "Moca", "Hist.ProdInst");

	}

}
