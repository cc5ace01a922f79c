/*
 * Builds the summary table of a Markov case analysis: version and batch rows first, then one row
 * per Markov computation option, each filed under the Markov data group label, and finally
 * whatever rows the parent model adds.
 */
package Markov.Computation;

import Computation.Ihm.CAParamsTableModel;

import Markov.MarkOptions;
import Markov.Res.ResMarkov;

/**
 * Summary table of the parameters of a Markov case analysis.
 */
public class MCAParamsTableModel extends CAParamsTableModel {

	/**
	 * Every option row below is grouped under the label of the Markov data menu entry.
	 */
	private static final String GROUP = ResMarkov.MENU_DATA_AND_COMPUTE_MARKOVDATA;

	@Override
	public void buildModel() {
		addVersionInfos();
		addBatchInfos();
		// Each row pairs a resource label key with the option of that name in the MARK group.
		addOption(GROUP, ResMarkov.DLG_COURBE_DATA_MARKOV_TIMES, MarkOptions.MARK, MarkOptions.TIMES);
		addOption(GROUP, ResMarkov.GLOBAL_MULTIPHASES, MarkOptions.MARK, MarkOptions.MULTI);
		addOption(GROUP, ResMarkov.OPTION_XPR_EPSILON, MarkOptions.MARK, MarkOptions.EPSILON);
		addOption(GROUP, ResMarkov.OPTION_XPR_EPSILON_XPR, MarkOptions.MARK, MarkOptions.EPSILON_XPR);
		addOption(GROUP, ResMarkov.OPTION_XPR_DTRATION, MarkOptions.MARK, MarkOptions.DTRATIO);
		addOption(GROUP, ResMarkov.DLG_DATABOX_COMPUTE_UNAVAIL, MarkOptions.MARK, MarkOptions.UNAVAIL);
		addOption(GROUP, ResMarkov.DLG_DATABOX_COMPUTE_UNEFF, MarkOptions.MARK, MarkOptions.UNEFF);
		addOption(GROUP, ResMarkov.DLG_DATABOX_COMPUTE_LBDEQ, MarkOptions.MARK, MarkOptions.LBDEQ);
		addOption(GROUP, ResMarkov.DLG_DATABOX_COMPUTE_SUM_AND_AVG, MarkOptions.MARK, MarkOptions.SUM_AND_AVG);
		// Called last, so anything the parent model appends comes after the Markov option rows.
		super.buildModel();
	}
}
