/*
 * Edits a table cell that holds a database identifier through a dialog wrapping a
 * DBPluginConfPanel. createBox builds that dialog. initialiseDialogBox then fills the panel with
 * the plugin options, display mode 1 and the cell's current identifier.
 * retrieveObjectFromDialogBox reads the panel's selected identifier back as the new cell value.
 */
package Plugins.DBCst.Table;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Plugins.DBCst.Box.DBPluginConfPanel;
import Plugins.DBCst.DBPlugin;

import java.awt.Window;

import javax.swing.JDialog;

public class DBSelectorTableCellEditor extends DialogLogTableCellEditor {

    public DBSelectorTableCellEditor(final TableModelWithDataManager tablemodel) {
        super(tablemodel);
    }

    @Override
    protected void initialiseDialogBox(final Object value, final Logical log) {

        // The casts here and in retrieveObjectFromDialogBox rely on _dlg being the
        // DefaultBoxDialogExEditor built by createBox around a DBPluginConfPanel.
        final DefaultBoxDialogEx _box = (DefaultBoxDialogEx) _dlg;
        final DBPluginConfPanel _panel = (DBPluginConfPanel) _box.getPanel();

        _panel.properties = DBPlugin.getInstance().getOptions();
        _panel.displayMode = 1;
        // The cell value must be a String or null, since any other type fails this cast.
        _panel.selectedDbIdentifier = (String) value;
    }

    @Override
    protected Object retrieveObjectFromDialogBox() {

        final DefaultBoxDialogEx _box = (DefaultBoxDialogEx) _dlg;
        final DBPluginConfPanel _panel = (DBPluginConfPanel) _box.getPanel();

        return _panel.selectedDbIdentifier;
    }

    @Override
    protected JDialog createBox(final Window win) {
        return new DefaultBoxDialogExEditor(win, new DBPluginConfPanel(), this);
    }

}
