/*
 * Shows one editable checkbox column on barrier law rows. It is checked when the row's barrier
 * type is TOSTUDY. Toggling it issues a property change command on "toStudy" with the new state.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Doc.ELogBarrierLaw;
import ETree.Res.ResETree;

import Util.Bean.CvtBool;

public class DModelTableDelegateBarrierType extends ModelTableLogDelegate{

  public DModelTableDelegateBarrierType(ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
  }

  @Override
  public Class getColumnClass(int column) {
    return Boolean.class;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    ELogBarrierLaw log = (ELogBarrierLaw) getLogical(rowIndex);
    // Any barrier type other than TOSTUDY shows as unchecked. The cast assumes every row is an
    // ELogBarrierLaw.
    return log.getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY;
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
    Boolean toStudy = (Boolean) item;
    // The edited value is expected to be a Boolean, matching getColumnClass, and is wrapped in a
    // CvtBool for the property command.
    return new CmdLogChgDataProperty(getDoc(), log, "toStudy", new CvtBool(toStudy));
  }

  @Override
  public String getColumnName(int column) {
    return ResETree.getString("DLG_BARRIER_TYPE_TOSTUDY");
  }
  
  @Override
  public String getHeaderToolTip(int col) {
    return ResETree.getString("DLG_BARRIER_TYPE_TOOLTIP");
  }  

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public int getColPreferedSize(int col) {
    // Narrow width suited to a checkbox.
    return 30;
  }
  
  @Override
  public boolean isCellEditable(int r, int c) {
    return true;
  }
  
}
