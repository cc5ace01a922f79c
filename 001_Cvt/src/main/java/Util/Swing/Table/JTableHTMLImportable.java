package Util.Swing.Table;

import Util.Exception.GrifException;
import Util.Xml.HtmlTableHandlerForTableModel;

/**
 * This interface will let you served jtable with HTML data to copy/paste in your application.
 */
public interface JTableHTMLImportable {

	/**
	 * Builds some testable content based on a specific bit in source HTML code.
	 *
	 * @param rowOffet
	 *            : the row offdet in the imported table
	 * @param colOffset
	 *            : the col offdet in the imported table
	 * @return the html table handler for table model
	 */
	public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(int rowOffet, int colOffset);

	/**
	 * rowOffet is kept as spelled, matching the method above.
	 */
	public Object convertFromString(String row, int column, int rowOffet) throws GrifException;

}
