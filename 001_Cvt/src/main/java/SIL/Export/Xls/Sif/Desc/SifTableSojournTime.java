/*
 * Writes a sojourn-time table into an Excel sheet: a header row, then one row per interval
 * returned by SILComputationUtils.getSojournTimeList for the SIF. Each row shows the interval
 * name, its duration converted to a chosen time unit, and its share formatted as a percentage.
 * Thick borders frame the table, and each row merges fixed column ranges after all rows are
 * written.
 */
package SIL.Export.Xls.Sif.Desc;

import Bool.Computation.BDDScaleInterval;

import Cvt.Option.OptionsTools;

import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Export.Excel.XlsUtils;
import Util.Math.TimeUnit;

import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableSojournTime extends SifTable {
    
    
    public SifTableSojournTime(SifSheets exporter) {
        super(exporter);
    }
    
    
    /**
     * The layout uses four columns from firstCol: label, duration, a blank column covered by the
     * merge, and percentage.
     */
    @Override
    public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
        Row row = null;
        Cell cell = null;
        
        
        Font fTitle = wb.createFont();
        fTitle.setFontHeightInPoints((short)10);
        fTitle.setBold(true);
        
        Font fData = wb.createFont();
        fData.setFontHeightInPoints((short)9);
        
        
        CellStyle style = wb.createCellStyle();
        BorderStyle borderStyleExt = BorderStyle.THICK;
        BorderStyle borderStyleIn = BorderStyle.THIN;
        
        int colIdx = firstCol;
        int rowIdx = firstRow;
        
        // Title
        row = sheet.createRow(rowIdx); rowIdx++;
        
        
        style.setFont(fTitle);
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue("");
        style.setBorderTop(borderStyleExt);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        style.setBorderBottom(borderStyleIn);
        cell.setCellStyle(style);
        
        cell = row.createCell(colIdx); colIdx++; 
        cell.setCellValue(ResSIL.getString("EXPORT_PDF_SOJOURN_TIME"));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        // This extra increment skips one column and leaves it empty, so the merge below can join
        // it with the duration cell.
        colIdx++;
        
        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_PDF_PERCENTAGE"));
        style = XlsUtils.clone(wb, style);
        style.setBorderRight(borderStyleExt);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);
        
        List<BDDScaleInterval> intervals = SILComputationUtils.getSojournTimeList(_sif.getDoc(), _sif, _sif.isPFD());
        
        OptionsTools opts = _sif.getDoc().getDocOptions();

        // The mission time comes from the Aralia "Times" option and its unit, through
        // getMaximumTimeInHour. Each interval's share is multiplied by this base.
        String times = (String) opts.getProperty("Aralia", "Times");
        TimeUnit unitForProba = TimeUnit.getUnit(opts.getProperty("Aralia", "TimesUnit").toString());
        double missionTime = TimeUnit.getMaximumTimeInHour(times, unitForProba, 0);

        for (int index = 0; index < intervals.size(); index++) {
            
            row = sheet.createRow(rowIdx);
            rowIdx++;
            
            colIdx = firstCol;
            
            style = XlsUtils.clone(wb, style);
            style.setFont(fData);
            
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(intervals.get(index).getName());
            style.setBorderTop(borderStyleIn);
            style.setBorderLeft(borderStyleExt);
            style.setBorderRight(borderStyleIn);
            // Only the last interval gets a thick bottom border to close the frame. With an empty
            // list no data row is written, and the header row keeps its thin bottom border.
            if ((index + 1) < intervals.size()) {
                style.setBorderBottom(borderStyleIn);
            } else {
                style.setBorderBottom(borderStyleExt);
            }
            cell.setCellStyle(style);
            
            cell = row.createCell(colIdx); colIdx++;
            // getDuration is used as a fraction of the mission time. For example, 0.25 with a
            // mission time of 8760 gives 2190. getBestUnit then picks a unit, fromStandardValue
            // converts the value into it, and the cell shows the value with the unit symbol in
            // brackets.
            double durationPrct = intervals.get(index).getDuration();
            double duration = missionTime * durationPrct;
            TimeUnit durationUnit = TimeUnit.getBestUnit(duration);
            duration = durationUnit.fromStandardValue(duration);
            String val = _dformat.format(duration) + " (" + durationUnit.getSymbol() + ")";
            cell.setCellValue(val);
            style = XlsUtils.clone(wb, style);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
            colIdx++;
            
            cell = row.createCell(colIdx); colIdx++;
            cell.setCellValue(_pformat.format(durationPrct));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
            
        }
        
        // Merge cells
        for (int mergeRow = firstRow; mergeRow < rowIdx; mergeRow++) {
            XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, 2, 3);
            XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, 4, lastCol);
        }
    }
}
