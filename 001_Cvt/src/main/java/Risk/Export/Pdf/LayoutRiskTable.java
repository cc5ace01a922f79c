/*
 * Base class for the PDF risk tables. It takes the iText document, the application document and
 * the number formatter from a DocExport. export writes the title paragraph with the subclass's
 * table appended to it. Subclasses build their rows with addCells, which styles every cell the
 * same way, and fill result columns with getResult, which returns the displayed case's average
 * converted to a per-year rate.
 */
package Risk.Export.Pdf;

import Bool.Computation.BDDComputeTypes;
import Bool.Doc.DagVariable;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.WrongResultsComputationException;

import Cvt.Export.Pdf.DocExport;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultUtils;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.RateUnit;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Classe de base qui effectue la mise en place d'un tableau P-W-Y analyse pour
 * l'export au format PDF
 *
 */
public abstract class LayoutRiskTable {

    protected final com.lowagie.text.Document _iTextDoc;
    protected final Cvt.Document _cvtDoc;
    protected final DigitsFormater _formatter;
    private String _title;

    protected LayoutRiskTable(com.lowagie.text.Document itextDoc, Cvt.Document cvtDoc, DigitsFormater formatter, String title) {
        _iTextDoc = itextDoc;
        _cvtDoc = cvtDoc;
        _formatter = formatter;
        _title = title;
    }

    protected LayoutRiskTable(DocExport export, String title) {
        this(export.getItextDoc(), export.getCvtDoc(), export.getFormatDigits(), title);
    }

    public void export() throws Exception {
        // The table is nested inside the title paragraph, so title and table are added to the
        // iText document in a single call.
        Paragraph paragraph = DocExport.createTitlePhrase(_title);
        paragraph.add(createPDFTable());
        _iTextDoc.add(paragraph);
    }

    protected abstract Element createPDFTable() throws Exception;

    /**
     * Permet de rendre les cellules cohérentes en forme.
     *
     * @param txt le texte
     * @param title is title?
     * @return la cell complétée
     */
    protected static PdfPCell formatCell(String txt, boolean title) {
        PdfPCell cell = new PdfPCell((new Phrase(txt, getFont(title))));
        configureRiskCell(cell, title);
        return cell;
    }

    protected static final Font getFont(boolean forTitle) {
        // Header cells use 12-point bold white text, to stand out on the dark blue background;
        // body cells use 8-point normal black.
        return new Font(DocExport.getBaseFont(), forTitle ? 12 : 8, forTitle ? Font.BOLD : Font.NORMAL, forTitle ? Color.WHITE : Color.BLACK);
    }

    /**
     * Header cells get a dark background and a 1-point bottom border, and body cells a light
     * background and a 1-point top border. All cells are centered both ways and padded 5 points at
     * the bottom.
     */
    protected static final void configureRiskCell(PdfPCell cell, boolean forTitle) {
        cell.setBorderColor(DocExport.BLUE_BORDER);
        if (forTitle) {
            cell.setBackgroundColor(DocExport.BLUE_DARK);
            cell.setBorderWidthBottom(1f);
        } else {
            cell.setBorderWidthTop(1f);
            cell.setBackgroundColor(DocExport.BLUE_LIGHT);
        }
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5f);
    }

    /**
     * Effectue la récupérations du résultat d'un calcul sous forme de texte
     *
     * @param log le résultat analysé
     * @param type le type de calcul
     * @return la valeur moyenne formatée, ramenée en 1/an
     */
    public String getResult(Logical log, BDDComputeTypes type) {
        // Results are always read from the displayed case. The cast assumes each logical item is a
        // DagVariable.
        CaseAnalysis ca = _cvtDoc.getResultBank().getDisplayedCase();
        CATarget target = null;
        try {
            target = ca.getTarget(_cvtDoc.getLogicalManager().getComputeHelper(), ((DagVariable) log).getVariableName());
        } catch (WrongResultsComputationException e) {
            // If the target cannot be resolved, the error is logged and a null target is passed on
            // to the script.
            Loggeur.log(e);
        }
        // Requests the "avg" statistic of "value" for this data type, compute type and target.
        ScriptItemResult script = new ScriptItemResult(ca, new Object[]{log.getDataType(), type, target}, "value", "avg", null);
        CvtUnit unit = script.getUnit();
        double result = ScriptItemResultUtils.getDoubleValue(script, false);
        // Values already per year or with no unit are left as they are. Otherwise the value is
        // multiplied by the per-year amount of one unit. For example, 2 in a unit worth f per year
        // becomes 2·f.
        if (unit != NoUnit.NO_UNIT && unit != RateUnit.YEAR_1) {
            result = (Double) CvtNumber.applyFactor(result, RateUnit.YEAR_1.fromValue(1d, unit));
        }
        return _formatter.format(result);
    }

    /**
     * Adds one styled cell per value, in order. The table wraps to a new row after its column
     * count, so callers must supply counts that complete each row.
     */
    protected final void addCells(PdfPTable table, boolean title, String... values) {
        for (String value : values) {
            table.addCell(formatCell(value, title));
        }
    }
}
