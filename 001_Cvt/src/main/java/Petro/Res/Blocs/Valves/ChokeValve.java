/*
 * Draws a valve symbol as one Path2D: a half-disc on top, a stem down to the rectangle's center,
 * and from that center one triangle pointing right and one pointing down. drawComplement adds a
 * line from the left edge round to the lower triangle's tip.
 */
package Petro.Res.Blocs.Valves;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class ChokeValve extends ToolIcon {

	public ChokeValve() {
		_wPerhRatio = 1/2.0;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new ChokeValve();
		clone.copy(this);
		return clone;
	}

	@Override
	public Dimension getPreferedSize() {
		return new Dimension(22, 22);
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg,
			Rectangle2D rect) {
		// For a 20 by 40 rect at the origin, r is 10 and t is 5. The half-disc spans y 0 to 10,
		// the right triangle's base is at x 20 from y 15 to 25, and the lower one's base is at y
		// 30 from x 5 to 15.
		double r = rect.getWidth() / 2.0;
		double t = rect.getHeight() / 8.0;
		
		double x0 = rect.getCenterX();
		double y0 = rect.getCenterY();
		
		Path2D shape = new Path2D.Double();
		shape.append(new Arc2D.Double(rect.getX(), rect.getY(), 2.0*r, 2.0*r, 0.0, 180.0, Arc2D.PIE), false);
		shape.append(new Line2D.Double(x0, rect.getY()+r, x0, y0), false);
		
		
		shape.lineTo(rect.getMaxX(), y0-t);
		shape.lineTo(rect.getMaxX(), y0+t);
		shape.lineTo(x0, y0);
		shape.lineTo(x0+t, y0+r);
		shape.lineTo(x0-t, y0+r);
		shape.lineTo(x0, y0);
		
		drawAndFill(g, shapeCfg, shape);
	}

	@Override
	public void drawComplement(Graphics2D g,
			ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double r = rect.getWidth()/2.0;

		Path2D shape = new Path2D.Double();
		shape.append(new Line2D.Double(rect.getX(), rect.getCenterY(), rect.getX(), rect.getMaxY()), false);
		shape.lineTo(rect.getCenterX(), rect.getMaxY());
		// This ends at centerY + r, the lower triangle's tip, which is (10,30) in the 20 by 40
		// example.
		shape.lineTo(rect.getCenterX(), rect.getCenterY() + r);

		drawAndFill(g, shapeCfg, shape);
	}
	
}
