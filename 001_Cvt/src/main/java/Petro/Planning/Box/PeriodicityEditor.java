/*
 * Abstract dialog-based table cell editor for periodicity values, with subclasses supplying the
 * data manager. createBox builds a CvtPanelEditPeriodPeriodic inside an editor dialog.
 * initialiseDialogBox configures that panel and fills it from the cell's PeriodicityBean, and
 * retrieveObjectFromDialogBox builds a new bean from the edited panel.
 */
package Petro.Planning.Box;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.TableCellEditorHelper;

import Petro.Box.PM.PeriodicityBean;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Table cell editor for a periodicity value.
 */
public abstract class PeriodicityEditor extends DialogTableCellEditor {

    /** to override in the cell-editor. */
    protected abstract DataManager getDataManager();

    @Override
    protected final void initialiseDialogBox(JTable table, Object value, int row,
            int column) {
        DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
        CvtPanelEditPeriodPeriodic panel = (CvtPanelEditPeriodPeriodic) box.getPanel();
        // The cell edits only the repeat mode: the exploitation option is offered and the
        // frequency is hidden.
        panel.displayExploitation = true;
        panel.displayFreq = false;

        DataManager mng = getDataManager();
        assert mng != null;
        // A new command array for each edit; retrieveObjectFromDialogBox passes it on with the
        // result.
        panel.init(mng, new CmdArray(mng.getDoc()));

        // Récupération de la valeur dans l'éditeur
        PeriodicityBean p = (PeriodicityBean)value;
        // The value must be a non-null PeriodicityBean, or the cast or field reads throw; no
        // frequency is copied because that field is hidden.
        panel._periodicity = p._periodicity;
        panel._until = p._until;
        panel._xtime = p._xtime;
    }

    /* (non-Javadoc)
     * @see Util.Swing.Table.Editor.DialogTableCellEditor#retrieveObjectFromDialogBox()
     */
    @Override
    protected Object retrieveObjectFromDialogBox() {
        DefaultBoxDialogEx box = (DefaultBoxDialogEx) _dlg;
        CvtPanelEditPeriodPeriodic panel = (CvtPanelEditPeriodPeriodic) box.getPanel();
        PeriodicityBean o = new PeriodicityBean(panel);
        // Registers the panel's command array against the new bean, so the commands go along with
        // the returned value.
        TableCellEditorHelper.getInstance().storeCommands(o, panel._otherCmds);
        return o;
    }

    @Override
	protected JDialog createBox(Window win) {
        CvtPanelEditPeriodPeriodic panel = new CvtPanelEditPeriodPeriodic();	
		return new DefaultBoxDialogExEditor(win, panel, this);
	}
}
