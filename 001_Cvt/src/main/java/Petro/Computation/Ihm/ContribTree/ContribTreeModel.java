/*
 * Builds the contribution-to-loss tree from the rows of an OModelContribGlobal table. init stores
 * the formatters, the source model and the failure flag, then calls reload. When no root exists
 * yet, populate reads each row, creates or reuses page nodes along the page's parent chain, one
 * component node per bloc and a contributor node, and pushes each row's loss and contribution up
 * through the _parent links. makeTree then mirrors that user-object tree into the
 * CvtDefaultMutableTreeNode instances that Swing displays.
 */
package Petro.Computation.Ihm.ContribTree;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Graphic.Page;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogContrib;
import Petro.Util.FailureStatCode;

import Util.DigitsFormater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

public class ContribTreeModel extends DefaultTreeModel {

	private DigitsFormater _df;
	private DigitsFormater _dfPercent;
	private OModelContribGlobal _modelContribGlobal;
	private OLogContrib _contrib;
	/**
	 * When true, a contributor whose type has failure types gets one leaf child per row, labelled
	 * by its failure code.
	 */
	private boolean _withFailure;
	/**
	 * Root user object built by populate; its totals are the sums of the pages attached to it.
	 */
	private ContribTreeNodeRoot _rootUser;

	public ContribTreeModel(CvtTreeNode root) {
		super(root);
	}
	
	/**
	 * A null root makes the first reload run populate.
	 */
	public ContribTreeModel() {
		super(null);
	}
	
	public void init(DigitsFormater df, DigitsFormater dfPercent, OModelContribGlobal modelContribGlobal, OLogContrib contrib, boolean withFailure){
		_modelContribGlobal = modelContribGlobal;
		_df = df;
		_dfPercent = dfPercent;
		_contrib = contrib;
		_withFailure = withFailure;
		// init must run before the model is displayed, because populate and the getters use these
		// fields.
		reload();
	}

	public OLogContrib getContrib(){
		return _contrib;
	}
	
	public DigitsFormater getDigitsFormater(){
		return _df;
	}
	
	public DigitsFormater getPercentFormater(){
		return _dfPercent;
	}
	
