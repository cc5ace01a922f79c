/*
 * Lazy tree model bound to the logical data manager of a Document, which it listens to for log
 * events. refreshDoc moves the listener registration and rebuilds the root when the manager
 * changes. setRoot substitutes the sub-manager chosen by getMngType when the root is a
 * BoolMultiManager. addUserObject inserts a new object under existing nodes, loading as many
 * levels as the attached tree's visible and expanded state calls for, so the loading rule of
 * CvtTreeLazy still holds.
 */
package Cvt.Arbo;

import Bool.Doc.BoolMultiManager;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Propose un ensemble d'outils permetant l'affichage d'un arbre de tree pour des données logiques
 *
 */
@SuppressWarnings("serial")
public abstract class CvtTreeModelLazyLog extends CvtTreeModelLazy implements LogListener 
{
    protected DataManager _dataManager;
        
    /**
     * Queried for visibility and expansion; while it is null and force-load is off, addUserObject
     * adds nodes only directly under the root and without their children.
     */
    protected CvtTreeLazy _tree;
    
    public final void setTree(CvtTreeLazy tree)
    {
        _tree = tree;
    }
    
    /**
     * Selects which sub-manager of a BoolMultiManager root becomes the displayed root.
     */
    protected abstract int getMngType();

    @Override
    public final void setRoot(TreeNode root)
    {
        CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode) root;
        if (nodeRoot != null)
        {
            // The root's user object must be a DataManager, or this cast fails.
            DataManager mng = (DataManager) nodeRoot.getUserObject();
            if (mng instanceof BoolMultiManager)
            {
                BoolMultiManager boolMng = (BoolMultiManager) mng;
                DataManager subMng = boolMng.getSubManager(getMngType());
                root = new CvtDefaultMutableTreeNode((CvtTreeNodeDisplay) subMng);
            }
        }
        super.setRoot(root);
    }

    public final Document getDocument() 
    {
        if (_dataManager == null)
            return null;
        
        return _dataManager.getDoc();
    }

    public final void refreshDoc(Document doc) 
    {
        DataManager oldDataManager = _dataManager;
        
        if (_dataManager != null)
        {
            _dataManager.removeLogicalListener(this);
        }

        if (doc == null)
        {
            _dataManager = null;
        }
        else
        {
            _dataManager = doc.getLogicalManager();
        }
        
        if (_dataManager != null)
        {
            _dataManager.addLogicalListener(this);
        }
        
        // The root is rebuilt only when the manager really changed; refreshing with the same
        // document keeps the tree as it is.
        if (oldDataManager != _dataManager)
        {
            if (_dataManager == null)
            {
                setRoot(null);
            }
            else
            {
                setRoot(new CvtDefaultMutableTreeNode((CvtTreeNodeDisplay) _dataManager));
            }
        }
    }

    protected final void addUserObject(CvtTreeUserObject userObject, CvtDefaultMutableTreeNode logParent)
    {
        List<CvtDefaultMutableTreeNode> parents = new ArrayList<>();
        parents.add(logParent);
        addUserObject(userObject, parents);
    }
    
    protected final void addUserObject(CvtTreeUserObject userObject, List<CvtDefaultMutableTreeNode> parents)
    {
        Collection<CvtTreeUserObject> childs = userObject.getChilds();
        for (CvtTreeUserObject child : childs)
        {
            // A child currently shown under the root, judged by its first node, is removed
            // everywhere along with its subtree, since it will now appear below userObject.
            if (wasRootChild(child))
            {
                removeUserObject(child);
            }
        }
        
        for (CvtDefaultMutableTreeNode parent : parents)
        {
            TreeNode[] treeNodes = getPathToRoot(parent);
            TreePath path = new TreePath(treeNodes);
            
            // Follows the lazy rule that a node's children exist only if it is the root or
            // visible. A hidden parent is skipped, because CvtTreeLazy loads its children when
            // that parent's own parent expands.
            if (parent != root && !canPopulate(path))
            {
                continue;
            }
            
            CvtDefaultMutableTreeNode node = addNode(userObject);
            insertNodeInto(node, parent, parent.getChildCount());
            
            // Children of an expanded node must have their own children loaded, so the new node
            // gets one level below it, or its full subtree under force-load.
            if (addSecondLvl(path))
            {
                for (CvtTreeUserObject child : childs)
                {
                    if (_forceLoadAll)
                    {
                        insertNodeInto_Rec(child, node, node.getChildCount());
                    } else
                    {
                        CvtDefaultMutableTreeNode nodeChild = addNode(child);
                        insertNodeInto(nodeChild, node, node.getChildCount());
                    }
                }
            }
        }
    }

    private boolean canPopulate(TreePath path)
    {
        return _forceLoadAll || (_tree != null && _tree.isVisible(path));
    }

    private boolean addSecondLvl(TreePath path)
    {
        return _forceLoadAll || (_tree != null && _tree.isExpanded(path));
    }

    protected final boolean wasRootChild(CvtTreeUserObject userObject)
    {
        List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(userObject);
        if (nodes == null)
        {
            return false;
        }
        // Only the first node is checked; get(0) cannot fail because the map never keeps an empty
        // list.
        return nodes.get(0).getParent() == getRoot();
    }

    protected final void removeUserObject(CvtTreeUserObject userObject)
    {
        List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(userObject);
        if (nodes == null)
        {
            return;
        }
        // A copy is iterated because removeArbo calls removeNode, which removes each node from
        // this very list.
        List<CvtDefaultMutableTreeNode> cpyNodes = new ArrayList<>(nodes);
        for (CvtDefaultMutableTreeNode node : cpyNodes)
        {
            removeArbo(node, true);
        }
    }
    
    /**
     * These no-op handlers are final, so subclasses cannot react before changes.
     */
    @Override
    public final void willBeAdded(LogEvent... evts)
    {
        // par défaut rien ne fait
    }

    @Override
    public final void willBeModified(LogEvent... evts)
    {
        // par défaut rien ne fait
    }

    @Override
    public final void willBeRemoved(LogEvent... evts)
    {
        // par défaut rien ne fait
    }

    @Override
    public void setForceLoadAll(boolean forceLoadAll)
    {
        _forceLoadAll = forceLoadAll;
    }
}
