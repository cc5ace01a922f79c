/*
 * Delegate adding two read-only columns to a base SRS table: the required SIL and the achieved SIL
 * of each row's LogSRS. Its indices 0 and 1 are local to the delegate; any other index goes to the
 * base class.
 */
package Bool.SRS.TableModel;

import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

/**
 * SRS SIL table model: the required SIL and the achieved one.
 */
public class SRSSILTableModel extends ModelTableLogDelegate {

	private static final int IDX_SRS_SIL_REQ = 0;

	private static final int IDX_SRS_SIL_OBT = 1;

	public SRSSILTableModel(final ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return false;
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
			throws GrifException, GrifRuntimeException {
		return null;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// Each row must hold a LogSRS; any other kind of row fails the cast with a
		// ClassCastException.
		final LogSRS log = (LogSRS) getLogical(rowIndex);
		switch (columnIndex) {
			case IDX_SRS_SIL_REQ:
				return log.getRequieredSIL();
			case IDX_SRS_SIL_OBT:
				return log.getAchievedSIL();
			default:
				return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		// Both columns report Integer, for every index the table asks about.
		return Integer.class;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
			case IDX_SRS_SIL_REQ:
				return ResAralia.getString("SRS_SIL_REQUIRED");
			case IDX_SRS_SIL_OBT:
				return ResAralia.getString("SRS_SIL_ACQUIRED");
			default:
				return super.getColumnName(column);
		}
	}

}
