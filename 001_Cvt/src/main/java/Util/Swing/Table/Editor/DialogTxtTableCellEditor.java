/*
 * Edits a cell's text in a TxtDialog whose title is given at construction and returns the dialog's
 * text as the value.
 */
package Util.Swing.Table.Editor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;

public class DialogTxtTableCellEditor extends DialogTableCellEditor{
    private String _title;

    public DialogTxtTableCellEditor(String title){
        _title = title;
    }

    @Override
    public TxtDialog getDlg(){
        return (TxtDialog)super.getDlg();
    }

    @Override
    protected void initialiseDialogBox(JTable table, Object value, int row, int column) {
        // The text comes from the table's current cell through toString, not from the value
        // argument.
        getDlg().setText(table.getValueAt(row, column).toString());
    }

    @Override
    protected JDialog createBox(final Window win) {
        // The editor is passed so the dialog can fire stopped and cancelled events back to it.
        return new TxtDialog(win, this, _title);
    }

    @Override
    protected Object retrieveObjectFromDialogBox(){
        // Before any dialog exists, there is no value.
        if(_dlg != null){
            return getDlg().getText();
        }
        return null;
    }

}
