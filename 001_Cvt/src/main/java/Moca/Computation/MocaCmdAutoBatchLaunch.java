/*
 * Automatic batch launch command that shows computed results through a DefaultMocaResultDisplayer
 * built from the document, the computed case and the destination case.
 */
package Moca.Computation;

import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

public class MocaCmdAutoBatchLaunch
		extends CmdAutoBatchLaunch {
	public MocaCmdAutoBatchLaunch(final Document doc) {
		super(doc);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(final Document doc, final CaseAnalysis caCompute,
			final CaseAnalysis caDest) {
		return new DefaultMocaResultDisplayer(doc, caCompute, caDest);
	}
}
