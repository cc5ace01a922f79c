/*
 * A result dialog for a risk case analysis that reuses the risk-matrix result box and only swaps
 * in the risk-specific tab panel.
 */
package Risk.Box;

import Bool.Computation.Riskmatrix.ResultBoxRiskMatrix;

import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;

import Risk.Computation.CaseAnalysisRisk;

import java.awt.Window;

public class ResultBoxRisk extends ResultBoxRiskMatrix {

	public ResultBoxRisk(Window parent, Document doc, CaseAnalysisRisk ca) {
		super(parent, doc, ca);
	}

	@Override
	public CAResultTabsPanel createPanelResults() {
		return new RiskResultTabsPanel(_doc, (CaseAnalysisRisk)_ca);
	}

}
