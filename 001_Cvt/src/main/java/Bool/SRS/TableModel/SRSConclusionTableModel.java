/*
 * Supplies one read-only String column for a delegating log table, showing each row's SRS
 * conclusion under a ResSIL header and drawing it with a conclusion-specific renderer. Each row is
 * cast to LogSRS, so the base model must hold SRS logicals only.
 */
package Bool.SRS.TableModel;

import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Computation.SModelTableRes;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import javax.swing.table.TableCellRenderer;

/**
 * Conclusion column of the table model.
 */
public class SRSConclusionTableModel extends ModelTableLogDelegate {

	private static final int IDX_SRS_CONCLUSION = 0;

	/**
	 * Constructor.
	 * 
	 * @param baseTableModel
	 *            Base table model
	 */
	public SRSConclusionTableModel(final ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public CmdLogModifier getModificationCommand(final Object item, final Logical log, final int c)
			throws GrifException, GrifRuntimeException {
		// No modification command is built, which matches isCellEditable returning false for every
		// cell.
		return null;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		// The cast throws ClassCastException if the row's logical is not a LogSRS.
		final LogSRS srs = (LogSRS) getLogical(rowIndex);
		return srs.getConclusion();
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return String.class;
	}

	@Override
	public String getColumnName(final int column) {
		return ResSIL.getString("DLG_SIF_CONCLUSION");
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return false;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(final int column) {
		// A new renderer is created on each call; SRSResultTableModel2 passes the conclusion
		// column here instead of applying its black-text renderer.
		return SModelTableRes.createTableCellRendererConclusion();
	}
}
