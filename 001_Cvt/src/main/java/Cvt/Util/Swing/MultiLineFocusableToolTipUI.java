/*
 * Sizes and draws plain-text tooltips one line at a time, splitting the tip text at '\n'. Tips
 * that start with "<html>" go to the basic Swing UI, which lays out HTML itself. getPreferredSize
 * and paint share a 3-pixel left margin and a 1-pixel top gap, so they must be changed together.
 */
package Cvt.Util.Swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * UI of tooltips whose text has several lines (separated by '\n').
 */
public class MultiLineFocusableToolTipUI extends BasicToolTipUI {

	static String[] getLines(JComponent c) {
		final String text = ((JToolTip)c).getTipText();
		// A null tip text gives no lines, yet getPreferredSize still keeps one line's height.
		return text == null ? new String[0] : text.split("\n");
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		final String text = ((JToolTip)c).getTipText();
		if (text != null && text.startsWith("<html>"))
			return super.getPreferredSize(c);
		final FontMetrics fm = c.getFontMetrics(c.getFont());
		final Insets insets = c.getInsets();
		int width = 0;
		final String[] lines = getLines(c);
		for (String line : lines)
			width = Math.max(width, fm.stringWidth(line));
		// The 6 is a 3-pixel margin on each side, and the 2 is 1 pixel above and below the text.
		// For a widest line of 120, insets of 1, three lines and a font height of 15, the size is
		// 128 x 49.
		return new Dimension(width + insets.left + insets.right + 6, fm.getHeight() * Math.max(lines.length, 1) + insets.top + insets.bottom + 2);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		final String text = ((JToolTip)c).getTipText();
		if (text != null && text.startsWith("<html>")) {
			super.paint(g, c);
			return;
		}
		final FontMetrics fm = g.getFontMetrics(c.getFont());
		final Insets insets = c.getInsets();
		g.setColor(c.getForeground());
		g.setFont(c.getFont());
		// The first baseline sits one ascent below the top inset plus the 1-pixel gap.
		int y = insets.top + 1 + fm.getAscent();
		for (String line : getLines(c)) {
			g.drawString(line, insets.left + 3, y);
			y += fm.getHeight();
		}
	}
}
