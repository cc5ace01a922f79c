/*
 * Keeps the check state apart from the JTree's own selection: the check model holds the checked
 * paths, a mouse press near the left of a row toggles them through toggle, and each change of the
 * check model repaints the tree so that the wrapping renderer redraws the shared check box for
 * every row from isPathSelected.
 */
package Util.Swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree whose nodes have a check box; the checked paths are in its
 * CvtCheckBoxTreeSelectionModel. A click on a check box toggles it; a node not checked but with
 * checked descendants is checked by the click when selectPartialOnToggling, else its descendants
 * are unchecked.
 */
public class CvtCheckBoxTree extends JTree {

	private final CvtCheckBoxTreeSelectionModel _checkModel;
	private boolean _selectPartialOnToggling = true;
	/**
	 * One check box serves every row; the renderer sets its state and enabled flag before each row
	 * is drawn.
	 */
	private final JCheckBox _checkBox = new JCheckBox();

	public CvtCheckBoxTree(TreeModel model) {
		super(model);
		_checkModel = new CvtCheckBoxTreeSelectionModel(model);
		_checkModel.addTreeSelectionListener(e -> repaint());
		_checkBox.setOpaque(false);
		// _checkModel is still null while the superclass constructor runs, so a renderer set then
		// stays unwrapped; this call installs the wrapped one once the model exists.
		setCellRenderer(new DefaultTreeCellRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				final TreePath path = getPathForLocation(e.getX(), e.getY());
				final Rectangle bounds = path == null ? null : getPathBounds(path);
				// Only a press within the check box width from the left of the node toggles: with
				// bounds.x 40 and a 20 pixel box, x 55 toggles and x 65 does not.
				if (path != null && isEnabled() && e.getX() < bounds.x + _checkBox.getPreferredSize().width)
					toggle(path);
			}
		});
	}

	private void toggle(TreePath path) {
		final boolean checked = _checkModel.isPathSelected(path);
		// With dig-in and selectPartialOnToggling off, a press on an unchecked node that has
		// checked descendants unchecks it, which also removes those descendants; otherwise the
		// state is simply flipped.
		if (!checked && _checkModel.isDigIn() && _checkModel.hasCheckedDescendant(path) && !_selectPartialOnToggling)
			_checkModel.check(path, false);
		else
			_checkModel.check(path, !checked);
	}

	public CvtCheckBoxTreeSelectionModel getCheckBoxTreeSelectionModel() {
		return _checkModel;
	}

	public void setSelectPartialOnToggling(boolean selectPartialOnToggling) {
		_selectPartialOnToggling = selectPartialOnToggling;
	}

	public void setDigIn(boolean digIn) {
		_checkModel.setDigIn(digIn);
	}

	/**
	 * The renderer draws the node after its check box.
	 */
	@Override
	public void setCellRenderer(TreeCellRenderer renderer) {
		if (renderer == null || _checkModel == null) {
			super.setCellRenderer(renderer);
			return;
		}
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		super.setCellRenderer((tree, value, selected, expanded, leaf, row, hasFocus) -> {
			final Component comp = renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			final TreePath path = getPathForRow(row);
			_checkBox.setSelected(path != null && _checkModel.isPathSelected(path));
			_checkBox.setEnabled(isEnabled());
			panel.removeAll();
			panel.add(_checkBox, BorderLayout.WEST);
			panel.add(comp, BorderLayout.CENTER);
			return panel;
		});
	}
}
