/*
 * Writes a twelve-row label/value table describing the SIF. The rows cover location, unit,
 * function, description, sensor, solver and actuator locations, P&ID, required and acquired PST,
 * source and comment, all taken from SRS properties. Labels sit in column i0, and values start at
 * i0+1 and are merged across to imax. The three location rows and the comment row are made taller
 * according to how many wrapped lines their text needs. Styles are cloned before each border
 * change so the first and last rows keep a thick outer frame.
 */
package SIL.Export.Xls.Sif.Desc;

import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Build the table 2 description: SIF description.
 */
public class SifTableDesc2 extends SifTable {

	/**
	 * Constructor.
	 * @param exporter the exporter
	 */
	public SifTableDesc2(SifSheets exporter) {
		super(exporter);
	}

	/**
	 * Export the Table Desc 2. 
	 * @param wb the Work book  
	 * @param sheet the sheet we are working on
	 * @param i0 the first column of the table
	 * @param imax the last column
	 * @param j0 the first line of the table
	 */
	public void export(Workbook wb, Sheet sheet, int i0, int imax, int j0) {
		Row r = null;
		Cell c = null;
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short)10); 
		fTitle.setBold(true);
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short)9); 
		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		CellStyle csData = wb.createCellStyle(); 
		csData.setFont(fData);
		// Wrapping lets long values flow over several lines inside the merged value area. The row
		// heights set further down make room for them.
		csData.setWrapText(true);
		
		// border
		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;
		
		// number of char on one line
		int nbMaxCharOnLine = XlsUtils.nbChars(wb, sheet, i0 + 1, imax + 1);
		int i = i0;
		int j = j0;

		// Location
		r = sheet.createRow(j++);
		i = i0; 
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_LOC"));
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt); 
		csTitle.setBorderRight(borderStyleIn);
		csTitle.setBorderBottom(borderStyleIn);
		c.setCellStyle(csTitle);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("loc").toString());
		csData.setBorderTop(borderStyleExt);
		csData.setBorderLeft(borderStyleIn); 
		csData.setBorderRight(borderStyleExt);
		csData.setBorderBottom(borderStyleIn);
		c.setCellStyle(csData);


		// Unit
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_UNIT"));
		// The styles are cloned before the top is thinned so the first row's cells keep their
		// thick top. The clones then serve every row up to the comment.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderTop(borderStyleIn);
		c.setCellStyle(csTitle);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("unit").toString());
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderTop(borderStyleIn);
		c.setCellStyle(csData);

		// Function
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_FUN"));
		c.setCellStyle(csTitle);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("func").toString());
		c.setCellStyle(csData);

		// Description
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_DESC"));
		c.setCellStyle(csTitle);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("Desc").toString());
		c.setCellStyle(csData);

		// Sensors Location
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_SENSORS"));
		c.setCellStyle(csTitle);
		String txt = _sif.getSRS().getProperty("sensorsloc").toString();
		// The row height is the line count times the default row height. For example, 3 lines at a
		// 15-point default gives a 45-point row.
		int nbLines2 = XlsUtils.nbLines(txt, nbMaxCharOnLine);
		r.setHeightInPoints(nbLines2 * sheet.getDefaultRowHeightInPoints());
		c = r.createCell(i++); c.setCellValue(txt);
		c.setCellStyle(csData);

		// Solvers Location
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_SOLVER"));
		c.setCellStyle(csTitle);
		txt = _sif.getSRS().getProperty("solverloc").toString();
		nbLines2 = XlsUtils.nbLines(txt, nbMaxCharOnLine);
		r.setHeightInPoints(nbLines2 * sheet.getDefaultRowHeightInPoints());
		c = r.createCell(i++); c.setCellValue(txt);
		c.setCellStyle(csData);

		// Actuator Location
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_ACTUATORS"));
		c.setCellStyle(csTitle);
		txt = _sif.getSRS().getProperty("actuloc").toString();
		nbLines2 = XlsUtils.nbLines(txt, nbMaxCharOnLine);
		r.setHeightInPoints(nbLines2 * sheet.getDefaultRowHeightInPoints());
		c = r.createCell(i++); c.setCellValue(txt);
		c.setCellStyle(csData);

		// pid
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_PID"));
		c.setCellStyle(csTitle);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("pid").toString());
		c.setCellStyle(csData);

		//required PST
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_REQUIRED_PST"));
		c.setCellStyle(csTitle);
		// A non-empty required PST is followed by a space and the exppstTimes text. An empty one
		// still creates an empty cell, so the row keeps its bordered data style.
		String sifRequieredPST = _sif.getSRS().getProperty("exppst").toString();
		if(sifRequieredPST != null && !sifRequieredPST.isEmpty()) {
			c = r.createCell(i++); c.setCellValue(sifRequieredPST + " " + _sif.getSRS().getProperty("exppstTimes").toString());
		}else {
			c = r.createCell(i++); c.setCellValue("");
		}
		c.setCellStyle(csData);
		

		//Acquired PST
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_ACQUIRED_PST"));
		c.setCellStyle(csTitle);
		// The acquired PST follows the same rule, using acqpstTimes.
		String sifAcquiredPST = _sif.getSRS().getProperty("acqpst").toString();
		if(sifAcquiredPST != null && !sifAcquiredPST.isEmpty()) {
			c = r.createCell(i++); c.setCellValue(sifAcquiredPST + " " + _sif.getSRS().getProperty("acqpstTimes").toString());
		}else {
			c = r.createCell(i++); c.setCellValue("");
		}
		c.setCellStyle(csData);

		
		// Source
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_SOURCE"));
		c.setCellStyle(csTitle);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("source").toString());
		c.setCellStyle(csData);

		// Comment
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_COMMENT"));
		// The comment row takes fresh clones with a thick bottom, closing the frame without
		// changing the rows above.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderBottom(borderStyleExt);
		c.setCellStyle(csTitle);
		txt = _sif.getSRS().getProperty("cmt").toString();
		// The comment is sized like the location rows, from its wrapped line count.
		nbLines2 = XlsUtils.nbLines(txt, nbMaxCharOnLine);
		r.setHeightInPoints(nbLines2 * sheet.getDefaultRowHeightInPoints());
		c = r.createCell(i++); c.setCellValue(txt);
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderBottom(borderStyleExt);
		c.setCellStyle(csData);	
		// Only the value columns are merged. For example, with i0=0, imax=3 and j0=5, rows 5 to 16
		// each merge columns 1 to 3, and the label in column 0 stays separate.
		for(int l = j0 ; l < j ; l++){
			XlsUtils.addMergeRegion(wb, sheet, l, l, i0 + 1, imax);
		}
	}

}
