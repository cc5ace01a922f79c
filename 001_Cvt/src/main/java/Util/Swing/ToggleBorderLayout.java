package Util.Swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Layout of a panel whose title is a toggle button (in a ComponentTitledBorder) and whose
 * content fills the rest.
 */
public class ToggleBorderLayout extends BorderLayout {

	/**
	 * The border paints its title through a CellRendererPane that it adds to the panel with no
	 * constraint: it must not take the place of the content in the center.
	 */
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		if (!(comp instanceof CellRendererPane))
			super.addLayoutComponent(comp, constraints);
	}

	/**
	 * The content is enabled only while the toggle is selected.
	 */
	public static void configure(JPanel panel, AbstractButton toggle, JComponent inside) {
		configureEX(panel, toggle, inside, 0, true);
	}

	/**
	 * @param gap space in pixels around the content
	 * @param enableInside whether the content is enabled only while the toggle is selected
	 */
	public static void configureEX(JPanel panel, AbstractButton toggle, JComponent inside, int gap, boolean enableInside) {
		// Only another kind of layout is replaced; an existing ToggleBorderLayout is kept and its
		// gaps are updated.
		if (!(panel.getLayout() instanceof ToggleBorderLayout))
			panel.setLayout(new ToggleBorderLayout());
		((BorderLayout)panel.getLayout()).setHgap(gap);
		((BorderLayout)panel.getLayout()).setVgap(gap);
		// The center is the only place taken; the border draws the toggle.
		panel.add(inside, BorderLayout.CENTER);
		panel.setBorder(new ComponentTitledBorder(toggle, panel, false));
		// the toggle is only painted by the border: a change of its state, by its group too, repaints it
		toggle.addItemListener(e -> panel.repaint());
		if (enableInside) {
			// This keeps the content in step with each change of the toggle.
			toggle.addItemListener(e -> enable(inside, toggle.isSelected()));
			// This applies the current state now, before any change.
			enable(inside, toggle.isSelected());
		}
	}

	/**
	 * As configureEX, the content enabled with the toggle; listener is called on each action of
	 * the toggle after that.
	 */
	public static void configureEX(JPanel panel, AbstractButton toggle, JComponent inside, int gap, ActionListener listener) {
		// A null listener is ignored.
		configureEX(panel, toggle, inside, gap, true);
		if (listener != null)
			toggle.addActionListener(listener);
	}

	/**
	 * In Swing, setEnabled on a container does not reach its children, so the whole tree is
	 * walked.
	 */
	private static void enable(JComponent comp, boolean enabled) {
		comp.setEnabled(enabled);
		for (java.awt.Component child : comp.getComponents())
			if (child instanceof JComponent)
				enable((JComponent)child, enabled);
			else
				child.setEnabled(enabled);
	}
}
