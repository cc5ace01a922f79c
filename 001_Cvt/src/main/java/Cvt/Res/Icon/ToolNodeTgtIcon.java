/*
 * Draws a target node: the base ellipse in the target colour, shifted right by a tenth of the
 * width and without a label, with a black arrow in the left third leading into it. It mirrors the
 * source node, which puts its arrow on the right.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ToolNodeTgtIcon extends ToolNodeIcon {
	// ---------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------

	public ToolNodeTgtIcon(double w, double h) {
		super(w, h, TARGET_COLOR);
	}

	// ---------------------------------------------------------------------------------
	// Icon overrided method
	// ---------------------------------------------------------------------------------

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (g instanceof Graphics2D) {
			// For a 30-pixel icon at x=0, the ellipse starts at x=3 and the arrow at x=0.
			paintIcon(c, g, x + (getIconWidth() / 10.0), y, getIconWidth(), getIconHeight(), _insideColor, null, true);
			// paint arrow
			ToolLinkIcon.ArrowCfg cfg = new ToolLinkIcon.ArrowCfg();
			// Integer division: a 30-pixel width gives a 10-pixel head; the line is a sixth of the
			// height.
			cfg.setArrowWidth(getIconWidth() / 3);
			cfg.setArrowHeight(getIconWidth() / 3);
			cfg.setLineThickness(getIconHeight() / 6);
			g.setColor(Color.BLACK);
			// The arrow width passed here is a third of the icon width.
			ToolLinkIcon.paintIcon(c, g, x, y, getIconWidth() / 3.0, getIconHeight(), cfg);
		}
	}
}
