package Cvt.Export.Csv;

import Cvt.Res.ResCvt;

import Util.Action.ProgressDisplayer;
import Util.Export.Excel.Tabular;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Utilities for reading and exporting a table as CSV.
 */
public class CsvUtils {
	
	public static final String CSV_LINE_SEPARATOR = "\n";
	public static final String CSV_CELL_SEPARATOR = ";";
	
	/**
	 * Return the table model that result from the reading of text file.
	 * @param csv The content read from the input stream.
	 * @return A table model.
	 */
	public static TableModel readCsv(String csv) {
		CvtDefaultTableModel model = new CvtDefaultTableModel();
		// Splits on LF or CRLF, so files written on either platform give the same rows. Trailing
		// empty lines are dropped by String.split, so an empty string yields one empty line, not
		// zero.
		String[] lines = csv.split("\\r?\\n");
		if (lines.length == 0) {
			return model; // Return empty model
		}
		// The separator is chosen once from the first line and applied to every row; a comma
		// anywhere in that line wins over a semicolon, and a line with neither throws
		// IllegalArgumentException.
		String sep = getSeparator(lines[0]); // Only read first line to determine separator
		for (int i = 0; i < lines.length; i ++) {
			// The separator is used as a regex; both "," and ";" are literal there. Quotes are not
			// handled, so a quoted value containing the separator is split into several cells.
			String[] values = (lines[i]).split(sep);
			model.addRow(values);
		}
		return model;
	}
	
	/**
	 * Return the table model that result from the reading of text file.
	 * @param model An existing model where rows should be added.
	 * @param csv The content read from the input stream.
	 * @return A table model.
	 */
	public static TableModel readCsv(CvtDefaultTableModel model, String csv) {
		// Same parsing as readCsv(String), but rows are appended after any rows already in the
		// given model.
		String[] lines = csv.split("\\r?\\n");
		if (lines.length == 0) {
			return model; // Return empty model
		}
		String sep = getSeparator(lines[0]); // Only read first line to determine separator
		for (int i = 0; i < lines.length; i ++) {
			String[] values = (lines[i]).split(sep);
			model.addRow(values);
		}
		return model;
	}
	
	/**
	 * Get separator from the specified line.
	 * @param line The line to find the separator from.
	 * @return Either , or ;.
	 * @throws IllegalArgumentException If it could not determine the separator.
	 */
	private static String getSeparator(String line) {
		// Comma is tested before semicolon, so "a;b,c" is read as comma separated.
		if (line.contains(",")) {
			return ",";
		} else if (line.contains(";")) {
			return ";";
		}
		throw new IllegalArgumentException("Unable to determine CSV separator");
	}
	
	/**
	 * export the table in a CSV file.
	 * 
	 * Ask for file to export and show an error dialog if the export fails.<br>
	 * You can choose to open the file with {@link FileUtility#open(File)}.
	 * 
	 * @param table table to export
	 * @param parentComp parent component to attach dialog
	 * @param openFile open in external application with {@link FileUtility#open(File)}
	 */
	public static void exportCsv(JTable table, Component parentComp, boolean openFile) {
		java.io.File file = FileChooserUtility.chooserSaveAsFile(parentComp, "csv", null);

		if (file == null) {
			// cancelled
			return;
		}

		try {
			// Any failure, not only IOException, ends in the generic save error dialog and the
			// file is not opened.
			CsvUtils.exportCsv(table, file);
		} catch (Exception e) {
			CvtOptionPane.showMessageDialog(parentComp, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"), ResCvt
					.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if(openFile) {
			FileUtility.open(file);
		}
	}

	public static void exportCsv(JTable table, File csvFile) throws IOException {
		// try-with-resources closes the writer, which also flushes the buffer; without the close
		// the tail of the file could be lost.
		try(BufferedWriter fw = new BufferedWriter(new FileWriter(csvFile));) {
			exportCsv(new Tabular.TabularTable(table), fw, ProgressDisplayer.NULLDISPLAYER);
		}
	}
	
	public static void exportCsv(JTable table, File csvFile, ProgressDisplayer displayer) throws IOException {
		displayer.setDisplayString(csvFile.getName());
		try(BufferedWriter fw = new BufferedWriter(new FileWriter(csvFile));) {
			exportCsv(new Tabular.TabularTable(table), fw, displayer);
		}
	}
	
	public static void exportCsv(TableModel model, Appendable sb) throws IOException {
		exportCsv(new Tabular.TabularTableModel(model), sb, ProgressDisplayer.NULLDISPLAYER);
	}
	
	public static void exportCsv(TableModel model, File csvFile, ProgressDisplayer displayer) throws IOException {
		displayer.setDisplayString(csvFile.getName());
		try(BufferedWriter fw = new BufferedWriter(new FileWriter(csvFile));) {
			exportCsv(new Tabular.TabularTableModel(model), fw, displayer);
		}
	}
	
	public static void exportCsv(Tabular model, Appendable sb, ProgressDisplayer displayer) throws IOException {
		// The cell and line separators can be overridden by the system properties
		// export.csv.cell.sep and export.csv.line.sep; the defaults are ";" and "\n". Values are
		// written unquoted, so a value containing the separator shifts columns.
		final String separator = System.getProperty("export.csv.cell.sep", CSV_CELL_SEPARATOR);
		final String lineSeparator = System.getProperty("export.csv.line.sep", CSV_LINE_SEPARATOR);

			int rowcount = model.getRowCount();
			int colCount = model.getColumnCount();
			// A displayer already stopped before the start writes nothing at all, not even the
			// header.
			if (displayer.isStopped()) {
				return;
			}

			displayer.setMaximumProgress(rowcount);
			displayer.setCurrentProgress(0);

			// output headers
			for (int i = 0; i < colCount; i++) {
				String colName = TextWrapper.unHtml(model.getColumnName(i));
				// Header HTML is stripped; a null name gives an empty header cell.
				sb.append(colName == null ? "" : colName);
				if (i + 1 < colCount) {
					sb.append(separator);
				}
			}

			// end the first row
			sb.append(lineSeparator);
			
			// output data rows
			for (int i = 0; i < rowcount; i++) {

				// a row
				for (int j = 0; j < colCount; j++) {

					// String.valueOf turns a null cell into the text "null".
					sb.append(String.valueOf(model.getValueAt(i, j)));
					if (j + 1 < colCount) {
						sb.append(separator);
					}
				}

				// add newline
				sb.append(lineSeparator);
				
				// Progress goes up by one per data row, matching the maximum of rowcount set
				// above. A stop leaves a partial output that ends on a complete row.
				displayer.incProgress();
				if (displayer.isStopped()) {
					return;
				}
				
			}
	}

}
