/*
 * Source column that, when a row's own value is blank, shows the source of the row's law constants
 * instead, in grey italics, with the same text as tooltip. Both the renderer and the tooltip go
 * through getCsts. getCsts converts the view row to the model row and asks LawUtils for the source
 * of the row's "Law" constants.
 */
package Risk.Tables;

import Bool.Law.LawUtils;

import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class DModelTableLogPropSource extends ModelTableLogPropDesc {

	public DModelTableLogPropSource(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
		super(baseTableModel, columnKeyName, logPropKey);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		return new CvtTableCellRendererDisableable() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				// Rows may be sorted or filtered, so the view row is converted before the logical
				// is read.
				int rowModel = table.convertRowIndexToModel(row);
				final String strVal = getCsts(value, rowModel);
				// Non-null means an inherited source is shown, so grey italics mark it as not the
				// cell's own value.
				if (strVal != null) {
					lbl.setText(strVal);
					lbl.setForeground(Color.GRAY);
					Font f = getFont();
					// Built from the renderer's current font, so only the style changes.
					lbl.setFont(new Font(f.getName(), Font.ITALIC, f.getSize()));
				} else {
					// Renderer components are reused across cells, so colour and font are reset to
					// Look-and-Feel defaults; otherwise the styling of an inherited cell would
					// leak into the next one.
					lbl.setForeground(UIManager.getColor("Label.foreground"));
					Font def = UIManager.getFont("Label.font");
					lbl.setFont(new Font(def.getName(), Font.PLAIN, def.getSize()));
				}

				return lbl;
			}

			@Override
			protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
				String csts = getCsts(value, table.convertRowIndexToModel(tableRow));
				return  csts != null ? csts :super.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
			}

			// Source of the law constants, shown when the cell has no own source
			private final String getCsts(Object value, int row) {
				final String strVal = value == null ? null : String.valueOf(value);
				// Null, empty or whitespace-only values count as missing; a non-blank own value
				// always wins.
				if (strVal == null || strVal.isBlank()) {
					Logical log = getLogical(row);
					String law = LawUtils.getSourceOfConstants(log, "Law", true);
					// A null or empty law source yields null, and the cell renders normally.
					if (law != null && !law.isEmpty()) {
						return law;
					}
				}
				return null;
			}

		};
	}

}
