/*
 * A single-column model that shows the "AutoName" flag of each row's Logical. The column is
 * editable on every row, including across several selected rows, and each edit is turned into an
 * auto-name modification command by ModelTableLogUtils. Rows come from the wrapped base model.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import java.util.List;

public class ModelTableLogPropAutoName extends ModelTableLogDelegate {
	public static final int IDX_AUTONAME = 0;

	public ModelTableLogPropAutoName(final ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		// The count is 0 + 1 = 1 column.
		return IDX_AUTONAME + 1;
	}

	@Override
	public int[] getDefaultCols() {
		// Returns null, not an empty array, for the default column set.
		return null;
	}

	@Override
	public int getColumnIdxForProp(final String prop) {
		if ("AutoName".equals(prop)) { //$NON-NLS-1$
			return IDX_AUTONAME;
		} else {
			// Any property other than "AutoName" maps to -1, meaning no column here.
			return -1;
		}
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
		case IDX_AUTONAME:
			return ResCvt.getString("GLOBAL_AUTOMATIC"); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public Class getColumnClass(final int column) {
		switch (column) {
		case IDX_AUTONAME:
			return Boolean.class;
		}
		// Object.class is the fallback for any index other than 0.
		return Object.class;
	}

	@Override
	public int getColPreferedSize(final int col) {
		switch (col) {
		case IDX_AUTONAME:
			return 20;
		}
		return -1;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case IDX_AUTONAME:
			return log.getBoolProperty("AutoName"); //$NON-NLS-1$
		}
		// An out-of-range column yields an empty string, but the row is still fetched first.
		return ""; //$NON-NLS-1$
	}

	@Override
	public boolean isCellEditable(final int r, final int c) {
		return true;
	}

	@Override
	public boolean isMultipleEditAllowed(final int col, final List<Integer> selectedRows) {
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c) throws GrifException {
		// The assert only runs when assertions are enabled; otherwise a null row goes on to the
		// command builder.
		assert log != null;
		switch (c) {
		case IDX_AUTONAME:
			return ModelTableLogUtils.getNodeAutoNameModificationCommand(item, log);
		}
		// Columns other than IDX_AUTONAME produce no command.
		return null;
	}
}
