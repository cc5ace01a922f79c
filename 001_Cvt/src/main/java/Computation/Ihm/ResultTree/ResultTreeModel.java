/*
 * Builds a two-level Swing tree model from a map of result groups to named panels. init stores the
 * map and calls reload. When no root exists yet, populate builds ResultTreeNodeRoot → one
 * ResultTreeNode per group → one ResultTreeNodeLeaf per panel. makeTree then mirrors that
 * user-object tree into CvtDefaultMutableTreeNode nodes.
 */
package Computation.Ihm.ResultTree;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeUserObject;

import java.util.Collection;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.tree.DefaultTreeModel;

public class ResultTreeModel extends DefaultTreeModel {

	private ResultTreeNodeRoot _rootUser;

	/**
	 * The outer key names a group and the inner key names a leaf; insertion order sets display
	 * order.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, JComponent>> _elements;

	public ResultTreeModel(CvtTreeNode a_node) {
		super(a_node);
	}


	public ResultTreeModel() {
		super(null);
	}

	public void init(LinkedHashMap<String, LinkedHashMap<String, JComponent>> elements) {
		_elements = elements;
		reload();
	}

	/**
	 * Needs _elements from init; a map {"A": {"x": p}} gives root → A → x.
	 */
	private void populate() {
		_rootUser = new ResultTreeNodeRoot();

		_elements.forEach((resultName, child) -> {
			ResultTreeNode node = new ResultTreeNode(resultName);
			child.forEach((resultName2,panel) -> node.addChild(new ResultTreeNodeLeaf(resultName2,panel)));
			_rootUser.addChild(node);
		});
		_rootUser.updateChilds();
	}


	/**
	 * An existing root keeps its user object: its children are removed and rebuilt from it, so
	 * populate runs only on a first load.
	 */
	@Override
	public void reload() {
		CvtDefaultMutableTreeNode newRoot = (CvtDefaultMutableTreeNode)getRoot();
		if (newRoot == null) {
			populate();
			newRoot = new CvtDefaultMutableTreeNode(_rootUser);
		} else {
			newRoot.removeAllChildren();
		}
		this.makeTree(newRoot);
		this.setRoot(newRoot);
		super.reload();
	}

	/**
	 * Walks depth-first and stops where getChilds is null; each user object is cast to
	 * ResultTreeNodeUser.
	 */
	private void makeTree(CvtDefaultMutableTreeNode a_node) {
		ResultTreeNodeUser nodeUser = (ResultTreeNodeUser)a_node.getUserObject();
		Collection<CvtTreeUserObject> childs = nodeUser.getChilds();
		if (childs == null) {
			return ;
		}
		CvtDefaultMutableTreeNode nodeChild;
		for (CvtTreeUserObject nodeUserChild : childs) {
			nodeChild = new CvtDefaultMutableTreeNode(nodeUserChild);
			this.makeTree(nodeChild);
			a_node.add(nodeChild);
		}
	}
}
