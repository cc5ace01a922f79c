/*
 * Shows one column holding the Requirement stored under the "req" property of each row's
 * DLogLopaSimplBarStudy. Cells are editable only when the delegate was built with isEditable true.
 * An edit goes through a RequirementTableCellEditor and becomes a DCmdLogModifierRequirementArray.
 * That command carries whatever external commands TableCellEditorHelper returns for the new value.
 * The base model must be a DModelTableRes2, which also provides the options the renderer uses.
 */
package Risk.Tables.Delegates;

import Bool.LogProp.Requirement;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Risk.Cmd.DCmdLogModifierRequirementArray;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes2;
import Risk.Utils.RequirementTableCellEditor;
import Risk.Utils.RequirementTableCellRenderer;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DModelTableDelegateLopaResDefineTarget extends ModelTableLogDelegate {

  /**
   * Set at construction, this flag controls both isCellEditable and the renderer's editable flag.
   */
  private boolean _isEditable;

  public DModelTableDelegateLopaResDefineTarget(final ModelTableLogAbstract baseTableModel, final boolean isEditable) {
    super(baseTableModel);
    _isEditable = isEditable;
  }

  /**
   * This covariant override lets callers use getCAOptions without a cast. It throws
   * ClassCastException if the base model is any other type.
   */
  @Override
  public DModelTableRes2 getBaseModel() {
    return (DModelTableRes2) super.getBaseModel();
  }

  /**
   * The only column index here; any other index falls back to the superclass name and tooltip.
   */
  public static final int IDX_TGT_DEFINE = 0;

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public String getColumnName(final int column) {
    switch (column) {
      case IDX_TGT_DEFINE:
        return ResRisk.getString("DLG_RES_DEFINED_TGT"); //$NON-NLS-1$
      default:
        return super.getColumnName(column);
    }
  }

  @Override
  public String getHeaderToolTip(final int col) {
    switch (col) {
      case IDX_TGT_DEFINE:
        return ResRisk.getString("DLG_RES_DEFINED_TGT_TOOLTIP"); //$NON-NLS-1$
      default:
        return super.getHeaderToolTip(col);
    }
  }

  @Override
  public Class<?> getColumnClass(final int columnIndex) {
    return Requirement.class;
  }

  @Override
  public int getColPreferedSize(final int col) {
    return 100;
  }

  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    return getDefinedTarget(rowIndex);
  }

  /**
   * The row logical must be a DLogLopaSimplBarStudy, and its "req" property must be a Requirement.
   */
  private Requirement getDefinedTarget(final int rowIndex) {
    final ModelTableLogAbstract baseModel = getBaseModel();
    final DLogLopaSimplBarStudy log = (DLogLopaSimplBarStudy) baseModel.getLogical(rowIndex);
    return (Requirement) log.getProperty("req");
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(final int column) {
    return new RequirementTableCellRenderer(getBaseModel().getCAOptions(), _isEditable);
  }

  @Override
  public TableCellEditor getColumnCellEditor(final int column) {
    return new RequirementTableCellEditor(this);
  }

  @Override
  public boolean isCellEditable(final int r, final int c) {
    return _isEditable;
  }

  @Override
  public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
      throws GrifException, GrifRuntimeException {
    return createRequirementModifier(getDoc(), (DLogLopaSimplBarStudy) log, (Requirement) item);
  }

  /**
   * Static, so a requirement command can be built without a delegate instance. The external
   * commands for val are fetched first and attached to the command before it is returned.
   */
  public static CmdLogModifier createRequirementModifier(final Document doc,
                                                         final DLogLopaSimplBarStudy log,
                                                         final Requirement val) {
    final CmdArray externalCmds = TableCellEditorHelper.getInstance().getCommand(val);
    final DCmdLogModifierRequirementArray cmd = new DCmdLogModifierRequirementArray(doc, log, val);
    cmd.setExternalCommands(externalCmds);
    return cmd;
  }

}
