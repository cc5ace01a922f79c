package Cvt.Export.Pdf;

import Cvt.Appl;
import Cvt.Res.ResFont;
import Cvt.Res.ResFontPDF;

import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactoryImp;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

/**
 * PrinterJob PDF
 */
public abstract class PDFPrinterJob
    extends PrinterJob {

    /** nom du job */
    private String jobName = "pdfJob";
    /** sortie des octets vers le PDF final */
    private OutputStream _os;
    /** stream pour la creation du PDF */
    protected ByteArrayOutputStream _tmpOs;
    /** doc a exporter */
    protected Pageable _printableDocument;
    /** doc iText */
    protected Document _docIText;
    /** ecritoire */
    protected PdfWriter _pdfWriter;
    /** canvas */
    protected PdfContentByte _canvas;
    /** mapper */
    protected final DefaultFontMapper _mapper;

    /**
     * Constructeur
     * @param os stream a recevoir pour le PDF genere
     */
    public PDFPrinterJob(OutputStream os) {
        _os = os;
        _mapper = ResFontPDF.getDefaultFontMapper();
    }
    /**
     * Va notamment traiter tous les elements html contenu dans text et
     * former un object d'ecriture Phrase pour Pdf/iText.
     * @param text texte riche a convertir en html
     * @param defFont font par defaut (normee)
     * @return phrase resultante
     */
    public static Phrase convertHTMLToPdf(String text, final Font defFont){
        // This factory ignores the requested size, style and color. Only the icon and hexagon font
        // names map to the special PDF fonts, and they still take size, style and color from
        // defFont.
        FontFactoryImp impl = new FontFactoryImp(){
            /**
             * Retourne une font specifique (font speciale ou/et modifier)
             * @param fontname font voulu
             * @param encoding encodage (inutilise)
             * @param embedded (inutilise)
             * @param size taille font donnee (inutilisee)
             * @param style style font donnee (inutilisee)
             * @param color color font donnee (inutilisee)
             * @param cached (inutilise)
             * @return font de charactere
             */
            @Override
            public Font getFont(String fontname,
                                String encoding,
                                boolean embedded,
                                float size,
                                int style,
                                Color color,
                                boolean cached) {
                if(fontname != null){
                    if(fontname.equals(ResFont.getFontNameIcon())){
                        BaseFont ret = ResFontPDF.getFontPDFSymb();
                        // When the special font cannot be loaded, control falls through to the
                        // default font.
                        if(ret != null){
                            return new Font(ret, defFont.getSize(),
                                            defFont.getStyle(), defFont.getColor());
                        }
                    }
                    if(fontname.equals(ResFont.getFontNameHexagon())){
                        BaseFont ret = ResFontPDF.getFontPDFHexa();
                        if(ret != null){
                            return new Font(ret, defFont.getSize(),
                                            defFont.getStyle(), defFont.getColor());
                        }
                    }
                }
                // Any other or null font name gives defFont unchanged.
                return defFont;
            }
        };
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("font_factory", impl);
        String htmlString = text;
        // Text that does not begin exactly with "<html>" is wrapped into HTML first; text with a
        // leading space or an uppercase tag is wrapped again.
        if(!text.startsWith("<html>")){ // hack
            htmlString = TextWrapper.toHtml(text);
        }
        try {
            List<Element> objects =
                HTMLWorker.parseToList(new StringReader(htmlString),
                                       null, map);
            Phrase p = new Phrase();
            for(Element element : objects){
                p.add(element);
            }
            return p;
        } catch (IOException e) {/* ignore */}
        // If parsing fails with an IOException, the raw text, markup included, is returned as a
        // single phrase in the iText default font.
        return new Phrase(text);
    }
    /*-------------------------------------------------------------
    -------------------------- METHODS ------------------------------
    -------------------------------------------------------------*/
    /**
     * @return PageFormat pour cette page (a ameliorer)
     */
    public PageFormat defaultPage(PageFormat page) {
        return page;
    }
    /**
     * @return nombre de copie d'impressions
     */
    public int getCopies() {
        return 1;
    }
    /**
     * @return nom du job d'impression
     */
    public String getJobName() {
        return jobName;
    }
    /**
     * @return nom de l'user
     */
    public String getUserName() {
        return null;
    }
    /** cancel l'impression d'un doc */
    public void cancel() {/* */}
    /**
     * @return true si l'impression du doc a ete cancelee
     */
    public boolean isCancelled() {
        return false;
    }
    /**
     * Insere un repertoire contenant des font pouvant etre embarque dans le doc PDF
     * (Java doit pouvoir les charger)
     * @param path
     * @return nb de font charges
     */
    public int insertDirectory(String path){
        return _mapper.insertDirectory(path);
    }
    /**
     * Retourne le format de page donne, ou un nouveau si null
     *
     * @param page format de page deja existant ou null
     * @return @override
     */
    public PageFormat pageDialog(PageFormat page) {
        if (page == null)
            page = new PageFormat();
        return page;
    }
    /**
     * Convertisseur "arrondi" de double a float
     * @param value double a convertir
     * @return arrondi float
     */
    private static float d2f(double value){
        float result = new Double(value).floatValue();
        // Values below 0.00099, negatives included, are clamped to 0, so a computed margin never
        // becomes negative or a tiny nonzero value.
        if(result < 0.00099){
            result = 0;
        }
        return result;
    }
    /**
     * @return taille de la page
     */
    private static Rectangle pageSize(PageFormat pf){
        return new Rectangle(0, 0,
                             d2f(pf.getWidth()),
                             d2f(pf.getHeight()));
    }
    /**
     * @return une page margin
     */
    private static float pageMargin(String side, PageFormat pf){
        float margin = 0;
        if(side.equals("L")){ // left
            margin = d2f(pf.getImageableX());
        } else if(side.equals("T")){ // top
            margin = d2f(pf.getImageableY());
        } else if(side.equals("R")){ // right
            // The right margin is whatever remains after the left margin and the imageable width.
            // For example, 612 - 72 - 468 gives 72.
            margin = d2f(pf.getWidth() - pf.getImageableX() -
                         pf.getImageableWidth());
        } else if(side.equals("B")){ // bottom
            margin = d2f(pf.getHeight() - pf.getImageableY() -
                         pf.getImageableHeight());
        }
        return margin;
    }
    /**
     * @param pf
     * @return un nouveau doc PDF
     */
    public static Document createNewDocument(PageFormat pf){
        // iText takes the margins in the order left, right, top, bottom.
        return new Document(pageSize(pf),
                            pageMargin("L", pf),
                            pageMargin("R", pf),
                            pageMargin("T", pf),
                            pageMargin("B", pf));
    }
    /**
     * Imprimer tous les docs de _printableDocument
     * in order
     */
    public void print() throws PrinterException {
        if (_printableDocument != null) {
            try {
                Appl.getAppl().
                    setApplCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // open runs only when no iText document exists yet, so a subclass may open it
                // earlier itself.
                if(_docIText == null){
                    open();
                }
                export();
            } catch(Exception e) {
                // Export errors are logged and reported to the caller; the partial PDF is
                // still written out by close.
                Loggeur.log(Loggeur.SEVERE, e);
                PrinterException pe = new PrinterException(e.toString());
                pe.initCause(e);
                throw pe;
            } finally {
                // close runs, even when nothing was exported, whenever _tmpOs exists; otherwise
                // only the iText document is closed.
                if(_tmpOs != null){
                    close();
                } else {
                    closeDocument();
                }
                Appl.getAppl().
                    setApplCursor(Cursor.getDefaultCursor());
            }
        }
    }
    /**
     * Cree le document PDF vierge et le "writer" (ecritoire ) de doc
     * @throws DocumentException
     */
    protected void createWriter() throws DocumentException{
        // The size and margins of the whole PDF come from page 0 only; the Pageable must have at
        // least one page format.
        PageFormat pf = _printableDocument.getPageFormat(0);
        _docIText = createNewDocument(pf);
        _tmpOs = new ByteArrayOutputStream();
        // The PDF is built in memory and copied to the final stream only in close.
        _pdfWriter = PdfWriter.getInstance(_docIText, _tmpOs);
    }
    /**
     * Cree le document PDF vierge et le "writer" (ecritoire ) de doc
     * @throws DocumentException
     */
    protected void open() throws DocumentException{
        createWriter();
        _docIText.open();
        _canvas = _pdfWriter.getDirectContent();
    }
    /**
     * Exporte le doc PDF
     * @throws Exception
     */
    protected abstract void export() throws Exception;
    /**
     * Ferme le doc PDF
     */
    protected final void closeDocument(){
        try {
            // _docIText is set to null right after closing it, so a second call does nothing.
            if(_docIText != null){
                _docIText.close();
                _docIText = null;
                if(_pdfWriter != null){
                    _pdfWriter.close();
                }
                _pdfWriter = null;
                _canvas = null;
            }
        } catch (Exception e) {
            Loggeur.log(Loggeur.SEVERE, e);
        }
    }
    /**
     * Ferme le doc PDF
     */
    protected final void close(){
        closeDocument();
        try {
            // After this runs, _tmpOs and _os are null; a second close throws a
            // NullPointerException that is not caught here, since only IOException is caught.
            _tmpOs.flush();
            // The caller's stream receives the finished PDF and is closed here, so this job takes
            // ownership of it.
            _os.write(_tmpOs.toByteArray());
            _os.flush();
            _tmpOs.close();
            _tmpOs = null;
            _os.close();
            _os = null;
        } catch (IOException e) {
            Loggeur.log(Loggeur.SEVERE, e);
        }
    }
    /**
     * @return true on fait imprimer sans interroger ce que l'utilisateur souhaite
     */
    public boolean printDialog() {
        return true;
    }
    /**
     * @param copies nb de copies a faire
     */
    public void setCopies(int copies) {/* */}
    /**
     * @param jobName nom du job d'impressions
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
    /**
     * @param document doc a imprimer (Document normalement)
     */
    public void setPageable(Pageable document)
        throws NullPointerException {
        _printableDocument = document;
    }
    /**
     * Stocke les differents Printables associes a ce PrinterJob
     */
    public void setPrintable(Printable painter,
                             PageFormat format) {/* */}
    /**
     * Stocke l'unique Printable associes a ce PrinterJob
     */
    public void setPrintable(Printable painter) {/* */}
    /**
     * Valide le format d'une page donnee ou par defaut
     * @param page page a valide (ansi->ensemble de regles osef)
     * @return @override
     */
    public PageFormat validatePage(PageFormat page) {
        return page;
    }
}
