/*
 * Automatic batch launch that differs from its base only in showing results through
 * OResultDisplayer, built from the document and the computed and destination case analyses.
 */
package Petro.Cmd;

import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Petro.Computation.Ihm.OResultDisplayer;

public class OCmdAutoBatchLaunch extends CmdAutoBatchLaunch {

	public OCmdAutoBatchLaunch(Document doc) {
		super(doc);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new OResultDisplayer(doc, caCompute, caDest);
	}
}
