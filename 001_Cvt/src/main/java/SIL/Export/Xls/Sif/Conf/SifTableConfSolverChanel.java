/*
 * Writes the solver-channel configuration table onto a sheet, starting with a six-heading title
 * row. Below it comes one row per channel of the SOLVERS part of _sif, holding the channel name,
 * its count from getTrueSonsCount, its full configuration, a yes/no cell and the two
 * getEffectiveBeta1 values. Outer borders frame the table and inner borders separate cells. Each
 * border change is applied to a cloned style, so cells filled earlier keep the borders they were
 * given.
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

public class SifTableConfSolverChanel extends SifTable {
    
    public SifTableConfSolverChanel(SifSheets exporter) {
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
        // Headings wrap, so the title row is made two default rows high.
        r.setHeightInPoints(2 * sheet.getDefaultRowHeightInPoints());
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CHANEL_SOLVERS"));
        csTitle.setBorderTop(borderStyleExt);
        csTitle.setBorderLeft(borderStyleExt);
        csTitle.setBorderRight(borderStyleIn);
        csTitle.setBorderBottom(borderStyleIn);
        c.setCellStyle(csTitle);
       
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_NUMBER_OF_SOLVERS"));
        // The middle headings need an inner left border. The clone keeps the first heading's outer
        // left border intact.
        csTitle = XlsUtils.clone(wb, csTitle);
        csTitle.setBorderLeft(borderStyleIn);
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CONF_OF_SOLVERS"));
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_DCC"));
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_SOLVERS"));
        c.setCellStyle(csTitle);

        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_DD_SOLVERS"));
        // The final heading takes the outer right edge of the table.
        csTitle = XlsUtils.clone(wb, csTitle);
        csTitle.setBorderRight(borderStyleExt);
        csTitle.setBorderLeft(borderStyleIn);
        c.setCellStyle(csTitle);


        //----------------------------------------------------------------------
        // Content
        //----------------------------------------------------------------------
        SPart spart = _sif.getPart(SPart.PartID.SOLVERS);
        // Row order is the order returned by getSons. With no channels, nothing is written below
        // the title.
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
            // The style inherited from the previous row's last cell has an outer right border, so
            // the first cell resets left to outer and right to inner. On the last channel, for
            // example chanIdx 1 of 2, the bottom is set to outer. Every later clone in that row
            // then keeps it.
            csData = XlsUtils.clone(wb, csData);
            csData.setBorderLeft(borderStyleExt);
            csData.setBorderRight(borderStyleIn);
            if (chanIdx == nbChanels - 1) {
                csData.setBorderBottom(borderStyleExt);
            }
            c.setCellStyle(csData);

            c = r.createCell(col++);
            // The count is written as a text value.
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
            // Both betas must be exactly zero to produce the N resource with NA in the two beta
            // columns. If either is nonzero, for example 0.0 and 0.01, the row shows Y and both
            // numbers formatted by _pformat.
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
            // Outer right border for the final column only. The next row's first clone switches
            // right back to inner.
            csData = XlsUtils.clone(wb, csData);
            csData.setBorderRight(borderStyleExt);
            csData.setBorderLeft(borderStyleIn);
            c.setCellStyle(csData);
        }
    }
}
