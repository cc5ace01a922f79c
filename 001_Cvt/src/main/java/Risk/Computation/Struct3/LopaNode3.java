/*
 * Base node of a directed barrier/state graph. Child and parent sets are kept symmetric by
 * addChild and removeChild, and both sets keep insertion order. Searches (getChild, findByString,
 * getCIs, printDebug) walk the children recursively, depth-first, in that order.
 */
package Risk.Computation.Struct3;

import Risk.Doc.DLogLink;

import Util.Collection.IdentityHashSet;
import Util.Txt.TextWrapper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class LopaNode3 {

	protected Set<LopaNode3>	_childs		= new LinkedHashSet<LopaNode3>();
	protected Set<LopaNode3>     _parents     = new LinkedHashSet<LopaNode3>();
		
	@Override
	abstract public LopaNode3 clone();

	/**
	 * Also records this node as the child's parent. Re-adding an existing child has no effect.
	 */
	public final void addChild(LopaNode3 node) {
		assert node!=this;
		_childs.add(node);
		node.addParent(this);
	}
	public final void addChilds(List<LopaNode3> nodes) {
		for (LopaNode3 c : nodes) {
			addChild(c);
		}
	}

	/**
	 * Always returns true. Only the asserts report a child that was not linked.
	 */
	public final boolean removeChild(LopaNode3 node) {
		boolean rem1 = _childs.remove(node);
		boolean rem2 = node.removeParent(this);
		assert rem1 && rem2;
		return true;
	}
	
	public final boolean isLeaf() {
		return _childs.isEmpty();
	}
	
	public final Set<LopaNode3> getChilds() {
		return _childs;
	}
	
	private final void addParent(LopaNode3 node) {
		_parents.add(node);
	}
	
	private final boolean removeParent(LopaNode3 node) {
		boolean rem = _parents.remove(node);
		assert rem;
		return true;
	}

	public final Set<LopaNode3> getParents(){
		return _parents;
	}

	/**
	 * Returns the first match depth-first, or null. LopaBarrier3 overrides this to match its own
	 * link.
	 */
	public LopaBarrier3 getChild(DLogLink link) {
		for (LopaNode3 child : _childs) {
			final LopaBarrier3 find = child.getChild(link);
			if (find != null) {
				return find;
			}
		}
		return null;
	}

	/**
	 * Matches a barrier, state or expression node whose toString, with HTML removed, equals the
	 * name. Checks this node before its children.
	 */
	public final LopaNode3 findByString(String name) {
		if( this instanceof LopaBarrier3 && getCompareString().equals(name)) {
			return this;
		}
		if( this instanceof LopaState3 && getCompareString().equals(name)) {
			return this;
		}
		if( this instanceof LopaExpr3 && getCompareString().equals(name)) {
			return this;
		}
		for (LopaNode3 child : _childs) {
			LopaNode3 n = child.findByString(name);
			if( n!=null) {
				return n;
			}
		}
		return null;
	}
	
	private String getCompareString() {
		return TextWrapper.unHtml(toString());
	}
	
	/**
	 * Collects the leaf states reachable from this node, keyed by identity. A leaf shared by
	 * several branches is counted once. Every leaf must be a LopaState3.
	 */
	public final Set<LopaState3> getCIs(){
		Set<LopaState3> cis = new IdentityHashSet<LopaState3>();
		if( isLeaf()) { 
			assert this instanceof LopaState3;
			cis.add((LopaState3)this);
		} else {
			for (LopaNode3 child : _childs) {
				cis.addAll(child.getCIs());
			}
		}
		return cis;
	}
	
	public int getLevel() {
		return 0;
	}
	
	/**
	 * A subtree with several parents is printed again under each parent.
	 */
	public final String printDebug() {
		StringBuilder sb = new StringBuilder();
		sb.append(toString());
		sb.append(" : [");
		for(LopaNode3 n : _childs) {
			sb.append(n.toString());
			sb.append("\t");
		}
		sb.append("] \n");
		
		for(LopaNode3 n : _childs) {
			sb.append(n.printDebug());
		}
		return sb.toString();
	}
}
