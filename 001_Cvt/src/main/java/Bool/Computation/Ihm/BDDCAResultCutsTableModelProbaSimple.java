/*
 * Shows one row per cut instead of one per event: rows come from the helper's getCutAt, the event
 * index is always 0 and only the four cut-level columns exist. The plain renderer is used, so rows
 * get no per-cut background.
 */
package Bool.Computation.Ihm;

import Bool.Computation.Cuts.CutsBytesHelperAVL;

import Cvt.Document;

public class BDDCAResultCutsTableModelProbaSimple extends BDDCAResultCutsTableModelProba {
	public BDDCAResultCutsTableModelProbaSimple(final CutsBytesHelperAVL helper, final Document doc) {
		super(helper, doc);
	}

	@Override
	public int getRowCount() {
		return getHelper().getCutsCount();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	protected Object[] getRowAt(final int rowIndex, final Object[] row) {
		final CutsBytesHelperAVL.EntryCut entry = getHelper().getCutAt(rowIndex);
		row[0] = entry._cut;
		row[1] = entry._cutRank;
		// Fixed at 0 so getValueAt never blanks the cut-level columns.
		row[2] = 0;
		return row;
	}

	@Override
	public CutsTableCellRenderer getDefaultTableCellRenderer() {
		return new CutsTableCellRenderer();
	}
}
