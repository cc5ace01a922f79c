/*
 * Adds no behaviour to QCmdShowSynthesisResults; both constructors pass the parent window, the
 * document and, optionally, the case analysis straight to the base.
 */
package Wind.Computation;

import Cvt.Document;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petri12.Computation.QCmdShowSynthesisResults;

import java.awt.Window;

public class WCmdShowSynthesisResults extends QCmdShowSynthesisResults {

	public WCmdShowSynthesisResults(Window parent, Document doc, MocaCaseAnalysisForVars ca) {
		super(parent, doc, ca);
	}

	public WCmdShowSynthesisResults(Window parent, Document doc) {
		super(parent, doc);
	}

}
