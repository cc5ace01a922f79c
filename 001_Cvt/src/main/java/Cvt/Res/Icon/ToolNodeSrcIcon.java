/*
 * Draws a source node: the base ellipse in the source colour, shifted left by a tenth of the width
 * and without a label, with a black arrow from the centre to the right edge on top. The arrow
 * sizes come from the integer icon width and height.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ToolNodeSrcIcon extends ToolNodeIcon {
	// ---------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------

	public ToolNodeSrcIcon(double w, double h) {
		super(w, h, SOURCE_COLOR);
	}

	// ---------------------------------------------------------------------------------
	// Icon overrided method
	// ---------------------------------------------------------------------------------

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (g instanceof Graphics2D) {
			// For a 30-pixel icon at x=0, the ellipse starts at x=-3.
			paintIcon(c, g, x - (getIconWidth() / 10.0), y, getIconWidth(), getIconHeight(), _insideColor, null, true);
			// paint arrow
			ToolLinkIcon.ArrowCfg cfg = new ToolLinkIcon.ArrowCfg();
			cfg.setArrowWidth(getIconWidth() / 3);
			cfg.setArrowHeight(getIconWidth() / 3);
			cfg.setLineThickness(getIconHeight() / 6);
			g.setColor(Color.BLACK);
			// The arrow starts 2 pixels left of the centre and spans half the width plus those 2
			// pixels, so it overlaps the right half of the ellipse.
			ToolLinkIcon.paintIcon(c, g, x + (getIconWidth() / 2) - 2, y, (getIconWidth() / 2.0) + 2, getIconHeight(), cfg);
		}
	}
}
