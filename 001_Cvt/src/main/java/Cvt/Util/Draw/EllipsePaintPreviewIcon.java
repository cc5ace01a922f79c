/*
 * Icon that previews a shape paint configuration as an ellipse. The ellipse fills the host
 * component minus a margin, is filled with the background colour and is outlined with the border
 * colour.
 */
package Cvt.Util.Draw;

import Cvt.Res.Icon.CvtIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class EllipsePaintPreviewIcon extends CvtIcon
{
    private ShapePaintConfiguration _configuration;

    private int _margin;
	
	public void setMargin(int margin) {
		_margin = margin;
	}
	
	public void setConfig(ShapePaintConfiguration config) {
		_configuration = config;
	}
	
	/**
	 * Ignores x and y and sizes the ellipse from the component: a 40x20 component with margin 4
	 * gives an ellipse at (4,4) sized 32x12. setConfig must have been called before painting. A
	 * null colour skips that fill or outline, and the outline is drawn after the fill so it stays
	 * on top.
	 */
	@Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D)g;
		
		_configuration.configureGraphic(g2d);
		
		Rectangle compBounds = c.getBounds();
		
		Shape shape = new Ellipse2D.Double(
				_margin, _margin, 
				compBounds.getWidth() - 2 * _margin, 
				compBounds.getHeight() - 2 * _margin);
		
		Color bgColor = _configuration.getBgColor();
		if(bgColor != null) {
			g2d.setColor(bgColor);
			g2d.fill(shape);
		}

		Color borderColor = _configuration.getBorderColor();
		if(borderColor != null) {
			g2d.setColor(_configuration.getBorderColor());
			g2d.draw(shape);
		}
	}
}
