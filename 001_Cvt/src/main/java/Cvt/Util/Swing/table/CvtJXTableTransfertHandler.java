/*
 * Copies table cells to the clipboard and never offers a move. createTransferable hands a
 * CvtJXTable to createTransferableFromTable. That method walks the chosen rows and columns once
 * and fills three builders in step: an html table of GRIF-form values, an html table of the shown
 * texts, and tab-separated text. The three strings are wrapped in a CvtJXTableTransferable. With
 * full set, every row and column is copied whatever the selection.
 */
package Cvt.Util.Swing.table;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Copy of the cells of a CvtJXTable (see CvtJXTableTransferable).
 */
public class CvtJXTableTransfertHandler extends TransferHandler {

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		return c instanceof CvtJXTable ? createTransferableFromTable((CvtJXTable)c, false) : null;
	}

	/**
	 * The cells of the whole table (full) or of the selected rows and columns; null when there is
	 * none.
	 */
	public Transferable createTransferableFromTable(CvtJXTable table, boolean full) {
		final int[] rows = full ? range(table.getRowCount()) : table.getSelectedRows();
		// Without column selection, whole rows are copied: selected rows {2, 5} of a 3-column
		// table give 2 rows of 3 cells.
		final int[] cols = full || !table.getColumnSelectionAllowed() ? range(table.getColumnCount()) : table.getSelectedColumns();
		// With no selected row or column there is nothing to copy, and null is returned.
		if (rows.length == 0 || cols.length == 0)
			return null;
		final StringBuilder grif = new StringBuilder("<html><body><table>\n<tr>");
		final StringBuilder html = new StringBuilder("<html><body><table>\n<tr>");
		final StringBuilder txt = new StringBuilder();
		for (int c = 0; c < cols.length; c++) {
			final String name = escape(table.getColumnName(cols[c]));
			grif.append("<th>").append(name).append("</th>");
			html.append("<th>").append(name).append("</th>");
		}
		grif.append("</tr>\n");
		html.append("</tr>\n");
		for (int row : rows) {
			grif.append("<tr>");
			html.append("<tr>");
			for (int c = 0; c < cols.length; c++) {
				final Object value = table.getValueAt(row, cols[c]);
				// The shown text is computed once and reused for both the html cell and the text
				// line.
				final String shown = table.convertToString(value, row, cols[c], JXTableFlavor.TXT);
				grif.append("<td>").append(escape(table.convertToString(value, row, cols[c], JXTableFlavor.GRIF))).append("</td>");
				html.append("<td>").append(escape(shown)).append("</td>");
				// A tab goes before every cell except the first, so a row a, b, c gives "a\tb\tc"
				// followed by a newline.
				txt.append(c == 0 ? "" : "\t").append(shown);
			}
			grif.append("</tr>\n");
			html.append("</tr>\n");
			txt.append('\n');
		}
		grif.append("</table></body></html>");
		html.append("</table></body></html>");
		return new CvtJXTableTransferable(grif.toString(), html.toString(), txt.toString());
	}

	private static int[] range(int size) {
		final int[] res = new int[size];
		for (int i = 0; i < size; i++)
			res[i] = i;
		return res;
	}

	private static String escape(String txt) {
		// Null becomes empty. The & is replaced first, so the & of the &lt; and &gt; added
		// afterwards is not escaped again.
		return txt == null ? "" : txt.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
