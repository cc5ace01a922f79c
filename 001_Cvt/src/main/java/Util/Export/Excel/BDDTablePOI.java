/*
 * Reads one named sheet of an xlsx workbook into a table model, and can write a model back to it.
 * connect loads the workbook from the stream or file, or makes an empty one, and must come before
 * populate or write. populate finds the header row, which also records the index of the marked
 * column, then counts the data rows from that index and copies non-empty cells into the model.
 * closeConnection releases the workbook; readTable runs this whole sequence for one file.
 */
package Util.Export.Excel;

import Util.IDatabase;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.table.TableModel;

import org.apache.poi.ooxml.POIXMLException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * GRIF database class implementation.
 */
public class BDDTablePOI implements IDatabase
{
	/**
	 * The constructors set exactly one of the file and the stream, the other being null.
	 */
	private final File _file;
	private final InputStream _inputStream;
	private final String _sheetName;

	private Workbook _wb = null;
	private Sheet _sheet = null;
	private CvtDefaultTableModel _result;

	/**
	 * The marked column's index is found while searching for the header row, and stays -1 when no
	 * mark is set.
	 */
	private String _columnMark = null;
	private int _columnMarkIdx = -1;

	private boolean _withColumnNames = true;

	// Constructor
	//------------

	public BDDTablePOI(File file, String sheetName) {
		_file = file;
		_inputStream = null;
		_sheetName = sheetName;
	}

	public BDDTablePOI(InputStream is, String sheetName) {
		_inputStream = is;
		_file = null;
		_sheetName = sheetName;
	}

	/**
	 * Set the title of the column holding the rows identifiers.
	 * @param colMark the text of the column title cell
	 */
	public void setRowTitleMark(String colMark) {
		_columnMark = colMark;
	}

	/**
	 * If set to true (default value), this mean that there is a row with the column name am that have to populate the column identifier.
	 * @param withColNames
	 */
	public void setWithColumnNames(boolean withColNames) {
		_withColumnNames = withColNames;
	}

	@Override
	public void connect() throws Exception
	{
		// The stream is closed once read, so a stream-based instance can connect only once.
		if( _inputStream!=null ) {
			_wb =  new XSSFWorkbook(_inputStream);
			_inputStream.close();
			// getSheet gives null when no sheet has that name, and populate then returns an empty
			// model.
			_sheet = _wb.getSheet(_sheetName);
		} else if( _file != null && _file.exists() ) {
			FileInputStream is = new FileInputStream(_file);
			_wb =  new XSSFWorkbook(is);
			is.close();
			_sheet = _wb.getSheet(_sheetName);
		}
		else {
			// A missing file gives an empty workbook with no sheet: populate returns nothing,
			// while write can still create the file.
			_wb =  new XSSFWorkbook();
			_sheet = null;
		}
	}

