/*
 * Draws the inherited rectangle with a circle and an arrow over it; having no constructor, it
 * keeps the 4/3 value that the Generic constructor sets.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Graphic.AbstractToolLine;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GenericRotating extends Generic
{
	@Override
	public ToolIcon clone()
	{
		ToolIcon			clone		= new GenericRotating();
		
		clone.copy(this);
		return clone;
	}
	
	@Override
	protected void 	drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		super.drawSymbol(g, shapeCfg, rect);
		shapeCfg.configureGraphic(g);
		
		// A 30-high rect gives r = 10 and arrow sizes of 3.75. The arrow goes from the bottom
		// edge, 0.7 r left of centre, to the leftmost point of the circle.
		double						r	= rect.getHeight() / 3;
		g.draw(new Ellipse2D.Double(rect.getCenterX() - r, rect.getCenterY() - r, 2 * r, 2 * r));
		double						arrowW = rect.getHeight() / 8; 
		double						arrowH = rect.getHeight() / 8; 
		Path2D						path;

		path = new Path2D.Double();
		AbstractToolLine.makeArrow(path, new Point2D.Double(rect.getCenterX() - r * 0.7, rect.getMaxY()), new Point2D.Double(rect.getCenterX() - r, rect.getCenterY()), arrowW, arrowH);
		g.fill(path);
	}

}
