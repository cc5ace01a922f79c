/*
 * Shows one read-only column holding, per row, the frequency coefficients that reduce the row's
 * consequence, grouped by risk matrix. Each row is an ILopa whose ER state gives the
 * LogConsequence, and the cell value is that consequence's map from LogMatrixModel to
 * (coefficient, value) pairs. The inline renderer multiplies each matrix's coefficients into one
 * factor for the cell text. Its HTML tooltip lists the individual coefficients and then the
 * retained risk frequency, which it takes from the base model's case analysis for the subclass's
 * phase. The base model must be a DModelTableResults, which also supplies the number formatter and
 * the preferred rate unit.
 */
package Risk.Tables.Delegates;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.MatrixIcon;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableResults;

import Util.Bean.CvtPair;
import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.CvtMath;
import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class DModelTableDelegateLopaResCoeff extends ModelTableLogDelegate {

  public DModelTableDelegateLopaResCoeff(final ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
  }

  /**
   * The phase key passed to getRiskFreq when the tooltip shows the retained frequency.
   */
  protected abstract String getPhase();

  protected CaseAnalysisRiskMatrix getCA() {
    return ((DModelTableResults) getBaseModel()).getCA();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(final int column) {
     return ResRisk.getString("DLG_LOPA_COL_COEFF_W"); //$NON-NLS-1$
  }

  @Override
  public String getHeaderToolTip(final int col) {
    return ResRisk.getString("DLG_LOPA_COL_COEFF_W_TOOLTIP"); //$NON-NLS-1$
  }

  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    return Map.class;
  }

  @Override
  public int getColPreferedSize(final int col) {
    return 20;
  }

  /**
   * The row logical must be an ILopa. The consequence may be null, and getValueAt turns that into
   * a null cell.
   */
  protected LogConsequence getConsequence(final int row) {
    final ILopa lopa = (ILopa) getLogical(row);
    return lopa.getERState().getConsequence();
  }

  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    final LogConsequence csq = getConsequence(rowIndex);
    if (csq == null)
      return null;

    // The value is a Map keyed by LogMatrixModel, which is the shape that getColumnClass and the
    // renderer's casts expect.
    return csq.getFreqCoeffsForMinimalValues();
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(final int column) {
    return new CvtTableCellRenderer() {

      // The formatter is read again from the base model's options on each call rather than being
      // cached.
      private DigitsFormater getDigitsFormater() {
        return ((DModelTableResults) getBaseModel()).getCAOptions().getFormater();
      }

      // The "Display"/"PreferredUnitRate" option holds a unit name as a String, and
      // RateUnit.getUnit resolves it to a RateUnit.
      protected RateUnit getFreqUnit() {
        return RateUnit.getUnit((String) ((DModelTableResults) getBaseModel()).getCAOptions().getProperty(
                                             "Display", "PreferredUnitRate")); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // Multiplies every coefficient value that converts to a number and skips NaN values, so an
      // empty or all-NaN list gives 1. For example, the values 0.1, NaN and 0.5 give 0.05.
      private double computeCoeffTotal(final List<CvtPair<MatrixCoeff, Object>> coeffs) {
        double freq = 1;
        for (final CvtPair<MatrixCoeff, Object> c : coeffs) {
          final double val = LogMatrixModel.convertCoeffValueToDouble(c.getE2());
          if (!Double.isNaN(val)) {
            freq *= val;
          }
        }
        return freq;
      }

      @Override
      protected String getText(final JTable table,
                               final Object value,
                               final boolean isSelected,
                               final boolean hasFocus,
                               final int tableRow,
                               final int tableColumn) {
        // The value is the map from getFreqCoeffsForMinimalValues; a null cell value (no
        // consequence) leaves the cell blank.
        final Map<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>> map = (Map<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>>) value;
        if (map == null || map.isEmpty()) {
          return ""; //$NON-NLS-1$
        }
        final StringBuilder sb = new StringBuilder();
        // With exactly one matrix, the cell shows only the formatted product and does not name the
        // matrix.
        if (map.size() == 1) {
          final List<CvtPair<MatrixCoeff, Object>> coeffs = map.get(map.keySet().iterator().next());
          final double freq = computeCoeffTotal(coeffs);
          // A product equal to 1 means no reduction at all, so the cell is left blank.
          if (!Double.isNaN(freq) && !CvtMath.equalsDouble(1, freq)) {
            sb.append(getDigitsFormater().format(freq));
          }
        }
        else {
          // hasPrec records whether an entry has already been written, so that ", " goes only
          // between the entries that are shown. Two matrices with products 0.1 and 1 show just
          // "A=0.1", where A is the first matrix's label.
          boolean hasPrec = false;
          for (final Map.Entry<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>> entry : map.entrySet()) {
            final double freq = computeCoeffTotal(entry.getValue());
            if (!Double.isNaN(freq) && !CvtMath.equalsDouble(1, freq)) {
              if (hasPrec) {
                sb.append(", "); //$NON-NLS-1$
              }
              hasPrec = true;
              final LogMatrixModel mat = entry.getKey();
              // The matrix label is the icon description when a "MatIcon" property exists, and the
              // user-understandable name otherwise.
              final MatrixIcon ico = (MatrixIcon) mat.getProperty("MatIcon"); //$NON-NLS-1$
              if (ico != null) {
                sb.append(ico.getDesc());
              }
              else {
                sb.append(mat.getUserUnderstandableName());
              }
              sb.append("="); //$NON-NLS-1$
              sb.append(getDigitsFormater().format(freq));
            }
          }
        }
        return sb.toString();
      }

      // Writes an HTML bullet list of each coefficient's name and value, leaving out NaN values
      // and values equal to 1. The ul element is written even when every item is left out.
      private void printCoeff(final StringBuilder sb,
                              final List<CvtPair<MatrixCoeff, Object>> coeffs) {
        sb.append("<ul style=\"margin-top: 0px; margin-bottom: 0px;\">"); //$NON-NLS-1$
        for (final CvtPair<MatrixCoeff, Object> c : coeffs) {
          final double val = LogMatrixModel.convertCoeffValueToDouble(c.getE2());
          if (!Double.isNaN(val) && !CvtMath.equalsDouble(1, val)) {
            sb.append("<li>"); //$NON-NLS-1$
            sb.append(c.getE1().getName());
            sb.append(" : "); //$NON-NLS-1$
            sb.append(getDigitsFormater().format(val));
            sb.append("</li>"); //$NON-NLS-1$
          }
        }
        sb.append("</ul>"); //$NON-NLS-1$
      }

      // Adds one line with the retained risk frequency for this matrix and consequence. The
      // frequency is converted from the standard value into the preferred unit and followed by
      // that unit's symbol.
      private void printFreqRetain(final StringBuilder sb,
                                   final LogMatrixModel mat,
                                   final LogConsequence csq) {
        sb.append("\u27a2 "); //$NON-NLS-1$
        sb.append(ResRisk.getString("DLG_LOPA_COL_COEFF_W_RETAIN"));
        final RateUnit unit = getFreqUnit();
        final double freq = getCA().getRiskFreq(mat, csq, getPhase());
        sb.append(getDigitsFormater().format(unit.fromStandardValue(freq)));
        sb.append(" "); //$NON-NLS-1$
        sb.append(getFreqUnit().getSymbol());
        sb.append("<br/>"); //$NON-NLS-1$
      }

      @Override
      protected String getToolTipText(final JTable table,
                                      final Object value,
                                      final boolean isSelected,
                                      final boolean hasFocus,
                                      final int tableRow,
                                      final int tableColumn) {
        final Map<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>> map = (Map<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>>) value;
        if (map == null || map.isEmpty()) {
          return ""; //$NON-NLS-1$
        }
        // Converting the view row to a model row keeps the tooltip on the right consequence when
        // the table is sorted or filtered.
        final LogConsequence csq = getConsequence(table.convertRowIndexToModel(tableRow));
        final StringBuilder sb = new StringBuilder();
        // The single-matrix case names no matrix; it shows only the header and the coefficient
        // list.
        if (map.size() == 1) {
          final LogMatrixModel mat = map.keySet().iterator().next();
          final List<CvtPair<MatrixCoeff, Object>> coeffs = map.get(mat);
          final double freq = computeCoeffTotal(coeffs);
          if (!Double.isNaN(freq) && !CvtMath.equalsDouble(1, freq)) {
            sb.append("<html>"); //$NON-NLS-1$
            sb.append(ResRisk.getString("DLG_LOPA_COL_COEFF_W_CELL_TOOLTIP"));
            sb.append("<br/>"); //$NON-NLS-1$
            printCoeff(sb, coeffs);
          }
        }
        else {
          boolean hasPrec = false;
          for (final Map.Entry<LogMatrixModel, List<CvtPair<MatrixCoeff, Object>>> entry : map.entrySet()) {
            final double freq = computeCoeffTotal(entry.getValue());
            if (!Double.isNaN(freq) && !CvtMath.equalsDouble(1, freq)) {
              // The html opening tag and the header text are written once, before the first matrix
              // that is shown.
              if (!hasPrec) {
                sb.append("<html>"); //$NON-NLS-1$
                sb.append(ResRisk.getString("DLG_LOPA_COL_COEFF_W_CELL_TOOLTIP"));
                sb.append("<br/>"); //$NON-NLS-1$
              }

              hasPrec = true;
              final LogMatrixModel mat = entry.getKey();
              sb.append(mat.getUserUnderstandableName());
              final MatrixIcon ico = (MatrixIcon) mat.getProperty("MatIcon"); //$NON-NLS-1$
              if (ico != null) {
                sb.append(" ("); //$NON-NLS-1$
                sb.append(ico.getDesc());
                sb.append(") :"); //$NON-NLS-1$
              }
              printCoeff(sb, entry.getValue());
            }
          }
        }
        // An empty builder means no matrix had a factor other than 1. In that case the tooltip
        // stays empty and no retained frequency is added.
        if (sb.length() > 0) {
          sb.append("<br/>"); //$NON-NLS-1$
          // Only the first key in the map's iteration order is used for the retained frequency,
          // even when several matrices were listed.
          final LogMatrixModel mat = map.keySet().iterator().next();
          printFreqRetain(sb, mat, csq);
          sb.append("</html>"); //$NON-NLS-1$
        }
        return sb.toString();
      }
    };
  }

  /**
   * Read-only column, so getModificationCommand below returns no command.
   */
  @Override
  public boolean isCellEditable(final int r, final int c) {
    return false;
  }

  @Override
  public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
      throws GrifException, GrifRuntimeException {
    return null;
  }

}
