/*
 * A JPanel defaulting to GridBagLayout. It spreads enabled state to its children and offers
 * lookups of its enclosing dialog, frame or window.
 */
package Util.Swing;

import Util.BoxDialog.BoxDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CvtJPanel extends JPanel {

	public CvtJPanel() {
		super(new GridBagLayout());
	}

	public CvtJPanel(final LayoutManager layout) {
		super(layout);
	}

	/**
	 * Rend le panel enablé/désablé et propage cette modification
	 * à tous les composants du panel.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Reaches direct children only. Deeper levels change only through children that override
		// setEnabled the same way.
		final Component[] components = getComponents();
		for (final Component component : components)
			component.setEnabled(enabled);
	}

	/**
	 * Returns null when the panel is not inside a BoxDialog. The same holds for the frame and
	 * window lookups below.
	 */
	public BoxDialog getParentBox() {
		return (BoxDialog)SwingUtilities.getAncestorOfClass(BoxDialog.class, this);
	}

	public JFrame getParentFrame() {
		return (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this);
	}

	public Window getParentWindow() {
        return (Window)SwingUtilities.getAncestorOfClass(Window.class, this);
	}

	public void packParentBox() {
		final BoxDialog box = getParentBox();
		if (box!=null)
			box.pack();
	}

	/**
	 * Sets the cursor on the panel and, if it has one, on its enclosing window.
	 */
	protected void setCursor(int cursorType) {
		final Cursor cur = Cursor.getPredefinedCursor(cursorType);
		setCursor(cur);
        Window parent = (Window)SwingUtilities.getAncestorOfClass(Window.class, this);
        if (parent!=null)
            parent.setCursor(cur);
	}

}
