/*
 * Table of set logicals made of two delegate column blocks: a basic block without a page column,
 * then a "Logicals" column whose cell editor comes from the subclass.
 */
package Cvt.TableLog;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;

import javax.swing.table.TableCellEditor;

public abstract class ModelTableSet extends ModelTableLogWithDelegates
{

  public ModelTableSet(Appl appl, int type)
  {
    super(appl, type);
  }

  @Override
  protected void addDelegates()
  {
    addDelegate(new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE));
    addDelegate("Logicals", new ModelTableLogicals(this, "DLG_LOGSET_LOGICALS", "Logicals", getTableCellEditorLogicals()));
  }

  protected abstract int[] getAllowedDataTypes();

  protected abstract TableCellEditor getTableCellEditorLogicals();

  @Override
  protected void onTableStructureChanged()
  {
    super.onTableStructureChanged();
    // The editor is fetched again after each structure change so the column uses whatever the
    // subclass returns now; the null check covers a model with no "Logicals" delegate.
    ModelTableLogicals del = (ModelTableLogicals) getDelegate("Logicals");
    if (del != null) {
      del.setColumnCellEditor(getTableCellEditorLogicals());
    }
  }
}
