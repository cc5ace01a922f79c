/*
 * Writes a one-column box at (firstRow, firstCol): a bold 10-point header label, and below it the
 * system's "Name" in 9 points. Nothing is merged, so the box is as wide as that single column. The
 * box has a thick outer edge and a thin line between its two cells.
 */
package SIL.Export.Xls.Sys;

import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SysTableDesc1 extends SysTable {

	public SysTableDesc1(SysSheets exporter) {
		super(exporter);
	}

	public void export(Workbook wb, Sheet sheet, int firstCol, int firstRow) {
		Row row = null;
		Cell cell = null;

		// Init styles
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short) 10);
		fTitle.setBold(true);
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short) 9);

		// A single style object is built for the header and then cloned for the value cell.
		CellStyle cs = wb.createCellStyle();

		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;

		// Process
		int col = firstCol;
		int rowNum = firstRow;

		// Title
		row = sheet.createRow(rowNum++);
		cs.setFont(fTitle);
		cell = row.createCell(col++);
		cell.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_ID"));
		cs.setBorderTop(borderStyleExt);
		cs.setBorderLeft(borderStyleExt);
		cs.setBorderRight(borderStyleExt);
		cs.setBorderBottom(borderStyleIn);
		cell.setCellStyle(cs);

		// Value
		row = sheet.createRow(rowNum++);
		col = firstCol;
		// The header cell already uses cs, so the clone is needed before the font and borders
		// change. Without it the header would take the value's look.
		cs = XlsUtils.clone(wb, cs);
		cs.setFont(fData);
		cell = row.createCell(col++);
		// This is the same property used as the sheet's name.
		cell.setCellValue(_sys.getProperty("Name").toString());
		cs.setBorderTop(borderStyleIn);
		cs.setBorderLeft(borderStyleExt);
		cs.setBorderRight(borderStyleExt);
		cs.setBorderBottom(borderStyleExt);
		cell.setCellStyle(cs);
	}
}
