/*
 * Variant of the severity column that shows its own header and tooltip, and gives the parent
 * EModelTableDelegateSeverity each consequence's minimal objective values as its source.
 */
package Risk.Tables.Delegates;

import Bool.Doc.LogConsequence;

import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Box.Result.EModelTableDelegateSeverity;

import Risk.Res.ResRisk;

public class DModelTableDelegateLopaResSeverityRetain extends EModelTableDelegateSeverity {

    public DModelTableDelegateLopaResSeverityRetain (ModelTableLogAbstract baseTableModel) {
        super(baseTableModel);
    }

    public String getColumnName(int column) {
        // The same header is returned for every column index.
        return ResRisk.getString("DLG_STATE_COL_SEVERITY_RETAIN");
    }

    public String getHeaderToolTip(int col) {
        return ResRisk.getString("DLG_STATE_COL_SEVERITY_RETAIN_TOOLTIP");
    }

    @Override
    protected LogConsequence.MinimalObjectifFreq getValues(LogConsequence csq) {
        return csq.getMinimalValues();
    }
}
