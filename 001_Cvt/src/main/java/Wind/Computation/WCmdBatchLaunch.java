/*
 * Manual batch-launch command that changes only the displayer: results are shown through a
 * WResultDisplayer built from the document and the computed and destination case analyses.
 */
package Wind.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

public class WCmdBatchLaunch extends CmdManualBatchLaunch{

	public WCmdBatchLaunch(Document doc) {
		super(doc);
	}

	public WCmdBatchLaunch(Document doc, ResultBankDir existingBatch,
			boolean showDialog) {
		super(doc, existingBatch, showDialog);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc,
			CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new WResultDisplayer(doc, caCompute, caDest);
	}

}
