package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.View;

import Util.Awt.ShapeUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Connector node whose look follows its Logical: mode 3 draws a plain small shape, mode 4 a larger
 * K/N shape with the text "K/count of incoming links".
 */
public abstract class ToolConnect extends ToolNode implements ToolBNode {

    public static final int SMALL_SIZE = 10;
    public static final int BIG_SIZE = 30;
    public static final String OPTION_KEY = "Connector";
    /** Shape en coordonn√© reel */
    protected Shape shape;

    public String getOptionKey() {
        return OPTION_KEY;
    }

    /** donner l'affichage en fonction d'un Logical
     * <br > utilisation getParentDoc().getMediator().getLogical(this) pour obtenir le Logical
     * @return 3 pour un affichage simple, 4 pour un affichage K/N
     */
    public int getDraw() {

        // With no document or no Logical yet, mode 3 is returned, so the tool can size itself
        // while it is being built.
        Document doc = getParentDoc();            // Document Graphique
        if (doc == null) return ConnectorIcon.DRAW_SMALL_CIRCLE;   // on a besoin du doc

        Mediator mediator = doc.getMediator();                      // pour le Logical
        LogConnect log = (LogConnect) mediator.getLogical(this);
        if (log == null) return ConnectorIcon.DRAW_SMALL_CIRCLE;

        long kValue = getK(doc, log);
        // Mode 4 needs K different from 1 and at least two incoming links; for example K=2 with 3
        // inputs gives mode 4 and the label "2/3".
        return (kValue == 1 || getCountPrev() < 2) ? ConnectorIcon.DRAW_SMALL_CIRCLE : ConnectorIcon.DRAW_BIG_CIRCLE;
    }

    /** recuperer le K
     * @param log logical associe
     * @return K del entree/sortie
     */
    protected long getK(Document doc, Logical log) {
        // The "KofN" property is evaluated and cast to long, so the evaluator must give back a
        // Long here, or the cast throws.
        return (long) doc.getLogicalManager().getEvaluateHelper().evaluateObjectWitoutError(log.getProperty("KofN"));
    }


    /**
     *
     * @return true si on a plusieurs in et un seul out, sinon false
     */
    public boolean isTopBotommArrivingLinks() {
        int prev = getCountPrev();
        int next = getCountNext();
        return prev > 1 && next < 2;
    }

    /**
     *
     * @return true si on a plusieurs out et un seul in, sinon false
     */
    public boolean isTopBotommOutgoingLinks() {
        int prev = getCountPrev();
        int next = getCountNext();
        return next > 1 && prev < 2;
    }

    /**
     * donner la width en fonction de la valeur de getDraw()
     * @return BIG_SIZE pour l'affichage 4, SMALL_SIZE pour l'affichage 3
     */
    protected int getRectWidth() {
        // An image, when set, overrides both sizes. The 15 and 10 fallbacks are reached only if
        // getDraw returns something other than 3 or 4.
        if (hasImage())
            return getImageWidth();
        else if (getDraw() == ConnectorIcon.DRAW_BIG_CIRCLE)
            return BIG_SIZE;
        else if (getDraw() == ConnectorIcon.DRAW_SMALL_CIRCLE)
            return SMALL_SIZE;
        return 15;
    }

    /**
     * donner la height en fonction de la valeur de getDraw()
     * @return BIG_SIZE pour l'affichage 4, SMALL_SIZE pour l'affichage 3
     */
    protected int getRectHeight() {
        if (hasImage())
            return getImageHeight();
        else if (getDraw() == ConnectorIcon.DRAW_BIG_CIRCLE)
            return BIG_SIZE;
        else if (getDraw() == ConnectorIcon.DRAW_SMALL_CIRCLE)
            return SMALL_SIZE;
        return 10;
    }

    protected double getFontSize() {
        return getFontCfg(0).getFontSize();
    }

    /**
     * Constructeur
     */
    protected ToolConnect() {
        // initialize() runs from the constructor, before subclass fields are set, and getDraw may
        // already call getParentDoc at that point.
        initialize();
    }

