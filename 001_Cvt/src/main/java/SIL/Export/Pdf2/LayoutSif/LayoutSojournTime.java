/*
 * Builds the sojourn-time section of a SIF's PDF report. It is a table listing each interval
 * returned for the SIF with its duration and share, set beside a pie chart of the same shares.
 * createLayout fetches the interval list and returns null when it is empty. Otherwise it builds a
 * pie dataset, draws it as a template on the writer's direct content, then fills one row per
 * interval. Each duration is the interval's fraction times the mission time, shown in a chosen
 * time unit. Each percentage cell takes the slice colour at the same index, which ties the row to
 * its pie slice.
 */
package SIL.Export.Pdf2.LayoutSif;

import Bool.AraliaOptions;
import Bool.Computation.BDDScaleInterval;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Export.PieExportUtils;
import SIL.Export.SojournTimePieDataset;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.DigitsFormater;
import Util.Math.TimeUnit;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.ImgTemplate;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.List;

public class LayoutSojournTime {
    
    protected static PdfPCell formatCellValue(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 8f)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(5f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }
    
    protected static PdfPCell formatCellResults(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 9f, Font.BOLD, SDocExport.BLUE_DARK)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(4f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }
    
    /**
     * Percentage cell whose background colour is chosen by the caller, so it can match the pie
     * slice of its row.
     */
    protected static PdfPCell formatCellContribs(String value, Color bg) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 8f, Font.BOLD)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(5f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(bg);
        return cell;
    }
    
    protected static PdfPCell formatCellTitleH(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 9f, Font.BOLD)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(4f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
        return cell;
    }
    
    /**
     * Row label cell. With sif true it uses a larger dark blue font and less bottom padding; with
     * false it uses the plain 8-point bold style given to interval names.
     */
    protected static PdfPCell formatCellTitleV(String value, boolean sif) {
        PdfPCell cell = new PdfPCell(new Phrase(value, sif ?
                new Font(SDocExport.getBaseFont(), 9f, Font.BOLD, SDocExport.BLUE_DARK) :
                new Font(SDocExport.getBaseFont(), 8f, Font.BOLD)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(sif ?  4f : 5f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(SDocExport.BLUE_LIGHT);
        return cell;
    }
    
    public static Element createLayout(SifExport exporter)
            throws DocumentException {
        
        SSIF sif = exporter.getSif();
    
        List<BDDScaleInterval> intervals = SILComputationUtils.getSojournTimeList(sif.getDoc(), sif, sif.isPFD());
        // With no intervals the method returns null rather than an empty table, so the caller has
        // to handle a null element.
        if (intervals.isEmpty()) {
            return null;
        }
        
        // Both formats come from the shared exporter, so the numbers follow the same formatting as
        // the rest of the report.
        NumberFormat pformat = exporter.getExporter().getFormatPrct();
        DigitsFormater dformat = exporter.getExporter().getFormatDigits();
        
        PdfPTable table = new PdfPTable(4);
        // Relative widths totalling 1973; the pie column takes about 35% (700/1973) of the width.
        table.setWidths(new int[]{300, 487, 486, 700});
        table.setWidthPercentage(100);
        
        table.setKeepTogether(true);
        
        // Libelle des colonnes
        PdfPCell cell = new PdfPCell(new Phrase(""));
        // The top-left heading cell stays blank and borderless above the interval names. The
        // fourth column of this heading row is filled by the pie image.
        cell.setBorder(0);
        table.addCell(cell);
        
        String val = ResSIL.getString("EXPORT_PDF_SOJOURN_TIME");
        cell = formatCellTitleH(val);
        table.addCell(cell);
    
        val = ResSIL.getString("EXPORT_PDF_PERCENTAGE");
        cell = formatCellTitleH(val);
        table.addCell(cell);
        
        // Dataset et image du camenbert
        SojournTimePieDataset dataset = new SojournTimePieDataset(sif, intervals);
        PdfContentByte canvas = exporter.getExporter().getPdfWriter().getDirectContent();
        // The chart is drawn against the writer's direct content and comes back as an image
        // template that can be placed in a table cell.
        ImgTemplate img = PieExportUtils.buildImagePie(canvas, dataset, null);
        
        cell = new PdfPCell(img);
        cell.setPaddingLeft(1);
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        // The image fills column four of the heading row and the five rows below it, so each
        // interval row adds only three cells. The span is a fixed six rows whatever the number of
        // intervals.
        cell.setRowspan(6);  // Ligne 0 -> 5
        table.addCell(cell);
    
        // Mission time from the document options; each interval's getDuration is used below as a
        // fraction of it.
        double missionTime = AraliaOptions.getMaxProbaTime(sif.getDoc().getDocOptions());
        
        for (int i = 0 ; i < intervals.size() ; i++) {
        
            // Titre colonne 1
            val = intervals.get(i).getName();
            cell = formatCellTitleV(val, false);
            table.addCell(cell);
            
            double durationPrct = intervals.get(i).getDuration();
            // Example: a fraction of 0.25 with a mission time of 8760 gives 2190 in standard
            // units. That is then converted to the unit getBestUnit picks and printed with its
            // symbol in brackets.
            double duration = missionTime * durationPrct;
            TimeUnit durationUnit = TimeUnit.getBestUnit(duration);
            duration = durationUnit.fromStandardValue(duration);
            val = dformat.format(duration) + " (" + durationUnit.getSymbol() + ")";
            cell = formatCellValue(val);
            table.addCell(cell);
    
            // The percentage column shows the raw fraction through the exporter's percentage
            // format, not scaled by the mission time.
            val = pformat.format(durationPrct);
            // Index i matches the dataset's slice order, because the dataset was built from the
            // same interval list.
            cell = formatCellContribs(val, dataset.getColor(i));
            table.addCell(cell);
        }
       
        Paragraph p1 = new Paragraph();
        p1.add(table);
        p1.setSpacingAfter(10);
        
        return p1;
    }
}
