/*
 * Edits a logical's record cell through a record selection dialog. The database comes from the
 * DBLogProps stored on the logical under the given key. The current record is preselected in the
 * panel. The first selected record comes back as the new cell value.
 */
package Plugins.DBCst.Table;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Box.DBRecordSelectorPanel;
import Plugins.DBCst.DBLogProps;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;

public class DBRecordSelectorTableCellEditorForLog extends DialogLogTableCellEditor {


  private final String _propKeyPlugin;

  public DBRecordSelectorTableCellEditorForLog(TableModelWithDataManager tablemodel, String propKeyPlugin) {
    super(tablemodel);
    _propKeyPlugin = propKeyPlugin;
  }
  
  @Override
  protected void initialiseDialogBox(Object value, Logical log) {
    DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
    DBRecordSelectorPanel panel = (DBRecordSelectorPanel)box.getPanel();
    DBLogProps oldProps = (DBLogProps)log.getProperty(_propKeyPlugin);
    panel.bdd = oldProps==null?null:oldProps.getBDD();
    // With no stored props, no database, or a database that is not ready, editing is cancelled
    // before the panel is filled.
    if(panel.bdd==null || !panel.bdd.isReady()){
      fireEditionCanceled();
      return;
    }
    // A fresh list on each opening holds the current record, if any, so no earlier selection
    // carries over.
    panel.selectedRecords = new ArrayList<BDDRecord>();
    if(value!=null){
      panel.selectedRecords.add((BDDRecord) value);
    }
  }

  @Override
  protected Object retrieveObjectFromDialogBox() {
    DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
    DBRecordSelectorPanel panel = (DBRecordSelectorPanel)box.getPanel();
    // Only the first selected record counts; a null or empty list returns null, which
    // DBModelTableDelegate turns into a null id.
    if(panel.selectedRecords!=null && panel.selectedRecords.size()>=1 ){
      return panel.selectedRecords.get(0);
    }
    return null;
  }
  
  @Override
  protected JDialog createBox(Window win){
    return new DefaultBoxDialogExEditor(win, new DBRecordSelectorPanel(false), this);
  }
}
