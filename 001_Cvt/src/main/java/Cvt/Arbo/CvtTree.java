/*
 * A JTree subclass that gives every tree in the program the same set of actions (expand, collapse,
 * reload, delete, edit), the same key bindings and popup menu, and the same click-to-edit
 * behaviour. After construction, init() must be called to install the renderer, the tooltips, the
 * mouse listener, the actions and the popup. Subclasses plug in behaviour by overriding hooks such
 * as createAction, fillPopup, deleteSelection, editSelection, verifyLoop and canModifyModel.
 * _actionsMap is the state these methods share, and updateAction re-enables its entries from the
 * current selection on each mouse click. The model is expected to be a DefaultTreeModel whose
 * nodes are CvtTreeNode instances.
 */
package Cvt.Arbo;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Launcher.GRIFSetup;
import Cvt.Res.ResIcon;

import Util.Event.CvtEvent;
import Util.Logging.Loggeur;
import Util.Txt.TextWrapper;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Permet de factoriser la maniere d'avoir des menu etc... sur un tree.
 * 
 */

public class CvtTree extends JTree
{

    // **********************************************************************************
    // ACTIONS
    // **********************************************************************************

    protected final static String	ACTION_EXPAND	= "ACTION_EXPAND";

    protected final static String	ACTION_COLLAPSE	= "ACTION_COLLAPSE";

    protected final static String	ACTION_REFRESH	= "ACTION_REFRESH";

    protected final static String	ACTION_DEL		= "ACTION_DEL";
    protected final static String	ACTION_ENTER	= "ACTION_ENTER";

    /**
     * Filled by createAction and read by the key bindings, fillPopup, updateAction and refreshUI.
     * updateAction tolerates missing keys, but fillPopup looks up expand, collapse and refresh
     * directly, so an override that drops them also needs its own fillPopup.
     */
    protected final Map<String, GrifAbstractAction>	_actionsMap = new HashMap<>();

    // **********************************************************************************
    // CONSTRUCTEUR
    // **********************************************************************************

    public CvtTree()
    {
        this(null);
    }

    public CvtTree(TreeModel model)
    {
        super(model);
        // Backs the cast in getModel(); it is checked only when assertions are enabled.
        assert (null == model || model instanceof DefaultTreeModel);
    }

    // **********************************************************************************
    // VARIOUS
    // **********************************************************************************

    public void init()
    {
        setLargeModel(true);

        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(createRenderer());

        addMouseListener(new CvtTreeMouseListener(this));

        // Must run before the key binding and the popup build below, because both read
        // _actionsMap.
        createAction();
        // A height of 0 lets each row take the renderer's preferred height, which
        // CvtTreeCellRenderer raises to at least the icon height.
        setRowHeight(0);
        InputMap imap = getInputMap(WHEN_FOCUSED);
        ActionMap amap = getActionMap();
        GrifActionMap.addActionKeys(_actionsMap, imap, amap);
        refreshPopup();
        // A dynamic popup is rebuilt on every selection change, so fillPopup can depend on what is
        // selected; otherwise it is built only once, here.
        if (isPopupDynamic())
        {
            addTreeSelectionListener(e -> refreshPopup());
        }
    }

    private void refreshPopup()
    {
        // A fresh menu each time keeps items from the previous fill from piling up.
        JPopupMenu popupMenu = new JPopupMenu();
        fillPopup(popupMenu);
        setComponentPopupMenu(popupMenu);
    }

    protected DefaultTreeCellRenderer createRenderer()
    {
        return new CvtTreeCellRenderer();
    }

    /**
     * Per-node guard that the expand and collapse actions consult before acting; by default it
     * accepts every node.
     */
    protected boolean verifyLoop(final CvtTreeNode node)
    {
        return true;
    }
    // **********************************************************************************
    // HELPER
    // **********************************************************************************

    @Override
    public DefaultTreeModel getModel()
    {
        return (DefaultTreeModel) super.getModel();
    }

    public TreePath getPath(TreeNode node)
    {
        // The node must belong to this tree's model, because the path is built upward from it to
        // the root.
        return new TreePath(getModel().getPathToRoot(node));
    }

    public CvtTreeNode getNode(TreePath path)
    {
        return (CvtTreeNode) path.getLastPathComponent();
    }

    public CvtTreeNode getRoot()
    {
        return (CvtTreeNode) getModel().getRoot();
    }

