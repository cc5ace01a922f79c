/*
 * Draws a tool icon as a horizontal line with a rectangle over it, at a 4:3 width-height ratio.
 * Subclasses reuse this symbol and add their own text.
 */
package Petro.Res.Templates;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/** Bloc or line generic icon (no operation configuration) */
public class BlocGenIcon extends ToolIcon
{
	public BlocGenIcon()
	{
		_wPerhRatio=4.0/3.0; 		// width-height ratio 
	}
	@Override
	public ToolIcon clone()
	{
		ToolIcon aIcon=new BlocGenIcon();
		aIcon.copy(this);
		return aIcon;
	}
	@Override
	protected void drawSymbol(Graphics2D aG,ShapePaintConfiguration aShapeCfg,Rectangle2D aRect)
	{
		// The line spans the full width at the vertical centre, and the bloc, inset by 1 on each
		// side, is painted after it so it lies on top. For a 40x30 area at the origin, the line
		// runs from (0,15) to (40,15) and the bloc is (1,1,38,28).
		Color oldColor=aG.getColor();
		// Line
		aG.draw(new Line2D.Double(aRect.getX(),aRect.getCenterY(),aRect.getMaxX(),aRect.getCenterY()));
		// Bloc
		Rectangle2D aBlocRect=new Rectangle2D.Double(aRect.getX()+1,aRect.getY()+1,aRect.getWidth()-2,aRect.getHeight()-2);
		drawAndFill(aG,aShapeCfg,aBlocRect);
		aG.setColor(oldColor);
	}
}
