/*
 * Keeps a JTree's selection and expansion across model rebuilds by recording each path as the user
 * objects along it, then matching them again by equals from the new root, so fresh node instances
 * are found. Paths ending in a node that is not a DefaultMutableTreeNode are kept as node arrays
 * and reused as they are. The recursive expand and collapse helpers build their paths with
 * getPathToRoot.
 */
package Cvt.Arbo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CvtTreeUtil
{
    /**
     * Snapshot made by saveState for restoreState; each entry is either the user objects from root
     * to node or the nodes themselves.
     */
    static public class TreeState
    {
        List<Object[]> selectedUserObjects;
        List<Object[]> expendedUserObjects;
    }

    static public TreeState saveState(JTree tree)
    {
        TreeModel treeModel = tree.getModel();
        TreeSelectionModel selModel = tree.getSelectionModel();

        List<Object[]> selectedUserObjects = new ArrayList<>();
        TreePath[] oldSelectionPaths = selModel.getSelectionPaths();
        if (oldSelectionPaths != null)
        {
            for (TreePath p : oldSelectionPaths)
            {
                addUserObjectPath(selectedUserObjects, p);
            }
        }

        List<Object[]> expendedUserObjects = new ArrayList<>();
        // Returns null when the root is not expanded, which leaves the list empty.
        Enumeration<TreePath> oldExpendedPaths = tree.getExpandedDescendants(new TreePath(treeModel.getRoot()));
        if (oldExpendedPaths != null)
        {
            while (oldExpendedPaths.hasMoreElements())
            {
                TreePath p = oldExpendedPaths.nextElement();
                addUserObjectPath(expendedUserObjects, p);
            }
        }

        TreeState state = new TreeState();
        state.selectedUserObjects = selectedUserObjects;
        state.expendedUserObjects = expendedUserObjects;
        return state;
    }

    static public void restoreState(JTree tree, TreeState state)
    {
        TreeModel treeModel = tree.getModel();
        TreeNode root = (TreeNode) treeModel.getRoot();
        TreeSelectionModel selModel = tree.getSelectionModel();

        // Expansion is replayed before selection. Paths no longer found are skipped, and restored
        // selections are added to any current selection rather than replacing it.
        for (Object[] expendedUserObject : state.expendedUserObjects)
        {
            TreeNode[] nodePath = getTreePath(root, expendedUserObject);
            if (nodePath != null)
            {
                tree.expandPath(new TreePath(nodePath));
            }
        }
        for (Object[] selectUserObject : state.selectedUserObjects)
        {
            TreeNode[] nodePath = getTreePath(root, selectUserObject);
            if (nodePath != null)
            {
                TreePath p = new TreePath(nodePath);
                selModel.addSelectionPath(p);
                tree.scrollPathToVisible(p);
            }
        }
    }

    static private void addUserObjectPath(List<Object[]> lst, TreePath p)
    {
        TreeNode n = (TreeNode) p.getLastPathComponent();
        if (n instanceof DefaultMutableTreeNode)
        {
            lst.add(((DefaultMutableTreeNode) n).getUserObjectPath());
        } else
        {
            lst.add(p.getPath());
        }
    }

    static public TreeNode[] getTreePath(TreeNode treeRoot, Object[] userObjectPath)
    {
        if (userObjectPath == null || userObjectPath.length == 0)
        {
            return null;
        }

        // Node paths are returned as stored, without checking that they are still in the tree; a
        // path whose first user object is itself a TreeNode is treated the same way.
        if (userObjectPath[0] instanceof TreeNode)
        {
            TreeNode[] treeNodes = new TreeNode[userObjectPath.length];
            for (int i = 0; i < userObjectPath.length; i++)
            {
                treeNodes[i] = (TreeNode) userObjectPath[i];
            }
            return treeNodes;
        }

        if (!(treeRoot instanceof DefaultMutableTreeNode))
        {
            throw new IllegalArgumentException();
        }

        DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) treeRoot;
        Object userObject = mNode.getUserObject();
        // The root's user object must equal the first entry; each later entry then picks the first
        // child with an equal user object. For R, A, B the result is the node path R, A, B, or
        // null if any step has no match.
        if (!userObject.equals(userObjectPath[0]))
        {
            return null;
        }

        for (int i = 1; i < userObjectPath.length; i++)
        {
            userObject = userObjectPath[i];
            mNode = getChildNode(mNode, userObject);
            if (mNode == null)
            {
                return null;
            }
        }

        return mNode.getPath();
    }

    static private DefaultMutableTreeNode getChildNode(DefaultMutableTreeNode parent, Object userObject)
    {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (child.getUserObject().equals(userObject))
                return child;
        }

        return null;
    }

    static public void expandRecursiv(JTree tree, TreeNode node, int depth)
    {
        // depth counts the levels still to expand below node: 0 expands only node, 1 also its
        // children, and a negative value stops.
        if (depth < 0)
            return;

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        TreeNode[] path = getPathToRoot(root, node, 0);
        if (path != null)
            tree.expandPath(new TreePath(path));

        Enumeration<? extends TreeNode> nodesLvl1 = node.children();
        if (nodesLvl1 != null)
        {
            while (nodesLvl1.hasMoreElements())
            {
                TreeNode node1 = nodesLvl1.nextElement();
                expandRecursiv(tree, node1, depth - 1);
            }
        }
    }

    static public void collpaseRecursiv(JTree tree, TreeNode node)
    {
        // Descendants are collapsed before node itself.
        Enumeration<? extends TreeNode> nodesLvl1 = node.children();
        if (nodesLvl1 != null)
        {
            while (nodesLvl1.hasMoreElements())
            {
                TreeNode node1 = nodesLvl1.nextElement();
                collpaseRecursiv(tree, node1);
            }
        }

        TreeNode root = (TreeNode) tree.getModel().getRoot();
        TreeNode[] path = getPathToRoot(root, node, 0);
        if (path != null)
            tree.collapsePath(new TreePath(path));
    }

    /**
     * Builds the path by recursing up the parents, counting depth on the way, then filling the
     * array from the end on the way back. For R, P, C with C as aNode, the array has length 3 with
     * R at 0, P at 1 and C at 2. If root is never met, the path starts at the topmost ancestor; a
     * null aNode at depth 0 gives null.
     */
    public static TreeNode[] getPathToRoot(TreeNode root, TreeNode aNode, int depth)
    {
        TreeNode[] retNodes;
        if (aNode == null)
        {
            if (depth == 0)
            {
                return null;
            } else
            {
                retNodes = new TreeNode[depth];
            }
        } else
        {
            depth++;
            if (aNode == root)
            {
                retNodes = new TreeNode[depth];
            } else
            {
                retNodes = getPathToRoot(root, aNode.getParent(), depth);
            }
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

}
