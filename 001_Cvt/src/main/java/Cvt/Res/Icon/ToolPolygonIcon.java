/*
 * Draws a six-vertex polygon whose corners are fractions of the icon width and height, painted
 * through the shape configuration. The stroke width is capped at 2 while painting and then put
 * back, so the configuration keeps its own width for its other uses.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An icon specialized to draw simple polygons.
 *
 */
public class ToolPolygonIcon extends ShapePaintConfigurationIcon {

	/**
	 * Fractions of the width and height for each vertex, read in pairs by index; the default last
	 * two points coincide at (0, 0.5).
	 */
	double[] xs = new double[] { 0.5, 1, 1, 0.5, 0, 0 };
	double[] ys = new double[] { 0, 0.25, 0.50, 0.75, 0.5, 0.5 };

	public ToolPolygonIcon() {
	}

	public ToolPolygonIcon(ShapePaintConfiguration configuration, int width, int height) {
		super(configuration, width, height);
	}

	/**
	 * The arrays are stored as given, not copied, and paintIcon reads exactly their first six
	 * entries, so each needs at least six.
	 */
	public ToolPolygonIcon(ShapePaintConfiguration configuration, int width, int height, double[] xs, double[] ys) {
		this(configuration, width, height);
		this.xs = xs;
		this.ys = ys;
	}

	@Override
	public ToolPolygonIcon clone() {
		return new ToolPolygonIcon(_configuration.clone(), (int) _w, (int) _h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = (int) _w;
		int height = (int) _h;
		// Each vertex is origin plus size times fraction, truncated to int; with x=0 and width 20,
		// xs[1]=1 gives 20.
		final int[] listX = new int[] { (int) (x + (width * xs[0])), (int) (x + (width * xs[1])), (int) (x + (width * xs[2])),
				(int) (x + (width * xs[3])), (int) (x + (width * xs[4])), (int) (x + (width * xs[5])) };
		final int[] listY = new int[] { (int) (y + (height * ys[0])), (int) (y + (height * ys[1])), (int) (y + (height * ys[2])),
				(int) (y + (height * ys[3])), (int) (y + (height * ys[4])), (int) (y + (height * ys[5])) };
		// The width local is reused to hold the configuration's stroke width for the restore.
		width = _configuration.getWidth();
		_configuration.setWidth(Math.min(width, 2));
		_configuration.drawAndFillPolygon((Graphics2D) g, listX, listY, true);
		// Putting the width back keeps the cap from lingering in the configuration after this icon
		// is painted.
		_configuration.setWidth(width);
	}
}
