/*
 * Builds the banner at the top of each SIF in the PDF export. On the left is a dark blue box with
 * the SIF identifier; on the right is a small revision table holding revision, date, author,
 * checker and validator. createTable lays out a three-column outer table whose first two cells
 * each span two rows. The revision table therefore sits in the first row of the third column, and
 * an empty cell fills the second row. createLayout wraps the table in a paragraph with a small gap
 * below.
 */
package SIL.Export.Pdf2.LayoutSif;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

public class LayoutHeader {
    
    /**
     * Column headings of the revision table, in italic 11-point dark blue. They are added as bare
     * phrases, so the revision table's default cell settings apply to them.
     */
    protected static Phrase formatPhraseTitle(String title) {
        return new Phrase(title,
                new Font(SDocExport.getBaseFont(), 11f, Font.ITALIC, SDocExport.BLUE_DARK));
    }
    
    protected static PdfPCell formatCellValue(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 10f)));
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setMinimumHeight(20);
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        return cell;
    }
    
    /**
     * Gives the localised identifier label, a colon and a line break, then the SIF's Name
     * property, so the banner shows the label above the name.
     */
    protected static String getSifNumber(SSIF sif) {
        return ResSIL.getString("EXPORT_XLS_DESC_SIF_ID") + " :\n" + sif.getProperty("Name").toString();
    }
    
    /**
     * Each revision value is read from the SRS and turned into text with toString, so every one of
     * these properties must be set before export.
     */
    public static PdfPTable createTable(SifExport exporter)
            throws DocumentException {
        
        SSIF sif = exporter.getSif();
        
        PdfPTable table_head = new PdfPTable(3);
        // Relative widths 40:2:149. The 2-unit column is only a thin blank gap between the dark
        // identifier box and the revision table.
        table_head.setWidths(new int[]{40, 2, 149});
        table_head.setWidthPercentage(100);
        
        Chunk ck = new Chunk(getSifNumber(sif), new Font(SDocExport.getBaseFont(), 12f, Font.BOLD, Color.WHITE));
        // Registers the SIF name as a named destination in the PDF, so links elsewhere in the
        // document can jump to this banner. SIFs with the same name would share one destination
        // name.
        ck.setLocalDestination(sif.getProperty("Name").toString());
        PdfPCell cell1 = new PdfPCell(new Phrase(ck));
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setBackgroundColor(SDocExport.BLUE_DARK);
        cell1.setBorder(0);
        cell1.setMinimumHeight(50);
        // The two-row span lets the identifier box stand as tall as the revision row and the
        // filler row beside it.
        cell1.setRowspan(2);
        table_head.addCell(cell1);
    
        PdfPCell cell2 = new PdfPCell(new Phrase(""));
        cell2.setBorder(0);
        cell2.setRowspan(2);
        table_head.addCell(cell2);
    
        PdfPTable t_revision = new PdfPTable(5);
        // Relative widths totalling 1468. The revision and date columns are narrower than the
        // three name columns.
        t_revision.setWidths(new int[]{260, 200, 336, 336, 336});
        t_revision.setExtendLastRow(false);
        t_revision.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        t_revision.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
        t_revision.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
        t_revision.getDefaultCell().setMinimumHeight(20);
        
        t_revision.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_REV")));
        t_revision.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_DATE")));
        t_revision.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_REALISED")));
        t_revision.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_VERIFIED")));
        t_revision.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_VALIDATED")));
    
        // The values must follow the order of the five headings above, because cells fill the
        // columns from left to right.
        t_revision.addCell(formatCellValue(sif.getSRS().getProperty("rev").toString()));
        t_revision.addCell(formatCellValue(sif.getSRS().getProperty("date").toString()));
        t_revision.addCell(formatCellValue(sif.getSRS().getProperty("auth").toString()));
        t_revision.addCell(formatCellValue(sif.getSRS().getProperty("checker").toString()));
        t_revision.addCell(formatCellValue(sif.getSRS().getProperty("validator").toString()));
    
        PdfPCell cell3 = new PdfPCell(t_revision);
        
        cell3.setVerticalAlignment(Element.ALIGN_TOP);
        cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell3.setBorder(0);
        table_head.addCell(cell3);
    
        // Completes the second row of the three-column table. iText does not render an unfinished
        // row, so without this cell the second row of the spanning cells would be dropped.
        PdfPCell cell4 = new PdfPCell(new Phrase(""));
        cell4.setBorder(0);
        table_head.addCell(cell4);
        
        return table_head;
    
    }
    
    public static Element createLayout(SifExport exporter)
            throws DocumentException {
    
        Paragraph p1 = new Paragraph();
        // The paragraph adds 5 points of space after the banner.
        p1.add(createTable(exporter));
        p1.setSpacingAfter(5);
        return p1;
    }
}
