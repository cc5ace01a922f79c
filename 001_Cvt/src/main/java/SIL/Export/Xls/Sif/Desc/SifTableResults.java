/*
 * Writes a five-row results table for one SIF into an Excel sheet with Apache POI: a header row,
 * then one row each for the sensor, actuator and solver parts, then a closing row for the whole
 * SIF. Each row shows the PFD or PFH value and the SIL. When the SIF is in PFD mode, each row also
 * shows an RRF value and a contribution. The outer frame gets thick borders and the inner cells
 * get thin ones. The columns lastCol - 1 and lastCol are merged on every row.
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
 * Table writer built from the SifSheets exporter; the SIF being exported (_sif) and the formatters
 * _dformat and _pformat come from the SifTable base.
 */
public class SifTableResults extends SifTable {
    
    
    public SifTableResults(SifSheets exporter) {
        super(exporter);
    }
    
    
    /**
     * Cells are filled left to right from firstCol and rows downward from firstRow. The caller's
     * lastCol is used only for the final merge, so withRRF alone fixes the column count: five when
     * it is true, three otherwise.
     */
    @Override
    public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
        // The RRF and contribution columns are written only in PFD mode. In that mode the SIL
        // column is no longer the rightmost one, which moves the thick right border to the
        // contribution column.
        boolean withRRF = _sif.isPFD();
        Row row = null;
        Cell cell = null;
        
        Font fTitle = wb.createFont();
        fTitle.setFontHeightInPoints((short)10);
        fTitle.setBold(true);
        
        Font fData = wb.createFont();
        fData.setFontHeightInPoints((short)9);
        
        // In POI a CellStyle set on a cell is shared by reference, so changing it later would also
        // restyle cells that already use it. Each border or font change below is therefore made on
        // the result of XlsUtils.clone, not on a style already in use.
        CellStyle style = wb.createCellStyle();
        BorderStyle borderStyleExt = BorderStyle.THICK;
        BorderStyle borderStyleIn = BorderStyle.THIN;
        
        int colIdx = firstCol;
        int rowIdx = firstRow;
        
        String val;
        
        // Title
        row = sheet.createRow(rowIdx); rowIdx++;
        

        // Create propag message value if propag is enabled 
        Document doc = _sif.getDoc();
        // When propagation is active in the Aralia options, the confidence percentage is wrapped
        // into a suffix for the header labels; for example, a ConfPercent of 90 gives "(90%)".
        // Otherwise the suffix is an empty string.
        String percent = null;
        if (doc.getDocOptions().isProperty("Aralia", "Activatepropag")) {
        	percent = "(" + doc.getDocOptions().getProperty("Aralia", "ConfPercent") + "%)";
        } else {
        	percent = "";
        }
        
        style.setFont(fTitle);
        // The top-left header cell is blank and opens the frame with thick top and left borders.
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue("");
        style.setBorderTop(borderStyleExt);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        style.setBorderBottom(borderStyleIn);
        cell.setCellStyle(style);
        
