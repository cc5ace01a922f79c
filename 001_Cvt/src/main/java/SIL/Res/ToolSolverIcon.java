/*
 * Outlines a black rectangle in the middle of the icon, with a horizontal input line from the left
 * edge and an output line to the right edge at half height. The caller's color is restored, and
 * contexts that are not Graphics2D draw nothing.
 */
package SIL.Res;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class ToolSolverIcon extends CvtIcon {
    /**
     * Size comes from the base default constructor.
     */
    public ToolSolverIcon() {
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if ( g instanceof Graphics2D ) {
            Graphics2D g2d = (Graphics2D)g;
            Color originalColor = g2d.getColor();

            g2d.setColor(Color.BLACK);

            // Integer division on the sizes: for 16 by 16 the rectangle sits at x+2, y+5 and is 10
            // by 6, so the side lines meet its edges.
            Rectangle2D.Double solver = new Rectangle2D.Double(x + getIconWidth() / 6, y + (5 * getIconHeight() /16), 2 * getIconWidth() / 3, 3 * getIconHeight() / 8);
            g2d.draw(solver);


            // draw input and output lines
            g2d.drawLine(x, y + getIconHeight() / 2 , x + getIconWidth() / 6, y + getIconHeight() / 2);
            g2d.drawLine(x + 5 * getIconWidth() / 6, y + getIconHeight() / 2, x + getIconWidth() - 1, y + getIconHeight() / 2);

            g2d.setColor(originalColor);
        }
    }
}
