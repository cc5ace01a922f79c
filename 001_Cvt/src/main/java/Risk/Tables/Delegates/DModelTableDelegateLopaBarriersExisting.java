/*
 * Barrier column delegate limited to EXISTING barriers, with headers numbered from one and a
 * preferred width of 80 for each column.
 */
package Risk.Tables.Delegates;

import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;

import Risk.Res.ResRisk;

public class DModelTableDelegateLopaBarriersExisting extends DModelTableDelegateLopaIBarriers {

  /**
   * build a delegate for a lopa
   */
  public DModelTableDelegateLopaBarriersExisting(ModelTableLogWithDelegates baseTableModel) {
    super(baseTableModel);
  }
  
  @Override
  public String getColumnName(int column) {
    return ResRisk.msgFormat("DLG_LOPA_COL_BAR", column + 1);
  }
  
  @Override
  protected ELogBarrierLaw.BarrierType getBarrierType() {
    return ELogBarrierLaw.BarrierType.EXISTING;
  }

  @Override
  public int getColPreferedSize(int col) {
    return 80;
  }
  
}
