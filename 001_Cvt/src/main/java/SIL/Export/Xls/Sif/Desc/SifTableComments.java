/*
 * Writes a three-row block of label and text pairs: the SIF remark, then the SRS properties cmt3
 * and action. Each label is in firstCol and its text in the next column. Each row's height comes
 * from a line count estimated against the character width of the text area. The text cells of all
 * three rows are then merged out to lastCol. Thick outer and thin inner borders frame the block,
 * and styles are cloned per row so the first and last rows get different top and bottom edges.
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

public class SifTableComments extends SifTable {

    public SifTableComments(SifSheets exporter) {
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

        CellStyle csData = wb.createCellStyle();
        csData.setFont(fData);
        csData.setWrapText(true); // le texte peut sur plusieurs lignes

        // Within this method the outer border is thick and inner separators are thin, set by these
        // local values.
        BorderStyle borderStyleExt = BorderStyle.THICK;
        BorderStyle borderStyleIn = BorderStyle.THIN;

        int col = firstCol;
        int row = firstRow;

        // This is the character capacity of one line across the text columns. It is the divisor
        // for every row-height estimate below.
        int nbMaxCharOnLine = XlsUtils.nbChars(wb, sheet, firstCol+1, lastCol+1);

        //----------------------------------------------------------------------
        // requirements
        //----------------------------------------------------------------------
        r = sheet.createRow(row++);
        col = firstCol;
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_RQ"));
        csTitle.setBorderTop(borderStyleExt);
        csTitle.setBorderLeft(borderStyleExt);
        csTitle.setBorderRight(borderStyleIn);
        csTitle.setBorderBottom(borderStyleIn);
        c.setCellStyle(csTitle);
        // The first row gets an outer top border on both the label and the text cell.
        String txt = _sif.getRemark();
        int nbLines = XlsUtils.nbLines(txt, nbMaxCharOnLine);
        // Height scales with the estimated wrapped line count. For example, a text needing 3 lines
        // gives a row three default rows tall.
        r.setHeightInPoints(nbLines * sheet.getDefaultRowHeightInPoints());
        c = r.createCell(col++);
        c.setCellValue(txt);
        csData.setBorderTop(borderStyleExt);
        csData.setBorderLeft(borderStyleIn);
        csData.setBorderRight(borderStyleExt);
        csData.setBorderBottom(borderStyleIn);
        c.setCellStyle(csData);

        //----------------------------------------------------------------------
        // comments
        //----------------------------------------------------------------------
        r = sheet.createRow(row++);
        col = firstCol;
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_COMMENT"));
        // The middle row is cloned from the first with its top border set back to inner. Its left
        // outer and right inner edges carry over from the first row's style.
        csTitle = XlsUtils.clone(wb, csTitle);
        csTitle.setBorderTop(borderStyleIn);
        csTitle.setBorderBottom(borderStyleIn);
        c.setCellStyle(csTitle);
        // The property must be present, since calling toString on null throws a
        // NullPointerException.
        String txt1 = _sif.getSRS().getProperty("cmt3").toString();
        int nbLines1 = XlsUtils.nbLines(txt1, nbMaxCharOnLine);
        r.setHeightInPoints(nbLines1 * sheet.getDefaultRowHeightInPoints());
        c = r.createCell(col++);
        c.setCellValue(txt1);
        csData = XlsUtils.clone(wb, csData);
        csData.setBorderTop(borderStyleIn);
        csData.setBorderBottom(borderStyleIn);
        c.setCellStyle(csData);

        //----------------------------------------------------------------------
        // actions
        //----------------------------------------------------------------------
        r = sheet.createRow(row++);
        col = firstCol;
        c = r.createCell(col++);
        c.setCellValue(ResSIL.getString("EXPORT_XLS_RES_SIF_RES_ACTION"));
        csTitle = XlsUtils.clone(wb, csTitle);
        csTitle.setBorderTop(borderStyleIn);
        // The last row closes the block with an outer bottom border on both cells.
        csTitle.setBorderBottom(borderStyleExt);
        c.setCellStyle(csTitle);
        // Like cmt3, the action property must be non-null here.
        String txt2 = _sif.getSRS().getProperty("action").toString();
        int nbLines2 = XlsUtils.nbLines(txt2, nbMaxCharOnLine);
        r.setHeightInPoints(nbLines2 * sheet.getDefaultRowHeightInPoints());
        c = r.createCell(col++);
        c.setCellValue(txt2);
        csData = XlsUtils.clone(wb, csData);
        csData.setBorderTop(borderStyleIn);
        csData.setBorderBottom(borderStyleExt);
        c.setCellStyle(csData);

        //----------------------------------------------------------------------
        // Merge pour que le texte ne soit pas irradié
        //----------------------------------------------------------------------
        for (int rowNum = firstRow; rowNum < row; rowNum++) {
            XlsUtils.addMergeRegion(wb, sheet, rowNum, rowNum, firstCol + 1, lastCol);
        }
    }
}
