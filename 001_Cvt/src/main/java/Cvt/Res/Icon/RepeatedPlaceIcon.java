package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * An icon representing a repeated place in a transition. The graphic depict a
 * rectangle with an "1" depicted inside.
 */
public class RepeatedPlaceIcon extends ToolIcon
{
	/**
	 * This colour is package-visible so that other icons in this package can paint repeated places
	 * the same way.
	 */
	static final Color REPEATED_PLACE_COLOR = new Color(255, 188, 155);

	public RepeatedPlaceIcon()
	{
		_wPerhRatio = 2d;
		_txtColor = Color.BLACK;
	}

	@Override
	public ToolIcon clone()
	{
		RepeatedPlaceIcon clone = new RepeatedPlaceIcon();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		// The font size is 4/5 of the rect height. The "1" is always drawn, using the icon's text
		// colour.
		drawSymbol(g, rect, true, "1", (int) (rect.getHeight() * 4d / 5), _txtColor);
	}

	/**
	 * Draw an image of a repeated place
	 * in the graphics g.
	 *
	 * @param rect Rectangle used to represent the place
	 */
	public static void drawSymbol(Graphics2D g, Rectangle2D rect, boolean fillBg, String txt, int fontSize, Color txtColor)
	{
		if(fillBg)
		{
			g.setStroke(StrokeUtils.BASIC_STROKE_1);
			g.setColor(REPEATED_PLACE_COLOR);
			g.fill(rect);
		}

		// A null or empty text leaves only the background, or nothing at all when fillBg is false.
		if(txt != null && !txt.isEmpty())
		{
			drawInsideTxt(g, rect, txt, fontSize, txtColor, 0d);
		}
	}
}
