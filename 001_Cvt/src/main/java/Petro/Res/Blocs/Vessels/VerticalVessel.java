/*
 * Draws a vertical vessel: a body inset by a seventh of the width on each side, capped top and
 * bottom by half-ellipses a sixth of the height deep. drawComplement adds two stepped nozzles, the
 * left one below center and the right one above, drawn as outline only.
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

public class VerticalVessel extends ToolIcon {

	public VerticalVessel() {
		_wPerhRatio = 7.0 / 12.0;
	}

	@Override
	public ToolIcon clone() {
		ToolIcon clone = new VerticalVessel();
		clone.copy(this);
		return clone;
	}
	
	@Override
	public Dimension getPreferedSize() {
		// 45 / (7/12) is about 77.14, which the cast truncates to 77.
		return new Dimension(45, (int)(45.0/_wPerhRatio));
	}

	@Override
	protected void drawSymbol(Graphics2D g,	ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double lineMargeWidth = rect.getWidth()/7.0;
		// r works out to 5w/14. For a 42 by 72 rect at the origin, the margin is 6 and r is 15, so
		// the walls stand at x 6 and 36 and run from y 12 to 60.
		double r = (rect.getWidth() - lineMargeWidth*2.0)/2.0;
		double h = rect.getHeight()/6.0;

		double x0 = rect.getCenterX() - r;
		double y0 = rect.getY() + h;
		double x1 = rect.getCenterX() + r;
		double y1 = y0;
		double x2 = x1;
		double y2 = rect.getMaxY() - h;
		double x3 = x0;
		double y3 = y2;

		Path2D shape = new Path2D.Double();
		shape.append(new Arc2D.Double(x0, y0-h, 2.0*r, 2.0*h, 0.0, 180.0, Arc2D.OPEN), true);
		shape.append(new Line2D.Double(x0, y0, x3, y3), true);
		shape.append(new Arc2D.Double(x3, y3-h, 2.0*r, 2.0*h, 180.0, 180.0, Arc2D.OPEN), true);
		shape.append(new Line2D.Double(x2, y2, x1, y1), true);

		drawAndFill(g, shapeCfg, shape);
	}

	@Override
	protected void drawComplement(Graphics2D g,	ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double lineMargeWidth = rect.getWidth()/7.0;

		double x0 = rect.getX(), y0 = rect.getCenterY();
		// In the 42 by 72 example, the left nozzle steps (0,36), (3,36), (3,54), (6,54) to the
		// wall, and the right one steps (36,18), (39,18), (39,36), (42,36).
		double x1 = rect.getX() + lineMargeWidth/2.0, y1 = y0;
		double x2 = x1, y2 = rect.getCenterY() + rect.getHeight()/4.0;
		double x3 = rect.getX() + lineMargeWidth, y3 = y2;

		double xx0 = rect.getMaxX()-lineMargeWidth, yy0 = rect.getCenterY() - rect.getHeight()/4.0;
		double xx1 =  rect.getMaxX()-lineMargeWidth/2.0, yy1 = yy0;
		double xx2 =  xx1, yy2 = rect.getCenterY();
		double xx3 =  rect.getMaxX(), yy3 = yy2;

		Path2D shape = new Path2D.Double();
		shape.append(new Line2D.Double(x0, y0, x1, y1), true);
		shape.append(new Line2D.Double(x1, y1, x2, y2), true);
		shape.append(new Line2D.Double(x2, y2, x3, y3), true);

		// Passing false starts a new subpath, so no segment joins the left nozzle's end to the
		// right nozzle.
		shape.append(new Line2D.Double(xx0, yy0, xx1, yy1), false);
		shape.append(new Line2D.Double(xx1, yy1, xx2, yy2), true);
		shape.append(new Line2D.Double(xx2, yy2, xx3, yy3), true);
		
		shapeCfg.configureGraphic(g);
		g.draw(shape);
	}


}
