/*
 * Fills the bounds and draws a ramp: a low level, a slope across the middle third, and a high
 * level that ends in an arrow at the right edge.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RampUp extends ToolIcon
{
	public RampUp()
	{
		_wPerhRatio		= 4. / 3;
	}

	@Override
	public ToolIcon		clone									()
	{
		ToolIcon					clone			= new RampUp();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 						drawSymbol						(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		drawAndFill(g, shapeCfg, rect);
		
		g.setStroke(StrokeUtils.BASIC_STROKE_1);
		g.setPaint(Color.BLACK);
		
		double						margin		= rect.getHeight() / 10;
		double						dx				= rect.getWidth() / 3;
		double						dy				= rect.getHeight() / 2;
		double						x, y;
		
		Path2D						path			= new Path2D.Double(); 

		x	= rect.getX();
		y = rect.getMaxY() - margin;
		
		// For a 40x30 rect at the origin, margin = 3, dx ≈ 13.3 and dy = 15. The low level runs at
		// y = 27 from 0 to 13.3, then the connected append slopes up to (26.7, 12).
		path.append(new Line2D.Double(x, y, x + dx, y), true);
		
		x += 2 * dx;
		y -= dy;
		
		path.append(new Line2D.Double(x, y, x + dx, y), true);

		g.draw(path);		
		
		// tracé de la flèche
		double						arrowW = rect.getHeight() / 12; 
		double						arrowH = rect.getHeight() / 12; 
		
		path = new Path2D.Double();
		// x and y still hold the start of the high level, so the arrow follows that level to the
		// right edge.
		AbstractToolLine.makeArrow(path, new Point2D.Double(x, y), new Point2D.Double(rect.getMaxX(), y), arrowW, arrowH);
		g.fill(path);
	}
}
