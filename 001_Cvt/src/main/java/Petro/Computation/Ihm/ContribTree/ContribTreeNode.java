/*
 * Base class for aggregating nodes. It keeps children in a TreeSet ordered by the shared
 * comparator, plus per-contribution-type loss and contribution sums that ContribTreeModel fills
 * and that the renderer and table export read.
 */
package Petro.Computation.Ihm.ContribTree;

import Cvt.Arbo.CvtTreeUserObject;

import Petro.Computation.CATargetContributionToLoss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public abstract class ContribTreeNode extends ContribTreeNodeUser {

	/**
	 * Both ordering and duplicate detection use the comparator, not equals.
	 */
	private TreeSet<ContribTreeNodeUser> _childs = new TreeSet<ContribTreeNodeUser>(ContribTreeNode.__Comparator);
	protected Map<CATargetContributionToLoss.ContributionType, Double> _lossByType = new HashMap<CATargetContributionToLoss.ContributionType, Double>();
	protected Map<CATargetContributionToLoss.ContributionType, Double> _contribByType = new HashMap<CATargetContributionToLoss.ContributionType, Double>();

	protected ContribTreeNode(ContribTreeNode parent) {
		super(parent);
	}

	/**
	 * Ignores itself and any child the comparator finds already present; otherwise it sets the
	 * child's parent link, which updateParentSums follows.
	 */
	protected void addChild(ContribTreeNodeUser child){
		if(child == this) return;
		if(_childs.contains(child)) return;
		_childs.add(child);
		child._parent = this;
	}

	protected void removeChild(ContribTreeNodeUser child){
		boolean removed = _childs.remove(child);
		if (!removed) {
			// A child that was not found is only logged, and its parent link is still cleared.
			System.out.println("not removed child : "+getDisplayedName()+"("+this+")" + " -- "+child.getDisplayedName()+"("+child+")");
		}
		child._parent = null;
	}
	
	/**
	 * Depth-first: children are updated first, then this set is re-inserted so its order reflects
	 * current values.
	 */
	protected void updateChilds(){
		for(ContribTreeNodeUser node : _childs){
			if(node instanceof ContribTreeNode){
				((ContribTreeNode)node).updateChilds();
			}
		}
		List<ContribTreeNodeUser> childs = new ArrayList<ContribTreeNodeUser>(_childs);
		_childs.clear();
		_childs.addAll(childs);
	}
	
	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		// Returns a copy, so callers iterate without touching the set.
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		for(ContribTreeNodeUser node : _childs){
			childNodes.add(node);
		}
		return childNodes;
	}
}
