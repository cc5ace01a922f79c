/*
 * Adds three numeric result columns, RRF, PFD and PFH, to a DModelTableRes2 table. Values are
 * computed on each request: the row's logical is cast to ILopa and passed, together with the
 * document and the model's CA, to DResultsHelper. The renderer enables cells by row kind. On PFD
 * rows it enables the RRF and PFD columns, and on other rows it enables only the PFH column.
 * Values stay visible in disabled cells. No modification command is returned.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes2;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Delegate that add columns for the results (RRF, PFD, PFH) of the LOPA logicals.
 */
public class DModelTableDelegateLopaRes2PFDPFH extends ModelTableLogDelegate {
	/**
	 * These are positions within this delegate; getColumnCount returns 3, so the indices must
	 * cover exactly 0 to 2.
	 */
	public static final int	IDX_RRF	= 0;
	public static final int	IDX_PFD	= 1;
	public static final int	IDX_PFH	= 2;

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 */
	public DModelTableDelegateLopaRes2PFDPFH(DModelTableRes2 baseTableModel) {
		super(baseTableModel);
	}

	@Override
	protected DModelTableRes2 getBaseModel() {
		return (DModelTableRes2) super.getBaseModel();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case IDX_PFD:
				return ResRisk.getString("DLG_RES_PFD"); //$NON-NLS-1$
			case IDX_PFH:
				return ResRisk.getString("DLG_RES_PFH"); //$NON-NLS-1$
			case IDX_RRF:
				return ResRisk.getString("DLG_RES_RRF"); //$NON-NLS-1$
			default:
				return super.getColumnName(column);
		}
	}

	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
			case IDX_PFD:
				return ResRisk.getString("DLG_RES_PFD_TOOLTIP"); //$NON-NLS-1$
			case IDX_PFH:
				return ResRisk.getString("DLG_RES_PFH_TOOLTIP"); //$NON-NLS-1$
			case IDX_RRF:
				return ResRisk.getString("DLG_RES_RRF_TOOLTIP"); //$NON-NLS-1$
			default:
				return super.getHeaderToolTip(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 10;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Each branch calls a public getter that computes its value afresh; nothing is cached in
		// this delegate.
		switch (columnIndex) {
			case IDX_PFD:
				return getPFD(rowIndex);
			case IDX_PFH:
				return getPFH(rowIndex);
			case IDX_RRF:
				return getRRF(rowIndex);
			default:
				return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtDigitsTableCellRenderer(getBaseModel().getCAOptions()) {
			@Override
			protected boolean hideValueIfDisable(final JTable table, final int row, final int col) {
				return false;
			}

			@Override
			protected boolean isEnabled(final JTable table,
			                            final int row,
			                            final int col,
			                            final boolean cellModelEditable,
			                            final boolean hideIfdesable) {
				// The renderer gets view coordinates, so both are mapped to the model first. The
				// model column is then translated by getIndexInDelegate into a position within
				// this delegate, so it can be compared with IDX_PFH. For example, if this delegate
				// started at model column 7, model column 9 would become 2, which is IDX_PFH.
				int modelCol = table.convertColumnIndexToModel(col);
				int modelRow = table.convertRowIndexToModel(row);
				modelCol = getBaseModel().getIndexInDelegate(modelCol);
				boolean isPFD = getBaseModel().isPFD(modelRow);
				// For a row with isPFD false, columns 0 and 1 are disabled and column 2 is
				// enabled. For a PFD row it is the other way round.
				if (modelCol == IDX_PFH) {
					return !isPFD;
				}
				return isPFD;
			}
		};
	}

	public double getRRF(final int modelRow) {
		// The cast requires the row's logical to implement ILopa; any other logical throws a
		// ClassCastException. modelRow must be a model index.
		ILopa lopa = (ILopa) getLogical(modelRow);
		// The same document and CA feed all three getters, so the RRF, PFD and PFH shown on a row
		// come from one computation context.
		return DResultsHelper.getRRF(getDoc(), getBaseModel().getCA(), lopa);
	}

	public double getPFD(final int modelRow) {
		ILopa lopa = (ILopa) getLogical(modelRow);
		return DResultsHelper.getPFD(getDoc(), getBaseModel().getCA(), lopa);
	}

	public double getPFH(final int modelRow) {
		ILopa lopa = (ILopa) getLogical(modelRow);
		return DResultsHelper.getPFH(getDoc(), getBaseModel().getCA(), lopa);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			throws GrifException,
			GrifRuntimeException {
		return null;
	}
}
