/*
 * Draws a blower symbol into the given rectangle. drawSymbol places a circle of radius height/2.5
 * in the top-left corner, a base triangle whose legs stop at that circle, an outlet outline from
 * the circle to the right edge, and a rotated cross inside the circle. drawComplement adds a short
 * stub from the left edge to the circle, recomputing the same radius so the two line up.
 */
package Petro.Res.Blocs.Pumps;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class Blower extends ToolIcon {

    public Blower() {
        _wPerhRatio = 1.;
    }

    @Override
    public ToolIcon clone() {
        ToolIcon clone = new Blower();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double r = rect.getHeight() / 2.5;
        double cx = rect.getX() + r;
        double cy = rect.getY() + r;
        double ax = rect.getX(), ay = rect.getMaxY(), bx = rect.getX() + 2 * r, by = ay;
        double xx0 = rect.getX(), yx0 = rect.getY();
        double h = ay - cy, ac = Math.sqrt(Math.pow(cx - ax, 2.) + Math.pow(cy - ay, 2.));
        double d = ac - r;
        // A point at distance d from corner A toward centre C is A + (C − A)·d/ac, with C − A =
        // (r, −h), so (axd, ayd) is where the left leg meets the circle; B mirrors it with (−r,
        // −h). For height 10: r = 4, h = 6, ac ≈ 7.21, d ≈ 3.21, so the leg ends about 1.78 right
        // of and 2.67 above A.
        double axd = ax + r * d / ac;
        double ayd = ay - h * d / ac;
        double bxd = bx - r * d / ac;
        double byd = by - h * d / ac;

        Path2D triangle = new Path2D.Double();
        triangle.append(new Line2D.Double(axd, ayd, ax, ay), false);
        triangle.append(new Line2D.Double(ax, ay, bx, by), true);
        triangle.append(new Line2D.Double(bx, by, bxd, byd), true);
        drawAndFill(g, shapeCfg, triangle);

        double x0 = cx, y0 = rect.getY();
        double x1 = rect.getMaxX(), y1 = rect.getY();
        double x2 = rect.getMaxX(), y2 = rect.getMaxY() - r / 4.;
        Path2D shape = new Path2D.Double();
        // The arc starts at the circle's top and sweeps 225° counter-clockwise past the left and
        // bottom to the lower right. The connected lines then run to the right edge a quarter
        // radius above the bottom, up that edge, and back left to the circle's top.
        shape.append(new Arc2D.Double(xx0, yx0, 2 * r, 2 * r, 90., 225., Arc2D.OPEN), false);
        shape.append(new Line2D.Double(x2, y2, x1, y1), true);
        shape.append(new Line2D.Double(x1, y1, x0, y0), true);
        drawAndFill(g, shapeCfg, shape);

        double r2 = r / 3.;
        double theta = Math.toRadians(60.);
        Path2D cross = new Path2D.Double();
        cross.append(new Line2D.Double(cx - r2, cy, cx + r2, cy), false);
        cross.append(new Line2D.Double(cx, cy - r2, cx, cy + r2), false);
        cross.transform(AffineTransform.getRotateInstance(theta, cx, cy));
        // The cross is only stroked, never filled.
        shapeCfg.configureGraphic(g);
        g.draw(cross);
    }

    @Override
    protected void drawComplement(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double r = rect.getHeight() / 2.5;
        double x0 = rect.getX(), y0 = rect.getY() + rect.getHeight() / 2.;
        double cy = rect.getY() + r;
        double h = Math.abs(y0 - cy);
        // The stub sits at mid-height, height/10 below the circle's centre, and d is the
        // half-chord there, so x0 + r − d is the circle's left boundary. For height 10, the stub
        // ends about 0.13 in from the left edge.
        double d = Math.sqrt(r * r - h * h);
        Path2D shape = new Path2D.Double();
        shape.append(new Line2D.Double(x0, y0, x0 + r - d, y0), false);
        shapeCfg.configureGraphic(g);
        g.draw(shape);
    }
}
