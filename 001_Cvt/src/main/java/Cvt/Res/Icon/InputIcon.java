/*
 * A circle tool icon for inputs with a 30-pixel default size. drawSymbol paints the parent symbol
 * always with the fixed input configuration, whatever configuration is passed in. It then paints a
 * black link arrow over the right half. drawText writes the label in bold, shifted left.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class InputIcon extends ToolCircleIcon
{
	private static final int INPUT_TOOL_DEFAULT_SIZE = 30;
	public  static final Color INPUT_COLOR     = new Color(43,187,158);

	public static final ShapePaintConfiguration DEFAULT_INPUT_CFG = new ShapePaintConfiguration(
			Color.BLACK,InputIcon.INPUT_COLOR,
			0,1, false,ShapePaintConfiguration.ShapeEnum.RECTANGLE);

	public InputIcon()
	{
		this(INPUT_TOOL_DEFAULT_SIZE,INPUT_TOOL_DEFAULT_SIZE,"");
	}
	
	public InputIcon(String txt)
	{
		this(INPUT_TOOL_DEFAULT_SIZE,INPUT_TOOL_DEFAULT_SIZE,txt);
	}
	
	public InputIcon(double w, double h, String txt)
	{
		super(w, h,txt);
		setDefaultCfg(DEFAULT_INPUT_CFG);
	}

	@Override
	public ToolIcon clone()
	{
		final ToolIcon clone = new InputIcon();
		clone.copy(this);
		return clone;
	}

	@Override
	public void drawSymbol(Graphics2D g, ShapePaintConfiguration shapeCfg, Rectangle2D rect)
	{
		super.drawSymbol(g,DEFAULT_INPUT_CFG,rect);

		ToolLinkIcon.ArrowCfg  cfg = new ToolLinkIcon.ArrowCfg();
		// Integer division on the icon size: with 30 pixels the arrow head is 10 by 10 and the
		// line is 5 thick.
		cfg.setArrowWidth(getIconWidth() / 3);
		cfg.setArrowHeight(getIconWidth() / 3);
		cfg.setLineThickness(getIconHeight() / 6);

		g.setColor(Color.BLACK);
		// The arrow starts one pixel right of the icon's middle, so with width 30 it begins 16
		// pixels from the left edge and spans 16 pixels.
		ToolLinkIcon.paintIcon(null,
				g,
				rect.getX() + getIconWidth()  / 2.0 + 1,
				rect.getY(),
				getIconWidth() / 2.0 + 1,
				getIconHeight(),
				cfg);
	}

	@Override
	protected void drawText(Graphics2D g,Rectangle2D rect)
	{
		// With a 30-pixel rectangle the font size is (int)(30 / 2.5) = 12, and the offset of -10
		// widens the centring span to the left, moving the text left of centre.
		drawInsideTxt(g, rect, _txt, (int)(rect.getHeight()/2.5), Font.BOLD, _txtColor, -rect.getWidth()/3);
	}

	@Override
	public Dimension getPreferedSize()
	{
		// Fixed at the default size, whatever size the icon was built with.
		return new Dimension(INPUT_TOOL_DEFAULT_SIZE,INPUT_TOOL_DEFAULT_SIZE);
	}
}
