/*
 * Exports Swing tables and table models into an Apache POI workbook, one sheet per table, and
 * saves it to a file. The static exportTable and exportTables methods ask for a target file, call
 * startWorkbook, create one worksheet per table, then call write to save. Each worksheet is laid
 * out in this order: an optional info row, any grouped header rows, a column-name row, then the
 * data rows. Cells get thick outer and thin inner borders from a shared style map built once per
 * workbook. A progress displayer is checked between rows so that a stop request ends the export
 * early.
 */
package Util.Export.Excel;

import Cvt.Res.ResCvt;

import Util.Action.ProgressDisplayer;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Export.TableWriter;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;
import Util.Swing.Table.Renderer.CvtTableCellRendererExportable;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.JFreeChart;

//    **************************
//    * XLS file class
//    **************************
public class XlsWriter implements TableWriter {
	public static final String CS_TITLE_FULL_BORDER = "CS_TITLE_FULL_BORDER";
	public static final String CS_TITLE_LEFT = "CS_TITLE_LEFT";
	public static final String CS_TITLE_MID = "CS_TITLE_MID";
	public static final String CS_TITLE_RIGHT = "CS_TITLE_RIGHT";
	public static final String CS_DATA_LEFT_ONE_ROW = "CS_DATA_LEFT_ONE_ROW";
	public static final String CS_DATA_MID_ONE_ROW = "CS_DATA_MID_ONE_ROW";
	public static final String CS_DATA_RIGHT_ONE_ROW = "CS_DATA_RIGHT_ONE_ROW";
	public static final String CS_DATA_TOP_LEFT = "CS_DATA_TOP_LEFT";
	public static final String CS_DATA_TOP_MID = "CS_DATA_TOP_MID";
	public static final String CS_DATA_TOP_RIGHT = "CS_DATA_TOP_RIGHT";
	public static final String CS_DATA_MID_LEFT = "CS_DATA_MID_LEFT";
	public static final String CS_DATA_MID_MID = "CS_DATA_MID_MID";
	public static final String CS_DATA_MID_RIGHT = "CS_DATA_MID_RIGHT";
	public static final String CS_DATA_BOTTOM_LEFT = "CS_DATA_BOTTOM_LEFT";
	public static final String CS_DATA_BOTTOM_MID = "CS_DATA_BOTTOM_MID";
	public static final String CS_DATA_BOTTOM_RIGHT = "CS_DATA_BOTTOM_RIGHT";

	/**
	 * Target of write; it stays null when the writer is built from a workbook alone.
	 */
	protected File _dstFile;
	private Workbook _workbook;
	/**
	 * Border styles keyed by the CS_ constants, rebuilt by initCellStyles for each workbook;
	 * getCellStyle returns null for any other key.
	 */
	private Map<String, CellStyle> _cellStyles;
	/**
	 * Sheet that every add and set call writes into; it is replaced on each startWorkSheet call.
	 */
	private Sheet _currentSheet;
	/**
	 * Bound to one workbook, so it must be recreated whenever the workbook changes, as each
	 * constructor and startWorkbook do.
	 */
	private XLSSheetGenerator _sheetGenerator;

	private ProgressDisplayer _progressDisplayer;

	/**
	 * Leaves the workbook, styles and sheet generator unset, so startWorkbook must run before any
	 * sheet is created.
	 */
	public XlsWriter(File dstFile) {
		_dstFile = dstFile;
	}

	public XlsWriter(File dstFile, Workbook workbook) {
		this(dstFile);
		_workbook = workbook;
		_sheetGenerator = new XLSSheetGenerator(workbook);
		initCellStyles();
	}

	public XlsWriter(Workbook workbook) {
		_workbook = workbook;
		_sheetGenerator = new XLSSheetGenerator(workbook);
		initCellStyles();
	}

	public void setProgressDisplayer(ProgressDisplayer progressDisplayer) {
		_progressDisplayer = progressDisplayer;
	}

	@Override
	public ProgressDisplayer getProgressDisplayer() {
		// Falls back to the shared no-op displayer so callers never need a null check.
		if (_progressDisplayer == null) {
			return ProgressDisplayer.NULLDISPLAYER;
		}
		return _progressDisplayer;
	}

