package Cvt.Courbe;

import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.ResultProvider;

import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;

import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import lombok.Getter;
import lombok.Setter;

/**
 * Tree filtering of Computation Result ConfigurationAdapte.
 * <BR>The tree is in fact a CvtTree. To use this tree, we must construct the CvtTree with a ConfigurationAdapte.
 */
public class CvtTreeCAResultFilterPanel extends CvtTreeSearchFilterPanel {

    /**
     * Must be set before setResultPaths is called, since that method builds the tree model from
     * this provider's root.
     */
    @Setter
    @Getter
    private ResultProvider currentProvider;

    public CvtTreeCAResultFilterPanel() {
        // The panel's tree is always a CvtTree, which lets getTree cast _tree without a check.
        super(new CvtTree());
        getTree().init();
    }

    @Override
    public void doCreate() {
        super.doCreate();

        // Grid row 1 sits under whatever the superclass doDelegate placed in row 0; the scroll
        // pane fills both directions.
        add(new JScrollPane(getTree()), new GBC(0, 1).setAnchor(GridBagConstraints.CENTER).setInsets(2).setFill(GridBagConstraints.BOTH));
    }

	public CvtTree getTree() {
		return (CvtTree) _tree;
	}

	/**
	 * Set the selection mode of the tree.
	 * <BR>See {@link TreeSelectionModel} SINGLE_TREE_SELECTION, CONTIGUOUS_TREE_SELECTION and DISCONTIGUOUS_TREE_SELECTION.
	 * @see TreeSelectionModel
	 * @param selectionMode : the selection mode attribute
	 */
	public void setSelectionMode(int selectionMode) {
		_tree.getSelectionModel().setSelectionMode(selectionMode);
	}


	/**
	 * A null list leaves the tree and its selection untouched. A non-null list rebuilds the model
	 * first, so the paths are matched against the new nodes.
	 */
	public void setResultPaths(List<Object[]> memorizedPath) {
		if (memorizedPath != null) {
            getTree().setModel(new CvtTreeModel(currentProvider.getRoot())); //Par défaut, construction de l'arbo courante

            // construction in this JTree of the selected Path
            TreePath[] goodPaths = new TreePath[memorizedPath.size()];
            for (int i = 0; i < memorizedPath.size(); i++) {
                Object[] caResultPath = memorizedPath.get(i);
                goodPaths[i] = convertPath(getTree(), caResultPath);
            }
            getTree().setSelectionPaths(goodPaths);
            // With an empty list, getSelectionPath returns null and nothing is scrolled.
            getTree().scrollPathToVisible(getTree().getSelectionPath());
        }
    }

    /** Cf {@link ResultProvider#getPathInTreeResult}
     *  @see CAResultNodeTree.getPath */
    public static TreePath convertPath(CvtTree tree, Object[] pathMemorised) {
        // construction in this JTree of the selected Path

        // Preparing conversion
        CAResultNodeTree rootInTree = (CAResultNodeTree) tree.getModel().getRoot();
        // Every path starts at the model root, so a path with no match at all still resolves to
        // the root alone.
        List<TreeNode> pathForJTree = new ArrayList<>();
        pathForJTree.add(rootInTree);
        CAResultNodeTree parent = rootInTree;
        // path convertion
        int k = 0;
        boolean found = true;
        // Stops at the first level where no child matches. The resulting path then ends at the
        // deepest node matched so far, not at a leaf.
        while (k < pathMemorised.length && found) { // Search nodes
            found = false;
            for (int j = 0; j < parent.getChildCount(); j++) {
                // Test if the child is the path node
                CAResultNodeTree child = (CAResultNodeTree) parent.getChildAt(j);
                Object nodePathValue = child.getPathValue();
                // searching path in simplified Child nodes
                if (child.isPathToIgnore()) {
                    // search node on simplified (child) level
                    Object valToSearch = pathMemorised[k];
                    for (int l = 0; l < child.getChildCount(); l++) {
                        CAResultNodeTree subChild = (CAResultNodeTree) child.getChildAt(l);
                        nodePathValue = subChild.getPathValue();
                        if (!isSamePathValue(nodePathValue, valToSearch)) {
                            continue;
                        }
                        k++;
                        // add node and sub node as if child
                        pathForJTree.add(child);
                        pathForJTree.add(subChild);
                        parent = subChild;
                        found = true;
                        break;
                    }
                    if (found) {
                        break;
                    }
                    // Searching a path in the same time on multiple nodes
                } else if (nodePathValue instanceof Object[] nodePathValues) {
                    // any node
                    boolean sameValue = true;
                    for (int i = 0; i < nodePathValues.length; i++) {
                        // If the memorised path is shorter than k plus this node's value count,
                        // the node does not match.
                        if (k + i >= pathMemorised.length || !isSamePathValue(nodePathValues[i], pathMemorised[k + i])) {
                            sameValue = false;
                            break;
                        }
                    }
                    if (sameValue) {
                        k += nodePathValues.length;
                        pathForJTree.add(child);
                        parent = child;
                        found = true;
                        break;
                    }
                    // Searching path
                } else {
                    Object valToSearch = pathMemorised[k];
                    if (isSamePathValue(nodePathValue, valToSearch)) {
                        k++;
                        pathForJTree.add(child);
                        parent = child;
                        found = true;
                        break;
                    }
                }
            }
        }

		return new TreePath(pathForJTree.toArray());
	}

