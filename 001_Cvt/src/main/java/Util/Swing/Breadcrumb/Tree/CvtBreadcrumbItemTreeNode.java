/*
 * Wraps a Swing TreeNode as a breadcrumb item. The caption and value are computed on each call by
 * provider functions that the tree model assigns. Both providers must be set before getCaption,
 * getValue, equals or hashCode is used, because they are applied without a null check. Identity
 * for equals and hashCode is the pair of type and value, not the wrapped node.
 */
package Util.Swing.Breadcrumb.Tree;

import Util.Swing.Breadcrumb.CvtBreadcrumbItem;

import java.util.Objects;
import java.util.function.Function;

import javax.swing.tree.TreeNode;

public class CvtBreadcrumbItemTreeNode extends CvtBreadcrumbItem {

    private boolean isRoot = false;
    private TreeNode treeNode;
    private Function<TreeNode, String> valueProvider;
    private Function<TreeNode, String> captionProvider;

    public CvtBreadcrumbItemTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    @Override
    public String getType() {
        // Checked in order, so a root-flagged item is "root" even when it is a leaf, and
        // "childless" is reached only when a node is not a leaf yet has no children.
        if (isRoot)
            return "root";
        if (this.treeNode.isLeaf())
            return "leaf";
        if (this.treeNode.getChildCount() == 0)
            return "childless";
        return "node";
    }

    public void setRoot(boolean root) {
        isRoot = root;
    }

    public void setValueProvider(Function<TreeNode, String> valueProvider) {
        this.valueProvider = valueProvider;
    }

    public void setCaptionProvider(Function<TreeNode, String> captionProvider) {
        this.captionProvider = captionProvider;
    }

    @Override
    public String getCaption() {
        return this.captionProvider.apply(treeNode);
    }

    @Override
    public String getValue() {
        return this.valueProvider.apply(treeNode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // isAssignableFrom also admits subclasses of this item type.
        if (o == null || !CvtBreadcrumbItemTreeNode.class.isAssignableFrom(o.getClass())) return false;
        CvtBreadcrumbItemTreeNode that = (CvtBreadcrumbItemTreeNode) o;
        // Items wrapping different nodes compare equal when type and value match, for example two
        // sibling leaves with the same displayed name.
        return Objects.equals(this.getType(), that.getType()) && Objects.equals(this.getValue(), that.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getType(), this.getValue());
    }
}
