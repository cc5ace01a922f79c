/*
 * Draws a valve symbol: a top half-disc on a stem over a horizontal bow-tie whose waist row sits t
 * above the bottom. It reports connection points and alignment bounds on that row. The three
 * overrides compute t from a fixed width of 22 and _wPerhRatio, and each caches its result on its
 * first call.
 */
package Petro.Res.Blocs.Valves;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ControlValve extends ToolIcon {

	public ControlValve() {
		_wPerhRatio = 2.0 / 3.0;
	}

	@Override
	public Dimension getPreferedSize() {
		return new Dimension(22, 22);
	}

	@Override
	public Point2D getSrcRelativePoint() {
		if(_srcRelativePt == null) {
			// 22 / (2/3) is 33 and 33 / 6 is 5.5, the same t that drawSymbol gets from a 33-high
			// rect. The point therefore sits on the right edge at the bow-tie's waist row.
			double t = 22.0 / _wPerhRatio / 6.0;
			_srcRelativePt = new Point2D.Double(_w, _h-t);
		}
		return _srcRelativePt;
	}

	@Override
	public Point2D getDstRelativePoint() {
		if(_dstRelativePt == null) {
			double t = 22.0 / _wPerhRatio / 6.0;
			_dstRelativePt = new Point2D.Double(0.0, _h-t);
		}
		return _dstRelativePt;	
	}

	private Rectangle2D _alignBounds = null;

	@Override
	public Rectangle2D getAlignBounds() {
		if(_alignBounds == null) {
			double t = 22.0 / _wPerhRatio / 6.0;
			// A height of 2*(_h - t) puts the waist row _h - t at the vertical middle of the
			// bounds.
			_alignBounds = new Rectangle2D.Double(0.0, 0.0, _w, (_h-t)*2.0);
		}
		return _alignBounds;
	}
	
	@Override
	public ToolIcon clone() {
		ToolIcon clone = new ControlValve();
		clone.copy(this);
		return clone;
	}	

	@Override
	protected void drawSymbol(Graphics2D g,
			ShapePaintConfiguration shapeCfg, Rectangle2D rect) {
		double r = rect.getWidth() / 2.0;
		double t = rect.getHeight() / 6.0;

		double x0 = rect.getCenterX();
		double y0 = rect.getMaxY()-t;

		Path2D shape = new Path2D.Double();
		shape.append(new Arc2D.Double(rect.getX(), rect.getY(), 2.0*r, 2.0*r, 0.0, 180.0, Arc2D.PIE), false);
		shape.append(new Line2D.Double(x0, rect.getY()+r, x0, y0), false);
		// This diagonal and the three lineTo calls trace two triangles that meet at (x0, y0).
		shape.append(new Line2D.Double(rect.getX(), y0-t, rect.getMaxX(), y0+t), false);

		shape.lineTo(rect.getMaxX(), y0-t);
		shape.lineTo(rect.getX(), y0+t);
		shape.lineTo(rect.getX(), y0-t);

		drawAndFill(g, shapeCfg, shape);
	}

}
