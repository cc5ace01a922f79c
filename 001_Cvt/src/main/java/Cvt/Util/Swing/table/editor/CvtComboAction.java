/*
 * Base for actions shown in a combo list: toString shows the localized label stored under the
 * inherited _keyName. The combo cell editor fills in the cell value and the model row and column,
 * calls actionPerformed, and then uses getCellEditorValue as the edited result.
 */
package Cvt.Util.Swing.table.editor;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResCvt;

public abstract class CvtComboAction extends GrifAbstractAction
 {
     private Object _value;
     private int _modelRow;
     private int _modelCol;

     //
     // Construction
     //
     public CvtComboAction(String name)
     { super(name); }

     //
     // Implementation
     //
     public String toString()
     { return ResCvt.getString(_keyName); }

     public void setCellEditorValue(Object ret)
     { _value = ret; }

     public Object getCellEditorValue()
     { return _value; }
     
     public void setModelRow(int modelRow) 
     { _modelRow = modelRow; }
     
     
     public int getModelRow()
     { return _modelRow; }
     
     public void setModelCol(int modelCol) 
     { _modelCol = modelCol; }
     
     
     public int getModelCol()
     { return _modelCol; }
     

 }
