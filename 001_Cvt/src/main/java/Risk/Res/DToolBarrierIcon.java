package Risk.Res;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.Icon.CvtIcon;

import ETree.Doc.BarrierMode;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Icon of barrier
 */
public class DToolBarrierIcon extends CvtIcon {

    public static final Color  DBARRIER_COLOR_EXISTING = new Color(255, 102, 102); // light red
    public static final Color  DBARRIER_COLOR_TOSTUDY  = new Color(51, 153, 255); // light blue

    /* <<<<<<<<<< Class fields */
    /** Flag for the type of barrier (existing or to study) */
    private boolean            _toStudy;

    private BarrierMode        _mode;

    /* Class methods >>>>>>>>>> */
    /**
     * Creates a new BarrierIcon object.
     * 
     * @param w
     *                Icon width
     * @param h
     *                Icon height
     * @param toStudy
     *                True if the barrier will be displayed with the color associated with "to study" barrier, false if it's an
     *                existing one
     * @param mode
     *                Icon mode
     */
    public DToolBarrierIcon(final double w, final double h, final boolean toStudy, final BarrierMode mode) {
        super(w, h);
        _toStudy = toStudy;
        _mode = mode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see Cvt.Res.Icon.CvtIcon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // define color of the icon depending on barrier type
        Color col = DBARRIER_COLOR_EXISTING;
        // With no application or no open document the icon keeps the existing-barrier red,
        // whatever _toStudy says.
        final Appl appl = Appl.getAppl();
        if (appl != null) {
            final Document doc = appl.getDocument();
            if (doc != null) {
                final String optKey = _toStudy ? "Type2.Col" : "Type1.Col";
                // This replaces the default red with the document option for the barrier type. The
                // cast assumes the option holds a Color, and a null result is passed on to
                // painting unchanged.
                col = (Color) doc.getDocOptions().getProperty("RiskBarrierNode", optKey);
            }
        }

        // call draw function
        int barrierWidth = getIconWidth() / 3;
        // In BARRIER mode the drawn rectangle is a third of the icon width and centred; every
        // other mode uses the full width. For a 30-wide icon that is 10 against 30.
        if (!_mode.equals(BarrierMode.BARRIER)) {
            barrierWidth = getIconWidth();
            // Enabling events override the colour chosen from the document options, so the option
            // value only shows for plain barriers and other events.
            if (_mode.equals(BarrierMode.ENABLING_EVENT)) {
                // enabling events are drawn in yellow
                col = Color.YELLOW;
            }
        }
        paintIcon(c, g, x, y, getIconWidth(), getIconHeight(), col, Color.BLACK, barrierWidth, _mode, 0);
    }

