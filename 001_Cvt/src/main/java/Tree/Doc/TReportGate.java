/*
 * Gate shortcut. It is written as XML type "rp", takes its options from the gate tool, can only be
 * created on a gate, and draws its gate's symbol.
 */
package Tree.Doc;

import Bool.Doc.GateType;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Shortcut of a gate.
 */
public class TReportGate extends TReportNode
{
    @Override
    public Object clone()
    {
        TReportGate clone = new TReportGate();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getXMLType()
    {
        return "rp";
    }

    @Override
    public String getOptionKey()
    {
        return ToolGate.OPTION_KEY;
    }

    @Override
    protected boolean acceptCreateOn(ToolGraph graph)
    {
        return graph instanceof ToolGate;
    }

    @Override
    protected void drawSourceSymbol(Graphics2D g, Logical log, Rectangle2D r, ShapePaintConfiguration cfg)
    {
        // With no logical, an OR gate is drawn. The type is read from "Typ", not the "Type"
        // property read by the event shortcut.
        GateType type = log == null ? GateType.OR : (GateType) log.getProperty("Typ");
        ToolGate.drawSymbol(g, r, type, null, cfg.getBgColor(), cfg.getBorderColor(), null);
    }
}
