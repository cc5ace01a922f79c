/*
 * Base for this package's icons. It keeps a double width and height, which are reported truncated
 * to int, plus an optional foreground and background colour. drawInsideTxt centres a string inside
 * a shape's bounds for subclasses. As the FlatLaf disabled-icon provider it returns itself, so the
 * icon draws its own disabled look.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;

import Util.Graphics.UtilDrawText;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public abstract class CvtIcon implements ResizableColoredIcon, FlatLaf.DisabledIconProvider
{
	protected double    _w;
	protected double    _h;
	protected Color     _color;
	protected Color     _bgColor;

	public CvtIcon()
	{
		// The default size is square and taken from the application frame's icon size.
		this(ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}
	
	public CvtIcon(double w, double h)
	{
		_w = w;
		_h = h;
	}
	
	/**
	 * Only the size is copied, and the colours of this icon stay as they were.
	 */
	public void copy(CvtIcon src)
	{
		_w = src._w;
		_h = src._h;
	}

	@Override
	public int getIconWidth()
	{

		// Truncates rather than rounds, so a width of 23.7 reports 23.
		return (int) _w;
	}
	
	@Override
	public void setIconWidth(int w)
	{
		_w = w;
	}

	@Override
	public int getIconHeight()
	{
		return (int) _h;
	}
	
	@Override
	public void setIconHeight(int h)
	{
		_h = h;
	}
	
	@Override
	public void setColor(Color color)
	{
		_color = color;
	}

	@Override
	public Color getColor()
	{
		return _color;
	}
	
	@Override
	public void setBackgroundColor(Color color)
	{
		_bgColor = color;
	}
	
	@Override
	public Color getBackgroundColor()
	{
		return _bgColor;
	}

	public static void drawInsideTxt(Graphics2D g,Shape shape, String insideTxt, int fontSize, Color txtColor, double xOffSet)
	{
		drawInsideTxt(g, shape, insideTxt, fontSize, Font.PLAIN, txtColor, xOffSet);
	}
	
	public static void drawInsideTxt(Graphics2D g,Shape shape, String insideTxt, int fontSize, int fontStyle, Color txtColor, 
			double xOffSet)
	{
		final Font originalFont = g.getFont();
		final Font font = new Font("SansSerif", fontStyle, fontSize);
		g.setFont(font);
		g.setColor(txtColor);

		final Rectangle2D shapeBounds = shape.getBounds2D();
		final double baselineY = UtilDrawText.getBaselineForCenteredTxt(insideTxt,g,font,shapeBounds.getY(),shapeBounds.getMaxY());
		// Centres the text in the span from minX + xOffSet to maxX; with minX 10, width 40,
		// xOffSet 6 and text width 20, x = 10 + 6 + (40 - 6 - 20) / 2 = 23, and a negative offset
		// widens the span leftward.
		g.drawString(insideTxt,(float)(shapeBounds.getMinX() + xOffSet + (shapeBounds.getWidth()-xOffSet-g.getFontMetrics().stringWidth(insideTxt))/2)
				,(float)baselineY);
		// Only the font is put back, so the Graphics colour stays txtColor for the caller.
		g.setFont(originalFont);
	}

	@Override
	public Icon getDisabledIcon() {
		return this;
	}
}
