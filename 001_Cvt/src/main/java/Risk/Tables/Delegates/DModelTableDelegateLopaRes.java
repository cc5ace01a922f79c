/*
 * Supplies the header, tooltip and renderers for a set of LOPA columns, adding to what the parent
 * DModelTableLopa delegate provides. Column 0 gets its own name and tooltip resource strings, and
 * every other column falls back to the parent. The aggregateCI flag, fixed in the constructor, is
 * read each time a renderer is requested. With the flag on, column 1 shows the distinct CI state
 * names of the LOPA rows that the table's DModelTableRes2 groups with the row. Every other column
 * gets a LOPA renderer whose foreground is forced to black.
 */
package Risk.Tables.Delegates;

import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.TableLog.ModelTableLogAbstract;

import Risk.Doc.DLogState;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableRes2;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Delegate that add a column for the Entry Risk of the LOPA logicals.
 */
public class DModelTableDelegateLopaRes extends DModelTableDelegateLopa {

	/**
	 * Flag to indicates if the CI are aggregated in the cell.
	 */
	private boolean	_aggregateCI;

	/**
	 * Constructor of the delegate.
	 * 
	 * @param baseTableModel
	 *            the model where this delegate is used.
	 * @param aggregateCI
	 *            <code>true</code> to aggregate the CI states in one cell, <code>false</code> otherwise.
	 */
	public DModelTableDelegateLopaRes(ModelTableLogAbstract baseTableModel, boolean aggregateCI) {
		super(baseTableModel);
		_aggregateCI = aggregateCI;
	}

	@Override
	public String getColumnName(int column) {
		// Only column 0 is renamed here; any other index is answered by the parent delegate.
		switch (column) {
			case 0:
				return ResRisk.getString("DLG_LOPA_COL_ER"); //$NON-NLS-1$
			default:
				return super.getColumnName(column);
		}
	}

	@Override
	public String getHeaderToolTip(int col) {
		switch (col) {
			case 0:
				return ResRisk.getString("DLG_LOPA_COL_ER_TOOLTIP"); //$NON-NLS-1$
			default:
				return super.getHeaderToolTip(col);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		// Both conditions are needed: with the flag off, column 1 gets the same black renderer as
		// every other column.
		if (_aggregateCI && column == 1) {
			return new CvtTableCellRenderer() {
				@Override
				protected String getText(final JTable table,
				                         final Object value,
				                         final boolean isSelected,
				                         final boolean hasFocus,
				                         final int tableRow,
				                         final int tableColumn) {

					// The renderer receives view coordinates, but grouped LOPAs are looked up by
					// model row, so a sorted or filtered table would otherwise show another row's
					// states.
					int modelRow = table.convertRowIndexToModel(tableRow);
					TableModel tm = table.getModel();
					// The assertion only documents that this renderer must sit in a table backed
					// by DModelTableRes2; with assertions disabled, another model fails at the
					// cast with a ClassCastException.
					assert tm instanceof DModelTableRes2;
					DModelTableRes2 model = (DModelTableRes2) tm;

					List<ILopa> lopas = model.getGroupedLopas(modelRow, true);
					// The TreeSet uses the LogComparatorName comparator, so it drops states the
					// comparator treats as equal and keeps the rest in comparator order. For
					// example, LOPAs whose states are X, Y and X again give only two entries.
					Set<DLogState> setCI = new TreeSet<DLogState>(new LogComparatorName());
					for (ILopa lopa : lopas) {
						setCI.add(lopa.getCIState());
					}
					StringBuilder sb = new StringBuilder();
					Iterator<DLogState> it = setCI.iterator();
					// The separator is added only when another state follows, so there is no
					// trailing " / ". An empty group gives an empty string.
					while (it.hasNext()) {
						sb.append(it.next().getUserUnderstandableName());
						if (it.hasNext()) {
							sb.append(" / "); //$NON-NLS-1$
						}
					}
					return sb.toString();
				}
			};
		}
		return new DModelTableLopaRenderer() {
			@Override
			protected void setPersonalisedComponent(final JTable table,
			                                        final Component comp,
			                                        final Object value,
			                                        final boolean isSelected,
			                                        final boolean hasFocus,
			                                        final int tableRow,
			                                        final int tableColumn) {
				// The colour is set on every call because Swing reuses one component for many
				// cells, so a colour left over from another cell cannot carry over.
				comp.setForeground(Color.BLACK);
			}
		};
	}
}
