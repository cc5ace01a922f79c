/*
 * Base for icons whose colors come from a ShapePaintConfiguration. It holds the icon size as
 * doubles and passes color getters and setters through to that configuration. Subclasses supply
 * the painting and cloning.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;
import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Color;

public abstract class ShapePaintConfigurationIcon implements ResizableColoredIcon
{
	protected double                    _w, _h;
	protected ShapePaintConfiguration _configuration;

	public ShapePaintConfigurationIcon()
	{
		// Uses the application icon size for both sides.
		this(ShapePaintConfiguration.DEFAULT_SHAPE_CONFIGURATION, ApplFrame.getIconSize(), ApplFrame.getIconSize());
	}

	public ShapePaintConfigurationIcon(ShapePaintConfiguration configuration)
	{
		// Width and height stay at 0 here until setIconWidth and setIconHeight are called.
		_configuration = configuration;
	}

	public ShapePaintConfigurationIcon(ShapePaintConfiguration configuration, int width, int height)
	{
		_w = width;
		_h = height;
		_configuration = configuration;
	}

	@Override
	abstract protected ShapePaintConfigurationIcon clone();

	public void setConfiguration(ShapePaintConfiguration configuration)
	{
		_configuration = configuration;
	}

	@Override
	public Color getColor()
	{
		// The configuration is stored as given, so color setters change the instance passed in,
		// including the shared default, for every icon holding it.
		return _configuration.getColor();
	}

	@Override
	public Color getBackgroundColor()
	{
		return _configuration.getBgColor();
	}

	@Override
	public void setColor(Color color)
	{
		_configuration.setColor(color);
	}

	@Override
	public void setBackgroundColor(Color color)
	{
		_configuration.setBgColor(color);
	}

	@Override
	public int getIconWidth()
	{
		// Fractional sizes are truncated toward zero, so 12.9 reports 12.
		return (int) _w;
	}

	@Override
	public int getIconHeight()
	{
		return (int) _h;
	}

	@Override
	public void setIconWidth(int w)
	{
		_w = w;
	}

	@Override
	public void setIconHeight(int h)
	{
		_h = h;
	}
}
