/*
 * Paints the text Grp as a square icon and frames it with a one-pixel border.
 */
package Cvt.Res.Icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Petit carré avec texte "Grp"
 */
public class ToolGroupIcon extends TxtIconAutoFont {

    public ToolGroupIcon(int size) {
	super("Grp", size, size);
	setOutline(false);
	setColor(Color.BLACK);
	_inset = 1;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
	super.paintIcon(c, g, x, y);
	// The border turns light gray for a disabled component; the minus one keeps it inside the
	// icon.
	g.setColor(c != null && !c.isEnabled() ? Color.LIGHT_GRAY : _color);
	g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
    }

}
