package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Export.PrintOptions;

import Util.Graphics.ProxyPrintGraphics2D;

import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Map;

/**
 * LayoutPages qui prend en compte les pages affichee dans l'index
 *
 */
public class LayoutPagesWithIndex
    extends LayoutPages {
    /** map de page to printable */
    private final Map<Integer, Printable> _pageToSheets;
    /** options d'impressions */
    private final PrintOptions _printOptions;
    /** ecritoire */
    private final PdfWriter _pdfWriter;
    /** job */
    private final DocumentPDFPrinterJob _job;
    /*-------------------------------------------------------------
    ------------------------ CONSTRUCTORS -------------------------
    -------------------------------------------------------------*/
    /**
     * Constructeur
     * @param job
     * @param printableDoc doc a imprimer
     * @param doc doc pdf iText
     * @param printOptions options d'impressions
     * @param pdfWriter ecritoire
     * @param canvas canvas
     * @param pageToSheets map de page-printable
     * @param mapper mapper
     */
    public LayoutPagesWithIndex(DocumentPDFPrinterJob job,
                                Document printableDoc,
                                com.lowagie.text.Document doc,
                                PrintOptions printOptions,
                                PdfWriter pdfWriter,
                                PdfContentByte canvas,
                                Map<Integer, Printable> pageToSheets,
                                DefaultFontMapper mapper) {
        super(printableDoc, doc, canvas, mapper);
        _job = job;
        _pageToSheets = pageToSheets;
        _printOptions = printOptions;
        _pdfWriter = pdfWriter;
    }
    /*-------------------------------------------------------------
    ------------------------- METHODS -----------------------------
    -------------------------------------------------------------*/
    /**
     * Imprime dans le graphics g2D
     * Utilise une classe proxy des Graphics2D.
     * @param printable
     * @param g2
     * @param pf
     * @param i
     * @throws PrinterException
     */
    protected void printGraphics(Printable printable,
                                 Graphics2D g2,
                                 PageFormat pf,
                                 int i)
        throws PrinterException {
        // Drawing goes through the proxy bound to the job instead of straight into the template
        // graphics.
        ProxyPrintGraphics2D g2dproxy = new ProxyPrintGraphics2D(g2, _job);
        printable.print(g2dproxy, pf, i);
        // The proxy is disposed first and the underlying template graphics second, so both are
        // released once printing ends.
        g2dproxy.dispose();
        g2.dispose();
    }
    /**
     * Controle page
     * Hack -> indexage de la page
     * @param printable
     * @return toujours true
     */
    @Override
    protected boolean checkPage(Printable printable) {
        // getNumPageStart is 1-based, so it is turned into an offset added to the writer page
        // number.
        int optionPageStartIdx = _printOptions.getNumPageStart() - 1;
        // The writer page number is read before the page is added, so the key is the PDF page this
        // printable is about to fill. For example, with start page 5 and writer on page 1, the key
        // is 5.
        _pageToSheets.put(_pdfWriter.getPageNumber() + optionPageStartIdx,
                          printable);
        // Every page is printed; this call exists only for its side effect of recording the page
        // in the map.
        return true;
    }
}
