/*
 * Adapts a case result box to the export action base class. The box's single case analysis is the
 * selection, and the bank tree is looked up from the application's result-bank tab. Synthesis
 * actions are offered only when that tree is a BankTreeWithSynthesis, multi-case actions are off,
 * and case-file actions are on.
 */
package Computation.Export;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeWithSynthesis;
import Computation.Bank.ResultBankPanel;
import Computation.Ihm.CAResultBox;

import Cvt.Appl;
import Cvt.Document;

import java.util.ArrayList;
import java.util.List;

public class CAResultExportActionCreator extends ResultExportActionCreator {

	private final CAResultBox resultBox;

	public CAResultExportActionCreator(final CAResultBox resultBox) {
		this.resultBox = resultBox;
	}

	@Override
	protected List<BankNode> getSelection() {
		List<BankNode> nodes = new ArrayList<>();
		nodes.add(resultBox.getCA());
		return nodes;
	}

	@Override
	protected BankTree getBankTree() {
		final Appl appl = Appl.getAppl();
		if (appl == null) {
			return null;
		}
		final ResultBankPanel res = (ResultBankPanel) appl.getTabbedPanelEdit("DLG_EDIT_RESULT_BANK");
		return res.getBankTree();
	}



	@Override
	protected Document getDoc() {
		return resultBox.getDoc();
	}



	@Override
	protected final boolean withSynthActions() {
		// The tree is looked up again on each call. Without a running application the lookup gives
		// null, and synthesis actions are off.
		BankTree bankTree = getBankTree();
		if(bankTree==null) {
			return false;
		}
		return bankTree instanceof BankTreeWithSynthesis;

	}



	@Override
	protected boolean withMultiCAActions() {
		return false;
	}


	@Override
	protected boolean withCAFilesActions() {
		return true;
	}



}
