/*
 * Keeps an ordered list of ToolGraph drawing objects for one diagram page and exposes it as a
 * Collection, a Swing tree node and a Printable. Changes made through add, remove, set, insert,
 * clear and addAll notify the parent Document's graphic manager, so _doc must be set before the
 * list is changed. Screen drawing, printing (print), SVG export (getGraphics) and bitmap export
 * (getImage) all go through draw, each with its own DrawingInfos, and the exports size their
 * output from getBoundsOfPage. writeExternalXML and readExternalXML save and restore the page
 * attributes, with the graphics written in creation order. The inner PageEnumeration walks the
 * graphics depth first and descends into the nested page of each ToolGroup.
 */
package Cvt.Graphic;

import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Export.Pdf.DrawingInfosPdf;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.Svg.SVGProxyPrintGraphics;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Res.ResCvt;
import Cvt.View;

import Util.Bean.CvtCloneable;
import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.DummyGraphics2D;
import Util.Graphics.FontManager;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.NameGenerator;
import Util.UniqFlag;
import Util.Xml.XMLEscape;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.Icon;

import lombok.Getter;
import lombok.Setter;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.svg.SVGDocument;
import org.xml.sax.SAXParseException;

/**
 Gére l'organisation interne d'une page du diagramme graphique
 */
