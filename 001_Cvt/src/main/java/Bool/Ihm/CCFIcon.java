/*
 * Paints a closed six-point outline, filled yellow and stroked black, with a light gray stroke
 * when the component is disabled. paintIcon maps the icon size to one reusable rectangle and
 * passes it to the static drawSymbol. drawSymbol can draw the same shape into any rectangle with
 * any colors, and it only fills the shape when a background color is given.
 */
package Bool.Ihm;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Icon CCF
 */
public class CCFIcon extends CvtIcon {

    /**
     * Reused on every paint; paintIcon resets its bounds each time instead of allocating a new
     * rectangle.
     */
    private Rectangle2D _rect = null;

    public CCFIcon(double w, double h) {
        super();
        _w = w;
        _h = h;
        _rect = new Rectangle2D.Double();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {

        if (g instanceof Graphics2D) {
            // The box is 2 pixels smaller than the icon in each direction, so a 16x16 icon draws
            // into a 14x14 box at (x, y).
            _rect.setRect(x, y, _w-2, _h-2);
            AntiAliasingUtility.setAA((Graphics2D) g, true, true);
            drawSymbol((Graphics2D) g, _rect, Color.YELLOW, c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
        }

    }

    /**
     * Every point is a fixed fraction of rect, so the shape scales with the box. For a 100x100 box
     * at the origin, a=(100,0), b≈(19,53), c≈(43,53), d=(0,100), e≈(90,42) and f≈(67,42); b and c
     * share one height, and e and f share another.
     */
    public static void drawSymbol(Graphics2D g, Rectangle2D rect, Color backColor, Color lineColor) {

        Path2D.Double path = new Path2D.Double();
        double ax = rect.getMaxX();
        double ay = rect.getMinY();
        double bx = rect.getMinX() + 0.19047619047619047 * rect.getWidth();
        double by = rect.getMinY() + 0.5263157894736842 * rect.getHeight();
        double cx = rect.getMinX() + 0.42857142857142855 * rect.getWidth();
        double cy = by;
        double dx = rect.getMinX();
        double dy = rect.getMaxY();
        double ex = rect.getMaxX() - 0.09523809523809523 * rect.getWidth();
        double ey = rect.getMinY() + 0.42105263157894735 * rect.getHeight();
        double fx = rect.getMaxX() - 0.3333333333333333 * rect.getWidth();
        double fy = ey;
        // With connect set to true, each segment joins the end of the previous one, which builds
        // one continuous outline a→b→c→d→e→f→a.
        path.append(new Line2D.Double(ax,ay,bx,by),true);
        path.append(new Line2D.Double(bx,by,cx,cy),true);
        path.append(new Line2D.Double(cx,cy,dx,dy),true);
        path.append(new Line2D.Double(dx,dy,ex,ey),true);
        path.append(new Line2D.Double(ex,ey,fx,fy),true);
        path.append(new Line2D.Double(fx,fy,ax,ay),true);
        path.closePath();

        // A null backColor skips the fill and draws only the outline.
        if (backColor != null) {
            g.setColor(backColor);
            g.fill(path);
        }
        g.setColor(lineColor);
        g.draw(path);

    }
}
