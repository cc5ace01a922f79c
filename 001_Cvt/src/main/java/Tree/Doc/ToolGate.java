/*
 * Fault-tree gate node that places itself at a click and edits its properties through undoable
 * commands. On each layout update it takes its gate type from the logical model. It paints its
 * remark, a connector, an optional shortcut triangle, its information and a gate-shaped symbol.
 * TToolNodeUtils.updateRessource lays out the symbol rectangle, then refreshHeatPoint sets the
 * link points from that layout. The static drawSymbol needs no node, only a rectangle, a type and
 * colours.
 */
package Tree.Doc;

import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.GateType;
import Bool.Doc.RmkPartRect;
import Bool.ToolDecorationUtils;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.Cmd.TCmdAddNewSon;
import Tree.Cmd.TCmdEditGate;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Graphic of a gate of a fault tree: its remark, its symbol (output at the top) and its
 * information, with a shortcut triangle when shortcuts refer to it.
 */
public class ToolGate extends TToolNodeAbstract
{
    /**
     * Option group returned by getOptionKey; the parent's shortcut triangle getters read the same
     * literal "Gate".
     */
    public static final String OPTION_KEY = "Gate";

    /**
     * Set at construction and overwritten from the logical property "Typ" on each updateRessources
     * that finds a logical; it selects the symbol shape and the displayed icon.
     */
    protected GateType _type;

    public ToolGate()
    {
        this(GateType.OR);
    }

    public ToolGate(GateType type)
    {
        _type = type;
        // Gives the new node its default box and link points.
        initialize();
    }

    public GateType getType()
    {
        return _type;
    }

    @Override
    public String getOptionKey()
    {
        return OPTION_KEY;
    }

    @Override
    public void initialize()
    {
        super.initialize();
        // With the default 100 x 75 box at the origin, the source point is (50, 0), top centre,
        // and the destination (50, 75), bottom centre; refreshHeatPoint later moves both to the
        // real layout.
        _x = 0;
        _y = 0;
        _width = 100;
        _height = 75;
        _pointSrc = new Point2D.Double(_x + _width / 2, _y);
        _pointDst = new Point2D.Double(_x + _width / 2, _y + _height);
    }

    @Override
    public Object clone()
    {
        // Built with the same type, then copy brings over the parent state and the symbol
        // rectangle and sets the type again.
        ToolGate clone = new ToolGate(_type);
        clone.copy(this);
        return clone;
    }

    @Override
    public void copy(ToolGraph src)
    {
        super.copy(src);
        // The cast requires src to be a ToolGate; any other node type throws ClassCastException.
        _type = ((ToolGate) src)._type;
    }

    @Override
    public String getXMLType()
    {
        return "gate";
    }

