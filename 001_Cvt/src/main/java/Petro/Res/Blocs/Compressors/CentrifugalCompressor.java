/*
 * Draws a centrifugal compressor symbol as a trapezoid that spans the full height on its left edge
 * and narrows to half the height on its right edge. The constructor sets _wPerhRatio, clone
 * rebuilds an instance and copies its state with copy, and drawSymbol turns the rectangle into one
 * closed outline for drawAndFill.
 */
package Petro.Res.Blocs.Compressors;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Logo centrifugal compressor. */
public class CentrifugalCompressor extends ToolIcon {

    /** Default constructor. */
    public CentrifugalCompressor() {
        super();
        _wPerhRatio = 9. / 7.;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new CentrifugalCompressor();
        clone.copy(this);
        return clone;
    }
    
    @Override
    public void drawSymbol(Graphics2D g,
            ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        // elementary size
        double x0 = rect.getX();
        double y0 = rect.getY();
        
        double x1 = rect.getMaxX(); 
        // The right edge runs from a quarter height above the centre to a quarter height below it.
        // For a rectangle at y 0 with height 70, that is 17.5 to 52.5.
        double y1 = rect.getCenterY() - rect.getHeight() / 4.;
        
        double x2 = x1; 
        double y2 = rect.getCenterY() + rect.getHeight() / 4.;
        
        double x3 = x0;
        double y3 = rect.getMaxY();
        
        Path2D shape = new Path2D.Double();
        // Passing true connects each segment to the end of the previous one, so the four lines
        // form one continuous outline that returns to (x0, y0).
        shape.append(new Line2D.Double(x0, y0, x1, y1), true);
        shape.append(new Line2D.Double(x1, y1, x2, y2), true);
                      
        shape.append(new Line2D.Double(x2, y2, x3, y3), true);
        shape.append(new Line2D.Double(x3, y3, x0, y0), true);
        
        drawAndFill(g, shapeCfg, shape);
    }
}
