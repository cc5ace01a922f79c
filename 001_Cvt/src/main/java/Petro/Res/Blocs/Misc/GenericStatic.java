/*
 * Draws the inherited rectangle with a bow-tie mark over its centre: two crossing diagonals joined
 * at top and bottom.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class GenericStatic extends Generic
{
	@Override
	public ToolIcon clone()
	{
		ToolIcon			clone		= new GenericStatic();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 	drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		super.drawSymbol(g, shapeCfg, rect);
		shapeCfg.configureGraphic(g);
		
		double						rh	= rect.getHeight() / 4;
		double						rw	= rect.getWidth()  / 3;
		Path2D						shape = new Path2D.Double();

		// The mark spans two thirds of the width and half the height. For 40x30, rw is about 13.3
		// and rh is 7.5, and the path runs top-left, bottom-right, top-right, bottom-left,
		// top-left.
		shape.append(new Line2D.Double(rect.getCenterX() - rw, rect.getCenterY() - rh, rect.getCenterX() + rw, rect.getCenterY() + rh), false);
		
		shape.lineTo(rect.getCenterX() + rw, rect.getCenterY() - rh);
		shape.lineTo(rect.getCenterX() - rw, rect.getCenterY() + rh);
		shape.lineTo(rect.getCenterX() - rw, rect.getCenterY() - rh);
		
		g.draw(shape);
	}

}