    /**
     * Initialise les paramettres defauts
     *
     */
    public void initialize() {
        super.initialize();
        _x = 0;                   // pos.x
        _y = 0;                    // pos.y
        _width = getRectWidth();         // width
        _height = getRectHeight();        // height

        // The output point sits at the middle of the right edge and the input point at the middle
        // of the left edge; refreshHeatPoint later moves them onto the align bounds.
        _pointSrc = new Point2D.Double(_x + _width, _y + _height / 2.);
        _pointDst = new Point2D.Double(_x, _y + _height / 2.);

        createShape(_width, _height, _x, _y);
    }

    /**
     * Rebuilds the shape for the current mode and returns that mode.
     */
    protected int createShape(double width, double height, double x, double y) {
        int draw = getDraw();
        shape = ConnectorIcon.createShape(new Rectangle2D.Double(x, y, width, height), draw);
        return draw;
    }

    /**
     * Copier les valeurs de la tool dans une autre
     *
     * @param src : tool a copier
     */
    public void copy(ToolGraph src) {
        super.copy(src);
        // The shape is cloned, not shared, so changing the copy's geometry leaves the source
        // untouched. src must be a ToolConnect.
        shape = ShapeUtils.cloneShape(((ToolConnect) src).shape);
    }

    public String getXMLType() {
        return "conex";
    }

    /**
     * Capter l'evenement quand on souhaite creer un objet graphique
     *
     * @param e    les infos utilisateurs
     * @param doc  document graphique
     * @param dc   Valeurs permettant de determiner le zoom
     */
    public void onCreatePress(MouseEvent e, Document doc, Graphics dc) {
        super.onCreatePress(e, doc, dc);

        // Position is set here only when the new connector is not glued; it is centred on the
        // cursor at zoomed size, e.g. 10 px at zoom 2 gives 20 px, so x = mouseX - 10.
        if (_selectGraph == null) {        // pas glue
            m_ParentDoc = doc;        // Document graphique parent
            double taux = getZoomElement();
            int width = (int) (getRectWidth() * taux);  // width
            int height = (int) (getRectHeight() * taux); // height
            _x = e.getX() - (width / 2.);      // pos.x
            _y = e.getY() - (height / 2.);     // pos.y
        }
    }

    /**
     * Capter l'evenement quand on souhaite creer un objet graphique
     *
     * @param e    les infos utilisateurs
     * @param doc  document graphique
     * @param dc   Valeurs permettant de determiner le zoom
     */
    public void onCreateRelease(MouseEvent e, Document doc, Graphics dc) {
        if (_selectGraph == null)        // pas glue
        {
            // An unglued connector finishes its creation here without the parent release handling.
            create(doc);        // finir creation du bloc
        } else {
            super.onCreateRelease(e, doc, dc);
        }
    }

    // *****************************************************************************
    // * Capture d'interactions Utilisateurs
    // *****************************************************************************
    public boolean isPropertiesModificable() {
        return true;
    }

    // *****************************************************************************
    // * Creation des donnees de trace
    // *****************************************************************************

    protected boolean drawInfo = true;

