/*
 * Writes a summary table of the three parts read from _sif to a POI sheet. It has a wrapped header
 * row of six titles whose first cell is blank, then one row each for sensors, actuators and
 * solvers, in that order. export builds the header and a fresh data style for each row.
 * createPartLine fills a row with the part's name, channel count, configuration, a yes/no flag and
 * two formatted betas, cloning the style for the inner and outer border variants.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableConfPartComp extends SifTable {
  public SifTableConfPartComp(SifSheets exporter) {
    super(exporter);
  }
  /**
   * The header sits on firstRow and the part rows on firstRow+1 to firstRow+3, spanning columns
   * firstCol to firstCol+5.
   */
  public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
    Row r=null;
    Cell c=null;
    
    Font fTitle = wb.createFont();
    fTitle.setFontHeightInPoints((short)10);
    fTitle.setBold(true);

    Font fData = wb.createFont();
    fData.setFontHeightInPoints((short)9);

    CellStyle csTitle=wb.createCellStyle();
    csTitle.setFont(fTitle);
    csTitle.setWrapText(true);
    
    //top line
    int i=firstCol;
    int j=firstRow;
    r=sheet.createRow(j++);
    // Twice the default height leaves room for titles that wrap.
    r.setHeightInPoints(2*sheet.getDefaultRowHeightInPoints());

    // title
    c=r.createCell(i++);
    c.setCellValue(""); // column of part names has no header
    csTitle.setBorderTop(borderStyleExt);
    csTitle.setBorderLeft(borderStyleExt);
    csTitle.setBorderRight(borderStyleIn);
    csTitle.setBorderBottom(borderStyleIn);
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_NUMBER_OF_CHANELS"));
    // The clone keeps the blank first cell's outer left edge while the middle titles get an inner
    // left border.
    csTitle=XlsUtils.clone(wb,csTitle);
    csTitle.setBorderLeft(borderStyleIn);
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CONF_OF_CHANELS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_DCC"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_CHANELS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_DD_CHANELS"));
    csTitle=XlsUtils.clone(wb,csTitle);
    csTitle.setBorderRight(borderStyleExt);
    csTitle.setBorderLeft(borderStyleIn);
    c.setCellStyle(csTitle);

    // table values
    CellStyle csData=wb.createCellStyle(); 
    csData.setFont(fData);
    csData.setBorderTop(borderStyleIn);
    csData.setBorderBottom(borderStyleIn);
    SPart spSensors=_sif.getPart(SPart.PartID.SENSORS);
    // j++ passes the current row index and then advances it, so the three rows follow one another
    // below the header.
    createPartLine(spSensors,wb,sheet,csData,firstCol,j++);
    // actuators
    CellStyle csData1=wb.createCellStyle(); 
    csData1.setFont(fData);
    csData1.setBorderTop(borderStyleIn);
    csData1.setBorderBottom(borderStyleExt);
    SPart spActuators=_sif.getPart(SPart.PartID.ACTUATORS);
    createPartLine(spActuators,wb,sheet,csData1,firstCol,j++);
    // solvers
    CellStyle csData2=wb.createCellStyle(); 
    csData2.setFont(fData);
    csData2.setBorderTop(borderStyleIn);
    csData2.setBorderBottom(borderStyleExt);
    SPart spSolvers=_sif.getPart(SPart.PartID.SOLVERS);
    createPartLine(spSolvers,wb,sheet,csData2,firstCol,j++);
  }
  /**
   * Writes six cells from firstCol on row rowIdx; csData must already hold the font and the top
   * and bottom borders, which every clone inherits.
   */
  private void createPartLine(SPart part,Workbook wb,Sheet sheet,CellStyle csData,int firstCol,int rowIdx) {
    int i=firstCol;
    Row r=sheet.createRow(rowIdx);
    Cell c=null;
    
    c=r.createCell(i++);
    c.setCellValue(getPartName(part));
    // These border changes are made on the caller's style itself, before any clone.
    csData.setBorderLeft(borderStyleExt);
    csData.setBorderRight(borderStyleIn);
    c.setCellStyle(csData);

    c=r.createCell(i++);
    // The channel count comes from getSonsCount and is stored as text.
    c.setCellValue(String.valueOf(part.getSonsCount()));
    csData=XlsUtils.clone(wb,csData);
    csData.setBorderLeft(borderStyleIn);
    c.setCellStyle(csData);

    c=r.createCell(i++);
    c.setCellValue(part.getConfiguration());
    c.setCellStyle(csData);

    double beta=part.getEffectiveBeta(false);
    double betadd=part.getEffectiveBeta(true);
    String ynTxt=null;
    String betaTxt=null;
    String betaddTxt=null;
    // Both effective betas exactly zero give N and NA in both cells; any nonzero value gives Y and
    // both are formatted with _pformat.
    if (beta==0 && betadd==0) {
      ynTxt=ResSIL.getString("EXPORT_XLS_COMP_N");
      betaTxt=ResSIL.getString("EXPORT_XLS_COMP_NA");
      betaddTxt=ResSIL.getString("EXPORT_XLS_COMP_NA");
    }
    else {
      ynTxt=ResSIL.getString("EXPORT_XLS_COMP_Y");
      betaTxt=_pformat.format(beta);
      betaddTxt=_pformat.format(betadd);
    }
    
    c=r.createCell(i++);
    c.setCellValue(ynTxt);
    c.setCellStyle(csData);
    
    c=r.createCell(i++);
    c.setCellValue(betaTxt);
    c.setCellStyle(csData);

    c=r.createCell(i++);
    c.setCellValue(betaddTxt);
    
    // The last cell's clone takes the outer right edge.
    csData=XlsUtils.clone(wb,csData);
    csData.setBorderRight(borderStyleExt);
    csData.setBorderLeft(borderStyleIn);
    c.setCellStyle(csData);
  }
  
  /**
   * Maps the part's partid property to a ResSIL label; a null property makes the switch throw
   * NullPointerException.
   */
  private String getPartName(SPart part) {
    SPart.PartID partID=(SPart.PartID)part.getProperty("partid");
    switch (partID) {
      case ACTUATORS:
        return ResSIL.getString("EXPORT_XLS_COMP_PART_ACTUATORS");
      case SENSORS:
        return ResSIL.getString("EXPORT_XLS_COMP_PART_SENSORS");
      case SOLVERS:
        return ResSIL.getString("EXPORT_XLS_COMP_PART_SOLVERS");
    }
    // Any other part ID falls through to an empty label.
    return "";
  }
}
