/*
 * Extends the base period table model with two cost columns: a cost type held as an
 * OPeriodCost.CostType value and a cost formula held as its formatted text. setRow fills these
 * cells from a period's "Type" and "Cost" properties, and duplicate copies them from an existing
 * model row. The type column is edited through a combo over the enum values. Column 3 is hidden,
 * and the default layout shows column 2 first, then type, cost and column 0.
 */
package Petro.Planning.Impl.Cost.Box;

import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Res.ResCvt;

import Petro.Planning.Box.CvtModelTablePeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.Cost.OPeriodCost;
import Petro.Res.ResPetro;

import Util.Swing.combo.JComboBoxForEnum;

import javax.swing.table.TableCellEditor;

/**
 * Table model for costs
 */
public class OModelTablePeriodsCost extends CvtModelTablePeriods {
  /** Index of the column for the type of cost */
  public static final int IDX_TYPE = 4;
  
  /** Index of the column for the cost value */
  public static final int IDX_COST = 5;
  
  @Override
  public int getColumnCount() {
    // Six columns: indices 0 to 3 come from the base model, and 4 and 5 are the cost columns.
    return IDX_COST + 1;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
    case IDX_TYPE: return ResPetro.getString("DLG_TABLE_PERIOD_MAINTENANCE_TYPE");
    // The header text embeds the currency that getCurrency derives from the manager.
    case IDX_COST: return ResCvt.msgFormat("TABLEMODEL_COST", getCurrency(_mng));
    default:return super.getColumnName(column);
    }
  }
  
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    switch (columnIndex) {
    case IDX_TYPE: return OPeriodCost.CostType.class;
    case IDX_COST: return String.class;
    default:return super.getColumnClass(columnIndex);
    }
  }

  @Override
  protected void setRow(Object[] row, Object period) {
    super.setRow(row, period);
    assert(period instanceof CvtPeriod);
    CvtPeriod p = (CvtPeriod)period;
    
    // The raw property object is stored, and getPeriod in the panel casts it back to CostType.
    row[IDX_TYPE] = p.getProperty("Type");
    // Stored as text, matching getColumnClass; the panel rebuilds a FormatLogicals from this
    // string when it reads the row back.
    row[IDX_COST] = p.getFLProperty("Cost").getFormatedText();
  }

  @Override
  protected void duplicate(Object[] row, int modelRow) {
    super.duplicate(row, modelRow);
    // modelRow is the source row, and the copy takes its type and cost as they currently stand in
    // the model.
    row[IDX_TYPE] = getValueAt(modelRow, IDX_TYPE);
    row[IDX_COST] = getValueAt(modelRow, IDX_COST);
  }
  
  @Override
  public int[] getDefaultCols() {
    return new int[] {2, IDX_TYPE, IDX_COST, 0};
  }

  @Override
  public boolean isVisible(int column) {
    return (column != 3); // Index 3 is the duration
  }
  
  @Override
  public boolean isWithCompletion(int columnIndex) {
    switch (columnIndex) {
    // Completion is turned on for the cost text; the type column falls back to the base rule.
    case IDX_COST:return true;
    default: return super.isWithCompletion(columnIndex);
    }
  }
  
  @Override
  public TableCellEditor getColumnCellEditor(int col) {
    switch (col) {
    // A fresh combo editor is built on each call.
    case IDX_TYPE: return new ComboBoxCellEditor(new JComboBoxForEnum(OPeriodCost.CostType.values()));
    default:return super.getColumnCellEditor(col);
    }
  }
}
