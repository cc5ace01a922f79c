/*
 * Fills the bounds, frames them in black, and draws a stepped profile line of five horizontal
 * levels across them.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class Profiled extends ToolIcon
{
	public Profiled()
	{
		_wPerhRatio		= 4. / 3;
	}

	@Override
	public ToolIcon		clone									()
	{
		ToolIcon					clone			= new Profiled();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 						drawSymbol						(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		drawAndFill(g, shapeCfg, rect);
		// tracé du cadre sous l'icône
		g.setStroke(StrokeUtils.BASIC_STROKE_1);
		g.setPaint(Color.BLACK);
		g.draw(rect);
		
		// tracé
		double						margin		= rect.getWidth() / 20;
		double						dx				= rect.getWidth() / 5;
		double						dy				= rect.getHeight() / 5;
		double						x, y;
		
		// Connected appends join each level to the next with a vertical. For a 40x30 rect at the
		// origin, margin = 2, dx = 8 and dy = 6, and the levels span x from 2 to 4 at centre, 4 to
		// 12 six up, 12 to 20 twelve up, 20 to 28 at centre, and 28 to 36 six down.
		Path2D						path			= new Path2D.Double(); 
		x	= rect.getX() + margin;
		y = rect.getCenterY();
		path.append(new Line2D.Double(x, y, x + margin, y), true);
		
		x += margin;
		y -= dy;
		path.append(new Line2D.Double(x, y, x + dx, y), true);
	
		x += dx;
		y -= dy;
		path.append(new Line2D.Double(x, y, x + dx, y), true);

		x += dx;
		y += 2 * dy;
		path.append(new Line2D.Double(x, y, x + dx, y), true);

		x += dx;
		y += dy;
		path.append(new Line2D.Double(x, y, x + dx, y), true);
		
		g.draw(path);
	}
}
