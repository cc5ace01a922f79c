/*
 * Barrier column delegate with no barrier type filter (getBarrierType returns null) and
 * parenthesisOnStudy enabled. Headers are numbered from one, so column 0 is formatted with 1.
 */
package Risk.Tables.Delegates;

import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;

import Risk.Res.ResRisk;

public class DModelTableDelegateLopaBarriersAll extends DModelTableDelegateLopaIBarriers {

  /**
   * build a delegate for a lopa
   */
  public DModelTableDelegateLopaBarriersAll(ModelTableLogWithDelegates baseTableModel) {
    super(baseTableModel);
  }
  
  @Override
  public String getColumnName(int column) {
    return ResRisk.msgFormat("DLG_LOPA_COL_BAR", column + 1);
  }
  
  @Override
  protected ELogBarrierLaw.BarrierType getBarrierType() {
    return null;
  }
  
  @Override
  protected boolean parenthesisOnStudy() { return true; }
  
}
