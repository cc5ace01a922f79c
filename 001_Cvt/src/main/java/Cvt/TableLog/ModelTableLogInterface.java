/*
 * Combines the generic table interface with data manager, row filter and column filter support. It
 * adds the operations a log table needs: turning an edited value into a modification command,
 * listing batch-editable columns, tooltip focus and cloning values.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.TableModelWithColFilter;
import Cvt.Util.Swing.table.TableModelWithRowFilter;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.ModelTableInterface;

/**
 * Tools the model need to interact with the table
 */
public interface ModelTableLogInterface extends ModelTableInterface, TableModelWithDataManager, TableModelWithRowFilter, TableModelWithColFilter {
  
  public void setDataManager(DataManager dataManager);
  
  abstract public CmdLogModifier getModificationCommand(Object newValue, Logical log, int rowIdx) throws GrifException, GrifRuntimeException;
  
  abstract public int[] getBatchMofiableColumns();
  
  abstract public boolean isTooltipFocusable(int row, int col);
  
  public Object cloneValue(Object value, Logical log, int columnIdx);

  /**
   * A column takes part in find/replace only when it is visible and its class is exactly
   * String.class.
   */
  public default boolean isFindReplaceColumn(int idx) { return isVisible(idx) && getColumnClass(idx) == String.class; }
}
