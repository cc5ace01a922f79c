/*
 * Adds two read-only String columns to a delegating log table, required PST and acquired PST. Each
 * shows a stored value followed by the symbol of its paired TimeUnit property. Column indexes
 * other than 0 and 1 go to the base delegate for value and name.
 */
package Bool.SRS.TableModel;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Math.TimeUnit;

/**
 * SRS PST table model.
 */
public class SRSPSTTableModel extends ModelTableLogDelegate {

	private static final int IDX_SRS_PST = 0;

	private static final int IDX_SRS_RESPONSE_TIME = 1;

	/**
	 * Constructor.
	 * 
	 * @param baseTableModel LogicalModelTable where SRSPSTTableModel is added !!
	 *            &lt;= that also hold the SRSPSTTableModel
	 */
	public SRSPSTTableModel(final ModelTableLogAbstract baseTableModel) {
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
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Logical log = getLogical(rowIndex);
		switch (columnIndex) {
			case IDX_SRS_PST:
			case IDX_SRS_RESPONSE_TIME:
				final StringBuilder sb = new StringBuilder();
				// Both columns share one path: column 0 reads exppst with exppstTimes, and column
				// 1 reads acqpst with acqpstTimes.
				final String propVal = columnIndex == IDX_SRS_PST ? "exppst" : "acqpst";
				final String propValUnit = columnIndex == IDX_SRS_PST ? "exppstTimes" : "acqpstTimes";
				final Object propObj = log.getProperty(propVal);
				final String val = propObj == null ? null : propObj.toString();
				// An absent or empty value returns "" before the unit is read, so a row without a
				// PST needs no unit.
				if ((val == null) || val.isEmpty()) {
					return "";
				}
				// The unit property must be a TimeUnit, or the cast throws; if it is null,
				// getSymbol throws. Value 10 with a unit whose symbol is "s" gives "10 s".
				final TimeUnit desc = (TimeUnit) log.getProperty(propValUnit);
				sb.append(val).append(' ').append(desc.getSymbol());
				return sb.toString();
			default:
				return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return String.class;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
			case IDX_SRS_PST:
				return ResSIL.getString("DLG_SIF_REQUIRED_PST");
			case IDX_SRS_RESPONSE_TIME:
				return ResSIL.getString("DLG_SIF_ACQUIRED_PST");
			default:
				return super.getColumnName(column);
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
			throws GrifException, GrifRuntimeException {
		// Cells are never editable, so no modification command is built.
		return null;
	}

}
