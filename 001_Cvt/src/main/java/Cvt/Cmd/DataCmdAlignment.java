package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

/**
 * Le deplacement d'un graphique par CmdGraphicsAlignment : le graphique et le delta (oppose du
 * deplacement) que undo et redo rejouent.
 */
public class DataCmdAlignment
{
    public final ToolGraph graf;
    public double dx = 0;
    public double dy = 0;

    public DataCmdAlignment(ToolGraph graf)
    {
        this.graf = graf;
    }

    public void setDelta(double dx, double dy)
    {
        this.dx = dx;
        this.dy = dy;
    }

    public void addDelta(double dx, double dy)
    {
        this.dx += dx;
        this.dy += dy;
    }
}
