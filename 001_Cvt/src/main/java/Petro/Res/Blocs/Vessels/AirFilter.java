/*
 * Draws a filter symbol: a box whose left end tapers to a short vertical edge half the height,
 * with a vertical divider a quarter of the width in from the right edge.
 */
package Petro.Res.Blocs.Vessels;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class AirFilter extends ToolIcon {

	public AirFilter() {
		_wPerhRatio = 1.0;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new AirFilter();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void drawSymbol(Graphics2D g,
			ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		// For a 40 by 40 rect at the origin, hx and hy are both 10. The left edge runs from y 10
		// to 30, the slanted sides meet the top and bottom at x 30, and the divider stands at x
		// 30.
		double hy = rect.getHeight()/4.0;
		double hx = rect.getWidth()/4.0;

		double x0 = rect.getX();
		double y0 = rect.getCenterY()-hy;
		double x1 = rect.getX();
		double y1 = rect.getCenterY()+hy;
		double x2 = rect.getCenterX() + hx;
		double y2 = rect.getY();
		double x3 = rect.getCenterX() + hx;
		double y3 = rect.getMaxY();
		double x4 = rect.getMaxX();
		double y4 = rect.getY();
		double x5 = rect.getMaxX();
		double y5 = rect.getMaxY();

		Path2D shape = new Path2D.Double();
		shape.append(new Line2D.Double(x0, y0, x1, y1), false);
		shape.lineTo(x3, y3);
		shape.lineTo(x5, y5);
		shape.lineTo(x4, y4);
		shape.lineTo(x2, y2);
		shape.lineTo(x0, y0);
		shape.append(new Line2D.Double(x2, y2, x3, y3), false);

		drawAndFill(g, shapeCfg, shape);
	}

}
