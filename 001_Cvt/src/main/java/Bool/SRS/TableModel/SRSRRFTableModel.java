/*
 * Shows an SRS's required and computed RRF as two read-only Integer columns under ResAralia
 * headers. Each row is cast to LogSRS, and indexes other than 0 and 1 fall back to the base
 * delegate.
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
 * SRS RRF table model.<br>
 */
public class SRSRRFTableModel extends ModelTableLogDelegate {

	private static final int IDX_SRS_RRF_REQ = 0;

	private static final int IDX_SRS_RRF_OBT = 1;

	/**
	 * Constructor.
	 * 
	 * @param baseTableModel LogicalModelTable where SRSRRFTableModel is added !!
	 *            &lt;= that also hold the SRSRRFTableModel
	 */
	public SRSRRFTableModel(final ModelTableLogAbstract baseTableModel) {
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
		// Returns no command, in line with isCellEditable rejecting every cell.
		return null;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// The cast throws ClassCastException when the row is not a LogSRS.
		final LogSRS log = (LogSRS) getLogical(rowIndex);
		switch (columnIndex) {
			case IDX_SRS_RRF_REQ:
				// The (int) cast drops any fractional part, so the value boxes to an Integer and
				// matches the column class.
				return (int) log.getRequieredRRF();
			case IDX_SRS_RRF_OBT:
				return (int) log.getComputedRRF();
			default:
				// Indexes beyond the two RRF columns go to the base delegate.
				return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		// Integer.class for every column lets JTable apply its default handling for numbers.
		return Integer.class;
	}

	@Override
	public String getColumnName(final int column) {
		switch (column) {
			case IDX_SRS_RRF_REQ:
				return ResAralia.getString("SRS_RRF_REQUIRED");
			case IDX_SRS_RRF_OBT:
				return ResAralia.getString("SRS_RRF_ACQUIRED");
			default:
				return super.getColumnName(column);
		}
	}

}
