package Bool.Computation.Ihm;

import Bool.Computation.Cuts.BDDCAResultCutsBytes;
import Bool.Computation.Cuts.CutsBytesHelperByOrder;
import Bool.Computation.Cuts.Order;

import Cvt.Document;

import java.util.Map;
import java.util.TreeMap;

/**
 * One row per cut with only the four cut-level columns; event index is always 0.
 */
public class BDDCAResultCutsTableModelOrderSimple extends BDDCAResultCutsTableModelOrder {
	/**
	 * Separate from the parent's map, which is never filled here since init replaces the parent
	 * constructor.
	 */
	private TreeMap<Integer, Order> _indexOfEndCuts = new TreeMap<Integer, Order>();

	public BDDCAResultCutsTableModelOrderSimple(final BDDCAResultCutsBytes caResult, final Document doc) {
		this(caResult.getHelper(), doc);
	}

	public BDDCAResultCutsTableModelOrderSimple(final CutsBytesHelperByOrder helper, final Document doc) {
		init(helper, doc);
		// Keys are the last row of each order's cuts: 2 cuts then 3 cuts give keys 1 and 4. An
		// order with no cuts is not put in the map, so the previous order keeps its key.
		int next = -1;
		for (final Order o : getHelper().getOrders()) {
			next += o.cutsCount;
			if (o.cutsCount > 0) {
				_indexOfEndCuts.put(next, o);
			}
		}
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public int getRowCount() {
		// Must match the sum of cutsCount over the orders, or rows past the last key return null.
		return getHelper().getNbCuts();
	}

	/**
	 *
	 * @param rowIndex
	 *            Non safe, tout doit être deja intialisé
	 * @return {order, cut idx, evt idx, cut idx racine global}
	 */
	@Override
	protected Object[] getRowAt(final int rowIndex, final Object[] row) {
		assert row.length == 4;
		final Map.Entry<Integer, Order> entry = _indexOfEndCuts.ceilingEntry(rowIndex);
		if (entry == null) {
			return null;
		}
		final Order o = entry.getValue();
		final int indexOfEndCut = entry.getKey().intValue();
		// With key 4 for 3 cuts, the block starts at 2; row 3 is cut 1 of that order.
		final int indexOfBeginCut = indexOfEndCut - o.cutsCount + 1;
		final int relativeIdx = rowIndex - indexOfBeginCut;
		final int cutIdx = relativeIdx;
		final int evtIdx = 0;

		row[0] = o;
		row[1] = cutIdx;
		row[2] = evtIdx;
		row[3] = o.infCutsCount + cutIdx;
		return row;
	}

	@Override
	public CutsTableCellRenderer getDefaultTableCellRenderer() {
		return new CutsTableCellRenderer();
	}
}
