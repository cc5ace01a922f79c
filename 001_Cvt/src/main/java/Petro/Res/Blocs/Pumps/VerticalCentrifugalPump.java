/*
 * Draws a vertical centrifugal pump as five rectangles stacked and centred on the middle x: a top
 * square, a narrow neck, a smaller square, a long thin shaft and a wider foot.
 */
package Petro.Res.Blocs.Pumps;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class VerticalCentrifugalPump extends ToolIcon {

    public VerticalCentrifugalPump() {
        _wPerhRatio = .25;
    }

    @Override
    public ToolIcon clone() {
        ToolIcon clone = new VerticalCentrifugalPump();
        clone.copy(this);
        return clone;
    }

    @Override
    public Dimension getPreferedSize() {
        return new Dimension(15, 60);
    }

    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        // Heights in sixteenths add to 4+1+3+7+1 = 16, filling the height exactly. The widest
        // piece, the 4/16 top square, equals the constructor's 0.25 and the 15×60 preferred size.
        // For height 60: square 15, neck 3.75, second square 11.25, shaft 3.75 × 26.25 from y 30,
        // foot 7.5 × 3.75 ending at 60.
        double h1 = rect.getHeight() * 4. / 16.;
        double h2 = rect.getHeight() * 1. / 16.;
        double h3 = rect.getHeight() * 3. / 16.;
        double h4 = rect.getHeight() * 7. / 16.;
        double h5 = rect.getHeight() * 1. / 16.;
        double w2 = rect.getHeight() * 1. / 16.;
        double w4 = rect.getHeight() * 1. / 16.;
        double w5 = rect.getHeight() * 2. / 16.;
        double rcx = rect.getCenterX();
        Shape s1 = new Rectangle2D.Double(rcx - h1 / 2., rect.getY(), h1, h1);
        Shape s2 = new Rectangle2D.Double(rcx - w2 / 2., rect.getY() + h1, w2, h2);
        Shape s3 = new Rectangle2D.Double(rcx - h3 / 2., rect.getY() + h1 + h2, h3, h3);
        Shape s4 = new Rectangle2D.Double(rcx - w4 / 2., rect.getY() + h1 + h2 + h3, w4, h4);
        Shape s5 = new Rectangle2D.Double(rcx - w5 / 2., rect.getY() + h1 + h2 + h3 + h4, w5, h5);
        drawAndFill(g, shapeCfg, s1, s2, s3, s4, s5);
    }
}
