/*
 * Shared layout and drawing of the fault tree shortcuts: a remark part on top and a symbol area
 * below it. The upper two thirds of the symbol area hold the referred node's symbol, drawn by the
 * subclass, and the lower third holds a triangle. Symbol sizes come from the symbol options, and
 * resources are recomputed by TToolNodeUtils. The remark part is copied, written and read along
 * with the parent's data. As an observer, the shortcut redraws itself when its node moves or
 * changes a property.
 */
package Tree.Doc;

import Bool.Doc.BoolGetInfoUtils;
import Bool.Doc.RmkPartRect;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReport;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Tree.TApplOptionsCreator;

import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Shortcut of a fault tree node: drawn as the node it refers to (remark and symbol), with the
 * transfer triangle under the symbol.
 */
public abstract class TReportNode extends ToolReport implements ToolWithSymbolAndRemark
{
    /**
     * The single remark part: getRmk returns it for index 0 and null for any other index.
     */
    protected RmkPartRect _rmkRect;
    /**
     * getSymbolRectangle returns this object itself, so callers can change it in place. Drawing
     * and the destination point both read it.
     */
    protected Rectangle2D _symR = new Rectangle2D.Double();

    protected TReportNode()
    {
        _rmkRect = new RmkPartRect(this);
        initialize();
    }

    @Override
    public void initialize()
    {
        super.initialize();
        _x = 0;
        _y = 0;
        _width = 100;
        _height = 75;
        // The default box is 100 by 75 at the origin. Its source point is the top middle (50, 0)
        // and its destination the bottom middle (50, 75), until refreshHeatPoint moves them.
        _pointSrc = new Point2D.Double(_x + _width / 2, _y);
        _pointDst = new Point2D.Double(_x + _width / 2, _y + _height);
    }

    @Override
    public void copy(ToolGraph src)
    {
        super.copy(src);
        // The cast means copy must receive another TReportNode; any other ToolGraph throws
        // ClassCastException.
        TReportNode Src = (TReportNode) src;
        _rmkRect.copy(Src._rmkRect);
        // setRect copies the bounds into this shortcut's own rectangle, so the two shortcuts do
        // not share it.
        _symR.setRect(Src._symR);
    }

    @Override
    public RmkPartRect getRmk(int i)
    {
        return i == 0 ? _rmkRect : null;
    }

    private int getSymbolOption(String key)
    {
        // The option is read as a Number and truncated to an int, so a stored 12.7 gives 12.
        return ((Number) getOption(TApplOptionsCreator.OPTION_KEY_SYMBOL, key)).intValue();
    }

    @Override
    public int getSymbolWidth()
    {
        return getSymbolOption(TApplOptionsCreator.OPTION_WIDTH);
    }

    @Override
    public int getSymbolHeight()
    {
        return getSymbolOption(TApplOptionsCreator.OPTION_HEIGHT);
    }

    @Override
    public int getSymbolMargeHeight()
    {
        return getSymbolOption(TApplOptionsCreator.OPTION_TOP_MARGIN);
    }

    @Override
    public Rectangle2D getSymbolRectangle()
    {
        return _symR;
    }

    @Override
    public boolean isInfoOnRight()
    {
        return true;
    }

    @Override
    protected TextPaintConfiguration getDefaultFontCfg(int cfgID)
    {
        // Font configuration 1 is read from the document options under this shortcut's option key
        // and "RemarkRectTxtPaintCvt"; other ids use the parent's defaults.
        if (cfgID == 1)
            return (TextPaintConfiguration) getParentDoc().getDocOptions().getProperty(getOptionKey(), "RemarkRectTxtPaintCvt");
        return super.getDefaultFontCfg(cfgID);
    }

    @Override
    public void updateRessources(Graphics2D g)
    {
        // Without a source or a parent document, the call returns with no change and no
        // notification.
        if (getSource() == null || m_ParentDoc == null)
            return;
        TToolNodeUtils.updateRessource(g, this);
        notifyObservers(NOTIFY_MOVE);
    }

    /** The node referred to changed: the shortcut follows. */
    @Override
    public void update(NodeObservable node, int type)
    {
        // Other notification types are ignored. The refresh before and after the update repaints
        // both the old and the new area.
        if (type == NOTIFY_MOVE || type == NOTIFY_PROPERTY)
        {
            getParentDoc().refresh(this);
            updateRessources(null);
            getParentDoc().refresh(this);
        }
    }

    @Override
    public void refreshHeatPoint()
    {
        super.refreshHeatPoint();
        if (_pointSrc == null)
            _pointSrc = new Point2D.Double();
        // The source is the top middle of the aligned bounds, so with _x 10 and a width of 120 it
        // sits at x 70. The destination is the bottom middle of the symbol area.
        _pointSrc.setLocation(_x + m_alignBounds.getWidth() / 2, _y);
        if (_pointDst == null)
            _pointDst = new Point2D.Double();
        _pointDst.setLocation(_symR.getCenterX(), _symR.getMaxY());
    }

    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip)
    {
        GetInfoUtils.GetInfoParams params = createDefaultInfoParams(g2D);
        params.forToolTip = forToolTip;
        return getInfo(params);
    }

    @Override
    public String getInfo(GetInfoUtils.GetInfoParams params)
    {
        return BoolGetInfoUtils.getInfo(params);
    }

    /** Draws the symbol of the node the shortcut refers to. */
    protected abstract void drawSourceSymbol(Graphics2D g, Logical log, Rectangle2D r, ShapePaintConfiguration cfg);

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
    {
        VerifyOptions(g);
        Logical log = getLogical();
        ShapePaintConfiguration cfg = getShapePaintCfg(0);
        int rmkW = _rmkRect.getWidth(), rmkH = _rmkRect.getHeight();
        _rmkRect.draw(g, true);
        // The line from the bottom middle of the remark to the top of the symbol is drawn only
        // when the remark shows a description.
        if (_rmkRect.withDesc())
            cfg.drawAndFillShape(g, new Line2D.Double(getX() + rmkW / 2, getY() + rmkH, _symR.getCenterX(), _symR.getY()), true);
        drawInfo(g, drawingInfo);
        getInsideFont().configureGraphics(g);
        // the symbol takes the upper part, the transfer triangle the lower one
        Rectangle2D symbol = new Rectangle2D.Double(_symR.getX(), _symR.getY(), _symR.getWidth(), _symR.getHeight() * 2 / 3);
        // For example, a 60 by 45 symbol area gives a 60 by 30 node symbol above a 15-high
        // triangle.
        drawSourceSymbol(g, log, symbol, cfg);
        GeneralPath triangle = new GeneralPath();
        // The apex sits at the bottom of the node symbol and the base spans the bottom edge of the
        // area, so the triangle points up.
        triangle.moveTo(_symR.getCenterX(), symbol.getMaxY());
        triangle.lineTo(_symR.getMaxX(), _symR.getMaxY());
        triangle.lineTo(_symR.getX(), _symR.getMaxY());
        triangle.closePath();
        cfg.drawAndFillShape(g, triangle, true);
    }

    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
        // The remark attributes are written with the parent's attributes and read back from the
        // same map in readExternalXML, so both sides must change together.
        _rmkRect.writeAttributXML(out);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        _rmkRect.readExternalXML(attMap, helper);
    }
}
