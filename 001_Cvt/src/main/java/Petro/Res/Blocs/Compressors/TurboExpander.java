/*
 * Draws a turbo expander symbol as two mirrored trapezoids joined by a horizontal shaft. Each
 * trapezoid is full height at an outer edge of the rectangle and narrows to half height an eighth
 * of the width from the centre. drawAndFill handles both outlines, then the shaft line is drawn
 * with graphics configured by shapeCfg.
 */
package Petro.Res.Blocs.Compressors;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Logo turbo expander. */
public class TurboExpander extends ToolIcon {
    
    /** Default constructor. */
    public TurboExpander() {
        super();
        _wPerhRatio = 8. / 4.;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new TurboExpander();
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        // elementary size
        double x0 = rect.getX(); 
        double y0 = rect.getY();
        double x1 = x0; 
        double y1 = rect.getMaxY();
        // The inner edges sit an eighth of the width either side of the centre, at half height.
        // For a rectangle 80 wide and 40 high at the origin, x2 is 30 and x6 is 50, and both edges
        // run from y 10 to 30.
        double x2 = rect.getCenterX() - rect.getWidth() * 1./8.;
        double y2 = rect.getCenterY() + rect.getHeight() /4.;
        double x3 = x2; 
        double y3 = rect.getCenterY() - rect.getHeight() / 4.;
        
        Path2D shape1 = new Path2D.Double();
        shape1.append(new Line2D.Double(x0, y0, x1, y1), true);
        shape1.append(new Line2D.Double(x1, y1, x2, y2), true);
        shape1.append(new Line2D.Double(x2, y2, x3, y3), true);
        shape1.append(new Line2D.Double(x3, y3, x0, y0), true);
        
        double x4 = rect.getMaxX(); 
        double y4 = y0; 
        double x5 = x4; 
        double y5 = y1;
        double x6 = rect.getCenterX() + rect.getWidth() * 1./8.;
        double y6 = y2;
        double x7 = x6; 
        double y7 = y3;
        
        Path2D shape2 = new Path2D.Double();
        shape2.append(new Line2D.Double(x4, y4, x5, y5), true);
        shape2.append(new Line2D.Double(x5, y5, x6, y6), true);
        shape2.append(new Line2D.Double(x6, y6, x7, y7), true);
        shape2.append(new Line2D.Double(x7, y7, x4, y4), true);
        
        drawAndFill(g, shapeCfg, shape1, shape2);
        
        // draw lines to complete the loggo
        shapeCfg.configureGraphic(g);
        // The shaft spans the gap between the inner edges, x2 to x6, along the centre line.
        g.draw(new Line2D.Double(x2, rect.getCenterY(), x6, rect.getCenterY()));
    }
}
