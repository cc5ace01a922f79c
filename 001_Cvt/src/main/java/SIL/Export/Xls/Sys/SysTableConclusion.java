/*
 * Writes a five-row summary: required SIL, required RRF or PFH, computed RRF or PFH, achieved SIL,
 * and the conclusion text. Each row has a label in firstCol, merged through lastCol-1, and a value
 * in lastCol. isPFD() chooses RRF rows for the second and third lines. Otherwise the system's
 * request mode chooses the high-demand or the continuous PFH labels. Every value is written as a
 * string cell. A thick frame surrounds the block: the first row has a thick top and the last row a
 * thick bottom.
 */
package SIL.Export.Xls.Sys;

import Cvt.Document;

import SIL.Doc.RequestModeType;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SysTableConclusion extends SysTable {

	public SysTableConclusion(SysSheets exporter) {
		super(exporter);
	}

	public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
		// This one flag decides the content of both the second and the third rows.
		boolean withRRF = _sys.isPFD();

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

		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;

		// Process
		int col = firstCol;
		int rowNum = firstRow;

		// REQUIRED SIL
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col);
		cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REQUIRED"));
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleIn);
		csTitle.setBorderBottom(borderStyleIn);
		cell.setCellStyle(csTitle);

		// The value goes straight into lastCol while the label is merged later over the columns
		// before it. With the 1 and 6 passed by SysSheets, labels span columns 1 to 5 and values
		// sit in column 6.
		col = lastCol;
		cell = row.createCell(col);
		cell.setCellValue(_sys.getProperty("expvalue").toString());
		csData.setBorderTop(borderStyleExt);
		csData.setBorderLeft(borderStyleIn);
		csData.setBorderRight(borderStyleExt);
		csData.setBorderBottom(borderStyleIn);
		cell.setCellStyle(csData);

		// REQUIRED RRF or PFH
		row = sheet.createRow(rowNum++);
		// The middle rows reuse the first row's style objects unchanged, so their cells carry the
		// same border settings as the first row.
		if (withRRF) {
			col = firstCol;
			cell = row.createCell(col);
			cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RRF_REQUIRED"));
			cell.setCellStyle(csTitle);

			col = lastCol;
			cell = row.createCell(col);
			cell.setCellValue(_sys.getProperty("exprrf").toString());
			cell.setCellStyle(csData);
		} else {
			// The property is compared by identity with PFH_HIGH. Any other value, null included,
			// selects the continuous labels.
			boolean withHighDemand = _exporter.getSys().getProperty("request") == RequestModeType.PFH_HIGH;
			 String val = withHighDemand ? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_REQUIRED") :
			 ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_REQUIRED");
			
			col = firstCol;
			cell = row.createCell(col);
			cell.setCellValue(val);
			cell.setCellStyle(csTitle);

			col = lastCol;
			cell = row.createCell(col);
			cell.setCellValue(_sys.getProperty("exppfh").toString());
			cell.setCellStyle(csData);
		}

		// COMPUTED RRF or PFH
		row = sheet.createRow(rowNum++);
		if (withRRF) {

			Document doc = _exporter.getSys().getDoc();
			
			String percent = null;
			// When propagation is active, the confidence percent becomes a suffix such as "(90%)"
			// for a value of 90. Otherwise an empty string is passed into the message.
			if(doc.getDocOptions().isProperty("Aralia", "Activatepropag"))
				percent= "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)";
			else 
				percent = "";
			
			col = firstCol;
			cell = row.createCell(col);
			cell.setCellValue(ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF_COMPUTED", percent));
			cell.setCellStyle(csTitle);

			col = lastCol;
			cell = row.createCell(col);
			// The computed RRF is written with String.valueOf, unlike the PFH value below, which
			// goes through the digit formatter.
			cell.setCellValue(String.valueOf(_sys.getComputedRRF()));
			cell.setCellStyle(csData);
		} else {
			boolean withHighDemand = _exporter.getSys().getProperty("request") == RequestModeType.PFH_HIGH;
			 String val = withHighDemand ? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_COMPUTED") :
			 ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_COMPUTED");
			
			col = firstCol;
			cell = row.createCell(col);
			cell.setCellValue(val);
			cell.setCellStyle(csTitle);

			col = lastCol;
			cell = row.createCell(col);
			cell.setCellValue(_dformat.formatValue(_sys.getPFDorPFH()));
			cell.setCellStyle(csData);
		}

		// REALIZED
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col);
		cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REALISED"));
		cell.setCellStyle(csTitle);

		col = lastCol;
		cell = row.createCell(col);
		cell.setCellValue(String.valueOf(_sys.getAchievedSIL()));
		cell.setCellStyle(csData);

		// CONCLUSION
		row = sheet.createRow(rowNum++);
		col = firstCol;
		cell = row.createCell(col);
		cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_CONCLUSION"));
		// Cloning keeps the earlier rows' bottoms thin and gives only this last row the thick
		// bottom that closes the frame.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderBottom(borderStyleExt);
		cell.setCellStyle(csTitle);

		col = lastCol;
		cell = row.createCell(col);
		cell.setCellValue(_sys.getConclusion());
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderBottom(borderStyleExt);
		cell.setCellStyle(csData);

		// MERGE
		for (int mergeRow = firstRow; mergeRow < rowNum; ++mergeRow) {
			XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, firstCol, lastCol - 1);
		}
	}
}
