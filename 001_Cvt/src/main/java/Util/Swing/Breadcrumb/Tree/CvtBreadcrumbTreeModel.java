/*
 * Adapts a Swing TreeModel into breadcrumb items. Root listings, child listings and lookups by
 * name all wrap tree nodes through createNode. createNode gives each item the model's current
 * providers and records it in pathToItem under a slash-joined value path from the tree root.
 * getLastPathNode reads that map, so it finds only items that were created earlier. The default
 * providers use CvtTreeNodeDisplay's displayed name and tooltip, fall back to toString, and give
 * "" for null.
 */
package Util.Swing.Breadcrumb.Tree;

import Cvt.Arbo.CvtTreeNodeDisplay;

import Util.Swing.Breadcrumb.CvtBreadcrumbItem;
import Util.Swing.Breadcrumb.CvtBreadcrumbModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class CvtBreadcrumbTreeModel implements CvtBreadcrumbModel {

    private TreeModel treeModel;
    private boolean displayRoot;
    /**
     * Keyed like "/Root/A/B". Creating another item for the same path replaces the entry.
     */
    private Map<String, CvtBreadcrumbItemTreeNode> pathToItem = new HashMap<>();
    /**
     * Items keep the function they were given at creation, so replacing a provider later affects
     * only items created afterwards.
     */
    private Function<TreeNode, String> valueProvider = n -> n == null ? "" : n instanceof CvtTreeNodeDisplay ? ((CvtTreeNodeDisplay)n).getDisplayedName() : n.toString();
    private Function<TreeNode, String> captionProvider = n -> n == null ? "" : n instanceof CvtTreeNodeDisplay ? ((CvtTreeNodeDisplay)n).getToolTip(null) : n.toString();

    public CvtBreadcrumbTreeModel(TreeModel treeModel, boolean displayRoot) {
        this.treeModel = treeModel;
        this.displayRoot = displayRoot;
    }

    /**
     * Leaves treeModel null, so setTreeModel must be called before any lookup.
     */
    protected CvtBreadcrumbTreeModel() {}

    public void setTreeModel(TreeModel treeModel) {
        this.treeModel = treeModel;
    }

    public void setDisplayRoot(boolean displayRoot) {
        this.displayRoot = displayRoot;
    }

    @Override
    public List<CvtBreadcrumbItem> getRootItems() {
        List<CvtBreadcrumbItem> lst = new ArrayList<>();
        TreeNode root = (TreeNode) this.treeModel.getRoot();
        if (root == null)
            return lst;
        // With the root shown there is a single top item; otherwise the root's children form the
        // top level.
        if (this.displayRoot) {
            lst.add(this.createRoot(root));
        }
        else {
            for (int i = 0; i < root.getChildCount(); i++) {
                TreeNode n = root.getChildAt(i);
                lst.add(this.createNode(n));
            }
        }
        return lst;
    }

    @Override
    public List<CvtBreadcrumbItem> getChildItems(CvtBreadcrumbItem parentItem) {
        CvtBreadcrumbItemTreeNode parentItemNode = (CvtBreadcrumbItemTreeNode) parentItem;
        TreeNode parentNode = parentItemNode.getTreeNode();
        List<CvtBreadcrumbItem> lst = new ArrayList<>();
        for (int i = 0; i < this.treeModel.getChildCount(parentNode); i++) {
            TreeNode n = (TreeNode) this.treeModel.getChild(parentNode, i);
            lst.add(this.createNode(n));
        }
        return lst;
    }

    @Override
    public CvtBreadcrumbItem getItem(CvtBreadcrumbItem parentItem, String itemValue, int breadcrumbDepth) {
        CvtBreadcrumbItemTreeNode parentItemNode = (CvtBreadcrumbItemTreeNode) parentItem;
        // A null parent searches among the tree root's children. The match ignores case, so "docs"
        // finds a node valued "Docs". null is returned when no child matches.
        TreeNode parentNode = parentItemNode == null ? (TreeNode)this.treeModel.getRoot() : parentItemNode.getTreeNode();
        for (int i = 0; i < this.treeModel.getChildCount(parentNode); i++) {
            TreeNode n = (TreeNode) this.treeModel.getChild(parentNode, i);
            if (this.valueProvider.apply(n).equalsIgnoreCase(itemValue))
                return this.createNode(n);
        }
        return null;
    }

    public void setValueProvider(Function<TreeNode, String> valueProvider) {
        this.valueProvider = valueProvider;
    }

    public void setCaptionProvider(Function<TreeNode, String> captionProvider) {
        this.captionProvider = captionProvider;
    }

    protected CvtBreadcrumbItemTreeNode createNode(TreeNode node) {
        // The path is computed from the node's parents, not from the tree model.
        String path = this.getPathToRoot(node);
        CvtBreadcrumbItemTreeNode item = new CvtBreadcrumbItemTreeNode(node);
        item.setCaptionProvider(this.captionProvider);
        item.setValueProvider(this.valueProvider);
        this.pathToItem.put(path, item);
        return item;
    }

    protected CvtBreadcrumbItemTreeNode createRoot(TreeNode node) {
        CvtBreadcrumbItemTreeNode item = this.createNode(node);
        item.setRoot(true);
        return item;
    }

    public TreeModel getTreeModel() {
        return this.treeModel;
    }

    private String getPathToRoot(TreeNode node) {
        // Built recursively from the node up. C under B under root R gives "/R" + "/B" + "/C" =
        // "/R/B/C". The root is included even when displayRoot is false.
        String path = "/" + this.valueProvider.apply(node);
        if (node.getParent() == null)
            return path;
        else
            return getPathToRoot(node.getParent()) + path;
    }

    public CvtBreadcrumbItemTreeNode getLastPathNode(String path) {
        // One trailing slash is dropped, so "/R/B/" finds the entry stored as "/R/B".
        if (path != null && path.endsWith("/"))
            path = path.substring(0, path.length()-1);
        if (this.pathToItem.containsKey(path))
            return this.pathToItem.get(path);
        else
            return null;
    }
}