	/**
	 * Replaces any existing workbook, which also drops the earlier sheet-name counts and styles.
	 */
	public void startWorkbook() {
		// the workbook is internally managed
		_workbook = new XSSFWorkbook();
		_sheetGenerator = new XLSSheetGenerator(_workbook);
		initCellStyles();
	}

	public void startWorkSheet(String applName) {
		_currentSheet = _sheetGenerator.generateNewSheet(applName);
	}

	public Sheet getCurrentSheet() {
		return _currentSheet;
	}

	/**
	 * Returns without saving when the progress displayer was stopped, and throws when the workbook
	 * holds no sheet, so no empty file is produced. The stream is closed in the finally block even
	 * if POI fails while writing.
	 */
	public void write(boolean openFile) throws IOException {
		if (getProgressDisplayer().isStopped()) {
			return;
		}
		// Export
		if (_workbook.getNumberOfSheets() <= 0) {
			throw new IOException("Empty file");
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(_dstFile);
			_workbook.write(out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		if (openFile) {
			FileUtility.open(_dstFile);
		}
	}

	/**
	 * The column index is zero-based and the row number is used as given: getCellCode(5, 0) gives
	 * "A5" and getCellCode(5, 27) gives "AB5".
	 */
	public String getCellCode(int row, int col) {
		String letter = CellReference.convertNumToColString(col);
		return letter + String.valueOf(row);
	}

	public void addTable(JTable table, int firstCol, int firstRow) {
		addTable(new Tabular.TabularTable(table), firstCol, firstRow);
	}

	public void addTableModel(TableModel model, int firstCol, int firstRow) {
		addTable(new Tabular.TabularTableModel(model), firstCol, firstRow);
	}

	/**
	 * Writes the table starting at the given zero-based column and row. Styling is skipped at
	 * 50000 rows or more to limit the number of styled cells. The progress range equals the row
	 * count, and progress is advanced once per data row.
	 */
	private void addTable(Tabular tabular, int firstCol, int firstRow) {
		boolean withStyle = tabular.getRowCount() < 50000;
		int i = firstCol, j = firstRow;

		// header group level
		if (tabular.getTable() != null) {
			JTableHeader tableHeader = tabular.getTable().getTableHeader();
			if (tableHeader instanceof GroupableTableHeader) {
				// Grouped header rows come first, and j moves down by their level count so the
				// column-name row sits just below them.
				j += addTableGroupableHeader((GroupableTableHeader) tableHeader, tabular.getTable(), i, j, withStyle);
			}
		}

		int rowCount = tabular.getRowCount(), colCount = tabular.getColumnCount();
		if (getProgressDisplayer().isStopped()) {
			return;
		}
		getProgressDisplayer().setDisplayString(_currentSheet.getSheetName());
		getProgressDisplayer().setMaximumProgress(rowCount);
		getProgressDisplayer().setCurrentProgress(0);

		Row r = null;
		Cell c = null;
		CellStyle cs = null;
		// Col header
		if (withColumnName(tabular)) {
			r = _currentSheet.createRow(j++);
			for (int col = 0; col < colCount; col++) {
				c = r.createCell(i++);
				if (withStyle) {
					// A column that is both first and last gets the left style, because col == 0
					// is tested first.
					if (col == 0) {
						cs = getCellStyle(CS_TITLE_LEFT);
					} else if (col + 1 == colCount) {
						cs = getCellStyle(CS_TITLE_RIGHT);
					} else {
						cs = getCellStyle(CS_TITLE_MID);
					}
					c.setCellStyle(cs);
				}
				setColumnName(c, tabular, col);

			}
		}

		for (int row = 0; row < rowCount; row++) {
			r = _currentSheet.createRow(j++);
			i = firstCol;
			for (int col = 0; col < colCount; col++) {
				c = r.createCell(i++);

				if (withStyle) {
					// The style is chosen from the cell's position in the grid: one-row cases
					// first, then top row, bottom row and middle rows, each split into left, right
					// and middle. In a 3x3 table, (0,0) gets TOP_LEFT, (1,2) gets MID_RIGHT and
					// (2,1) gets BOTTOM_MID. A single row of three cells gets LEFT_ONE_ROW,
					// MID_ONE_ROW and RIGHT_ONE_ROW.
					if (row == 0 && row + 1 == rowCount && col == 0) {
						cs = getCellStyle(CS_DATA_LEFT_ONE_ROW);
					} else if (row == 0 && row + 1 == rowCount && col + 1 == colCount) {
						cs = getCellStyle(CS_DATA_RIGHT_ONE_ROW);
					} else if (row == 0 && row + 1 == rowCount) {
						cs = getCellStyle(CS_DATA_MID_ONE_ROW);
					}

					else if (row == 0 && col == 0) {
						cs = getCellStyle(CS_DATA_TOP_LEFT);
					} else if (row == 0 && col + 1 == colCount) {
						cs = getCellStyle(CS_DATA_TOP_RIGHT);
					} else if (row == 0) {
						cs = getCellStyle(CS_DATA_TOP_MID);
					}

					else if (row + 1 == rowCount && col == 0) {
						cs = getCellStyle(CS_DATA_BOTTOM_LEFT);
					} else if (row + 1 == rowCount && col + 1 == colCount) {
						cs = getCellStyle(CS_DATA_BOTTOM_RIGHT);
					} else if (row + 1 == rowCount) {
						cs = getCellStyle(CS_DATA_BOTTOM_MID);
					}

					else if (col == 0) {
						cs = getCellStyle(CS_DATA_MID_LEFT);
					} else if (col + 1 == colCount) {
						cs = getCellStyle(CS_DATA_MID_RIGHT);
					} else {
						cs = getCellStyle(CS_DATA_MID_MID);
					}
					c.setCellStyle(cs);
				}
				// j and i have already been incremented past this cell, which is why the image
				// branch subtracts one from each.
				setCellValue(c, j, i, tabular, row, col);
			}
			getProgressDisplayer().incProgress();
			if (getProgressDisplayer().isStopped()) {
				return;
			}
		}
	}

	// Add all first level ColumnGroup and their children
	private int addTableGroupableHeader(GroupableTableHeader header, JTable table, int firstColInExcel, int firstRowInExcel, boolean withStyle) {
		int nbLevel = header.getNbLevel();

		// create extra rows
		for (int i = 0; i < nbLevel; i++) {
			// The rows must exist before addHeader runs, because it reads them with getRow and
			// would get null otherwise.
			_currentSheet.createRow(firstRowInExcel + i);
		}

		Enumeration<ColumnGroup> cgrps = header.getfirstLevelColumnGroups();
		// Groups are sorted by their first column in the table. Two groups starting at the same
		// column compare as equal, and the TreeSet keeps only the first one added.
		Set<ColumnGroup> sortedGrp = new TreeSet<>(new Comparator<ColumnGroup>() {
			@Override
			public int compare(ColumnGroup o1, ColumnGroup o2) {
				if (o1 == o2) {
					return 0;
				}
				if (o1 == null && o2 == null) {
					return 0;
				} else if (o1 == null && o2 != null) {
					return -1;
				} else if (o1 != null && o2 == null) {
					return 1;
				} else {
					return o1.getFirstCol(table) - o2.getFirstCol(table);
				}
			}

		});
		if (cgrps != null) {
			while (cgrps.hasMoreElements()) {
				sortedGrp.add(cgrps.nextElement());
			}
		}

		List<Integer> colsWithNoHeader = new ArrayList<>();
		// Add ColumnGroup in order of their occurrence in the table
		int x = firstColInExcel;
		for (ColumnGroup columnGroup : sortedGrp) {
			int firstColIdxOfGrpInTable = columnGroup.getFirstCol(table);
			// Example: with firstColInExcel = 1 and a group starting at table column 2, x is 1, so
			// Excel columns 1 and 2 are recorded as unnamed and x moves to 3 before the group is
			// written.
			if (x != firstColInExcel + firstColIdxOfGrpInTable) {
				// there are unnamed columns inbetween
				for (int i = x; i < firstColInExcel + firstColIdxOfGrpInTable; i++) {
					colsWithNoHeader.add(i);
					x++;
				}
			}
			x += addHeader(columnGroup, x, firstRowInExcel, nbLevel, withStyle);
		}

		// Unnamed columns have no headers except an empty name
		for (Integer emptyColIdx : colsWithNoHeader) {
			for (int row = firstRowInExcel; row < firstRowInExcel + nbLevel; row++) {

				Row r = _currentSheet.getRow(row);

				Cell cell = r.createCell(emptyColIdx);

				if (withStyle) {
					// The style is chosen from the column's position among all the table columns,
					// so the leftmost and rightmost blank columns get the outer borders.
					if (emptyColIdx == firstColInExcel) {
						cell.setCellStyle(getCellStyle(CS_TITLE_LEFT));
					} else if (emptyColIdx == firstColInExcel + table.getColumnCount() - 1) {
						cell.setCellStyle(getCellStyle(CS_TITLE_RIGHT));
					} else {
						cell.setCellStyle(getCellStyle(CS_TITLE_MID));
					}
				}

				cell.setCellValue("");
			}
		}

		return nbLevel;
	}

	// Add one ColumnGroup and its children of the same level
	private int addHeader(ColumnGroup group, int firstColOfHeader, int firstRowOfHeader, int maxGroupLevel, boolean withStyle) {
		int nbCol = group.getColumnCount();
		boolean oneColHeader = nbCol == 1;

		// A- Set the content of this group
		Row r = _currentSheet.getRow(firstRowOfHeader);

		// First header
		Cell cell = r.createCell(firstColOfHeader);
		if (withStyle) {
			cell.setCellStyle(oneColHeader ? getCellStyle(CS_TITLE_FULL_BORDER) : getCellStyle(CS_TITLE_LEFT));
		}

		// The label is written into every spanned cell, not only the first; once merged, the sheet
		// shows only the first cell's value.
		cell.setCellValue(String.valueOf(group.getHeaderValue()));

		// Remaining cells of the group
		for (int i = 1; i < nbCol; i++) {
			cell = r.createCell(firstColOfHeader + i);
			cell.setCellValue("");
			cell.setCellValue(String.valueOf(group.getHeaderValue()));
			if (withStyle) {
				cell.setCellStyle(getCellStyle(CS_TITLE_MID));
			}
		}

		// B- Merge cell if there are more than one col to be merged
		if (nbCol > 1) {
			CellRangeAddress region = new CellRangeAddress(firstRowOfHeader, firstRowOfHeader, firstColOfHeader, firstColOfHeader + nbCol - 1);
			_currentSheet.addMergedRegion(region);
		}

		// C- Continue with the children (next level)
		List<ColumnGroup> subs = group.getSubGroups();
		int x = firstColOfHeader;
		// Subgroups are laid side by side, each starting where the previous one ended. For
		// example, children of two and three columns placed at column 4 occupy columns 4-5 and
		// 6-8.
		for (ColumnGroup subGrp : subs) {
			x += addHeader(subGrp, x, firstRowOfHeader + 1, maxGroupLevel - 1, withStyle);
		}
		return nbCol;
	}

	/**
	 * Returns false only when every column name is null or empty, which suppresses the column-name
	 * row.
	 */
	private boolean withColumnName(Tabular tabular) {
		for (int i = 0; i < tabular.getColumnCount(); i++) {
			String name = tabular.getColumnName(i);
			if (name != null && !name.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null name becomes an empty cell, and HTML markup is removed before writing so that label
	 * text shows as plain text.
	 */
	protected void setColumnName(Cell c, Tabular tabular, int col) {
		String colName = tabular.getColumnName(col);
		if (colName == null) {
			colName = "";
		}
		colName = TextWrapper.unHtml(colName);
		c.setCellValue(colName);
	}

	/** e,g: Float, Int */
	protected void setCellValue(Cell c, int j, int i, Object value) {
		if (value == null) {
			c.setCellValue((String) null);
		} else if (value instanceof Number) {
			Number val = (Number) value;
			c.setCellType(CellType.NUMERIC);
			c.setCellValue(val.doubleValue());
		} else if (value instanceof CvtFloat) {
			CvtFloat val = (CvtFloat) value;
			c.setCellType(CellType.NUMERIC);
			c.setCellValue(val.Float());
		} else if (value instanceof CvtLong) {
			CvtLong val = (CvtLong) value;
			c.setCellType(CellType.NUMERIC);
			c.setCellValue(val.Long());
		} else if (value instanceof Boolean) {
			Boolean val = (Boolean) value;
			c.setCellType(CellType.BOOLEAN);
			c.setCellValue(val.booleanValue());
		} else if (value instanceof CvtBool) {
			CvtBool val = (CvtBool) value;
			c.setCellType(CellType.BOOLEAN);
			c.setCellValue(val.Bool());
		} else if (value instanceof Calendar) {
			c.setCellValue((Calendar) value);
		} else if (value instanceof BufferedImage) {
			BufferedImage val = (BufferedImage) value;
			XlsUtils.addImage(_workbook, _currentSheet, val, j - 1, i - 1);
		} else {
			String strVal = value.toString();
			c.setCellValue(TextWrapper.unHtml(strVal));
		}

	}

	/**
	 * Picks what to export for one cell. An exportable renderer's own export value comes first.
	 * Next, raw numeric values are kept as numbers. Next, a JLabel renderer's displayed text is
	 * used. Finally, the raw model value is used, which is also the only path when there is no
	 * JTable.
	 */
	protected void setCellValue(Cell c, int j, int i, Tabular tabular, int row, int col) {
		JTable table = tabular.getTable();
		Object value = tabular.getValueAt(row, col);
		if (table != null) {
			TableCellRenderer renderer = table.getCellRenderer(row, col);
			if (renderer instanceof CvtTableCellRendererExportable) {
                Object o = ((CvtTableCellRendererExportable) renderer).getTextExportXls(table, value, row, col);
				setCellValue(c, j, i, o);
				return;
			}
			// Numbers skip the renderer so the cell stays numeric instead of becoming the
			// formatted text of a label.
			if (value != null && CvtNumber.isNumberClass(value.getClass())) {
				setCellValue(c, j, i, value);
				return;
			}

			Component component = renderer.getTableCellRendererComponent(table, value, false, false, row, col);
			if (component instanceof JLabel) {
				JLabel lbl = (JLabel) component;
				setCellValue(c, j, i, lbl.getText());
				return;
			}
		}
		setCellValue(c, j, i, value);
	}

	/**
	 * A failure while adding the chart is only logged, and null is returned.
	 */
	public Picture addChart(JFreeChart chart, int firstCol, int firstRow, Rectangle2D clip) {
		Picture pict = null;
		try {
			pict = XlsUtils.addChart(_workbook, _currentSheet, chart, firstRow, firstCol, clip);
		} catch (IOException e) {
			Loggeur.log(e);
		}
		return pict;
	}

	public void addMergeRegion(int firstRow, int lastRow, int firstCol, int lastCol) {
		XlsUtils.addMergeRegion(_workbook, _currentSheet, firstRow, lastRow, firstCol, lastCol);
	}

	public CellStyle getCellStyle(String key) {
		return _cellStyles.get(key);
	}

	/** Font, Border **/
	protected void initCellStyles() {
		_cellStyles = new HashMap<>();
		Workbook wb = _workbook;

		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short) 10);
		fTitle.setBold(true);
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short) 9);

		CellStyle cs = wb.createCellStyle();
		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;

		cs.setFont(fTitle);

		// Full border (Title)
		CellStyle cs_title_full_border = XlsUtils.clone(wb, cs);
		cs_title_full_border.setBorderTop(borderStyleExt);
		cs_title_full_border.setBorderLeft(borderStyleExt);
		cs_title_full_border.setBorderRight(borderStyleExt);
		cs_title_full_border.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_TITLE_FULL_BORDER, cs_title_full_border);

		CellStyle cs_title_left = XlsUtils.clone(wb, cs);
		cs_title_left.setBorderTop(borderStyleExt);
		cs_title_left.setBorderLeft(borderStyleExt);
		cs_title_left.setBorderRight(borderStyleIn);
		cs_title_left.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_TITLE_LEFT, cs_title_left);

