package Util.Export.Excel;

import java.io.File;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Allows to write in a directory where there is a collection of excel files,
 * one for each object to export.
 */
public class XlsWriterMultiFile extends XlsWriter {

	public XlsWriterMultiFile(File dstDir) {
		super(dstDir);
	}
	


	/**
	 * Writes the table & saves it in a different workbook
	 * 
	 * @param model
	 */
	@Override
	public boolean writeTable(final String title, final TableModel model, final boolean exportIfEmpty) throws IOException {

		// With exportIfEmpty false, an empty model creates no file and returns false.
		if ((!exportIfEmpty) && model.getRowCount() == 0) { return false; }

		// Setuping a new workbook with the given name
		final File f = new File(_dstFile, title + ".xlsx");
		final XlsWriter writer = new XlsWriter(f);
		writer.setProgressDisplayer(getProgressDisplayer());

		// Starting / writing / saving the table in the new file
		writer.startWorkbook();
		// exportIfEmpty has already been checked above, so false here has no effect on the
		// outcome.
		writer.writeTable(title, model, false);
		writer.write(false);

		return true;
	}

	
	/**
	 * Writes the table & saves it in a different workbook
	 * 
	 * @param table
	 */
	@Override
	public boolean writeTable(final String title, final JTable table, final boolean exportIfEmpty) throws IOException {

		if ((!exportIfEmpty) && table.getRowCount() == 0) { return false; }

		// Setuping a new workbook with the given name
		final File f = new File(_dstFile, title + ".xlsx");
		final XlsWriter writer = new XlsWriter(f);
		writer.setProgressDisplayer(getProgressDisplayer());

		// Starting / writing / saving the table in the new file
		writer.startWorkbook();
		writer.writeTable(title, table, false);
		writer.write(false);

		return true;
	}



}
