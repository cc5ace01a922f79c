/*
 * Shows one property of each row's logical, a FormatLogicals holding a list of logicals, as a
 * single List-typed column. getValueAt unwraps the property to its list for display, and
 * getModificationCommand wraps an edited list in an undoable command for the same property key.
 * The cell editor comes from the constructor and can be swapped later through setColumnCellEditor.
 * Every column of this delegate shares that editor, a fixed width and a collection renderer.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CollectionTableCellRenderer;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * use for embedded logicals table properties.
 */
public class ModelTableLogicals extends ModelTableLogProp
{

  /**
   * One editor for all rows and columns of this delegate; it is replaced by setColumnCellEditor
   * and stays null if the caller passed null.
   */
  private TableCellEditor _cellEditor;

  public ModelTableLogicals(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey,
          TableCellEditor cellEditor)
  {
    super(baseTableModel, columnKeyName, logPropKey);
    _cellEditor = cellEditor;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    return List.class;
  }

  public void setColumnCellEditor(TableCellEditor editor)
  {
    this._cellEditor = editor;
  }

  @Override
  public TableCellEditor getColumnCellEditor(int col)
  {
    return _cellEditor;
  }

  @Override
  public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException
  {
    // The editor must hand back a List; any other value fails this cast with a ClassCastException
    // before a command is built.
    List listOfLogs = (List) item;
    return new CmdLogModifierFormatLogical(getDoc(), log, _logPropKey, listOfLogs);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Logical log = getLogical(rowIndex);
    FormatLogicals fl = log.getFLProperty(_logPropKey);
    // A missing property, a null list and an empty list all give null, so these cells look the
    // same.
    if (fl == null) {
      return null;
    }
    List<Logical> logs = fl.getLogicals();
    if (logs != null && !logs.isEmpty()) {
      return logs;
    }
    return null;
  }

  @Override
  public int getColPreferedSize(int col)
  {
    return 25;
  }

  @Override
  public TableCellRenderer getColumnCellRenderer(int column)
  {
    return new CollectionTableCellRenderer();
  }
}
