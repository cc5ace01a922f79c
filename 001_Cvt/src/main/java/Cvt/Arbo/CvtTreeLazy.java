/*
 * Drives a Swing tree over a CvtTreeModelLazy so that node contents are built only as the user
 * opens them. A will-expand listener loads, for each child of the opening node, that child's own
 * children from its user object, registering every new node in the model. The will-collapse
 * listener removes those grandchildren again and unregisters them. expandRecursiv relies on this:
 * each expandPath fires the listener, which creates the next level before the loop walks it. Two
 * popup actions expand or collapse the selected nodes.
 */
package Cvt.Arbo;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Spécialisation d'un arbre <code>CvtTree</code> pour la gestion d'un model lazzy <code>CvtTreeModelLazy</code>.
 */
@SuppressWarnings("serial")
public class CvtTreeLazy extends CvtTree 
{
    /**
     * Deepest level expandRecursiv reaches: a call started at 0 expands the node and its
     * descendants down to 16 levels, then stops.
     */
    private final static int MAX_DEPTH = 16;

    public CvtTreeLazy(CvtTreeModelLazy model)
    {
        super(model);
    }

    @Override
    public void init()
    {
        super.init();
        // Root-level nodes get expand handles; their children are already loaded by the model's
        // setRoot.
        setShowsRootHandles(true);

        addTreeExpansionListener(new TreeExpansionListener()
        {
            @Override
            public void treeExpanded(TreeExpansionEvent event)
            {
                // Do nothing
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event)
            {
                // Do nothing
            }
        });

        addTreeWillExpandListener(new TreeWillExpandListener()
        {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
            {
                TreePath path = event.getPath();
                DefaultMutableTreeNode nodeLvl0 = (DefaultMutableTreeNode) getNode(path);
                Enumeration nodesLvl1 = nodeLvl0.children();

                // Loading runs one level ahead: the opening node's children already exist, so
                // filling each child's children lets those children show as non-leaves once
                // visible.
                while (nodesLvl1.hasMoreElements())
                {
                    DefaultMutableTreeNode nodeLvl1 = (DefaultMutableTreeNode) nodesLvl1.nextElement();
                    expand(nodeLvl1);
                }

                // Without this structure event the view would not see the nodes added directly to
                // the node objects.
                getModel().nodeStructureChanged(nodeLvl0);
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
            {
                TreePath path = event.getPath();
                DefaultMutableTreeNode nodeLvl0 = (DefaultMutableTreeNode) getNode(path);
                Enumeration nodesLvl1 = nodeLvl0.children();

                // Only the grandchildren are removed; the collapsed node's direct children stay,
                // so they are still there on the next expansion.
                while (nodesLvl1.hasMoreElements())
                {
                    CvtDefaultMutableTreeNode nodeLvl1 = (CvtDefaultMutableTreeNode) nodesLvl1.nextElement();
                    removeChildNodes(nodeLvl1);
                }

                getModel().nodeStructureChanged(nodeLvl0);
            }

            // Detaches and unregisters every descendant of treeNode, depth first, while treeNode
            // itself stays in place. Indexes run from last to first so that removing child i
            // leaves the indexes still to visit unchanged.
            private void removeChildNodes(CvtDefaultMutableTreeNode treeNode)
            {
                CvtTreeModelLazy treeModel = (CvtTreeModelLazy) getModel();
                for (int i = treeNode.getChildCount() - 1; i >= 0; i--)
                {
                    CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) treeNode.getChildAt(i);
                    removeChildNodes(node);
                    treeModel.removeNode(node);
                    treeNode.remove(i);
                }
            }

        });
    }

    /**
     * Appends one node per child user object, each created and registered through the model.
     * Existing children are not matched, so nodeLvl1 is expected to have none yet or they would be
     * doubled.
     */
    protected void expand(DefaultMutableTreeNode nodeLvl1)
    {
        CvtTreeModelLazy model = (CvtTreeModelLazy) getModel();
        CvtTreeUserObject userObject = (CvtTreeUserObject) nodeLvl1.getUserObject();
        for (CvtTreeUserObject child : userObject.getChilds())
        {
            CvtDefaultMutableTreeNode childNode = model.addNode(child);
            nodeLvl1.add(childNode);
        }
    }

    protected boolean canBeLooped()
    {
        return false;
    }

    /**
     * depth is incremented before the limit check, so the 0 passed by the actions counts as level
     * 1. expandPath fires treeWillExpand, which loads the grandchildren before the loop visits the
     * children. When canBeLooped returns true, children are not recursed into; only those with no
     * children yet get one level loaded.
     */
    @Override
    protected void expandRecursiv(TreeNode node, int depth)
    {
        if (++depth > MAX_DEPTH)
            return;

        expandPath(getPath(node));

        Enumeration nodesLvl1 = node.children();
        while (nodesLvl1.hasMoreElements())
        {
            CvtDefaultMutableTreeNode nodeLvl1 = (CvtDefaultMutableTreeNode) nodesLvl1.nextElement();
            if (canBeLooped())
            {
                if (nodeLvl1.getChildCount() == 0)
                    expand(nodeLvl1);
            } else
            {
                expandRecursiv(nodeLvl1, depth);
            }
        }
    }

    @Override
    protected void collpaseRecursiv(TreeNode node)
    {
        // Collapses only the given node, not its descendants
        collapsePath(getPath(node));
    }

    @Override
    protected void createAction()
    {
        super.createAction();
        _actionsMap.put("ACTION_EXPAND", new GrifAbstractAction("GLOBAL_EXPAND", ResIcon.getIcon("expand.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // With no selection this is null rather than an empty array.
                TreePath[] paths = getSelectionPaths();
                if (paths == null) return;
                for (int i = 0; i < paths.length; i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    expandRecursiv(node, 0);
                }
            }
        });

        _actionsMap.put("ACTION_COLLAPSE", new GrifAbstractAction("GLOBAL_COLLAPSE", ResIcon.getIcon("collapse.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                TreePath[] paths = getSelectionPaths();
                if (paths == null) return;
                for (int i = 0; i < paths.length; i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    collpaseRecursiv(node);
                }
            }
        });
    }

    @Override
    protected void fillPopup(JPopupMenu popup)
    {
        // super.fillPopup is not called, so these two actions make up the whole popup.
        popup.add(_actionsMap.get("ACTION_EXPAND"));
        popup.add(_actionsMap.get("ACTION_COLLAPSE"));
    }

}
