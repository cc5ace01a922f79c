/*
 * Paints an X-shaped cross as a twelve-point polygon that fills the icon bounds, using its
 * ShapePaintConfiguration for colors. clone pairs a cloned configuration with the same integer
 * size.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ToolCrossIcon extends ShapePaintConfigurationIcon
{
	public ToolCrossIcon()
	{
		super();
	}

	public ToolCrossIcon(ShapePaintConfiguration configuration)
	{
		super(configuration);
	}

	public ToolCrossIcon(ShapePaintConfiguration configuration, int width, int height)
	{
		super(configuration, width, height);
	}

	@Override
	public ToolCrossIcon clone()
	{
		return new ToolCrossIcon(_configuration.clone(), (int) _w, (int) _h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// The arm thickness is a fixed 6 pixels at every icon size. The points go clockwise around
		// the outline, starting at the top-left arm tip. For a 20 by 20 icon at 0,0 they are
		// (3,0), (10,7), (17,0), (20,3), (13,10), (20,17), (17,20), (10,13), (3,20), (0,17),
		// (7,10) and (0,3).
		double thickness = 6.0;
		int[]  listX     = new int[12];
		listX[0] = (int) (x + thickness / 2);
		listX[1] = (int) (x + _w / 2);
		listX[2] = (int) (x + _w - thickness / 2);
		listX[3] = (int) (x + _w);
		listX[4] = (int) (x + _w / 2 + thickness / 2);
		listX[5] = (int) (x + _w);
		listX[6] = (int) (x + _w - thickness / 2);
		listX[7] = (int) (x + _w / 2);
		listX[8] = (int) (x + thickness / 2);
		listX[9] = x;
		listX[10] = (int) (x + _w / 2 - thickness / 2);
		listX[11] = x;
		int[] listY = new int[12];
		listY[0] = y;
		listY[1] = (int) (y + _h / 2 - thickness / 2);
		listY[2] = y;
		listY[3] = (int) (y + thickness / 2);
		listY[4] = (int) (y + _h / 2);
		listY[5] = (int) (y + _h - thickness / 2);
		listY[6] = (int) (y + _h);
		listY[7] = (int) (y + _h / 2 + thickness / 2);
		listY[8] = (int) (y + _h);
		listY[9] = (int) (y + _h - thickness / 2);
		listY[10] = (int) (y + _h / 2);
		listY[11] = (int) (y + thickness / 2);
		int width = _configuration.getWidth();
		// The stroke width is capped at 2 only for this draw and then restored, so the outline
		// stays thin without changing the stored configuration.
		_configuration.setWidth(Math.min(width, 2));
		_configuration.drawAndFillPolygon((Graphics2D) g, listX, listY, true);
		_configuration.setWidth(width);
	}
}
