/*
 * Shows two columns, ER and CI, for rows that implement ILopa, each holding the row's DLogState.
 * Headers and tooltips come from ResRisk, and unknown column indexes yield null everywhere. Cells
 * are not editable, though getModificationCommand maps each column to a property change on "ER" or
 * "CI". The CI column uses an inner renderer. For a detailed LOPA whose scenario is a single link
 * with probability other than 1.0, it shows the CI state name times that probability, and it
 * colours every CI cell gray.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogState;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DModelTableDelegateLopa extends ModelTableLogDelegate {

  public DModelTableDelegateLopa(ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
  }

  /**
   * Column indexes are local to this delegate, starting at 0, not positions in the full table.
   */
  public static final int COL_ER = 0;
  public static final int COL_CI = 1;

  @Override
  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case COL_ER -> {
        return ResRisk.getString("DLG_LOPA_COL_ER");
      }
      case COL_CI -> {
        return ResRisk.getString("DLG_LOPA_COL_CI");
      }
      default -> {
        return null;
      }
    }
  }

  @Override
  public String getHeaderToolTip(int column) {
    switch (column) {
      case COL_ER -> {
        return ResRisk.getString("DLG_LOPA_COL_ER_TOOLTIP");
      }
      case COL_CI -> {
        return ResRisk.getString("DLG_LOPA_COL_CI_TOOLTIP");
      }
      default -> {
        return null;
      }
    }
  }

  @Override
  public Class getColumnClass(int column) {
    switch (column) {
      case COL_ER -> {
        return DLogState.class;
      }
      case COL_CI -> {
        return DLogState.class;
      }
      default -> {
        return null;
      }
    }
  }

  @Override
  public int getColPreferedSize(int col) {
    // Both columns share the same preferred width.
    return 20;
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // The cast assumes every row implements ILopa; the state objects are returned as is for the
    // renderer to display.
    ILopa log = (ILopa) getLogical(rowIndex);
    switch (columnIndex) {
      case COL_ER -> {
        return log.getERState();
      }
      case COL_CI -> {
        return log.getCIState();
      }
      default -> {
        return null;
      }
    }
  }

  @Override
  public boolean isCellEditable(int r, int c) {
    return false;
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int columnIndex) {
    switch (columnIndex) {
      case COL_ER -> {
        // The column index selects the property name: COL_ER changes "ER" and COL_CI changes "CI".
        return new CmdLogChgDataProperty(getDoc(), log, "ER", item);
      }
      case COL_CI -> {
        return new CmdLogChgDataProperty(getDoc(), log, "CI", item);
      }
      default -> {
        return null;
      }
    }
  }
  
  @Override
  public TableCellRenderer getColumnCellRenderer(int column) {
    // Only the CI column gets the custom renderer; ER keeps the inherited one.
    if ( column == COL_CI)
      return new DModelTableLopaRenderer();
    else 
      return super.getColumnCellRenderer(column);
  }
  
  /**
   * Non-static so it can call the enclosing delegate's isCellEditable.
   */
  protected class DModelTableLopaRenderer extends CvtTableCellRenderer {
  
    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
      // Converts the view row to a model row so sorting does not pick the wrong logical.
      int modelRow = table.convertRowIndexToModel(tableRow);
      // The cast assumes the table's model is a ModelTableLogWithDelegates.
      ModelTableLogWithDelegates tm = (ModelTableLogWithDelegates) table.getModel();
      Logical log = tm.getLogical(modelRow);
      if (log instanceof DLogLopaDetailed) {
        DLogLopaDetailed lopaDetailed = (DLogLopaDetailed) log;
        List<Logical> list = lopaDetailed.getScenario();
        // The special text applies only when the scenario holds exactly one element and it is a
        // link. For example, a CI state named S with link probability 0.5 shows "S * 0.5".
        if (list.size() == 1 && list.get(0) instanceof DLogLink) {
          DLogLink link = (DLogLink) list.get(0);
          // Exact comparison: a probability of exactly 1.0 falls back to the default text.
          if (link.getProba() != 1.0) {
            StringBuilder sb = new StringBuilder();
            sb.append(lopaDetailed.getCIState().getUserUnderstandableName())
              .append(" * ").append(link.getProba());
            return sb.toString();
          }
        }
      }
      return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
    }
    
    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
      super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
      // The enclosing delegate's isCellEditable always returns false, so every CI cell is drawn
      // gray.
      if (isCellEditable(tableRow, tableColumn)) {
        // enabled color
        comp.setForeground(Color.BLACK);
      } else {
        // disabled color
        comp.setForeground(Color.GRAY);
      }
    }
    
  }

}
