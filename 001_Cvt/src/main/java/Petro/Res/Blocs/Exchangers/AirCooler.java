/*
 * Draws an air cooler symbol: the filled rectangle itself, with a figure inside. The figure is a
 * left half circle and a right half circle, joined by two crossing diagonals, and is stroked with
 * graphics configured by shapeCfg.
 */
package Petro.Res.Blocs.Exchangers;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Logo air cooler. */
public class AirCooler extends ToolIcon {
    
    /** Default constructor. */
    public AirCooler() {
        super();
        _wPerhRatio = 8. / 3.2;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new AirCooler();
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g,
            ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        drawAndFill(g, shapeCfg, rect);
        
        Path2D shape = new Path2D.Double();
        // elementary dimension
        double dx = rect.getWidth() / 10.;
        double dy = rect.getHeight() / 4.;
        double r = dy;
        // custom points to place circles
        double ax0 = rect.getX() + dx;
        double ay0 = rect.getY() + dy;
        // The right arc's box starts at ax1 - r, so its centre is ax1 and its outer point is maxX
        // - dx. This mirrors the left margin dx. Vertically, both arcs span from a quarter to
        // three quarters of the height.
        double ax1 = rect.getMaxX() - dx - r;
        double ay1 = rect.getY() + dy;
        
        shape.append(new Arc2D.Double(
                ax0, ay0, r * 2., r * 2., 90., 180., Arc2D.OPEN), false);
        shape.append(new Arc2D.Double(
                ax1 - r, ay1, r * 2., r * 2., 270., 180., Arc2D.OPEN), false);
        // The diagonals run from the left arc's top and bottom ends to the right arc's bottom and
        // top ends, crossing in between.
        shape.append(new Line2D.Double(
                ax0 + r, ay0, ax1, ay0 + 2 * r), false);
        shape.append(new Line2D.Double(
                ax0 + r, ay0 + 2 * r, ax1, ay0), false);
        
        shapeCfg.configureGraphic(g);
        g.draw(shape);
    }
}
