/*
 * Edits a Properties cell value in a dialog around a DBEditPanel, which checks records with the
 * shared BDDRecordVerifierName instance. initialiseDialogBox gives the panel a new ApplProperties
 * holding the entries of the cell's properties. retrieveObjectFromDialogBox returns the panel's
 * properties object, not the cell's original one.
 */
package Plugins.DBCst.Table;

import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.TableLog.DefaultBoxDialogExEditor;

import Plugins.DBCst.Box.DBEditPanel;
import Plugins.DBCst.Util.BDDRecordVerifierName;

import Util.Swing.Table.Editor.DialogTableCellEditor;

import java.awt.Window;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTable;

public class DBTableCellEditor extends DialogTableCellEditor {

    @Override
    protected final void initialiseDialogBox(final JTable table, final Object value, final int row, final int column) {

        final DefaultBoxDialogEx _box = (DefaultBoxDialogEx) _dlg;
        final DBEditPanel _panel = (DBEditPanel) _box.getPanel();


        // A fresh object is filled on every opening, so panel edits change only this copy of the
        // entries until it is returned as the new value.
        _panel.properties = new ApplProperties();
        // The cell value must be a Properties instance, or this cast fails.
        _panel.properties.putAll((Properties) value);
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {

        final DefaultBoxDialogEx _box = (DefaultBoxDialogEx) _dlg;
        final DBEditPanel _panel = (DBEditPanel) _box.getPanel();

        return _panel.properties;
    }

    @Override
    protected JDialog createBox(final Window win) {
        return new DefaultBoxDialogExEditor(win, new DBEditPanel(BDDRecordVerifierName.__INSTANCE, false), this);
    }

}
