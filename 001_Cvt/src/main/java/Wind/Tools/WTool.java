package Wind.Tools;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Cmd.CmdEditLogForm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.WithTemplate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import javax.swing.UIManager;

/** A gray dot and nothing else. The derived classes relate to types of data (farm, cols collectors, day/night types, etc.) */
public class WTool extends ToolNode  implements WithGPSPos {

    /**
     * Type number for this tool; it makes the option key "WTool-" + dataType.
     */
    private final int dataType;
    private static final double DEFAULT_WIDTH = 56;
    private static final double DEFAULT_HEIGHT = 64 ;

    public static final String PROP_COLOR="color";

    //appeller la méthode initialize si l'on crée un nouvel élément... copy(templates)...

    public WTool(int dataType) {
        this.dataType = dataType;

        // Resets position and size, so every new tool starts at 0,0 with the default size.
        initialize();
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public String toString() {
        // A null logical gives an empty string, never null.
        Logical log = getLogical(); return log==null ? "" : log.getUserUnderstandableName(); }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) { return toString(); }

    @Override
    public void initialize() {
        super.initialize();
        _y = 0;
        _x = 0;
        _width = DEFAULT_WIDTH;
        _height = DEFAULT_HEIGHT;
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean isDraggable() { return false; }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public boolean isPropertiesModificable() { return true; }

    //déportable dans elements ?
    /** Defining Element properties. The properties modification is done by this method. */
    @Override
    public void setProperties() { // TODO 1 : imaginer la fenêtre des propriétés avec des icones d'indicateur dans les titres des CollapsablePane.
        Document doc = getParentDoc();
        // The logical is fetched through the mediator, so the document must be set.
        Logical log = doc.getMediator().getLogical(this);
        // For templated objects the template is edited, so changes reach every instance of it.
        if (log instanceof WithTemplate)
            log = ((WithTemplate) log).getTemplate();
        CmdEditLogForm cmd = new CmdEditLogForm(doc, log);
        // The command is added to undo only on save, not when the form opens.
        cmd.setSaveAction(()->doc.addCommandUndo(cmd));
        cmd.firstdo();
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public final String getOptionKey() { return "WTool-" + dataType; }

    @Override
    public final String getXMLType() {
        Logical log = getLogical();
        // The XML type comes from the logical; "wtool" is only a fallback.
        if (log instanceof HasLogTypeDefine)
            return ((HasLogTypeDefine)log).getXMLKey();
        assert false; // should never reach this...
        return "wtool";
    }

    private static final Stroke __borderStroke = new BasicStroke(2f);
    /**
     * {@inheritDoc}
     * @param g {@inheritDoc}
     * @param drawingInfo {@inheritDoc}
     */
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        // Without an image nothing is drawn, not even the dot.
        ToolDrawImage docImg = getImageToDisplay();
        if (docImg == null)
            return;
        DisplayMode effectiveDisplayMode = _displayMode;
        double effectiveScalefactor = _scaleFactor;
        double effectiveWidth  = _width ;
        double effectiveHeight = _height;
        // The minimap context does not change any size yet; the branch is empty.
        if (drawingInfo.isMinimapContext())
            // TODO 2 : si l'on affiche une copie agrandie d'une mini-map, par anticipation aux outils, l'on aura peut-être besoin d'agrandir la contenu de ses outils en fonction des mètriques de la mini-map elle-même ? ... à réfléchir.
            ;
        boolean withLink = isConnectedNode();
        final Stroke borderStroke = __borderStroke;
        final Color fillColor = getFillColor();
        // With the default width of 56, each border and the triangle size is 56 / 7 = 8.
        double bubbleWhiteBorder = effectiveWidth / 7;
        double bubbleBlueBorder = effectiveWidth / 7;
        // Without an icon the dot fills the whole width, 56; otherwise 8.
        double ellipsePointDiam = effectiveDisplayMode==DisplayMode.NO_ICON ? effectiveWidth : effectiveWidth / 7;
        double triangleBaseWidth = effectiveWidth / 7;
        double triangleHeight = effectiveWidth / 7;
        double bubbleBigDiam = effectiveWidth;
        // The bubble sits above the anchor point: its top is _y - height and the triangle points
        // down to _x,_y.
        Ellipse2D.Double bubbleBigWhite = new Ellipse2D.Double(_x - effectiveWidth/ 2 , _y - effectiveHeight, bubbleBigDiam, bubbleBigDiam);
        Path2D.Double triangleWhite = new Path2D.Double();
        // Raising the triangle base by 2 makes it overlap the bubble so the merged outline has no
        // gap.
        triangleWhite.moveTo(_x - triangleBaseWidth / 2, _y - triangleHeight - 2);
        triangleWhite.lineTo(_x, _y);
        triangleWhite.lineTo(_x + triangleBaseWidth / 2, _y - triangleHeight - 2);
        Ellipse2D.Double ellipsePoint = new Ellipse2D.Double(_x - ellipsePointDiam / 2, _y - ellipsePointDiam / 2, ellipsePointDiam, ellipsePointDiam);

        g.setStroke(borderStroke);
        if (effectiveDisplayMode != DisplayMode.NO_ICON) {
            // construction de la forme des bulles blanches
            Area area = new Area(bubbleBigWhite);
            area.add(new Area(triangleWhite));
            // dessin de la forme des bulles blanches
            g.setColor(Color.white);
            g.fill(area);
            g.setColor(Color.lightGray);
            g.draw(area);
        }
        // dessin du point central
        if (effectiveDisplayMode != DisplayMode.NO_ICON)
            g.setColor(withLink ? Color.BLACK : Color.WHITE);
        else
            g.setColor(fillColor);
        g.fill(ellipsePoint);
        g.setColor(Color.lightGray);
        g.draw(ellipsePoint);
        if (effectiveDisplayMode != DisplayMode.NO_ICON) {
            // bulle bleue
            double bubbleBlueDiam = bubbleBigDiam - bubbleWhiteBorder * 2;
            // The +1 shifts the blue bubble right only, not down.
            Ellipse2D.Double bubbleBlue = new Ellipse2D.Double(bubbleBigWhite.getX() + bubbleWhiteBorder + 1, bubbleBigWhite.getY() + bubbleWhiteBorder, bubbleBlueDiam, bubbleBlueDiam);
            // dessin de la forme de la bulle bleue
            g.setColor(fillColor);
            g.fill(bubbleBlue);
            // dessin de l'icône
            g.setColor(Color.BLACK);
            g.setBackground(Color.BLACK);
            double ico_x = bubbleBlue.getX() + bubbleBlueBorder;
            double ico_y = bubbleBlue.getY() + bubbleBlueBorder;
            g.translate(ico_x, ico_y);
            // Translate first and scale second so the icon is scaled around its own top-left
            // corner.
            g.scale(effectiveScalefactor, effectiveScalefactor);
            double unit = 8 ; // 8 pixels
            // Icon side is 56 - 16 - 16 = 24 before scaling.
            double iconSize =  DEFAULT_WIDTH - unit * 2 - unit * 2;
            docImg.drawImage(getView(), g, getBackGround(), 0, 0, iconSize, iconSize);
            // The scale and translate are undone in reverse order to restore the graphics state.
            g.scale(1d / effectiveScalefactor, 1d / effectiveScalefactor);
            g.translate(-ico_x, -ico_y);
        }
    }

    //Il sera préférable de définir les tailles en garnularité de pixels au lieu de cm.
    @Override
    public void updateRessources(Graphics2D g) {
        // Must run first, as the size below depends on the display mode and scale factor.
        computeScaleFactor();
        if (_displayMode == DisplayMode.NO_ICON) {
            // Without an icon the size is the dot, 56 / 7 = 8, centered on _x,_y.
            _height = WTool.DEFAULT_WIDTH / 7;
            _width = WTool.DEFAULT_WIDTH / 7;
            _boundsSelect.setRect(_x - _width / 2 - getWidthHeatPoint() / 2, _y - _height / 2 - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint());
        }
        else {
            _width = DEFAULT_WIDTH  * _scaleFactor;
            _height = DEFAULT_HEIGHT * _scaleFactor;
            // With the icon the bounds extend upward from _y to hold the bubble and triangle.
            _boundsSelect.setRect(_x - _width / 2 - getWidthHeatPoint() / 2, _y - _height - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint() + getWidthHeatPoint()/2);
        }
        // Heat points are refreshed before the align bounds copy the selection bounds.
        refreshHeatPoint();
        m_alignBounds.setRect(_boundsSelect);
        notifyObservers(NOTIFY_MOVE);
    }

    /**
     * No page or a non-positive dMin keeps ICON at scale 1. dMin below 28 hides the icon; below 64
     * scales it, for example 48 gives 0.75.
     */
    private void computeScaleFactor() {
        _scaleFactor = 1;
        _displayMode = DisplayMode.ICON;
        Page page = getParentPage();
        if (page == null) return;
        double dMin = page.getDMin();
        if (dMin <= 0) return;

        if (dMin < DEFAULT_WIDTH / 2) {
            _displayMode = DisplayMode.NO_ICON;
        }
        else if (dMin < DEFAULT_HEIGHT) {
            _displayMode = DisplayMode.ICON_SCALE;
            _scaleFactor = dMin / DEFAULT_HEIGHT;
        }
        else {
            _displayMode = DisplayMode.ICON;
        }
    }

    /** Define the points from starting point to destination point in relation to the position of the element. */
    @Override
    public void refreshHeatPoint() {
        super.refreshHeatPoint();
        // Both points are created lazily and set to the node center, so links start and end there.
        if (_pointSrc==null) _pointSrc = new Point2D.Double();
        _pointSrc.setLocation(_x, _y);
        if (_pointDst==null) _pointDst = new Point2D.Double();
        _pointDst.setLocation(_x, _y);
    }

    /**
     * Takes the template's "Color" property; falls back to the "Background3" UI color when there
     * is no template or no color.
     */
    public Color getFillColor() {
        Color toolFillColor = null;

        Logical logicalWithTemplate = getLogical();

        if (logicalWithTemplate instanceof WithTemplate) {

            Logical logical = ((WithTemplate) logicalWithTemplate).getTemplate();
            toolFillColor = (Color) logical.getProperty("Color");
        }

        if (toolFillColor == null) {
            toolFillColor = UIManager.getColor("Background3");
        }

        return toolFillColor;
    }

    protected enum DisplayMode {NO_ICON, ICON_SCALE, ICON}
    private DisplayMode _displayMode;
    private double _scaleFactor;

    @Override
    public double getLatitude() {
        Logical log = getLogical();
        if (!(log instanceof WithGPSPos))
            return java.lang.Double.NaN;
        return ((WithGPSPos) log).getLatitude();
    }

    @Override
    public double getLongitude() {
        Logical log = getLogical();
        if (!(log instanceof WithGPSPos))
            return java.lang.Double.NaN;
        return ((WithGPSPos) log).getLongitude();
    }
}
