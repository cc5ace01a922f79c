/*
 * Draws a warning sign in a fixed 32x32 box: an orange triangle with a black outline, then a black
 * exclamation mark. Every point sits on a grid of sixths of the icon size, and the stroke that was
 * set on entry is put back at the end.
 */
package Cvt.Res.Icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

/**
 * Draw a warning icon.
 * 
 *
 */
public class WarningIcon extends CvtIcon {

	// ---------------------------------------------------------------------------------
	// Static icon characteristics
	// ---------------------------------------------------------------------------------

	private static final int WIDTH = 32;
	/**
	 * The icon is always built at this size by the only constructor.
	 */
	private static final int HEIGHT = 32;

	/**
	 * Shared by every instance, since the field is static.
	 */
	private static Color backgroundColor = new Color(248, 148, 6);

	private static final BasicStroke TRAINGLE_STROKE = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	/**
	 * The thicker stroke is for the exclamation mark.
	 */
	private static final BasicStroke EXCLA_STROKE = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

	// ---------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------

	public WarningIcon() {
		super(WIDTH, HEIGHT);
	}

	// ---------------------------------------------------------------------------------
	// Icon interface overriden method
	// ---------------------------------------------------------------------------------

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {

		double h = getIconHeight();
		double w = getIconWidth();
		// With the 32-pixel size, each sixth is about 5.33 pixels.
		double wPart = w / 6;
		double hPart = h / 6;

		// - back triangle
		Path2D walls = new Path2D.Double();
		// The apex is at the top centre; the next two points are the bottom-left and bottom-right
		// corners.
		walls.moveTo(x + (3 * wPart), y);
		walls.lineTo(x, y + (6 * hPart));
		walls.lineTo(x + (6 * wPart), y + (6 * hPart));
		walls.closePath();

		Graphics2D g2d = (Graphics2D) g;
		// Restored last, so the caller's stroke survives the two stroke changes below.
		final Stroke orgiStroke = g2d.getStroke();

		// $ Fill and contour
		g2d.setColor(backgroundColor);
		g2d.setStroke(TRAINGLE_STROKE);
		// Filling before drawing keeps the black outline on top of the orange fill.
		g2d.fill(walls);
		g2d.setColor(Color.BLACK);
		g2d.draw(walls);

		// - exclamation mark
		walls = new Path2D.Double();
		g2d.setColor(Color.BLACK);
		// The bar runs from two sixths to four sixths of the height, down the centre line.
		walls.moveTo(x + (3 * wPart), y + (2 * hPart));
		walls.lineTo(x + (3 * wPart), y + (4 * hPart));
		// A zero-length segment at five sixths; the round cap of the 2-pixel stroke gives it its
		// dot shape.
		walls.moveTo(x + (3 * wPart), y + (5 * hPart));
		walls.lineTo(x + (3 * wPart), y + (5 * hPart));

		g2d.setStroke(EXCLA_STROKE);
		g2d.setStroke(EXCLA_STROKE);
		g2d.draw(walls);
		g2d.setStroke(orgiStroke);
	}
}
