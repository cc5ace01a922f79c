/*
 * Base tree node for showing results in a tree. Subclasses supply the display name, path value and
 * children, and this class answers the TreeNode queries from a child list fetched once. Each node
 * keeps its parent, so getPath can walk up to the root and convertPath can turn the resulting
 * TreePath back into a flat array of path values. A shared comparator orders nodes by displayed
 * name.
 */
package Computation.Case;

import Util.Collection.Comparator.AlphaNumComparator;
import Util.Swing.WithToolTip;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A basic implementation of Computation.Case.CAResultNode.
 */
public abstract class CAResultNodeTree implements CAResultNode {
	/**
	 * Filled on first access by getSubNodesCache and never refreshed, so later changes in what
	 * getSubNode returns are not seen by this node.
	 */
	private List<CAResultNode> _childs;
	private CAResultNode _parent;
	public CAResultNodeTree(CAResultNode parent) {
		_parent = parent;
	}

	private List<CAResultNode> getSubNodesCache() {
		if (_childs == null)
			_childs = getSubNode();
		return _childs;
	}

	public final CAResultNode getParent() {
		return _parent;
	}

	@SuppressWarnings("unchecked")
	public final Enumeration children() {
		return Collections.enumeration(getSubNodesCache());
	}

	/**
	 * Children are allowed only when the node actually has some, so a node with an empty child
	 * list reports false.
	 */
	public final boolean getAllowsChildren() {
		return getSubNodesCache().size() > 0;
	}

	public final TreeNode getChildAt(int childIndex) {
		return getSubNodesCache().get(childIndex);
	}

	public final int getChildCount() {
		return getSubNodesCache().size();
	}

	public final int getIndex(TreeNode node) {
		// indexOf uses equals and gives -1 when the node is not a child.
		return getSubNodesCache().indexOf(node);
	}

	@Override
	public boolean isLeaf() {
		return getSubNodesCache().size() == 0;
	}

	@Override
	public String toString() {
		return getDisplayedName();
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getToolTip(MouseEvent e) {
		// Only a path value implementing WithToolTip yields a tooltip; any other value, or null,
		// gives none.
		Object o = getPathValue();
		if (o == null)
			return null;

		if (o instanceof WithToolTip)
			return ((WithToolTip)o).getToolTip();
		return null;
	}

	public boolean isPathToIgnore() {
		return false;
	}

	public static final Comparator<CAResultNode> __comparator = new Comparator<CAResultNode>() {
	    public int compare(CAResultNode o1, CAResultNode o2) {
	    	// Compares displayed names through the shared AlphaNumComparator instance.
	    	return AlphaNumComparator.getInstance(true).compare(o1.getDisplayedName(), o2.getDisplayedName());
	    }

	};

	/** Convertit / concatène les valeurs définissant le chemin du TreePath en array de valeurs.
	 * Les noeuds à ignorer sont sautés, les valeurs array sont aplaties
	 * et les valeurs null en tête sont retirées.
	 *
	 * @param pathInTree
	 * @return
	 */
	public static Object[] convertPath(TreePath pathInTree) {
		// Example: a path of root (value null), an ignored node, a node with value {a, b} and a
		// leaf with value c gives [a, b, c]. Only leading nulls are removed; nulls after the first
		// non-null value stay.
		ArrayList<Object> params = new ArrayList<Object>();
		for (int i = 0; i < pathInTree.getPathCount(); i++) {
			CAResultNode node = (CAResultNode)pathInTree.getPathComponent(i);

			Object pathValue = node.getPathValue();
			if (node.isPathToIgnore())
				continue;

			// Only one level is flattened: an array inside the array is added as a single element.
			if (pathValue instanceof Object[]) {
				Object[] pathValues = (Object[])pathValue;
				for (int j = 0; j < pathValues.length; j++)
					params.add(pathValues[j]);
			} else {
				params.add(pathValue);
			}
		}
		while (!params.isEmpty() && params.get(0) == null)
			params.remove(0);

		return params.toArray();
	}

	@SuppressWarnings("unchecked")
	public static TreePath getPath(TreeNode treeNode) {
		List<Object> nodes = new ArrayList<Object>();
		nodes.add(treeNode);

		TreeNode parent = treeNode.getParent();
		while (parent != null) {
			// Inserting at index 0 puts ancestors first, so the TreePath runs from the root down
			// to treeNode.
			nodes.add(0, parent);
			parent = parent.getParent();
		}
		return new TreePath(nodes.toArray());
	}
}
