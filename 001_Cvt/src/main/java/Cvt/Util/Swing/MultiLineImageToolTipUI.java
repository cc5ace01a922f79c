/*
 * Adds the image of a CvtMultiLineImageToolTip below its text lines. The preferred size grows to
 * fit the image, and the image is painted after the text. createUI lets Swing install one UI per
 * component.
 */
package Cvt.Util.Swing;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI of a CvtMultiLineImageToolTip: the lines of the text, then its image below them.
 */
public class MultiLineImageToolTipUI extends MultiLineFocusableToolTipUI {

	public static ComponentUI createUI(JComponent c) {
		return new MultiLineImageToolTipUI();
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		final Dimension size = super.getPreferredSize(c);
		final CvtMultiLineImageToolTip tip = (CvtMultiLineImageToolTip)c;
		if (tip.imageIcon != null) {
			// A text size of 128 x 49 with a 200 x 100 image gives 206 x 151, with 3 pixels on
			// each side of the image and 2 below it.
			size.width = Math.max(size.width, tip.imageIcon.getIconWidth() + 6);
			size.height += tip.imageIcon.getIconHeight() + 2;
		}
		return size;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		final CvtMultiLineImageToolTip tip = (CvtMultiLineImageToolTip)c;
		// The image is placed from the real height, so it stays 2 pixels above the bottom edge.
		if (tip.imageIcon != null)
			tip.imageIcon.paintIcon(c, g, 3, c.getHeight() - tip.imageIcon.getIconHeight() - 2);
	}
}
