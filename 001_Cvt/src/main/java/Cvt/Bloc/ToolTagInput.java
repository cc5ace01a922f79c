package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Awt.ShapeUtils;
import Util.Logging.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public abstract class ToolTagInput extends ToolReport {

    public static final int DRAW_INPUT_TRANSFERT_ARROW = 0;
    public static final int DRAW_SMALL_CIRCLE = 1;

    public String getOptionKey() {
        return ToolConnect.OPTION_KEY;
    }

    /**
     * donner la width en fonction de la valeur de getDraw()
     * @return ToolConnect.SMALL_SIZE pour DRAW_SMALL_CIRCLE ou ToolConnect.BIG_SIZE pour DRAW_INPUT_TRANSFERT_ARROW
     */
    protected int getRectWidth() {
        // Inside a glue group the tag is a small 10 px circle; anywhere else it is a 30 px arrow.
        return (isInGlueGroup()) ? ToolConnect.SMALL_SIZE : ToolConnect.BIG_SIZE;
    }

    /**
     * donner la height en fonction de la valeur de getDraw()
     * @return ToolConnect.SMALL_SIZE pour DRAW_SMALL_CIRCLE ou ToolConnect.BIG_SIZE pour DRAW_INPUT_TRANSFERT_ARROW
     */
    protected int getRectHeight() {
        return (isInGlueGroup()) ? ToolConnect.SMALL_SIZE : ToolConnect.BIG_SIZE;
    }

    /** Shape en coordonne reel */
    protected Shape _shape;

    /** Position x donnee avant le decalage dans une liaison, et position x apres ce decalage */
    private double _glueBaseX, _glueShiftedX;

    /**
     * Constructeur
     */
    public ToolTagInput() {
        initialize();
    }

    /** donner l'affichage en fonction d'un Logical
     * @return DRAW_SMALL_CIRCLE si la ToolTagInput est dans un bloc de liaison, sinon DRAW_INPUT_TRANSFERT_ARROW
     */
    public int getDraw() {
        return (isInGlueGroup()) ? DRAW_SMALL_CIRCLE : DRAW_INPUT_TRANSFERT_ARROW;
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

        _pointSrc = new Point2D.Double(_x + _width, _y + _height / 2.);
        _pointDst = new Point2D.Double(_x, _y + _height / 2.);

        createShape();
    }

    protected void createShape() {
        _shape = ConnectorShortcutIcon.createShape(new Rectangle2D.Double(_x, _y, _width, _height), getDraw());
    }

    /**
     * Copier les valeurs de la tool dans une autre
     *
     * @param src : tool a copier
     */
    public void copy(ToolGraph src) {
        super.copy(src);
        _shape = ShapeUtils.cloneShape(((ToolTagInput) src)._shape);
        _glueBaseX = ((ToolTagInput) src)._glueBaseX;
        _glueShiftedX = ((ToolTagInput) src)._glueShiftedX;
    }

    protected String getXMLType() {
        return "tagin";
    }

    /**
     * L'objet observe a change
     *
     * @param node sujet du changement
     * @param type information sur le changement
     */
    public void update(NodeObservable node, int type) {
        // Only change type 2 triggers work: the old area is refreshed, the tag is resized, then
        // the new area is refreshed.
        assert _observed == node;
        switch (type) {
            case NOTIFY_PROPERTY: {
                getParentDoc().refresh(this);
                updateRessources(null); // Mettre a jour la zone
                getParentDoc().refresh(this);
            }
            break;
        }
    }

    public void updateRessources(Graphics2D g) {
        double taux = getZoomElement();                      // facteur
        // A small circle inside glue sits a third of its width right of the position it was given;
        // the shift is taken from that position on each call, so it does not add up.
        if (_x != _glueShiftedX) _glueBaseX = _x;
        _x = (getDraw() != DRAW_INPUT_TRANSFERT_ARROW && isInGlue()) ? _glueBaseX + _width / 3. : _glueBaseX;
        _glueShiftedX = _x;
        // Bounds take the zoomed base size, not the previous width, which may have grown to fit
        // the label.
        m_alignBounds.setRect(_x, _y, getRectWidth() * taux, getRectHeight() * taux);
        _width = m_alignBounds.getWidth();
        _height = m_alignBounds.getHeight();
        createShape();
        int x = (int) _x;

        if (getDraw() == DRAW_INPUT_TRANSFERT_ARROW) {
            _drawTxt.setBorder(1);           // Marge bordure      Definir le Texte
            _drawTxt.setInterLine(1.);       // Inter ligne taille 1

            if (g == null) g = getViewGraphics();  // Necessite un canvas

            if (g != null)  // Calcul quand on a un canvas
                computeDrawInfoDimension(g);

            // repositionner bounds et textes
            int drawWidth = (int) _drawTxt.getWidth();
            _drawTxt.setCoord(_x + (m_alignBounds.getWidth() - drawWidth) / 2., _y + m_alignBounds.getHeight() + 3.);
            _width = (int) Math.max(_drawTxt.getWidth(), _width);
            _height += _drawTxt.getHeight() + 3;
            x = (int) Math.min(_drawTxt.getX(), _x);

        }
        // Mis a jour du rectangle de selection
        _boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
        refreshHeatPoint();
        notifyObservers(NOTIFY_MOVE); // MAJ des liens
    }

    public void refreshHeatPoint() {
        super.refreshHeatPoint();

        if (_pointSrc == null) _pointSrc = new Point2D.Double();
        _pointSrc.setLocation(m_alignBounds.getMaxX(), m_alignBounds.getCenterY());

        if (_pointDst == null) _pointDst = new Point2D.Double();
        // The input point uses _x, which the shift above may have moved.
        _pointDst.setLocation(_x, m_alignBounds.getCenterY());
    }

    public final void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        VerifyOptions(g);
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        // The Logical comes from the source node, not from this tag, and the source must have one.
        Logical log = mediator.getLogical(getSource());
        assert log != null;
        draw(g, log, drawingInfo);
    }

    protected void draw(Graphics2D g, Logical log, DrawingInfos drawingInfo) {
        ShapePaintConfiguration shapeCfg = getShapePaintCfg(0);
        Color txtColor = shapeCfg.getPossibleTextColor(getInsideFont().getColor());
        // Only the arrow form shows the source's "ID" as text; the circle form shows none.
        final String txt = (getDraw() == DRAW_INPUT_TRANSFERT_ARROW) ? String.valueOf(log.getProperty("ID")) : "";
        ConnectorIcon.drawConnectorShape(g, _shape, getDraw(), txt, getInsideFont().getFontSize(), txtColor, shapeCfg);
        if (!isInGlueGroup()) drawInfo(g, drawingInfo);
    }

    /*
     * (non-Javadoc)
     *
     * @see Cvt.Graphic.ToolGraph#getInfo(java.awt.Graphics2D)
     */
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        StringBuffer sb = new StringBuffer(64);
        ToolNode node = getSource();
        if (node == null) return "Internal Error : no find source";
        // The "Tag" options must hold Booleans, or the unboxing cast throws.
        if (((Boolean) getOption("Tag", "Ref")).booleanValue()) {
            Logical log = m_ParentDoc.getMediator().getLogical(node);
            String key = (log == null) ? "<null>" : log.getExport();
            if (key.length() > 0) {
                sb.append(key);
                sb.append("\n");
            }
        }
        if (((Boolean) getOption("Tag", "Location")).booleanValue()) {
            String key = node.getParentPage().getName();
            if (key.length() > 0) {
                sb.append(key);
                sb.append("\n");
            }
        }
        // Retourner texte
        return sb.toString();
    }

    protected boolean isInGlueGroup() {
        return getGlue() != null && getGlue() instanceof ToolGlueGroup;
    }

    /**
     * Verifie que source pas dans un bloc group different du contenant
     * @param selectedGlues ToolGlue selectionnes, et qui contiendront les elements graphiques supprimes
     * @return true si pas de probleme detecte, sinon false
     */
    public boolean verifyActionWithSubSystem(List<ToolGlue> selectedGlues) {
        if (getSource() == null) return true;

        final ToolGlue refGlue = getSource().getGlue();
        // A tag whose source is inside a glue group can be removed only if that group is also in
        // the selection.
        if (refGlue != null && (refGlue instanceof ToolGlueGroup) && !selectedGlues.contains(refGlue)) return false;

        return true;
    }

    public boolean canBeDeleted(final List<ToolGlue> selectedGlues, final GRIFMessages msgs) {
        if (!verifyActionWithSubSystem(selectedGlues)) {
            msgs.addError(ResCvt.getString("DLG_MSG_GLUE_GRP_DELETE_SUBSYS_CONNECT"));
            return false;
        }
        return super.canBeDeleted(selectedGlues, msgs);
    }

    private static Icon _iconImg;

    /**
     * @return l'icone de la tool
     */
    public Icon getDisplayedIcon() {
        // One icon is created lazily and shared by every instance.
        if (_iconImg == null)
            _iconImg = new ConnectorShortcutIcon(DRAW_INPUT_TRANSFERT_ARROW);
        return _iconImg;
    }

    /**
     * @return Le non du graphique de la Tool
     */
    public String getDisplayedName() {
        StringBuffer sb = new StringBuffer();
        sb.append("|");
        sb.append((getSource() == null) ? "none" : getSource().getDisplayedName());
        sb.append("|");
        return sb.toString();
    }

    /**
     * renvoie la liste des blocs precedents
     * @return la liste des blocs precedents
     */
    public List<ToolNode> getPrevs() {
        // Inside a glue group the only predecessor is the group itself, not the tag's source.
        if (isInGlue() && getGlue() instanceof ToolGlueGroup) {
            ToolGlueGroup grp = (ToolGlueGroup) getGlue();
            List<ToolNode> prevs = new ArrayList<>();
            prevs.add(grp.getToolGroup());
            return prevs;
        } else {
            return super.getPrevs();
        }
    }
}
