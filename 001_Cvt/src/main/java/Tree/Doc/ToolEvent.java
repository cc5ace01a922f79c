package Tree.Doc;

import Bool.BooleanReference;
import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.RmkPartRect;
import Bool.ToolDecorationUtils;
import Bool.WithBooleanReference;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Cmd.TCmdAddNewSon;
import Tree.Cmd.TCmdEditVarAralia;
import Tree.Res.ToolEventIcon16;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class ToolEvent extends TToolNodeAbstract {

    public static final String OPTION_KEY = "Event";

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    public RmkPartRect getRmk(int i) {
        if (i == 0) {
            return _rmkRect;
        } else {
            return null;
        }
    }
    // -------------------------------------------------------------------------
    //
    //           m e m b e r s       v a r i a b l e s
    //
    // -------------------------------------------------------------------------
    /**
     * The type of the Event Node from an enum {@link EventType}
     */
    protected EventType _type;

    /**
     * Return the event type tool object
     *
     * @return the event type tool object
     */
    public EventType getType() {
        return _type;
    }

    // -------------------------------------------------------------------------
    //
    //              c o n s t r u c t o r s
    //
    // -------------------------------------------------------------------------
    public ToolEvent() {
        // A new event defaults to the ELEM type.
        this(EventType.ELEM);
    }

    public ToolEvent(EventType type) {
        _type = type;
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();

        _x = 0;
        _y = 0;

        // default event size is large
        _width = Math.max(100, 30);
        _height = 70;
        _height += 5;

        // Source point at the top center and destination at the bottom center of the default box;
        // refreshHeatPoint later moves them to the real layout.
        _pointSrc = new Point2D.Double(_x + _width / 2, _y);
        _pointDst = new Point2D.Double(_x + _width / 2, _y + _height);
    }

    @Override
    public Object clone() {
        ToolEvent clone = new ToolEvent(_type);
        clone.copy(this);
        return clone;
    }
    
    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        // Only a ToolEvent can be copied in; otherwise the cast below fails.
        assert(src instanceof ToolEvent);
        ToolEvent Src = (ToolEvent)src;
        _type = Src._type;
    }

    @Override
    public String getXMLType() {
        return "evt";
    }



    // -------------------------------------------------------------------------
    //
    //              c r e a t i o n   o n   p a g e
    //
    // -------------------------------------------------------------------------
    @Override
    /**
     * To adjust the mouse position compared to the dimension of the box (which is calculated)
     */
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);

        // Only when nothing is selected under the mouse is the new node centered on the cursor;
        // otherwise the release decides.
        if (_selectGraph == null) {
            m_ParentDoc = doc;

            // first. calculate height dimension for the symbol
            int width, height;
            width = Math.max(this.getRmk().getWidth(), this.getSymbolWidth());
            height = this.getRmk().getHeight() + this.getSymbolHeight();
            height += getSymbolMargeHeight();// rmk height + symbol height + symbol margin

            // center the position on the mouse point with respect to the dimensions of the box (which is calculated)
            this._x = e.getX() - width / 2;
            // Example: a box 100x80 created at mouse (300,200) gets its origin at (250,160).
            this._y = e.getY() - height / 2;
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_selectGraph == null) {
            create(doc);
        } else {
            // ctrl-release on a gate adds a new event as its son
            if (_selectGraph instanceof ToolGate && CvtEvent.isCtrlDown(e)) {
                TCmdAddNewSon cmd = new TCmdAddNewSon(doc, new ToolEvent(getType()));
                List<ToolGraph> selection = new ArrayList<ToolGraph>();
                selection.add(_selectGraph);
                cmd.setSelected(selection);
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            } else {
                super.onCreateRelease(e, doc, g);
            }
        }
    }

    // -------------------------------------------------------------------------
    //
    //              G e s t e d i t v a r a r a l i a
    //
    // -------------------------------------------------------------------------
    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    @Override
    /**
     * Shows the referenced graphic when the event is a reference, otherwise edits the variable
     */
    public void setProperties() {
        Document doc = getParentDoc();
        // The cast assumes every event's logical item implements WithBooleanReference.
        WithBooleanReference log = (WithBooleanReference) doc.getMediator().getLogical(this);

        // first refers to the same event?
        BooleanReference ref = log.getBooleanReference();
        // A reference event opens the graphic it refers to rather than an editor; nothing happens
        // if that graphic is missing.
        if (ref != null) {

            ToolGraph refTg = doc.getMediator().getGraph((Logical) ref);
            if (refTg != null) {
                // show the reference
                doc.getAppl().displayGraphical(refTg);
            }
        } else {

            TCmdEditVarAralia cmd = new TCmdEditVarAralia(doc, this);
            cmd.firstdo();
            doc.addCommandUndo(cmd);

        }
    }

    // -------------------------------------------------------------------------
    //
    //        f u n c t i o n s    c a l c u l   a n d   e d i t    f o n t 
    //
    // -------------------------------------------------------------------------
    @Override
    protected boolean changeFromRenvoi(int lastNbr) {
        // we update ressource (update rmk rect) then we do re draws
        if (lastNbr == 0 && _nbrRenvoi == 1) {
            this.updateRessources(null);
            return true;
        } else if (lastNbr == 1 && _nbrRenvoi == 0) {
            this.updateRessources(null);
            return true;
        } else {
            return false;
        }
    }

    protected double getFontSize() {
        return getFontCfg(0).getFontSize();
    }

    @Override
    public void updateRessources(Graphics2D g) {
        Logical log = m_ParentDoc.getMediator().getLogical(this);
        if (log == null) {
            return;
        }
        // get back modified type from the logical
        _type = (EventType) log.getProperty("Type");
        TToolNodeUtils.updateRessource(g, this);
        // Observers hear about it only after the layout is done.
        notifyObservers(NOTIFY_MOVE);
    }

    /**
     * Updates the heat points and the source and destination points
     */
    @Override
    public void refreshHeatPoint() {
        super.refreshHeatPoint();

        if (_pointSrc == null) {
            _pointSrc = new Point2D.Double();
        }
        // The source point is the top center of the alignment bounds, that is of the remark or the
        // symbol.
        _pointSrc.setLocation(_x + m_alignBounds.getWidth() / 2, _y);

        if (_pointDst == null) {
            _pointDst = new Point2D.Double();
        }
        // the output point is the bottom center of the symbol
        _pointDst.setLocation(_symR.getX() + _symR.getWidth() / 2, _symR.getY() + _symR.getHeight());
    }

    // -------------------------------------------------------------------------
    //
    //              I N F O R M A T I O N 
    //
    // -------------------------------------------------------------------------

    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip) {
        GetInfoUtils.GetInfoParams params = createDefaultInfoParams(g2D);
        params.displayIdInInfo = false; // in the symbol
        params.forToolTip = forToolTip;
        return getInfo(params);
    }

    @Override
    public String getInfo(GetInfoUtils.GetInfoParams params) {
        return BoolGetInfoUtils.getInfo(params);
    }
    // -------------------------------------------------------------------------
    //
    //              D R A W I N G
    //
    // -------------------------------------------------------------------------

    /**
     * Draw an event symbol inside a given rectangle
     *
     * @param tg the graphic tool
     * @param g Java 2D graphics context
     * @param log the logical item, may be null
     * @param r the rectangle in graphics coordinates
     * @param back
     * @param line
     * @param text
     * @param lineStyle
     */
    public static void drawSymbol(ToolGraph tg, Graphics2D g, Logical log, Rectangle2D r, Color back, Color line, Color text, Stroke lineStyle) {
        // A null logical item draws a BASE circle marked "?".
        EventType typ = log != null ? (EventType) log.getProperty("Type") : EventType.BASE;
        boolean showID = ((ViewOrToolTipOption) tg.getOption(tg.getOptionKey(), "Id")).isDisplayInInfo();
        boolean condensateDisplay = tg.isOption("Display", "CondensateRmk");
        String txt;

        if (log == null) {
            txt = "?";
        } else if (showID && !condensateDisplay) {
            txt = log.getProperty("ID").toString();
        } else {
            txt = "";
        }
        drawSymbol(g, typ, r, txt, back, line, text, lineStyle);
    }

    public static void drawSymbol(Graphics2D g, EventType typ, Rectangle2D r, String txt, Color backColor, Color lineColor, Color textColor, Stroke lineStyle) {

        // The caller's stroke is put back after drawing the outline, but the color is left as the
        // text color.
        Stroke oldStrok = g.getStroke();
        switch (typ) {
            case BASE: {
                Ellipse2D.Double circle = new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
                if (backColor != null) {
                    g.setColor(backColor);
                    g.fill(circle);
                }
                g.setStroke(lineStyle);
                g.setColor(lineColor);
                g.draw(circle);
                break;
            }
            case ELEM:
            case DVPT: {
                GeneralPath diamond = new GeneralPath();
                diamond.moveTo(r.getCenterX(), r.getY());
                diamond.lineTo(r.getMaxX(), r.getCenterY());
                diamond.lineTo(r.getCenterX(), r.getMaxY());
                diamond.lineTo(r.getX(), r.getCenterY());
                diamond.closePath();

                if (backColor != null) {
                    g.setColor(backColor);
                    g.fill(diamond);
                }

                g.setStroke(lineStyle);
                g.setColor(lineColor);
                g.draw(diamond);
                // the lines *in* the lateral diamond  
                if (typ == EventType.DVPT) {
                    // DVPT adds an inner diamond whose side points are at 1/6 and 5/6 of the
                    // width.
                    g.draw(new Line2D.Double(r.getCenterX(), r.getY(),
                            r.getX() + r.getWidth() * 5. / 6., r.getCenterY()));
                    g.draw(new Line2D.Double(r.getX() + r.getWidth() * 5. / 6., r.getCenterY(),
                            r.getCenterX(), r.getMaxY()));
                    g.draw(new Line2D.Double(r.getCenterX(), r.getMaxY(),
                            r.getX() + r.getWidth() / 6., r.getCenterY()));
                    g.draw(new Line2D.Double(r.getX() + r.getWidth() / 6., r.getCenterY(),
                            r.getCenterX(), r.getY()));
                }
                break;
            }
            case HOME: {
                GeneralPath house = new GeneralPath();
                // A pentagon: a roof from the top center down to one third of the height, then
                // straight walls.
                house.moveTo(r.getX() + r.getWidth() / 2, r.getY());
                house.lineTo(r.getX() + r.getWidth(), r.getY() + r.getHeight() / 3);
                house.lineTo(r.getX() + r.getWidth(), r.getY() + r.getHeight());
                house.lineTo(r.getX(), r.getY() + r.getHeight());
                house.lineTo(r.getX(), r.getY() + r.getHeight() / 3);
                house.closePath();

                if (backColor != null) {
                    g.setColor(backColor);
                    g.fill(house);
                }

                g.setStroke(lineStyle);
                g.setColor(lineColor);
                g.draw(house);
                break;
            }
        }
        g.setStroke(oldStrok); // re initialize the density of the output line
        g.setColor(textColor); // txt color
        g.drawString(txt, // the symbol text is centered into the central symbolrectangle.
                (float) (r.getX() + (r.getWidth() - g.getFontMetrics().stringWidth(txt)) / 2),
                (float) (r.getY() + (r.getHeight() - g.getFontMetrics().getHeight()) / 2 + g.getFont().getSize()));

    }

    public static void doDrawEvent(Graphics2D g, ToolWithSymbolAndRemark tool, Logical log, DrawingInfos drawingInfo) {
        ToolNode tg = (ToolNode) tool;
        ShapePaintConfiguration rectPaintcfg = tg.getShapePaintCfg(0);

        Rectangle2D symRect = tool.getSymbolRectangle();

        RmkPartRect rmk = (RmkPartRect) tool.getRmk();
        int rmkW = rmk.getWidth(), rmkH = rmk.getHeight();
        // The remark is drawn first so the connector, info and symbol are drawn over it.
        rmk.draw(g, true);

        //draw the line from the remark to the symbol
        if (rmk.withDesc()) {
            rectPaintcfg.drawAndFillShape(g, new Line2D.Double(
                    tg.getX() + rmkW / 2,
                    tg.getY() + rmkH,
                    symRect.getX() + symRect.getWidth() / 2,
                    symRect.getY()), true);
        }

        tg.drawInfo(g, drawingInfo);
        // Behavior FALSE fills the symbol red and TRUE fills it green; anything else uses the
        // configured background.
        ComputeBehavior cb =  log == null ? ComputeBehavior.DEFAULT :  (ComputeBehavior) log.getProperty("Behavior");
        Color backColor;
        switch(cb){
            case FALSE: backColor = Color.RED;break;
            case TRUE: backColor = Color.GREEN;break;
            default: backColor=rectPaintcfg.getBgColor();
        }
        tg.getInsideFont().configureGraphics(g);
        // The stroke is set and restored around drawSymbol so the decorations below start from the
        // caller's stroke.
        Stroke originalStroke = g.getStroke();
        g.setStroke(rectPaintcfg.getStroke());
        drawSymbol(tg, g, log, symRect, backColor, rectPaintcfg.getBorderColor(), tg.getInsideFont().getColor(),rectPaintcfg.getStroke());
        g.setStroke(originalStroke);
        if (rmk.withDesc()) {
            Rectangle2D rectRmk = new Rectangle2D.Double(tg.getX(), tg.getY(), rmkW, rmkH);
            ToolDecorationUtils.drawCCF(g, log, 0, tg.getX(), false, tg.getY(), false);
            ToolDecorationUtils.drawReference(g, tg.getView(), log, tg.getX() + 2, false, tg.getY() + rmkH - 1, true);
            if (tg.isReference()) {
                int size = ((Long) tg.getOption(tg.getOptionKey(), "AddRectForRef")).intValue();
                // A size of 0 or less switches off the extra frame around a reference.
                if (size > 0) {
                    g.setStroke(LinePaintConfiguration.getBasicStroke(size));
                    g.setColor(Color.BLACK);
                    g.draw(rectRmk);
                }
            }
            ToolDecorationUtils.drawInitiator(g, log, rectRmk);
            // the icon ?
            ToolDecorationUtils.drawIcons(g, tg);
        }
    } 
    
    @Override
    final public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        VerifyOptions(g);
        Document doc = getParentDoc();
        Mediator mediator = doc.getMediator();
        Logical log = mediator.getLogical(this);
        doDrawEvent(g, this, log, drawingInfo);
    }

    // -------------------------------------------------------------------------
    //
    //    M E T H O D S     T O     I M P L E M E N T s   L O G I C A L I T E M
    //
    // -------------------------------------------------------------------------
    private static Map<EventType, Icon> _iconMap = new HashMap<EventType, Icon>();

    public static Icon getIcon(EventType type) {
        Icon result = _iconMap.get(type);
        if (result == null) {
            result = new ToolEventIcon16(type);
            _iconMap.put(type, result);
        }
        return result;
    }

    @Override
    public Icon getDisplayedIcon() {
        Logical log = getParentDoc().getMediator().getLogical(this);
        if (log == null) {
            return null;
        }
        return getIcon((EventType) log.getProperty("Type"));
    }
}
