/*
 * Adds one read-only column to a consequence matrix table. For each consequence row it shows the
 * objective that the matrix derives from the row's risk key coefficient, in a frequency unit
 * chosen by the subclass. Column 0 is handled here and any other column falls through to the
 * superclass. getObjectif yields NaN when the document, the row's consequence or its risk key
 * value is missing. The renderer hides the cell when the consequence or its risk key value is
 * missing.
 */
package Risk.Tables.Delegates;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Tables.Delegates.EModelTableConsequenceMatAbstract;

import Risk.Res.ResRisk;

import Util.Bean.CvtPair;
import Util.DigitsFormaterProvider;
import Util.Exception.GrifException;
import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class DModelTableConsequenceMatObj extends EModelTableConsequenceMatAbstract {

  public DModelTableConsequenceMatObj(ModelTableLogAbstract baseTableModel, LogMatrixModel model) {
    super(baseTableModel, model);
  }

  /**
   * Index of the only column this delegate defines; every other index is answered by the
   * superclass.
   */
  private static final int IDX_OBJ = 0;

  @Override
  public int getColumnCount() {
    return 1;
  }

  /**
   * Subclasses supply the digit formatting options and the frequency unit; the unit feeds both the
   * header symbol and the renderer.
   */
  protected abstract DigitsFormaterProvider getOptions();
  protected abstract RateUnit getFreqUnit();

  @Override
  public String getColumnName(int column) {
    switch (column) {
      case (IDX_OBJ) -> {
        // The header embeds the symbol of getFreqUnit, so it changes whenever the subclass reports
        // a different unit.
        return ResCvt.msgFormat("DLG_STATE_OBJ",getFreqUnit().getSymbol());
      }
      default -> {
        return super.getColumnName(column);
      }
    }
  }

  @Override
  public String getHeaderToolTip(int col) {
    switch (col) {
      case (IDX_OBJ) -> {
        return ResRisk.getString("DLG_STATE_OBJ_TOOLTIP");
      }
      default -> {
        return super.getHeaderToolTip(col);
      }
    }
  }

  @Override
  public Class getColumnClass(int column) {
    switch (column) {
      case (IDX_OBJ) -> {
        // Double matches the primitive double from getObjectif, which is boxed when getValueAt
        // returns it.
        return Double.class;
      }
      default -> {
        return super.getColumnClass(column);
      }
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    switch (columnIndex) {
      case (IDX_OBJ) -> {
        return getObjectif(rowIndex);
      }
      default -> {
        return super.getValueAt(rowIndex, columnIndex);
      }
    }
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
          throws GrifException {
    // The column is read-only because isCellEditable returns false, so no modification command is
    // built.
    return null;
  }

  @Override
  public boolean isCellEditable(int r, int c) {
    return false;
  }
  
  @Override
  public TableCellRenderer getColumnCellRenderer(int column) {
    // A new renderer is built on each call from the formatting options, RateUnit.HOUR_1 and the
    // subclass's frequency unit.
    return new CvtRateUnitTableCellRenderer(this.getOptions(), RateUnit.HOUR_1, this.getFreqUnit()){

      @Override
      protected boolean hideValueIfDisable(JTable table, int row, int col) {
        // hide the value when the consequence has no risk key coefficient
        LogConsequence csq = (LogConsequence) getLogical(table.convertRowIndexToModel(row));
        // A row with no consequence is hidden rather than drawn as NaN.
        if (csq == null)
          return true;
        return csq.getRiskKeyCoeffValue(getMatrix()) == null;
      }
      
    };
  }

  /**
   * Works on model rows. It returns NaN at the first missing link: the document, then the
   * consequence, then the risk key value.
   */
  private double getObjectif(int rowIndex) {
    Document doc = getDoc();
    if ( doc == null )
      return Double.NaN;
    LogConsequence csq = (LogConsequence) getLogical(rowIndex);

    if (csq==null) {
      return Double.NaN;
    }

    CvtPair<MatrixCoeff, Object> riskValue = csq.getRiskKeyCoeffValue(getMatrix());

    if (riskValue==null) {
      return Double.NaN;
    }

    // Only the second element of the risk key pair is passed to the matrix to compute the
    // objective.
    return getMatrix().getObjectif(riskValue.getE2());
  }

}
