/*
 * Writes a three-row block: the linked loops description, the configuration description, and the
 * system's "Desc" property. Each row has a bold label in firstCol and wrapped text merged across
 * firstCol+1 to lastCol. Only the last row's height is adjusted to its text; the first two keep
 * the default height. A thick frame surrounds the block and thin lines separate the rows.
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

public class SysTableDesc2 extends SysTable {

	public SysTableDesc2(SysSheets exporter) {
		super(exporter);
	}

	public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
		Row row = null;
		Cell cell = null;

		// Init styles
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short) 10);
		fTitle.setBold(true);
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short) 9);

		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		CellStyle csData = wb.createCellStyle();
		csData.setFont(fData);
		csData.setWrapText(true);

		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;

		// Process
		int nbMaxCharOnLine = XlsUtils.nbChars(wb, sheet, firstCol + 1, lastCol + 1);
		int col = firstCol;
		int rowNum = firstRow;

		// LINKED LOOP
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col++);
		cell.setCellValue(ResSIL.getString("EXPORT_DESC_SYS_SIFS"));
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleIn);
		csTitle.setBorderBottom(borderStyleIn);
		cell.setCellStyle(csTitle);

		cell = row.createCell(col++);
		cell.setCellValue(_sys.getDescLoops());
		csData.setBorderTop(borderStyleExt);
		csData.setBorderLeft(borderStyleIn);
		csData.setBorderRight(borderStyleExt);
		csData.setBorderBottom(borderStyleIn);
		cell.setCellStyle(csData);

		// CONFIGURATION
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col++);
		cell.setCellValue(ResSIL.getString("EXPORT_DESC_SYS_CONFIG"));
		// Cloned from the first row's style with a thin top. It keeps the thick left edge and the
		// thin bottom, so the middle row has no thick horizontal edge.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderTop(borderStyleIn);
		cell.setCellStyle(csTitle);

		cell = row.createCell(col++);
		cell.setCellValue(_sys.getDescConfig());
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderTop(borderStyleIn);
		cell.setCellStyle(csData);

		// COMMENT
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col++);
		cell.setCellValue(ResSIL.getString("EXPORT_DESC_SYS_COMMENT"));
		// Cloned from the middle row's style, so its top stays thin and only the bottom becomes
		// thick.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderBottom(borderStyleExt);
		cell.setCellStyle(csTitle);

		// toString() is called on the "Desc" property, so a null value stops the export.
		String txt = _sys.getProperty("Desc").toString();
		int nbLines = XlsUtils.nbLines(txt, nbMaxCharOnLine);
		// For example, text that needs 4 lines at a 15-point default height gets a 60-point row.
		row.setHeightInPoints(nbLines * sheet.getDefaultRowHeightInPoints());
		cell = row.createCell(col++);
		cell.setCellValue(txt);
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderBottom(borderStyleExt);
		cell.setCellStyle(csData);

		// MERGE
		for (int mergeRow = firstRow; mergeRow < rowNum; ++mergeRow) {
			XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, firstCol + 1, lastCol);
		}
	}
}
