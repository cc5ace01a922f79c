package Util.Swing.Table.Renderer;

import Util.Swing.WithToolTip;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The application's cell renderer: text and tooltip given by getText and getToolTipText, rows
 * drawn in alternate colours by setPersonalisedComponent; the exports take the same text.
 */
public class CvtTableCellRenderer extends DefaultTableCellRenderer implements CvtTableCellRendererExportable {

	/** Background of the even rows. */
	public static final Color GRAYLINE = new Color(240, 240, 240);

	/**
	 * Background of a row that is not selected: GRAYLINE for even rows, white for odd ones.
	 */
	public static Color getBackground(int row) {
		// Row is whatever index the caller gives: a view row from the renderers, a group index
		// from GroupedRowTableCellRenderer. Rows 0 and 2 are gray, 1 and 3 white; -1 gives white,
		// as -1 % 2 is -1.
		return row % 2 == 0 ? GRAYLINE : Color.WHITE;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Super sets the focus border and the default colours and text. The lines below replace
		// the text and tooltip, and setPersonalisedComponent replaces the colours.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText(getText(table, value, isSelected, hasFocus, row, column));
		setToolTipText(getToolTipText(table, value, isSelected, hasFocus, row, column));
		// Called last, so the colours of subclasses win over those set by super.
		setPersonalisedComponent(table, this, value, isSelected, hasFocus, row, column);
		return this;
	}

	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return value == null ? "" : value.toString();
	}

	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof WithToolTip)
			return ((WithToolTip)value).getToolTip();
		return null;
	}

	/**
	 * Gives outside callers the same tooltip as the one set while rendering.
	 */
	public String getTableCellToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return getToolTipText(table, value, isSelected, hasFocus, row, column);
	}

	/**
	 * Gives the component the colours of the cell: those of the selection, else the row's.
	 */
	protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// With no table the component keeps the colours super gave it.
		if (table == null)
			return;
		if (isSelected) {
			comp.setBackground(table.getSelectionBackground());
			comp.setForeground(table.getSelectionForeground());
		} else {
			comp.setBackground(getBackground(row));
			comp.setForeground(table.getForeground());
		}
		// The font is set again each time, as one component draws every cell.
		comp.setFont(table.getFont());
	}

	@Override
	public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
		// The exports take the text of an unselected cell without focus, whatever the table's
		// state.
		return getText(table, value, false, false, tableRow, tableColumn);
	}

	@Override
	public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
		return getText(table, value, false, false, tableRow, tableColumn);
	}

	@Override
	public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
		return getText(table, value, false, false, tableRow, tableColumn);
	}
}
