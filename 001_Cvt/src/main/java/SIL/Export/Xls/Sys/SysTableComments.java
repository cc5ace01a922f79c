/*
 * Writes a two-row block at firstRow: the system's remark, then its "cmt3" property. Each row has
 * a bold label in firstCol and wrapped text merged across firstCol+1 to lastCol. The height of
 * each row is set from the length of its text so the wrapped text stays visible. Thick borders
 * frame the block and thin borders separate its cells.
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

public class SysTableComments extends SysTable {

	public SysTableComments(SysSheets exporter) {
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
		int col = firstCol;
		int rowNum = firstRow;
		// Estimates how many characters fit across the text columns. Both row heights are derived
		// from this value.
		int nbMaxCharOnLine = XlsUtils.nbChars(wb, sheet, firstCol + 1, lastCol + 1);

		// Remark
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col++);
		cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_RQ"));
		// Only the top-left label gets thick top and left edges. The second row gets a clone with
		// its own top and bottom edges.
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleIn);
		csTitle.setBorderBottom(borderStyleIn);
		cell.setCellStyle(csTitle);

		String txt = _sys.getRemark();
		int nbLines = XlsUtils.nbLines(txt, nbMaxCharOnLine);
		// Row height is the line count times the sheet's default row height. For example, 3 lines
		// at a 15-point default gives 45 points.
		row.setHeightInPoints(nbLines * sheet.getDefaultRowHeightInPoints());
		cell = row.createCell(col++);
		cell.setCellValue(txt);
		csData.setBorderTop(borderStyleExt);
		csData.setBorderLeft(borderStyleIn);
		csData.setBorderRight(borderStyleExt);
		csData.setBorderBottom(borderStyleIn);
		cell.setCellStyle(csData);

		// Comment
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col++);
		cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_COMMENT"));
		// The first row's cell already holds csTitle, so changing that object would change its
		// borders too. The clone keeps the left and right edges and changes only the top and
		// bottom.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderTop(borderStyleIn);
		csTitle.setBorderBottom(borderStyleExt);
		cell.setCellStyle(csTitle);

		// toString() is called on the property, so a null "cmt3" stops the export here.
		String txt1 = _sys.getProperty("cmt3").toString();
		int nbLines1 = XlsUtils.nbLines(txt1, nbMaxCharOnLine);
		row.setHeightInPoints(nbLines1 * sheet.getDefaultRowHeightInPoints());
		cell = row.createCell(col++);
		cell.setCellValue(txt1);

		csData = XlsUtils.clone(wb, csData);
		csData.setBorderTop(borderStyleIn);
		csData.setBorderBottom(borderStyleExt);
		cell.setCellStyle(csData);

		// MERGE
		for (int mergeRow = firstRow; mergeRow < rowNum; ++mergeRow) {
			XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, firstCol + 1, lastCol);
		}
	}
}
