/*
 * Fills and outlines the valve shape that GenericValve.createShape builds in a rectangle of the
 * icon's size, white inside and black outline unless other colors are set. Contexts that are not
 * Graphics2D draw nothing, and the caller's color is restored afterwards.
 */
package SIL.Res;

import Cvt.Res.Icon.CvtIcon;

import Petro.Res.Blocs.Valves.GenericValve;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class ToolActuator extends CvtIcon {
    public static final int DEFAULT_ACTU_WIDTH = 18;
    public static final int DEFAULT_ACTU_HEIGHT = 16;


    /**
     * Size is applied through the setters after the base default constructor.
     */
    public ToolActuator(int width, int height) {
        setIconWidth(width);
        setIconHeight(height);
    }

    /**
     * Defaults to 18 by 16 pixels.
     */
    public ToolActuator() {
        this(DEFAULT_ACTU_WIDTH, DEFAULT_ACTU_HEIGHT);
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if ( !(g instanceof Graphics2D) ) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        Rectangle2D rect = new Rectangle2D.Double(x, y, getIconWidth(), getIconHeight());

        Path2D path = GenericValve.createShape(rect);

        Color oldColor = g.getColor();
        g2d.setColor(getBackgroundColorOrDefault(Color.WHITE));
        // Fill first so the outline drawn next stays on top.
        g2d.fill(path);


        g2d.setColor(getColorOrDefault(Color.BLACK));
        g2d.draw(path);

        g.setColor(oldColor);
    }
}
