/*
 * Ties the generic compute-preparation panel to the Moca engine: engine id "moca", a
 * QCaseAnalysisTableModel for the case table, and a QCmdComputeMoca built from the document,
 * parent window, computed and destination case analyses.
 */
package Petri12.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;
import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Petri12.Cmd.QCmdComputeMoca;

import java.awt.Window;

public class QComputePreparePanelAction extends ComputePreparePanelAction {

	@Override
	protected String getEngineID() {
		return "moca";
	}

	@Override
	protected CaseAnalysisTableModel getCATableModel() {
		return new QCaseAnalysisTableModel();
	}

	@Override
	protected CmdCompute getCmdCompute(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new QCmdComputeMoca(doc, parent, caCompute, caDest);
	}
}
