package Util.Swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Border whose title is a component, such as a check box, drawn over the top line of the border.
 * A click on the title is handed to it. When enableChildren is given, the components of the
 * container are enabled only while the title button is selected.
 */
public class ComponentTitledBorder implements Border {

	/**
	 * Gap in pixels between the left edge and the title component.
	 */
	private static final int OFFSET = 5;

	private final Component _comp;
	private final JComponent _container;
	private final Border _border;
	private final boolean _enableChildren;
	/**
	 * Where the title was last painted; null until the first paint, so earlier clicks are ignored.
	 */
	private Rectangle _rect;

	/**
	 * The listener of the clicks is attached by addListener, once the border is installed.
	 */
	public ComponentTitledBorder(Component comp, JComponent container, Border border) {
		this(comp, container, border, false);
	}

	public ComponentTitledBorder(Component comp, JComponent container) {
		this(comp, container, false);
	}

	public ComponentTitledBorder(Component comp, JComponent container, boolean enableChildren) {
		this(comp, container, BorderFactory.createEtchedBorder(), enableChildren);
		// Unlike with a given border, the listener is attached at once.
		addListener();
	}

	private ComponentTitledBorder(Component comp, JComponent container, Border border, boolean enableChildren) {
		_comp = comp;
		_container = container;
		_border = border;
		_enableChildren = enableChildren;
	}

	public void addListener() {
		_container.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only an enabled button reacts; other title components are painted but not
				// clickable.
				if (_rect != null && _rect.contains(e.getPoint()) && _comp instanceof AbstractButton && _comp.isEnabled()) {
					((AbstractButton)_comp).doClick();
					_container.repaint();
				}
			}
		});
		if (_enableChildren && _comp instanceof AbstractButton) {
			((AbstractButton)_comp).addItemListener(e -> enableChildren());
			// Applies the current state at once, not only at the next change.
			enableChildren();
		}
	}

	/**
	 * Selects or not the title button.
	 */
	public void stateChanged(boolean selected) {
		if (_comp instanceof AbstractButton)
			((AbstractButton)_comp).setSelected(selected);
		_container.repaint();
	}

	private void enableChildren() {
		// Only reached when _comp is an AbstractButton, as checked in addListener.
		final boolean enabled = ((AbstractButton)_comp).isSelected();
		for (Component child : _container.getComponents())
			child.setEnabled(enabled);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		final Insets borderInsets = _border.getBorderInsets(c);
		final Insets insets = getBorderInsets(c);
		// Moves the line down to the middle of the title: with a 20-pixel title and a 2-pixel top
		// inset, by 9 pixels.
		final int temp = (insets.top - borderInsets.top) / 2;
		_border.paintBorder(c, g, x, y + temp, width, height - temp);
		final Dimension size = _comp.getPreferredSize();
		// In the coordinates of c, which match the click points only when c is _container.
		_rect = new Rectangle(OFFSET, 0, size.width, size.height);
		SwingUtilities.paintComponent(g, _comp, (Container)c, _rect);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		final Insets insets = _border.getBorderInsets(c);
		// The top inset is at least the title height, so the children are not drawn under the
		// title.
		return new Insets(Math.max(insets.top, _comp.getPreferredSize().height), insets.left, insets.bottom, insets.right);
	}
}
