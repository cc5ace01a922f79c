/*
 * Draws a valve in the lower right, filled white and outlined black, with a dashed vertical line
 * from the top edge to the valve center for the actuator link. The valve outline comes from
 * ToolSIFIcon.createValve, so this icon and the SIF icon draw the same valve shape.
 */
package SIL.Res;

import Cvt.ApplFrame;
import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Icon describing an actuator and its associate valve.
 */

public class ToolActuatorIcon extends CvtIcon {

    public ToolActuatorIcon() {
        super(ApplFrame.getIconSize(), ApplFrame.getIconSize());
    }


    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (g instanceof Graphics2D) {
            AntiAliasingUtility.setAA((Graphics2D) g, true, true);
            final Graphics2D g2d = (Graphics2D) g;

            g2d.setColor(Color.BLACK);


            //
            // paint "valve"
            //
            int right = x + getIconWidth() - getIconWidth() / 3;
            // Example for a 16-pixel icon: the valve's right edge is x+11, its size 8 and its
            // bottom y+14.
            int valveSize = getIconHeight() / 2;
            int bottom = y + getIconHeight() - 2;
            paintValve(g2d, right, valveSize, bottom);

            //
            // paint link between valve and actuator
            //
            int middleValveX = right - valveSize / 2;
            // Center of the valve square, e.g. x+7 and y+10 for the numbers above, where the
            // dashed link ends.
            int middleValveY = bottom - valveSize / 2;
            // One-pixel line, 2 pixels on and 2 off.
            Stroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{2}, 0);
            Stroke original = g2d.getStroke();
            g2d.setStroke(dashed);

            g2d.drawLine(middleValveX, y + 1, middleValveX, middleValveY);

            // The stroke is restored so later drawing is solid; the color stays black.
            g2d.setStroke(original);

        }
    }

    protected void paintValve(Graphics2D g2d, int right, int valveSize, int bottom) {
        GeneralPath valve = ToolSIFIcon.createValve(right, valveSize, bottom);
        final Color oldColor = g2d.getColor();
        g2d.setColor(Color.WHITE);
        g2d.fill(valve);

        // The outline uses the color in effect before the white fill.
        g2d.setColor(oldColor);
        g2d.draw(valve);
    }
}
