/*
 * Paints a small downward-pointing triangle, light gray with a dark gray outline, in an icon sized
 * from the application icon size.
 */
package Cvt.Res.Icon;

import Cvt.ApplFrame;

import Util.CvtDesktop;
import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Small downward arrow icon.
 */
public class OptionArrowIcon extends CvtIcon
{
	public OptionArrowIcon()
	{
		// The width is a fixed fraction of the application icon size and the height is the full
		// size, so the icon is narrower than it is tall.
		_w = 0.4642857142857143 * ApplFrame.getIconSize();
		_h = ApplFrame.getIconSize();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		AntiAliasingUtility.setAA((Graphics2D) g, false, true);

		// Each vertex is DPI-scaled before the polygon is moved to (x, y). In unscaled units the
		// flat top edge runs from 0 to 6 at y 5, and the tip is at (3, 11).
		Polygon arrow = new Polygon(new int[]{CvtDesktop.getDpiScaledValue(0), CvtDesktop.getDpiScaledValue(6), CvtDesktop.getDpiScaledValue(3)}, new int[]{CvtDesktop.getDpiScaledValue(5), CvtDesktop.getDpiScaledValue(5), CvtDesktop.getDpiScaledValue(11)}, 3);
		arrow.translate(x, y);

		g.setColor(Color.LIGHT_GRAY);
		g.fillPolygon(arrow);
		g.setColor(Color.DARK_GRAY);
		g.drawPolygon(arrow);
	}
}
