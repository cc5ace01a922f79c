/*
 * Prepare-panel action that swaps in the Wind compute command and the Wind case-analysis table
 * model.
 */
package Wind.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Petri12.Computation.QComputePreparePanelAction;

import Wind.Doc.WDoc;

import java.awt.Window;

public class WComputePreparePanelAction extends QComputePreparePanelAction {

	@Override
	protected CmdCompute getCmdCompute(Document doc, Window parent,
			CaseAnalysis caCompute, CaseAnalysis caDest) {
		// The anonymous command casts the document to WDoc, so it works only on Wind documents,
		// and it invalidates the compute cache before the base firstdo runs, so each computation
		// starts from a cleared cache.
		return new WCmdComputeMoca(doc, parent, caCompute, caDest) {
			@Override
			public void firstdo() {
				WDoc wDoc = (WDoc) _doc;
				wDoc.invalideComputeCache();
				super.firstdo();
			}
		};
	}

	@Override
	protected CaseAnalysisTableModel getCATableModel() {
		return new WMocaCaseAnalysisTableModel();
	}

}
