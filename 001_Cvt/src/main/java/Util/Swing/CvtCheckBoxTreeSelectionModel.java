package Util.Swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The checked paths of a CvtCheckBoxTree. With dig-in, checking a node checks its descendants
 * too; in single event mode, they are all checked in one change, else one by one.
 */
public class CvtCheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {

	private final TreeModel _model;
	private boolean _digIn = true;
	private boolean _singleEventMode = false;

	public CvtCheckBoxTreeSelectionModel(TreeModel model) {
		_model = model;
		// Any set of paths may be checked, not only contiguous rows.
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}

	public boolean isDigIn() {
		return _digIn;
	}

	public void setDigIn(boolean digIn) {
		_digIn = digIn;
	}

	public void setSingleEventMode(boolean singleEventMode) {
		_singleEventMode = singleEventMode;
	}

	/**
	 * The checked paths; with withDescendants, the descendants of the checked nodes too.
	 */
	public TreePath[] getSelectionPaths(boolean withDescendants) {
		final TreePath[] paths = getSelectionPaths();
		if (paths == null)
			return new TreePath[0];
		if (!withDescendants)
			return paths;
		final List<TreePath> all = new ArrayList<>();
		for (TreePath path : paths)
			addWithDescendants(path, all);
		return all.toArray(new TreePath[0]);
	}

	private void addWithDescendants(TreePath path, List<TreePath> all) {
		// contains keeps each path once when checked nodes overlap; the scan makes the cost grow
		// with the square of the count.
		if (!all.contains(path))
			all.add(path);
		final Object node = path.getLastPathComponent();
		// Walks the whole model subtree, expanded or not.
		for (int i = 0; i < _model.getChildCount(node); i++)
			addWithDescendants(path.pathByAddingChild(_model.getChild(node, i)), all);
	}

	/**
	 * Whether a descendant of the node of path is checked.
	 */
	boolean hasCheckedDescendant(TreePath path) {
		final TreePath[] paths = getSelectionPaths();
		if (paths != null)
			for (TreePath checked : paths)
				if (path.isDescendant(checked) && !path.equals(checked))
					return true;
		return false;
	}

	/**
	 * Checks or unchecks path, and with dig-in its descendants.
	 */
	void check(TreePath path, boolean checked) {
		final List<TreePath> paths = new ArrayList<>();
		if (_digIn)
			addWithDescendants(path, paths);
		else
			paths.add(path);
		// One selection event for all the paths instead of one per path.
		if (_singleEventMode) {
			if (checked)
				addSelectionPaths(paths.toArray(new TreePath[0]));
			else
				removeSelectionPaths(paths.toArray(new TreePath[0]));
		} else
			for (TreePath p : paths)
				if (checked)
					addSelectionPath(p);
				else
					removeSelectionPath(p);
	}
}
