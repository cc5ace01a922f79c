/*
 * Edits a table cell whose value is a BlocTypeWithIcon through a dialog holding an
 * OSelectIconTypePanel. createBox builds the dialog for the owning window, initialiseDialogBox
 * loads the cell's value into the panel, and retrieveObjectFromDialogBox reads back the chosen
 * type. The inner dialog class reports to the editor how the edit ended: it fires the stop event
 * on OK and the cancel event on cancel.
 */
package Petro.Tables.Editors;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Cmd.OSelectIconTypePanel;
import Petro.Doc.BlocTypeWithIcon;

import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;

public class IconTypeCellEditor
    extends DialogLogTableCellEditor
{
    /**
     * Data-type key; it is used only to look up the type name in the data manager for the dialog
     * title.
     */
    private final int _dataType;
    
    public IconTypeCellEditor(TableModelWithDataManager tablemodel,
                              int dataType)
    {
        super(tablemodel);
        _dataType = dataType;
    }

    protected void initialiseDialogBox(Object value, Logical logical)
    {
        IconSelectionBox box = (IconSelectionBox)_dlg;
        OSelectIconTypePanel selectionPanel = (OSelectIconTypePanel)box.getPanel();
        
        // The panel gets every value from the current type's getValues, and then the current one
        // is preselected. The casts assume that _dlg is the box made by createBox and that value
        // is non-null.
        BlocTypeWithIcon currentType = (BlocTypeWithIcon)value;
        selectionPanel.setTypes(currentType.getValues());
        selectionPanel.setSelectedType(currentType);
        String typeName = _tablemodel.getDataManager().getTypeName(_dataType);
        box.setTitle(ResCvt.msgFormat("DLG_BLOC_CHANGE_ICON_SAME_DATA_TITLE_MF", typeName));        
    }

    protected Object retrieveObjectFromDialogBox()
    {
        IconSelectionBox box = (IconSelectionBox)_dlg;
        OSelectIconTypePanel selectionPanel = (OSelectIconTypePanel)box.getPanel();
        return selectionPanel.getSelectedType();
    }

    /**
     * A JFrame or JDialog owner is used directly. Any other window, including null, falls back to
     * the application's main frame.
     */
    protected JDialog createBox(Window win)
    {
        if (win instanceof JFrame)
        {
            return new IconSelectionBox((JFrame)win);
        }
        if (win instanceof JDialog)
        {
            return new IconSelectionBox((JDialog)win);
        }
        return new IconSelectionBox(Appl.getAppl().getFrame());
    }

    
    private class IconSelectionBox
        extends DefaultBoxDialogEx
    {
        public IconSelectionBox(JDialog parent)
        {
            super(parent, new OSelectIconTypePanel());
        }

        public IconSelectionBox(JFrame parent)
        {
            super(parent, new OSelectIconTypePanel());
        }

        public IconSelectionBox(JWindow parent)
        {
            super(parent, new OSelectIconTypePanel());
        }

        
        protected void onCancel()
        {
             super.onCancel();
             IconTypeCellEditor.this.fireEditionCanceled();
        }

        protected void copyFromCtrl()
            throws DialogException
        {
            super.copyFromCtrl();
            // Stop is fired only after the base copy succeeds, so a DialogException from it skips
            // the event.
            IconTypeCellEditor.this.fireEditionStopped();
        }
    }
}
