/*
 * Places visible components at their preferred sizes edge to edge along the main axis, starting a
 * new line when the next one would pass the container's inner length; layoutSize runs the same
 * wrapping to report how much room the lines take, so the sizes reported depend on the current
 * size of the container.
 */
package Util.Swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Layout of a tool bar whose buttons go on to further lines (or columns, when vertical) when the
 * tool bar is too short for them.
 */
public class JToolBarMultiLineLayout extends FlowLayout {

	private final boolean _horizontal;

	/**
	 * @param orientation SwingConstants.HORIZONTAL (or BoxLayout.X_AXIS) for lines, else columns
	 */
	public JToolBarMultiLineLayout(int orientation) {
		super(FlowLayout.LEFT, 0, 0);
		_horizontal = orientation == SwingConstants.HORIZONTAL || orientation == 0;
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			final Insets insets = target.getInsets();
			final int max = (_horizontal ? target.getWidth() - insets.left - insets.right : target.getHeight() - insets.top - insets.bottom);
			int main = 0;
			int cross = 0;
			int lineSize = 0;
			for (Component comp : target.getComponents()) {
				if (!comp.isVisible())
					continue;
				final Dimension d = comp.getPreferredSize();
				final int along = _horizontal ? d.width : d.height;
				final int across = _horizontal ? d.height : d.width;
				// The main > 0 test lets a component longer than the whole line still start a line
				// alone; with max 100 and widths 40, 40, 40, the third reaches 120 and wraps,
				// moving down by the tallest height of the first line.
				if (main > 0 && main + along > max) {
					main = 0;
					cross += lineSize;
					lineSize = 0;
				}
				if (_horizontal)
					comp.setBounds(insets.left + main, insets.top + cross, d.width, d.height);
				else
					comp.setBounds(insets.left + cross, insets.top + main, d.width, d.height);
				main += along;
				lineSize = Math.max(lineSize, across);
			}
		}
	}

	/**
	 * Size of the lines needed at the current size of the container (one line when it has none).
	 */
	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			final Insets insets = target.getInsets();
			int max = _horizontal ? target.getWidth() - insets.left - insets.right : target.getHeight() - insets.top - insets.bottom;
			// A container not yet sized (width 0 before its first layout) gets an unlimited line,
			// so all components count on one line.
			if (max <= 0)
				max = Integer.MAX_VALUE;
			int main = 0;
			int maxMain = 0;
			int cross = 0;
			int lineSize = 0;
			for (Component comp : target.getComponents()) {
				if (!comp.isVisible())
					continue;
				final Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				final int along = _horizontal ? d.width : d.height;
				final int across = _horizontal ? d.height : d.width;
				if (main > 0 && main + along > max) {
					maxMain = Math.max(maxMain, main);
					main = 0;
					cross += lineSize;
					lineSize = 0;
				}
				main += along;
				lineSize = Math.max(lineSize, across);
			}
			// Closes the last line, which the loop leaves open.
			maxMain = Math.max(maxMain, main);
			cross += lineSize;
			if (!preferred)
				maxMain = Math.min(maxMain, _horizontal ? 0 : maxMain);
			return _horizontal ? new Dimension(maxMain + insets.left + insets.right, cross + insets.top + insets.bottom)
					: new Dimension(cross + insets.left + insets.right, maxMain + insets.top + insets.bottom);
		}
	}
}
