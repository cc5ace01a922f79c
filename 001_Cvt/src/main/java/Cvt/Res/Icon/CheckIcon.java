/*
 * Paints a check mark as a closed six-vertex path on a grid of sixths of the icon size, filled
 * green and outlined in black; the size is fixed at 32 by 32.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

/**
* 	A simple check symbol, filled in green with a black outline<BR>
* 	
**/
public  class CheckIcon extends CvtIcon 
{
	private static final int WIDTH   = 32;
	private static final int HEIGHT  = 32;
	private static final Color BACKGROUND_COLOR = new Color(0, 230, 64);

	public CheckIcon()
	{
		_w = WIDTH;
		_h = HEIGHT;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		final double h = getIconHeight();
		final double w = getIconWidth();
		// One sixth of each side; with the 32-pixel default this is about 5.33, and the vertices
		// land on multiples of it.
		final double wPart = w/6;
		final double hPart= h/6;
		
		// The polygon of check
		final Path2D walls = new Path2D.Double();
		walls.moveTo(x + wPart, y + hPart*3);
		walls.lineTo(x, y + hPart*4);
		walls.lineTo(x + wPart*2, y + hPart*6);
		walls.lineTo(x + w, y + hPart*2);
		walls.lineTo(x + w - wPart,  y + hPart);
		walls.lineTo(x + wPart*2,  y +hPart*4);
		walls.closePath();
		final Graphics2D g2d = (Graphics2D) g;
		final Stroke orgiStroke = g2d.getStroke();

		// fill and draw
		g2d.setColor(BACKGROUND_COLOR);
		g2d.fill(walls);
		g2d.setColor(Color.BLACK);
		g2d.draw(walls);
		g2d.setStroke(orgiStroke);
	}
}
