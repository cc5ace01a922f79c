/*
 * A tree model that builds its whole node structure from the user objects. reload asks the root
 * user object for its children and recurses, wrapping each child in a new node. The root node is
 * created once with a TemplateTreeNodeAppl and then reused; its children are discarded and rebuilt
 * on every reload. Because asksAllowsChildren is on, folders with no children still show as
 * folders.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeUserObject;

import java.awt.Component;
import java.util.Collection;

public class TemplateTreeModel extends CvtTreeModel {

    /**
     * Together with _parent, this is passed to the root user object created on the first reload.
     */
    private Appl _appl;

    private Component _parent;

    public TemplateTreeModel(Appl appl, Component parent, CvtTreeNode root) {
        super(root);
        setAsksAllowsChildren(true);
        _appl = appl;
        _parent = parent;
    }

    public TemplateTreeModel(Appl appl, Component parent) {
        this(appl, parent, null);
    }

    @Override
    public void reload() {
        // Reuses an existing root node, so the root node instance stays the same across reloads.
        // Only the first call, or a call made while the root is null, creates it.
        CvtDefaultMutableTreeNode newRoot = (CvtDefaultMutableTreeNode)getRoot();
        if (null == newRoot) {
            TemplateTreeNodeAppl rootUser = new TemplateTreeNodeAppl(_appl, _parent);
            newRoot = new CvtDefaultMutableTreeNode(rootUser);
        } else {
            newRoot.removeAllChildren();
        }

        makeTree(newRoot);

        setRoot(newRoot);

        super.reload();
    }

    /**
     * Depth-first: each child's subtree is built before the child is attached. A null child
     * collection leaves the node empty, and the node's allowsChildren flag is copied from its user
     * object.
     */
    private void makeTree(CvtDefaultMutableTreeNode node) {
        TemplateTreeNode nodeUser = (TemplateTreeNode)node.getUserObject();
        node.setAllowsChildren(nodeUser.getAllowsChildren());
        Collection<CvtTreeUserObject> childs = nodeUser.getChilds();
        if (childs == null) {
            return;
        }
        for (CvtTreeUserObject nodeUserChild : childs) {
            CvtDefaultMutableTreeNode nodeChild = new CvtDefaultMutableTreeNode(nodeUserChild);
            makeTree(nodeChild);
            node.add(nodeChild);
        }
    }

    /**
     * Collects every leaf that holds a TemplateTreeNodeDoc. An empty folder is also a leaf, so
     * leaves holding any other user object are skipped.
     */
    public void getAllLeafsRec(Collection<TemplateTreeNodeDoc> nodes, CvtDefaultMutableTreeNode parent) {
        if (parent.isLeaf()) {
            if (parent.getUserObject() instanceof TemplateTreeNodeDoc) {
                nodes.add((TemplateTreeNodeDoc)parent.getUserObject());
            }
            return;
        }

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            getAllLeafsRec(nodes, (CvtDefaultMutableTreeNode)parent.getChildAt(i));
        }
    }
}
