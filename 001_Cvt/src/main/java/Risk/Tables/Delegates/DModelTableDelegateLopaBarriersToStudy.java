/*
 * Barrier column delegate limited to TOSTUDY barriers with a preferred width of 80. Its header is
 * formatted with an empty argument, so every column has the same title.
 */
package Risk.Tables.Delegates;

import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;

import Risk.Res.ResRisk;

public class DModelTableDelegateLopaBarriersToStudy extends DModelTableDelegateLopaIBarriers {

  /**
   * build a delegate for a lopa
   */
  public DModelTableDelegateLopaBarriersToStudy(ModelTableLogWithDelegates baseTableModel) {
    super(baseTableModel);
  }
  
  @Override
  public String getColumnName(int column) {
    return ResRisk.msgFormat("DLG_LOPA_COL_BAR_SUPPL", "");
  }
  
  @Override
  protected ELogBarrierLaw.BarrierType getBarrierType() {
    return ELogBarrierLaw.BarrierType.TOSTUDY;
  }

  @Override
  public int getColPreferedSize(int col) {
    return 80;
  }
  
}
