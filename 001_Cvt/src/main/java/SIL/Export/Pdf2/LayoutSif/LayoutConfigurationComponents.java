/*
 * Builds the seven-column PDF table of component configuration. It writes a header row, then
 * passes the same table to the actuator/sensor and solver layout classes, which append their rows
 * to it.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import Util.DigitsFormater;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.text.NumberFormat;

public class LayoutConfigurationComponents {
    
    public static Element createLayout(SifExport exporter) throws DocumentException {

        SSIF sif = exporter.getSif();
        NumberFormat pformat = exporter.getExporter().getFormatPrct();
        DigitsFormater dformat = exporter.getExporter().getFormatDigits();
        
        // Column widths are relative, and the header row below must fill exactly these 7 columns.
        PdfPTable table = new PdfPTable(7);
        table.setWidths(new int[]{300, 150, 230, 200, 620, 280, 300});
        table.setWidthPercentage(100);

        // Blank corner cell over the first column; with left and top disabled, only its right and
        // bottom borders show.
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.disableBorderSide(PdfPCell.LEFT);
        cell.disableBorderSide(PdfPCell.TOP);
        table.addCell(cell);

        cell = LayoutConfiguration.formatCellTitleBlue(ResSIL.getString("EXPORT_PDF_CONF_COMPONENT"));
        // Spanning 3 columns makes the header total 1 + 3 + 1 + 1 + 1 = 7.
        cell.setColspan(3);
        table.addCell(cell);

        cell = LayoutConfiguration.formatCellTitleBlue(ResSIL.getString("EXPORT_PDF_CONF_PARAMETERS"));
        table.addCell(cell);
        
        cell = LayoutConfiguration.formatCellTitleBlue(ResSIL.getString("EXPORT_PDF_CONF_OTHER_PARAMETERS"));
        table.addCell(cell);
        
        cell = LayoutConfiguration.formatCellTitleBlue(ResSIL.getString("EXPORT_PDF_CONF_PARTIALSTROKING"));
        table.addCell(cell);

        // Call order sets row order: ActuSensor rows with false, then solver rows, then ActuSensor
        // rows with true.
        LayoutConfigurationComponentsActuSensor.export(table, sif, false, pformat, dformat);
        LayoutConfigurationComponentsSolver.export(table, sif, pformat, dformat);
        LayoutConfigurationComponentsActuSensor.export(table, sif, true, pformat, dformat);
        return table;
    }

}
