/*
 * Runs the Moca computation inherited from CmdComputeMoca and changes only where the results go:
 * getResultDisplayer returns an OResultDisplayer built from the document, the computed case
 * analysis and the destination case analysis.
 */
package Petro.Cmd;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import Petro.Computation.Ihm.OResultDisplayer;

import java.awt.Window;

/**
 * Moca computation of a Petro document; the results are shown by the Petro result displayer.
 */
public class OCmdComputeMoca extends CmdComputeMoca {

	public OCmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		super(doc, parent, caCompute, caDest);
	}

	public OCmdComputeMoca(Document doc, Window parent) {
		super(doc, parent);
	}

	public OCmdComputeMoca(Document doc, CaseAnalysis dest) {
		super(doc, dest);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new OResultDisplayer(doc, caCompute, caDest);
	}
}
