/*
 * Manual batch launch that displays its results through OResultDisplayer. The second constructor
 * passes an existing result bank directory and the showDialog flag to the base command unchanged.
 */
package Petro.Cmd;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Petro.Computation.Ihm.OResultDisplayer;

public class OCmdBatchLaunch extends CmdManualBatchLaunch {

	public OCmdBatchLaunch(Document doc) {
		super(doc);
	}

	public OCmdBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
		super(doc, existingBatch, showDialog);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new OResultDisplayer(doc, caCompute, caDest);
	}
}
