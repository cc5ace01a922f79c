/*
 * Adds two numeric columns to a DModelTableSilAssignement2 table, proposed PFH and minimum
 * proposed PFH. Each value is read from the base model by model row. Cells are drawn with a digits
 * renderer built from the model's CA options. A cell is enabled only on rows the model does not
 * flag as PFD, and its value stays visible when the cell is disabled. No modification command is
 * supplied.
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
 * Delegate that add two columns for the Entry Risk of the LOPA logicals:
 * <ul>
 * <li>PFH proposed and
 * <li>PFH min proposed.
 * </ul>
 */
public class DModelTableDelegateLopaRes2PFH extends ModelTableLogDelegate {
	/**
	 * These are positions within this delegate; getColumnCount returns 2, so the constants must
	 * stay 0 and 1.
	 */
	public static final int	IDX_PFH		= 0;
	public static final int	IDX_PFH_MIN	= 1;

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 */
	public DModelTableDelegateLopaRes2PFH(DModelTableSilAssignement2 baseTableModel) {
		super(baseTableModel);
	}

	@Override
	protected DModelTableSilAssignement2 getBaseModel() {
		return (DModelTableSilAssignement2) super.getBaseModel();
	}

	@Override
	public int getColumnCount() {
		// Must equal the number of IDX_ constants, or extra indices fall through to the super
		// calls in the switches.
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case IDX_PFH:
				return ResRisk.getString("DLG_RES_PFH_PROPOSED"); //$NON-NLS-1$
			case IDX_PFH_MIN:
				return ResRisk.getString("DLG_RES_PFH_MIN"); //$NON-NLS-1$
			default:
				return super.getColumnName(column);
		}
	}

	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
			case IDX_PFH:
				return ResRisk.getString("DLG_RES_PFH_PROPOSED_TOOLTIP"); //$NON-NLS-1$
			case IDX_PFH_MIN:
				return ResRisk.getString("DLG_RES_PFH_MIN_TOOLTIP"); //$NON-NLS-1$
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
		// rowIndex is handed to the base model unchanged, so it must be a model row.
		switch (columnIndex) {
			case IDX_PFH:
				return getBaseModel().getPFHProposed(rowIndex);
			case IDX_PFH_MIN:
				return getBaseModel().getMinPFHProposed(rowIndex);
			default:
				return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtDigitsTableCellRenderer(getBaseModel().getCAOptions()) {
			@Override
			protected boolean hideValueIfDisable(final JTable table, final int row, final int col) {
				// False keeps the PFH values shown on PFD rows, where the cells are drawn as
				// disabled rather than blank.
				return false;
			}

			@Override
			protected boolean isEnabled(final JTable table,
			                            final int row,
			                            final int col,
			                            final boolean cellModelEditable,
			                            final boolean hideIfdesable) {
				// The negation makes these columns enabled only on non-PFD rows. The view row is
				// converted to a model row before the lookup, so sorting keeps the flag aligned.
				return !getBaseModel().isPFD(table.convertRowIndexToModel(row));
			}
		};
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
			throws GrifException,
			GrifRuntimeException {
		// Null means there is no command for changing a logical through these columns.
		return null;
	}
}
