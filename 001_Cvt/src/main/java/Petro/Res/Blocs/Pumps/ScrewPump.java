/*
 * Draws a screw pump as two equal circles side by side. They sit inside a stadium-shaped casing
 * one margin outside them, on a trapezoid base reaching the bottom edge. All three shapes go to
 * drawAndFill together.
 */
package Petro.Res.Blocs.Pumps;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class ScrewPump extends ToolIcon {

    public ScrewPump() {
        _wPerhRatio = 1.2;
    }

    @Override
    public ToolIcon clone() {
        ToolIcon clone = new ScrewPump();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double marginCircle = rect.getWidth() / 12.;
        // With a margin of width/12, r = 5·width/24 and the centres lie 2r apart, so the circles
        // touch. For width 24: margin 2, r 5, centres at x+7 and x+17.
        double r = (rect.getWidth() - marginCircle * 2) / 4.;
        double cx1 = rect.getX() + marginCircle + r;
        double cx2 = rect.getMaxX() - marginCircle - r;
        double cy = rect.getCenterY();
        double ax = rect.getX() + r, ay = rect.getMaxY(), bx = rect.getMaxX() - r, by = ay;

        Path2D shape = new Path2D.Double();
        shape.append(new Line2D.Double(ax, ay, bx, by), false);
        shape.lineTo(cx2, cy + r + marginCircle);
        shape.lineTo(cx1, cy + r + marginCircle);
        shape.lineTo(ax, ay);

        // Starting at 270° with extent −180° traces the left half from bottom to top. The top line
        // and the right arc from 90° down to −90° are connected, leaving the casing open along the
        // bottom, where the base's top edge runs.
        shape.append(new Arc2D.Double(cx1 - r - marginCircle, cy - r - marginCircle, 2 * (r + marginCircle), 2 * (r + marginCircle), 270., -180., Arc2D.OPEN), false);
        shape.append(new Line2D.Double(cx1, cy - r - marginCircle, cx2, cy - r - marginCircle), true);
        shape.append(new Arc2D.Double(cx2 - r - marginCircle, cy - r - marginCircle, 2 * (r + marginCircle), 2 * (r + marginCircle), 90., -180., Arc2D.OPEN), true);
        drawAndFill(g, shapeCfg, shape,
                new Ellipse2D.Double(cx1 - r, cy - r, 2 * r, 2 * r),
                new Ellipse2D.Double(cx2 - r, cy - r, 2 * r, 2 * r));

    }
}
