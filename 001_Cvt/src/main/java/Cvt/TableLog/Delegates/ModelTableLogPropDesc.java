/*
 * Text column for a logical's description property, built on the string delegate. It gets its
 * editor from ModelTableLogUtils, a disableable renderer and a fixed preferred width of 80. An
 * edit becomes a CmdLogChgDataProperty that stores the string form of the edited value.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogPropDesc extends ModelTableLogPropString {

	public ModelTableLogPropDesc(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	public ModelTableLogPropDesc(ModelTableLogAbstract baseTableModel) {
		// Default wiring uses the column title key GLOBAL_DESCRIPTION and the logical property key
		// Desc.
		this(baseTableModel, "GLOBAL_DESCRIPTION", "Desc");
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		return ModelTableLogUtils.getDescCellEditor(this, i);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtTableCellRendererDisableable();
	}

	@Override
	public int getColPreferedSize(int col) {
		return 80;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		// String.valueOf turns a null item into the text "null". The command is built against the
		// logical's own document.
		return new CmdLogChgDataProperty(log.getDoc(), log, _logPropKey, String.valueOf(item));
	}
}
