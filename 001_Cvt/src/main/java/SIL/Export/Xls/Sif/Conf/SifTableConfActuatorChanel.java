/*
 * Writes the actuator channel configuration table into a POI sheet. It writes a bold, wrapped
 * header row of eight titles taken from ResSIL, then one row per channel of the ACTUATORS part
 * read from _sif. Each row holds the channel's name, son count, configuration, a yes/no flag and
 * four beta values formatted with _pformat. Borders frame the block, with the outer style on its
 * edges and the inner style between cells. Each border variant gets its own cloned CellStyle,
 * because a POI style is shared by every cell it is set on.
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

public class SifTableConfActuatorChanel extends SifTable {
  public SifTableConfActuatorChanel(SifSheets exporter) {
    super(exporter);
  }
  /**
   * The header goes on firstRow and channel k on firstRow+1+k, filling columns firstCol to
   * firstCol+7. For example, firstRow=5 with three channels fills rows 5 to 8.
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
    
    CellStyle csData=wb.createCellStyle();
    csData.setFont(fData);
    
    //top line
    int i=firstCol;
    int j=firstRow;
    r=sheet.createRow(j++);
    // Twice the default height gives the wrapped header titles room for two lines.
    r.setHeightInPoints(2*sheet.getDefaultRowHeightInPoints());

    // title
    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CHANEL_ACTUATORS"));
    // The first header cell carries the outer top and left edges of the frame and inner borders on
    // its other sides.
    csTitle.setBorderTop(borderStyleExt);
    csTitle.setBorderLeft(borderStyleExt);
    csTitle.setBorderRight(borderStyleIn);
    csTitle.setBorderBottom(borderStyleIn);
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_NUMBER_OF_ACTUATORS"));
    // Cloning before switching the left border to inner keeps the first cell's outer left edge,
    // since changing csTitle itself would restyle that cell too; the clone serves the six middle
    // titles.
    csTitle=XlsUtils.clone(wb,csTitle);
    csTitle.setBorderLeft(borderStyleIn);
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_CONF_OF_ACTUATORS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_DCC"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_ACTUATORS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_SUBACTUATORS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_DD_ACTUATORS"));
    c.setCellStyle(csTitle);

    c=r.createCell(i++);
    c.setCellValue(ResSIL.getString("EXPORT_XLS_COMP_BETA_DD_SUBACTUATORS"));
    // The last title takes a further clone with the outer right edge.
    csTitle=XlsUtils.clone(wb,csTitle);
    csTitle.setBorderRight(borderStyleExt);
    csTitle.setBorderLeft(borderStyleIn);
    c.setCellStyle(csTitle);

    // table values
    SPart spart=_sif.getPart(SPart.PartID.ACTUATORS);
    // Channels are written in the order getSons returns them; with none, only the header row is
    // written and no row gets the outer bottom border.
    List<? extends SChanel> chanels=spart.getSons();
    int nbChanels=chanels.size();
    csData.setBorderTop(borderStyleIn);
    csData.setBorderLeft(borderStyleExt);
    csData.setBorderRight(borderStyleIn);
    csData.setBorderBottom(borderStyleIn);
    
    for (int chanIdx=0;chanIdx<nbChanels;chanIdx++) {
      SChanel chanel=chanels.get(chanIdx);
      // j already moved past the header, so channel k lands on row firstRow+1+k.
      r=sheet.createRow(j++);

      i=firstCol;
      c=r.createCell(i++);
      c.setCellValue(chanel.getUserUnderstandableName());
      // Each row starts from a clone of the previous row's last style, so left and right are reset
      // here; the bottom turns outer only on the final row, closing the frame, and the later
      // clones in that row inherit it.
      csData=XlsUtils.clone(wb,csData);
      csData.setBorderLeft(borderStyleExt);
      csData.setBorderRight(borderStyleIn);
      if (chanIdx==nbChanels-1) csData.setBorderBottom(borderStyleExt);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      // The count is stored as text, not as a numeric cell.
      c.setCellValue(String.valueOf(chanel.getTrueSonsCount()));
      csData=XlsUtils.clone(wb,csData);
      csData.setBorderLeft(borderStyleIn);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      c.setCellValue(chanel.getFullConfiguration());
      c.setCellStyle(csData);

      double beta1=chanel.getEffectiveBeta1(false);
      double beta2=chanel.getEffectiveBeta2(false);
      double beta1dd=chanel.getEffectiveBeta1(true);
      double beta2dd=chanel.getEffectiveBeta2(true);
      String ynTxt=null;
      String beta1Txt=null;
      String beta2Txt=null;
      String beta1ddTxt=null;
      String beta2ddTxt=null;
      // Only when all four effective betas are exactly zero does the row show N and NA in every
      // beta column; if any is nonzero, say beta1=0.05 and the rest 0, the flag is Y and all four
      // are formatted, zeros included.
      if (beta1==0 && beta2==0 && beta1dd==0 && beta2dd==0) {
        ynTxt=ResSIL.getString("EXPORT_XLS_COMP_N");
        beta1Txt=ResSIL.getString("EXPORT_XLS_COMP_NA");
        beta2Txt=ResSIL.getString("EXPORT_XLS_COMP_NA");
        beta1ddTxt=ResSIL.getString("EXPORT_XLS_COMP_NA");
        beta2ddTxt=ResSIL.getString("EXPORT_XLS_COMP_NA");
      }
      else {
        ynTxt=ResSIL.getString("EXPORT_XLS_COMP_Y");
        beta1Txt=_pformat.format(beta1);
        beta2Txt=_pformat.format(beta2);
        beta1ddTxt=_pformat.format(beta1dd);
        beta2ddTxt=_pformat.format(beta2dd);
      }
      
      c=r.createCell(i++);
      c.setCellValue(ynTxt);
      c.setCellStyle(csData);
      
      c=r.createCell(i++);
      c.setCellValue(beta1Txt);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      c.setCellValue(beta2Txt);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      c.setCellValue(beta1ddTxt);
      c.setCellStyle(csData);

      c=r.createCell(i++);
      c.setCellValue(beta2ddTxt);
      
      // The last column takes its own clone with the outer right edge, closing the frame on that
      // side.
      csData=XlsUtils.clone(wb,csData);
      csData.setBorderRight(borderStyleExt);
      csData.setBorderLeft(borderStyleIn);
      c.setCellStyle(csData);
    }
  }

}
