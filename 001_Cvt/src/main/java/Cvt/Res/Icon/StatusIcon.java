/*
 * Paints an antialiased disc outlined in dark grey and centred in the icon, filled through
 * getColorOrDefault(Color.WHITE).
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

/**
 * A status light: a disc of the given colour with a dark outline, centred in the icon.
 */
public class StatusIcon extends CvtIcon
{
	public StatusIcon(Color color)
	{
		super();
		_color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// The diameter leaves 2 pixels on each side of the smaller edge. A 16×12 icon gives d = 8,
		// drawn at x + 4, y + 2.
		final double d = Math.max(0, Math.min(getIconWidth(), getIconHeight()) - 4);
		final Ellipse2D disc = new Ellipse2D.Double(x + (getIconWidth() - d) / 2, y + (getIconHeight() - d) / 2, d, d);
		final Graphics2D g2d = (Graphics2D) g;
		// The caller's antialiasing hint is saved and set back at the end.
		final Object antialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(getColorOrDefault(Color.WHITE));
		g2d.fill(disc);
		g2d.setColor(Color.DARK_GRAY);
		g2d.draw(disc);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias);
	}
}
