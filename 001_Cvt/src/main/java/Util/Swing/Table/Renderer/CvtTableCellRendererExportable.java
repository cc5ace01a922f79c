package Util.Swing.Table.Renderer;

import javax.swing.JTable;

/**
 * Renderer that gives the value of a cell for the Excel, text and PDF exports.
 */
public interface CvtTableCellRendererExportable {

	/**
	 * Excel and PDF take an Object, so a cell can export more than text; the text export takes a
	 * String only.
	 */
	public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn);

	public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn);

	public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn);
}
