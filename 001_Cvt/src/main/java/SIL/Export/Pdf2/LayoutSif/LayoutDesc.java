/*
 * Builds the SIF description block of the PDF export as a two-column label and value table, filled
 * from the SIF's SRS properties. createLayout takes the SRS and passes a fixed series of property
 * keys through a local consumer that adds a row only when the value is not blank. Between the
 * location keys and the remaining keys, displayPST inserts the PST row. One row per associated
 * attribute follows at the end. The order of the calls sets the row order in the output, and the
 * table is wrapped in a paragraph so it has spacing below it.
 */
package SIL.Export.Pdf2.LayoutSif;

import Bool.SRS.LogSRS;
import Bool.SRS.PropSRS;

import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Res.ResCvt;

import SIL.Doc.SSIF;
import SIL.Export.Pdf2.SDocExport;
import SIL.Res.ResSIL;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.util.Collection;
import java.util.function.Consumer;

public class LayoutDesc {
    
    /**
     * Bold 10-point label. It is passed as a bare phrase, so the table's default cell settings
     * apply to it: the light blue background, middle alignment and padding set in createLayout.
     */
    protected static Phrase formatPhraseTitle(String title) {
        return new Phrase(title, new Font(SDocExport.getBaseFont(), 10f, Font.BOLD));
    }
    
    /**
     * Value cells are built as explicit cells, so the default cell's background does not apply to
     * them; only the border colour and bottom padding are set here.
     */
    protected static PdfPCell formatCellValue(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, new Font(SDocExport.getBaseFont(), 10f)));
        cell.setBorderColor(SDocExport.BLUE_BORDER);
        cell.setPaddingBottom(5f);
        return cell;
    }
    
    /**
     * Rows appear only for filled properties, so an SRS with nothing set gives an empty table
     * inside the paragraph.
     */
    public static Element createLayout(SifExport exporter)
            throws DocumentException {
        
        SSIF sif = exporter.getSif();
        
        PdfPTable tableDesc = new PdfPTable(2);
        // The widths are relative, so the label column takes about 21% (40/192) of the full width.
        tableDesc.setWidths(new int[]{40, 152});
        tableDesc.setWidthPercentage(100);
        tableDesc.getDefaultCell().setBorderColor(SDocExport.BLUE_BORDER);
        tableDesc.getDefaultCell().setBackgroundColor(SDocExport.BLUE_LIGHT);
        tableDesc.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableDesc.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
        tableDesc.getDefaultCell().setPaddingLeft(5);
        tableDesc.getDefaultCell().setPaddingBottom(5);
        
        LogSRS srs = sif.getSRS();
        
        // Adds a title/value row for each SRS property that has a non-blank value
        Consumer<String> consumer = new Consumer<String>() {
            @Override
            public void accept(String prop) {
                // A missing or blank property adds no row at all, so the label and value cells
                // always go in as a pair and the two-column grid stays aligned.
                Object val = srs.getProperty(prop);
                if ((val != null) && !val.toString().isBlank()) {
                    // The label is the resource string for the key that PropSRS gives for the
                    // property, not the property name itself.
                    String ress = ResCvt.getString(PropSRS.getResKey(prop));
                    tableDesc.addCell(formatPhraseTitle(ress));
                    tableDesc.addCell(formatCellValue(val.toString()));
                }
            }
        };
        
        consumer.accept("loc");
        consumer.accept("unit");
        consumer.accept("func");
        consumer.accept("Desc");
        
        consumer.accept("sensorsloc");
        consumer.accept("solverloc");
        consumer.accept("actuloc");
        
        // Runs at this point so the PST row comes after the location rows; it adds either nothing
        // or exactly two cells.
        displayPST(tableDesc, srs);
        
        consumer.accept("pid");
        consumer.accept("source");
        consumer.accept("cmt");
        consumer.accept("defState");
        
        consumer.accept("defStateInd");
        consumer.accept("srcDemand");
        consumer.accept("requirementShutDown");
        consumer.accept("requirementOnOffTension");
        consumer.accept("requirementReset");
        consumer.accept("requirementProcessRes");
        consumer.accept("requirementByPass");
        consumer.accept("requirementMajorAccident");
        consumer.accept("requirementApplProgramm");
        
        consumer.accept("cyberThreatId");
        consumer.accept("cyberPotentialConseq");
        consumer.accept("cyberConsiderVarPhases");
        consumer.accept("cyberAddRiskReduction");
        consumer.accept("cyberTakenMeasured");
        
        // The attribute list is stored untyped under "Atts" and cast here; when it is absent, no
        // attribute rows are added. String.valueOf prints a null attribute or value as the text
        // "null".
        AssocValues attValues = (AssocValues) srs.getProperty("Atts");
        if (attValues != null) {
            Collection<AssocValue> values = attValues.getAttValues();
            for (AssocValue assValue : values) {
                tableDesc.addCell(formatPhraseTitle(String.valueOf(assValue.getAssociable())));
                tableDesc.addCell(formatCellValue(String.valueOf(assValue.getValue())));
            }
        }
        
        Paragraph p1 = new Paragraph();
        p1.add(tableDesc);
        p1.setSpacingAfter(10);
        
        return p1;
    }
    
    /**
     * Adds one label and value row that joins the required and acquired PST. Each value is
     * followed by its matching "Times" property and a resource label, and the two parts are joined
     * with " / ".
     */
    private static void displayPST(PdfPTable tableDesc, LogSRS srs) {
        
        Object requiredPST = srs.getProperty("exppst");
        Object acquiredPST = srs.getProperty("acqpst");
        
        // No row is added unless both PST values are present and not blank.
        if ((requiredPST == null || acquiredPST == null)
                || (requiredPST.toString().isBlank() || acquiredPST.toString().isBlank())) {
            return;
        } else {
            tableDesc.addCell(formatPhraseTitle(ResSIL.getString("EXPORT_XLS_DESC_SIF_REQUIRED_PST")));
            String sifRequieredPST = srs.getProperty("exppst").toString();
            String sifAcquiredPST = srs.getProperty("acqpst").toString();
            StringBuilder sb = new StringBuilder();
            if (sifRequieredPST == null || sifRequieredPST.isEmpty()) {
            } else {
                // Example: values "2" and "1" give "2 <exppstTimes> <required label> / 1
                // <acqpstTimes> <acquired label>".
                sb.append(sifRequieredPST + " " + srs.getProperty("exppstTimes").toString() + " " + ResSIL.getString("EXPORT_XLS_DESC_SIF_REQUIRED_PST"));
            }
            if (sifAcquiredPST == null || sifAcquiredPST.isEmpty()) {
            } else {
                // The separator is written only when the required part was appended first.
                if (sb.length() != 0) {
                    sb.append(" / ");
                }
                sb.append(sifAcquiredPST + " " + srs.getProperty("acqpstTimes").toString() + " " + ResSIL.getString("EXPORT_XLS_DESC_SIF_ACQUIRED_PST"));
            }
            tableDesc.addCell(formatCellValue(sb.length() != 0 ? sb.toString() : ""));
        }
    }
}
