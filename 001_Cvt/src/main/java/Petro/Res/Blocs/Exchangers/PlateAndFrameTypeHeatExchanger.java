/*
 * Draws a plate-and-frame heat exchanger symbol: the filled rectangle, with two interleaved zigzag
 * channels inside. One enters from the left edge and one from the right, and both are stroked with
 * graphics configured by shapeCfg.
 */
package Petro.Res.Blocs.Exchangers;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Logo plate frame type heat exchanger. */
public class PlateAndFrameTypeHeatExchanger extends ToolIcon {
    
    /** Default constructor. */
    public PlateAndFrameTypeHeatExchanger() {
        super();
        _wPerhRatio = .55;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new PlateAndFrameTypeHeatExchanger();
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g,
            ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        drawAndFill(g, shapeCfg, rect);
        // create elements
        double h = rect.getHeight() / 6;
        double w0 = rect.getWidth() / 3.;
        double dx = rect.getWidth() / 8.;
        double dx2 = dx * 3. / 2.;
        Path2D shape = new Path2D.Double();
        double x0 = rect.getX();
        double y0 = rect.getY() + h;
        double x1 = x0 + w0;
        double x2 = x0 + w0 + dx;
        // The left channel bends out to x3, past the right channel's inner line x2, so the two
        // interleave. For width 80, x1 is 26.7, x2 is 36.7, x3 is 41.7 and x4 is 51.7. Each
        // channel spans from one sixth to five sixths of the height.
        double x3 = x0 + w0 + dx2;
        double x4 = x3 + dx;
        double x5 = rect.getMaxX();
        shape.append(new Line2D.Double(x0, y0, x1, y0), false);
        shape.lineTo(x3, y0 + h);
        shape.lineTo(x1, y0 + 2 * h);
        shape.lineTo(x3, y0 + 3 * h);
        shape.lineTo(x1, y0 + 4 * h);
        shape.lineTo(x0, y0 + 4 * h);
        
        shape.append(new Line2D.Double(x5, y0, x2, y0), false);
        shape.lineTo(x4, y0 + h);
        shape.lineTo(x2, y0 + 2 * h);
        shape.lineTo(x4, y0 + 3 * h);
        shape.lineTo(x2, y0 + 4 * h);
        shape.lineTo(x5, y0 + 4 * h);
        
        
        shapeCfg.configureGraphic(g);
        g.draw(shape);
    }
}
