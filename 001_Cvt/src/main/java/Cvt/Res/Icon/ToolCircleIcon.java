/*
 * Draws a tool icon as a circle in the given shape configuration, with optional text and a fixed
 * 45 by 45 preferred size. The width-per-height ratio is forced to 1. Cloning and copy carry the
 * text along with the base ToolIcon state.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * ToolIcon that is drawn inside a circle.
 */
public class ToolCircleIcon extends ToolIcon
{
	private static final int CIRCLE_TOOL_DEFAULT_SIZE = 45;

	/** Txt that is set on the centered circle. */
	protected String _txt = null;

	public ToolCircleIcon()
	{
		this(CIRCLE_TOOL_DEFAULT_SIZE, CIRCLE_TOOL_DEFAULT_SIZE, "");
	}

	public ToolCircleIcon(String txt)
	{
		this(CIRCLE_TOOL_DEFAULT_SIZE, CIRCLE_TOOL_DEFAULT_SIZE, txt);
	}

	public ToolCircleIcon(double w, double h, String txt)
	{
		super(w, h);
		_wPerhRatio = 1d;
		_txt = txt;
	}

	public void setText(String txt)
	{
		_txt = txt;
	}

	@Override
	public ToolIcon clone()
	{
		// A clone starts at the default size and then takes this icon's state and text through
		// copy.
		ToolIcon clone = new ToolCircleIcon();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(ToolIcon src)
	{
		super.copy(src);
		// The cast needs src to be a ToolCircleIcon or a subclass; any other ToolIcon throws
		// ClassCastException.
		_txt = ((ToolCircleIcon) src)._txt;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		// Both diameters use the rectangle width, so a 40 by 60 rectangle still yields a 40-wide
		// circle at its top.
		Shape s = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect
				.getWidth());
		drawAndFill(g, shapeCfg, s);
	}

	@Override
	protected void drawText(Graphics2D g, Rectangle2D rect)
	{
		// Null or empty text draws nothing.
		if(_txt != null && !_txt.isEmpty())
		{
			drawText(g, rect, _txt);
		}
	}

	@Override
	public Dimension getPreferedSize()
	{
		return new Dimension(CIRCLE_TOOL_DEFAULT_SIZE, CIRCLE_TOOL_DEFAULT_SIZE);
	}
}
