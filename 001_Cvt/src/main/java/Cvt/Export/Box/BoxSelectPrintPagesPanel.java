/*
 * Lets the user choose which pages to print: the whole document, the current page, or pages
 * checked in a tree built from the graph manager and filtered down to Page nodes. init stores the
 * graph manager and the incoming PrintOptionPage values, and it must run before doCreate, which
 * builds the tree model from that graph manager. copyToCtrl pushes the stored mode and pages into
 * the controls. copyFromCtrl reads them back and validates a tree selection. getOptionPages
 * packages the result in a new PrintOptionPage.
 */
package Cvt.Export.Box;

import Cvt.Arbo.CvtTreeCellRenderer;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Arbo.GraphicalTreeModel;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Export.PrintOptionPage;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Swing.CvtCheckBoxTree;
import Util.Swing.CvtCheckBoxTreeSelectionModel;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BoxSelectPrintPagesPanel extends BoxDialogEXPanel {

    private GraphManager _grphMng;

    private List<Page> _selectedItems;
    /**
     * Print scope as used by copyToCtrl and copyFromCtrl: 0 is every page, 1 is the current page,
     * 2 is the pages checked in the tree.
     */
    private int _selectionMode;
    private boolean _digIn;

    private JPanel _treePanel;
    private CvtCheckBoxTree _tree;
    private GraphicalTreeModel _treeModel;

    private JRadioButton _selectAllPagesCtrl;
    private JRadioButton _selectCurrentPageCtrl;
    private JRadioButton _selectTreePagesCtrl;
    private JCheckBox _digInModeCtrl;

    public BoxSelectPrintPagesPanel() {
    }

    /**
     * Only copies values and touches no controls, so it can run before doCreate.
     */
    public void init(GraphManager grphMng,
            PrintOptionPage optionPage) {

        _grphMng = grphMng;
        _selectionMode = optionPage.getSelectionMode();
        _selectedItems = optionPage.getSelectedePages();
        _digIn = optionPage.getDigInMode();
    }

    public void copyToCtrl() {

        // Re-roots and reloads the model so that the paths computed below resolve against the
        // current graph manager.
        _treeModel.setRoot(_grphMng);
        _treeModel.reload();
        // Dig-in mode starts off each time the controls are loaded, in both the checkbox and the
        // tree.
        _digInModeCtrl.setSelected(false);
        _tree.setDigIn(false);

        if (_selectedItems != null) {

            ArrayList<TreePath> paths = new ArrayList<TreePath>();
            for (Page toolGraph : _selectedItems) {

                TreeNode[] path = _treeModel.getPathToRoot(toolGraph);

                // A null path or a one-element path (the root alone) gives no page node to check,
                // so that page is skipped without error.
                if (path != null && path.length > 1) {

                    TreePath tpath = new TreePath(path);

                    // JTree expands the page's ancestors here, so checked pages are visible when
                    // the dialog opens.
                    _tree.scrollPathToVisible(tpath);

                    paths.add(tpath);
                }
            }

            // All paths are applied in a single call; an empty list clears any previous check
            // state.
            _tree.getCheckBoxTreeSelectionModel().setSelectionPaths(
                    paths.toArray(new TreePath[0]));
        }

        // A mode outside 0 to 2 selects no radio button, and the tree panel is then disabled.
        _selectAllPagesCtrl.setSelected(_selectionMode == 0);
        _selectCurrentPageCtrl.setSelected(_selectionMode == 1);
        _selectTreePagesCtrl.setSelected(_selectionMode == 2);

        if (_selectTreePagesCtrl.isSelected()) {

            _treePanel.setEnabled(true);

        } else {

            _treePanel.setEnabled(false);
        }
    }

    /**
     * In tree mode, an empty check selection raises a DialogException owned by this panel. The
     * emptiness test runs on all checked nodes, before non-Page nodes are filtered out.
     */
    public void copyFromCtrl() throws DialogException {

        if (_selectTreePagesCtrl.isSelected()) {

            List<CvtTreeNode> selecteds = getSelectedNodes();

            if (selecteds.isEmpty()) {

                throw new DialogException(ResCvt.getString("DLG_PRINT_ERROR_NO_PAGES_SELECTED"), this);
            }

            List<Page> outputItems = new ArrayList<Page>();

            for (CvtTreeNode cvtTreeNode : selecteds) {

                if (cvtTreeNode instanceof Page) {

                    outputItems.add((Page) cvtTreeNode);
                }
            }

            _selectedItems = outputItems;

        } else {

            // In the other two modes the page list is null, and getOptionPages passes that null on
            // unchanged.
            _selectedItems = null;
        }

        // Any state other than the first two buttons maps to 2, for example when no button is
        // selected.
        if (_selectAllPagesCtrl.isSelected()) {

            _selectionMode = 0;

        } else if (_selectCurrentPageCtrl.isSelected()) {

            _selectionMode = 1;

        } else {

            _selectionMode = 2;
        }

        _digIn = _digInModeCtrl.isSelected();
    }

    public PrintOptionPage getOptionPages() {

        PrintOptionPage options = new PrintOptionPage();

        options.setDigInMode(_digIn);
        options.setSelectedPages(_selectedItems);
        options.setSelectionMode(_selectionMode);

        return options;
    }

    /**
     * Each selection path's last component is cast to CvtTreeNode, so the tree must hold only such
     * nodes.
     */
    private List<CvtTreeNode> getSelectedNodes() {

        List<CvtTreeNode> nodes = new ArrayList<CvtTreeNode>();

        CvtCheckBoxTreeSelectionModel model = _tree.getCheckBoxTreeSelectionModel();

        TreePath[] paths = model.getSelectionPaths(true);

        for (int i = 0; i < paths.length; i++) {

            nodes.add((CvtTreeNode) paths[i].getLastPathComponent());
        }

        return (nodes);
    }

    /**
     * Builds every control used by copyToCtrl and copyFromCtrl; _grphMng must already be set by
     * init.
     */
    public void doCreate() {

        _treeModel = new GraphicalTreeModel(_grphMng);

        _treeModel.setFilter(new PageFilter());

        _tree = new CvtCheckBoxTree(_treeModel);

        _tree.setCellRenderer(new CvtTreeCellRenderer());

        final CvtCheckBoxTreeSelectionModel model = _tree.getCheckBoxTreeSelectionModel();

        _tree.setSelectPartialOnToggling(false);
        model.setSingleEventMode(true);

        _treeModel.reload();

        _treePanel = new CvtJPanel(new BorderLayout());
        _treePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));

        _digInModeCtrl = new JCheckBox(ResCvt.getString("DLG_PRINT_SELECT_REC"));
        // The checkbox updates the selection model's dig-in flag directly, while copyToCtrl resets
        // it through the tree.
        _digInModeCtrl.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                CvtCheckBoxTreeSelectionModel treeModel = _tree.getCheckBoxTreeSelectionModel();
                treeModel.setDigIn(_digInModeCtrl.isSelected());
            }
        });

        CvtJScrollPane scrollTreePane = new CvtJScrollPane(_tree);
        scrollTreePane.setPreferredSize(new Dimension(150, 150));

        _treePanel.add(scrollTreePane, BorderLayout.CENTER);
        _treePanel.add(_digInModeCtrl, BorderLayout.SOUTH);

        _selectAllPagesCtrl = new JRadioButton(ResCvt.getString("DLG_PRINT_DOC"));
        _selectAllPagesCtrl.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                _treePanel.setEnabled(false);
            }
        });

        _selectCurrentPageCtrl = new JRadioButton(ResCvt.getString("DLG_PRINT_PAGE"));
        _selectCurrentPageCtrl.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                _treePanel.setEnabled(false);
            }
        });

        _selectTreePagesCtrl = new JRadioButton(ResCvt.getString("DLG_PRINT_SELECT"));
        _selectTreePagesCtrl.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {

                _treePanel.setEnabled(true);
            }
        });

        // doClick fires the listener above, so the panel opens on "all pages" with the tree panel
        // disabled. This happens before the button group exists, and the selection is kept once
        // the buttons are grouped.
        _selectAllPagesCtrl.doClick(0);

        ButtonGroup group = new ButtonGroup();
        group.add(_selectAllPagesCtrl);
        group.add(_selectCurrentPageCtrl);
        group.add(_selectTreePagesCtrl);

        JPanel selectPanel = new JPanel(new GridLayout(3, 1));
        selectPanel.add(_selectAllPagesCtrl);
        selectPanel.add(_selectCurrentPageCtrl);
        selectPanel.add(_selectTreePagesCtrl);

        this.setLayout(new BorderLayout());
        this.add(selectPanel, BorderLayout.NORTH);
        this.add(_treePanel, BorderLayout.CENTER);
    }

    /**
     * Accepts only Page instances; null and every other object are rejected.
     */
    class PageFilter implements Filter {

        @Override
        public boolean test(Object obj) {

            if (obj instanceof Page) {

                return (true);
            }

            return (false);
        }
    }
}
