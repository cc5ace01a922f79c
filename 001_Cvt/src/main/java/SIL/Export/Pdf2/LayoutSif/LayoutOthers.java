/*
 * Adds an additional-information section to the PDF with one row: a checksum label and the SHA-256
 * checksum of the exported document. Unlike the static layout builders, it is an instance bound to
 * one SDocExport, and it writes straight into that exporter's iText document instead of returning
 * an element.
 */
package SIL.Export.Pdf2.LayoutSif;

import Cvt.Export.Pdf.DocExport;
import Cvt.Res.ResCvt;
import Cvt.Util.SHA256;

import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class LayoutOthers {
    
    private SDocExport _exporter;
    
    public LayoutOthers(SDocExport exporter) {
        _exporter = exporter;
    }
    
    /**
     * The label here is a complete cell with its own background, so it does not rely on the
     * table's default cell.
     */
    protected static PdfPCell formatPhraseTitle(String title) {
        PdfPCell cell = new PdfPCell(new Phrase(title, new Font(SDocExport.getBaseFont(), 10f, Font.BOLD)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setBackgroundColor(SDocExport.BLUE_LIGHT_2);
        return cell;
    }

    protected static PdfPCell formatCellValue(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 10f)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(5f);
        return cell;
    }
    
   public void export()
           throws DocumentException {
       
       // The section is added directly to the exporter's iText document, so it appears wherever
       // the export has reached when this is called.
       Document doc = _exporter.getItextDoc();
       
       Paragraph p1 = DocExport.createTitlePhrase(ResCvt.getString("GLOBAL_ADDITIONNAL_INFORMATIONS"));
    
       PdfPTable table = new PdfPTable(2);
       table.setWidths(new int[]{80, 200});
       table.setWidthPercentage(100);
    
       // Asks iText to keep the table on one page instead of splitting it.
       table.setKeepTogether(true);
    
       table.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_CHECKSUM")));
       
       // The checksum is computed from the exporter's document each time this section is written.
       String hex = SHA256.generateCheckSum(_exporter.getCvtDoc());
       table.addCell(formatCellValue(hex));
       
       p1.add(table);
       p1.setSpacingAfter(10);
    
       doc.add(p1);
   }
    
}
