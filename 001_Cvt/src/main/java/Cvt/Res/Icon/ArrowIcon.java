/*
 * Draws an arrow-shaped, seven-point polygon scaled to the icon's width and height. paintIcon
 * builds the polygon with createArrow, fills it with the fill colour, and then outlines it with
 * the outline colour. Both colours are swapped for light grey when the component is disabled.
 * Nothing is painted unless the Graphics is a Graphics2D.
 */
package Cvt.Res.Icon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 *     Draws an arrow as an Icon
 */
public class ArrowIcon extends CvtIcon
{
	private Color _outline;
	private Color _fill;
	
	public ArrowIcon(double w, double h)
	{
		this(w, h, Color.BLACK, Color.WHITE);
	}
	
	public ArrowIcon(double w, double h, Color outline, Color fill)
	{
		super(w, h);
		_outline = outline;
		_fill    = fill;
	}


	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if(g instanceof Graphics2D)
		{
			final int width = getIconWidth();
			final int height = getIconHeight();
			final Graphics2D g2d = (Graphics2D)g;
			AntiAliasingUtility.setAA(g2d, true, true);

			int xGate = x;
			int yGate = y;
			// Saved so the shared Graphics gets back the caller's colour after the fill and
			// outline colours are applied.
			final Color oldColor = g.getColor();

			Polygon poly = createArrow(xGate, yGate, width, height);
			
			g.setColor(c.isEnabled() ? _fill : Color.LIGHT_GRAY);
			g2d.fillPolygon(poly);
			g.setColor(c.isEnabled() ? _outline : Color.LIGHT_GRAY);
			g2d.drawPolygon(poly);

			g.setColor(oldColor);
		}
	}
	
	/**
	 * Each vertex is a fixed fraction of width and height, truncated to int and then offset by x
	 * and y; for example, with width 20 and x 5, the first point's x is (int)(7.0) + 5 = 12.
	 */
	public static Polygon createArrow(int x, int y, int width, int height)
	{
		Polygon poly = new Polygon();
		poly.addPoint((int) (0.35 * width) + x, (int) (0.15 * height) + y);
		poly.addPoint((int) (0.35 * width) + x, (int) (0.75 * height) + y);
		poly.addPoint((int) (0.5 * width) + x, (int) (0.65 * height) + y);
		poly.addPoint((int) (0.64 * width) + x, (int) (0.9 * height) + y);
		poly.addPoint((int) (0.67 * width) + x, (int) (0.85 * height) + y);
		poly.addPoint((int) (0.58 * width) + x, (int) (0.62 * height) + y);
		poly.addPoint((int) (0.775 * width) + x, (int) (0.63 * height) + y);
		return poly;
	}
}