		CellStyle cs_title_mid = XlsUtils.clone(wb, cs);
		cs_title_mid.setBorderTop(borderStyleExt);
		cs_title_mid.setBorderLeft(borderStyleIn);
		cs_title_mid.setBorderRight(borderStyleIn);
		cs_title_mid.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_TITLE_MID, cs_title_mid);

		CellStyle cs_title_right = XlsUtils.clone(wb, cs);
		cs_title_right.setBorderTop(borderStyleExt);
		cs_title_right.setBorderLeft(borderStyleIn);
		cs_title_right.setBorderRight(borderStyleExt);
		cs_title_right.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_TITLE_RIGHT, cs_title_right);

		cs.setFont(fData);

		// Data sub border
		CellStyle cs_data_left_one_row = XlsUtils.clone(wb, cs);
		cs_data_left_one_row.setBorderTop(borderStyleExt);
		cs_data_left_one_row.setBorderLeft(borderStyleExt);
		cs_data_left_one_row.setBorderRight(borderStyleIn);
		cs_data_left_one_row.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_DATA_LEFT_ONE_ROW, cs_data_left_one_row);

		CellStyle cs_data_mid_one_row = XlsUtils.clone(wb, cs);
		cs_data_mid_one_row.setBorderTop(borderStyleExt);
		cs_data_mid_one_row.setBorderLeft(borderStyleIn);
		cs_data_mid_one_row.setBorderRight(borderStyleIn);
		cs_data_mid_one_row.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_DATA_MID_ONE_ROW, cs_data_mid_one_row);

		CellStyle cs_data_right_one_row = XlsUtils.clone(wb, cs);
		cs_data_right_one_row.setBorderTop(borderStyleExt);
		cs_data_right_one_row.setBorderLeft(borderStyleIn);
		cs_data_right_one_row.setBorderRight(borderStyleExt);
		cs_data_right_one_row.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_DATA_RIGHT_ONE_ROW, cs_data_right_one_row);

		CellStyle cs_data_top_left = XlsUtils.clone(wb, cs);
		cs_data_top_left.setBorderTop(borderStyleExt);
		cs_data_top_left.setBorderLeft(borderStyleExt);
		cs_data_top_left.setBorderRight(borderStyleIn);
		cs_data_top_left.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_DATA_TOP_LEFT, cs_data_top_left);

		CellStyle cs_data_top_mid = XlsUtils.clone(wb, cs);
		cs_data_top_mid.setBorderTop(borderStyleExt);
		cs_data_top_mid.setBorderLeft(borderStyleIn);
		cs_data_top_mid.setBorderRight(borderStyleIn);
		cs_data_top_mid.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_DATA_TOP_MID, cs_data_top_mid);

		CellStyle cs_data_top_right = XlsUtils.clone(wb, cs);
		cs_data_top_right.setBorderTop(borderStyleExt);
		cs_data_top_right.setBorderLeft(borderStyleIn);
		cs_data_top_right.setBorderRight(borderStyleExt);
		cs_data_top_right.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_DATA_TOP_RIGHT, cs_data_top_right);

		CellStyle cs_data_bottom_left = XlsUtils.clone(wb, cs);
		cs_data_bottom_left.setBorderTop(borderStyleIn);
		cs_data_bottom_left.setBorderLeft(borderStyleExt);
		cs_data_bottom_left.setBorderRight(borderStyleIn);
		cs_data_bottom_left.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_DATA_BOTTOM_LEFT, cs_data_bottom_left);

		CellStyle cs_data_bottom_mid = XlsUtils.clone(wb, cs);
		cs_data_bottom_mid.setBorderTop(borderStyleIn);
		cs_data_bottom_mid.setBorderLeft(borderStyleIn);
		cs_data_bottom_mid.setBorderRight(borderStyleIn);
		cs_data_bottom_mid.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_DATA_BOTTOM_MID, cs_data_bottom_mid);

		CellStyle cs_data_bottom_right = XlsUtils.clone(wb, cs);
		cs_data_bottom_right.setBorderTop(borderStyleIn);
		cs_data_bottom_right.setBorderLeft(borderStyleIn);
		cs_data_bottom_right.setBorderRight(borderStyleExt);
		cs_data_bottom_right.setBorderBottom(borderStyleExt);
		_cellStyles.put(CS_DATA_BOTTOM_RIGHT, cs_data_bottom_right);

		CellStyle cs_data_mid_left = XlsUtils.clone(wb, cs);
		cs_data_mid_left.setBorderTop(borderStyleIn);
		cs_data_mid_left.setBorderLeft(borderStyleExt);
		cs_data_mid_left.setBorderRight(borderStyleIn);
		cs_data_mid_left.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_DATA_MID_LEFT, cs_data_mid_left);

		CellStyle cs_data_mid = XlsUtils.clone(wb, cs);
		cs_data_mid.setBorderTop(borderStyleIn);
		cs_data_mid.setBorderLeft(borderStyleIn);
		cs_data_mid.setBorderRight(borderStyleIn);
		cs_data_mid.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_DATA_MID_MID, cs_data_mid);

		CellStyle cs_data_mid_right = XlsUtils.clone(wb, cs);
		cs_data_mid_right.setBorderTop(borderStyleIn);
		cs_data_mid_right.setBorderLeft(borderStyleIn);
		cs_data_mid_right.setBorderRight(borderStyleExt);
		cs_data_mid_right.setBorderBottom(borderStyleIn);
		_cellStyles.put(CS_DATA_MID_RIGHT, cs_data_mid_right);
	}

	/**
	 * Uses no info text, an unchanged row-height factor and a start at row 1, column 1.
	 */
	public void createWorksheet(String sheetName, final JTable table, final double rowHeightFactor) {
		createWorksheet(sheetName, table, "", rowHeightFactor, 1, 1);
	}

	/**
	 * The anonymous subclass overrides the layout getters so write reads these arguments as the
	 * start position, row height factor and info text. Passing true exports the sheet even if the
	 * table has no rows.
	 */
	public void createWorksheet(String sheetName, final JTable table, final String optionalInfo, final double rowHeightFactor, final int rowStartIdx,
			final int colStartIdx) {
		write(sheetName, new Tabular.TabularTable(table) {
			@Override
			public double getRowHeightFactor() {
				return rowHeightFactor;
			}

			@Override
			public int getRowStartIdx() {
				return rowStartIdx;
			}

			@Override
			public int getColStartIdx() {
				return colStartIdx;
			}

			@Override
			public String getOptionalInfo() {
				return optionalInfo;
			}

		}, true);
	}

	public static void exportTable(JTable table, Component parentComp, String sheetTitle, String info, boolean openFile) {
		exportTable(table, parentComp, sheetTitle, info, 1, 1, null, openFile);
	}

	public static void exportTable(JTable table, Component parentComp, String sheetTitle, String info, int rowStartIdx, int colStartIdx, File dest,
			boolean openFile) {
		// Asks for confirmation above one million cells; for example, 2000 rows by 600 columns is
		// 1,200,000 cells and triggers the dialog. Any answer other than yes cancels the export.
		if (table.getRowCount() * table.getColumnCount() > 1000000) {
			int res = CvtOptionPane.showConfirmDialog(parentComp, ResCvt.msgFormat("DLG_PANEL_SAVE_AS_EXCEL_VERY_BIG_MF", table.getRowCount(), table
					.getColumnCount()), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				return;
			}
		}

		File file = dest;
		// With no given destination the user picks an xlsx file, and cancelling the chooser ends
		// the export with nothing written.
		if (file == null) {
			file = FileChooserUtility.chooserSaveAsFile(parentComp, "xlsx", null);
		}
		if (file == null) {
			return;
		}
		try {
			XlsWriter writer = new XlsWriter(file);
			writer.startWorkbook();
			writer.createWorksheet(sheetTitle, table, info, 1, rowStartIdx, colStartIdx);
			writer.write(openFile);
		} catch (Exception e) {
			CvtOptionPane.showMessageDialog(parentComp, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + "\n" + e.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void exportTables(Map<String, JTable> tableWithIDs, Component parentComp) {
		exportTables(tableWithIDs, parentComp, 1, 1, null);
	}

	/**
	 * Writes each map entry as its own sheet named after the key, in the map's iteration order.
	 * The info text is null, so no info row is added, and the file is always opened after saving.
	 */
	public static void exportTables(Map<String, JTable> tableWithIDs, Component parentComp, int rowStartIdx, int colStartIdx, File dest) {

		File file = dest;
		if (file == null) {
			file = FileChooserUtility.chooserSaveAsFile(parentComp, "xlsx", null);
		}
		if (file == null) {
			return;
		}
		try {
			XlsWriter writer = new XlsWriter(file);
			writer.startWorkbook();
			for (Map.Entry<String, JTable> entry : tableWithIDs.entrySet()) {
				writer.createWorksheet(entry.getKey(), entry.getValue(), null, 1, rowStartIdx, colStartIdx);
			}
			writer.write(true);
		} catch (Exception e) {
			// Each stack frame is logged on its own at SEVERE level before the error dialog is
			// shown.
			for (StackTraceElement elem : e.getStackTrace()) {
				Loggeur.log(Level.SEVERE, elem);
			}
			CvtOptionPane.showMessageDialog(parentComp, ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") + "\n" + e.getMessage(), ResCvt.getString("GLOBAL_ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns false without creating a sheet when the tabular is null, when it is empty and
	 * exportIfEmpty is false, or when it has more than one million rows. Otherwise it adds one
	 * sheet and returns true.
	 */
	private boolean write(String title, Tabular tabular, boolean exportIfEmpty) {
		if (tabular == null) {
			return false;
		}
		if (tabular.getRowCount() == 0 && !exportIfEmpty) {
			return false;
		}
		if (tabular.getRowCount() > 1000000) {
			return false;
		}

		startWorkSheet(title);

		// Scales the sheet's default row height by the factor, truncated to a short; a factor of 1
		// leaves it unchanged.
		_currentSheet.setDefaultRowHeight((short) (_currentSheet.getDefaultRowHeight() * tabular.getRowHeightFactor()));

		int startRow = tabular.getRowStartIdx();
		int startCol = tabular.getColStartIdx();

		String optionalInfo = tabular.getOptionalInfo();
		// The info text goes in column 1 of the start row, and the table starts two rows lower.
		// For example, with a start row of 1, the info is on row 1, row 2 stays blank and the
		// table begins on row 3.
		if (optionalInfo != null && optionalInfo.length() > 0) {
			Row row = _currentSheet.createRow(startRow);
			row.createCell(0); // dummy
			Cell cell1 = row.createCell(1);
			cell1.setCellValue(optionalInfo);
			startRow++;
			startRow++;
		}

		addTable(tabular, startCol, startRow);

		// Uses the same 50000-row limit as the styling decision in addTable.
		if (tabular.getRowCount() < 50000) { // no column auto-sizing for very large tables
			Sheet sheet = getCurrentSheet();
			int colcount = tabular.getColumnCount();
			for (int col = startCol; col < startCol + colcount; col++) {
				sheet.autoSizeColumn(col, true);
			}
		}

		return true;
	}

	@Override
	public boolean writeTable(String title, TableModel model, boolean exportIfEmpty) throws IOException {
		return write(title, new Tabular.TabularTableModel(model), exportIfEmpty);
	}

	@Override
	public boolean writeTable(String name, JTable table, boolean exportIfEmpty) throws IOException {
		return write(name, new Tabular.TabularTable(table), exportIfEmpty);
	}

	// Internal use class: Generate new sheets for the workbook
	public static class XLSSheetGenerator {

		/** Map All the sheet name of the current workbook and keep track of the number of same names */
		private final Map<String, Integer> _internNamesCount; // life span: same as the workbook
		/** Excel forbids names of sheet to be more than this limit */
		private static final int XLS_MAX_SHEET_NAME = 31;
		/**
		 * The characters listed here are each replaced with an underscore.
		 */
		private final char[] ILLEGAL_CHARS = { '[', ']', '*', '/', '\\', '?', ':' };
		private final Workbook _wb;

		public XLSSheetGenerator(Workbook wb) {
			_wb = wb;
			_internNamesCount = new HashMap<>();
		}

		/**
		 * Create a new sheet with a name based on the original name, adapted to these excel limitations: <br>
		 * Name of a sheet: <br>
		 * - max is 31 characters <br>
		 * - cannot be identical to existing names <br>
		 * - cannot contain the following \ / * ? : [ ] <br>
		 */
		public final Sheet generateNewSheet(final String originalName) {

			String result = originalName;
			// Excel name #1:
			int maxSize = XLS_MAX_SHEET_NAME - 3;
			if (result.length() > maxSize) {
				result = result.substring(0, maxSize);
			}
			// Excel name #2:
			for (char illegalChar : ILLEGAL_CHARS) {
				result = result.replace(illegalChar, '_');
			}

			String xlsName = null;
			// Excel name #3
			Integer count = _internNamesCount.get(result);
			if (count == null) {
				// unique name so far
				xlsName = new String(result);
				_internNamesCount.put(result, 1);
			} else {
				// already used -> add "~" index
				Integer integer = count;
				count = count + 1;
				xlsName = new String(result);
				xlsName = xlsName + "~";
				xlsName = xlsName + count;
				_internNamesCount.put(result, count);
			}
			// The sheet is added to the workbook this generator was built with.
			return _wb.createSheet(xlsName);
		}
	}

	/**
	 * Because && binds tighter than ||, this is true when there is no workbook, when there are no
	 * sheets, or when there is exactly one sheet and the current sheet has no physical rows.
	 */
	public boolean isEmpty() {
		return _workbook == null || _workbook.getNumberOfSheets() == 0 || _workbook.getNumberOfSheets() == 1 && _currentSheet.getPhysicalNumberOfRows() == 0;
	}
}
