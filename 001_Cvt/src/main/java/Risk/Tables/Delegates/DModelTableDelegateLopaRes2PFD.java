/*
 * Adds four numeric columns to a DModelTableSilAssignement2 table: proposed RRF, maximum RRF,
 * proposed PFD and minimum PFD. Each value is fetched from the base model for the given model row.
 * The IDX_ constants tie each position within this delegate to one of those quantities, and the
 * name, tooltip and value switches all key on them. Cells use a digits renderer built from the
 * model's CA options. The renderer enables a cell only on rows the model flags as PFD, but keeps
 * the values visible on the other rows. No modification command is offered.
 */
package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Risk.Res.ResRisk;
import Risk.Tables.DModelTableSilAssignement2;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtDigitsTableCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Delegate that add columns for the Entry Risk of the LOPA logicals:
 * <ul>
 * <li>RRF proposed,
 * <li>RRF max proposed,
 * <li>PFD proposed and
 * <li>PFD min proposed.
 * </ul>
 */
public class DModelTableDelegateLopaRes2PFD extends ModelTableLogDelegate {
	/**
	 * These are positions within this delegate, not table-wide column numbers. Because
	 * getColumnCount returns 4, they must stay exactly 0 to 3.
	 */
	public static final int	IDX_RRF		= 0;
	public static final int	IDX_RRF_MAX	= 1;
	public static final int	IDX_PFD		= 2;
	public static final int	IDX_PFD_MIN	= 3;

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 */
	public DModelTableDelegateLopaRes2PFD(DModelTableSilAssignement2 baseTableModel) {
		super(baseTableModel);
	}

	@Override
	protected DModelTableSilAssignement2 getBaseModel() {
		return (DModelTableSilAssignement2) super.getBaseModel();
	}

	@Override
	public int getColumnCount() {
		// This count must match the number of IDX_ constants; any extra index would fall through
		// to the default branches that call super.
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		// The case order differs from the index order, which is harmless because only the constant
		// values decide the match.
		switch (column) {
			case IDX_RRF:
				return ResRisk.getString("DLG_RES_RRF_PROPOSED"); //$NON-NLS-1$
			case IDX_PFD:
				return ResRisk.getString("DLG_RES_PFD_PROPOSED"); //$NON-NLS-1$
			case IDX_PFD_MIN:
				return ResRisk.getString("DLG_RES_PFD_MIN"); //$NON-NLS-1$
			case IDX_RRF_MAX:
				return ResRisk.getString("DLG_RES_RRF_MAX"); //$NON-NLS-1$
			default:
				return super.getColumnName(column);
		}
	}

	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
			case IDX_RRF:
				return ResRisk.getString("DLG_RES_RRF_PROPOSED_TOOLTIP"); //$NON-NLS-1$
			case IDX_RRF_MAX:
				return ResRisk.getString("DLG_RES_RRF_MAX_TOOLTIP"); //$NON-NLS-1$
			case IDX_PFD:
				return ResRisk.getString("DLG_RES_PFD_PROPOSED_TOOLTIP"); //$NON-NLS-1$
			case IDX_PFD_MIN:
				return ResRisk.getString("DLG_RES_PFD_MIN_TOOLTIP"); //$NON-NLS-1$
			default:
				return super.getHeaderToolTip(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Every column reports Double. A JTable row sorter compares values of a Comparable column
		// class directly instead of comparing their text.
		return Double.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 10;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex goes straight to the base model, so callers must pass a model row, not a view
		// row.
		switch (columnIndex) {
			case IDX_RRF:
				return getBaseModel().getRRFProposed(rowIndex);
			case IDX_PFD:
				return getBaseModel().getPFDProposed(rowIndex);
			case IDX_PFD_MIN:
				return getBaseModel().getMinPFDProposed(rowIndex);
			case IDX_RRF_MAX:
				return getBaseModel().getMaxRRFProposed(rowIndex);
			default:
				return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtDigitsTableCellRenderer(getBaseModel().getCAOptions()) {
			@Override
			protected boolean hideValueIfDisable(final JTable table, final int row, final int col) {
				// Returning false keeps the number shown on disabled rows, so a non-PFD row still
				// shows its values, drawn as disabled.
				return false;
			}

			@Override
			protected boolean isEnabled(final JTable table,
			                            final int row,
			                            final int col,
			                            final boolean cellModelEditable,
			                            final boolean hideIfdesable) {
				// Enablement depends only on the row, and all four columns share it. The view row
				// is converted first, so sorting cannot pair a cell with another row's PFD flag.
				return getBaseModel().isPFD(table.convertRowIndexToModel(row));
			}
		};
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			throws GrifException,
			GrifRuntimeException {
		// Returning null means these columns supply no command that changes the logical.
		return null;
	}
}