	/**
	 * Lists sheet names in workbook order, or returns null for a workbook with no sheets.
	 */
	public static String[] getSheets(File file) throws Exception
	{
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			XSSFWorkbook wb =  new XSSFWorkbook(is);
			int c = wb.getNumberOfSheets();
			if( c<=0 )
				return null;
			String[] names = new String[c];
			for(int i=0; i<c; i++)
				names[i] = wb.getSheetName(i);
			return names;
		}
		finally {
			if( is!=null )
				is.close();
		}
	}

	@Override
	public boolean isReady() { return _wb!=null; }

	// populate
	//----------

	/** Get the Row where column names are located
	 * @return or null
	 **/
	private Row getRowColumnNames()
	{
		int rowcount = _sheet.getPhysicalNumberOfRows();
		// At least two physical rows are needed: one header and one data row.
		if( rowcount<=1 )
			return null;

		if( !_withColumnNames )
			return _sheet.getRow(0);

		int firstRow = _sheet.getFirstRowNum();
		int lastRow = _sheet.getLastRowNum();

		// The first row holding a qualifying title cell is taken as the header.
		for(int i=firstRow; i<=lastRow; i++)
		{
			Row rowColumnNames = _sheet.getRow(i);
			if( rowColumnNames!=null && isRowColumnNames(rowColumnNames) )
				return rowColumnNames;
		}
		return null;
	}

	/**
	 * @param rowColumnNames
	 * @return If the row reference by rowColumnNames is a column names row
	 */
	private boolean isRowColumnNames(Row rowColumnNames)
	{
		int colcount = rowColumnNames.getPhysicalNumberOfCells();
		if( colcount<=0 )
			return false;
		int firstCol = rowColumnNames.getFirstCellNum();
		int lastCol = rowColumnNames.getLastCellNum();

		// getLastCellNum is one past the last cell, so the final index yields a null cell and is
		// skipped.
		for(int j=firstCol; j<=lastCol; j++)
		{
			Cell c = rowColumnNames.getCell(j);
			// Only text cells, or formulas giving text, can be header titles, so others are skipped.
			if( c==null )
				continue;
			// A formula is judged by the type of its cached result.
			CellType type = c.getCellType()==CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType();
			if( type!=CellType.STRING )
				continue;
			String code = c.getStringCellValue();
			if( code==null || code.trim().isEmpty() )
				continue;
			if( _columnMark==null )
				return true;
			// The trimmed text must match the mark exactly; for example, a mark found in column 2
			// sets the index to 2.
			if( _columnMark.equals(code.trim()) ) {
				_columnMarkIdx = j;
				return true;
			}
		}
		return false;
	}

	private int getDataRowCount(Row rowColumnNames)
	{
		int firstRow = rowColumnNames.getRowNum();
		int lastRow = _sheet.getLastRowNum();
		// Without a mark, every row below the header counts: header at row 3, last row 10 gives 7.
		// Without a header, row 0 is data, hence the added one.
		if( _columnMark==null )
			return lastRow - firstRow + (_withColumnNames ? 0 : 1);

		DataFormatter formatter = new DataFormatter();
		int lastNotEmptyCell = firstRow;
		// With a mark, data ends at the last row whose marked cell is not blank: header at 3,
		// marks filled through row 8, last row 10 gives 5.
		for(int i=firstRow; i<=lastRow; i++)
		{
			Row r = _sheet.getRow(i);
			if( r==null || r.getPhysicalNumberOfCells()==0 )
				continue;
			Cell c = r.getCell(_columnMarkIdx);
			if( c==null )
				continue;
			String code = formatter.formatCellValue(c);
			if( code==null || code.trim().isEmpty() )
				continue;
			lastNotEmptyCell = i;
		}
		return lastNotEmptyCell - firstRow + (_withColumnNames ? 0 : 1);
	}

	@Override
	public TableModel populate(GRIFMessages msgs)
	{
		_result = new CvtDefaultTableModel();
		if( _sheet==null )
			return _result;

		Row rowColumnNames = getRowColumnNames();
		if( rowColumnNames==null )
			return _result;

		int firstCol = rowColumnNames.getFirstCellNum();
		int lastCol = rowColumnNames.getLastCellNum();
		// The last index is exclusive: cells B to E give 1 and 5, so 4 columns.
		int colcount = lastCol - firstCol;
		int firstRow = rowColumnNames.getRowNum();
		int rowcountData = getDataRowCount(rowColumnNames);
		int lastRow = firstRow + rowcountData;

		_result = new CvtDefaultTableModel(rowcountData , colcount);
		DataFormatter formatter = new DataFormatter();
		FormulaEvaluator evaluator = _wb.getCreationHelper().createFormulaEvaluator();

		// Identifiers are the header cells' formatted text, with an empty string for a missing
		// cell.
		int k= 0;
		for(int j=firstCol; j<lastCol; j++)
		{
			Cell c = rowColumnNames.getCell(j);
			String colTitle = "";
			if( c!=null )
				colTitle = formatter.formatCellValue(c);
			_result.setColumnIdentifier(k, colTitle);
			k++;
		}

		// The header row is skipped only when it really is a header; otherwise row 0 is both
		// titles and data.
		firstRow += _withColumnNames ? 1 : 0;
		int m_row=0;
		// Absent or empty sheet rows use up no model row, so data is packed upward.
		for(int i=firstRow; m_row<rowcountData && i<=lastRow; i++)
		{
			Row row = _sheet.getRow(i);
			if( row==null || row.getPhysicalNumberOfCells()==0 )
				continue;

			int m_col=0;
			boolean rowWithData = false;
			for(int j=firstCol; j<lastCol; j++, m_col++)
			{
				Cell c = row.getCell(j);
				if( c==null )
					continue;

				// The formatted text is a fallback when no typed value is found.
				Object value  = XlsUtils.getValueFromCell(c, evaluator, formatter);
				if( value==null )
					value = formatter.formatCellValue(c);

				if( value==null || (value instanceof String && ((String)value).isEmpty()) )
					continue;
				rowWithData = true;
				_result.setValueAt(value, m_row, m_col);
			}
			// A row whose cells were all empty does not advance the model row, so the next row
			// reuses that slot.
			if( rowWithData )
				m_row++;
		}

		// remove empty rows
		int resRowCount = _result.getRowCount();
		// Unfilled rows are removed from the bottom: 7 allocated and 5 filled removes rows 6 and
		// 5.
		for(int i=resRowCount-1; i>=m_row; i--)
			_result.removeRow(i);

		return _result;
	}

	@Override
	public void write(TableModel model, GRIFMessages msgs)
	{
		// Only file-based instances write; for a stream-based one this does nothing.
		if( _file!=null ) {
			XlsWriter writer = new XlsWriter(_file, _wb);
			try {
				boolean writed = writer.writeTable(_sheetName, model, true);
				if( !writed )
					msgs.addError("Error while export model to "+_file+" - "+_sheetName);
				else
					writer.write(false);
			} catch (Exception e) {
				msgs.addException(e);
			}
		}
	}

	@Override
	public void closeConnection()
	{
		// Close errors are ignored; clearing the fields makes isReady false.
		try { if( _wb!=null ) _wb.close(); }
		catch (IOException e) { }
		_wb = null;
		_sheet = null;
	}

	public Workbook getWorkBook() {
		return _wb;
	}

	/**
	 * @param f
	 * @param sheetCode
	 * @param rowTitleMark
	 * @param msgs
	 * @return TableModel of the file
	 */
	public static TableModel readTable(File f, String sheetCode, String rowTitleMark, GRIFMessages msgs)
	{
		BDDTablePOI tableImport = new BDDTablePOI(f, sheetCode);
		tableImport.setRowTitleMark(rowTitleMark);
		try {
			tableImport.connect();
		}
		catch(POIXMLException e) {
			Loggeur.log(e);
			return null;
		}
		catch (Exception e) {
			msgs.addException(e);
			Loggeur.log(e);
			return null;
		}
		TableModel model = tableImport.populate(msgs);
		tableImport.closeConnection();
		// Null is also returned when msgs already held errors before the call.
		if( msgs.containsErrors() )
			return null;
		return model;
	}
}