public class Page implements Collection<ToolGraph> , Iterable<ToolGraph> , Printable , CvtCloneable ,
    CvtTreeNode
{
    public static final int FACTORY_WIDTH = 1200;
    public static final int FACTORY_HEIGHT = 850;
    /**
     * List order is the drawing order within each pass of draw, and its indices are the child
     * indices of the tree node. Entries can be null when set or insert pad the list past its end.
     */
    private final ArrayList<ToolGraph> _graphList = new ArrayList<>();
    private Document _doc;
    private String _name;
    /**
     * Once assigned, setSize keeps this same Dimension instance and copies new values into it.
     * getSize hands out copies, so callers cannot change it directly.
     */
    private Dimension _size;
    /**
     * Default zoom coefficient. writeExternalXML writes it only when it differs from 1.0, and
     * readExternalXML rejects values of zero or below.
     */
    private double _defZoom = 1.0;
    protected transient PageFormat _pageFormat = null;
    /**
     * Manager type. It selects the icon in getDisplayedIcon and the model names added by
     * getToolTip.
     */
    private int _mngType = 0;
    public static final int DEFAULT_PAGE_TYPE = 0;
    private int _pgtype = DEFAULT_PAGE_TYPE;
    /**
     * Center of the visible area recorded by savePreviousCoordinates. It is persisted as the
     * currentX and currentY attributes.
     */
    private double _prevX;
    private double _prevY;

    /**
     * Watermark text drawer. Its supplier reads the document's print body text each time it is
     * asked, not once at construction.
     */
    private UtilDrawText filigrane;
    @Getter @Setter private double dMean, dMin;

    private static final String XML_ATTR_CURRENTX = "currentX";
    private static final String XML_ATTR_CURRENTY = "currentY";
    public final static String PATH_SEPARATOR = "\\";
	private final DummyGraphics2D _dummyGraphics2D = new DummyGraphics2D();
        
    /*technical*/
    protected int _simulCpt = 0;
    
    /** 
     Constructeur de Page.
     
    @param parent: Parent : "Document".
    */
    public Page(Document parent) {
        // -1 tells the other constructor to number the page from the document's current page
        // count.
        this(parent, -1);
    }

    /** 
     Constructeur de Page.
     
    @param parent: Parent : "Document".
    @param pageNumber: numero de la page.
    */
    public Page(Document parent, int pageNumber) {
        _doc = parent;
        if (pageNumber == -1) {
            // For a document that already holds 3 pages, the number becomes 4 and the name becomes
            // the page prefix followed by "4".
            pageNumber = _doc.getPages().size() + 1;
        }
        _name = _doc.getPagePrefix() + pageNumber;
        // A copy is passed because setSize stores the first Dimension it receives and later
        // mutates it. Passing the document's standard size directly would let this page's resizing
        // alter that shared value.
        setSize(new Dimension(getParentDoc().getStandardSizePage()));
        this.filigrane = new UtilDrawText(g2d -> {
            return _doc.getPrintOptions().getBodyTxt();
        });
    }
    
    public Page getParentPage()
    { 
        return null;
    } 
    
    /**
     Demande une copie des attributs et des objets graphiques de la page fournie. <BR>
    */
    @Override
    public Object clone() {
        assert false;
        Page page = new Page(_doc);
        page.copy(this);
        return page;
    }

    /**
     Demande une copie des attributs et des objets graphiques de la page fournie. <BR>
    */
    protected void copy(Page src) {
        // Attributes are copied first, then the graphics are cloned into this page.
        copyPgInfo(src);
        copyGraphs(src);
    }

    public void copySize(Page src) {
        _defZoom = src._defZoom;
        setSize(src.getSize());
    }

    public void copyPgInfo(Page src) {
        _name = src._name;
        _defZoom = src._defZoom;
        _mngType = src._mngType;
        _pgtype = src._pgtype;
        // setSize copies the values into this page's own Dimension. getSize already returned a
        // copy, so the two pages never share a size object.
        setSize(src.getSize());
        _prevX = src._prevX;
        _prevY = src._prevY;
    }

    public void copyGraphs(Page src) {
        for (Iterator i = src.iterator(); i.hasNext();) {
            ToolGraph grf = (ToolGraph) i.next();
            // Each graph is cloned, then added, which fires the graph-add event, and only then
            // reparented to this page.
            ToolGraph clone = (ToolGraph) grf.clone();
            add(clone);
            clone.setParentPage(this);
        }
    }

    /** 
     Informe que la page est 'a la poubelle'.
    */
    public void trash() {
        // Detaches every graph from its document and page. The nested page of each group is
        // trashed recursively, and null slots are skipped.
        for (Iterator i = iterator(); i.hasNext();) {
            ToolGraph grf = (ToolGraph) i.next();
            if (grf == null) {
                continue;
            }
            if (grf instanceof ToolGroup) {
                ((ToolGroup) grf).getGroup().trash();
            }
            grf.setParentDoc(null);
            grf.setParentPage(null);
        }
        // With _doc cleared, draw returns without drawing and printPageBorder returns false.
        _doc = null;
    }

    /**
     Fournit un identificateur calcule pour la Page. 
     */
    protected String getPageId() {
        // The id comes from UniqFlag.get(), not from the page name or index.
        return String.valueOf(UniqFlag.get());
    }

    /** 
     Determine si l'objet fourni a le meme nom que cette page.
    */
    public final boolean isConflicting(String name) {
        // Case-sensitive comparison with this page's current name.
        if (_name.equals(name)) {
            return true;
        }
        return false;
    }
    
    /** Verification de l'integrite de la page
     @param msgs: dispositif de recueil des messages.
     @return vrai si la page ne contient pas de defauts (elle est correcte), sinon faux (incorrecte).*/
    public boolean isCorrect(GRIFMessages msgs)
    {
        // Holds the group names seen so far. add returns false on a repeat, so every later
        // occurrence of a name gets its own SEVERE message. For example, groups named A, B, A give
        // one message, for the second A, and the method returns false.
        TreeSet<String> subPageNames = new TreeSet<>();
        boolean error = false;

        // Verification sur les outils groupes uniquement
        for(ToolGraph tg: this)
        {
            if (tg instanceof ToolGroup)
            {
             // Verification sur l'unicite du nom contenute dans chaque sous groupe.
                String name = ((ToolGroup)tg).getGroup().getName();
                if (!subPageNames.add(name))
                {
                    msgs.addMessage(new DefaultGRIFMessage(Level.SEVERE, tg, this, 
                                    ResCvt.msgFormat("VERIFY_GROUP_NAME_CONFLICT_MF", this, name)));
                    if (!error) error = true;
                }
            }
        }
        
        return !error;
    }

    /**
     Sauvegarde la page.
    */
    public void writeExternalXML(IndentWriter out) throws IOException {
        // The mandatory attributes are id, name, w, h, currentX and currentY. The coef, mngtype
        // and pgtype attributes are written only when they differ from their defaults.
        out.write("<page id=\"");
        out.write(getPageId());
        out.write("\" name=\"");
        out.write(XMLEscape.toXML(getName()));
        out.write("\" w=\"");
        out.write(String.valueOf(getSize().getWidth()));
        out.write("\" h=\"");
        out.write(String.valueOf(getSize().getHeight()));
        if (_defZoom != 1.0) {
            out.write("\" coef=\"");
            out.write(String.valueOf(_defZoom));
        }
        int type = getMngType();
        if (type != 0) {
            out.write("\" mngtype=\"");
            out.write(String.valueOf(type));
        }
        int pgtype = getPageType();
        if (pgtype != 0) {
            out.write("\" pgtype=\"");
            out.write(String.valueOf(pgtype));
        }
        out.write("\" ");
        out.write(XML_ATTR_CURRENTX);
        out.write("=\"");
        out.write(String.valueOf(_prevX));
        out.write("\" ");
        out.write(XML_ATTR_CURRENTY);
        out.write("=\"");
        out.write(String.valueOf(_prevY));
        out.write("\">");
        out.write("\n");
        out.addIndent(1);

        // Sorts a copy so that _graphList keeps its drawing order. Graphics are written in
        // ascending getCreateIdx order.
        List<ToolGraph> sortedTools = new ArrayList<>();
        sortedTools.addAll(_graphList);

        Collections.sort(sortedTools, new Comparator<ToolGraph>()
        {
            @Override
            public int compare(ToolGraph o1, ToolGraph o2)
            {
                return Long.compare(o1.getCreateIdx(), o2.getCreateIdx());
            }
        });

        for (ToolGraph curGrf : sortedTools) {
                curGrf.writeExternalXML(out);
                out.write("\n");
        }
        out.addIndent(-1);
        out.write("</page>");
    }

    /** 
     Complete l'initialisation avec les donnees lues.
    */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        String st = (String) attMap.get("name");
        // A missing or empty name becomes "Page N", where N is the document's current page count.
        if (st == null || st.equals("")) {
            setName("Page " + String.valueOf(_doc.getPages().size()));
        } else {
            setName(st);
        }
        double h = 0.0;
        double w = 0.0;
        // Any parse failure is swallowed here, and that includes a missing w or h, which fails on
        // toString of null. If w parses but h does not, h stays 0.0 and the standard size is used.
        // Because currentX and currentY are read in the same try, they are skipped when w or h
        // fails.
        try {
            w = Double.parseDouble(attMap.get("w").toString());
            h = Double.parseDouble(attMap.get("h").toString());
            Object cx = attMap.get(XML_ATTR_CURRENTX);
            Object cy = attMap.get(XML_ATTR_CURRENTY);
            if (cx != null && cy != null) {
                _prevX = Double.parseDouble(cx.toString());
                _prevY = Double.parseDouble(cy.toString());
            }
        } catch (Exception e) {
        }
        if (w == 0.0 || h == 0.0) {
            setSize(helper.getDoc().getStandardSizePage());
        } else {
            // Fractional sizes are truncated, so w="1200.7" gives a width of 1200.
            setSize(new Dimension((int) w, (int) h));
        }
        String coefSt = (String) attMap.get("coef");
        if (coefSt != null) {
            double coef = 0.0;
            try {
                coef = Double.parseDouble(coefSt);
                // A coef that is zero, negative or unparsable is reported as a SAXParseException
                // at the reader's current location.
                if (coef <= 0.0) {
                    throw new NumberFormatException();
                } else {
                    _defZoom = coef;
                }
            } catch (NumberFormatException e) {
                throw new SAXParseException("Invalid page coef",helper.getLocator());
            }
        }

        // Before base DTD version 8, the manager type is derived from the document type. From
        // version 8 on, it is read from the mngtype attribute.
        if(helper.getBaseDtdVersion() < 8)
        {// Traduction de l'ancien format (BaseDtd < 8) vers le nouveau format(DBD>=1) qui identifie dissosies
         // le type du type de page du type du document.
            _mngType = DataManagerTypes.getManagerTypeForDocType(helper.getDocType());
        }
        else
            _mngType = helper.getLongAttribut(attMap, "mngtype").intValue();
        
        // pgtype is read only from base DTD version 9 on. For older files, _pgtype keeps its
        // current value.
        if(helper.getBaseDtdVersion() >= 9) _pgtype = helper.getLongAttribut(attMap, "pgtype").intValue();
    }

    protected String getXMLType() {
        return "page";
    }

    /**
     * Writes one line per page and per graph, and prints the nested page of each group one indent
     * level deeper, recursively.
     */
    public void dump(IndentWriter wr) throws IOException {
        wr.write(this.getClass().getSimpleName());
        wr.write(":");
        wr.write(String.valueOf(hashCode()));
        
        wr.write(" name=");
        wr.write(_name != null ? _name : "null");
        
        wr.write(" doc=");
        wr.write(_doc != null ? String.valueOf(_doc.hashCode()) : "null");
        wr.write("\n");
        for (Iterator<ToolGraph> grfs = iterator(); grfs.hasNext();) {
            ToolGraph curGrf = grfs.next();
            if(curGrf == null)
            {
                wr.write("nullGraph\n");
                continue;
            }
           
            curGrf.dump(wr);
            wr.write("\n");
            if (curGrf instanceof ToolGroup) {
                wr.addIndent(1);
                Page pg = ((ToolGroup) curGrf).getGroup();
                if(pg == null)
                    wr.write("PageNull");
                else
                    pg.dump(wr);
                wr.addIndent(-1);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity equality: two pages with the same name and the same content are still not
        // equal.
        return (this == obj);
    }

    public Document getParentDoc() {
        return _doc;
    }

    public void setParentDoc(Document doc) {
        _doc = doc;
    }

    public String getName() {
        return _name;
    }
    
    public void getFullName(StringBuffer sb) {
        sb.append(_name);
    }
    
    public String getFullName() {
        StringBuffer sb = new StringBuffer();
        getFullName(sb);
        return sb.toString();
    }
    
    public Page getRootPage() {
        return this;
    }
    
    /**
     * Returns true for the page itself. For a Group, it climbs through the owning ToolGroup's
     * parent page until it reaches this page or a non-Group page. For example, with group G2
     * inside group G1 inside this page, both G1 and G2 return true.
     */
    public boolean isParentPageOf(Page possibleSon)
    {
        if(this == possibleSon) return true;
        
        if(possibleSon instanceof Group)
        {
            ToolGroup toolGrpSon = ((Group)possibleSon).getToolGroup();
            if(toolGrpSon.getParentPage() == this)
                return true;
            else
                return isParentPageOf(toolGrpSon.getParentPage());
        }
        else return false;
    }
    
    final public String getPath() {
        // Each level adds a backslash and its name, so a root page named "Page 1" gives "\Page 1".
        String me = PATH_SEPARATOR + getName();
        if (getRootPage()!=this) {
            return getParentPage().getPath() + me;
        } else return me;
    }

    /**
     * Retourne dans {@code path} le chemin de la feuille. Le chemin est aussi retourne
     * afin de pouvoir passer des tableaux de taille fixe.
     * @param path
     * @return 
     */
    final public String[] getPath(String[] path) {
        // Ancestors are filled in first. Each level then returns a new array one element longer
        // with its own name last, so a root page given an empty array gets back [name].
        String me = getName();
        if (getRootPage()!=this) {
            path = getParentPage().getPath(path);
        } 
        path = Arrays.copyOf(path, path.length+1);
        path[path.length-1] = me;
        return path;
    }
    
    final public List<Page> getPathList()
    {
        // Parents are pushed to the front, so the list runs from the topmost page down to this
        // page.
        LinkedList<Page> path = new LinkedList<>();
        path.add(this);
        Page parent = this;
        while((parent=parent.getParentPage())!=null) {
            path.addFirst(parent);
        }
        return path;
    }
    
    @Override
    public String toString() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public Dimension getSize() {
        return new Dimension(_size);
    }

    public void setSize(Dimension dim) {
        // The first call stores the given instance itself. Later calls copy the values into the
        // existing one.
        if (_size == null) {
            _size = dim;
        } else {
            _size.setSize(dim);
        }
    }

    public void setZoom(double coef) {
        _defZoom = coef;
    }

    public double getZoom() {
        return _defZoom;
    }
    
    public ToolGraph graphAt(int index) {
        return get(index);
    }
    
    /** 
     Methode principale d'affichage des objets graphique de la Page.
    */
    public final void draw(Graphics2D g, DrawingInfos drawingInfo) {
        // A page with no document, for example after trash, draws nothing.
        if (_doc == null) {
            return;
        }

        // Cvt graphic state can be modified by objects. So actual state is saved.
        CvtGraphicsState state = CvtGraphicsState.saveState(g);

        g.setBackground(null); //Invalide tout fond encore defini chez Batik
        
        // print filigrane if not a pdf printing
        if( !(drawingInfo instanceof Cvt.Export.Pdf.DrawingInfosPdf) ) {
            Boolean filigraneShow = _doc.getDocOptions().isProperty("Display", "Watermark");
            String filigraneTxt = _doc.getPrintOptions().getBodyTxt();
            if (Boolean.TRUE.equals(filigraneShow) && filigraneTxt != null && !filigraneTxt.isBlank()) {
                TextPaintConfiguration filigranePdfCfg = _doc.getPrintOptions().getBodyTxtConf();
                filigrane.forceHeight(getSize().getHeight());
                filigrane.forceWidth(getSize().getWidth());
                if( filigranePdfCfg == null ) // apply default filigrane paint config
                    filigranePdfCfg = PrintOptions.DEFAULT_WATERMARK_CONFIGURATION;
                
                // The configuration is cloned so that the on-screen color and size changes do not
                // alter the print configuration.
                TextPaintConfiguration filigranePageCfg = filigranePdfCfg.clone();
                int transparency = _doc.getDocOptions().getIntProperty("Display", "TransWatermark");                
                // Converts a transparency percentage, clamped to 0..255 after scaling, into a Java
                // alpha value. 30 gives 76.5, which becomes 76 and then alpha 179. 0 gives a fully
                // opaque 255, and 100 gives 0.
                int javaColorTranparency = 255 - (int)Math.max(0.0, Math.min((double)transparency * (255.0/100.0), 255.0));
                Color colorPDF = filigranePdfCfg.getColor();
                filigranePageCfg.setColor(new Color(colorPDF.getRed(), colorPDF.getGreen(), colorPDF.getBlue(), javaColorTranparency));
                // For example, a print font size of 40 becomes 48 on the page.
                filigranePageCfg.setFontSize((int)(filigranePdfCfg.getFontSize() * 1.2)); //augmenter un peu la taille comparee au pdf
                filigranePageCfg.configureDrawText(filigrane);
                filigranePageCfg.configureGraphics(g);
                // The dimension must be computed on the configured graphics before drawing. The
                // forced width and height above make the text cover the whole page area.
                filigrane.computeDimension(g);
                filigrane.draw(g);
            }
        }
                
        // Draw anchors first
        for (ToolGraph tg : _graphList) {
            if (tg.isAnchor()) {
                tg.draw(g, drawingInfo);
                CvtGraphicsState.restoreState(g, state);
            }
        }

        for (ToolGraph tg : _graphList) {
            if (tg.isAnchor()) {
                continue;
            }
            
            if (drawingInfo.isSelectionOnly() && !tg.isSelected()) {
                continue;
            }

            tg.draw(g, drawingInfo);
            CvtGraphicsState.restoreState(g, state);
        }
          
        // An optional second pass draws the same graphics again with the rectangle-select pass
        // flag set, so each graph can tell the two passes apart through drawingInfo. The flag is
        // not reset afterwards.
        if(drawingInfo.isTwoPassForRectSelect()) {
            drawingInfo.setPassForRectSelect(true);
            for (ToolGraph tg : _graphList) {
                if (tg.isAnchor()) {
                    continue;
                }

                if (drawingInfo.isSelectionOnly() && !tg.isSelected()) {
                    continue;
                }

                tg.draw(g, drawingInfo);
                CvtGraphicsState.restoreState(g, state);
            }            
        }
    }

    /**
     * The bounds are inclusive: a point at x equal to the width or y equal to the height is
     * inside.
     */
    public boolean inside(int x, int y) {
        if (x < 0 || y < 0) {
            return false;
        }
        if (x > _size.width || y > _size.height) {
            return false;
        }
        return true;
    }

    public void setPageFormat(PageFormat pageFormat) {
        _pageFormat = pageFormat;
    }

    public PageFormat getPageFormat() {
        return _pageFormat;
    }

    public boolean printPageBorder(Graphics2D g, int x, int y, int width, int height) {
        return printPageBorder(g, x, y, width, height, -1);
    }

    public boolean printPageBorder(Graphics2D g, int x, int y, int width, int height, int pi) {
        Document doc = getParentDoc();
        if (doc == null) {
            return false;
        }
        PrintOptions options = doc.getPrintOptions();
        if (options.getDisplayBorder()) {
            g.draw(new Rectangle2D.Double(x, y, width, height));
        }
        // The font and color are set even when no label is drawn, so they remain on the caller's
        // graphics.
        g.setFont(FontManager.addFont(9, Font.ITALIC));
        g.setColor(Color.black);
        if (options.getDisplayNumPage()) {
            String label = getPath();
            int labelHeight = (int) g.getFont().getLineMetrics(label, 0, label.length(), g.getFontRenderContext()).getAscent();
            int xLabel = x + 5;
            // drawString takes a baseline, so the text sits with its baseline one ascent above the
            // bottom edge of the border.
            int yLabel = y + height - labelHeight;
            g.drawString(label, xLabel, yLabel);
        }
        return true;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pi)
            throws PrinterException {

        Graphics2D img2d = (Graphics2D) graphics;
        int wPage = (int) pageFormat.getImageableWidth();
        int hPage = (int) pageFormat.getImageableHeight();
        int dx = 0, dy = 0;
        // The page is scaled to fit the imageable area while keeping its proportions. For a
        // 500x700 area and a 1200x850 page, sc is 500/1200, about 0.417, which is below 700/850,
        // about 0.824, so the width sets the scale.
        double sc = wPage / (double) _size.width;

        if (sc > hPage / (double) _size.height) {
            sc = hPage / (double) _size.height;
            dx += (wPage - _size.width * sc) / 2;
        } else {
            dy += (hPage - _size.height * sc) / 2;
        }

        img2d.scale(sc, sc);
        // The border is given in page units after scaling, so the imageable width maps back to
        // wPage/sc.
        printPageBorder(img2d, 1, 1, (int) (wPage / sc) - 1, (int) (hPage / sc) - 1, pi); // <{x,y} modifies @{1, 1} au lieu de@ {0,0}
        // Using DrawingInfosPdf makes draw skip the watermark when printing.
        DrawingInfosPdf infos = new DrawingInfosPdf();
        infos.setOriginalPage(this);
        infos.setDrawSelectionBounds(false);
        infos.setPageFormat(pageFormat);
        infos.setScaleRatio(sc);
        draw(img2d, infos);
		return PAGE_EXISTS;
	}

	/** 
	 Fournit un Graphics2D factice.
	 */
	public Graphics2D getDummyGraphics2D()
    {
        return _dummyGraphics2D;
    }
	 
	/** 
	 Demande un rendu SVG (Batik) de la page.
	 */
	public Graphics2D getGraphics(boolean selectedOnly)
    {
		return getGraphics(selectedOnly, true, false);
	}
	
	/**
	 * Builds a Batik SVG document. The canvas takes the size of the graphics bounds, and the
	 * graphics are translated so that the bounds' top-left corner lands at the origin.
	 */
	public Graphics2D getGraphics(boolean selectedOnly, boolean textAsShape, boolean embeddefFont) {
		// Create an svgGraphics2D Object using the DOMGraphicsContext
		DOMImplementation domImpl =
			SVGDOMImplementation.getDOMImplementation();
    	String svgNS = "http://www.w3.org/2000/svg";
    	SVGDocument document = (SVGDocument)domImpl.createDocument(svgNS, "svg", null);
		SVGGeneratorContext ctx = SVGGeneratorContext.createDefault(document);
		ctx.setEmbeddedFontsOn(embeddefFont);
		SVGGraphics2D svgGraphics2D = new SVGGraphics2D(ctx, textAsShape);
		// Translate to 0,0
		Rectangle2D globalBounds = getBoundsOfPage(selectedOnly);
		svgGraphics2D.setSVGCanvasSize(globalBounds.getBounds().getSize());
		svgGraphics2D.translate(-globalBounds.getX(), -globalBounds.getY());
		svgGraphics2D.setBackground(null);
		AntiAliasingUtility.setAA(svgGraphics2D, true, true);
        // Drawing goes through the proxy, but the Batik SVGGraphics2D itself is returned, so the
        // caller can extract the generated SVG from it.
        SVGProxyPrintGraphics g2D = new SVGProxyPrintGraphics(svgGraphics2D, null);
		g2D.setOnSelection(selectedOnly);
		DrawingInfos drawingInfo = new DrawingInfos();
		drawingInfo.setOriginalPage(this);
		drawingInfo.setDrawSelectionBounds(false);
		drawingInfo.setSelectionOnly(selectedOnly);
		// Print page
		draw(g2D, drawingInfo);
		return svgGraphics2D;
	}

	/** 
	 Demande une image de la page. Les parametres sont utilises par 'DrawingInfos'.
	 */
	public BufferedImage getImage(boolean selectedOnly, double zoom) {
		return getImage(selectedOnly, zoom, 0, true);
	}
	
	/** 
	 Demande une image de la page. Les parametres sont utilises par 'DrawingInfos'.
	 */
	public BufferedImage getImage(boolean selectedOnly, double zoom, int marge, boolean antialiasing) {
		// Returns null when the bounds are empty, including when no graph matches the selection
		// filter.
		Rectangle2D clip = getBoundsOfPage(selectedOnly);
		if( (clip != null) && !clip.isEmpty()) {
			// Prepare image frame
			clip.setFrame(clip.getX(), clip.getY(), clip.getWidth() + marge, clip.getHeight() + marge);
			int imgType = BufferedImage.TYPE_INT_ARGB_PRE;
			BufferedImage image = new BufferedImage((int)(clip.getWidth() * zoom), (int)(clip.getHeight() * zoom), imgType);
			ProxyPrintGraphics2D g2D = new ProxyPrintGraphics2D(image.createGraphics(), null);
			g2D.setOnSelection(selectedOnly);
			AntiAliasingUtility.setAA(g2D, antialiasing, antialiasing);
			g2D.scale(zoom, zoom);
			g2D.setColor(Color.white);
			// The white background is filled in page units, because the zoom scale is already
			// applied.
			g2D.fill(new Rectangle2D.Double(0, 0, clip.getWidth(), clip.getHeight()));
			// Moves the bounds' origin to (marge, marge) in page units.
			g2D.translate(marge - clip.getX(), marge - clip.getY());
			// Prepare drawing parameters
			DrawingInfos drawingInfo = new DrawingInfos();
			drawingInfo.setOriginalPage(this);
			drawingInfo.setDrawSelectionBounds(false);
			drawingInfo.setSelectionOnly(selectedOnly);
			// Print page
			draw(g2D, drawingInfo);
			return image;
		}
		return null;
	}

	/** 
	 Fournit le rectangle englobant tout les objets graphiques de la page.
	 */
	public Rectangle2D getBoundsOfPage(boolean selectedOnly) {
		Rectangle2D clip = null;

		// With selectedOnly, only top-level graphs whose isSelected is true are included.
		for (Iterator i = iterator(); i.hasNext();) {
			ToolGraph grf = (ToolGraph) i.next();
			if (selectedOnly && !grf.isSelected()) {
				continue;
			}
			if (clip == null) {
				// The first graph's getBounds result is kept, and the bounds of the following
				// graphs are merged into it with add.
				clip = grf.getBounds();
			} else {
				clip.add(grf.getBounds());
			}
		}
		if (clip == null) {
			// When nothing is included, a zero-size rectangle at the origin is returned rather
			// than null.
			return new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
		} else {
			return clip;
		}
	}
	
	/** 
	 Determine si la page a du contenu selectionne.
	 */
	public boolean isSelectionOnlyWithContent(boolean selectedOnly) {
		// Returns true only in selection mode, and only when at least one top-level graph is
		// selected.
		if (!selectedOnly) {
			return false;
		}

		for (Iterator i = iterator(); i.hasNext();) {
			if (((ToolGraph) i.next()).isSelected()) {
				return true;
			}
		}
		return false;
	}
	
	/** 
	 Fournit le rectangle englobant tout les objets graphiques de la page.
	 Ce rectangle sert donc au moment de l'alignement des objets.
	 */
	public Rectangle2D getAlignBoundsOfPage(boolean selectedOnly) {
		// Unlike getBoundsOfPage, this clones the first align bounds and returns null when no
		// graph is included.
		Rectangle2D clip = null;
		for (Iterator i = iterator(); i.hasNext();) {
			ToolGraph grf = (ToolGraph) i.next();
			if (selectedOnly && !grf.isSelected()) {
				continue;
			}
			if (clip == null) {
			    clip = (Rectangle2D)grf.getAlignBounds().clone();
			} else {
			    clip.add(grf.getAlignBounds());
			}
		}
		return clip;
	}
	
	/** 
	 Enregistre la position du centre de la vue. Lorsque la page est selectionnee ce sont ces coordonnees qui sont
	 utilisees pour centrer la vue.
	 */
	public void savePreviousCoordinates(View view) {
        Rectangle2D currentVisible = view.getCurrentVisibleCenter();
		_prevX = currentVisible.getCenterX();
		_prevY = currentVisible.getCenterY();
	}
	
	/** 
	 Applique la derniere position enregistree. Ceci permet donc la selection d'une page conservant sa
	 propre position dans la vue.
	 */
	public void applyPreviousCoordinates(View view) {
		// The saved center is in page coordinates, so it is converted to view coordinates before
		// the view is re-centered.
		view.centerViewOnRect(view.toViewCoord(_prevX, _prevY));
	}

	public Enumeration graphicEnumerator() {
		return new PageEnumeration();
	}

	public Iterator graphicIterator() {
		return new PageEnumeration();
	}
	
	public void changeCpt(String key, int modif) {
		// Only the "#Simul" key is allowed. A modif of 0 resets the counter, and any other value
		// is added: +2 then -1 leaves 1.
		assert key.equals("#Simul");
		if (modif == 0) {
			_simulCpt = 0;
		} else {
			_simulCpt += modif;
		}
	}

	public int getCpt(String key) {
		assert key.equals("#Simul");
		return _simulCpt;
	}
        
    @Override
    public javax.swing.tree.TreeNode getChildAt(int childIndex)
    {
        // Groups appear in the tree as their nested Group page rather than as the ToolGroup.
        // getIndex and children apply the same mapping.
        ToolGraph tg = get(childIndex);
        if(tg instanceof ToolGroup) return ((ToolGroup)tg).getGroup();
        else return tg;
    }

    @Override
    public int getChildCount() { return size();}
    
    @Override
    public javax.swing.tree.TreeNode getParent() { return getParentDoc().getGraphicManager();}

    @Override
    public int getIndex(javax.swing.tree.TreeNode node) {
        // A Group node is found through the index of its ToolGroup in this page.
        if(node instanceof Group)
            return indexOf(((Group)node).getToolGroup());
        else
            return indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {return true;}

    @Override
    public boolean isLeaf() { return false;}

    @Override
    public final Enumeration<? extends javax.swing.tree.TreeNode> children()
    {
        // Builds a snapshot list, so later changes to the page are not reflected in the returned
        // enumeration.
        return Collections.enumeration(stream()
                                        .map(tg -> {
                                            if (tg instanceof ToolGroup) return ((ToolGroup) tg).getGroup();
                                            else return tg;
                                        })
                                        .collect(Collectors.toList()));
    }

    @Override
    public Icon getDisplayedIcon()
    {
        Document doc = getParentDoc();
        if(doc != null)
            return doc.getIcon(_mngType, _pgtype);
        else
            return null;
    }

    @Override
    public String getDisplayedName() { return toString();}

    
    /**
     * A null element is accepted but logged. The add event still fires with the element, and the
     * index is returned unchanged.
     */
    public int add(int index, ToolGraph element) {
        _graphList.add(index, element);
        
        if(element == null) Loggeur.log(Loggeur.FINEST, "null element added in " + getDisplayedName());
        
        _doc.getGraphicManager().fireGraphAdd(this, element);
        return index;
    }

    @Override
    public boolean add(ToolGraph e) {
        add(size(), e);
        return true;
    }

    public ToolGraph remove(int index) {
        // The index is checked only when assertions are enabled. The removal event carries the old
        // index.
        assert 0 <= index && index < _graphList.size();
        ToolGraph old = _graphList.remove(index);
        _doc.getGraphicManager().fireGraphRemove(this, old, index);
        return old;
    }
    
    @Override
    public boolean remove(Object o) {
        // Removes only the first element equal to o and fires a removal event for it.
        int oldIndex = indexOf(o);
        if(oldIndex != -1) {
            remove(oldIndex);
            return true;
        } else
            return false;
    }

    public ToolGraph set(int index, ToolGraph element) {
        ToolGraph res = null;
        // Writing past the end pads with nulls. On a list of size 2, set(5, e) adds nulls at 2, 3
        // and 4, places e at 5 and returns null. A removal event fires only for a non-null
        // replaced entry, and an add event only for a non-null element.
        if (_graphList.size() <= index) {
            for (int i = _graphList.size(); i < index; i++) {
                _graphList.add(null);
            }
            _graphList.add(element);
        } else {
            res = _graphList.set(index, element);
        }
        if (res != null) {
            _doc.getGraphicManager().fireGraphRemove(this, res, index);
        }
        if (element != null) {
            _doc.getGraphicManager().fireGraphAdd(this, element);
        }
        return res;
    }

    public void insert(int index, ToolGraph element) {
        // Past the end, the list is padded with nulls as in set. Within range, an occupied slot
        // shifts the rest right, while a null slot is filled in place. On [a, null, c], insert(1,
        // x) gives [a, x, c], and insert(0, x) gives [x, a, null, c].
        if (_graphList.size() <= index) {
            for (int i = _graphList.size(); i < index; i++) {
                _graphList.add(null);
            }
            _graphList.add(element);
        } else {
            ToolGraph res = _graphList.get(index);
            if (res != null) {
                _graphList.add(index, element);
            } else {
                _graphList.set(index, element);
            }
        }
        
        if (element != null)
        {
            _doc.getGraphicManager().fireGraphAdd(this, element);
        }
    }

    @Override
    public void clear() {
        // Bulk changes fire a single page-change event, and only if the graphic manager contains
        // this page. No event is fired per graph.
        _graphList.clear();
        GraphManager grphManager = _doc.getGraphicManager();
        if(grphManager.contains(this)) grphManager.firePageChange(this);
    }
    
    @Override
    public boolean addAll(Collection<? extends ToolGraph> c) {
        boolean res = _graphList.addAll(c);
        GraphManager grphManager = _doc.getGraphicManager();
        if(grphManager.contains(this)) grphManager.firePageChange(this);
        return res;
    }

    public boolean addAll(int index, Collection<? extends ToolGraph> c) {
        boolean res = _graphList.addAll(index, c);
        GraphManager grphManager = _doc.getGraphicManager();
        if(grphManager.contains(this)) grphManager.firePageChange(this);
        return res;
    }
    
    /** 
     Cherche une place libre sur la grille de la page.
    
    @return Point2D.Double: {x, y}. 
    */
    public Point2D findAvailablePlace() {
        return findAvailablePlace(60, false);
    }
    
    public Point2D findAvailablePlace(int gridSize, boolean nullIfoutOfRange) {
        return findAvailablePlace(gridSize, DIR_HORIZONTAL, nullIfoutOfRange, false);
    }
    
    public static final int DIR_HORIZONTAL = 1;
    public static final int DIR_VERTICAL = 2;
    
    /** 
     Cherche une place libre sur la grille de la page.
    
    @return Point2D.Double: {x, y}. 
    */
    public Point2D findAvailablePlace(int gridSize, int direction, boolean nullIfoutOfRange, boolean autoIncreasedSize) {
        assert !nullIfoutOfRange || !autoIncreasedSize;
        
        // The page is split into gridSize cells. A 1200x850 page with a grid of 60 gives 20
        // columns and 14 rows, with any partial cell dropped.
        int ligne = (int) (_size.getHeight() / gridSize);
        int col = (int) (_size.getWidth() / gridSize);
        boolean grid[][] = new boolean[col][ligne];
        
        for (ToolGraph tg : _graphList) {
            if (tg instanceof ToolDraw) {
                ToolDraw tdraw = (ToolDraw) tg;
                
                // specials objects like comment could be located out of sceen or with a negative y.
                double tdrawx = Math.max(0.0, tdraw.getX());
                double tdrawy = Math.max(0.0, tdraw.getY());
                
                // Every cell touched by a ToolDraw's bounds is marked, end cell included. At
                // x=100, y=50, w=80, h=40 with a grid of 60, this marks columns 1 to 3 and rows 0
                // to 1. Cells beyond the grid are skipped.
                int caseXDebut = (int) (tdrawx / gridSize);
                int caseYDebut = (int) (tdrawy / gridSize);
                int caseXFin = (int) ((tdrawx + tdraw.getWidth()) / gridSize);
                int caseYFin = (int) ((tdrawy + tdraw.getHeight()) / gridSize);
                
                for(int x=caseXDebut; x<=caseXFin && x<grid.length; x++)
                    for(int y=caseYDebut; y<=caseYFin && y<grid[0].length; y++)
                        grid[x][y] = true;
            }
        }

        int x = -1, y = -1;//-1: pas de case vide

        // The outer ring of cells is never chosen. The horizontal scan goes row by row, left to
        // right, and the vertical scan goes column by column, top to bottom. The first free cell
        // gives its top-left corner in page units.
        if(direction == DIR_HORIZONTAL) {
            for (int i = 1; i < ligne-1; i++) {
                for (int j = 1; j < col-1; j++) {
                    if (grid[j][i] == false) {
                        x = j * gridSize;
                        y = i * gridSize;
                        break;
                    }
                }
                if (x != -1) {
                    break;
                }
            }
        }
        else {
            for(int j=1; j<col-1; j++) {
                for(int i=1; i<ligne-1; i++) {
                    if(grid[j][i] == false) {
                        x = j*gridSize;
                        y = i*gridSize;
                        break;
                    }
                }
                if(x != -1) {
                    break;
                }
            }
        }

        // When no cell is free, this returns null if nullIfoutOfRange is set. Otherwise, with
        // autoIncreasedSize, the page grows by 1.5 (1200x850 becomes 1800x1275) and the search
        // repeats. Without either flag, it falls back to (gridSize, gridSize) even if that cell is
        // occupied.
        if (x == -1) {
            if(nullIfoutOfRange)
                return null;
            if(autoIncreasedSize) {
                setSize(new Dimension((int)(_size.getWidth()*1.5), (int)(_size.getHeight()*1.5)));
                return findAvailablePlace(gridSize, direction, nullIfoutOfRange, autoIncreasedSize);
            }
            x = gridSize;
            y = gridSize;
        }
        
        return new Point2D.Double(x, y);
    }

    /**
     * A name counts as taken when a group on this page has exactly that name. isCorrect accepts
     * every name.
     */
    private final NameGenerator groupNameGenerator = new NameGenerator() {
        @Override
        public Object findByName(String newName) {
            for(ToolGraph toolGraph : Page.this) {
                if(toolGraph instanceof ToolGroup) {
                    Group grp = ((ToolGroup)toolGraph).getGroup();
                    if(grp.getName().equals(newName))
                        return toolGraph;
                }
            }
            
            return null;
        }

        @Override
        public boolean isCorrect(String name) {
            return true;
        }
    };
    
    public String findAvailableGroupName(String newName) {
        return groupNameGenerator.getNewName(newName);
    }
	
    @Override
	public String getToolTip(MouseEvent e) {
        List<DataManager> mngs = _doc.getLogicalManager().getSubManagers();
        // With no sub-manager list or exactly one manager, the tooltip is just the name.
        // Otherwise, the model name of each manager whose type matches _mngType is appended after
        // " - ".
        if(mngs == null || mngs.size() == 1)
            return getName();
        else {
            final StringBuffer sb = new StringBuffer();
            sb.append(getName());
            sb.append(" - ");
            for(DataManager dataManager : mngs) {
                if (dataManager.getType() == _mngType) {
                    sb.append(ResCvt.getString(dataManager.getModelName()));
                }
            }
            return sb.toString();
        }
    }
       
    public int getMngType() {
        return _mngType;
    }
 
    public void setMngType(int type) {        
         _mngType = type;
    }
    
    public int getPageType()
    {
        return _pgtype;
    }
    
    public void setPageType(int pgType)
    {
        _pgtype = pgType;
    } 
    
    @Override
    public int size() { return _graphList.size();}

    @Override
    public boolean isEmpty() { return _graphList.isEmpty();}

    @Override
    public boolean contains(Object o) { return _graphList.contains(o);}

    public int indexOf(Object o) { return _graphList.indexOf(o);}

    @Override
    public Iterator<ToolGraph> iterator() { return _graphList.iterator();}
    
    @Override
    public boolean containsAll(Collection<?> c) { return _graphList.containsAll(c);}

    @Override
    public Object[] toArray() { return _graphList.toArray();}

    @Override
    public <T> T[] toArray(T[] a) { return _graphList.toArray(a);}

    @Override
    public boolean removeAll(Collection<?> c) { return _graphList.removeAll(c);}

    @Override
    public boolean retainAll(Collection<?> c) { return _graphList.retainAll(c);}
    
    public ToolGraph get(int index) { return _graphList.get(index);}
    
    public boolean containsFooter() { return (getToolPage() != null);}

    /**
     * Returns the first ToolPage in list order. containsFooter only tests whether one exists.
     */
    public ToolPage getToolPage() { 
        if(_graphList == null)
            return null;
        
        for(ToolGraph grf : _graphList)
            if(grf instanceof ToolPage) return (ToolPage)grf;
        
        return null;
    }
        
      
    /**
     * cur always holds the element to return next, and null means the walk is over. grps is a
     * stack of iterators over the nested group pages currently being walked.
     */
    class PageEnumeration implements Iterator , Enumeration {
		
		Iterator gr;
		ArrayList grps;
		Object cur = null;
		
		public PageEnumeration() {
			grps = new ArrayList();
			goFirst();
		}
		
		protected void goFirst() {
			// For an empty page, cur stays null, so hasNext is false from the start.
			gr = iterator();
			if (gr.hasNext()) {
				cur = gr.next();
			}
		}
		
		protected void goNext() {
			// When the element just returned is a group, its page's iterator is pushed so that its
			// children follow it at once. Exhausted iterators are popped before the walk resumes
			// at the top level. The top-level list [A, G(g1, g2), B] yields A, G, g1, g2, B.
			if (cur instanceof ToolGroup) {
				Page pge = ((ToolGroup) cur).getGroup();
				grps.add(pge.iterator());
			}
			while (grps.size() > 0) {
				Iterator last = (Iterator) grps.get(grps.size() - 1);
				if (last.hasNext()) {
					cur = last.next();
					return;
				} else {
					grps.remove(grps.size() - 1);
				}
			}
			if (gr.hasNext()) {
				cur = gr.next();
			} else {
				cur = null;
			}
		}
		
        @Override
		public boolean hasMoreElements() {
			return (cur != null);
		}
		
        @Override
		public Object nextElement() {
			Object res = cur;
			goNext();
			return res;
		}
		
        @Override
		public boolean hasNext() {
			return cur != null;
		}
		
        @Override
		public Object next() {
			Object res = cur;
			goNext();
			return res;
		}

        @Override
		public void remove() {
			// Removal through this iterator is not supported.
			throw new UnsupportedOperationException();
		}
	} // PageEnumeration
    
}
