package Petri12.Cmd;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import java.awt.Window;

/**
 * Runs the Moca computation of a case analysis of a Petri12 net.
 */
public class QCmdComputeMoca extends CmdComputeMoca {

	/**
	 * Both case analyses go unchanged to the Moca computation command.
	 */
	public QCmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		super(doc, parent, caCompute, caDest);
	}
}
