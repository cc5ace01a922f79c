/*
 * Draws a safety chain in small: a sensor circle at the lower left, a valve at the lower right, a
 * solver rectangle centered at the top, and lines from the sensor up to the solver and from the
 * solver down to the valve. Sizes are fractions of the icon height or of the width set aside for
 * the figure. When a red flag is asked for, the constructor widens the icon by 60 percent and
 * getSIFWidth divides that back out, so the figure keeps its size. The small flag icon is loaded
 * on first paint and drawn from three-quarters of the figure width.
 */
package SIL.Res;

import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.ResIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Icon of a SIF: sensor, solver and valve.
 * addRedFlag = add a red flag to the right of the SIF
 */

public class ToolSIFIcon extends CvtIcon {

    private static final double SENSOR_DIAMETER_RATIO = 0.375;
    private static final double VALVE_SIZE_RATIO = 0.375;
    private static final double SOLVER_WIDTH_RATIO = 0.4375;
    private static final double SOLVER_HEIGHT_RATIO = 0.3125;

    private boolean _addRedFlag = false;
    private Icon _redFlagSmallIcon = null;

    private static final double FLAG_ADD_RATIO = 0.6; // 0.6 = 60 % more to the right

    public ToolSIFIcon(boolean addRedFlag) {
        _addRedFlag = addRedFlag;
        if (_addRedFlag){
            // Example: a 16-wide icon becomes 25.6 wide, and getSIFWidth divides by 1.6 to get
            // back about 16 for the figure.
            _w *= (1.0 + FLAG_ADD_RATIO);
        }
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (g instanceof Graphics2D) {
            AntiAliasingUtility.setAA((Graphics2D) g, true, true);
            final Graphics2D g2d = (Graphics2D) g;

            // paint sensor
            final int sensorSize = (int) (SENSOR_DIAMETER_RATIO * getIconHeight());
            // One pixel above the bottom edge so the outlines stay inside the icon.
            final int bottom = y + getIconHeight() - 1;
            final int left = x;
            // Example: height 16 gives a sensor 6 across, from y+9 down to y+15.
            final Ellipse2D sensor = new Ellipse2D.Double(left, bottom - sensorSize, sensorSize, sensorSize);
            g.setColor(Color.WHITE);
            g2d.fill(sensor);
            g.setColor(Color.BLACK);
            g2d.draw(sensor);


            final int valveSize = (int) (VALVE_SIZE_RATIO * getIconHeight());
            final int right = x + getSIFWidth();
            GeneralPath valve = createValve(right,valveSize,bottom);
            g.setColor(Color.WHITE);
            g2d.fill(valve);
            g.setColor(Color.BLACK);
            g2d.draw(valve);


            final int top = y + 1;
            // Centered across the figure width: for width 16 the solver starts at x+4.5 and is 7
            // wide and 5 high.
            final Rectangle2D.Double solver = new Rectangle2D.Double(left + (1 - SOLVER_WIDTH_RATIO) * getSIFWidth() / 2.0, top,
                                                                                                    SOLVER_WIDTH_RATIO*getSIFWidth(),
                                                                                                    SOLVER_HEIGHT_RATIO* getIconHeight());
            g.setColor(Color.WHITE);
            g2d.fill(solver);
            g.setColor(Color.BLACK);
            g2d.draw(solver);



            g.setColor(Color.BLACK);
            // The sensor link goes up from the top of the circle to the solver's middle height,
            // then across to the solver's left side.
            g2d.draw(new Line2D.Double(sensor.getCenterX(), sensor.getMinY(), sensor.getCenterX(), solver.getCenterY()));
            g2d.draw(new Line2D.Double(sensor.getCenterX(), solver.getCenterY(), solver.getMinX(), solver.getCenterY()));
            // valveSize/2 is integer division, so an odd valve size puts the line half a pixel off
            // center.
            double valveCenterX = right - valveSize/2;
            g2d.draw(new Line2D.Double(solver.getMaxX(), solver.getCenterY(), valveCenterX, (solver.getCenterY())));
            g2d.draw(new Line2D.Double(valveCenterX, solver.getCenterY(), valveCenterX, bottom - valveSize/2 ));
        } else {
            // Contexts that are not Graphics2D get a plain block, the figure's width, in the
            // current color.
            g.fillRect(x, y, getSIFWidth(), getIconHeight());
        }

        // paint red flag
        if (_addRedFlag) {
            // Looked up once and reused on later paints.
            if (_redFlagSmallIcon == null) {
                _redFlagSmallIcon = ResIcon.getIcon("FLAG_RED_SMALL");
            }
            _redFlagSmallIcon.paintIcon(c, g, x + ((getSIFWidth() * 3) / 4), y);
        }
    }

    // static for reuse in other classes
    public static final GeneralPath createValve(int right, int valveSize, int bottom) {
        // Corners in the order bottom-right, top-right, bottom-left, top-left make crossing edges,
        // giving two triangles that meet at the center, the valve symbol.
        GeneralPath valve = new GeneralPath();
        valve.moveTo(right,bottom);
        valve.lineTo(right, bottom - valveSize);
        valve.lineTo(right - valveSize, bottom);
        valve.lineTo(right-valveSize, bottom - valveSize);
        valve.closePath();
        return valve;
    }

    private int getSIFWidth(){
        if (_addRedFlag){
            // Undoes the widening from the constructor; the int cast truncates, e.g. 25 / 1.6
            // gives 15.
            return (int) (getIconWidth() / (1+ FLAG_ADD_RATIO));
        }else{
            return getIconWidth();
        }
    }
}
