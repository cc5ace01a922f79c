/*
 * Writes a two-row header table starting at column i0 and row j0. The first row holds six bold
 * labels: identifier, revision, date, realised, verified and validated. The second row holds the
 * SIF name and the SRS rev, date, auth, checker and validator properties. A single style variable
 * is cloned whenever borders change, so cells already styled keep theirs, forming a thick frame
 * around the six-column block with thin lines inside.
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
 * Export Sif Table Description 1 : report header.
 */
public class SifTableDesc1 extends SifTable {

	/**
	 * Constructor.
	 * @param exporter the excel exporter
	 */
	public SifTableDesc1(SifSheets exporter) {
		super(exporter);
	}

	/**
	 * Export the sif table description 1.
	 */
	public void export(Workbook wb, Sheet sheet, int i0, int j0){
		Row r = null;
		Cell c = null;
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short)10);
		fTitle.setBold(true);
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short)9); 
		// One style is carried across all cells. Every border or font change is applied to a fresh
		// clone so earlier cells are unaffected.
		CellStyle cs = wb.createCellStyle();

		// border
		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;

		int i = i0;
		int j = j0;

		// titles line
		r = sheet.createRow(j++);
		cs.setFont(fTitle);
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_ID"));
		cs.setBorderTop(borderStyleExt);
		cs.setBorderLeft(borderStyleExt); 
		cs.setBorderRight(borderStyleIn);
		cs.setBorderBottom(borderStyleIn);
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_REV"));
		// From the second column on, the left edge becomes thin. The four middle titles share this
		// style: thick top, thin elsewhere.
		cs = XlsUtils.clone(wb, cs);
		cs.setBorderLeft(borderStyleIn);
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_DATE"));
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_REALISED"));
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_VERIFIED"));
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(ResSIL.getString("EXPORT_XLS_DESC_SIF_VALIDATED"));
		// Only the sixth column gets the thick right edge that closes the frame.
		cs = XlsUtils.clone(wb, cs);
		cs.setBorderRight(borderStyleExt);
		cs.setBorderLeft(borderStyleIn);
		c.setCellStyle(cs);

		// value line
		r = sheet.createRow(j++);
		i = i0;
		// The clone starts from the last title style, so all four borders are reset below. The
		// value row ends up with a thin top and a thick bottom, in the 9-point data font.
		cs = XlsUtils.clone(wb, cs);
		cs.setFont(fData);
		// Each value is obtained through toString, so every listed property must be non-null.
		c = r.createCell(i++); c.setCellValue(_sif.getProperty("Name").toString());
		cs.setBorderTop(borderStyleIn);
		cs.setBorderLeft(borderStyleExt); 
		cs.setBorderRight(borderStyleIn);
		cs.setBorderBottom(borderStyleExt);
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("rev").toString());
		cs = XlsUtils.clone(wb, cs);
		cs.setBorderLeft(borderStyleIn);
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("date").toString());
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("auth").toString());
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("checker").toString());
		c.setCellStyle(cs);
		c = r.createCell(i++); c.setCellValue(_sif.getSRS().getProperty("validator").toString());
		cs = XlsUtils.clone(wb, cs);
		cs.setBorderRight(borderStyleExt);
		cs.setBorderLeft(borderStyleIn);
		c.setCellStyle(cs);

	}


}
