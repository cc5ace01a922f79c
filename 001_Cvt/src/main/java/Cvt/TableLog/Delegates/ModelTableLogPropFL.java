/*
 * Column that shows a format-logicals property as its formatted text and edits it as an expression
 * string. Values are read through the row's logical. Both the modification command and the
 * expression editor come from ModelTableLogUtils.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import javax.swing.table.TableCellEditor;

public class ModelTableLogPropFL extends ModelTableLogProp {

	public ModelTableLogPropFL(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	public ModelTableLogPropFL(ModelTableLogAbstract baseTableModel, LogPropDefine define) {
		super(baseTableModel, define);
	}

	@Override
	public Class getColumnClass(int column) {
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		FormatLogicals fl = log.getFLProperty(_logPropKey);
		// When the row's logical has no format-logicals under this key, the cell shows an empty
		// string rather than null.
		return fl != null ? fl.getFormatedText() : "";
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		// The cast expects the editor to hand back a String.
		return ModelTableLogUtils.getFLCmdLogModifier(log, _logPropKey, (String) item);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int i) {
		// A new expression editor is created on each call, bound to this delegate's data manager.
		return ModelTableLogUtils.createExprEditor(getDataManager(), true);
	}
}