    /**
     * Builds the shape of a barrier (rectangle) or of an event (hexagon).
     * 
     * @param x
     *                X coordinate where to draw the barrier
     * @param y
     *                Y coordinate where to draw the barrier
     * @param w
     *                Barrier width
     * @param h
     *                Barrier height
     * @param barrierWidth
     *                the width of the barrier, which is different from the width of the shape (used for building strategies, in
     *                order to assess if a node with title is placed over a barrier)
     * @param mode
     *                the icon mode (barrier or event)
     * @param arc
     *                the corner width / height if you want round barriers (only for barrier mode, not for events)
     * @return the barrier shape
     */
    public static Shape getShape(final double x, final double y, final double w, final double h, final int barrierWidth,
            final BarrierMode mode, final int arc) {
        // The shape is inset by one pixel on every side so the border stroke stays inside the w by
        // h box.
        final Rectangle2D rect = new Rectangle2D.Double(x + 1, y + 1, w - 2, h - 2);
        // The barrier band is centred horizontally and truncated to an int. For x=0, w=30,
        // barrierWidth=10 it starts at 10.
        final int barrierXStart = (int) (x + (w - barrierWidth) / 2);

        if (mode.equals(BarrierMode.BARRIER)) {
            // Rounded corners apply only in BARRIER mode; an arc of zero or less gives a sharp
            // rectangle.
            if (arc > 0) {
                return new RoundRectangle2D.Double(barrierXStart, rect.getY(), barrierWidth, rect.getHeight(), arc, arc);
            } else {
                return new Rectangle2D.Double(barrierXStart, rect.getY(), barrierWidth, rect.getHeight());
            }
            // event: hexagon
        } else {
            // The hexagon spans barrierWidth, with its left and right points at mid-height and
            // flat top and bottom edges from 1/4 to 3/4 of the width. Each segment is appended
            // with connect=true so the path stays one continuous outline.
            final Path2D.Double shape = new Path2D.Double();
            shape.append(new Line2D.Double(barrierXStart, rect.getY() + 0.5 * rect.getHeight(), barrierXStart + 0.25
                    * barrierWidth, rect.getMaxY()), /* connect */true);
            shape.append(new Line2D.Double(barrierXStart + barrierWidth * 1. / 4., rect.getMaxY(), barrierXStart + barrierWidth
                    * 3. / 4., rect.getMaxY()), true);
            shape.append(new Line2D.Double(barrierXStart + barrierWidth * 3. / 4., rect.getMaxY(), barrierXStart + barrierWidth, rect
                            .getY() + 0.5 * rect.getHeight()), true);
            shape.append(new Line2D.Double(barrierXStart + barrierWidth, rect.getY() + 0.5 * rect.getHeight(), barrierXStart + 0.75
                    * barrierWidth, rect.getY()), true);
            shape.append(new Line2D.Double(barrierXStart + 0.75 * barrierWidth, rect.getY(), barrierWidth * 1. / 4. + barrierXStart,
                    rect.getY()), true);
            // Closing the path adds the last edge, from the top-left corner back to the left
            // point.
            shape.closePath();
            return shape;
        }
    }

    /**
     * Generic static method to display barriers in order to promote the sharing of similar drawing code.
     * 
     * @param c
     *                Component where to paint things
     * @param g
     *                Graphics2D object
     * @param x
     *                X coordinate where to draw the barrier
     * @param y
     *                Y coordinate where to draw the barrier
     * @param w
     *                Barrier width
     * @param h
     *                Barrier height
     * @param color1
     *                Basic barrier color (depending on barrier type, in g2)
     * @param colorBorder
     *                Barrier border color
     * @param barrierWidth
     *                the width of the barrier, which is different from the width of the shape (used for building strategies, in
     *                order to assess if a node with title is placed over a barrier)
     * @param mode
     *                the icon mode (barrier or event)
     * @param arc
     *                the corner width / height if you want round barriers (only for barrier mode, not for events)
     */
    public static void paintIcon(final Component c, final Graphics g, final double x, final double y, final double w, final double h,
            final Color color1, final Color colorBorder, final int barrierWidth, final BarrierMode mode, final int arc) {
        // A plain Graphics draws nothing, because gradients and shapes need Graphics2D.
        if (g instanceof Graphics2D) {
            final Color color2 = Color.WHITE;

            // Initialize graphics
            final Graphics2D g2 = (Graphics2D) g;
            final Rectangle2D rect = new Rectangle2D.Double(x + 1, y + 1, w - 2, h - 2);
            AntiAliasingUtility.setAA(g2, true, true);

            // Get back old values
            final Font oldFont = g2.getFont();
            final Color oldColor = g2.getColor();
            final Paint oldPaint = g2.getPaint();
            final Stroke oldStroke = g2.getStroke();

            final int barrierXStart = (int) (x + (w - barrierWidth) / 2);
            // The gradient runs over twice the barrier width, so the right edge only reaches about
            // halfway to white and the fill stays mostly tinted.
            g2.setPaint(new GradientPaint(barrierXStart, (int) rect.getY(), color1, barrierXStart + 2 * barrierWidth, (int) rect.getY(),
                    color2));
            final Shape shape = getShape(x, y, w, h, barrierWidth, mode, arc);
            g2.fill(shape);

            // display barrier border
            g2.setPaint(colorBorder);
            g2.draw(shape);

            // Get back old graphics
            g2.setFont(oldFont);
            g2.setColor(oldColor);
            g2.setPaint(oldPaint);
            g2.setStroke(oldStroke);
        }
    }
}
