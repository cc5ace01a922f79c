/*
 * Presents cuts grouped by order as table rows, one row per event of each cut, so a cut of order k
 * spans k rows. The constructor caches the total row count and maps the last row of each order's
 * block to that Order. getRowAt finds a row's block with ceilingEntry and splits the offset into
 * cut and event indexes. getValueAt, getEvtTarget, getCutEvts and the renderer all decode rows
 * through getRowAt into static scratch arrays shared by every instance. Only a cut's first row
 * fills the cut-level columns 0 to 3.
 */
package Bool.Computation.Ihm;

import Bool.Computation.Cuts.BDDCAResultCutsBytes;
import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.Order;

import Computation.Case.CATarget;

import Cvt.Document;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;

public class BDDCAResultCutsTableModelOrder extends BDDCAResultCutsTableModel {
	/**
	 * Keys are the last model row of each order's block of event rows; values are the Order owning
	 * that block.
	 */
	private TreeMap<Integer, Order> _indexOfEndCuts = new TreeMap<Integer, Order>();
	private int _rowCount;

	public BDDCAResultCutsTableModelOrder(final BDDCAResultCutsBytes caResult, final Document doc) {
		this(caResult.getHelper(), doc);
	}

	public BDDCAResultCutsTableModelOrder(final CutsBytesHelperByOrder helper, final Document doc) {
		super(helper, doc);
		// Cached once, so getRowCount does not follow later changes to the helper's orders.
		_rowCount = getNbRows();
		int next = -1;
		for (final Order o : getHelper().getOrders()) {
			// An order contributing zero rows is not put in the map, so the previous order keeps its
			// key.
			next += o.cutsCount * o.order;
			if (o.cutsCount * o.order > 0) {
				_indexOfEndCuts.put(next, o);
			}
		}
	}

	protected BDDCAResultCutsTableModelOrder() {
	}

	@Override
	public CutsBytesHelperByOrder getHelper() {
		return (CutsBytesHelperByOrder) super.getHelper();
	}

	@Override
	public int getRowCount() {
		return _rowCount;
	}

	/**
	 * Somme des nb evt des cut de chaque ordre.
	 */
	private int getNbRows() {
		int rowCount = 0;
		for (final Order o : getHelper().getOrders()) {
			rowCount += o.order * o.cutsCount;
		}
		return rowCount;
	}

	/**
	 *
	 * @param rowIndex
	 *            Non safe, tout doit être deja intialisé
	 * @return {order, cut idx, evt idx, cut idx racine global}
	 */
	protected Object[] getRowAt(final int rowIndex, final Object[] row) {
		assert row.length == 4;
		// The smallest end key not below rowIndex belongs to the block holding the row; past the
		// last row there is none and null is returned.
		final Map.Entry<Integer, Order> entry = _indexOfEndCuts.ceilingEntry(rowIndex);
		if (entry == null) {
			return null;
		}
		final Order o = entry.getValue();
		final int indexOfEndCut = entry.getKey().intValue();
		// Example with keys 1 (order 1, 2 cuts) and 7 (order 2, 3 cuts): row 5 gives begin 7 - 6 +
		// 1 = 2, offset 3, cut 1, event 1.
		final int indexOfBeginCut = indexOfEndCut - o.cutsCount * o.order + 1;
		final int relativeIdx = rowIndex - indexOfBeginCut;
		final int cutIdx = relativeIdx / o.order;
		final int evtIdx = relativeIdx % o.order;

		row[0] = o;
		row[1] = cutIdx;
		row[2] = evtIdx;
		// The global cut index lets the renderer give every row of one cut the same background.
		row[3] = o.infCutsCount + cutIdx;
		return row;
	}

	/**
	 * Overwritten by each call and shared by all instances, so its contents must be read before
	 * the next getValueAt.
	 */
	private static Object[] __currentRow = new Object[4];

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Object[] row = getRowAt(rowIndex, __currentRow);

		// il faut {order, cut idx, evt idx, cut idx racine global}
		final int evt_i = (Integer) row[2];

		// Rows after a cut's first event leave the cut-level columns blank, so they appear once
		// per cut.
		if (evt_i != 0 && (columnIndex == 0 || columnIndex == 1 || columnIndex == 2 || columnIndex == 3)) {
			return null; // Pour l'affichage
		}
		if (columnIndex == 3) {
			return getHelper().getCutW((Order) row[0], (Integer) row[1]);
		}
		if (columnIndex == 2) {
			return getHelper().getCutQ((Order) row[0], (Integer) row[1]);
		}
		// Columns 0, 1 and 4 to 8 need the cut's event ids; any other column goes to the
		// superclass.
		final int[] evts = getHelper().getCut((Order) row[0], (Integer) row[1]);

		switch (columnIndex) {
		case 0:
			return evts.length;
		case 1:
			return getCutName(evts);
		case 4:
			return getEvtName(evts[evt_i]);
		case 5:
			return getEvtComment(evts[evt_i]);
		case 6:
			return getCompLinkedData(evts[evt_i]);
		case 7:
			return getEvtLaw(evts[evt_i]);
		case 8:
			return getEvtProba(evts[evt_i]);
		}
		return super.getValueAt(rowIndex, columnIndex);
	}

	private static Object[] __currentEvtTgt = new Object[4];

	@Override
	protected CATarget getEvtTarget(final int rowIndex) {
		final Object[] row = getRowAt(rowIndex, __currentEvtTgt);
		final int[] evts = getHelper().getCut((Order) row[0], (Integer) row[1]);
		final int evt_i = (Integer) row[2];
		return getHelper().getTarget(evts[evt_i]);
	}

	private static Object[] __currentCutEvts = new Object[4];

	@Override
	protected int[] getCutEvts(final int modelRowIdx) {
		final Object[] row = getRowAt(modelRowIdx, __currentCutEvts);
		return getHelper().getCut((Order) row[0], (Integer) row[1]);
	}

	@SuppressWarnings("serial")
	private static Object[] __currentRowRenderer = new Object[4];

	@Override
	public CutsTableCellRenderer getDefaultTableCellRenderer() {
		return new CutsTableCellRenderer() {
			@Override
			protected void setPersonalisedComponent(final JTable table, final Component comp, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				// Unselected rows take a colour from the global cut index, so all event rows of a
				// cut share it.
				if (isSelected && table.hasFocus()) {
					comp.setBackground(table.getSelectionBackground());
				} else if (isSelected && !table.hasFocus()) {
					comp.setBackground(Color.LIGHT_GRAY);
				} else {
					final BDDCAResultCutsTableModelOrder model = (BDDCAResultCutsTableModelOrder) table.getModel();
					// The view row is converted to a model row so colours stay right when the
					// table is sorted or filtered.
					final Object[] data = model.getRowAt(table.convertRowIndexToModel(row), __currentRowRenderer);
					final int cutIdx = (Integer) data[3];
					comp.setBackground(CvtTableCellRenderer.getBackground(cutIdx));
				}
			}
		};
	}
}
