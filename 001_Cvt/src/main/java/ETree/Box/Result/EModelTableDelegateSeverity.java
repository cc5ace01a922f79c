/*
 * Adds one read-only severity column to a consequence result table. Each cell value comes from the
 * subclass's getValues for the consequence on that row, and SeverityRenderer draws it. For text,
 * the value's risk is mapped to the risk interval of its coefficient's matrix.
 */
package ETree.Box.Result;

import Bool.Doc.LogConsequence;
import Bool.Doc.MatrixCoeff;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Res.ResETree;
import ETree.Tables.SeverityRenderer;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellRenderer;

public abstract class EModelTableDelegateSeverity extends ModelTableLogDelegate {

  public EModelTableDelegateSeverity(ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(int column) {
    return ResETree.getString("DLG_RESULT_GRAVITY");
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    // Cell values are LogConsequence.MinimalObjectifFreq objects, and SeverityRenderer draws them.
    return Object[].class;
  }

  @Override
  public int getColPreferedSize(int col) {
    return 20;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {

    LogConsequence csq = (LogConsequence) getLogical(rowIndex);
    // A row without a consequence gives an empty cell.
    if (csq==null) return null;

    return getValues(csq);
  }

  protected abstract LogConsequence.MinimalObjectifFreq getValues(LogConsequence csq);


  @Override
  public TableCellRenderer getColumnCellRenderer(int column) {
    return new SeverityRenderer() {
      @Override
      protected LogConsequence getConsequence(int modelRow) {
        return (LogConsequence) EModelTableDelegateSeverity.this.getLogical(modelRow);
      }
    };
  }

  @Override
  public String convertModelObjectToString(Object value,int modelRowIdx,int modelColIdx) {

    LogConsequence.MinimalObjectifFreq v = (LogConsequence.MinimalObjectifFreq) value;

    // An empty cell converts to an empty string.
    if (v==null) return "";

    LogConsequence csq = (LogConsequence) getLogical(modelRowIdx);

    MatrixCoeff c = v.getMatricCoeff();

    // The interval text comes from the parent matrix of the value's coefficient, given the value's
    // risk.
    return c.getParent().getRiskInterval(v.getRisk());
  }

  @Override
  public boolean isCellEditable(int r, int c) {
    return false;
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item,Logical log,int c)
      throws GrifException, GrifRuntimeException {
    // No command is ever built, because isCellEditable always returns false for this column.
    return null;
  }

}
