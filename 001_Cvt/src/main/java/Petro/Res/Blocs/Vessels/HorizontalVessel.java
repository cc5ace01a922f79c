/*
 * Draws a horizontal vessel outline: straight top and bottom edges joined by half-ellipse end
 * caps, each cap a sixth of the width deep.
 */
package Petro.Res.Blocs.Vessels;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class HorizontalVessel extends ToolIcon {

	public HorizontalVessel() {
		_wPerhRatio = 2.4;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new HorizontalVessel();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public Dimension getPreferedSize() {
		// 34 * 2.4 is 81.6, which the int cast truncates to 81.
		return new Dimension( (int)(34 * _wPerhRatio), 34);
	}

	@Override
	protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double r = rect.getHeight() / 2.0;
		// For the preferred 81 by 34 size, r is 17 and h is 13.5, so the straight edges run from x
		// 13.5 to 67.5.
		double h = rect.getWidth() / 6.0;

		double x0 = rect.getX() + h;
		double y0 = rect.getY();
		double x1 = rect.getMaxX()-h;
		double y1 = y0;
		double x2 = x1;
		double y2 = rect.getMaxY();
		double x3 = x0;
		double y3 = y2;

		Path2D shape = new Path2D.Double();
		shape.append(new Line2D.Double(x0, y0, x1, y1), true);
		// Sweeping -180 from 90 goes clockwise through 0 degrees, which gives the right cap. The
		// left cap sweeps from -90 through 180 back to the top and closes the outline.
		shape.append(new Arc2D.Double(x1 - h, y1, 2.0*h, 2.0*r, 90.0, -180.0, Arc2D.OPEN), true);
		shape.append(new Line2D.Double(x2, y2, x3, y3), true);
		shape.append(new Arc2D.Double(rect.getX(), rect.getY(), 2.0*h, 2.0*r, -90.0, -180.0, Arc2D.OPEN), true);

		drawAndFill(g, shapeCfg, shape);
	}


}