        cell = row.createCell(colIdx); colIdx++;       
        val = null;
        // The header of the value column depends on the request mode stored on the SRS: PFD for
        // low demand, and PFH for high-demand or continuous mode. Any other mode, including a null
        // property, matches no branch and leaves the header empty.
        RequestModeType type = (RequestModeType) _sif.getSRS().getProperty("request");
        if (type == RequestModeType.PFD_LOW) { 
                val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_PFD", percent);
        } else if (type == RequestModeType.PFH_HIGH) {
                val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_HIGH_PFH", percent);
        } else if (type == RequestModeType.PFH_CONT) {
                val = ResSIL.msgFormat("EXPORT_XLS_RES_SIF_CONTINUOUS_PFH", percent);
        } else {
                val = "";
        }
        {
                cell.setCellValue(val);
        }
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(ResSIL.msgFormat("EXPORT_XLS_RES_SIF_RRF", percent));      
            cell.setCellStyle(style);
        }
        // Without RRF the SIL column is the last one, so it gets a new style with a thick right
        // border. With RRF it reuses the inner style, and the contribution column after it closes
        // the frame instead.
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_SIL_COMPUTED"));
        if (withRRF) {
            cell.setCellStyle(style);
        } else {
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_CONTRIB"));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        
        // Line for sensor part
        row = sheet.createRow(rowIdx); rowIdx++;
        
        // Each body row restarts at firstCol, and its column sequence mirrors the header row, so
        // the two must change together.
        colIdx = firstCol;
        
        // The cloned style still carries the thick right border of the previous row's last cell.
        // That is why all four borders are set again on the label cell below.
        style = XlsUtils.clone(wb, style);
        style.setFont(fData);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SENSORS"));
        style.setBorderTop(borderStyleIn);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        style.setBorderBottom(borderStyleIn);
        cell.setCellStyle(style);
        
        cell = row.createCell(colIdx); colIdx++;
        // Part values are looked up by PartID and formatted with _dformat. The SIL is written as
        // text through String.valueOf.
        cell.setCellValue(_dformat.format(_sif.getPFDorPFH(_sif.getPart(SPart.PartID.SENSORS))));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            // The RRF cell reuses the value column's style, so both have the same borders.
            cell.setCellValue(_dformat.format(_sif.getRRH(_sif.getPart(SPart.PartID.SENSORS))));
            cell.setCellStyle(style);
        }        
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(String.valueOf(_sif.getSIL(_sif.getPart(SPart.PartID.SENSORS))));
        if (withRRF) {
            cell.setCellStyle(style);
        } else {
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            // The part's contribution is the only value formatted with _pformat instead of
            // _dformat.
            cell.setCellValue(_pformat.format(_sif.getContribution(_sif.getPart(SPart.PartID.SENSORS))));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
    
        
        // Line for actuator part
        row = sheet.createRow(rowIdx); rowIdx++;
        
        // Same column layout and border sequence as the sensor row, for the actuator part.
        colIdx = firstCol;
        
        style = XlsUtils.clone(wb, style);
        style.setFont(fData);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_PART_ACTUATORS"));
        style.setBorderTop(borderStyleIn);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        style.setBorderBottom(borderStyleIn);
        cell.setCellStyle(style);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(_dformat.format(_sif.getPFDorPFH(_sif.getPart(SPart.PartID.ACTUATORS))));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_dformat.format(_sif.getRRH(_sif.getPart(SPart.PartID.ACTUATORS))));
            cell.setCellStyle(style);
        }        
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(String.valueOf(_sif.getSIL(_sif.getPart(SPart.PartID.ACTUATORS))));
        if (withRRF) {
            cell.setCellStyle(style);
        } else {
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_pformat.format(_sif.getContribution(_sif.getPart(SPart.PartID.ACTUATORS))));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        // Line for solver part
        row = sheet.createRow(rowIdx); rowIdx++;
        
        // Same layout again, for the solver part read with PartID.SOLVERS.
        colIdx = firstCol;
        
        style = XlsUtils.clone(wb, style);
        style.setFont(fData);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SOLVER"));
        style.setBorderTop(borderStyleIn);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        style.setBorderBottom(borderStyleIn);
        cell.setCellStyle(style);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(_dformat.format(_sif.getPFDorPFH(_sif.getPart(SPart.PartID.SOLVERS))));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_dformat.format(_sif.getRRH(_sif.getPart(SPart.PartID.SOLVERS))));
            cell.setCellStyle(style);
        }        
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(String.valueOf(_sif.getSIL(_sif.getPart(SPart.PartID.SOLVERS))));
        if (withRRF) {
            cell.setCellStyle(style);
        } else {
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_pformat.format(_sif.getContribution(_sif.getPart(SPart.PartID.SOLVERS))));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        // Line for computed SIF
        row = sheet.createRow(rowIdx); rowIdx++;
        
        // The closing row uses the no-argument getters, which give the values of the whole SIF
        // rather than of one part.
        colIdx = firstCol;
        
        style = XlsUtils.clone(wb, style);
        style.setFont(fData);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF"));
        style.setBorderTop(borderStyleIn);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        // A thick bottom border here closes the frame, since this is the table's last row.
        style.setBorderBottom(borderStyleExt);
        cell.setCellStyle(style);
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(_dformat.format(_sif.getPFDorPFH()));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_dformat.format(_sif.getRRH()));
            cell.setCellStyle(style);
        }        
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(String.valueOf(_sif.getSIL()));
        if (withRRF) {
            cell.setCellStyle(style);
        } else {
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        if (withRRF) {
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_pformat.format(_sif.getContribution()));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }
        
        // Merge cells
        for (int mergeRow = firstRow; mergeRow < rowIdx; mergeRow++) {
        	XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, lastCol - 1, lastCol);
        }
        
    }
    
}
