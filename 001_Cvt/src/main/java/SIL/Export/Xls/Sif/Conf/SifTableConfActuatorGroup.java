/*
 * Writes a table of actuator groups to a POI sheet, limited to groups holding more than one
 * element. It first scans every channel of the ACTUATORS part for SComponentGroup sons that have
 * over one son, and writes nothing when none are found. Otherwise it writes a wrapped header of
 * six titles. It then writes one row per group with the first actuator's key, the subactuator
 * count, the configuration, a yes/no flag and two formatted betas. Border styles are cloned per
 * variant so the block gets an outer frame and inner dividers.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableConfActuatorGroup extends SifTable {
  public SifTableConfActuatorGroup(SifSheets exporter) {
    super(exporter);
  }
  /**
   * The header goes on firstRow and group k on firstRow+1+k; groups appear in channel order, then
   * in son order within each channel.
   */
  public void export(Workbook wb, Sheet sheet, int firstCol, int lastCol, int firstRow) {
    // first get the actuator groups having more than one element
    SPart spart=_sif.getPart(SPart.PartID.ACTUATORS);
    List<? extends SChanel> chanels=spart.getSons();
    int nbChanels=chanels.size();
    List<SComponentGroup> actuators=new ArrayList<SComponentGroup>(); 
    for (int chanIdx=0;chanIdx<nbChanels;chanIdx++) {
      SChanel chan=chanels.get(chanIdx);
      List<? extends SBDDVariable> vars=chan.getSons();
      for  (SBDDVariable var:vars) {
        // Sons that are not SComponentGroup are skipped, and a group with zero or one son is left
        // out.
        if (var instanceof SComponentGroup) {
          SComponentGroup grp=(SComponentGroup) var;
          List<? extends SBDDVariable> comps=grp.getSons();
          if (comps.size()>1) actuators.add(grp);
        }
      }
    }

    int nbActus=actuators.size();
    // Returning here, before any font or style is created, leaves the sheet untouched when no
    // group qualifies.
    if (nbActus==0) return;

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
    
    CellStyle csData=wb.createCellStyle();
    csData.setFont(fData);
    
    //top line
    int i=firstCol;
    int j=firstRow;
    r=sheet.createRow(j++);
    // Double height gives room for the wrapped titles.
    r.setHeightInPoints(2*sheet.getDefaultRowHeightInPoints());

    // title
    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_ACTUATORS"));
    csTitle.setBorderTop(borderStyleExt);
    csTitle.setBorderLeft(borderStyleExt);
    csTitle.setBorderRight(borderStyleIn);
    csTitle.setBorderBottom(borderStyleIn);
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_NUMBER_OF_SUBACTUATORS"));
    // Cloning keeps the first cell's outer left border while the middle titles switch to an inner
    // left border.
    csTitle=XlsUtils.clone(wb,csTitle);
    csTitle.setBorderLeft(borderStyleIn);
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CONF_OF_SUBACTUATORS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_DCC"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_SUBACTUATORS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_DD_SUBACTUATORS"));
    csTitle=XlsUtils.clone(wb,csTitle);
    csTitle.setBorderRight(borderStyleExt);
    csTitle.setBorderLeft(borderStyleIn);
    c.setCellStyle(csTitle);

    // table values
    csData.setBorderTop(borderStyleIn);
    csData.setBorderLeft(borderStyleExt);
    csData.setBorderRight(borderStyleIn);
    csData.setBorderBottom(borderStyleIn);
    
    for (int actuaIdx=0;actuaIdx<nbActus;actuaIdx++) {
      SComponentGroup grp=actuators.get(actuaIdx);
      // The first true son is cast to SLogComponentPrimActuator, so a group whose first true son
      // has another type throws ClassCastException; its key labels the row.
      SLogComponentPrimActuator actu=(SLogComponentPrimActuator) grp.getTrueSonAt(0);
      
      r=sheet.createRow(j++);

      i=firstCol;
      c=r.createCell(i++);
      c.setCellValue(actu.getKey().toString());
      // Each row clones the previous row's last style and resets left and right; only the final
      // group's row gets the outer bottom, closing the frame.
      csData=XlsUtils.clone(wb,csData);
      csData.setBorderLeft(borderStyleExt);
      csData.setBorderRight(borderStyleIn);
      if (actuaIdx==nbActus-1) csData.setBorderBottom(borderStyleExt);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      // The first true son counts as the actuator itself and the rest as subactuators, so a group
      // with three true sons shows 2.
      c.setCellValue(String.valueOf(grp.getTrueSonsCount()-1));
      csData=XlsUtils.clone(wb,csData);
      csData.setBorderLeft(borderStyleIn);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      c.setCellValue(grp.getConfiguration());
      c.setCellStyle(csData);

      double beta=grp.getEffectiveBeta(false);
      double betadd=grp.getEffectiveBeta(true);
      String ynTxt=null;
      String beta1Txt=null;
      String beta1ddTxt=null;
      // Both betas exactly zero give N and NA in both beta cells; otherwise the flag is Y and both
      // values are formatted, so beta=0.1 with betadd=0 shows both numbers.
      if (beta==0 && betadd==0) {
        ynTxt=ResSIL.getString("EXPORT_XLS_COMP_N");
        beta1Txt=ResSIL.getString("EXPORT_XLS_COMP_NA");
        beta1ddTxt=ResSIL.getString("EXPORT_XLS_COMP_NA");
      }
      else {
        ynTxt=ResSIL.getString("EXPORT_XLS_COMP_Y");
        beta1Txt=_pformat.format(beta);
        beta1ddTxt=_pformat.format(betadd);
      }
      
      c=r.createCell(i++);
      c.setCellValue(ynTxt);
      c.setCellStyle(csData);
      
      c=r.createCell(i++);
      c.setCellValue(beta1Txt);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      c.setCellValue(beta1ddTxt);
      
      // The last column's clone adds the outer right edge.
      csData=XlsUtils.clone(wb,csData);
      csData.setBorderRight(borderStyleExt);
      csData.setBorderLeft(borderStyleIn);
      c.setCellStyle(csData);
    }
  }

}
