/*
 * Named group node with no icon that always reports itself as a non-leaf; ResultTreeModel creates
 * one per result group.
 */
package Computation.Ihm.ResultTree;

import javax.swing.Icon;

public class ResultTreeNode extends ResultTreeNodeUser{

	private String _name;

	protected ResultTreeNode(String name){
		_name = name;
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getDisplayedName() {
		return _name;
	}
	@Override
	public boolean isLeaf() {
		return false;
	}

}
