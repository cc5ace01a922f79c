/*
 * A Swing tree of templates that lets the user drag template documents out, open them, delete
 * them, start a new document from one and mark one as the default template. Selection changes and
 * right-clicks pass the chosen template node to the shared DefaultTemplateAction. updateAction
 * then enables that action and switches which of the two new-document actions is visible. Any
 * operation that reloads the model first records the expanded paths as user-object paths and
 * re-expands them afterwards, because reload rebuilds the nodes. Drops onto the tree are always
 * refused, and export carries only template document nodes.
 */
package Cvt.Util.Templates.Tree;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeUtil;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Images.DocImage;
import Cvt.Launcher.LockUtility;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.CvtMultiLineImageToolTip;
import Cvt.Util.Templates.TemplateDndTransferable;
import Cvt.Util.Templates.TemplateDocProvider;
import Cvt.View;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtTransferHandler;

import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TemplateTree extends CvtTree {
    protected static final String ACTION_OPEN = "ACTION_OPEN";

    protected static final String ACTION_DEFAULT = "ACTION_DEFAULT";

    protected static final String ACTION_NEW_FROM_TEMPLATE = "ACTION_NEW_FROM_TEMPLATE";

    protected static final String ACTION_CHOOSE_FROM_TEMPLATE = "ACTION_CHOOSE_FROM_TEMPLATE";

    /**
     * Default handler that inserts dragged or double-clicked templates into the open document.
     * Non-document user objects are filtered out, and nothing happens when no document is open.
     * The drop point comes from free space on the current page, truncated to integers (for example
     * 12.7, 40.2 becomes 12, 40). Messages from receiveDocuments are shown only if any were
     * produced, and a GrifException is logged and shown instead of propagating.
     */
    public static final ActionOneTreeSelection __defaultDnd = (tree, userObjects) -> {
        List<TemplateTreeNodeDoc> templates = new ArrayList<>();
        for (Object o : userObjects) {
            if (o instanceof TemplateTreeNodeDoc) {
                templates.add((TemplateTreeNodeDoc)o);
            }
        }
        Document doc = Appl.getAppl().getDocument();
        if (null != doc) {
            View view = Appl.getAppl().getView();
            Page page = doc.getCurrentPage();
            Point2D pt2d = page.findAvailablePlace();
            Point pt = new Point((int)pt2d.getX(), (int)pt2d.getY());
            try {
                GRIFMessages msgs = new GRIFMessages();
                view.receiveDocuments(msgs, templates, pt);
                if (!msgs.isEmpty()) {
                    GRIFMessagesBox.showMessages(view, msgs);
                }
            } catch (GrifException e) {
                Loggeur.log(e);
                GRIFMessagesBox.showMessages(view, e);
                return;
            }
        }
    };

    /**
     * Run by defaultAction with the full user-object path of the selected template. It may be
     * null, in which case the default action does nothing.
     */
    private final ActionOneTreeSelection _defaultTemplateDbleClickAction;

    private final Appl _appl;

    /**
     * Preview of the template under the mouse, set by getToolTipText and read by createToolTip. It
     * is null when the pointer is not over a template that has a preview.
     */
    private Image _currentNodePreview;

    public TemplateTree(Appl appl, TemplateTreeModel model, ActionOneTreeSelection defaultTemplateDbleClickAction) {
        super(model);
        _appl = appl;
        _defaultTemplateDbleClickAction = defaultTemplateDbleClickAction;
    }

    @Override
    public void init() {
        super.init();

        // With single selection, a drag or the default action concerns at most one node.
        setDragEnabled(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Export-only handler: canImport and importData refuse everything, so nothing can be
        // dropped onto this tree.
        TransferHandler trHandler = new CvtTransferHandler() {
            @Override
            public boolean canImport(JComponent component, DataFlavor[] flavors) {
                return false;
            }

            @Override
            public boolean importData(JComponent component, Transferable transferable) {
                return false;
            }

            @Override
            protected Transferable createTransferable(JComponent component) {
                List<CvtTreeNode> nodes = getSelectedNodes();

                // Folder and root nodes are skipped, so dragging a library yields a transferable
                // with an empty list.
                List<TemplateTreeNodeDoc> templates = new ArrayList<>();
                for (CvtTreeNode node : nodes) {
                    DefaultMutableTreeNode mutableNode = (DefaultMutableTreeNode)node;
                    TemplateTreeNode template = (TemplateTreeNode)mutableNode.getUserObject();
                    if (template instanceof TemplateTreeNodeDoc) {
                        templates.add((TemplateTreeNodeDoc)template);
                    }
                }

                return new TemplateDndTransferable(templates);
            }

            @Override
            public int getSourceActions(JComponent component) {
                return MOVE;
            }
        };
        setTransferHandler(trHandler);

        addTreeSelectionListener(e -> {
            // keep the default-template action bound to the selected template
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
            if (null == node) {
                return;
            }
            TemplateTreeNode nodeInfo = (TemplateTreeNode)node.getUserObject();
            // The sync flag is recomputed on every selection instead of keeping the value from an
            // earlier check.
            nodeInfo.setSync(nodeInfo.checkSync());
            // The default action is cast without a check, so createAction must have registered a
            // DefaultTemplateAction under ACTION_DEFAULT before any selection event arrives.
            DefaultTemplateAction defTempAction = (DefaultTemplateAction)_actionsMap.get(ACTION_DEFAULT);
            if (nodeInfo instanceof TemplateTreeNodeDoc nodeDoc) {
                defTempAction.setCurrentTreeNode(nodeDoc);
            } else {
                defTempAction.setCurrentTreeNode(null);
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Only the right button is handled here. The popup's default action must follow
                // the node under the pointer, which may differ from the current selection.
                if (!SwingUtilities.isRightMouseButton(e)) {
                    return;
                }
                JTree tree = TemplateTree.this;
                TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
                DefaultTemplateAction defTempAction = (DefaultTemplateAction)_actionsMap.get(ACTION_DEFAULT);
                if (null != selPath && selPath.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                    if (treeNode.getUserObject() instanceof TemplateTreeNodeDoc) {
                        TemplateTreeNodeDoc nodeDoc = (TemplateTreeNodeDoc)treeNode.getUserObject();
                        defTempAction.setCurrentTreeNode(nodeDoc);
                    } else {
                        defTempAction.setCurrentTreeNode(null);
                    }
                } else {
                    defTempAction.setCurrentTreeNode(null);
                }
                // Re-evaluates enabled state and visibility so the popup reflects the node just
                // clicked.
                updateAction();
            }
        });
    }

    @Override
    protected DefaultTreeCellRenderer createRenderer() {
        return new TemplateTreeCellRenderer();
    }

    @Override
    public TemplateTreeModel getModel() {
        return (TemplateTreeModel)super.getModel();
    }

    @Override
    protected void createAction() {
        super.createAction();

        // Opens the selected template file itself rather than creating a new document from it. The
        // action is ignored when the selection is not a template document.
        _actionsMap.put(ACTION_OPEN, new GrifAbstractAction("GLOBAL_OPEN", ResIcon.getIcon("open.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                TreePath path = TemplateTree.this.getSelectionPath();
                if (null == path) {
                    return;
                }

                CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode)TemplateTree.this.getNode(path);
                TemplateTreeNode userObject = (TemplateTreeNode)node.getUserObject();
                if (userObject instanceof TemplateTreeNodeDoc) {
                    String templatePath = ((TemplateTreeNodeDoc)userObject).getFileAbsolutePath();
                    Appl.getAppl().selectedOpen(new File(templatePath), "", true);
                }
            }
        });

        _actionsMap.put(ACTION_DEFAULT, new DefaultTemplateAction());
        // Visible only when no template document is selected (see updateAction). When a document
        // is selected it does nothing, and ACTION_CHOOSE_FROM_TEMPLATE is shown in its place.
        _actionsMap.put(ACTION_NEW_FROM_TEMPLATE, new GrifAbstractAction("MENU_OPEN_TEMPLATE", ResIcon.getIcon("NEW_FILE"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)TemplateTree.this.getLastSelectedPathComponent();
                if (null == node) {
                    TemplateTree.this._appl.selectedNewFromTemplate();
                    return;
                }
                TemplateTreeNode nodeInfo = (TemplateTreeNode)node.getUserObject();

                if (!(nodeInfo instanceof TemplateTreeNodeDoc)) {
                    TemplateTree.this._appl.selectedNewFromTemplate();
                }
            }
        });

        _actionsMap.put(ACTION_CHOOSE_FROM_TEMPLATE, new GrifAbstractAction("MENU_CHOOSE_TEMPLATE", ResIcon.getIcon("NEW_FILE"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)TemplateTree.this.getLastSelectedPathComponent();
                if (null == node) {
                    return;
                }
                TemplateTreeNode nodeInfo = (TemplateTreeNode)node.getUserObject();

                if (nodeInfo instanceof TemplateTreeNodeDoc nodeDoc) {
                    String templatePath = nodeDoc.getFileAbsolutePath();

                    GRIFMessages msgs = new GRIFMessages();
                    // The template is loaded through the shared provider first. A null document or
                    // any error message stops the action and shows the messages; otherwise the new
                    // document is created from the loaded document's file.
                    Document doc = TemplateDocProvider.getInstance().getDoc(msgs, templatePath);
                    if (doc == null || msgs.containsErrors()) {
                        GRIFMessagesBox.showMessages(null, msgs);
                        return;
                    }

                    TemplateTree.this._appl.selectedNewFromTemplate(doc.getFile());
                }
            }
        });
    }

    @Override
    protected void updateAction() {
        super.updateAction();

        ((DefaultTemplateAction)_actionsMap.get(ACTION_DEFAULT)).updateAction();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        // The two new-document actions never show together. Choose-from-template is visible only
        // for a template document; new-from-template is visible for an empty selection, the root
        // or a library.
        if (null == node) {
            _actionsMap.get(ACTION_CHOOSE_FROM_TEMPLATE).setVisible(false);
            _actionsMap.get(ACTION_NEW_FROM_TEMPLATE).setVisible(true);
            return;
        }
        TemplateTreeNode nodeInfo = (TemplateTreeNode)node.getUserObject();
        if (nodeInfo instanceof TemplateTreeNodeDoc) {
            _actionsMap.get(ACTION_CHOOSE_FROM_TEMPLATE).setVisible(true);
            _actionsMap.get(ACTION_NEW_FROM_TEMPLATE).setVisible(false);
        } else {
            _actionsMap.get(ACTION_CHOOSE_FROM_TEMPLATE).setVisible(false);
            _actionsMap.get(ACTION_NEW_FROM_TEMPLATE).setVisible(true);
        }
    }

    @Override
    protected void defaultAction() {
        // Passing true prefixes the root user object, so the handler receives a path such as
        // [root, library, template]. A null result means nothing, or a non-template node, is
        // selected.
        Object[] userObjects = getSelectionUserObjects(true);
        if (null == userObjects) {
            return;
        }

        if (null != _defaultTemplateDbleClickAction) {
            _defaultTemplateDbleClickAction.doAction(this, userObjects);
        }
    }

    @Override
    protected void deleteSelection() {
        // Any answer other than 0 from the confirm dialog cancels the deletion.
        if (CvtOptionPane.showConfirmDialog(this, ResCvt.getString("DLG_MSG_TEMPLATE_DELETE")) != 0) {
            return;
        }

        DefaultMutableTreeNode clickedNode = (DefaultMutableTreeNode)getSelectedNode();
        Object clickedObj = clickedNode.getUserObject();
        if (clickedObj == null) {
            return;
        }

        // Captured before the file is touched, so the expansion can be re-applied after
        // model.reload replaces the nodes.
        List<Object[]> expendedUserObjects = getExpendState();

        TemplateTreeModel model = getModel();
        // Only template documents are deleted. For a folder or the root nothing changes, although
        // the expansion state is still restored.
        if (clickedObj instanceof TemplateTreeNodeDoc) {
            TemplateTreeNodeDoc node = (TemplateTreeNodeDoc)clickedObj;
            File file = new File(node.getFileAbsolutePath());

            // In case the file is locked
            GRIFMessages msgs = new GRIFMessages();
            // A locked file is left in place, and the lock utility's messages are shown instead.
            boolean isLocked = LockUtility.isLocked(file, msgs);
            if (isLocked) {
                GRIFMessagesBox.showMessages(getParent(), msgs);
                return;
            }

            // Test if file is the default template, in this case remove it
            OptionsTools opt = _appl.getApplOptions();
            String defaultTemplate = (String)opt.getProperty("Template", "Default");
            // The stored default is matched by file name alone and cleared on a match.
            // changeIndice follows the option change, as it does in DefaultTemplateAction.
            if (!defaultTemplate.isEmpty()) {
                File defaultFile = new File(defaultTemplate);
                if (defaultFile.getName().equals(file.getName())) {
                    opt.setProperty("Template", "Default", "");
                    opt.changeIndice();
                }
            }

            boolean deleted = false;
            try {
                deleted = file.delete();
            } catch (Exception e) {
                // Nothing to do here
            }
            // Both a false return and an exception from delete end here with an error dialog and
            // no reload.
            if (!deleted) {
                CvtOptionPane.showErrorDialog(getParent(), ResCvt.getString("VERIFY_LOCK_FILE_ALREADY_LOCKED"));
                return;
            }
            model.reload();
        }

        restoreExpendState(expendedUserObjects);
    }

    /**
     * Returns the user-object path from the model root to the selected template document. It
     * returns null when nothing, or a non-document node, is selected.
     */
    public Object[] getSelectionUserObjects(boolean addApplNode) {
        TreePath path = getSelectionPath();
        if (null == path) {
            return null;
        }
        CvtDefaultMutableTreeNode selectionNode = (CvtDefaultMutableTreeNode)getNode(path);
        TemplateTreeNode userObject = (TemplateTreeNode)selectionNode.getUserObject();
        if (!(userObject instanceof TemplateTreeNodeDoc)) {
            return null;
        }

        Object[] userObjects = selectionNode.getUserObjectPath();
        // When asked, and when the path does not already start with a root user object, a new
        // TemplateTreeNodeAppl is prepended and the rest shifted right by one: [library, template]
        // of length 2 becomes [root, library, template] of length 3.
        if (addApplNode && !(userObjects[0] instanceof TemplateTreeNodeAppl)) {
            Object[] userObjects2 = new Object[userObjects.length + 1];
            userObjects2[0] = new TemplateTreeNodeAppl(Appl.getAppl(), this);
            for (int i = 1; i < userObjects2.length; i++) {
                userObjects2[i] = userObjects[i - 1];
            }
            userObjects = userObjects2;
        }
        return userObjects;
    }

    public void setSelectionUserObjects(Object[] userObjects) {
        if (null != userObjects) {
            CvtTreeModel model = getModel();
            // Resolves the user objects to nodes of the current model through their equals.
            // setExpandsSelectedPaths makes the selection also expand its ancestors.
            TreeNode[] nodePath = CvtTreeUtil.getTreePath(model.getRoot(), userObjects);
            setExpandsSelectedPaths(true);
            setSelectionPath(new TreePath(nodePath));
        }
    }

    /**
     * Records each expanded path below the root as its chain of user objects rather than tree
     * nodes. Reload builds new nodes, but the user objects can still be matched by equals.
     */
    private List<Object[]> getExpendState() {
        List<Object[]> expendedUserObjects = new ArrayList<>();

        Enumeration<TreePath> oldExpendedPaths = getExpandedDescendants(new TreePath(treeModel.getRoot()));
        if (null != oldExpendedPaths) {
            while (oldExpendedPaths.hasMoreElements()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode)oldExpendedPaths.nextElement().getLastPathComponent();
                expendedUserObjects.add(n.getUserObjectPath());
            }
        }
        return expendedUserObjects;
    }

    private void restoreExpendState(List<Object[]> expendedUserObjects) {
        TemplateTreeModel model = getModel();
        TreeNode root = model.getRoot();
        for (Object[] expendedUserObject : expendedUserObjects) {
            TreeNode[] nodePath = CvtTreeUtil.getTreePath(root, expendedUserObject);
            // Paths that no longer resolve, for example a deleted library, are skipped.
            if (null != nodePath) {
                expandPath(new TreePath(nodePath));
            }
        }
    }

    /**
     * Adds this tree's actions after the inherited popup items. ACTION_ENTER and ACTION_DEL are
     * looked up without a check, so the inherited createAction must have registered them.
     */
    @Override
    protected void fillPopup(JPopupMenu popup) {
        super.fillPopup(popup);
        _actionsMap.get(ACTION_DEFAULT).addTo(popup);
        _actionsMap.get(ACTION_OPEN).addTo(popup);
        _actionsMap.get(ACTION_NEW_FROM_TEMPLATE).addTo(popup);
        _actionsMap.get(ACTION_CHOOSE_FROM_TEMPLATE).addTo(popup);
        _actionsMap.get("ACTION_ENTER").addTo(popup);
        _actionsMap.get("ACTION_DEL").addTo(popup);
    }

    @Override
    public String getToolTipText(MouseEvent me) {
        // Reset on every call, so a preview left from an earlier call is not kept for a folder or
        // empty space. Previews are rendered from SVG at 200 by 150.
        _currentNodePreview = null;
        TreePath overPath = getPathForLocation(me.getX(), me.getY());
        if (overPath != null) {
            DefaultMutableTreeNode overNode = (DefaultMutableTreeNode)overPath.getLastPathComponent();
            if (overNode.getUserObject() instanceof TemplateTreeNodeDoc) {
                TemplateTreeNodeDoc currentNode = (TemplateTreeNodeDoc)overNode.getUserObject();

                DocImage docImage = currentNode.getPreview();
                if (docImage != null) {
                    _currentNodePreview = docImage.getImageFromSVG(200.0, 150.0);
                }
            }
        }
        return super.getToolTipText(me);
    }

    @Override
    public JToolTip createToolTip() {
        // Builds the tooltip with whatever preview the latest getToolTipText call left in
        // _currentNodePreview.
        CvtMultiLineImageToolTip tip = new CvtMultiLineImageToolTip(_currentNodePreview);
        tip.setComponent(this);
        return tip;
    }

    /**
     * Callback invoked with the tree and the selected template's user-object path.
     */
    public interface ActionOneTreeSelection {
        void doAction(TemplateTree tree, Object... userObjects);
    }

    /**
     * Check action that marks the current template as the application-wide default, stored in the
     * Template/Default option. Its checked state is derived from that option each time rather than
     * stored.
     */
    private class DefaultTemplateAction extends GrifAbstractCheckAction {
        private TemplateTreeNodeDoc currentTreeNode;

        public DefaultTemplateAction() {
            super("GLOBAL_MAKE_DEFAULT", null, null, true);
        }

        /**
         * Also updates the check state of the first registered button, so at least one button must
         * be registered before this is called.
         */
        public void setCurrentTreeNode(TemplateTreeNodeDoc currentTreeNode) {
            this.currentTreeNode = currentTreeNode;
            getButtonList().iterator().next().setSelected(isSelected());
        }

        public void updateAction() {
            setEnabled(null != currentTreeNode);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (null == currentTreeNode) {
                return;
            }

            List<Object[]> expendedUserObjects = TemplateTree.this.getExpendState();

            // Toggles the default. An unchecked template becomes the default, while clicking the
            // current default clears the option to an empty string.
            if (!isSelected()) {
                setDefaultTemplateProp(currentTreeNode.getFileAbsolutePath());
            } else {
                setDefaultTemplateProp("");
            }

            // Reloading rebuilds the nodes after the option change, and the expansion captured
            // above is then re-applied.
            TemplateTree.this._appl.getApplOptions().changeIndice();
            TemplateTree.this.getModel().reload();

            TemplateTree.this.restoreExpendState(expendedUserObjects);
        }

        private String getDefaultTemplateProp() {
            return (String)TemplateTree.this._appl.getApplOptions().getProperty("Template", "Default");
        }

        private void setDefaultTemplateProp(String templatePath) {
            TemplateTree.this._appl.getApplOptions().setProperty("Template", "Default", templatePath);
        }

        @Override
        public boolean isSelected() {
            // Checked only when the template's absolute path exactly equals the stored default
            // path.
            if (null == currentTreeNode) {
                return false;
            }
            String templatePath = currentTreeNode.getFileAbsolutePath();
            return (getDefaultTemplateProp() != null && getDefaultTemplateProp().equals(templatePath));
        }
    }
}
