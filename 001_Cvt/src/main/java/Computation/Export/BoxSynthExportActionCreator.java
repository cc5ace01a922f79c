/*
 * Adapts a computation synthesis box to the result-export action base class. The box's single case
 * analysis is the whole selection. The bank tree is not held but looked up on each call from the
 * application's result-bank edit tab. The flags turn on synthesis and case-file actions, and
 * simplified XLSX export goes through a results exporter built on the box.
 */
package Computation.Export;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.ResultBankPanel;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Appl;
import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

public class BoxSynthExportActionCreator extends ResultExportActionCreator {

	private final BoxComputationSynth boxComputationSynth;

	public BoxSynthExportActionCreator(final BoxComputationSynth boxComputationSynth) {
		this.boxComputationSynth = boxComputationSynth;
	}

	@Override
	protected List<BankNode> getSelection() {
		List<BankNode> nodes = new ArrayList<>();
		nodes.add(boxComputationSynth.getCA());
		return nodes;
	}

	@Override
	protected BankTree getBankTree() {
		final Appl appl = Appl.getAppl();
		// With no running application there is no tab to query, so the bank tree is reported as
		// null.
		if (appl == null) {
			return null;
		}
		final ResultBankPanel res = (ResultBankPanel) appl.getTabbedPanelEdit("DLG_EDIT_RESULT_BANK");
		return res.getBankTree();
	}

	@Override
	protected Document getDoc() {
		return boxComputationSynth.getDoc();
	}

	@Override
	protected boolean withSynthActions() {
		return true;
	}

	@Override
	protected boolean withMultiCAActions() {
		return false;
	}

	@Override
	protected boolean withCAFilesActions() {
		return true;
	}

	@Override
	protected void exportSimplifiedXlsx() {
		final ResultsExporterXLSX cmd = new ResultsExporterXLSX(
				boxComputationSynth);
		cmd.export();
	}

}
