/*
 * Adds the SRS section to a PDF export when its option value is Boolean true. The section is a
 * title paragraph, then one table per SRS logical in the document, each built from
 * SRSExportTableModel and titled with the SRS's readable name. printOrder places this option among
 * the printable options.
 */
package Bool.SRS;

import Bool.Res.ResAralia;
import Bool.SRS.TableModel.SRSExportTableModel;

import Cvt.Export.Pdf.CellStyleProvider;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import Util.Export.Pdf.PdfTableWriter;
import Util.Logging.Loggeur;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.util.logging.Level;

public class OptionPrintSRS implements PrintableOptions.PrintableOption {

    @Override
    public int printOrder() {
        return 1;
    }

    @Override
    public void export(PdfWriter writer, Document pdfDoc, Cvt.Document cvtDoc, Object optionValue) throws DocumentException {
        // Null, false or a non-Boolean value skips the whole section.
        if (optionValue instanceof Boolean && (Boolean) optionValue) {
            createHeader(pdfDoc);
            DataManager mng = cvtDoc.getLogicalManager();
            for (Object log : mng.collect(DataTypes.SRS)) {
                LogSRS srs = (LogSRS) log;
                SRSExportTableModel exportTable = new SRSExportTableModel(srs);
                PdfTableWriter tableWriter = new PdfTableWriter(writer, pdfDoc);
                // setKeepColSize(true) is applied to each table writer before its table is
                // written.
                tableWriter.setKeepColSize(true);
                // A table that fails to write is dropped and the loop goes on to the next SRS.
                try {
                    tableWriter.writeTable(srs.getUserUnderstandableName(), exportTable, false);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Create the exported document header
     * 
     * @param pdfDoc Destination object for PDF-Print
     */
    private void createHeader(Document pdfDoc) {
        final Paragraph p1 = new Paragraph();
        final Phrase f = new Phrase(ResAralia.getString("SRS_TITLE"), //$NON-NLS-1$
                new Font(CellStyleProvider.FONT_DEFAULT, 12, Font.NORMAL));
        p1.add(f);
        // A failure to add the title is logged rather than thrown, so the tables are still
        // written.
        try {
            pdfDoc.add(p1);
        } catch (final DocumentException e) {
            Loggeur.log(Level.SEVERE, e.getMessage());
        }
    }
}
