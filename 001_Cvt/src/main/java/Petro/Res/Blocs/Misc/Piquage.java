/*
 * Draws a small circle with a preferred size of 10x10. The circle is filled with a left-to-right
 * yellow-to-white gradient and outlined in black with a one-unit stroke.
 */
package Petro.Res.Blocs.Misc;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class Piquage extends ToolIcon
{
	public Piquage()
	{
		_wPerhRatio	= 1.;
	}
	
	@Override
	public ToolIcon		clone															()
	{
		ToolIcon					clone			= new Piquage();
		
		clone.copy(this);
		return clone;
	}

	public static final Color __ColorBackView							= Color.white;
	public static final Color __ColorBackOut							= Color.yellow;

	@Override
	protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		// fond gradient
		Color						back	= __ColorBackOut;
		Color						view	= __ColorBackView;

		// The gradient ends one pixel past the right edge, so even the rightmost point of the
		// circle stays slightly short of pure white.
		g.setPaint(new GradientPaint((float)rect.getX(), (float)rect.getY(), back, (float)rect.getMaxX() + 1, (float)rect.getY(), view));
		
		// Fill and outline are both inset by one pixel on every side, so a 10x10 rect gives an 8x8
		// circle.
		g.fill(new Ellipse2D.Double(rect.getX() + 1, rect.getY() + 1, rect.getWidth() - 2, rect.getHeight() - 2));
		
		// tracé de l'icone
		g.setStroke(StrokeUtils.BASIC_STROKE_1);
		g.setPaint(Color.BLACK);
		
		g.draw(new Ellipse2D.Double(rect.getX() + 1, rect.getY() + 1, rect.getWidth() - 2, rect.getHeight() - 2));
	}
	
	@Override
	public Dimension	getPreferedSize															()
	{
		return new Dimension(10, 10);
	}
}
