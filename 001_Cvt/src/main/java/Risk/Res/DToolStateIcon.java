package Risk.Res;

import Cvt.ApplFrame;
import Cvt.Res.Icon.NewIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.FontManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;

public class DToolStateIcon extends ToolIcon {

    public static final Color  DSTATE_BACKGROUND_COLOR                   = new Color(196, 225, 255);                             // light blue
    public static final Color  DSTATE_NODE_BACKGROUND_COLOR              = new Color(176, 242, 182);                             // light green

    /**
     * This is built once when the class loads, so it takes the icon size as it is at that moment;
     * the one-pixel reduction in each dimension keeps the outline inside the icon.
     */
    public static final Icon   NEW_STATE_ICON                            = new NewIcon(
                                                                                 new DToolStateIcon(ApplFrame.getIconSize() - 1,
                                                                                         ApplFrame.getIconSize() - 1), true);

    /** background color for the CCA description box */
    public static final Color  DSTATE_CCA_DESC_BACKGROUND_COLOR          = new Color(218, 218, 218);

    /** Color of node outline */
    public static final Color  OUTLINE_COLOR                             = Color.BLACK;

    /** Color of node number */
    public static final Color  NODE_NUMBER_COLOR                         = Color.BLACK;

    public static final double MAX_CORNER_WIDTH                          = 37.5;
    public static final double MAX_CORNER_HEIGHT                         = 30;

    public DToolStateIcon() {
        super();
    }

    public DToolStateIcon(final double w, final double h) {
        super();
        _w = w;
        _h = h;
    }

    @Override
    public ToolIcon clone() {
        final DToolStateIcon clone = new DToolStateIcon();
        clone.copy(this);
        return clone;
    }

