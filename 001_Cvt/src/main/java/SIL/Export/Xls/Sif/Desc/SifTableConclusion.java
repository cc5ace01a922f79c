/*
 * Writes a nine-row, two-column summary of the SIF result onto a POI sheet: the required and
 * computed SIL, the required and computed RRF or PFH, the highest SIL allowed by the sensor,
 * solver and actuator parts, the achieved SIL and the conclusion text. Labels go in column i0 and
 * values in column imax, starting at row j0. Each row's label is then merged across columns i0 to
 * imax-1. Rows three and four switch between RRF and PFH content depending on whether the SIF is
 * in PFD mode. Styles are cloned before each border change, so cells already styled keep a thick
 * outer frame and thin inner lines.
 */
package SIL.Export.Xls.Sif.Desc;

import Cvt.Document;

import SIL.Doc.RequestModeType;
import SIL.Doc.SPart;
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
 * Build the SIF table conclusion.
 * */
public class SifTableConclusion extends SifTable {

	/**
	 * Constructor
	 * @param exporter the exporter.
	 */
	public SifTableConclusion(SifSheets exporter) {
		super(exporter);
	}

	/**
	 * Export the SIF conclusion table. 
	 */
	public void export(Workbook wb, Sheet sheet, int i0, int imax, int j0) {
		// The PFD flag decides the mode: true writes the RRF rows and false writes the PFH rows.
		boolean withRRF = _sif.isPFD();
		Row r = null;
		Cell c = null;
		// New fonts and styles are created in the workbook on every call, so each table written
		// gets its own set.
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short)10); 
		fTitle.setBold(true);
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short)9); 
		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);
		CellStyle csData = wb.createCellStyle();
		csData.setFont(fData);
		
		// border
		BorderStyle borderStyleExt = BorderStyle.THICK;
		BorderStyle borderStyleIn = BorderStyle.THIN;
		
		// i is the column and j is the row. j is post-incremented for each row, so after the nine
		// rows it points one past the last row, and the merge loop relies on that.
		int i = i0;
		int j = j0;

		// Sil required
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REQUIRED"));
		// The first row gets a thick top and a thick outer side (left on the label, right on the
		// value), with thin inner edges.
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt); 
		csTitle.setBorderRight(borderStyleIn);
		csTitle.setBorderBottom(borderStyleIn);
		c.setCellStyle(csTitle);
		i = imax;
		c = r.createCell(i); c.setCellValue(_sif.getSRS().getProperty("expvalue").toString());
		csData.setBorderTop(borderStyleExt);
		csData.setBorderLeft(borderStyleIn); 
		csData.setBorderRight(borderStyleExt);
		csData.setBorderBottom(borderStyleIn);
		c.setCellStyle(csData);
		
		// Sil computed 
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_COMPUTED"));
		// The style is cloned before the top border is set to thin, so the first-row cell, which
		// still holds the original object, keeps its thick top. These clones are then reused for
		// rows two to eight.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderTop(borderStyleIn); 
		c.setCellStyle(csTitle);
		i = imax;
		c = r.createCell(i); c.setCellValue(String.valueOf(_sif.getComputedSil()));
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderTop(borderStyleIn); 
		c.setCellStyle(csData);
		
		//  RRF required or PFH required
		r = sheet.createRow(j++);
		if(withRRF){
			i = i0;
			c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RRF_REQUIRED"));
			c.setCellStyle(csTitle);
			i = imax;
			c = r.createCell(i); c.setCellValue(_sif.getSRS().getProperty("exprrf").toString());
			c.setCellStyle(csData);
		}else{
			// The request property is compared by reference with PFH_HIGH. A match picks the
			// high-demand label and any other value picks the continuous label.
			boolean withHighDemand = _exporter.getSif().getSRS().getProperty("request") == RequestModeType.PFH_HIGH;
			String val = withHighDemand ? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_REQUIRED"): ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_REQUIRED");
			i = i0;
			c = r.createCell(i); c.setCellValue(val);
			c.setCellStyle(csTitle);
			i = imax;
			c = r.createCell(i); c.setCellValue(String.valueOf(_sif.getSRS().getRequieredPFH()));
			c.setCellStyle(csData);
		}

		// RRF or PFH computed
		r = sheet.createRow(j++);
		if(withRRF){
			Document doc = _exporter.getSif().getDoc();
			String percent = null;
			// When the Aralia Activatepropag option is set, the ConfPercent option is wrapped for
			// the label. For example, 90 gives "(90%)". Otherwise an empty string is passed to the
			// message format.
			if(doc.getDocOptions().isProperty("Aralia", "Activatepropag")){
				percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)"; 
			}else {
				percent ="";
			}
			i = i0;
			c = r.createCell(i); c.setCellValue(ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF_COMPUTED", percent));
			c.setCellStyle(csTitle);
			i = imax;
			c = r.createCell(i); c.setCellValue(String.valueOf(_sif.getComputedRRF()));
			c.setCellStyle(csData);	
		}else{
			boolean withHighDemand = _exporter.getSif().getSRS().getProperty("request") == RequestModeType.PFH_HIGH;
			String val = withHighDemand ? ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_HIGH_COMPUTED"): ResSIL.getString("EXPORT_XLS_RES_SIF_PFH_CONTINUOUS_COMPUTED");
			i = i0;
			c = r.createCell(i); c.setCellValue(val);
			c.setCellStyle(csTitle);
			i = imax;
			// In PFH mode the computed value goes through _dformat, while the RRF branch writes it
			// with String.valueOf.
			c = r.createCell(i); c.setCellValue(_dformat.formatValue(_sif.getPFDorPFH()));
			c.setCellStyle(csData);
		}
		
		// Max SIL sensor
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_MAX_SIL_SENSOR"));
		c.setCellStyle(csTitle);
		i = imax;
		// A part reporting "N/A" is shown with the localized undefined label instead. The same
		// rule applies to the solver and actuator rows.
		String maxSil = _sif.getPart(SPart.PartID.SENSORS).getMaxSILOfArchitectureTxt();
		c = r.createCell(i); c.setCellValue(maxSil.equals("N/A") ? 
				ResSIL.getString("DLG_REPORT_UNDEFINED") : maxSil);
		c.setCellStyle(csData);
		
		// Max SIL solver
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_MAX_SIL_SOLVER"));
		c.setCellStyle(csTitle);
		i = imax;
		maxSil = _sif.getPart(SPart.PartID.SOLVERS).getMaxSILOfArchitectureTxt();
		c = r.createCell(i); c.setCellValue(maxSil.equals("N/A") ? 
				ResSIL.getString("DLG_REPORT_UNDEFINED") : maxSil);
		c.setCellStyle(csData);
		
		// Max SIL actuator
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_MAX_SIL_ACTUATOR"));
		c.setCellStyle(csTitle);
		i = imax;
		maxSil = _sif.getPart(SPart.PartID.ACTUATORS).getMaxSILOfArchitectureTxt();
		c = r.createCell(i); c.setCellValue(maxSil.equals("N/A") ? 
				ResSIL.getString("DLG_REPORT_UNDEFINED") : maxSil);
		c.setCellStyle(csData);
		
		
		// Sil realised
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_REALISED"));
		c.setCellStyle(csTitle);
		i = imax;
		c = r.createCell(i); c.setCellValue(String.valueOf(_sif.getAchievedSIL()));
		c.setCellStyle(csData);
		
		// Conclusion
		r = sheet.createRow(j++);
		i = i0;
		c = r.createCell(i); c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_CONCLUSION"));
		// The last row is styled from fresh clones with a thick bottom, which closes the frame
		// without changing the styles of rows above.
		csTitle = XlsUtils.clone(wb, csTitle);
		csTitle.setBorderBottom(borderStyleExt);
		c.setCellStyle(csTitle);
		i = imax;
		c = r.createCell(i); c.setCellValue(_sif.getConclusion());
		csData = XlsUtils.clone(wb, csData);
		csData.setBorderBottom(borderStyleExt);
		c.setCellStyle(csData);

		// For example, with i0=1, imax=4 and j0=10, rows 10 to 18 each merge columns 1 to 3, and
		// the value stays alone in column 4.
		for(int l = j0 ; l < j ; l++){
			XlsUtils.addMergeRegion(wb, sheet, l, l, i0, imax -1);
		}
	}
	
}
