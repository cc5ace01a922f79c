/*
 * Draws a strainer symbol: two full-width lines across the top and, below them, a basket inset by
 * a sixth of the width on each side with a half-ellipse bottom. The top lines and drawComplement's
 * side stubs go straight to g.draw after configureGraphic, so only the basket passes through
 * drawAndFill.
 */
package Petro.Res.Blocs.Vessels;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class BasketTypeStrainer extends ToolIcon {

	public BasketTypeStrainer() {
		_wPerhRatio = 8.0/9.0;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new BasketTypeStrainer();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void drawSymbol(Graphics2D g,	ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double lineMarge = rect.getWidth()/6.0;
		
		double r = rect.getWidth()/2.0 - lineMarge;
		double h0 = rect.getHeight()/8.0;
		// For an 18 by 24 rect at the origin, lineMarge is 3, r is 6, h0 is 3 and h is 7. The
		// walls stand at x 3 and 15 from y 3 to 17, and the bowl reaches y 24.
		double h = (rect.getHeight() - h0) / 3.0;
		double x0 = rect.getX();
		double y0 = rect.getY();
		double x1 = rect.getMaxX();
		double y1 = y0;

		double x2 = rect.getX();
		double y2 = rect.getY()+h0;
		
		double x3 = rect.getMaxX();
		double y3 = y2;
		

		shapeCfg.configureGraphic(g);
		g.draw(new Line2D.Double(x0, y0, x1, y1));
		g.draw(new Line2D.Double(x2, y2, x3, y3));

		
		Point2D ptA = new Point2D.Double(rect.getX() + lineMarge, y2);
		Point2D ptB = new Point2D.Double(rect.getMaxX() - lineMarge, y2);
		Point2D ptC = new Point2D.Double(rect.getMaxX() - lineMarge, rect.getMaxY() - h);
		Point2D ptD = new Point2D.Double(rect.getX() + lineMarge, rect.getMaxY() - h);

		Path2D shape = new Path2D.Double();
		shape.append(new Line2D.Double(ptA, ptD), false);
		// The ellipse box starts at ptD.y - h and is 2h high, so its center lies on ptD. The
		// 180-degree sweep from 180 traces the lower half and ends at ptC.
		shape.append(new Arc2D.Double(ptD.getX(), ptD.getY() - h, 2.0*r, 2.0*h, 180.0, 180.0, Arc2D.OPEN), true);
		shape.append(new Line2D.Double(ptC, ptB), true);
		shape.append(new Line2D.Double(ptB, ptA), true);

		drawAndFill(g, shapeCfg, shape);
	}

	@Override
	protected void drawComplement(Graphics2D g,
			ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double lineMarge = rect.getWidth()/6.0;
		
		double xx0 = rect.getX()+lineMarge;
		double xx2 = rect.getMaxX()-lineMarge;

		shapeCfg.configureGraphic(g);
		
		// Each stub runs at mid-height from the rect's edge to a basket wall.
		g.draw(new Line2D.Double(rect.getX() , rect.getCenterY(), xx0, rect.getCenterY()));
		g.draw(new Line2D.Double(xx2, rect.getCenterY(), rect.getMaxX(), rect.getCenterY()));

	}

}
