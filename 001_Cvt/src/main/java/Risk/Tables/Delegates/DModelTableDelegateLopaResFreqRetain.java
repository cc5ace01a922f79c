/*
 * Shows one read-only column with each row consequence's minimal objective frequency. The cell
 * value is the consequence's MinimalObjectifFreq. The renderer takes that value's frequency,
 * formats it through the rate renderer built from the subclass's options and unit, and wraps it
 * with SeverityRenderer text. The tooltip lists the matrices through SeverityRenderer and adds the
 * document's safety coefficient option. Plain-text export shows only the formatted frequency,
 * while PDF export adds the severity text in its PDF variant.
 */
package Risk.Tables.Delegates;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogConsequence.MinimalObjectifFreq;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Tables.SeverityRenderer;

import Risk.Res.ResRisk;

import Util.DigitsFormaterProvider;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.RateUnit;
import Util.Swing.Table.Renderer.CvtRateUnitTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class DModelTableDelegateLopaResFreqRetain extends ModelTableLogDelegate {

  public DModelTableDelegateLopaResFreqRetain(final ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(final int column) {
    // The header is formatted with the subclass's unit symbol, so the column title names the unit
    // in which the values are shown.
    return ResCvt.msgFormat("DLG_STATE_COL_OBJ_RETAIN", getFreqUnit().getSymbol());
  }

  @Override
  public String getHeaderToolTip(final int col) {
    return ResRisk.getString("DLG_STATE_COL_OBJ_RETAIN_TOOLTIP");
  }

  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    return Object[].class;
  }

  @Override
  public int getColPreferedSize(final int col) {
    return 20;
  }

  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    return getMinimalValue(rowIndex);
  }

  /**
   * Options that supply the number formatting to the rate renderer.
   */
  protected abstract DigitsFormaterProvider getOptions();

  /**
   * The display unit used both in the header symbol and by the renderer.
   */
  protected abstract RateUnit getFreqUnit();

  @Override
  public TableCellRenderer getColumnCellRenderer(final int column) {
    // The rate renderer is built with RateUnit.HOUR_1 together with the preferred unit. Each
    // override below hands super.getText the bare frequency rather than the MinimalObjectifFreq.
    return new CvtRateUnitTableCellRenderer(getOptions(), RateUnit.HOUR_1, getFreqUnit()) {

      @Override
      protected String getText(final JTable table,
                               final Object value,
                               final boolean isSelected,
                               final boolean hasFocus,
                               final int tableRow,
                               final int tableCol) {
        // A null MinimalObjectifFreq, or a null frequency inside it, leaves the cell blank.
        final Double freq = getFreqTgt((MinimalObjectifFreq) value);
        if (freq == null)
          return "";
        final String valueFormatted = super.getText(table, freq, isSelected, hasFocus, tableRow, tableCol);
        // The false flag marks on-screen text; the PDF export below passes true for the same
        // severity text.
        return SeverityRenderer.getSeverityText(valueFormatted, (MinimalObjectifFreq) value, false);
      }

      @Override
      protected String getToolTipText(final JTable table,
                                      final Object value,
                                      final boolean isSelected,
                                      final boolean hasFocus,
                                      final int tableRow,
                                      final int tableCol) {
        final MinimalObjectifFreq minimalValues = (MinimalObjectifFreq) value;
        if (minimalValues == null) {
          return ""; //$NON-NLS-1$
        }
        final StringBuilder sb = new StringBuilder("<html>"); //$NON-NLS-1$
        SeverityRenderer.printMatList(sb, minimalValues, true, false);
        // The coefficient line appears only when a document is attached. It is read as the float
        // option "Consequence"/"Objectif.Coeff" and printed with String.valueOf, not with the
        // formatter.
        if (getDoc() != null) {
          sb.append("<br />"); //$NON-NLS-1$
          final double coeff = getDoc().getDocOptions().getFloatProperty("Consequence", "Objectif.Coeff"); //$NON-NLS-1$ //$NON-NLS-2$
          sb.append(ResRisk.getString("OPTION_STATE_SECURE_COEFF"));
          sb.append(" : "); //$NON-NLS-1$
          sb.append(String.valueOf(coeff));
        }
        sb.append("</html>"); //$NON-NLS-1$
        return sb.toString();
      }

      @Override
      public String getTextExportTxt(final JTable table,
                                     final Object value,
                                     final int tableRow,
                                     final int tableColumn) {
        // Plain-text export keeps only the formatted frequency and adds no severity text.
        final Double freq = getFreqTgt((MinimalObjectifFreq) value);
        if (freq == null)
          return "";
        return super.getText(table, freq, false, false, tableRow, tableColumn);
      }

      @Override
      public String getTextExportPdf(final JTable table, final Object value, final int tableRow, final int tableColumn) {
        final Double freq = getFreqTgt((MinimalObjectifFreq) value);
        if (freq == null)
          return "";
        final String valueFormatted = super.getText(table, freq, false, false, tableRow, tableColumn);
        return SeverityRenderer.getSeverityText(valueFormatted, (MinimalObjectifFreq) value, true);
      }
    };
  }

  /**
   * A null row logical gives a null value, which every renderer method above shows as an empty
   * string.
   */
  private MinimalObjectifFreq getMinimalValue(final int rowIndex) {
    final LogConsequence csq = (LogConsequence) getLogical(rowIndex);
    if (csq == null)
      return null;

    return csq.getMinimalValues();
  }

  /**
   * Returns null when there are no minimal values, so the callers can leave the cell empty.
   */
  private Double getFreqTgt(final MinimalObjectifFreq value) {
    if (value == null)
      return null;

    return value.getFrequence();
  }

  /**
   * Read-only column; getModificationCommand below accordingly returns no command.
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
