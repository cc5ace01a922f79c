/*
 * Tool icon whose symbol is a circle in the lower part, with a dashed vertical line from the top
 * edge down to the circle. It is drawn through the ToolIcon drawSymbol hook with the paint
 * configuration the base class supplies.
 */
package SIL.Res;

import Cvt.ApplFrame;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * Tool icon of a sensor with a dashed link above it.
 */

public class ToolSensorIcon extends ToolIcon {

    /**
     * One-pixel stroke, 2 on and 2 off, shared by all instances.
     */
    private final static BasicStroke LINK_DASH = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{2}, 0);

    public ToolSensorIcon() {
        super(ApplFrame.getIconSize(), ApplFrame.getIconSize());
        setDrawComplement(true);
    }

    @Override
    protected void drawSymbol(final Graphics2D g, final ShapePaintConfiguration shapeCfg, Rectangle2D r) {
        // Example for size 16: the circle top is r.y+6, the diameter 8 and the left edge r.x+4;
        // the int divisions happen before the values become doubles.
        final double circleTop = r.getY() + (3 * getIconHeight() / 8);
        final double circleSize = getIconWidth() / 2;
        final Shape s = new Ellipse2D.Double(r.getX() + (getIconWidth() / 4), circleTop, circleSize, circleSize);

        drawAndFill(g, shapeCfg, s);


        g.setStroke(LINK_DASH);

        g.drawLine((int) r.getCenterX(), (int) (r.getY() + 1), (int) (r.getCenterX()), (int) circleTop);
    }

    @Override
    public ToolIcon clone() {
        // Returns a new instance with default size instead of copying this one's settings.
        return new ToolSensorIcon();
    }
}
