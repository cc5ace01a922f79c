/*
 * Supplies a single read-only table column that shows, for each row's consequence, an
 * acceptability level. The value comes from DResultsHelper, which is given the document, the base
 * model's case analysis, the row's LogConsequence and a phase. Rows whose logical is null show an
 * empty cell, and an AcceptabilityRenderer draws the values.
 */
package Risk.Tables.Delegates;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.LogAcceptability;
import Bool.Doc.LogConsequence;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import ETree.Tables.AcceptabilityRenderer;

import Risk.Computation.DResultsHelper;
import Risk.Tables.DModelTableRes1;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellRenderer;

public class DModelTableDelegateLopaResAcceptability extends ModelTableLogDelegate {

  public DModelTableDelegateLopaResAcceptability(final ModelTableLogAbstract baseTableModel) {
    super(baseTableModel);
  }

  /**
   * The empty phase is what this class passes to the acceptability computation; a subclass can
   * override this to use another phase.
   */
  protected String getPhase() {
    return "";
  }

  /**
   * The base model must be a DModelTableRes1, or this cast throws ClassCastException.
   */
  protected CaseAnalysisRiskMatrix getCA() {
    return ((DModelTableRes1) getBaseModel()).getCA();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(final int column) {
    return ResAralia.getString( "MENU_ACCEPTABILITY_LEVEL"); //$NON-NLS-1$;
  }

  @Override
  public String getHeaderToolTip(final int col) {
    return ResAralia.getString( "MENU_ACCEPTABILITY_LEVEL"); //$NON-NLS-1$;
  }

  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    return LogAcceptability.class;
  }

  @Override
  public int getColPreferedSize(final int col) {
    return 20;
  }

  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    // Each row logical must be a LogConsequence for this cast to succeed.
    final LogConsequence csq = (LogConsequence) getLogical(rowIndex);
    if (csq == null)
      return null;
    
    return DResultsHelper.getAcceptabilityER(getDoc(),getCA(),csq,getPhase());
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(final int column) {
    return new AcceptabilityRenderer();
  }

  @Override
  public boolean isCellEditable(final int r, final int c) {
    return false;
  }


  /**
   * No modification command is produced, which matches isCellEditable always returning false.
   */
  @Override
  public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
      throws GrifException, GrifRuntimeException {
    return null;
  }

}
