package Cvt.Res.Icon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class PlugIcon extends CvtIcon
{
	private Rectangle2D _rect = null;

	public PlugIcon(double w, double h)
	{
		super(w, h);
		_rect = new Rectangle2D.Double();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		if(g instanceof Graphics2D)
		{
			// The single rectangle is reused across paints, so painting is not safe to run on
			// several threads at once.
			_rect.setRect(x, y, _w, _h);
			AntiAliasingUtility.setAA((Graphics2D) g, true, true);
			// This dereferences c, so paintIcon must not be called with a null component.
			drawSymbol((Graphics2D) g, _rect, Color.YELLOW, c.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
		}
	}

	/**
	 * The elements are draw :
	 * <ul>

	 * <li>
	 * An U shape linked to a vertical line, under which we have two rectangles
	 * side by side.
	 * </ul>
	 * <p/>

	 * The whole symbol is contained in a global reference rectangle rectAll.
	 * In this rectangle is contained another reference rectangle which is for the
	 * U symbol rectBody that does not touch the bottom segment of rectAll.
	 * It remains in rectAll a small space at the top of rectBody which
	 * correspond to the upper line of the vertical line.
	 */
	public static void drawSymbol(Graphics2D g, Rectangle2D rectAll, Color backColor, Color lineColor)
	{
		// Heights split as 1/7 for the wire, 7/12 for the body and the rest for the teeth. With a
		// height of 84 that gives 12, 49 and 23.
		double totalHeight = rectAll.getHeight();
		//U upper line
		double wireheight = totalHeight * 1d / 7;
		//Height for the U except the upper line
		double bodyHeight = totalHeight * 7d / (7 + 5);
		//Height for teton
		double tetonHeight = totalHeight - wireheight - bodyHeight;

		Rectangle2D rectBody = new Rectangle2D.Double(rectAll.getX(), rectAll.getY() + wireheight, rectAll.getWidth(), bodyHeight);
		//Draw the U
		Path2D.Double bodyPath = new Path2D.Double();
		// The path runs from the bottom right up to mid-height, over the top half-arc, and down
		// the left side. The close then draws the flat bottom.
		bodyPath.append(new Line2D.Double(rectBody.getMaxX(), rectBody.getMaxY(), rectBody.getMaxX(), rectBody.getY() + rectBody.getHeight() / 2), true);
		Arc2D arc = new Arc2D.Double();
		arc.setArc(rectBody, 0, 180, Arc2D.OPEN);
		bodyPath.append(arc, true);
		bodyPath.append(new Line2D.Double(rectBody.getX(), rectBody.getY() + rectBody.getHeight() / 2, rectBody.getX(), rectBody.getMaxY()), true);
		bodyPath.closePath();

		// A null backColor gives an outline-only U.
		if(backColor != null)
		{
			g.setColor(backColor);
			g.fill(bodyPath);
		}
		g.setColor(lineColor);
		g.draw(bodyPath);

		//Draw the upper line
		g.draw(new Line2D.Double(rectAll.getCenterX(), rectAll.getY(), rectAll.getCenterX(), rectAll.getY() + wireheight));

		//Draw the two teeth
		//Each tooth is centered at a quarter and at three quarters of the width.
		//Teton width is 1/10 of the width.

		double tetonWidth = rectAll.getWidth() / 10;
		// The teeth hang from the bottom of the body and are filled in lineColor, because that
		// colour is still set on g.
		g.fill(new Rectangle2D.Double(rectAll.getX() + rectAll.getWidth() * 1d / 4 - tetonWidth / 2, rectBody.getMaxY(), tetonWidth, tetonHeight));
		g.fill(new Rectangle2D.Double(rectAll.getX() + rectAll.getWidth() * 3d / 4 - tetonWidth / 2, rectBody.getMaxY(), tetonWidth, tetonHeight));
	}
}
