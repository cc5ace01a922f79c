/*
 * Paints an oval icon by drawing and filling an ellipse over the icon box with a shape paint
 * configuration.
 */
package Cvt.Res.Icon;

import Cvt.Util.Draw.ShapePaintConfiguration;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Icone ovale dessinee et remplie selon la configuration de trace.
 */
public class ToolEllipseIcon extends ShapePaintConfigurationIcon {

    public ToolEllipseIcon() {

    }

    public ToolEllipseIcon(ShapePaintConfiguration configuration) {
	super(configuration);
    }

    public ToolEllipseIcon(ShapePaintConfiguration configuration, int width,
	    int height) {
	super(configuration, width, height);
    }

    @Override
    public ToolEllipseIcon clone() {
	return new ToolEllipseIcon(_configuration.clone(), (int) _w, (int) _h);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
	int width = _configuration.getWidth();
	_configuration.setWidth(Math.min(width, 2));
	_configuration.drawAndFillEllipse((Graphics2D) g, x, y, _w, _h, true);
	_configuration.setWidth(width);
    }

}
