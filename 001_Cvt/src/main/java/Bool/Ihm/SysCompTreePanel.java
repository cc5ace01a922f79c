/*
 * Shows a tree of system components and, when given a log table, can copy the tree selection onto
 * that table. doCreate builds the tree before the toolbar, because the search panel needs the tree
 * at construction. copyToCtrl then fills a new model in one of two ways: one component passed to
 * init becomes a visible root, or every parentless component of a document hangs under a hidden
 * root. Text typed in the search panel goes through setTextOnFilter. That method installs a
 * SearchTxtFilter on the current model only when it has none, then reloads the model and keeps the
 * tree's expansion state.
 */
package Bool.Ihm;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.CvtTreeNodeDisplay;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Arbo.CvtTreeUtil;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.Util.Swing.tree.CvtTreeSearchFilterPanel;
import Cvt.Util.Swing.tree.SearchTxtFilter;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeSelectionModel;

public class SysCompTreePanel extends BoxDialogEXPanel {

    /**
     * Created by createTree and used by every other method, so doCreate must run before copyToCtrl
     * or any filter call.
     */
    private CvtTree _tree;

    private Document _doc;
    /**
     * Optional table kept in step with the tree selection; when it is null, no eye toggle is built
     * and no selection listener is added.
     */
    private final CvtJXTableLog _table;
    protected CvtTreeSearchFilterPanel _searchPanel;
    /**
     * Only created when a table was given; updateTable acts only while it is pressed.
     */
    protected JToggleButton _doSelectionOnTreeBtn;

    /**
     * When set, copyToCtrl shows this component alone and ignores the document.
     */
    private BoolLogSysComponent _log;

    /*----------------------------------------------------------------------
	CONSTRUCTORS
    ----------------------------------------------------------------------*/
    public SysCompTreePanel() {
        this(null);
    }

    public SysCompTreePanel(CvtJXTableLog table) {
        super();

        _table = table;
    }

