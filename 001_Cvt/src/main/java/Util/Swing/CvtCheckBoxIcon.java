/*
 * Supplies one shared 13-pixel check box icon. It is built on the first call to getCheckBoxIcon
 * and returned on every later call.
 */
package Util.Swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * Replacement for the original JCheckBox icon, created lazily.
 */
public class CvtCheckBoxIcon {
	private static Icon checkBoxIcon;

	private static class CheckBoxIcon implements Icon, Serializable, UIResource {

		final static int csize = 13;

		static final Color c1 = new Color(123, 194, 224);
		static final Color c2 = new Color(37,  89,  140);
		static final Color c3 = new Color(36,  86,  124);

		/**
		 * Paints from outside in. First comes a grey 13x13 square, then a white 11x11 interior.
		 * Next is an 8x8 gradient square at offset 3, followed by a dark outline from offset 2 to
		 * 10. The selection state is not consulted.
		 */
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {

			g.setColor(Color.GRAY);
			g.fillRect(x, y, csize, csize);
			g.setColor(Color.WHITE);
			g.fillRect(x+1, y+1, csize-2, csize-2);

			GradientPaint spot = new GradientPaint(x+3,  y+3, c1, x+9,  y+9, c2);
			// The gradient and clip are applied to a copy, which is disposed afterwards, so the
			// caller's Graphics keeps its own paint and clip.
			Graphics2D tempGraphics = (Graphics2D)g.create();
			tempGraphics.setPaint(spot);
			tempGraphics.setClip(new Rectangle(x+3, y+3, csize-5, csize-5));
			// The oversized fill is trimmed by the clip to the 8x8 square starting at x+3, y+3.
			tempGraphics.fillRect(x, y, csize+1, csize+1);
			tempGraphics.dispose();

			g.setColor(c3);
			g.drawRect(x+2,  y+2, csize-5, csize-5);

		}

		@Override
		public int getIconWidth() {
			return csize;
		}

		@Override
		public int getIconHeight() {
			return csize;
		}
	}

	public static Icon getCheckBoxIcon() {
		if ( checkBoxIcon == null ) {
			checkBoxIcon = new CheckBoxIcon();
		}
		return checkBoxIcon;
	}

}
