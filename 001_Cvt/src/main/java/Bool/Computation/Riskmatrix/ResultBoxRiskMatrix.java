/*
 * Result window for a risk-matrix case analysis; it differs from the BDD result box only in
 * supplying RiskMatrixResultTabsPanel for its results.
 */
package Bool.Computation.Riskmatrix;

import Bool.Computation.Ihm.BDDResultBox;

import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;

import java.awt.Window;

public class ResultBoxRiskMatrix extends BDDResultBox {

    public ResultBoxRiskMatrix(Window parent, Document doc, CaseAnalysisRiskMatrix ca) {
        super(parent, doc, ca);
    }

    @Override
    public CAResultTabsPanel createPanelResults() {
        return new RiskMatrixResultTabsPanel(_doc, (CaseAnalysisRiskMatrix)_ca);
    }

}
