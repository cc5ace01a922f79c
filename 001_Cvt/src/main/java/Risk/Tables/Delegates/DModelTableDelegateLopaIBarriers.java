package Risk.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DNetManager;
import Risk.Doc.IBarrier;
import Risk.Doc.ILopa;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Delegate for barriers in LOPA.
 */
public abstract class DModelTableDelegateLopaIBarriers extends ModelTableLogDelegate {

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 */
	public DModelTableDelegateLopaIBarriers(ModelTableLogWithDelegates baseTableModel) {
		super(baseTableModel);
	}

	@Override
	protected ModelTableLogWithDelegates getBaseModel() {
		return (ModelTableLogWithDelegates) super.getBaseModel();
	}

	/**
	 * Subclasses choose which barrier list of each LOPA this delegate shows, one barrier per
	 * column.
	 */
	protected abstract ELogBarrierLaw.BarrierType getBarrierType();

	@Override
	public int getColumnCount() {
		// Without a net manager the delegate shows 3 columns; otherwise it shows as many as the
		// largest barrier count of this type, and never fewer than 1, so the table keeps a column
		// even when no LOPA has a barrier.
		DNetManager mng = DNetManager.getDNetManager(getDataManager());
		if (mng == null) {
			return 3;
		} else {
			return Math.max(1, mng.getMaxBarriersCount(getBaseModel().getType(), getBarrierType()));
		}
	}

	@Override
	public int getColPreferedSize(int col) {
		return 20;
	}

	private List<IBarrier> getBarriers(ILopa lopa) {
		return lopa.getBarriers(getBarrierType());
	}

	/**
	 * Row is a model row and the column is relative to this delegate; the row's logical must be an
	 * ILopa or the cast throws.
	 */
	protected IBarrier getBarrier(int rowIndex, int columnIndex) {
		ILopa log = (ILopa) getLogical(rowIndex);
		return getBarrier(log, columnIndex);
	}

	/**
	 * Ge the barrier associated to the cell.
	 * 
	 * @param lopa
	 *            the lopa associated to the row.
	 * @param columnIndex
	 *            the index of the barrier.
	 * @return the barrier, or <code>null</code> if the cell is empty.
	 */
	protected IBarrier getBarrier(ILopa lopa, int columnIndex) {
		List<IBarrier> barriers = getBarriers(lopa);
		// Rows with fewer barriers than the column count give empty cells here instead of an index
		// error.
		if (columnIndex >= barriers.size()) {
			return null;
		}
		return barriers.get(columnIndex);
	}

	@Override
	public Class getColumnClass(int i) {
		return IBarrier.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return getBarrier(rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return false;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int columnIndex) {
		return null;
	}

	/**
	 * Flag to indicates if the parenthesis of on study are to be displayed.
	 * 
	 * @return <code>true</code> if the parenthesis has to be seen, <code>false</code> otherwise.
	 */
	protected boolean parenthesisOnStudy() {
		return false;
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtTableCellRenderer() {
			@Override
			protected String getText(final JTable table,
			                         final Object value,
			                         final boolean isSelected,
			                         final boolean hasFocus,
			                         final int tableRow,
			                         final int tableColumn) {
				if (value == null) {
					return ""; //$NON-NLS-1$
				}

				// The renderer gets view indices, so they are mapped to the model and then shifted
				// by this delegate's first column. For example, starting index 5 and model column
				// 7 gives barrier 2.
				int modelRow = table.convertRowIndexToModel(tableRow);
				int modelCol = table.convertColumnIndexToModel(tableColumn);
				int start = getBaseModel().getDelegateStartingIdx(
						DModelTableDelegateLopaIBarriers.this);
				IBarrier b = getBarrier(modelRow, modelCol - start);
				if (b == null) {
					return ""; //$NON-NLS-1$
				}
				// Subclasses override parenthesisOnStudy to change only how the barrier text is
				// shown.
				return b.displayString(parenthesisOnStudy());
			}
		};
	}
}
