/*
 * Writes a spurious-trip table into an Excel sheet: a header row, one row per part (sensors,
 * actuators, solvers) and a closing row for the whole SIF. Each row gives the spurious trip count
 * from SILComputationUtils.getSpuriousTripNb and that count divided by the probability time span
 * in years. Column positions are anchored to both firstCol and lastCol. Two ranges are merged on
 * every row to widen the cells.
 */
package SIL.Export.Xls.Sif.Desc;

import Bool.AraliaOptions;

import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Export.Excel.XlsUtils;
import Util.Math.TimeUnit;

import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableSpurious extends SifTable {


    public SifTableSpurious(SifSheets exporter) {
        super(exporter);
    }


    /**
     * The total column starts at firstCol + 1 and the per-year column at lastCol - 2. The two
     * merged ranges therefore stay apart only when lastCol is at least firstCol + 4.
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

        // The maximum probability time from the document options is converted to years once, and
        // every per-year value below divides by it. For example, 20 trips over a 10-year span
        // gives 2.
        double maxTimeProbaInHour = AraliaOptions.getMaxProbaTime(_sif.getDoc().getDocOptions());
        double periodInYear = TimeUnit.YEAR.fromStandardValue(maxTimeProbaInHour);

        int colIdx = firstCol;
        int rowIdx = firstRow;
        int byYearCol = lastCol - 2;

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

        // colIdx is not advanced here because the next header cell is placed directly at
        // byYearCol.
        cell = row.createCell(colIdx); 
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_SPURIOUS_TOTAL"));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);

        cell = row.createCell(byYearCol); 
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_SPURIOUS_BY_YEAR"));
        style = XlsUtils.clone(wb, style);
        style.setBorderRight(borderStyleExt);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);

        // Parts are written in this fixed order, and the ternary below maps each one to its label.
        // Anything that is neither a sensor nor an actuator gets the solver label.
        List<SPart.PartID> listParts = Arrays.asList(SPart.PartID.SENSORS, SPart.PartID.ACTUATORS, SPart.PartID.SOLVERS);

        for (SPart.PartID partID : listParts) {
            row = sheet.createRow(rowIdx);
            rowIdx++;

            colIdx = firstCol;

            // The clone carries the previous row's thick right border, so all four borders of the
            // label cell are set again below.
            style = XlsUtils.clone(wb, style);
            style.setFont(fData);

            cell = row.createCell(colIdx); colIdx++;
            String partStr = partID == SPart.PartID.SENSORS ? ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SENSORS") : 
                    partID == SPart.PartID.ACTUATORS ? ResSIL.getString("EXPORT_XLS_RES_SIF_PART_ACTUATORS") :
                    ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SOLVER");
            cell.setCellValue(partStr);
            style.setBorderTop(borderStyleIn);
            style.setBorderLeft(borderStyleExt);
            style.setBorderRight(borderStyleIn);
            style.setBorderBottom(borderStyleIn);
            cell.setCellStyle(style);

            cell = row.createCell(colIdx); colIdx++;
            SPart part = _sif.getPart(partID);
            double spurious = SILComputationUtils.getSpuriousTripNb(_sif.getDoc(), part);
            cell.setCellValue(_dformat.format(spurious));
            style = XlsUtils.clone(wb, style);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);


            cell = row.createCell(byYearCol); 
            // The division is done in double, so a zero period puts infinity or NaN in the cell
            // rather than throwing.
            cell.setCellValue(_dformat.format(spurious/periodInYear));
            style = XlsUtils.clone(wb, style);
            style.setBorderRight(borderStyleExt);
            style.setBorderLeft(borderStyleIn);
            cell.setCellStyle(style);
        }

        // line for computed SIF
        row = sheet.createRow(rowIdx); rowIdx++;

        colIdx = firstCol;

        style = XlsUtils.clone(wb, style);
        style.setFont(fData);

        cell = row.createCell(colIdx); colIdx++;
        cell.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF"));
        style.setBorderTop(borderStyleIn);
        style.setBorderLeft(borderStyleExt);
        style.setBorderRight(borderStyleIn);
        // The thick bottom border closes the frame on the last row.
        style.setBorderBottom(borderStyleExt);
        cell.setCellStyle(style);

        cell = row.createCell(colIdx); colIdx++;
        // This overload takes the whole SIF instead of a single part.
        double spurious = SILComputationUtils.getSpuriousTripNb(_sif.getDoc(), _sif);
        cell.setCellValue(_dformat.format(spurious));
        style = XlsUtils.clone(wb, style);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);

        cell = row.createCell(byYearCol); 
        cell.setCellValue(_dformat.format(spurious/periodInYear));
        style = XlsUtils.clone(wb, style);
        style.setBorderRight(borderStyleExt);
        style.setBorderLeft(borderStyleIn);
        cell.setCellStyle(style);

        // Merge cells
        for (int mergeRow = firstRow; mergeRow < rowIdx; mergeRow++) {
            XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, firstCol + 1, byYearCol - 1);
            XlsUtils.addMergeRegion(wb, sheet, mergeRow, mergeRow, byYearCol, lastCol);
        }

    }

}