    /*----------------------------------------------------------------------
	OVERRIDES
    ----------------------------------------------------------------------*/
    @Override
    public void doCreate() {
        setLayout(new BorderLayout());

        setBorder(BorderFactory.createEtchedBorder());

        // main scroll panel
        JScrollPane scroll = new JScrollPane(createTree());
        scroll.setBorder(BorderFactory.createEmptyBorder());

        // Must come after createTree, since the search panel receives _tree when it is built; with
        // the calls swapped it would get null.
        JToolBar buts = createButtonsPanel();

        add(buts, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    @Override
    public void copyToCtrl() {
        CvtTreeNode root = null;

        // A single component wins over the document when both were passed to init.
        if (_log != null) {
            // generateNodes returns one node per input, so index 0 is the node for _log, with its
            // whole child hierarchy below it.
            root = (CvtTreeNode) generateNodes(Set.of(_log)).get(0);
            _tree.setRootVisible(true);
        } else if (_doc != null) {
            // The document root is the label-less SysCompRoot, so it is hidden and its children
            // show as top-level rows.
            root = createRoot(_doc);
            _tree.setRootVisible(false);
        }

        // reset search filter field
        _searchPanel.resetFilter();

        if (root != null) {
            // A new model is built on each call, so the next search finds no filter and
            // initializeFilter installs a fresh one.
            CvtTreeModel model = new CvtTreeModel(root);

            // leaves are decided by the child count, not by allowsChildren
            model.setAsksAllowsChildren(false);

            _tree.setModel(model);
        } else {
            // With neither a component nor a document, the tree is emptied.
            _tree.setModel(null);
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {}

    /*----------------------------------------------------------------------
	FUNCTIONS TO OVERRIDE WHEN NECESSARY
    ----------------------------------------------------------------------*/
    protected JToolBar createButtonsPanel() {
        JToolBar bar = new JToolBar();
        bar.setLayout(new GridBagLayout());
        bar.setFloatable(false);

        // search text panel
        _searchPanel = new CvtTreeSearchFilterPanel(_tree, this::setTextOnFilter);
        _searchPanel.doCreate();
        // A weight of 100 gives the search field the spare width, while the toggle in column 1
        // keeps its own size.
        bar.add(_searchPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

        if (_table != null) {
            _doSelectionOnTreeBtn = new JToggleButton();
            _doSelectionOnTreeBtn.setIcon(ResIcon.getIcon("EYE"));
            _doSelectionOnTreeBtn.setToolTipText(ResCvt.getString("DLG_PANEL_DISPLAY_SELECT"));
            bar.add(_doSelectionOnTreeBtn, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(0, 0).setInsets(0, 20, 0, 0));
        }
        return bar;
    }

    protected CvtTree createTree() {
        _tree = new CvtTree();
        _tree.init();
        // Single selection limits updateTable to one node, and so to at most one selected table
        // row.
        _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        if (_table != null) {
            // The listener fires on every selection change, but updateTable returns at once unless
            // the eye toggle is pressed.
            _tree.getSelectionModel().addTreeSelectionListener((TreeSelectionEvent e) -> {
                updateTable();
            });
        }

        return _tree;
    }

    public void init(Document doc) {
        _doc = doc;
    }

    public void init(BoolLogSysComponent log) {
        _log = log;
    }

    /*----------------------------------------------------------------------
	protected functions
    ----------------------------------------------------------------------*/
    protected CvtTreeModel getModel() {
        return (CvtTreeModel) _tree.getModel();
    }

    protected void initializeFilter() {
        if (getModel() == null) {
            return;
        }

        Filter filter = getModel().getFilter();

        // A filter is installed once per model; later calls keep the existing filter and its text.
        if (filter == null) {
            filter = new SearchTxtFilter();
            getModel().setFilter(filter);

            applyFilter();
        }
    }

    protected void updateFilter(String txt) {
        ((SearchTxtFilter) getModel().getFilter()).setSearchTxt(txt);
    }

    private CvtTreeNode createRoot(Document doc) {
        if (doc == null) {
            return null;
        }

        Collection<CvtTreeUserObject> sysComps = new ArrayList<>();
        // 52: system components
        Iterator<? extends Logical> iterator = doc.getLogicalManager().iterator(DataTypes.SYSCOMPS);
        while (iterator.hasNext()) {
            BoolLogSysComponent sysComp = (BoolLogSysComponent) iterator.next();
            // Only parentless components are collected, because nested ones are reached through
            // getChilds when nodes are built.
            if (!sysComp.hasParentSysComp()) {
                sysComps.add(sysComp);
            }
        }

        List<CvtDefaultMutableTreeNode> roots = generateNodes(sysComps);

        // A synthetic root joins all subtrees, since the model needs a single root even when the
        // document has several top-level components or none.
        CvtDefaultMutableTreeNode root = new CvtDefaultMutableTreeNode(new SysCompRoot());
        for (CvtDefaultMutableTreeNode child : roots) {
            root.add(child);
        }
        return root;
    }

    private List<CvtDefaultMutableTreeNode> generateNodes(Collection<CvtTreeUserObject> sysComps) {
        List<CvtDefaultMutableTreeNode> list = new ArrayList<>();

        for (CvtTreeUserObject log : sysComps) {
            list.add(createNode_rec(log));
        }

        return list;
    }

    /**
     * Builds the node for log, then recursively, depth first, one node per child from getChilds;
     * there is no visited set, so the child links must not form a cycle.
     */
    private CvtDefaultMutableTreeNode createNode_rec(CvtTreeUserObject log) {
        CvtDefaultMutableTreeNode node = new CvtDefaultMutableTreeNode(log);

        Collection<CvtTreeUserObject> children = log.getChilds();
        for (CvtTreeUserObject child : children) {
            CvtDefaultMutableTreeNode childNode = createNode_rec(child);
            node.add(childNode);
        }

        return node;
    }

    /*----------------------------------------------------------------------
	filter tree
    ----------------------------------------------------------------------*/
    protected void applyFilter() {
        // Reloading rebuilds the displayed structure, so the tree state is saved first.
        CvtTreeUtil.TreeState state = CvtTreeUtil.saveState(_tree);

        getModel().reload();

        // expand at least one level
        CvtTreeUtil.expandRecursiv(_tree, _tree.getRoot(), 1);

        // Restoring after the one-level expansion reopens branches that were open before, on top
        // of that minimum.
        CvtTreeUtil.restoreState(_tree, state);
    }

    protected final void setTextOnFilter(String txt) {
        // The filter must exist before updateFilter casts it and sets the text, and applyFilter
        // then reloads so the text takes effect; on the first search initializeFilter also reloads
        // once.
        initializeFilter();
        updateFilter(txt);
        applyFilter();
    }

    /*----------------------------------------------------------------------
	INNER CLASS
    ----------------------------------------------------------------------*/
    private static class SysCompRoot implements CvtTreeNodeDisplay {

        /**
         * Empty label for the document root, which copyToCtrl hides.
         */
        @Override
        public String getDisplayedName() {
            return "";
        }

        @Override
        public Icon getDisplayedIcon() {
            return null;
        }

        @Override
        public String getToolTip(MouseEvent e) {
            return "";
        }
    }

    private void updateTable() {
        // When the toggle is released, tree selections leave the table untouched.
        if (!_doSelectionOnTreeBtn.isSelected()) {
            return;
        }
        if (_table == null || _tree == null) {
            return;
        }

        CvtDefaultMutableTreeNode node = (CvtDefaultMutableTreeNode) _tree.getSelectedNode();
        if (node == null) {
            return;
        }

        Logical log = (Logical) node.getUserObject();

        _table.clearSelection();
        // Walks the view rows and converts each one to its model index, so matching still works
        // when the table is sorted; for example, if view row 0 shows model row 3, the Logical of
        // model row 3 is compared and view row 0 is selected.
        for (int i = 0; i < _table.getRowCount(); ++i) {
            int rowModel = _table.convertRowIndexToModel(i);
            if (_table.getModelTableLog().getLogical(rowModel).equals(log)) {
                _table.setRowSelectionInterval(i, i);
                // Selecting every column highlights the whole matched row.
                _table.setColumnSelectionInterval(0, _table.getColumnCount() - 1);

                // Scrolls the first cell of the match into view; the loop stops at the first
                // matching row.
                Rectangle scrollRect = _table.getCellRect(i, 0, true);
                _table.scrollRectToVisible(new Rectangle(scrollRect));
                break;
            }
        }
    }

    /**
     * Null until doCreate has run createTree.
     */
    public CvtTree getTree() {
        return _tree;
    }
}
