/*
 * Cell editor for the plugin settings column. It opens a dialog whose panel comes from the plugin
 * chosen in the edited row, and it returns the panel's value as the new cell value. Dialogs are
 * cached per plugin ID inside this editor, so each panel is built once per plugin and is refilled
 * with the current cell value on later edits.
 */
package Cvt.Plugin.Table;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.UnknownPlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

import Util.CvtDesktop;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JTable;

public class PluginLogPropsEditor extends DialogLogTableCellEditor {
	
	private final String _propKeyPluginChoice;
	
	public PluginLogPropsEditor(TableModelWithDataManager tablemodel, String propKeyPluginChoice) {
		super(tablemodel);
		_propKeyPluginChoice = propKeyPluginChoice;
	}

	/**
	 * Keyed by plugin ID, null included, so a row that switches plugins gets a different dialog.
	 */
	private Map<String, JDialog> _editWindows = new HashMap<String, JDialog>();
	
	@Override
	protected final JDialog getBox(Window win, JTable table, Object value, int row, int column) {
		// The view row is converted because sorting or filtering can reorder the table.
		int rowModelIdx = table.convertRowIndexToModel(row);
		Logical logical = ((TableModelWithDataManager)_tablemodel).getLogical(rowModelIdx);
		
		String pluginID = (String)logical.getProperty(_propKeyPluginChoice);
		
		JDialog existing = _editWindows.get(pluginID);
		if(existing != null) {
			return existing;
		}
		
		LogicalDefinePlugin plugin = (LogicalDefinePlugin)PluginManager.getInstance().getPlugin(pluginID);
		if(plugin == null) {
			// An ID with no registered plugin still gets an editor, taken from UnknownPlugin.
			plugin = UnknownPlugin.getInstance();
		}
		
		
		IPluginLogPropsValueEditPanel panel = plugin.getPanelEditLogPropsValue();
		panel.setValue(getLogPropsValue(value, logical));

		existing = new DefaultBoxDialogExEditor(win, panel, this);
		CvtDesktop.setLocationRelativeTo(existing, win);
		
		_editWindows.put(pluginID, existing);
		return existing;
	}

	@Override
	protected JDialog createBox(Window win) {
		return null;
	}

	/**
	 * The cell value, or the plugin default when the cell is empty.
	 */
	private PluginLogPropsValue getLogPropsValue(Object value, Logical logical) {
		String pluginID = (String)logical.getProperty(_propKeyPluginChoice);
		PluginLogPropsValue logProp;
		if(value == null) {
			PluginLogPropsValue defaultValue = LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(logical.getDataType(), pluginID);
			// Cloning means edits in the panel change a copy, not the cell's object or the shared
			// default.
			logProp = defaultValue == null ? null : defaultValue.clone();
		}
		else {
			logProp = ((PluginLogPropsValue)value).clone();
		}
		return logProp;
	}

	/**
	 * The dialog is kept for the next edits, so the current cell value is reloaded into its panel.
	 */
	@Override
	protected void initialiseDialogBox(Object value, Logical logical) {
		if(logical != null) {
			((IPluginLogPropsValueEditPanel)((DefaultBoxDialogEx)_dlg).getPanel()).setValue(getLogPropsValue(value, logical));
		}
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
		PluginLogPropsValueEditPanel panel = (PluginLogPropsValueEditPanel)box.getPanel();
		// Whatever the panel holds at this point becomes the new cell value.
		return panel.getValue();
	}
}
