/*
 * Draws a rectangle the size of the icon through the shape configuration. It caps the stroke width
 * at 2 while drawing, then restores the configuration's own width.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * An icon specialized to draw simple rectangles.
 *
 */
public class ToolRectangleIcon extends ShapePaintConfigurationIcon {

	public ToolRectangleIcon() {
	}

	public ToolRectangleIcon(ShapePaintConfiguration configuration) {
		super(configuration);
	}

	public ToolRectangleIcon(ShapePaintConfiguration configuration, int width, int height) {
		super(configuration, width, height);
	}

	@Override
	public ToolRectangleIcon clone() {
		// The double sizes are cast to int for the constructor.
		return new ToolRectangleIcon(_configuration.clone(), (int) _w, (int) _h);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int width = _configuration.getWidth();
		// A configuration width of 5 draws with 2; a width of 1 stays 1.
		_configuration.setWidth(Math.min(width, 2));
		_configuration.drawAndFillRectangle((Graphics2D) g, x, y, _w, _h, 2, true);
		// The restore keeps the configuration's own width for its other uses.
		_configuration.setWidth(width);
	}
}
