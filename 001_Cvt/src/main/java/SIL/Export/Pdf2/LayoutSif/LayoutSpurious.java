/*
 * Builds the spurious-trip section of a SIF's PDF report: a titled three-column table. It has rows
 * for sensors, actuators and solvers, then a row for the whole SIF. Each row gives the computed
 * number of spurious trips over the mission time and the same number per year. The mission time
 * comes from the document options and is converted to years once; each row divides its total by
 * that period. The title paragraph is created first and the table is added into it.
 */
package SIL.Export.Pdf2.LayoutSif;

import Bool.AraliaOptions;

import Cvt.Export.Pdf.DocExport;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.DigitsFormater;
import Util.Math.TimeUnit;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Arrays;
import java.util.List;

public class LayoutSpurious {
    
    private static PdfPCell formatCellValue(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 8f)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(5f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }
    
    private static PdfPCell formatCellTitleH(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 9f, Font.BOLD)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(4f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
        return cell;
    }
    
    /**
     * Row label cell. With sif true it uses the 9-point dark blue style of the SIF total row; with
     * false it uses the 8-point bold style of the part rows.
     */
    private static PdfPCell formatCellTitleV(String value, boolean sif) {
        PdfPCell cell = new PdfPCell(new Phrase(value, sif ?
                new Font(SDocExport.getBaseFont(), 9f, Font.BOLD, SDocExport.BLUE_DARK) :
                new Font(SDocExport.getBaseFont(), 8f, Font.BOLD)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(sif ? 4f : 5f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
        return cell;
    }
    
    public static Element createLayout(SifExport exporter)
            throws DocumentException {
        
        SSIF sif = exporter.getSif();
        
        DigitsFormater dformat = exporter.getExporter().getFormatDigits();
    
        Paragraph p1 = DocExport.createTitlePhrase(ResSIL.getString("EXPORT_XLS_SPURIOUS"));
        
        PdfPTable table = new PdfPTable(3);
        // Equal relative widths give three columns of one third each.
        table.setWidths(new int[]{300, 300, 300});
        table.setWidthPercentage(100);
    
        table.setKeepTogether(true);
    
        // Libelle des colonnes
        PdfPCell cell = new PdfPCell(new Phrase(""));
        // The top-left cell stays empty and borderless, above the row labels.
        cell.setBorder(0);
        table.addCell(cell);
    
        String val = ResSIL.getString("EXPORT_XLS_SPURIOUS_TOTAL");
        cell = formatCellTitleH(val);
        table.addCell(cell);
    
        val = ResSIL.getString("EXPORT_XLS_SPURIOUS_BY_YEAR");
        cell = formatCellTitleH(val);
        table.addCell(cell);
    
        double maxTimeProbaInHour = AraliaOptions.getMaxProbaTime(sif.getDoc().getDocOptions());
        // Converts the mission time from standard units into years, so the second value column is
        // a yearly rate. For example, 0.5 spurious trips over a 2-year mission gives 0.25 per
        // year.
        double periodInYear = TimeUnit.YEAR.fromStandardValue(maxTimeProbaInHour);
        // Fixed row order: sensors, then actuators, then solvers.
        List<SPart.PartID> listParts = Arrays.asList(
                SPart.PartID.SENSORS,
                SPart.PartID.ACTUATORS,
                SPart.PartID.SOLVERS);
    
        for (SPart.PartID partID: listParts) {
    
            // Any ID that is neither sensors nor actuators gets the solver label, which covers the
            // third entry of the list.
            val = partID == SPart.PartID.SENSORS ? ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SENSORS") :
                    partID == SPart.PartID.ACTUATORS ? ResSIL.getString("EXPORT_XLS_RES_SIF_PART_ACTUATORS") :
                            ResSIL.getString("EXPORT_XLS_RES_SIF_PART_SOLVER");
            cell = formatCellTitleV(val, false);
            table.addCell(cell);
    
            SPart part = sif.getPart(partID);
    
            // Spurious-trip count for this part over the mission time; the total and the yearly
            // rate are both formatted with the exporter's digit format.
            double spurious = SILComputationUtils.getSpuriousTripNb(sif.getDoc(), part);
            val = dformat.format(spurious);
            cell = formatCellValue(val);
            table.addCell(cell);
    
            val = dformat.format(spurious / periodInYear);
            cell = formatCellValue(val);
            table.addCell(cell);
        }
    
        // The SIF total row comes after the part rows and uses the emphasised label style.
        val = ResSIL.getString("EXPORT_XLS_RES_SIF");
        cell = formatCellTitleV(val, true);
        table.addCell(cell);
    
        // The SIF figure is computed from the SIF itself, not summed from the three part values
        // above.
        double spurious = SILComputationUtils.getSpuriousTripNb(sif.getDoc(), sif);
        val = dformat.format(spurious);
        cell = formatCellValue(val);
        table.addCell(cell);
    
        val = dformat.format(spurious / periodInYear);
        cell = formatCellValue(val);
        table.addCell(cell);
    
        p1.add(table);
        p1.setSpacingAfter(10);
    
        return p1;
    }
    
}
