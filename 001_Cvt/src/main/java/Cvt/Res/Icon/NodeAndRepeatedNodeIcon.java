/*
 * Draws a tool symbol that pairs a grey outlined node containing "1" with a smaller repeated-place
 * symbol overlapping its lower right. The instance drawSymbol delegates the lower part to
 * RepeatedPlaceIcon. The static drawSymbol here fills a rectangle with the repeated-place colour
 * and writes centred text into it.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.StrokeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class NodeAndRepeatedNodeIcon extends ToolIcon
{
	static final Color REPEATED_PLACE_COLOR = new Color(255,188,155);

	@Override
	public ToolIcon clone()
	{
		final NodeAndRepeatedNodeIcon clone = new NodeAndRepeatedNodeIcon();
		clone.copy(this);
		return clone;
	}

	@Override
	protected void drawSymbol(Graphics2D g,ShapePaintConfiguration shapeCfg,Rectangle2D rect)
	{
		g.setColor(Color.GRAY);

		// For a 30 by 30 rectangle at the origin, the node occupies a 25 by 25 area and its "1"
		// uses font size 12.
		Rectangle2D nodeRect = new Rectangle2D.Double(rect.getX(),rect.getY(),rect.getWidth()*5/6,rect.getHeight()*5/6);
		g.draw(new Ellipse2D.Double(nodeRect.getX(),nodeRect.getY(),nodeRect.getWidth(),nodeRect.getHeight()));
		drawInsideTxt(g, nodeRect, "1", (int)(nodeRect.getHeight()/2), Color.GRAY, 0);

		// The same 30 by 30 rectangle gives a lower area at (5, 15) sized 25 by 15, with font size
		// 14 for its text.
		Rectangle2D bottomRightRect = new Rectangle2D.Double(
				rect.getX()+rect.getWidth()*1/6,rect.getCenterY(),rect.getWidth()*5/6,rect.getHeight()*10/20);
		RepeatedPlaceIcon.drawSymbol(g,
				bottomRightRect,
				true,
				"1",(int)(bottomRightRect.getHeight()-1),
				Color.BLACK);
	}

	public static void drawSymbol(Graphics2D g, Rectangle2D rect, boolean fillBg,
								  String txt, int fontSize, Color txtColor)
	{
		if(fillBg)
		{
			g.setStroke(StrokeUtils.BASIC_STROKE_1);
			g.setColor(REPEATED_PLACE_COLOR);
			g.fill(rect);
		}

		// A null or empty string leaves only the filled background.
		if(txt != null && !txt.isEmpty())
		{
			drawInsideTxt(g, rect, txt, fontSize, txtColor, 0);
		}
	}
}
