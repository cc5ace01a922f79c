/*
 * A prepare-panel action whose case-analysis table is a UMocaCaseAnalysisTableModel.
 */
package Flex.Computation;

import Computation.Ihm.CaseAnalysisTableModel;

import Petro.Computation.OComputePreparePanelAction;

public class UComputePreparePanelAction extends OComputePreparePanelAction {
    @Override
    protected CaseAnalysisTableModel getCATableModel() {
        return new UMocaCaseAnalysisTableModel();
    }
}
