/*
 * Draws a screw compressor symbol: a lower block whose top edge rises into a rounded housing
 * around two side-by-side circles. In drawSymbol, every size comes from the rectangle, and one
 * connected path of lines and two half arcs is filled together with the circles. In
 * drawComplement, short L-shaped stubs are added on both sides. It recomputes the same marginLine
 * so the stubs meet the block's inset sides.
 */
package Petro.Res.Blocs.Compressors;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/** Logo screw compressor. */
public class ScrewCompressor extends ToolIcon {
    
    /** Default constructor. */
    public ScrewCompressor() {
        super();
        _wPerhRatio = 3. / 2.;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new ScrewCompressor();
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        // elementary size
        double marginLine = rect.getWidth() / 32.;
        // All vertical sizes follow from r. With height 43, r is 10, marginCircle is about 3.33,
        // and hbloc is 43 - 20 - 6.67, about 16.33. The housing, two radii plus two margins tall,
        // then fills the rest exactly.
        double r = rect.getHeight() / 4.3;
        double marginCircle = r / 3.;
        // heights hbloc = h - 2 * r - 2 * r / 3 ;
        double hbloc = rect.getHeight() - r * 2 - marginCircle * 2;
        
        double x0 = rect.getX() + marginLine;
        // y0 is the block's top edge, at exactly 2 * (r + marginCircle) below the rectangle's top.
        double y0 = rect.getMaxY() - hbloc;
        double x1 = rect.getCenterX() - r;
        double y1 = y0;
        double x2 = rect.getCenterX() + r;
        double y2 = y1;
        double x3 = rect.getMaxX() - marginLine;
        double y3 = y2;
        double x4 = x3;
        double y4 = rect.getMaxY();
        double x5 = x0;
        double y5 = y4;
        
        double xx0 = x1; 
        double yy0 = rect.getY();
        double xx1 = x2; 
        double yy1 = yy0;
        
        double ex0 = rect.getCenterX() - 2 * r;
        double ey0 = rect.getY() + marginCircle;
        double ex1 = rect.getCenterX();
        double ey1 = ey0;
        
        double ax0 = ex0 - marginCircle;
        double ay0 = rect.getY();
        
        double ax1 = rect.getCenterX() - marginCircle;
        double ay1 = ay0;
        
        Path2D shape = new Path2D.Double();
        shape.append(new Line2D.Double(x0, y0, x1, y1), true);
        // This arc is concentric with the left circle (centre cx - r). It sweeps clockwise from
        // its bottom point, which equals (x1, y0), over the left side to its top point at the
        // rectangle's top.
        shape.append(new Arc2D.Double(ax0, ay0, 2 * (r + marginCircle), 2 * (r + marginCircle),
                270, -180, Arc2D.OPEN), true);
        shape.append(new Line2D.Double(xx0, yy0, xx1, yy1), true);
        // The right arc is concentric with the right circle (centre cx + r). It runs from the top
        // down the right side to (x2, y2), so the next line continues without a gap.
        shape.append(new Arc2D.Double(ax1, ay1, 2 * (r + marginCircle), 2 * (r + marginCircle),
                90, -180, Arc2D.OPEN), true);
        shape.append(new Line2D.Double(x2, y2, x3, y3), true);
        shape.append(new Line2D.Double(x3, y3, x4, y4), true);
        shape.append(new Line2D.Double(x4, y4, x5, y5), true);
        shape.append(new Line2D.Double(x5, y5, x0, y0), true);
        
        drawAndFill(g, shapeCfg, shape, 
                new Ellipse2D.Double(ex0, ey0, 2 * r, 2 * r),
                new Ellipse2D.Double(ex1, ey1, 2 * r, 2 * r));
    }
    
    @Override
    protected void drawComplement(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        // elementary size
        double marginLine = rect.getWidth() / 32.;
        
        double x0 = rect.getX();
        double y0 = rect.getCenterY();
        double x2 = x0;
        double y2 = rect.getCenterY() + rect.getHeight() / 4.;
        double x3 = rect.getX() + marginLine;
        double y3 = y2;
        
        double xx0 = rect.getMaxX() - marginLine; 
        double yy0 = rect.getCenterY() + rect.getHeight() / 4.;
        double xx1 = rect.getMaxX(); 
        double yy1 = yy0;
        
        double xx3 = rect.getMaxX();
        double yy3 = rect.getCenterY();
        
        Path2D shape = new Path2D.Double();
        shape.append(new Line2D.Double(x0, y0, x2, y2), true);
        shape.append(new Line2D.Double(x2, y2, x3, y3), true);
        
        // false starts a new subpath, so the right stub is not joined to the end of the left one.
        shape.append(new Line2D.Double(xx0, yy0, xx1, yy1), false);
                      
        shape.append(new Line2D.Double(xx1, yy1, xx3, yy3), true);
        
        drawAndFill(g, shapeCfg, shape);
    }
}
