/*
 * Paints a node marker: an ellipse filled with a gradient from a chosen colour on the left to
 * white on the right, then a black outline and a small centred label. The static paintIcon does
 * all the drawing and puts back the font, colour, paint and stroke it changed, so subclasses can
 * call it with their own offsets, colour, label and outline choice. The instance paintIcon only
 * forwards the icon size and stored inside colour, with the label "1" and the outline on.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.StrokeUtils;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.FontManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

@Deprecated
public class ToolNodeIcon extends CvtIcon {
    // ---------------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------------

    public static final Color OUTLINE_COLOR = Color.BLACK;
    public static final Color INSIDE_COLOR = Color.WHITE;
    public static final Color NODE_NUMBER_COLOR = Color.BLACK;
    /**
     * Left end colour of the fill gradient; null turns the fill off in the static paintIcon.
     */
    protected final Color _insideColor;

    /**
     * Subclasses pass these as their inside colour, so the source and target nodes share colours
     * with the input and output icons.
     */
    public static final Color SOURCE_COLOR = InputIcon.INPUT_COLOR;
    public static final Color TARGET_COLOR = OutputIcon.OUTPUT_COLOR;

    // ---------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------

    public ToolNodeIcon(double w, double h) {
        this(w, h, INSIDE_COLOR);
    }

    public ToolNodeIcon(double w, double h, Color insideColor) {
        super(w, h);
        _insideColor = insideColor;
    }

    // ---------------------------------------------------------------------------------
    // Proxies
    // ---------------------------------------------------------------------------------

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The int position is widened to double; the label is always "1" and the outline is always
        // drawn here.
        paintIcon(c, g, x, y, getIconWidth(), getIconHeight(), _insideColor, "1", true);
    }

    // ---------------------------------------------------------------------------------
    // Paint method external use :
    // ---------------------------------------------------------------------------------

    public static final void paintIcon(Component c, Graphics g, double x, double y, double w, double h, Color insideColor, String id, boolean outline) {
        // Any other Graphics type draws nothing at all.
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            // Shrinks the box by one pixel on each side so the one-pixel outline stays inside the
            // icon bounds; a 20x20 icon at (0,0) gives the box (1,1,18,18).
            Rectangle2D rect = new Rectangle2D.Double(x + 1, y + 1, w - 2, h - 2);//-2 to handle stroke without artifact
            AntiAliasingUtility.setAA(g2, true, true);
            // Saved here and restored at the end so the caller's Graphics keeps its own settings
            // after the icon is painted.
            Font oldFont = g2.getFont();
            Color oldColor = g2.getColor();
            Paint oldPaint = g2.getPaint();
            Stroke oldStroke = g2.getStroke();
            if (insideColor != null) {
                // 1. Fill rectangle with gradient left to right
                g2.setPaint(new GradientPaint((int) rect.getX(), (int) rect.getY(), insideColor, (int) rect.getMaxX(), (int) rect.getY(), Color.white));
                // Both gradient points share the same y, so the colour changes only horizontally
                // across the ellipse.
                g2.fill(new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
            }
            // 2. Draw contour
            if (outline) {
                g2.setColor(OUTLINE_COLOR);
                g2.setStroke(StrokeUtils.BASIC_STROKE_1);
                g2.draw(new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
            }
            // 3. Draw link id
            if (id != null) {
                g2.setColor(NODE_NUMBER_COLOR);
                // The 7-point font must be set before the metrics below are read, since both
                // centring terms come from the current font; g is the same object as g2.
                g2.setFont(FontManager.addFont(7));
                // - width [ ( availableSize - textSize ) / 2] + offsetX
                // - height [ ( availableSize - textSize ) / 2] + offsetY + textSize   ( java use bottom to top text )
                g2.drawString(id,
                        (int) (rect.getMinX() + ((rect.getWidth() - g.getFontMetrics().stringWidth(id)) / 2)),
                        (int) (rect.getMinY() + ((rect.getHeight() - g.getFontMetrics().getHeight()) / 2) + g.getFont().getSize()));
            }
            // Restored on every Graphics2D path, whatever the fill, outline and label choices
            // were.
            g2.setFont(oldFont);
            g2.setColor(oldColor);
            g2.setPaint(oldPaint);
            g2.setStroke(oldStroke);
        }
    }
}