    public List<CvtTreeNode> getSelectedNodes()
    {
        // Follows the order of getSelectionPaths and returns an empty list, not null, when nothing
        // is selected.
        List<CvtTreeNode> nodes = new ArrayList<CvtTreeNode>();
        TreePath[] paths = getSelectionPaths();
        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                nodes.add((CvtTreeNode) paths[i].getLastPathComponent());
            }
        }
        return nodes;
    }

    /**
     * Return null if no or multi selection
     */
    public CvtTreeNode getSelectedNode()
    {
        List<CvtTreeNode> nodes = getSelectedNodes();
        // For example, with two nodes selected the size is 2, so null is returned; with none
        // selected it is 0, also null.
        if (nodes.size() == 1)
        {
            return nodes.get(0);
        }
        return null;
    }

    @Override
    public String getToolTipText(final MouseEvent event)
    {
        Point p = event.getPoint();
        // Only called because init registers the tree with ToolTipManager. A node's tooltip is
        // wrapped into HTML at width 40; rows without one fall back to the JTree default.
        int selRow = getRowForLocation(p.x, p.y);
        if (selRow != -1)
        {
            TreePath path = getPathForRow(selRow);
            if (path != null)
            {
                CvtTreeNode node = getNode(path);
                if (node != null)
                {
                    if (node.getToolTip(event) != null)
                    {
                        return TextWrapper.wrapToHtml(node.getToolTip(event), 40);
                    }
                }
            }
        }
        return super.getToolTipText(event);
    }

    public final void refreshUI()
    {
        // Calls refreshUI and then deleteTextButtons on every action that is present in the map.
        for (Map.Entry<String, GrifAbstractAction> entry : _actionsMap.entrySet())
        {
            GrifAbstractAction action = entry.getValue();
            if(null != action)
            {
            	action.refreshUI();
            	action.deleteTextButtons();
            }
        }
    }

    protected void expandRecursiv(final TreeNode node, int depth)
    {
        CvtTreeUtil.expandRecursiv(this, node, depth);
    }

    protected void collpaseRecursiv(TreeNode node)
    {
        CvtTreeUtil.collpaseRecursiv(this, node);
    }

    /**
     * _tree is the same object as the enclosing CvtTree; the listener reads the selection through
     * it and calls the outer hooks directly.
     */
    private class CvtTreeMouseListener extends MouseAdapter
    {
        private CvtTree _tree;

        private CvtTreeMouseListener(CvtTree tree)
        {
            _tree = tree;
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // The enabled state of the actions is recomputed on every click, not only on clicks
            // that lead to an edit.
            updateAction();
            List<CvtTreeNode> nodes = _tree.getSelectedNodes();
            if (canModifyModel() && nodes.size() == 1)
            {
                CvtTreeNode newSelectedNode = nodes.get(0);

                // A node with children is editable only when editOnlyLeafOnDbleClick is false;
                // with the default, a node with 3 children is never edited by clicking.
                boolean editNode = newSelectedNode.getChildCount() == 0 || !editOnlyLeafOnDbleClick();
                editNode &= !CvtEvent.isRightClic(e) && !CvtEvent.isPopupTrigger(e);
		        // Read on every click. A missing option becomes the string "null", which parses to
		        // false, so a double click is then required.
		        boolean tabletMode = Boolean.parseBoolean(String.valueOf( GRIFSetup.getInstance().getProperties().get("Options.TabletMode") )) ;
                // In tablet mode a single click edits; otherwise only a click count of exactly 2
                // does.
                editNode &= (e.getClickCount() == (tabletMode ? 1:2));
                if (editNode)
                {
                    defaultAction();
                }
            }
        }
    }

    protected void createAction()
    {
        // The expand action has no keystroke. It expands each selected node recursively from depth
        // 0, skipping nodes rejected by verifyLoop.
        _actionsMap.put(ACTION_EXPAND, new GrifAbstractAction("GLOBAL_EXPAND", ResIcon.getIcon("expand.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                TreePath[] paths = getSelectionPaths();
                if (paths == null)
                {
                    // aucune selection
                    return;
                }
                for (int i = 0; i < paths.length; i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    if (verifyLoop(node))
                    {
                        expandRecursiv(node, 0);
                    }
                }
            }
        });

        _actionsMap.put(ACTION_COLLAPSE, new GrifAbstractAction("GLOBAL_COLLAPSE", ResIcon.getIcon("collapse.gif"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                TreePath[] paths = getSelectionPaths();
                if (paths == null)
                {
                    // aucune selection
                    return;
                }
                for (int i = 0; i < paths.length; i++)
                {
                    CvtTreeNode node = getNode(paths[i]);
                    if (verifyLoop(node))
                    {
                        collpaseRecursiv(node);
                    }
                }
            }
        });
        
        _actionsMap.put(ACTION_REFRESH, new GrifAbstractAction("GLOBAL_REFRESH", ResIcon.getIcon("REFRESH"), null)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // reload() tells listeners that the structure of the whole tree has changed.
                getModel().reload();
            }

        });

        _actionsMap.put(ACTION_DEL, new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE"), KeyStroke.getKeyStroke("DELETE"))
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Checked again here because the enabled state is refreshed only on clicks, so it
                // can be stale after setAllowModifications.
                if (canModifyModel())
                {
                    deleteSelection();
                }
            }

        });

        // ENTER runs the same defaultAction as a double click, with the same modification gate.
        final KeyStroke enterKeyStroke = KeyStroke.getKeyStroke("ENTER");
        _actionsMap.put(ACTION_ENTER, new GrifAbstractAction("GLOBAL_PROPERTIES", ResIcon.getIcon("Global.Edit"), enterKeyStroke)
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (canModifyModel())
                {
                    defaultAction();
                }
            }

        });
    }

    protected void updateAction()
    {
        boolean nodeWithChild = false;
        List<CvtTreeNode> nodes = getSelectedNodes();
        // One selected node with children is enough to stop the loop.
        for (CvtTreeNode cvtTreeNode : nodes)
        {
            if (cvtTreeNode.getChildCount() > 0)
            {
                nodeWithChild = true;
                break;
            }
        }

        if(null != _actionsMap.get(ACTION_EXPAND))
        {
        	_actionsMap.get(ACTION_EXPAND).setEnabled(nodeWithChild);
        }
        if(null != _actionsMap.get(ACTION_COLLAPSE))
        {
        	_actionsMap.get(ACTION_COLLAPSE).setEnabled(nodeWithChild);
        }

        if(null != _actionsMap.get(ACTION_REFRESH))
        {
        	_actionsMap.get(ACTION_REFRESH).setEnabled(true);
        }

        // Example: with modifications allowed and a single leaf selected, expand and collapse are
        // disabled and delete and enter are enabled. Adding a folder to the selection turns expand
        // and collapse on and delete off.
        boolean selection = canModifyModel() && !nodes.isEmpty();
        if(null != _actionsMap.get(ACTION_DEL))
        {
        	_actionsMap.get(ACTION_DEL).setEnabled(selection && !nodeWithChild);
        }
        if(null != _actionsMap.get(ACTION_ENTER))
        {
        	_actionsMap.get(ACTION_ENTER).setEnabled(selection);
        }
    }

    /**
     * Shared entry point for the mouse listener and the ENTER action; by default it just edits the
     * selection.
     */
    protected void defaultAction()
    {
    	editSelection();
    }

    /**
     * Empty hook that subclasses fill in; the delete action calls it only when canModifyModel is
     * true.
     */
    protected void deleteSelection()
    {
    }

    /**
     * Empty hook reached through defaultAction.
     */
    protected void editSelection()
    {
    }
    
    protected boolean isPopupDynamic()
    {
        return false;
    }
    /**
     * Only expand, collapse and reload go into the default popup; delete and edit are reachable by
     * key or click.
     */
    protected void fillPopup(JPopupMenu popup)
    {
        _actionsMap.get(ACTION_EXPAND).addTo(popup);
        _actionsMap.get(ACTION_COLLAPSE).addTo(popup);
        _actionsMap.get(ACTION_REFRESH).addTo(popup);
    }

    public List<GrifAbstractAction> getActionsForButtons()
    {
        // Returns a new empty list on each call; subclasses supply their own buttons.
        return new ArrayList<GrifAbstractAction>();
    }

    /**
     * Reloads the model when processing an event fails.
     */
    @Override
    protected void processEvent(AWTEvent e)
    {
        try
        {
            // Any exception raised while the event is dispatched is swallowed. The model is then
            // reloaded, with a warning logged and the stack trace logged at FINEST.
            super.processEvent(e);
        }
        catch (Exception ex)
        {
            getModel().reload();
            Loggeur.log(Loggeur.WARNING, getClass() + " processEvent() error => reload");
            Loggeur.log(Loggeur.FINEST, ex);
        }
    }

    public Window getParentWindow()
    {
		// Returns the nearest Window ancestor, or null if the tree is not yet in a window.
		return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
	}
    
    /**
     * Boolean indiquant si les modification sont autorisees.
     */
    protected boolean _allowModifications = true;

    public void setAllowModifications(final boolean allow)
    {
        // Does not refresh the enabled state of the actions; that happens on the next click, and
        // the actions check the flag again when run.
        _allowModifications = allow;
    }

    protected boolean canModifyModel()
    {
        return _allowModifications;
    }

    protected boolean editOnlyLeafOnDbleClick()
    {
        // The default restricts click editing to leaves (nodes with no children).
        return true;
    }
    
    public void expandAll() {
		// getRowCount() is read again on each pass, so rows revealed by expanding row i are
		// reached later in the same loop.
		for (int i = 0; i < getRowCount(); i++) {
			expandRow(i);
		}
	}
}
