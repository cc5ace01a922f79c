/*
 * Shared base for the result tree's user objects, holding an ordered child list that
 * ResultTreeModel reads through getChilds.
 */
package Computation.Ihm.ResultTree;

import Cvt.Arbo.CvtTreeUserObject;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ResultTreeNodeUser implements CvtTreeUserObject {

	protected ResultTreeNode _parent = null;
	protected List<ResultTreeNodeUser> _childs = new ArrayList<ResultTreeNodeUser>();

	/**
	 * Ignores the node itself and any child already equal to one in the list, so a child appears
	 * at most once per parent.
	 */
	protected void addChild(ResultTreeNodeUser a_child) {
		if (a_child == this) {
			return;
		}
		if (_childs.contains(a_child)) {
			return ;
		}
		_childs.add(a_child);
	}

	/**
	 * Prints to standard output when the child was absent, but clears its parent link either way.
	 */
	protected void removeChild(ResultTreeNodeUser a_child) {
		boolean removed = _childs.remove(a_child);
		if (!removed) {
			System.out.println("not removed child : "+getDisplayedName()+"("+this+")"+" -- "+a_child.getDisplayedName()+"("+a_child+")");
		}
		a_child._parent = null;
	}

	/**
	 * Recurses only into ResultTreeNode children, then refills the list from a copy in the same
	 * order.
	 */
	protected void updateChilds() {
		for (ResultTreeNodeUser node : _childs) {
			if (node instanceof ResultTreeNode) {
				((ResultTreeNode)node).updateChilds();
			}
		}
		List<ResultTreeNodeUser> tmpChilds = new ArrayList<ResultTreeNodeUser>();
		tmpChilds.addAll(_childs);
		_childs.clear();
		_childs.addAll(tmpChilds);
	}

	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		for (ResultTreeNodeUser node : _childs) {
			childNodes.add(node);
		}
		return childNodes;
	}

	@Override
	public final String getToolTip(MouseEvent a_event) {
		return null;
	}

	public abstract boolean isLeaf();

}
