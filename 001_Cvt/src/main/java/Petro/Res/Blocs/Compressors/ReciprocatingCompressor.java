/*
 * Draws a reciprocating compressor symbol from stacked shapes: a body over the lower half, a
 * narrow neck, a top cylinder and a chord cap. drawAndFill draws these first. Then shapeCfg
 * configures the graphics for a valve stroke, a rod with crossbar, and a filled dot at the
 * cylinder centre.
 */
package Petro.Res.Blocs.Compressors;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/** Logo reciprocating compressor. */
public class ReciprocatingCompressor extends ToolIcon {
    
    /** Default constructor. */
    public ReciprocatingCompressor() {
        super();
        _wPerhRatio = 1.;
    }
    
    @Override
    public ToolIcon clone() {
        ToolIcon clone = new ReciprocatingCompressor();
        clone.copy(this);
        return clone;
    }
    
    @Override
    protected void drawSymbol(Graphics2D g,
            ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        Shape s1 = new Rectangle2D.Double(
                rect.getX(), rect.getCenterY(), rect.getWidth(), rect.getHeight() / 2.);
        
        double rectmid_w = .15 * rect.getWidth();
        double rectmid_h = .075 * rect.getHeight();
        Shape s2 = new Rectangle2D.Double(rect.getCenterX() - rectmid_w / 2.,
                rect.getCenterY() - rectmid_h,
                rectmid_w, rectmid_h);
        
        double recttop_w = .3 * rect.getWidth();
        double recttop_h = .25 * rect.getHeight();
        double cx = rect.getCenterX();
        // cy is the vertical centre of the top rectangle, which rests on the neck, and the neck
        // rests on the body at the centre line.
        double cy = rect.getCenterY() - rectmid_h - recttop_h / 2.;
        Shape s3 = new Rectangle2D.Double(rect.getCenterX() - recttop_w / 2.,
                rect.getCenterY() - rectmid_h - recttop_h,
                recttop_w, recttop_h);
        
        double u1 = recttop_h / 2.;
        double u2 = recttop_w / 2.;
        // r reaches from (cx, cy) to the top rectangle's corners, and alpha is the corner angle
        // above horizontal. The chord arc therefore starts at the top right corner and ends at the
        // top left one. For a 100 by 100 rectangle, u1 is 12.5, u2 is 15, r is about 19.5 and
        // alpha is about 39.8 degrees.
        double r = Math.sqrt(Math.pow(u1, 2.) + Math.pow(u2, 2.));
        double alpha = Math.toDegrees(Math.atan(u1 / u2));
        Shape s4 = new Arc2D.Double(
                cx - r, cy - r, 2. * r, 2. * r,
                alpha, 180. - 2. * alpha, Arc2D.CHORD);
        
        drawAndFill(g, shapeCfg, s1, s2, s3, s4);
        
        // draw clapet
        shapeCfg.configureGraphic(g);
        double d = .1 * rect.getWidth();
        // i is the left side of the top rectangle. The stroke leaves it at height cy, runs left
        // for length d and ends in a vertical bar of length d.
        double i = cx - recttop_w / 2.;
        g.draw(new Line2D.Double(i - d, cy, i, cy));
        g.draw(new Line2D.Double(i - d, cy - d / 2., i - d, cy + d / 2.));

        // j lies d above the cap's highest point (cy - r), and the crossbar of width d sits there.
        double j = cy - r - d;
        g.draw(new Line2D.Double(cx, j, cx, cy));
        g.draw(new Line2D.Double(cx - d / 2., j, cx + d / 2., j));
        
        double k = .02 * rect.getWidth();
        g.fill(new Ellipse2D.Double(cx - k, cy - k, 2. * k, 2. * k));
    }
}
