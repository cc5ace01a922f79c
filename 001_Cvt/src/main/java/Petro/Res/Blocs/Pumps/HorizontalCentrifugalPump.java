/*
 * Draws a horizontal centrifugal pump. A circle of radius height/3 sits vertically centred at the
 * left, with a base triangle whose legs end on the circle. A discharge line runs along the
 * circle's top tangent to the right edge with an arrow, and an inner half-circle has a line to the
 * left edge. drawComplement then drops down the right edge to mid-height. It repeats drawSymbol's
 * r, cy and yx0 formulas so both pieces meet.
 */
package Petro.Res.Blocs.Pumps;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class HorizontalCentrifugalPump extends ToolIcon {

    public HorizontalCentrifugalPump() {
        _wPerhRatio = 1.;
    }

    @Override
    public ToolIcon clone() {
        ToolIcon clone = new HorizontalCentrifugalPump();
        clone.copy(this);
        return clone;
    }

    @Override
    public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double marginLine = 0;
        double r = rect.getHeight() / 3.;
        double arrowW = rect.getHeight() / 12.;
        double arrowH = rect.getHeight() / 12.;
        double cx = rect.getX() + r;
        double cy = rect.getCenterY();
        double ax = rect.getX(), ay = rect.getMaxY(), bx = rect.getX() + 2 * r, by = ay;
        double xx0 = cx - r, yx0 = cy - r;
        double h = ay - cy, ac = Math.sqrt(Math.pow(cx - ax, 2.) + Math.pow(cy - ay, 2.));
        double d = ac - r;
        // Same leg-shortening as in the blower, but the centre is at mid-height, so h = height/2.
        // For height 12: r = 4, h = 6, ac ≈ 7.21, d ≈ 3.21, and each leg stops on the circle.
        double axd = ax + r * d / ac;
        double ayd = ay - h * d / ac;
        double bxd = bx - r * d / ac;
        double byd = by - h * d / ac;

        Path2D triangle = new Path2D.Double();
        triangle.append(new Line2D.Double(axd, ayd, ax, ay), false);
        triangle.lineTo(bx, by);
        triangle.lineTo(bxd, byd);
        drawAndFill(g, shapeCfg, triangle);

        Path2D shape = new Path2D.Double();
        // The arc runs 270° counter-clockwise from the top through the left and bottom to the
        // rightmost point. The first connected line climbs to the bounding square's top-right
        // corner and runs back to the circle's top. The second returns to that corner and
        // continues to the right edge.
        shape.append(new Arc2D.Double(xx0, yx0, 2 * r, 2 * r, 90., 270., Arc2D.OPEN), false);
        shape.append(new Line2D.Double(cx + r, yx0, cx, yx0), true);
        shape.append(new Line2D.Double(cx + r, yx0, rect.getMaxX() - marginLine, yx0), true);
        drawAndFill(g, shapeCfg, shape);

        Path2D arrow1 = new Path2D.Double();
        // makeArrow is handed the whole tangent line, from the bounding square's top-left corner
        // to the right edge, with both arrow sizes set to height/12.
        AbstractToolLine.makeArrow(arrow1, new Point2D.Double(xx0, yx0), new Point2D.Double(rect.getMaxX() - marginLine, yx0), arrowW, arrowH);
        drawAndFill(g, shapeCfg, arrow1);

        double r2 = r / 5.;
        shape = new Path2D.Double();
        // A negative extent sweeps clockwise, so this is the right half of a radius r/5 circle
        // from top to bottom. The line from the centre to the left edge is appended unconnected.
        shape.append(new Arc2D.Double(cx - r2, cy - r2, 2 * r2, 2 * r2, 90., -180., Arc2D.OPEN), false);
        shape.append(new Line2D.Double(cx, cy, rect.getX(), cy), false);
        drawAndFill(g, shapeCfg, shape);
    }

    @Override
    public void drawComplement(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
        double marginLine = 0;
        double r = rect.getHeight() / 3.;
        double cy = rect.getCenterY();
        double yx0 = cy - r;

        // marginLine repeats drawSymbol's value so this segment starts where the discharge line
        // ended. The second line drops along the right edge from the tangent height to the centre
        // line.
        shapeCfg.configureGraphic(g);
        g.draw(new Line2D.Double(rect.getMaxX() - marginLine, yx0, rect.getMaxX(), yx0));
        g.draw(new Line2D.Double(rect.getMaxX(), yx0, rect.getMaxX(), cy));
    }

    @Override
    public Dimension getPreferedSize() {
        return new Dimension(45, 45);
    }
}
