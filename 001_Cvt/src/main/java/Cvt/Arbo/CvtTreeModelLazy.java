/*
 * Tree model that builds nodes from CvtTreeUserObject children and maps each user object to every
 * node created for it, since one object can appear under several parents. addNode and removeNode
 * maintain that map but never attach or detach nodes, so callers pair them with the tree
 * operations. setRoot fills only two levels, or whole subtrees when force-load is on. reload
 * clears the old nodes and rebuilds from the current user objects.
 */
package Cvt.Arbo;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

@SuppressWarnings("serial")
public class CvtTreeModelLazy extends DefaultTreeModel 
{
    /**
     * A key is present only while its list is non-empty, because removeNode drops emptied lists;
     * containsNode therefore means at least one registered node.
     */
    protected Map<CvtTreeUserObject, List<CvtDefaultMutableTreeNode>> _logToNode = new HashMap<>();

    /**
     * When true, setRoot loads each top-level object's full subtree instead of just one level
     * below it.
     */
    boolean _forceLoadAll = false;

    public CvtTreeModelLazy()
    {
        super(null);
    }
    
    public final CvtDefaultMutableTreeNode addNode(CvtTreeUserObject obj)
    {
        List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(obj);
        if (nodes == null)
            nodes = new ArrayList<>();

        CvtDefaultMutableTreeNode node = new CvtDefaultMutableTreeNode(obj);
        nodes.add(node);
        // The put is needed when the list is new; for an existing list it stores the same list
        // again.
        _logToNode.put(obj, nodes);
        return node;
    }

    public final CvtDefaultMutableTreeNode removeNode(CvtDefaultMutableTreeNode node)
    {
        CvtTreeUserObject obj = (CvtTreeUserObject) node.getUserObject();
        List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(obj);
        if (nodes != null)
        {
            nodes.remove(node);
            if (nodes.isEmpty())
            {
                _logToNode.remove(obj);
            }
        }
        return node;
    }

    public final boolean containsNode(CvtTreeUserObject log)
    {
        return _logToNode.containsKey(log);
    }

    /**
     * Returns the map's own list, or null when the object has no node.
     */
    public final List<CvtDefaultMutableTreeNode> getNodes(CvtTreeUserObject log)
    {
        return _logToNode.get(log);
    }

    @Override
    public void setRoot(TreeNode root)
    {
        super.setRoot(root);
        // The root node itself is never registered, only the nodes made below it. Children are
        // appended rather than merged, so the root is expected to have none yet, as reload
        // ensures.
        _logToNode.clear();

        if (root == null)
            return;

        CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode) root;
        CvtTreeUserObject userObject = (CvtTreeUserObject) nodeRoot.getUserObject();
        for (CvtTreeUserObject child1 : userObject.getChilds())
        {
            CvtDefaultMutableTreeNode node1 = addNode(child1);
            nodeRoot.add(node1);
            for (CvtTreeUserObject child2 : child1.getChilds())
            {
                if (_forceLoadAll)
                {
                    addNode_Rec(child2, node1);
                } else
                {
                    CvtDefaultMutableTreeNode node2 = addNode(child2);
                    node1.add(node2);
                }
            }
        }

        nodeStructureChanged(nodeRoot);
    }

    /**
     * Builds the subtree directly on the nodes without model events; the caller fires a structure
     * change afterwards, as setRoot does.
     */
    public void addNode_Rec(CvtTreeUserObject child, CvtDefaultMutableTreeNode parent)
    {
        CvtDefaultMutableTreeNode nodeChild = addNode(child);
        parent.add(nodeChild);

        for (CvtTreeUserObject grandChild : child.getChilds())
        {
            addNode_Rec(grandChild, nodeChild);
        }
    }

    /**
     * Unlike addNode_Rec, inserts each node through insertNodeInto, firing an insertion event per
     * node and appending after the existing children.
     */
    public void insertNodeInto_Rec(CvtTreeUserObject child, CvtDefaultMutableTreeNode parent, int index)
    {
        CvtDefaultMutableTreeNode nodeChild = addNode(child);
        super.insertNodeInto(nodeChild, parent, index);
        Collection<CvtTreeUserObject> grandChildren = child.getChilds();
        for (CvtTreeUserObject grandChild : grandChildren)
        {
            insertNodeInto_Rec(grandChild, nodeChild, nodeChild.getChildCount());
        }
    }

    @Override
    public final void reload()
    {
        try
        {
            if (root == null)
                return;

            CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode) root;
            // Empties the old tree and unregisters its nodes before setRoot re-adds them; the root
            // has no parent and no map entry, so it stays. Any exception is logged and not
            // rethrown.
            removeArbo(nodeRoot, true);
            setRoot(nodeRoot);
            super.reload();
        } catch (Exception e)
        {
            Loggeur.log(e);
        }
    }

    protected final void removeArbo(CvtDefaultMutableTreeNode rootNode, boolean removeRoot)
    {
        // Children are copied first because removeNodeFromParent changes the child list being
        // enumerated. Removal is depth first, so a node is detached only after its descendants.
        List<CvtDefaultMutableTreeNode> childNodes = new ArrayList<>();
        Enumeration childrens = rootNode.children();
        while (childrens.hasMoreElements())
        {
            CvtDefaultMutableTreeNode childNode = (CvtDefaultMutableTreeNode) childrens.nextElement();
            childNodes.add(childNode);
        }
        for (CvtDefaultMutableTreeNode childNode : childNodes)
        {
            removeArbo(childNode, true);
        }

        if (removeRoot)
        {
            if (rootNode.getParent() != null)
            {
                removeNodeFromParent(rootNode);
            }
            removeNode(rootNode);
        }
    }

    public void setForceLoadAll(boolean forceLoadAll)
    {
        _forceLoadAll = forceLoadAll;
    }
}
