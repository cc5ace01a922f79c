/*
 * Is the base for cell editors that do the real editing in a dialog. Fetching the editor component
 * creates the text field component once and picks a dialog the first time. Dialogs are cached per
 * window, and the chosen one is placed over the window each time. The subclass then fills the
 * dialog from the cell. The editor value is whatever the subclass reads back from the dialog.
 * Editing starts only on a double click, and stopping or cancelling hides the dialog.
 */
package Util.Swing.Table.Editor;

import Util.CvtDesktop;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public abstract class DialogTableCellEditor extends CvtDefaultCellEditor{
    protected JDialog _dlg = null;
    protected DialogTableCellComponent _comp = null;
    /**
     * When set, used in place of the table's window ancestor.
     */
    private Window _parent;

    @Override
    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The component and dialog must exist before initialiseDialogBox, which subclasses write
        // through _dlg or getDlg.
        initialiseTableCellComponent(table,value,row,column);
        initialiseDialogBox(table,value,row,column);
        return _comp;
    }

    public JDialog getDlg(){
        return _dlg;
    }

    public void setParent(Window parent){
        _parent = parent;
    }

    protected abstract void initialiseDialogBox(JTable table, Object value, int row, int column);
    protected final void initialiseTableCellComponent(JTable table, Object value, int row, int column){
        if (_comp == null) {
            _comp = createDialogTableCellComponent();
        }
        final Window win = _parent != null ? _parent : SwingUtilities.getWindowAncestor(table);
        // _dlg is chosen only on the first call; later calls from another window keep it but still
        // move it over the new window.
        if (_dlg == null) {
            _dlg = getBox(win, table, value, row, column);

            _comp.setDlg(_dlg);
        }
        CvtDesktop.setLocationRelativeTo(_dlg, win);
    }
    
    protected DialogTableCellComponent createDialogTableCellComponent() {
        return new DialogTableCellComponent();
    }

    /**
     * Maintenir la table d'association 
     */
    protected HashMap<Window, JDialog> _editWindows = new HashMap<>();

    /**
     * Keeps at most one dialog per window and creates it through createBox the first time that
     * window is seen.
     */
    protected JDialog getBox(final Window win, final JTable table, final Object value, final int row, final int column) {
        JDialog dialog = _editWindows.get(win);
        if (dialog == null) {
            dialog = createBox(win);
            _editWindows.put(win, dialog);
        }
        return dialog;
    }

    @Override
    public void cancelCellEditing(){
        if (_dlg != null){
            _dlg.setVisible(false);
        }
    }

    @Override
    public boolean stopCellEditing(){
        // Always reports success, hiding the dialog if there is one.
        if( _dlg != null){
            _dlg.setVisible(false);
            return true;
        }
        return true;
    }

    @Override
    public final Object getCellEditorValue(){
        return retrieveObjectFromDialogBox();
    }
    protected abstract Object retrieveObjectFromDialogBox();

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Single clicks are refused; other events, including keystrokes and null, allow editing.
        if(anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getClickCount()<2) return false;
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent){
        return true;
    }


    protected abstract JDialog createBox(Window win);

}
