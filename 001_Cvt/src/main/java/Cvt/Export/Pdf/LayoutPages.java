/*
 * Renders each page of a printable document into an iText PDF. For every page index, the subclass
 * hook checkPage decides whether the page is drawn. Each accepted page's Printable paints into a
 * Graphics2D that sits on a PdfTemplate sized to the page's imageable area. That template is then
 * added to the iText document as an image, followed by a page break. The font mapper given to
 * createGraphics turns AWT fonts into PDF fonts, and the public constructor supplies a default
 * mapper.
 */
package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Res.ResFontPDF;

import com.lowagie.text.ImgTemplate;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Layout des pages de doc
 *
 */
public abstract class LayoutPages {
    /** doc a imprimer */
    private final Document _printableDoc;
    /** doc iText */
    private final com.lowagie.text.Document _doc;
    /** canvas */
    private final PdfContentByte _canvas;
    /** font mapper */
    private FontMapper _mapper;
    /*-------------------------------------------------------------
    ------------------------ CONSTRUCTORS -------------------------
    -------------------------------------------------------------*/
    /**
     * Constructeur
     */
    protected LayoutPages(Document printableDoc,
                          com.lowagie.text.Document doc,
                          PdfContentByte canvas,
                          FontMapper mapper) {
        _printableDoc = printableDoc;
        _doc = doc;
        _canvas = canvas;
        _mapper = mapper;
    }
    /**
     * Constructeur
     * @param printableDoc
     * @param doc doc pdf iText
     * @param canvas canvas iText
     */
    public LayoutPages(Document printableDoc,
                       com.lowagie.text.Document doc,
                       PdfContentByte canvas) {
        this(printableDoc, doc, canvas, ResFontPDF.getDefaultFontMapper());
    }
    /*-------------------------------------------------------------
    ------------------------- METHODS -----------------------------
    -------------------------------------------------------------*/
    /**
     * Exportation
     * @throws Exception
     */
    public void export()
        throws Exception {
        // A document with zero pages still gets one single-space paragraph, so the iText document
        // receives at least one element even though the loop below adds nothing.
        int numPages = _printableDoc.getNumberOfPages();
        if(numPages == 0){
            _doc.add(new Paragraph(" ")); // empty doc
        }
        // printification
        for(int i = 0; i < numPages; i++) {
            Printable printable = _printableDoc.getPrintable(i);
            // A page rejected by checkPage gets no template and no page break. checkPage runs
            // before the page format is fetched.
            if(!checkPage(printable)){
                continue;
            }
            PageFormat pf = _printableDoc.getPageFormat(i);
            _canvas.saveState();
            // The area starts at 0,0 and covers only the imageable region, with margins excluded.
            // For example, a 612x792 page with 72-point margins on every side gives a 468x648
            // template.
            Rectangle2D area = new Rectangle2D.Double(
                0, 0,
                (float)pf.getImageableWidth(),
                (float)pf.getImageableHeight());
            PdfTemplate template =
                _canvas.createTemplate((float)area.getWidth(),
                                       (float)area.getHeight());
            Graphics2D g2 = template.createGraphics(
                (float)area.getWidth(),
                (float)area.getHeight(), _mapper);
            // The base printGraphics disposes g2 after painting, so drawing into the template is
            // finished before the template is wrapped as an image.
            printGraphics(printable, g2, pf, i);
            ImgTemplate imgToolTemplate = new ImgTemplate(template);
            _canvas.restoreState();
            _doc.add(imgToolTemplate);
            // Each page break puts the next page's template on a fresh PDF page.
            _doc.newPage();
        }
    }
    /**
     * Imprime dans le graphics g2D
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
        // The page index i is passed to the Printable unchanged, and print's return value is not
        // checked.
        printable.print(g2, pf, i);
        g2.dispose();
    }
    /**
     * Controle page
     * @param printable
     * @return true si la page doit etre imprimee
     */
    protected abstract boolean checkPage(Printable printable);
}
