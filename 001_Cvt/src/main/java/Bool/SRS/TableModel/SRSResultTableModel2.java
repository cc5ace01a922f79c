/*
 * Builds the SRS result table from delegates: a name and a description column, both made
 * read-only, followed by the SIL, RRF, PST and conclusion delegates. Every column except the
 * conclusion gets a renderer that forces black text; the conclusion column keeps the renderer its
 * delegate creates.
 */
package Bool.SRS.TableModel;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SRSResultTableModel2 extends ModelTableLogWithDelegates {

	public SRSResultTableModel2(final Appl appl) {
		super(appl, 55);
	}

	@Override
	protected void addDelegates() {
		// setEditable(false) keeps the name and description read-only, like the SRS delegates
		// added after them.
		this.addDelegate(new ModelTableLogPropString(this, "SRS_TITLE", "Name").setEditable(false));
		this.addDelegate(
				new ModelTableLogPropDesc(this, "GLOBAL_DESCRIPTION", "Desc").setEditable(false));
		this.addDelegate(new SRSSILTableModel(this));
		this.addDelegate(new SRSRRFTableModel(this));
		this.addDelegate(new SRSPSTTableModel(this));
		this.addDelegate(new SRSConclusionTableModel(this));
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(final int column) {
		final ModelTableLogDelegateInterface delegate = getDelegate(column);
		// The renderer is chosen by the type of the delegate that owns the column.
		if (!(delegate instanceof SRSConclusionTableModel)) {
			// Every column except the conclusion is rendered in black
			return new CvtTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(final JTable table, final Object value,
						final boolean isSelected, final boolean hasFocus, final int rowInTable, final int columnInTable) {
					// The base renderer's component is cast to JLabel so it can be recoloured.
					final JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
							rowInTable, columnInTable);
					// Set after the super call, so black overrides whatever colour the base
					// renderer chose, selected or not.
					lbl.setForeground(Color.black);
					return lbl;
				}
			};
		}
		// The conclusion delegate supplies its own renderer.
		return delegate.getColumnCellRenderer(column);
	}

}