    // ------------------------------------------------------------------ creation

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g)
    {
        super.onCreatePress(e, doc, g);
        if (_selectGraph == null)
        {
            m_ParentDoc = doc;
            // When the press is on no existing graph, the node is centred on the mouse: width is
            // the larger of remark and symbol widths, height stacks remark, symbol and top margin.
            // With remark 80 x 20, symbol 40 x 50 and margin 10, width is 80 and height 80, so a
            // click at (200, 300) gives _x 160 and _y 260.
            int width = Math.max(getRmk().getWidth(), getSymbolWidth());
            int height = getRmk().getHeight() + getSymbolHeight() + getSymbolMargeHeight();
            _x = e.getX() - width / 2;
            _y = e.getY() - height / 2;
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
    {
        if (_selectGraph == null)
        {
            // Release on empty space creates the gate at the place set by onCreatePress.
            create(doc);
        }
        else if (_selectGraph instanceof ToolGate && CvtEvent.isCtrlDown(e))
        {
            // ctrl-release on a gate adds a new gate as its son
            TCmdAddNewSon cmd = new TCmdAddNewSon(doc, new ToolGate(getType()));
            // The son command works on a selection, here only the gate under the press; firstdo
            // runs it, then it is handed to the document's undo list.
            List<ToolGraph> selection = new ArrayList<ToolGraph>();
            selection.add(_selectGraph);
            cmd.setSelected(selection);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        }
        else
        {
            // A release on any other target, or on a gate without ctrl, gets the parent's
            // handling.
            super.onCreateRelease(e, doc, g);
        }
    }

    // ------------------------------------------------------------------ edition

    @Override
    public boolean isPropertiesModificable()
    {
        return true;
    }

    @Override
    public void setProperties()
    {
        Document doc = getParentDoc();
        // Edition goes through a command in the same firstdo-then-register order as the son
        // creation, so it can be undone.
        TCmdEditGate cmd = new TCmdEditGate(doc, this);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    private ToolNode getGraphOf(LogNode log)
    {
        // Maps a logical node to its graphic through the document mediator; a null logical gives
        // null without a lookup.
        return log == null ? null : (ToolNode) getParentDoc().getMediator().getGraph(log);
    }

    public ToolNode getIfNode()
    {
        // The cast requires this node's logical to be a LogGate; each branch getter gives null
        // when that branch is not set.
        return getGraphOf(((LogGate) getLogical()).getIfNode());
    }

    public ToolNode getThenNode()
    {
        return getGraphOf(((LogGate) getLogical()).getThenNode());
    }

    public ToolNode getElseNode()
    {
        return getGraphOf(((LogGate) getLogical()).getElseNode());
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected boolean changeFromRenvoi(int lastNbr)
    {
        // the shortcut triangle appears or disappears: the layout changes
        if ((lastNbr == 0) != (_nbrRenvoi == 0))
        {
            // Example: lastNbr 0 and _nbrRenvoi 1 differ in being zero, so the node is laid out
            // again with a null Graphics; going from 2 to 3 returns false and does nothing.
            updateRessources(null);
            return true;
        }
        return false;
    }

    @Override
    public void updateRessources(Graphics2D g)
    {
        Logical log = m_ParentDoc.getMediator().getLogical(this);
        // A node with no logical counterpart in the mediator keeps its current layout and type.
        if (log == null)
            return;
        // The type is read before layout so the symbol matches the model.
        _type = (GateType) log.getProperty("Typ");
        TToolNodeUtils.updateRessource(g, this);
        // Observers get a move notification because bounds and link points may have changed.
        notifyObservers(NOTIFY_MOVE);
    }

    @Override
    public void refreshHeatPoint()
    {
        super.refreshHeatPoint();
        if (_pointSrc == null)
            _pointSrc = new Point2D.Double();
        // The points are reused when present and created only when null. The source is the top
        // centre of the aligned bounds; the destination is the bottom centre of the symbol, e.g. a
        // symbol at (30, 40) of size 40 x 50 gives (50, 90).
        _pointSrc.setLocation(_x + m_alignBounds.getWidth() / 2, _y);
        if (_pointDst == null)
            _pointDst = new Point2D.Double();
        _pointDst.setLocation(_symR.getX() + _symR.getWidth() / 2, _symR.getY() + _symR.getHeight());
    }

    // ------------------------------------------------------------------ information

    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip)
    {
        // Builds the default parameters for this Graphics, flags tooltip mode and delegates to the
        // overload below, which uses BoolGetInfoUtils.
        GetInfoUtils.GetInfoParams params = createDefaultInfoParams(g2D);
        params.forToolTip = forToolTip;
        return getInfo(params);
    }

    @Override
    public String getInfo(GetInfoUtils.GetInfoParams params)
    {
        return BoolGetInfoUtils.getInfo(params);
    }

    @Override
    public Icon getDisplayedIcon()
    {
        // The icon follows the type, so it matches the model after updateRessources.
        return _type.getIcon();
    }

    // ------------------------------------------------------------------ drawing

    /** Text written in the symbol: k/n for a KOFN gate, k,a/n for a CARD gate. */
    private static String getSymbolText(Logical log)
    {
        if (!(log instanceof LogGate))
            return "";
        LogGate gate = (LogGate) log;
        // Example: a KOFN gate with K 2 and 3 predecessors gives "2/3"; a CARD gate with K 1, at
        // most 2 and 4 predecessors gives "1,2/4"; a null or non-LogGate logical gives "".
        int n = gate.getCountPrev();
        switch (gate.getGateType())
        {
            case KOFN:
                return gate.getK() + "/" + n;
            case CARD:
                return gate.getK() + "," + gate.getAtMost() + "/" + n;
            default:
                return "";
        }
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
    {
        VerifyOptions(g);
        // The logical may be null; then behaviour is DEFAULT and the symbol text is empty.
        Logical log = getParentDoc().getMediator().getLogical(this);
        ShapePaintConfiguration rectPaintcfg = getShapePaintCfg(0);
        RmkPartRect rmk = getRmk(0);
        int rmkW = rmk.getWidth(), rmkH = rmk.getHeight();
        rmk.draw(g, true);
        // The connector and the triangle are drawn only when the remark shows a description; the
        // connector runs from the remark's bottom centre to the symbol's top centre.
        if (rmk.withDesc())
        {
            rectPaintcfg.drawAndFillShape(g, new Line2D.Double(getX() + rmkW / 2, getY() + rmkH,
                _symR.getCenterX(), _symR.getY()), true);
            if (withReport())
            {
                // shortcut triangle beside the remark
                GeneralPath triangle = new GeneralPath();
                // The triangle sits just right of the remark with its apex on the node's top edge:
                // with x 100, remark width 80 and a 20 x 16 triangle it spans x 180 to 200, apex
                // at (190, y), base at y + 16.
                triangle.moveTo(getX() + rmkW, getY() + getShortcutTriangleHeight());
                triangle.lineTo(getX() + rmkW + getShortcutTriangleWidth() / 2.0, getY());
                triangle.lineTo(getX() + rmkW + getShortcutTriangleWidth(), getY() + getShortcutTriangleHeight());
                triangle.closePath();
                rectPaintcfg.drawAndFillShape(g, triangle, true);
            }
        }
        drawInfo(g, drawingInfo);
        // as for the events, a gate forced to false is filled in red, forced to true in green
        ComputeBehavior cb = log == null ? ComputeBehavior.DEFAULT : (ComputeBehavior) log.getProperty("Behavior");
        // Any other behaviour, or no logical, keeps the configured background colour.
        Color backColor = cb == ComputeBehavior.FALSE ? Color.RED : cb == ComputeBehavior.TRUE ? Color.GREEN : rectPaintcfg.getBgColor();
        // The inside font is set on g before drawSymbol, so the text is measured and centred with
        // that font.
        getInsideFont().configureGraphics(g);
        drawSymbol(g, _symR, _type, getSymbolText(log), backColor, rectPaintcfg.getBorderColor(), getInsideFont().getColor());
        if (rmk.withDesc())
        {
            // Decorations are drawn only with the description, the initiator within the remark
            // rectangle.
            ToolDecorationUtils.drawInitiator(g, log, new Rectangle2D.Double(getX(), getY(), rmkW, rmkH));
            ToolDecorationUtils.drawIcons(g, this);
        }
    }

    /**
     * Draws the symbol of a gate type in the rectangle, its output at the top. Null colours are
     * not painted; a null text is not written.
     */
    public static void drawSymbol(Graphics2D g, Rectangle2D r, GateType type, String txt, Color backColor, Color lineColor,
                                  Color textColor)
    {
        double x = r.getX(), y = r.getY(), w = r.getWidth(), h = r.getHeight();
        // Extras are outlines only: they are drawn with the line colour and never filled.
        List<Shape> extras = new ArrayList<>();
        GeneralPath body = new GeneralPath();
        switch (type)
        {
            case AND:
            case NAND:
            {
                // flat bottom, round top
                double top = type == GateType.NAND ? y + h / 6 : y;
                // NAND lowers the dome by h/6 to leave the top sixth to its negation circle: with
                // h 60 the dome starts at y + 10 and the circle of diameter 10, centred on x +
                // w/2, spans y to y + 10.
                body.moveTo(x, y + h);
                body.lineTo(x, top + h / 2);
                body.quadTo(x, top, x + w / 2, top);
                body.quadTo(x + w, top, x + w, top + h / 2);
                body.lineTo(x + w, y + h);
                body.closePath();
                if (type == GateType.NAND)
                    extras.add(new Ellipse2D.Double(x + w / 2 - h / 12, y, h / 6, h / 6));
                break;
            }
            case NEG:
            {
                // triangle with a small circle at its output
                body.moveTo(x, y + h);
                // The apex at y + h/6 leaves the top sixth to the output circle, as for NAND.
                body.lineTo(x + w / 2, y + h / 6);
                body.lineTo(x + w, y + h);
                body.closePath();
                extras.add(new Ellipse2D.Double(x + w / 2 - h / 12, y, h / 6, h / 6));
                break;
            }
            case RMK:
            case ITE:
            {
                // RMK and ITE share a box lowered by h/6: with h 60 it starts at y + 10 with
                // height 50.
                body.append(new Rectangle2D.Double(x, y + h / 6, w, h * 5 / 6), false);
                // An ITE gate with empty or null text shows "?:"; from doDraw getSymbolText gives
                // "" for ITE, so it always shows "?:" there.
                if (type == GateType.ITE && (txt == null || txt.isEmpty()))
                    txt = "?:";
                break;
            }
            default:
            {
                // OR, KOFN, CARD, XOR, NOR: curved bottom, pointed top
                double top = type == GateType.NOR ? y + h / 6 : y;
                // XOR lifts the body's bottom by h/6 and adds an open arc along y + h; NOR lowers
                // the tip by h/6 for its circle.
                double bottom = type == GateType.XOR ? y + h * 5 / 6 : y + h;
                body.moveTo(x, bottom);
                body.quadTo(x, top + h / 3, x + w / 2, top);
                body.quadTo(x + w, top + h / 3, x + w, bottom);
                // The bottom edge curves up towards the middle through a control point h/4 above
                // the bottom corners.
                body.quadTo(x + w / 2, bottom - h / 4, x, bottom);
                body.closePath();
                if (type == GateType.XOR)
                {
                    GeneralPath arc = new GeneralPath();
                    arc.moveTo(x, y + h);
                    arc.quadTo(x + w / 2, y + h - h / 4, x + w, y + h);
                    extras.add(arc);
                }
                if (type == GateType.NOR)
                    extras.add(new Ellipse2D.Double(x + w / 2 - h / 12, y, h / 6, h / 6));
                break;
            }
        }
        // Fill is done before the outline, so the border stays visible over the fill.
        if (backColor != null)
        {
            g.setColor(backColor);
            g.fill(body);
        }
        if (lineColor != null)
        {
            g.setColor(lineColor);
            g.draw(body);
            for (Shape extra : extras)
                g.draw(extra);
        }
        if (txt != null && textColor != null && !txt.isEmpty())
        {
            g.setColor(textColor);
            // Text is centred horizontally with its baseline half an ascent below two thirds of
            // the height: with h 60 and ascent 12 the baseline is y + 46.
            g.drawString(txt, (float) (r.getCenterX() - g.getFontMetrics().stringWidth(txt) / 2.0),
                         (float) (y + h * 2 / 3 + g.getFontMetrics().getAscent() / 2.0));
        }
    }
}