	private void populate(){
		// These maps deduplicate nodes across rows: rows sharing a Page, bloc or contributor reuse
		// the same node.
		Map<Page,ContribTreeNodePage> pages = new HashMap<Page, ContribTreeNodePage>();
		Map<OLogBloc, ContribTreeNodeComp> components = new HashMap<OLogBloc, ContribTreeNodeComp>();
		Map<CATargetContributionToLoss, ContribTreeNodeContributor> contributors = new HashMap<CATargetContributionToLoss, ContribTreeNodeContributor>();
		int rowCount = _modelContribGlobal.getRowCount();
		for(int i=0; i<rowCount; ++i){
			CATargetContributionToLoss contributor = (CATargetContributionToLoss) _modelContribGlobal.getValueAt(i, _modelContribGlobal.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX());
			Page page = (Page) _modelContribGlobal.getValueAt(i, _modelContribGlobal.MODEL_CONTRIB_COL_SYSTEM_IDX());
			OLogBloc bloc = (OLogBloc) _modelContribGlobal.getValueAt(i, _modelContribGlobal.MODEL_CONTRIB_COL_COMPONENT_IDX());
			// The failure column is read only when failures are shown; otherwise failure stays
			// null and is never used.
			FailureStatCode failure = _withFailure ? (FailureStatCode) _modelContribGlobal.getValueAt(i, _modelContribGlobal.MODEL_CONTRIB_COL_FAILURE_IDX()) : null;
			double loss = (Double)_modelContribGlobal.getValueAt(i, _modelContribGlobal.MODEL_CONTRIB_COL_LOSS_IDX());
			double contrib = (Double)_modelContribGlobal.getValueAt(i, _modelContribGlobal.MODEL_CONTRIB_COL_CONTRIB_IDX());
			// Ensures the page chain and the component node exist and are linked before the
			// component is looked up just below.
			updateParents(pages, page, components, bloc);
			ContribTreeNodeComp nodeComp = components.get(bloc);

			// Failure branch: the contributor node starts at zero, each row adds a leaf, and
			// summing starts at the contributor itself. For example, rows with loss 2.0 and 3.0
			// for one contributor give it 5.0, and the same 5.0 is added to its component and
			// pages.
			if(_withFailure && (contributor.getType().getFailureTypes().length > 0)){
				ContribTreeNodeContributor nodeContrib = contributors.get(contributor);
				if(nodeContrib == null){
					nodeContrib = new ContribTreeNodeContributor(contributor, 0.0, 0.0);
					nodeComp.addChild(nodeContrib);
					contributors.put(contributor, nodeContrib);
				}
				ContribTreeNodeContribType nodeContribType = new ContribTreeNodeContribType(contributor.getType(), failure, loss, contrib);
				nodeContrib.addChild(nodeContribType);
				updateParentSums(nodeContrib, contributor, loss, contrib);
			}else{
				ContribTreeNodeContributor nodeContrib = new ContribTreeNodeContributor(contributor, loss, contrib);
				nodeComp.addChild(nodeContrib);
				contributors.put(contributor, nodeContrib);
				updateParentSums(nodeComp, contributor, loss, contrib);
			}
		}
		_rootUser = new ContribTreeNodeRoot();
		for(Page page : pages.keySet()){
			// Only the unknown-page bucket (null key) and pages of exactly class Page, not
			// subclasses, are attached to the root. Their totals and per-type maps are added into
			// the root.
			if((page == null) || page.getClass() == Page.class){
				ContribTreeNodePage nodePage = pages.get(page);
				_rootUser._loss += nodePage._loss;
				_rootUser._contrib += nodePage._contrib;
				sumMap(_rootUser._lossByType, nodePage._lossByType);
				sumMap(_rootUser._contribByType, nodePage._contribByType);
				_rootUser.addChild(nodePage);
			}
		}
		// Re-sorts every child set now that the sums are final, because a TreeSet positions an
		// element only when it is inserted.
		_rootUser.updateChilds();
	}
	
	/**
	 * Walks from page up through getParentPage, creating missing page nodes. A newly created node
	 * is attached to its parent page; an existing node is already linked, so childNodeNew is reset
	 * and nothing is re-attached for it.
	 */
	private void updateParents(Map<Page, ContribTreeNodePage> pages, Page page, Map<OLogBloc, ContribTreeNodeComp> components, OLogBloc bloc){
		ContribTreeNodePage childNodeNew = null;
		Page currentPage = page;
		while (currentPage != null) {
			ContribTreeNodePage nodePage = pages.get(currentPage);
			boolean newChildNode = false;
			if(nodePage == null){
				nodePage = new ContribTreeNodePage(currentPage);
				pages.put(currentPage, nodePage);
				newChildNode = true;
			}
			if(childNodeNew != null){
				nodePage.addChild(childNodeNew);
			}
			childNodeNew = (newChildNode) ? nodePage : null;
			currentPage = currentPage.getParentPage();
		}
		
		ContribTreeNodeComp nodeComp = components.get(bloc);
		if(nodeComp == null){
			nodeComp = new ContribTreeNodeComp(bloc);
			components.put(bloc, nodeComp);
		}
		
		// If page is null the loop did not run, and the component goes under a shared node stored
		// under the null key, which HashMap allows and which is shown as "unknow".
		ContribTreeNodePage nodePage = pages.get(page);
		if(nodePage == null){
			nodePage = new ContribTreeNodePage(null);
			pages.put(null, nodePage);
		}
		nodePage.addChild(nodeComp);
	}
	
