/*
 * Paints a red ring crossed by a diagonal bar, filled as one area. The ring is an ellipse inset by
 * one pixel, minus an inner ellipse shrunk by the circle thickness on every side. The bar is a
 * thin parallelogram from the upper-left quarter point to the lower-right one, merged into the
 * ring. The graphics state is saved before the fill and restored after it, so the red color and
 * antialiasing settings end with this call.
 */
package SIL.Res;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

/**
 * Red circle crossed by a diagonal bar.
 */

public class IgnoreIcon extends CvtIcon {
    /** circle ("invalid") thickness */
    private double _circleThickness = 3;
    /** bar ("invalid") thickness */
    private double _barThickness = 2;

    public IgnoreIcon(double size, double circleThickness, double barThickness) {
        super(size, size);
        _circleThickness = circleThickness;
        _barThickness = barThickness;
    }

    /**
     * Gives both dimensions the same value so the icon stays square.
     */
    public void setSize(double size) {
        super._h = size;
        super._w = size;
    }

    /**
     * Set the circle thickness (in pixels).
     * @param circleThickness thickness (in pixels)
     */
    public void setCircleThickness(double circleThickness) {
        _circleThickness = circleThickness;
    }

    /** Set the diagonal bar thickness (in pixels).
     * @param barThickness thickness (in pixel)
     */
    public void setBarThickness(double barThickness) {
        _barThickness = barThickness;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Ellipse2D outer = new Ellipse2D.Double(x+1, y+1, getIconWidth()-2, getIconHeight()-2);
        // Example: a 16-wide icon gives an outer ellipse 14 wide; with thickness 3 the inner one
        // is 8 wide. A thickness over half the outer width makes the inner size negative, and the
        // ring becomes a full disc.
        Ellipse2D inner = new Ellipse2D.Double(outer.getX()+_circleThickness, outer.getY()+_circleThickness, outer.getWidth() - 2*_circleThickness, outer.getHeight() - 2*_circleThickness);


        double thickness = _barThickness;
        // All four bar ends are derived from _w, so the bar runs at 45 degrees even on a
        // non-square icon; for size 16 it goes from x+4,y+4 to x+12,y+12.
        double x0 = x + _w/4;
        double y0 = y + _w/4;
        double x1 = x + _w - _w/4;
        double y1 = y + _w - _w/4;

        Path2D bar = new Path2D.Double();
        bar.moveTo(x0,y0);
        // Shifting each end by the thickness in +x and -y builds a parallelogram about thickness
        // times the square root of 2 wide across the bar.
        bar.lineTo(x0+thickness,y0-thickness);
        bar.lineTo(x1,y1);
        bar.lineTo(x1-thickness,y1+thickness);
        bar.closePath();

        Area outerArea = new Area(outer);
        Area innerArea = new Area(inner);
        Area barArea = new Area(bar);

        outerArea.subtract(innerArea);

        // Union with the ring, so the crossing is filled once as a single shape.
        outerArea.add(barArea);

        Graphics2D g2D = (Graphics2D)g;
        CvtGraphicsState state = CvtGraphicsState.saveState(g2D);

        AntiAliasingUtility.setAA(g2D, false,true);
        g.setColor(new Color(214, 0, 0));

        g2D.fill(outerArea);

        CvtGraphicsState.restoreState(g2D, state);
    }
}
