/*
 * Manual batch launch command, created either fresh or on an existing result bank directory with a
 * dialog flag, whose results are shown through a DefaultMocaResultDisplayer built from the
 * document and both cases.
 */
package Moca.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

public class MocaCmdBatchLaunch
		extends CmdManualBatchLaunch {
	public MocaCmdBatchLaunch(Document doc) {
		super(doc);
	}

	public MocaCmdBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
		super(doc, existingBatch, showDialog);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new DefaultMocaResultDisplayer(doc, caCompute, caDest);
	}

}