    @Override
    protected void drawSymbol(final Graphics2D g, final ShapePaintConfiguration shapeCfg, final Rectangle2D rect) {
        g.setColor(OUTLINE_COLOR);
        g.setBackground(DSTATE_BACKGROUND_COLOR);
        g.setStroke(StrokeUtils.BASIC_STROKE_1); // set border width
        // The symbol is drawn with the number "1", an outline and rounded corners but no left
        // part. It uses the colour and background set just above, because paintIcon reads them
        // from the Graphics.
        paintIcon(null, g, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), "1", true, // outline
                false, // leftPart
                true // rounded
                );
    }

    public static double NODE_LEFT_PART_WIDTH = 25;

    /**
     * 
     * @param c
     *                the Component
     * @param g
     *                the Graphics
     * @param x
     *                x abscissa of the icon (in the Component coordinate system)
     * @param y
     *                y ordinate of the icon (in the Component coordinate system)
     * @param w
     *                Icon width
     * @param h
     *                Icon height
     * @param id
     *                State id use to print a number, if id is null no print is done
     * @param outline
     *                true to draw the outline of the state
     * @param nodePart
     *                true to draw the left node part in a specific color, separated by a line
     * @param withRoundRect
     *                true to draw a rectangle with rounded corners
     * @return the shape used to paint
     */
    public final static RectangularShape paintIcon(final Component c, final Graphics g, final double x, final double y, final double w,
            final double h, final String id, final boolean outline, final boolean nodePart, final boolean withRoundRect) {
        // Without Graphics2D only a plain outline is drawn, and the caller's state is left as it
        // is.
        if (!(g instanceof Graphics2D)) {
            g.drawRect((int) x, (int) y, (int) w, (int) h);
            return new Rectangle2D.Double(x, y, w, h);
        }

        final Graphics2D g2 = (Graphics2D) g;
        // Save current graphics display parameters for later restore
        final CvtGraphicsState initialStat = CvtGraphicsState.saveState(g2);
        AntiAliasingUtility.setAA(g2, true, true);
        // The caller's background and colour serve as the gradient start and the outline colour,
        // so they must be set before this call.
        final Color bgColor = g2.getBackground();
        final Color outlineColor = g2.getColor();
        final Stroke stroke = g2.getStroke();

        final RectangularShape roundRect = getRoundRect(x, y, w, h, withRoundRect);
        // Draw a line as a separator into the state
        if (nodePart) {
            final Shape oldClip = g2.getClip();
            // The left part is filled through a clip the width of NODE_LEFT_PART_WIDTH, so its
            // rounded left corners keep the state's outline.
            g2.clip(new Rectangle2D.Double(roundRect.getX(), roundRect.getY(), NODE_LEFT_PART_WIDTH, roundRect.getHeight()));
            // left part of the state is displayed in a specific color
            g2.setColor(DSTATE_NODE_BACKGROUND_COLOR);
            g2.fill(roundRect);
            g2.setClip(oldClip);
            // This clip reaches MAX_CORNER_WIDTH past the right edge so the clip never cuts off
            // the rounded right corners.
            g2.clip(new Rectangle2D.Double(roundRect.getX() + NODE_LEFT_PART_WIDTH,// first point x
                    roundRect.getY(), // first point y
                    roundRect.getWidth() - NODE_LEFT_PART_WIDTH + MAX_CORNER_WIDTH, // wider than the rest of the state
                    roundRect.getHeight())); // height

            // right part of the state is displayed in a gradient color
            g2.setPaint(new GradientPaint(
                    // first point: start of the right part, top, in the background color
                    (int) (roundRect.getX() + NODE_LEFT_PART_WIDTH), (int) roundRect.getY(), bgColor,
                    // second point: beyond the end of the state, top, in white
                    (int) (roundRect.getMaxX() + NODE_LEFT_PART_WIDTH), (int) roundRect.getY(), Color.white));

            g2.fill(roundRect);
            // The clip must be restored before the separator and border are drawn, or they would
            // be clipped to the right part.
            g2.setClip(oldClip);

            g2.setColor(outlineColor);
            g2.setStroke(StrokeUtils.BASIC_STROKE_1);
            // Draw the line that separate the id and right part of the state
            final Line2D separator = new Line2D.Double(roundRect.getX() + NODE_LEFT_PART_WIDTH, roundRect.getY(),
                    roundRect.getX() + NODE_LEFT_PART_WIDTH, roundRect.getMaxY());// second point y

            g2.draw(separator);

        } else {
            // Draw plain rectangle
            g2.setPaint(new GradientPaint(
                    // first point: start of the state, top, in the background color
                    (int) (roundRect.getX()), (int) roundRect.getY(), g2.getBackground(),
                    // second point: beyond the end of the state, top, in white
                    (int) (roundRect.getMaxX() + 2 * NODE_LEFT_PART_WIDTH), (int) roundRect.getY(), Color.white));

            g2.fill(roundRect);
        }

        if (outline == true) {
            // Draw border
            g2.setStroke(stroke);
            g2.setColor(outlineColor);
            g2.draw(roundRect);
        }

        // display state number at the center of the state
        if (id != null) {
            g2.setColor(NODE_NUMBER_COLOR);
            // Change font size
            g2.setFont(FontManager.addFont(7));
            // The id is centred horizontally by its string width, and vertically by putting the
            // text box in the middle and then adding the font size to reach the baseline.
            g2.drawString(id, (int) (roundRect.getMinX() + (roundRect.getWidth() - g.getFontMetrics().stringWidth(id)) / 2),
                    (int) (roundRect.getMinY() + (roundRect.getHeight() - g.getFontMetrics().getHeight()) / 2 + g.getFont().getSize()));

        }
        // Restore graphic
        CvtGraphicsState.restoreState(g2, initialStat);
        return roundRect;
    }

    /**
     * Used to generate the RoundRect for the state
     * 
     * @param x
     *                x abscissa of the state
     * @param y
     *                y ordinate of the state
     * @param w
     *                state width
     * @param h
     *                state height
     * @param withRoundRect
     *                true for rounded corners, false for a plain rectangle
     * @return the state shape
     */
    public static RectangularShape getRoundRect(final double x, final double y, final double w, final double h,
            final boolean withRoundRect) {

        if (withRoundRect) {
            // Corners are a third of the size, capped at 37.5 by 30. A 60 by 45 state gets 20 by
            // 15, and a 300 by 120 state gets 37.5 by 30.
            double cornerWidth = Math.min(w / 3.0, MAX_CORNER_WIDTH);
            double cornerheight = Math.min(h / 3.0, MAX_CORNER_HEIGHT);
            return new RoundRectangle2D.Double(x, y, w, h, cornerWidth, cornerheight);
        } else {
            return new Rectangle2D.Double(x, y, w, h);
        }
    }

}
