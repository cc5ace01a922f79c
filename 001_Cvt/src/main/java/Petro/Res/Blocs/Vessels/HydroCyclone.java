/*
 * Draws a cyclone symbol: a filled dome on a cylinder that narrows to a cone point at the bottom
 * center, with two lower half-ellipses drawn as plain lines over the fill.
 */
package Petro.Res.Blocs.Vessels;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class HydroCyclone extends ToolIcon {

	public HydroCyclone() {
		_wPerhRatio = 2.0 / 5.0;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new HydroCyclone();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public Dimension getPreferedSize() {
		return new Dimension(24,60);
	}

	@Override
	protected void drawSymbol(Graphics2D g,	ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		
		// For the preferred 24 by 60 size, eh is 6. The cylinder runs from y 6 to 36 and the cone
		// tip is at y 60. s2's lower half spans y 12 to 18, and s3's hangs below y 36.
		double eh = rect.getHeight() * 1.0 / 10.0;
		double ew = rect.getWidth();

		double e1x = rect.getX(), e1y = rect.getY();
		double e2x = e1x, e2y = e1y + eh;
		double e3x = e1x, e3y = rect.getMaxY() - rect.getHeight() * 2.0/5.0;
		
		Shape s1 = new Arc2D.Double(e1x, e1y, ew, eh * 2, 0, 180, Arc2D.OPEN);
		Shape s2 = new Arc2D.Double(e2x, e2y, ew, eh * 2, 0, -180, Arc2D.OPEN);
		Shape s3 = new Arc2D.Double(e3x, e3y - eh, ew, eh * 2, 0, -180, Arc2D.OPEN);

		Path2D s = new Path2D.Double();
		s.append(new Line2D.Double(e2x, e2y, e3x, e3y), false);
		s.lineTo(rect.getCenterX(), rect.getMaxY());
		s.lineTo(e3x+ew, e3y);
		s.lineTo(e2x+ew, e2y);

		drawAndFill(g, shapeCfg, s1, s);
		// s2 and s3 are drawn after drawAndFill, so they paint on top of the fill.
		shapeCfg.configureGraphic(g);
		g.draw(s2);
		g.draw(s3);
	}

}
