/*
 * Dialog-based cell editor for the linked data types column. createBox wraps the inner panel in a
 * dialog, and initialiseDialogBox passes it the data manager, the attribute and the current list.
 * The panel copies that list into PanelAttDataTypes and reads the user's choice back.
 * retrieveObjectFromDialogBox then returns the resulting list after flagging TableCellEditorHelper
 * that an editor was used, and the table delegate reads that flag to skip a repeated message.
 */
package Cvt.Att.Tables;

import Cvt.Att.Attribut;
import Cvt.Att.Box.PanelAttDataTypes;
import Cvt.Att.Cmd.CmdLogModifierAttLinkedDataTypes;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Swing.GBC;

import java.awt.Window;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;

public class TableCellEditorAttLinkedDataTypes extends DialogLogTableCellEditor
{
  public TableCellEditorAttLinkedDataTypes(TableModelWithDataManager tablemodel)
  {
    super(tablemodel);
  }
  
  @Override
  protected void initialiseDialogBox(Object value, Logical logical)
  {
    DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
    PanelEditorAttLinkedDataTypes panel = (PanelEditorAttLinkedDataTypes)box.getPanel();
    // The title is set only when a logical is given; it combines the logical's readable name with
    // the edit-datatypes label.
    if (logical != null)
    {
       String title = logical.getUserUnderstandableName();
       title += " - " + ResCvt.getString("DLG_ATTRIBUT_EDIT_DATATYPES");
       box.setTitle(title);
    }
    panel.init(_tablemodel.getDataManager(), logical, (NumberListOption<Integer>)value);
  }

  @Override
  protected JDialog createBox(Window win)
  {
    return new DefaultBoxDialogExEditor(win, new PanelEditorAttLinkedDataTypes(), this);
  }


  @Override
  protected Object retrieveObjectFromDialogBox()
  {
    DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
    PanelEditorAttLinkedDataTypes panel = (PanelEditorAttLinkedDataTypes)box.getPanel();
    // Marks that the editor was used, so the modification command does not show its message a
    // second time.
    TableCellEditorHelper.getInstance().flagEditorUsed();
    return panel._lst;
  }


  /**
   * Holds the inputs given through init and the resulting list, which replaces _lst only after a
   * confirmed copyFromCtrl.
   */
  class PanelEditorAttLinkedDataTypes extends BoxDialogEXPanel
  {
    private DataManager _mng;
    private Logical _log;
    protected NumberListOption<Integer> _lst;
    
    private PanelAttDataTypes _dataTypesCtrl;
    @Override
    public void doCreate()
    {
      _dataTypesCtrl = new PanelAttDataTypes();
      add(_dataTypesCtrl, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(10));
    }
    
    public void init(DataManager mng, Logical log, NumberListOption<Integer> lst)
    {
      _mng = mng;
      _log = log;
      _lst = lst;
    }
    
    @Override
    public void copyToCtrl()
    {
      // The control is initialised and created anew each time the dialog copies to the controls.
      // It is then revalidated and the dialog repacked so it fits the new contents.
      _dataTypesCtrl.init(_mng, _lst.getList());
      _dataTypesCtrl.doCreate();
      _dataTypesCtrl.copyToCtrl();
      revalidate();
      packParentBox();
    }
    
    @Override
    public void copyFromCtrl() throws DialogException
    {
      _dataTypesCtrl.copyFromCtrl();
      
      List<Integer> olds = _lst.getList();
      List<Integer> news = _dataTypesCtrl.getDataTypes();
      
      // checkRemoveDefines compares the old and new type lists for this attribute. A null result
      // means the user declined, so the copy is aborted with UserInterruptException and _lst keeps
      // the old list.
      Collection<Logical> parentsToRemove = CmdLogModifierAttLinkedDataTypes.checkRemoveDefines(_dlg, (Attribut) _log, olds, news);
      if (parentsToRemove == null)
      {
        throw new UserInterruptException(null, null);
      }
      // A new list object is built instead of changing the old one, so the list the table passed
      // in is not modified.
      _lst = new NumberListOption<Integer>(news);

    }
    
  }

}
