/*
 * Dialog for picking a template. A TemplateTreePanel lists templates on the left, and a
 * TemplateDisplayPanel shows details of the selected template document on the right. setSelected
 * stores a path of user objects, which copyToCtrl resolves to tree nodes and selects; copyToCtrl
 * also applies setHideArbo. getSelectedTemplate and getTemplateAbsolutePath read the tree's
 * current selection and accept only TemplateTreeNodeDoc nodes.
 */
package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeUtil;
import Cvt.Res.ResCvt;
import Cvt.Util.Templates.Tree.TemplateTree;
import Cvt.Util.Templates.Tree.TemplateTreeNode;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;
import Cvt.Util.Templates.Tree.TemplateTreePanel;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Manage template selection during creation of a new doc.
 */
public class TemplateChooserBox extends BoxDialogEX {

    private TemplateTreePanel _templatesTree;

    private TemplateDisplayPanel _templatePanel;

    /**
     * Handed to the tree panel for double-clicks and never invoked in this class.
     */
    private TemplateTree.ActionOneTreeSelection _defaultTemplateDbleClickAction;

    private boolean _hideArbo = false;

    /**
     * User objects from the root to the target, set by setSelected and applied in copyToCtrl; null
     * means no preselection.
     */
    private Object[] _userObjectsPath;

    /**
     * Creates the box with the action run on a template double-click.
     *
     * @param parent
     * @param defaultTemplateDbleClickAction
     */
    public TemplateChooserBox(Window parent, TemplateTree.ActionOneTreeSelection defaultTemplateDbleClickAction) {
        super(parent);
        _defaultTemplateDbleClickAction = defaultTemplateDbleClickAction;
        this.setTitle(ResCvt.getString("DLG_TEMPLATE_CHOOSE_TITLE"));

    }

    public void setHideArbo(boolean hide) {
        _hideArbo = hide;
    }

    @Override
    protected void doCreate() {

        _templatesTree = new TemplateTreePanel(Appl.getAppl(), _defaultTemplateDbleClickAction);

        _templatesTree.doCreate();

        _templatesTree.init();
        CvtTree tree = _templatesTree.getTree();
        // Selecting a node of any other type leaves the detail panel showing the last template
        // document. _templatePanel is assigned below, and the listener reads it only when a
        // selection event fires.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {

                TreePath selection = e.getPath();
                CvtDefaultMutableTreeNode treeNode = (CvtDefaultMutableTreeNode) tree.getNode(selection);
                TemplateTreeNode node = (TemplateTreeNode) treeNode.getUserObject();
                //only template documents are displayed in detail
                if (node instanceof TemplateTreeNodeDoc) {
                    _templatePanel.copyFromNode((TemplateTreeNodeDoc) node);
                }
            }
        });

        _templatePanel = new TemplateDisplayPanel();
        _templatePanel.init();
        _templatePanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_TEMPLATE_DETAIL")));

        JPanel listPAnel = new CvtJPanel();
        listPAnel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_TEMPLATE_AVAILABLE_LIST")));

        // The list panel has horizontal weight 0 and vertical fill, so it keeps about this width
        // while the details panel takes the extra space of the 800 by 600 main panel.
        _templatesTree.setPreferredSize(new Dimension(230, 20));
        _templatesTree.setMinimumSize(new Dimension(220, 20));

        listPAnel.add(_templatesTree, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));

        CvtJPanel main = new CvtJPanel();
        main.setPreferredSize(new Dimension(800, 600));
        main.add(listPAnel, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.VERTICAL).setWeight(0, 100).setInsets(2));
        main.add(_templatePanel, new GBC(1, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(2));

        this.classicInit(main);

    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        CvtTree tree = _templatesTree.getTree();

        // getTreePath matches the stored user objects to nodes, starting from the model's root.
        // With expandsSelectedPaths on, the ancestors of the selected path are expanded so the
        // node shows.
        if (_userObjectsPath != null) {
            CvtTreeModel model = (CvtTreeModel) tree.getModel();
            //find nodes by path of user objects
            TreeNode[] nodePath = CvtTreeUtil.getTreePath(model.getRoot(), _userObjectsPath);
            //now select
            tree.setExpandsSelectedPaths(true);
            tree.setSelectionPath(new TreePath(nodePath));
        }

        // Hides the list's bordered panel, not only the tree; setHideArbo must be called before
        // this to count.
        _templatesTree.getParent().setVisible(!_hideArbo);
    }

    /**
     * Get the absolute path of the selected template, or null.
     *
     * @return
     */
    public String getTemplateAbsolutePath() {
        // Null when nothing is selected or the selection is not a template document.
        TemplateTreeNodeDoc userNode = getSelectedTemplate();
        if (userNode != null) {
            return userNode.getFileAbsolutePath();
        }
        return null;

    }

    public TemplateTreeNodeDoc getSelectedTemplate() {
        CvtTree tree = _templatesTree.getTree();
        TreePath selection = tree.getSelectionPath();

        if (selection == null) {
            return null;
        }

        // With several rows selected, getSelectionPath gives only the first.
        CvtDefaultMutableTreeNode treeNode = (CvtDefaultMutableTreeNode) tree.getNode(selection);
        TemplateTreeNode userNode = (TemplateTreeNode) treeNode.getUserObject();
        //only template documents can be selected
        if (userNode instanceof TemplateTreeNodeDoc) {
            return (TemplateTreeNodeDoc) userNode;
        }

        return null;
    }

    /**
     * Stores the path of user objects whose node is selected when the box is
     * shown.
     *
     * @param userObjectsPath
     */
    public void setSelected(Object[] userObjectsPath) {
        _userObjectsPath = userObjectsPath;
    }

}
