/*
 * Renders a table cell whose text may need more than one line. When the measured text is at least
 * as wide as the column, it estimates a wrapped line count, capped at three, and returns a
 * word-wrapping JTextArea sized for that many lines; otherwise it uses the inherited renderer. The
 * row being painted is resized as a side effect of rendering. An optional minimum row height,
 * where -1 means unset, is reapplied whenever the text takes a single line.
 */
package Cvt.Util.Swing.table.renderer;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineRowTableRenderer  extends CvtTableCellRenderer{
	/**
	 * -1 means no minimum; any other value must be strictly positive.
	 */
	private int minimumRowHeight;
	
	public MultiLineRowTableRenderer() {
		this(-1);
	}

	public MultiLineRowTableRenderer(int minimumRowHeight) {
		// Only -1 or a value above zero passes; for example 0 or -5 throws.
		if(minimumRowHeight != -1 && minimumRowHeight <= 0)
			throw new IllegalArgumentException("Must have a minimumRowHeight stricly positive");
		this.minimumRowHeight = minimumRowHeight;
	}	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int rowInTable, int columnInTable) {

		String textToDisplay = getText(table, value, isSelected, hasFocus, rowInTable, columnInTable);

		// Pixel width of the text in the table's current font; table.getGraphics() returns null
		// until the table is displayable.
		int textWidth = table.getGraphics().getFontMetrics().stringWidth(textToDisplay);
		int colWidth = table.getColumnModel().getColumn(columnInTable).getWidth();
		// Text narrower than the column needs no wrapping.
		if (textWidth < colWidth) {
			if (minimumRowHeight != -1) {
				table.setRowHeight(rowInTable, minimumRowHeight);
			}
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);	
		}

		int rows = getNumberRows(table, textToDisplay, textWidth, colWidth);

		if (rows == 1) {
			if (minimumRowHeight != -1) {
				table.setRowHeight(rowInTable, minimumRowHeight);
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
		} else {
			// One font line height per row plus one descent; for example 3 rows with height 16 and
			// descent 4 give 52 pixels.
			int newHeight = rows * table.getGraphics().getFontMetrics().getHeight()
					+ table.getGraphics().getFontMetrics().getDescent();
			
			JTextArea area = new JTextArea();
			area.setWrapStyleWord(true);
			area.setLineWrap(true);
			area.setText(textToDisplay);
					area.setPreferredSize(new Dimension(0, newHeight));
			setPersonalisedComponent(table, area, value, isSelected, hasFocus, rowInTable, columnInTable);
			area.setToolTipText(getToolTipText(table, value, isSelected, hasFocus, rowInTable, columnInTable));
					// The row height is set as a side effect of rendering, using the view row
					// index as other paths here do.
					table.setRowHeight(rowInTable, newHeight);
					return area;
		}
	}

	// A partir d'une chaine de caractere et d'une taille de colonne, retourn le
	// nombre de lignes que prend l'affichage
	// limit 3 lignes
	private int getNumberRows(JTable table, String textToDisplay, int textWidth, int colWidth) {
		// Text wider than three column widths is capped at 3 without measuring each word.
		if (textWidth > colWidth * 3) {
			return 3;
		}

		int numberRow = 1;
		int currentSize = 0;

		// The usable line width is the column width minus the look-and-feel scroll bar width.
		int scrollBarWidth = UIManager.getInt("ScrollBar.width");

		// Greedy word fill: each word plus a trailing space is measured, and a word that would
		// overflow starts a new line. For example, column 100 and scroll bar 17 leave 83; words
		// 40, 30 and 30 wide give lines [40+30] and [30], so 2.
		for (String word : textToDisplay.split("\\s")) {
			int stringWidth = table.getGraphics().getFontMetrics().stringWidth(word + " ");
			if (currentSize + stringWidth > colWidth - scrollBarWidth) {
				numberRow += 1;
				currentSize = stringWidth;

				// Limite de taille
				if (numberRow == 3) {
					// Counting stops at the three-line cap.
					return numberRow;
				}
			} else {
				currentSize += stringWidth;
			}

		}
		return numberRow;
	}	
}
