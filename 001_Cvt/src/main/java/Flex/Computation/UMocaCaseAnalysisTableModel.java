/*
 * A table model that hides columns 6, 9, 10 and 11 and reports every other index as visible.
 */
package Flex.Computation;

import Petro.Computation.OMocaCaseAnalysisTableModel;

public class UMocaCaseAnalysisTableModel extends OMocaCaseAnalysisTableModel {
    @Override
    public boolean isVisible(int column) {
        // these columns are hidden
        switch (column) {
            case 6:
            case 9:
            case 10:
            case 11:
                return false;

            default:
                return true;
        }
    }
}
