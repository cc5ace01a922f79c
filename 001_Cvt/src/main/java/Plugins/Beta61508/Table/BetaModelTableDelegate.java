/*
 * Supplies a two-column block for a logical table: a KooN text column and a column holding the
 * whole BetaLogProps, both read from and written to one property of each row's Logical. Cells are
 * editable only while the row's plugin choice property is "beta-61508". Edits are returned as
 * CmdLogChgPluginDefineProperty commands, not written directly. The KooN column is edited through
 * a combo editor and checked by verifyValue. The props column opens a dialog built on
 * PanelEditTableBetaEnum.
 */
package Plugins.Beta61508.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Table.PluginLogPropsEditor;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.ButtonRenderer;
import Util.Swing.Table.Renderer.ButtonRendererDisableable;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.Window;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BetaModelTableDelegate extends ModelTableLogDelegate {
	private final static int IDX_KOON = 0;
	public final static int IDX_BETA = 1;
	// Column count is derived from this, so a new column needs a new index here and a case in
	// every switch below.
	private final static int IDX_LAST = IDX_BETA;
	private final String _propKeyPlugin;
	private final String _propKeyPluginChoice;
	private final BetaLogProps _defaultValue;
	
	public BetaModelTableDelegate(ModelTableLogWithDelegates baseTableModel, String propKeyPluginChoice) {
		super(baseTableModel);
		_propKeyPluginChoice = propKeyPluginChoice;
		// Key under which this plugin's BetaLogProps are stored on each Logical, built from the
		// plugin id and the choice key.
		_propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("beta-61508", propKeyPluginChoice);
		BetaLogProps defaultValue = (BetaLogProps)LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(baseTableModel.getType(), "beta-61508");
		// Falls back to a fresh BetaLogProps when no default is registered for the table's type,
		// so _defaultValue is never null.
		if (defaultValue == null) {
			defaultValue = new BetaLogProps();
		}
		_defaultValue = defaultValue;
	}

	@Override
	public int getColumnCount() {
		return IDX_LAST+1;
	}
	@Override
	public int[] getDefaultCols() {
		return new int[] {};
	}
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case IDX_KOON:	return String.class;
		case IDX_BETA:	return BetaLogProps.class;
		default: 		return super.getColumnClass(column);
		}
	}
	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_KOON:	return ResBetaPlugin.getString("BETA_PLUGIN_KOON");
		case IDX_BETA:	return ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE");
		default: 		return super.getColumnName(column);
		}
	}
	@Override
	public String getHeaderToolTip(int column) {
		switch (column) {
		case IDX_KOON:	return ResBetaPlugin.getString("BETA_PLUGIN_KOON_TOOLTIP");
		case IDX_BETA:	return ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP");
		default: 		return super.getHeaderToolTip(column);
		}
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		BetaLogProps props = (BetaLogProps)log.getProperty(_propKeyPlugin);
		// Rows without stored props yield null for every column, including the inherited ones, not
		// just the two defined here.
		if (props == null) {
			return null;
		}
		switch (columnIndex) {
		case IDX_KOON:	return props.getProperty("koon");
		case IDX_BETA:	return props;
		default:		return super.getValueAt(rowIndex, columnIndex);
		}
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// Editability depends only on the row, so both columns lock and unlock together. Rows
		// whose choice is another plugin, or is unset, become read-only.
		return "beta-61508".equals(log.getProperty(_propKeyPluginChoice));
	}
	@Override
	public boolean hideIfDisable(int row, int column) {
		return true;
	}
	
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
		assert item != null;
		switch (c) {
		case IDX_KOON: {
			verifyValue(item.toString());
			BetaLogProps oldProps = (BetaLogProps)log.getProperty(_propKeyPlugin);
			// A row with no props yet starts from the default. The new KooN is set on the result
			// of clone(), not on the stored props or on _defaultValue directly.
			if (oldProps == null) {
				oldProps = _defaultValue;
			}
			BetaLogProps newProps = oldProps.clone();
			newProps.setProperty("koon", item);
			return new CmdLogChgPluginDefineProperty(getDoc(), log, _propKeyPlugin, newProps);
		}
		
		case IDX_BETA: {
			// The dialog editor delivers a complete BetaLogProps, which replaces the stored value
			// as a whole.
			BetaLogProps props =  (BetaLogProps)item;
			return new CmdLogChgPluginDefineProperty(
					getDoc(), log, _propKeyPlugin, 
					props );
		}
		default:
			return null;
		}
	}
	// Expects a value of the form "KooN" with K <= N
	private void verifyValue(String item) throws GrifException {
		// StringTokenizer treats each character of the delimiter string as a separator and skips
		// runs of them, so "2oo3" yields the tokens "2" and "3".
		StringTokenizer token = new StringTokenizer(item, "oo");
		try {
			String k = token.nextToken();
			String n = token.nextToken();
			// Example: "3oo2" parses to 3 and 2 and is rejected. "abc" has no second token. "xoo3"
			// fails to parse, and the parser's message is passed on.
			int kVal = Integer.parseInt(k);
			int nVal = Integer.parseInt(n);
			if (kVal > nVal) {
				throw new GrifException(ResBetaPlugin.msgFormat("ERR_DEFINE_VALUE", item));
			}
		}
		catch (NumberFormatException err) {
			throw new GrifException(err.getMessage());
		}
		catch (NoSuchElementException err) {
			throw new GrifException(ResBetaPlugin.msgFormat("ERR_DEFINE_VALUE", item));
		}
	}
	
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		switch (column) {
		case IDX_KOON:	
			// Both renderers blank their value while the cell is disabled, matching hideIfDisable.
			return new CvtTableCellRendererDisableable() {
						@Override
						protected boolean hideValueIfDisable(JTable table, int row, int col) {
							return true;
						}
			};
			
		case IDX_BETA:	
			return new ButtonRendererDisableable(new ButtonRenderer("...")) {
				@Override
				protected boolean hideValueIfDisable(JTable table, int row, int col) {
					return true;
				}
			};
		default:
			return super.getColumnCellRenderer(column);
		}
	}
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		switch (column) {
		case IDX_KOON:	
			return new KoonTableCellEditor();
		
		case IDX_BETA:
			// The props column opens a modal box around a PanelEditTableBetaEnum in parameter mode
			// instead of editing inline.
			return new PluginLogPropsEditor(getBaseModel(), _propKeyPluginChoice) {
				
				@Override
				protected JDialog createBox(Window win) {
					return new DefaultBoxDialogExEditor(win, new PanelEditTableBetaEnum(true), this);
				}
			};
		default:
			return super.getColumnCellEditor(column);
		}
	}
}