	/**
	 * Adds the row's values to the node and its per-type maps, then recurses through _parent. The
	 * root is never reached, because _rootUser is created and linked only after all rows are read.
	 */
	private void updateParentSums(ContribTreeNode node, CATargetContributionToLoss contributor, double loss, double contrib){
		node._loss += loss;
		node._contrib += contrib;
		Double lossType = node._lossByType.get(contributor.getType());
		if(lossType == null){
			lossType = loss;
		}else{
			lossType += loss;
		}
		node._lossByType.put(contributor.getType(), lossType);
		Double contribType = node._contribByType.get(contributor.getType());
		if(contribType == null){
			contribType = contrib;
		}else{
			contribType += contrib;
		}
		node._contribByType.put(contributor.getType(), contribType);
		ContribTreeNode parent = node._parent;
		if(parent != null){
			updateParentSums(parent, contributor, loss, contrib);
		}
	}
	
	/**
	 * Merges per-type sums; keys missing from dstMap are copied as they are.
	 */
	private void sumMap(Map<CATargetContributionToLoss.ContributionType, Double> dstMap, Map<CATargetContributionToLoss.ContributionType, Double> toAdd){
		for (Map.Entry<CATargetContributionToLoss.ContributionType, Double> entry : toAdd.entrySet()){
			Double add = entry.getValue();
			Double value = dstMap.get(entry.getKey());
			if(value == null){
				value = add;
			}else{
				value += add;
			}
			dstMap.put(entry.getKey(), value);
		}
	}

	@Override
	public void reload() {
		// Only a null root triggers populate. An existing root keeps its user object; its children
		// are removed and rebuilt from that object without re-reading the source model.
		CvtDefaultMutableTreeNode newRoot = (CvtDefaultMutableTreeNode) getRoot();
		if(newRoot == null){
			populate();
			newRoot = new CvtDefaultMutableTreeNode(_rootUser);
		}else{
			newRoot.removeAllChildren();
		}
		makeTree(newRoot);
		setRoot(newRoot);
		// DefaultTreeModel.reload tells listeners that the whole structure changed.
		super.reload();
	}
	
	/**
	 * Recursive copy of the user-object tree into Swing nodes; a null getChilds marks a leaf.
	 */
	private void makeTree(CvtDefaultMutableTreeNode node){
		ContribTreeNodeUser nodeUser = (ContribTreeNodeUser)node.getUserObject();
		Collection<CvtTreeUserObject> childs = nodeUser.getChilds();
		if(childs == null){
			return;
		}
		for (CvtTreeUserObject nodeUserChild : childs) {
			CvtDefaultMutableTreeNode nodeChild = new CvtDefaultMutableTreeNode(nodeUserChild);
			makeTree(nodeChild);
			node.add(nodeChild);
		}
	}
	
	/** Supprime recursivement les noeuds fils de rootNode, puis rootNode lui-meme
	 * si removeRoot est vrai et qu'il a un parent.
	 * 
	 * @param rootNode : noeud de depart
	 * @param removeRoot : retirer aussi rootNode de son parent
	 */
	protected void removeArbo(CvtDefaultMutableTreeNode rootNode, boolean removeRoot) {
		// Children are copied to a list first, because removing nodes while enumerating them would
		// disturb the enumeration.
		List<CvtDefaultMutableTreeNode> childNodes = new ArrayList<CvtDefaultMutableTreeNode>();
		Enumeration childrens = rootNode.children();
		while(childrens.hasMoreElements()){
			CvtDefaultMutableTreeNode childNode = (CvtDefaultMutableTreeNode)childrens.nextElement();
			childNodes.add(childNode);
		}
		for(CvtDefaultMutableTreeNode childNode : childNodes){
			removeArbo(childNode, true);
		}
		if(removeRoot && (rootNode.getParent() != null)) removeNodeFromParent(rootNode);
	}

	/**
	 * Pre-order flattening used by the table export; a null getChilds stops the recursion.
	 */
	public void fillList(ContribTreeNodeUser nodeUser, List<ContribTreeNodeUser> nodes){
		nodes.add(nodeUser);

		Collection<CvtTreeUserObject> childs = nodeUser.getChilds();
		if(childs == null){
			return;
		}
		for(CvtTreeUserObject child : childs){
			fillList((ContribTreeNodeUser)child, nodes);
		}
	}
}
