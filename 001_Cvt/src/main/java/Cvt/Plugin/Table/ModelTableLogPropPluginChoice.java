/*
 * Table-model delegate that adds two columns to a logical table. The choice column holds the
 * plugin ID stored in a logical property. The detail column holds that plugin's settings, stored
 * under a per-plugin key derived from the plugin ID and the choice property key. Reads fall back
 * to the plugin's default settings when a logical has none of its own. Edits to either column
 * become CmdLogChgPluginDefineProperty commands on the document. The choice column is edited
 * through a combo of the given IDs shown by plugin name, and the detail column through a dialog
 * editor bound to the same choice key.
 */
package Cvt.Plugin.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.Util.Swing.CvtComboBoxStatic;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropPluginChoice extends ModelTableLogDelegate {

	public static final int IDX_CHOICE = 0;
	public static final int IDX_DETAIL = 1;
	private static final int IDX_LAST = 1;
	
	private final String _propKeyPluginChoice;
	/**
	 * A single-space entry stands for no plugin: getModificationCommand turns it into null and
	 * getPluginName displays it as blank.
	 */
	private final String[] _choices;
	
	public ModelTableLogPropPluginChoice(ModelTableLogWithDelegates baseTableModel, String propKeyPluginChoice, String ... choices) {
		super(baseTableModel);
		
		_propKeyPluginChoice = propKeyPluginChoice;
		_choices = choices;
	}
	
	
	
	@Override
	public int getColumnCount() {
		// IDX_LAST is the highest column index, so the count is 2.
		return IDX_LAST+1;
	}

	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case IDX_DETAIL: return PluginLogPropsValue.class;
		case IDX_CHOICE: return String.class;
		default:
			return super.getColumnClass(column);
		}
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_DETAIL: return ResCvt.getString("MENU_PLUGINS_INFOS");
		case IDX_CHOICE: return ResCvt.getString("MENU_PLUGINS");
		default:
			return super.getColumnName(column);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);

		switch(columnIndex) {
		case IDX_CHOICE:
			// The choice cell value is the raw plugin ID or null; the renderers and the combo turn
			// it into a name.
			return (String)log.getProperty(_propKeyPluginChoice);
		case IDX_DETAIL: {
			String pluginID = (String)log.getProperty(_propKeyPluginChoice);
			if(pluginID == null || pluginID.isEmpty()) {
				return null;
			}
			
			String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, _propKeyPluginChoice);
			PluginLogPropsValue props = (PluginLogPropsValue)log.getProperty(propKeyPlugin);
			if(props != null) {
				return props;
			}
			// With no stored settings, the plugin's default for this logical's data type is shown,
			// so the cell is filled as soon as a plugin is picked.
			return LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(
				log.getDataType(), pluginID);
		}
		default: return super.getValueAt(rowIndex, columnIndex);
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// Logicals that cannot be defined by a plugin have both columns read-only.
		if(!(log instanceof WithPluginDefine)
				|| !(((WithPluginDefine)log).canBeDefinedByPlugin())) {
			return false;
		}

		switch(columnIndex) {
		case IDX_DETAIL: {
			String pluginID = (String)log.getProperty(_propKeyPluginChoice);
			// The detail column stays locked until a plugin is chosen.
			return pluginID != null && !pluginID.isEmpty();
		}
		default: return true;
		}
	}
	
	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
		switch(col) {
		case IDX_DETAIL: {
			String refPluginId = null;
			for(int i=0; i<selectedRows.size(); i++) {
				String pluginID = (String)getLogical(selectedRows.get(i)).getProperty(_propKeyPluginChoice);
				
				if(i == 0) {
					refPluginId = pluginID;
				}
				else if(refPluginId != pluginID && (refPluginId == null || !refPluginId.equals(pluginID))) {
					return false;
				}
			}
			
			// An empty selection leaves refPluginId null, so the result is false.
			return refPluginId != null && !refPluginId.isEmpty();
		}
		default: return super.isMultipleEditAllowed(col, selectedRows);
		}		
	}
	
	@Override
	public boolean hideIfDisable(int row, int column) {
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		switch(c) {
		case IDX_CHOICE: {
			String choice = (String)item;
			// Null, the empty string and the single-space combo entry all clear the choice.
			if(choice == null || choice.isEmpty() || " ".equals(choice)) {
				choice = null;
			}
			return new CmdLogChgPluginDefineProperty(
				getDoc(), log, _propKeyPluginChoice, choice);
		}
		case IDX_DETAIL: {
			PluginLogPropsValue props = (PluginLogPropsValue)item;

			String pluginID = (String)log.getProperty(_propKeyPluginChoice);
			// When the logical has no plugin chosen, the ID comes from the value's plugin-id
			// property; with neither, no command is made.
			if(pluginID == null && item instanceof PluginLogPropsValue) {
				PluginLogPropsValue val = (PluginLogPropsValue)item;
				pluginID = (String)val.getProperty("plugin-id");
				if(pluginID == null) {
					return null;
				}
			}
			
			String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, _propKeyPluginChoice);
			return new CmdLogChgPluginDefineProperty(
				getDoc(), log, propKeyPlugin, props);
		}
		default: return null;
		}
	}



	/**
	 * Display text for a plugin ID: a single space for none, the ID itself when no plugin is
	 * registered under it, otherwise the plugin's name.
	 */
	private String getPluginName(String id) {
		if(id == null || id.isEmpty()) {
			return " ";
		}
		
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(id);
		if(plugin == null) {
			return id;
		}
		return plugin.getPluginName();		
	}
	
	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		switch(col) {
		case IDX_CHOICE: {
			return new CvtTableCellRenderer() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
					String id = (String)value;
					
					return ModelTableLogPropPluginChoice.this.getPluginName(id);
				}
				@Override
				protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
					String id = (String)value;
					
					return ModelTableLogPropPluginChoice.this.getPluginName(id);
				}
			};
		}		
		case IDX_DETAIL: {
			return new CvtTableCellRendererDisableable() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
					// A null value means getValueAt found no plugin chosen, so the cell shows
					// nothing.
					if(value == null) {
						return "";
					}
					PluginLogPropsValue props = (PluginLogPropsValue)value; 
					return props.getUserUnderstandableName();
				}
			};
		}
		default: return super.getColumnCellRenderer(col);
		}		
	}


	
	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		switch(col) {
		case IDX_CHOICE: {
			return super.getCellEditor(row, col);
		}
		case IDX_DETAIL: {
			// A new editor is made for each request, tied to this table's base model and choice
			// key so that it can read each row's plugin ID.
			return new PluginLogPropsEditor(getBaseModel(), _propKeyPluginChoice);
		}
		default:
			return super.getCellEditor(row, col);
		}
	}


	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		switch(col) {
		case IDX_CHOICE: {
			CvtComboBoxStatic cbo = new CvtComboBoxStatic(_choices); 
			// The combo holds raw IDs; this renderer shows each one by plugin name, with the blank
			// entry shown as a space.
			cbo.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(
					JList<?> list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus)
				{
					JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	
					String id = (String)value;
					lbl.setText(ModelTableLogPropPluginChoice.this.getPluginName(id));
					
					return lbl;
				}
			});
			return new ComboBoxCellEditor(cbo);
		}
		default:
			return super.getColumnCellEditor(col);
		}
	}

	@Override
	public boolean isFindReplaceColumn(int colIdx) {
		return false;
	}
	
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx)
			throws GrifException {
		switch(modelColIdx) {
		case IDX_CHOICE: {
			if(value == null || value.isEmpty()) return null;
			
			return value;
		}		
		case IDX_DETAIL: {
			if(value == null || value.isEmpty()) return null;
			
			Logical log = getLogical(modelRowIdx);
			
			String pluginID = (String)log.getProperty(_propKeyPluginChoice);//peut être null
			// Text pasted onto a row with no plugin chosen falls back to the ID embedded in the
			// text.
			if(pluginID == null || pluginID.isEmpty()) {
				pluginID = getPluginIDFromString(value);
				if(pluginID == null) return null;
			}
			
			//ce def value va être utilisée pour son type. Pas pour ses valeurs
			PluginLogPropsValue defVal = LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(log.getDataType(), pluginID);
			
			return CvtJXTable.convertStringToModelObject(value, defVal.getClass());
		}
		default:
			return CvtJXTable.convertStringToModelObject(value, expectedClass);
		}
		
	}

	private String getPluginIDFromString(String value) {
		// The ID sits between the first { and the first !-!: for {P1!-!...} this returns P1, and
		// text lacking either marker gives null.
		int firstIdx = value.indexOf("{");
		int secondIdx = value.indexOf("!-!");
		if(firstIdx != -1 && secondIdx != -1) {
			return value.substring(firstIdx+1, secondIdx);
		}
		return null;
	}
	



}
