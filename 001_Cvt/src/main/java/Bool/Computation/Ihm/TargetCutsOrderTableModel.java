/*
 * Shows one CAResult of CAPointTargetVal points as three read-only columns: the result's own
 * target repeated on every row, each point's target, and each point's value as a whole number.
 * setResult swaps the result and fires a data change; a null result gives zero rows.
 */
package Bool.Computation.Ihm;

import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTargetVal;

import Cvt.Res.ResCvt;

import javax.swing.table.AbstractTableModel;

public class TargetCutsOrderTableModel extends AbstractTableModel {

   /**
    * Column positions used by every switch below; getColumnCount must stay at 3 to match.
    */
   private static final int INDEX_SYSTEM   = 0;
   private static final int INDEX_EVT_NAME = 1;
   private static final int INDEX_ORDER    = 2;

   private CAResult<CAPointTargetVal> _minOrderByEvt;

   public void setResult(CAResult<CAPointTargetVal> result) {
      _minOrderByEvt = result;
      fireTableDataChanged();
   }

   @Override
   public String getColumnName(int column) {
      switch (column) {
         case INDEX_SYSTEM :
            return ResCvt.getString("DLG_RESULT_CUTS_SYSTEM_TITLE");
         case INDEX_EVT_NAME :
            return ResCvt.getString("GLOBAL_NAME");
         case INDEX_ORDER :
            return ResAralia.getString("FUNCTION_SYMBOL_PRODUCTS_SHORTEST");
         default :
            return "";
      }
   }

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      switch (columnIndex) {
         case INDEX_SYSTEM :
            return CATarget.class;
         case INDEX_EVT_NAME :
            return CATarget.class;
         case INDEX_ORDER :
            return Long.class;
         default :
            return Object.class;
      }
   }

   @Override
   public int getColumnCount() {
      return 3;
   }

   @Override
   public int getRowCount() {
      if (_minOrderByEvt == null) {
         return 0;
      }
      return _minOrderByEvt.size();
   }

   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      switch (columnIndex) {
         case INDEX_SYSTEM :
            // Same target on every row: the system the whole result belongs to.
            return _minOrderByEvt.getTarget();
         case INDEX_EVT_NAME :
            return _minOrderByEvt.get(rowIndex).getTarget();
         case INDEX_ORDER :
            // The value passes through Double and longValue truncates it toward zero, so 3.9 shows
            // as 3, matching the Long column class.
            return Double.valueOf(_minOrderByEvt.get(rowIndex).getValue()).longValue();
         default :
            return null;
      }
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // No cell can be edited, whatever the row or column.
      return false;
   }

}