    public void updateRessources(Graphics2D g) {

        View vw = getView();         // Vue pour MAJ visu

        // The old bounds are added to the clip before anything changes, so the previous area is
        // also repainted.
        if (vw != null && _heatPoint11 != null) vw.addClipArea(getBounds());

        double taux = getZoomElement();                      // facteur
        // Sizes are truncated to int after zoom, so the shape always has whole-pixel dimensions.
        double rectWidth = (int) (getRectWidth() * taux);               // Taille normale
        double rectHeight = (int) (getRectHeight() * taux);
        createShape(rectWidth, rectHeight, _x, _y);

        Rectangle2D sphereBounds = computeAlignBounds();
        _width = sphereBounds.getWidth();
        _height = sphereBounds.getHeight();
        m_alignBounds.setRect(_x, _y, _width, _height); // Zone alignement

        // Mis a jour dimensions texte

        int boundSelectX = (int) _x;  // par defaut bounds de selection commence comme la forme
        // Inside a glue group the label is neither measured nor drawn; only the shape counts for
        // the bounds.
        drawInfo = !isInGlueGroup();

        if (drawInfo) {
            _drawTxt.setBorder(1);           // Marge bordure      Definir le Texte
            _drawTxt.setInterLine(1.);       // Inter ligne taille 1

            if (g == null) g = getViewGraphics();  // Necessite un canvas

            if (g != null)  // Calcul quand on a un canvas
                computeDrawInfoDimension(g);

            // repositionner bounds et textes
            int drawWidth = (int) _drawTxt.getWidth();
            // The label is centred under the shape with a 3 px gap, and the node height grows by
            // the label height plus 3.
            _drawTxt.setCoord(_x + (m_alignBounds.getWidth() - drawWidth) / 2., _y + m_alignBounds.getHeight() + 3.);
            _width = (int) Math.max(_drawTxt.getWidth(), _width);
            _height += _drawTxt.getHeight() + 3;
            boundSelectX = (int) Math.min(_drawTxt.getX(), _x);
        }
        // Mis a jour du rectangle de selection
        _boundsSelect.setRect(boundSelectX - getWidthHeatPoint() / 2., _y - getWidthHeatPoint() / 2., _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
        refreshHeatPoint();
        if (vw != null) vw.addClipArea(getBounds());
        // Tells observers (the links) that the geometry changed, so they can re-route.
        notifyObservers(NOTIFY_MOVE); // MAJ des liens
    }

    protected Rectangle2D computeAlignBounds() {
        return shape.getBounds();
    }

    public void refreshHeatPoint() {
        super.refreshHeatPoint();

        if (_pointSrc == null) _pointSrc = new Point2D.Double();
        _pointSrc.setLocation(m_alignBounds.getMaxX(), m_alignBounds.getCenterY());

        if (_pointDst == null) _pointDst = new Point2D.Double();
        _pointDst.setLocation(m_alignBounds.getMinX(), m_alignBounds.getCenterY());
    }

    /**
     * getParentDoc must not be null here; unlike getDraw, there is no null check.
     */
    public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        VerifyOptions(g);
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        Logical log = mediator.getLogical(this);
        doDraw(g, log, drawingInfo);
    }


    protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
        int drawType = getDraw();
        ShapePaintConfiguration shapeCfg = getShapePaintCfg(0);
        Color txtColor = shapeCfg.getPossibleTextColor(getInsideFont().getColor());
        ConnectorIcon.drawConnectorShape(g, shape, drawType, getInsideTxt(log, drawType), getInsideFont().getFontSize(), txtColor, shapeCfg);

        if (drawInfo)
            drawInfo(g, drawingInfo);

    }

    protected String getInsideTxt(Logical log, int drawType){
        String txt;
        if (drawType == ConnectorIcon.DRAW_BIG_CIRCLE) {
            final StringBuilder sb = new StringBuilder();
            // Builds the K/N label, e.g. "2/3", from the evaluated K and the count of incoming
            // links.
            sb.append(String.valueOf(getK(getParentDoc(), log)));
            sb.append('/');
            sb.append(getCountPrev());
            txt = sb.toString();
        } else
            txt = "";

        return txt;
    }

    protected boolean isInGlueGroup() {
        return getGlue() instanceof ToolGlueGroup;
    }

    public void attach(NodeObserver observer, boolean updateRessource) {
        super.attach(observer, updateRessource);
        // The node is resized right away when a link is attached or detached, because the link
        // count can switch the node between mode 3 and mode 4.
        if (updateRessource) updateRessources(null);
    }

    public void detach(NodeObserver observer) {
        super.detach(observer);
        updateRessources(null);
    }

    private static final Icon _iconImgIEC1 = new ConnectorIcon(ConnectorIcon.DRAW_SMALL_CIRCLE).configure(ToolIcon.IconConfiguration.TREENODE);
    private static final Icon _iconImgIECN = new ConnectorIcon(ConnectorIcon.DRAW_BIG_CIRCLE).configure(ToolIcon.IconConfiguration.TREENODE);

    /**
     * @return l'icone de la tool
     */
    public Icon getDisplayedIcon() {
        if (hasImage())
            return super.getDisplayedIcon();

        final int drawType = getDraw();
        // Any other mode falls back to the mode 3 icon.
        switch (drawType) {
            case ConnectorIcon.DRAW_SMALL_CIRCLE:
                return _iconImgIEC1;
            case ConnectorIcon.DRAW_BIG_CIRCLE:
                return _iconImgIECN;
            default:
                return _iconImgIEC1;
        }
    }
}
