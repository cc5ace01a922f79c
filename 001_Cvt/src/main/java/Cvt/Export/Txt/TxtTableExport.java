/*
 * Writes a table as tab-separated text to a file. The first line holds the column names with HTML
 * stripped, and each following line holds one row of cell values, converted to strings by the
 * table for the GRIF flavor. Every cell, the last one included, is followed by a tab, and every
 * line ends with "\n".
 */
package Cvt.Export.Txt;

import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.JXTableFlavor;

import Util.Txt.TextWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class TxtTableExport {
	private static final String LINE_SEPARATOR = "\n";
	private static final String CELL_SEPARATOR = "\t";
	private static boolean writeTable(CvtJXTable table, Appendable sb) throws Exception
	{
		// print the header
		String separator = CELL_SEPARATOR;
		String lineSeparator = LINE_SEPARATOR;
		for(int i = 0; i < table.getColumnCount(); i++) {
			String colName = TextWrapper.unHtml(table.getColumnName(i));
			sb.append(colName==null?"":colName);
			sb.append(separator);
		}
		// Retour à la ligne
		sb.append(lineSeparator);
		for(int i = 0; i < table.getRowCount(); i++){
			for(int j = 0; j < table.getColumnCount(); j++) {
				// on génère l'élement
				String exportValue = table.convertToString(table.getValueAt(i, j),i,j,JXTableFlavor.GRIF);
				sb.append(exportValue);
				// séparateur
				sb.append(separator);
			}
			// Retour à la ligne
			sb.append(lineSeparator);
		}
		return true;
	}
	public static void writeTable(CvtJXTable table, File file) throws Exception
	{
	    BufferedWriter fw = new BufferedWriter(new FileWriter(file));
	    writeTable(table, fw);
	    // Closing flushes the buffered text into the file, so the output is only complete once
	    // this returns.
	    fw.close();
	}
}
