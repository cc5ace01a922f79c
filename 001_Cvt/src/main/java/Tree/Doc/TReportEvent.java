/*
 * Event shortcut. It is written as XML type "evti", takes its options from the event tool, can
 * only be created on an event, and draws its event's symbol.
 */
package Tree.Doc;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Shortcut of an event.
 */
public class TReportEvent extends TReportNode
{
    @Override
    public Object clone()
    {
        TReportEvent clone = new TReportEvent();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getXMLType()
    {
        return "evti";
    }

    @Override
    public String getOptionKey()
    {
        return ToolEvent.OPTION_KEY;
    }

    @Override
    protected boolean acceptCreateOn(ToolGraph graph)
    {
        return graph instanceof ToolEvent;
    }

    @Override
    protected void drawSourceSymbol(Graphics2D g, Logical log, Rectangle2D r, ShapePaintConfiguration cfg)
    {
        // With no logical, the base event symbol is drawn. Otherwise the type comes from the
        // "Type" property, and the symbol is drawn with an empty label.
        EventType type = log == null ? EventType.BASE : (EventType) log.getProperty("Type");
        ToolEvent.drawSymbol(g, type, r, "", cfg.getBgColor(), cfg.getBorderColor(), cfg.getBorderColor(), cfg.getStroke());
    }
}