    /** return true if same value.
    * It test some synonymous values such as ComputationMetric(<ITERATION_NUMBER> & <TIME_COMPUTATION> &... etc) */
    private static boolean isSamePathValue(Object nodePathValue, Object valToSearch) {
        // 2 null values
        if (nodePathValue == null && valToSearch == null) {
            return true;
        }
        if (nodePathValue == null || valToSearch == null) {
            return false;
        }
        // 2 target
        if (nodePathValue instanceof CATarget && valToSearch instanceof CATarget) {
            // Targets are compared by engine ID only; other target fields are ignored.
            return ((CATarget) nodePathValue).getEngineID().equals(((CATarget) valToSearch).getEngineID());
        }
        // test integer with 0 100 = max
        try {
            int a = Integer.parseInt(nodePathValue.toString());
            int b = Integer.parseInt(valToSearch.toString());
            if (a == b) {
                return true;
            }
            // 0 and 100 count as the same value, so a node value of 0 matches a memorised 100 and
            // the reverse.
            if ((a == 0 || a == 100) && (b == 0 || b == 100)) {
                return true;
            }
        }catch(Exception e) { // it's not an integer
        }
        // default test on equality
        return nodePathValue.equals(valToSearch);
    }

    public static Object[] convertPath(TreePath pathInTree) {
        return CAResultNodeTree.convertPath(pathInTree);
    }

    public List<Object[]> getSelectedCAResult() {
        List<Object[]> results = new ArrayList<Object[]>();

        TreePath[] paths = getTree().getSelectionPaths();
        if (paths == null) {
            return results;
        }

        for (TreePath treePath : paths) {
            // Only leaves are reported, so selecting an inner node adds nothing to the result.
            if (((TreeNode) treePath.getLastPathComponent()).getChildCount() <= 0) {
                results.add(convertPath(treePath));
            }
        }

        return results;
    }

    /**
     * The selection must be read before the model is replaced, because the old paths point into
     * the previous tree.
     */
    public void updateCA(ResultProvider provider) {
        currentProvider = provider;

        // mémorise la sélection précédente
        List<Object[]> previouslySelectedResults = getSelectedCAResult();
		// recharge l'arbre avec le nouveau CA
		getTree().setModel(new CvtTreeModel(currentProvider.getRoot()));

		// construction in this JTree of the selected Path
        TreePath[] goodPaths = new TreePath[previouslySelectedResults.size()];
        for (int i = 0; i < previouslySelectedResults.size(); i++) {
            Object[] caResultPath = previouslySelectedResults.get(i);
            goodPaths[i] = convertPath(getTree(), caResultPath);
        }

        // With no previous selection, the panel walks first children down to the first leaf, so
        // goodPaths[0] always exists for the scroll below.
        if (goodPaths.length == 0) { // by default select the first leaf
            goodPaths = new TreePath[1];
            TreeNode node = (TreeNode) getTree().getModel().getRoot();
            while (node.getChildCount() != 0) {
                node = node.getChildAt(0);
            }
            goodPaths[0] = CAResultNodeTree.getPath(node);
        }

		getTree().setSelectionPaths(goodPaths);

        for (TreePath treePath : goodPaths) {
			getTree().expandPath(treePath);
		}

		getTree().scrollPathToVisible(goodPaths[0]);
	}


}
