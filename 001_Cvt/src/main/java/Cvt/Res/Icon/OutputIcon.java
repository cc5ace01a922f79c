/*
 * Draws an output tool icon as a pale yellow rectangle with a black arrow over its left half and
 * an optional text label. The preferred size is fixed at 30 by 30. Text handling and copying come
 * from ToolCircleIcon, while this class replaces the shape and the text placement.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class OutputIcon extends ToolCircleIcon
{
	private static final int                    OUTPUT_TOOL_DEFAULT_SIZE = 30;
	public static final Color                   OUTPUT_COLOR             = new Color(255, 255, 153);
	// Outputs are drawn as rectangles.
	public static final ShapePaintConfiguration DEFAULT_OUTPUT_CFG       = new ShapePaintConfiguration(Color.BLACK, OUTPUT_COLOR, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);

	public OutputIcon()
	{
		this(OUTPUT_TOOL_DEFAULT_SIZE, OUTPUT_TOOL_DEFAULT_SIZE, "");
	}

	public OutputIcon(String txt)
	{
		super(OUTPUT_TOOL_DEFAULT_SIZE, OUTPUT_TOOL_DEFAULT_SIZE, txt);
	}

	public OutputIcon(double w, double h, String txt)
	{
		super(w, h, txt);
		setDefaultCfg(DEFAULT_OUTPUT_CFG);
	}

	@Override
	public ToolIcon clone()
	{
		// A clone starts as a default-size icon and then takes this icon's state through copy,
		// which also carries the text.
		ToolIcon clone = new OutputIcon();
		clone.copy(this);
		return clone;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		// The rectangle is always painted with DEFAULT_OUTPUT_CFG, so the shapeCfg argument does
		// not change how it looks.
		super.drawSymbol(g, DEFAULT_OUTPUT_CFG, rect);
		ToolLinkIcon.ArrowCfg cfg = new ToolLinkIcon.ArrowCfg();
		// The arrow head and the shaft scale with the icon. For a 30 by 30 icon the head is 10 by
		// 10 and the line is 5 thick.
		cfg.setArrowWidth(getIconWidth() / 3);
		cfg.setArrowHeight(getIconWidth() / 3);
		cfg.setLineThickness(getIconHeight() / 6);
		g.setColor(Color.BLACK);

		// The arrow spans from one pixel left of the rectangle to just past its horizontal middle,
		// and null is passed as the component.
		ToolLinkIcon.paintIcon(null, g, rect.getX() - 1, rect.getY(), getIconWidth() / 2.0 + 1, getIconHeight(), cfg);
	}

	@Override
	protected void drawText(Graphics2D g, Rectangle2D rect)
	{
		drawInsideTxt(g, rect, _txt, (int) (rect.getHeight() / 2.5), 1, _txtColor, rect.getWidth() / 3);
	}

	@Override
	public Dimension getPreferedSize()
	{
		return new Dimension(OUTPUT_TOOL_DEFAULT_SIZE, OUTPUT_TOOL_DEFAULT_SIZE);
	}
}
