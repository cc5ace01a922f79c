/*
 * Lists cuts held in a CutsBytesHelperAVL, one row per event, with the cut-level columns shown
 * only on a cut's first row. Row decoding is delegated to the helper's getEvtAt, which returns the
 * cut, its rank and its _maxRow; the event index is derived from these. Column 2 shows the cut's
 * probability and column 3 its frequency, read straight from the Cut. getValueAt, getEvtTarget,
 * getCutEvts and the renderer decode rows into static scratch arrays shared by every instance, so
 * each result must be used before the next call.
 */
package Bool.Computation.Ihm;

import Bool.Computation.Cuts.Cut;
import Bool.Computation.Cuts.CutsBytesHelperAVL;

import Computation.Case.CATarget;

import Cvt.Document;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

public class BDDCAResultCutsTableModelProba extends BDDCAResultCutsTableModel {
	public BDDCAResultCutsTableModelProba(final CutsBytesHelperAVL helper, final Document doc) {
		super(helper, doc);
	}

	@Override
	public CutsBytesHelperAVL getHelper() {
		return (CutsBytesHelperAVL) super.getHelper();
	}

	@Override
	public int getRowCount() {
		return getHelper().getRowCount();
	}

	protected Object[] getRowAt(final int rowIndex, final Object[] row) {
		final CutsBytesHelperAVL.EntryCut entry = getHelper().getEvtAt(rowIndex);
		row[0] = entry._cut;
		row[1] = entry._cutRank;
		// Counts back from _maxRow: a cut of order 3 with _maxRow 9 maps rows 6, 7 and 8 to event
		// indexes 0, 1 and 2.
		row[2] = entry._cut._order - (entry._maxRow - rowIndex);
		return row;
	}

	/**
	 * Shared scratch row of {cut, cut rank, event index}, overwritten on each call.
	 */
	private static Object[] __currentRow = new Object[3];

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		final Object[] row = getRowAt(rowIndex, __currentRow);

		final Cut cut = (Cut) row[0];
		// il faut {cut, cut idx, evt idx}
		final int evt_i = (Integer) row[2];

		// Event rows after the first leave columns 0 to 3 blank, so cut-level values appear once
		// per cut.
		if (evt_i != 0 && (columnIndex == 0 || columnIndex == 1 || columnIndex == 2 || columnIndex == 3)) {
			return null; // Pour l'affichage
		}
		if (columnIndex == 3) {
			return cut._freq;
		}
		if (columnIndex == 2) {
			return cut._proba;
		}
		// Event ids are fetched only for columns 0, 1 and 4 to 8; other columns fall through to
		// the superclass.
		final int[] evts = getHelper().getCut(cut);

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

		final Cut cut = (Cut) row[0];
		// il faut {cut, cut idx, evt idx}
		final int evt_i = (Integer) row[2];

		final int[] evts = getHelper().getCut(cut);
		return getHelper().getTarget(evts[evt_i]);
	}

	private static Object[] __currentCutEvts = new Object[4];

	@Override
	protected int[] getCutEvts(final int modelRowIdx) {
		final Object[] row = getRowAt(modelRowIdx, __currentCutEvts);
		return getHelper().getCut((Cut) row[0]);
	}

	@SuppressWarnings("serial")
	private static Object[] __currentRowRenderer = new Object[3];

	@Override
	public CutsTableCellRenderer getDefaultTableCellRenderer() {
		return new CutsTableCellRenderer() {
			@Override
			protected void setPersonalisedComponent(final JTable table, final Component comp, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				// Unselected rows are coloured by the cut rank held in slot 1, so all rows of a
				// cut match.
				if (isSelected && table.hasFocus()) {
					comp.setBackground(table.getSelectionBackground());
				} else if (isSelected && !table.hasFocus()) {
					comp.setBackground(Color.LIGHT_GRAY);
				} else {
					final BDDCAResultCutsTableModelProba model = (BDDCAResultCutsTableModelProba) table.getModel();
					// The view row is converted to a model row so colours follow sorting or
					// filtering.
					final Object[] data = model.getRowAt(table.convertRowIndexToModel(row), __currentRowRenderer);
					final int cutIdx = (Integer) data[1];
					comp.setBackground(CvtTableCellRenderer.getBackground(cutIdx));
				}
			}
		};
	}
}
