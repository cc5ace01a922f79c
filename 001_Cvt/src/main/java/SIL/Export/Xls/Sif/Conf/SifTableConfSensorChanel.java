/*
 * Writes the sensor-channel configuration table onto a sheet, starting with one title row of six
 * headings. Below it comes one row per channel of the SENSORS part of _sif, holding the channel
 * name, its count from getTrueSonsCount, its full configuration, a yes/no cell and two beta values
 * from getEffectiveBeta1. Borders are outer on the table edge and inner between cells. To get
 * this, cell styles are cloned and adjusted column by column as each row is filled.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableConfSensorChanel extends SifTable {

    public SifTableConfSensorChanel(SifSheets exporter) {
        super(exporter);
    }

    @Override
    public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
        Row r = null;
        Cell c = null;
        Font fTitle = wb.createFont();
        fTitle.setFontHeightInPoints((short) 10);
        fTitle.setBold(true);
        Font fData = wb.createFont();
        fData.setFontHeightInPoints((short) 9);

        CellStyle csTitle = wb.createCellStyle();
        csTitle.setFont(fTitle);
        csTitle.setWrapText(true);

        CellStyle csData = wb.createCellStyle();
        csData.setFont(fData);

        int col = firstCol;
        int row = firstRow;
        //----------------------------------------------------------------------
        // Title
        //----------------------------------------------------------------------
        r = sheet.createRow(row++);
        // The title style wraps text, so the row is given twice the default height to leave room
        // for two-line headings.
        r.setHeightInPoints(2 * sheet.getDefaultRowHeightInPoints());
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CHANEL_SENSORS"));
        csTitle.setBorderTop(borderStyleExt);
        csTitle.setBorderLeft(borderStyleExt);
        csTitle.setBorderRight(borderStyleIn);
        csTitle.setBorderBottom(borderStyleIn);
        c.setCellStyle(csTitle);
       
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_NUMBER_OF_SENSORS"));
        // The left border changes to inner for the middle headings. The change is made on a clone,
        // so the style already set on the first heading keeps its outer left edge.
        csTitle = XlsUtils.clone(wb, csTitle);
        csTitle.setBorderLeft(borderStyleIn);
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CONF_OF_SENSORS"));
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_DCC"));
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_SENSORS"));
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_DD_SENSORS"));
        // The last heading closes the table on the right, so its right border is outer and its
        // left border inner.
        csTitle = XlsUtils.clone(wb, csTitle);
        csTitle.setBorderRight(borderStyleExt);
        csTitle.setBorderLeft(borderStyleIn);
        c.setCellStyle(csTitle);

        //----------------------------------------------------------------------
        // Content
        //----------------------------------------------------------------------
        SPart spart = _sif.getPart(SPart.PartID.SENSORS);
        // Rows follow the order of getSons. With an empty list, only the title row is written.
        List<? extends SChanel> chanels = spart.getSons();
        int nbChanels = chanels.size();

        csData.setBorderTop(borderStyleIn);
        csData.setBorderLeft(borderStyleExt);
        csData.setBorderRight(borderStyleIn);
        csData.setBorderBottom(borderStyleIn);

        for (int chanIdx = 0; chanIdx < nbChanels; chanIdx++) {
            SChanel chanel = chanels.get(chanIdx);
            r = sheet.createRow(row++);

            col = firstCol;

            c = r.createCell(col++);
            c.setCellValue(chanel.getUserUnderstandableName());
            // At this point csData still holds the previous row's last-column style, which has an
            // outer right border. That is why left and right are reset here. The bottom border
            // becomes outer only on the last channel, for example chanIdx 2 of 3. Later clones in
            // that row then carry the outer bottom to every cell.
            csData = XlsUtils.clone(wb, csData);
            csData.setBorderLeft(borderStyleExt);
            csData.setBorderRight(borderStyleIn);
            if (chanIdx == nbChanels - 1) {
                csData.setBorderBottom(borderStyleExt);
            }
            c.setCellStyle(csData);

            c = r.createCell(col++);
            // The count is stored as a text cell, not as a number.
            c.setCellValue(String.valueOf(chanel.getTrueSonsCount()));
            csData = XlsUtils.clone(wb, csData);
            csData.setBorderLeft(borderStyleIn);
            c.setCellStyle(csData);

            c = r.createCell(col++);
            c.setCellValue(chanel.getFullConfiguration());
            c.setCellStyle(csData);

            double beta = chanel.getEffectiveBeta1(false);
            double betadd = chanel.getEffectiveBeta1(true);
            String ynTxt = null;
            String betaTxt = null;
            String betaddTxt = null;
            // Only when both effective betas are exactly zero does the row show the N resource and
            // NA twice. For example, beta 0.03 with betadd 0.0 gives Y, and both values pass
            // through _pformat, the zero included.
            if (beta == 0.0 && betadd == 0.0) {
                ynTxt = ResSIL.getString("EXPORT_XLS_COMP_N");
                betaTxt = ResSIL.getString("EXPORT_XLS_COMP_NA");
                betaddTxt = ResSIL.getString("EXPORT_XLS_COMP_NA");
            } else {
                ynTxt = ResSIL.getString("EXPORT_XLS_COMP_Y");
                betaTxt = _pformat.format(beta);
                betaddTxt = _pformat.format(betadd);
            }

            c = r.createCell(col++);
            c.setCellValue(ynTxt);
            c.setCellStyle(csData);

            c = r.createCell(col++);
            c.setCellValue(betaTxt);
            c.setCellStyle(csData);

            c = r.createCell(col++);
            c.setCellValue(betaddTxt);
            // The last column gets an outer right border. The next row's first clone undoes this
            // by resetting right to inner.
            csData = XlsUtils.clone(wb, csData);
            csData.setBorderRight(borderStyleExt);
            csData.setBorderLeft(borderStyleIn);
            c.setCellStyle(csData);
        }
    }
}
