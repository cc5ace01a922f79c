package Cvt.Export.Excel;

import Cvt.Util.Swing.table.CvtJXTable;

import Util.Export.Excel.XlsWriter;

/**
 * Implemented by panes that can write themselves into an XLS workbook.
 */
public interface XLSExportable {

	
	/**
	 * export first sheet
	 * @param doc
	 * @throws Exception
	 */
	public void export(XlsWriter doc) throws Exception;
	
	
	/**
	 * use the table for render data about the paned. 
	 * this can be the detail table, master table or any selected. 
	 * if the filtered page has its own render table, this table is passed. 
	 * @param doc
	 * @param table
	 * @throws Exception
	 */
	public void exportTable(XlsWriter doc, CvtJXTable table) throws Exception;
	
}
