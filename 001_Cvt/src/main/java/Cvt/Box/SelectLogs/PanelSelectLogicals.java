/*
 * Lets the user pick logical objects from a tree tab or from per-data-type tables, and collects
 * them into one ordered selection set, `_selectedItems`. `init` supplies the managers and the
 * `setDataTypes` family decides which types go to the tree or to the tables. `doCreate` builds the
 * tabs and, in multi-selection mode, a split pane with a result panel and arrow buttons.
 * `copyToCtrl` then builds the tables and picks the starting tab, while `synchronize` and
 * `desynchronize` move items between the visible tab and the set. `doCreate` asserts the graph
 * manager and creates the tables tab that `copyToCtrl` fills, so the order is `init`, then
 * `doCreate`, then `copyToCtrl`; `setMultiSelectionAllowed` must come before `doCreate`.
 */
package Cvt.Box.SelectLogs;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.CvtJTabbedPanelEX;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Util.Collection.CvtCollections;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.ButtonDividerUI;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import lombok.Setter;

public class PanelSelectLogicals extends BoxDialogEXPanel
        implements IPanelSelectLogicals {

    protected GraphManager _grphMng;
    protected CvtPanelSelectObjects _treePanel;

    // tables
    protected DataManager _mng;
    /**
     * A LinkedHashSet keeps insertion order, so `getSelectedItem` returns the first logical added;
     * adding a logical that is already present does nothing.
     */
    protected final HashSet<Logical> _selectedItems = new LinkedHashSet<>();
    // if null, tree will not be added
    protected int[] _inTreedataTypes = null;

    /**
     * After `createDataTablePanelsWithFilter` runs, this holds only the types that got a table,
     * sorted by label; `isTypeAllowed` and `isEmpty` read that reduced array.
     */
    protected int[] _inTablesdataTypes = null;
    private CvtComboBox<Integer> _cboDatatypes;
    /**
     * 0 means every table is stacked in one panel; any other value shows only the table for that
     * data type.
     */
    private int _inTablesdataTypeSelect = 0;
    protected TablePanel _dataTablesPanelWithFilter;

    protected CvtJPanel _dataTablesPanel;
    /**
     * Keyed by `getTableDataType(dataType)`, filled by `createDataTablePanel` and emptied by
     * `trashAll`; every lookup in this class goes through the same key mapping.
     */
    protected Map<Integer, InnerTablePanel> _logSelectionLists;
    // tabbed panel for the top level
    private CvtJTabbedPanelEX _contentPanel;

    // optionnal panel to show the result
    protected PanelSelectedLogicals _resultPanel;
    /**
     * Read only in `doCreate`, `createDataTablePanel`, `copyToCtrl` and `copyFromCtrl`, so
     * changing it after `doCreate` leaves the layout as it was built.
     */
    private boolean _multiSelectionAllowed = true;
    private boolean _createDataAllowed = false;
    /**
     * When null, the add button falls back to the edit panel's ACTION_ADD for that data type.
     */
    private Runnable _createAction = null;

    private JButton _clearSelectionBut;
    private boolean _showClearButton = true;

    /**
     * Applied to each logical before it is added to or removed from the selection by `synchronize`
     * and `desynchronize`; the default returns the logical unchanged.
     */
    @Setter
    protected Function<Logical, Logical> _selectionConverter = log -> log;

    @Override
    public final void doCreate() {
        // A fresh map per `doCreate`, so tables from an earlier build are not reused.
        _logSelectionLists = new HashMap<>();

        // `init` must have run first, otherwise the tree panel has no graph manager to be given in
        // `copyToCtrl`.
        assert (_grphMng != null);
        _treePanel = new CvtPanelSelectObjects();
        // The tree shows only logicals that pass `isAllowed`, i.e. a listed type plus the optional
        // allowed filter.
        _treePanel.setIsAllowed(this::isAllowed);
        _treePanel.doCreate();

        _dataTablesPanelWithFilter = new TablePanel();

        _contentPanel = createTabsPanel(_treePanel, _dataTablesPanelWithFilter);

        // Multi-selection gets a split pane with the result list on the right and the arrow and
        // clear buttons in its divider; single selection shows only the tabs, optionally with a
        // clear button below.
        if (_multiSelectionAllowed) {

            _resultPanel = new PanelSelectedLogicals();
            _resultPanel.doCreate();

            JPanel panelButtons = createPanelSwitch();

            JSplitPane pane
                    = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _contentPanel, _resultPanel);
            pane.setUI(new ButtonDividerUI(panelButtons));
            pane.setDividerLocation(400);

            // A preferred size already set by the caller wins over the default.
            if (!isPreferredSizeSet()) {
                setPreferredSize(new Dimension(800, 600));
            }

            add(pane, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

        } else {

            if (!isPreferredSizeSet()) {
                setPreferredSize(new Dimension(400, 600));
            }

            add(_contentPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH));

            // In multi-selection mode the clear button is always created inside the divider; its
            // visibility is applied later in `copyToCtrl`.
            if (_showClearButton) {
                createClearBtn();
                add(_clearSelectionBut, new GBC(0, 1).
                        setFill(GridBagConstraints.NONE).
                        setAnchor(GridBagConstraints.CENTER).
                        setWeight(100, 0));

            }
        }

    }

    /**
     * Clears the tree, every table and the set, then makes the result panel reread the now empty
     * set.
     */
    public void clearSelection() {
        _treePanel.clearSelection();
        for (InnerTablePanel assoc : _logSelectionLists.values()) {
            assoc.getTable().clearSelection();
        }

        _selectedItems.clear();
        if (_resultPanel != null) {
            _resultPanel.getModel().fireTableStructureChanged();
        }
    }

    private CvtJTabbedPanelEX createTabsPanel(JComponent treePanel, JComponent tablePanel) {
        CvtJTabbedPanelEX allTabs = new CvtJTabbedPanelEX();
        // Both casts require the components to implement ICvtTabbedablePanel; the tables tab is
        // registered before the tree tab.
        allTabs.addAvailableTab((ICvtTabbedablePanel) tablePanel);
        allTabs.addAvailableTab((ICvtTabbedablePanel) treePanel);
        return allTabs;
    }

    /**
     * Stacks three buttons vertically in the split-pane divider: add to selection (row 0), remove
     * from selection (row 1) and clear (row 2).
     */
    private JPanel createPanelSwitch() {
        CvtJPanel panelButtons = new CvtJPanel();
        panelButtons.setBorder(new EmptyBorder(0, 0, 0, 0));
        int y = 0;
        panelButtons.add(
                createButton(
                        createSwitchRightAction(ResIcon.getIcon("ARROW_NEXT"))
                ),
                new GBC(0, y++).setAnchor(GridBagConstraints.CENTER)
        );
        panelButtons.add(
                createButton(
                        createSwitchLeftAction(ResIcon.getIcon("ARROW_PREV"))
                ),
                new GBC(0, y++).setAnchor(GridBagConstraints.CENTER)
        );

        createClearBtn();
        panelButtons.add(_clearSelectionBut, new GBC(0, y).setAnchor(GridBagConstraints.CENTER));

        return panelButtons;
    }

    private void createClearBtn() {
        _clearSelectionBut = new JButton(ResIcon.getIcon("REMOVE"));
        _clearSelectionBut.setToolTipText(ResCvt.getString("DLG_GLOBALACTION_SELECTNONE"));
        _clearSelectionBut.addActionListener(e -> {
            clearSelection();
        });
    }

    /**
     * Returns null for a null action; otherwise the button shows only its icon, sized to the
     * application's icon size.
     */
    private AbstractButton createButton(GrifAbstractAction action) {
        if (action == null) {
            return null;
        } else {
            AbstractButton but = action.createButton();
            but.setHideActionText(true);
            but.setSize(ApplFrame.getIconSize(), ApplFrame.getIconSize());
            return but;
        }
    }

    private GrifAbstractAction createSwitchRightAction(Icon ico) {
        return new GrifAbstractAction("DLG_SELECT_LOGICALS_SWITCH_RIGHT", ico) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Adds without resetting, so repeated presses accumulate items from different tabs
                // and tables.
                synchronize(false);
                _resultPanel.getModel().fireTableStructureChanged();
            }
        };
    }

    // adds the items selected in the visible tab to the selection
    private void synchronize(boolean reset) {

        // A reset is only requested by `copyFromCtrl` in single-selection mode, where the set must
        // reflect only what is selected right now.
        if (reset) {
            _selectedItems.clear();
        }

        Component selectedPanel = _contentPanel.getSelectedComponent();

        // Only the visible tab is read; if neither tab is selected, nothing is added.
        if (selectedPanel == _treePanel) {
            try {
                // A failing tree read is ignored, and whatever the tree currently reports as
                // selected is still used.
                _treePanel.copyFromCtrl();
            } catch (DialogException e) {
                /*
                    nothing
                 */
            }
            _selectedItems.addAll(_treePanel.getSelectedLogicals().stream().
                    map(_selectionConverter).
                    collect(Collectors.toList()));
        } else if (selectedPanel == _dataTablesPanelWithFilter) {
            // With one type chosen in the combo, only that table is read; with "all" (0), every
            // registered table contributes its selected rows.
            if (_inTablesdataTypeSelect != 0) {
                CvtJXTable table = _logSelectionLists.get(getTableDataType(_inTablesdataTypeSelect)).getTable();
                ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
                int[] selection = table.getSelectedRows();
                for (int idxView : selection) {
                    // Selection indices are view indices; sorting or filtering can put model row 5
                    // at view row 0, so each index is converted before looking up the logical.
                    int modelIdx = table.convertRowIndexToModel(idxView);
                    _selectedItems.add(_selectionConverter.apply(model.getLogical(modelIdx)));
                }
            } else {
                for (InnerTablePanel assoc : _logSelectionLists.values()) {
                    CvtJXTable table = assoc.getTable();
                    ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
                    int[] selection = table.getSelectedRows();
                    for (int idxView : selection) {
                        int modelIdx = table.convertRowIndexToModel(idxView);
                        _selectedItems.add(_selectionConverter.apply(model.getLogical(modelIdx)));
                    }
                }
            }
        }
    }

    private GrifAbstractAction createSwitchLeftAction(Icon ico) {
        return new GrifAbstractAction("DLG_SELECT_LOGICALS_SWITCH_LEFT", ico) {
            @Override
            public void actionPerformed(ActionEvent e) {
                desynchronize();
                _resultPanel.getModel().fireTableStructureChanged();
            }
        };
    }

    /**
     * Removes the logicals whose rows are selected in the result table; the same converter is
     * applied so the removed value matches what `synchronize` added.
     */
    private void desynchronize() {
        CvtJXTable table = _resultPanel.getTable();
        ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
        int[] selection = table.getSelectedRows();
        for (int idxView : selection) {
            int modelIdx = table.convertRowIndexToModel(idxView);
            _selectedItems.remove(_selectionConverter.apply(model.getLogical(modelIdx)));
        }

    }

    // ========================================================================
    private void trashAll() {

        // Each table model is detached from the document with `refreshDoc(null)` before its table
        // is trashed; afterwards the tables tab and the map are empty and must be rebuilt by
        // `copyToCtrl`.
        for (InnerTablePanel assoc : _logSelectionLists.values()) {
            CvtJXTable table = assoc.getTable();
            ModelTableLogDocListener model
                    = (ModelTableLogDocListener) table.getModel();
            model.refreshDoc(null);
            table.trash();
        }
        _dataTablesPanelWithFilter.removeAll();
        _logSelectionLists.clear();
        if (_resultPanel != null) {
            // Any error while the result panel reads back is ignored because the dialog is
            // closing.
            try {
                _resultPanel.copyFromCtrl();
            } catch (DialogException e) {

            }
        }
    }

    // ========================================================================
    // These methods allow you to show and hide the different lists
    protected void refreshTablePanel(int selectedDataType) {
        // Stores the choice and keeps the combo in step even when the call comes from code rather
        // than from the combo itself.
        _inTablesdataTypeSelect = selectedDataType;

        _cboDatatypes.setSelectedItemCvt(selectedDataType);

        _dataTablesPanel.removeAll();

        // "All" mode wraps each registered table in a titled border and stacks them in
        // `_inTablesdataTypes` order; types without a table are skipped.
        if (_inTablesdataTypeSelect == 0) {
            int y = 0;
            for (int dataType : _inTablesdataTypes) {
                int innerDataType = getTableDataType(dataType);
                InnerTablePanel assoc = _logSelectionLists.get(innerDataType);
                if (assoc != null) {
                    // Reapplies the current selection to the table before showing it, so rows
                    // picked earlier appear selected again.
                    assoc.setSelectedItems(_selectedItems);
                    CvtJPanel cvtJPanel = new CvtJPanel();
                    cvtJPanel.add(assoc.getPanel(), new GBC(0, 0).setFill(GridBagConstraints.BOTH));
                    cvtJPanel.setBorder(BorderFactory.createTitledBorder(getLabelDataType(dataType)));
                    _dataTablesPanel.add(cvtJPanel, new GBC(0, y++).setFill(GridBagConstraints.BOTH));
                }
            }
        } else {
            InnerTablePanel assoc = _logSelectionLists.get(getTableDataType(selectedDataType));
            // If the chosen type has no table, the panel stays empty and is not revalidated.
            if (assoc == null) {
                return;
            }
            assoc.setSelectedItems(_selectedItems);
            _dataTablesPanel.add(assoc.getPanel(), new GBC(0, 0).setFill(GridBagConstraints.BOTH));
        }

        _dataTablesPanel.revalidate();
    }

    /**
     * Key used for `_logSelectionLists`; it returns the type unchanged here and is protected so an
     * override can map data types onto other keys.
     */
    protected int getTableDataType(int logDatatype) {
        return logDatatype;
    }

    /**
     * Types owned by a sub-manager different from `_mng` are labelled "model name / type name";
     * types of `_mng` itself get only the type name.
     */
    protected String getLabelDataType(int dataType) {
        DataManager mng = _mng.getManager(dataType);

        if (mng != _mng) {
            return ResCvt.getString(mng.getModelName()) + " / " + mng.getTypeName(dataType);
        }
        return _mng.getTypeName(dataType);
    }

    protected void createDataTablePanelsWithFilter() {
        // Ends up mapping data type to label, iterated in label order, which sets the order of the
        // combo and of the stacked tables.
        LinkedHashMap<Integer, String> sortedMap = new LinkedHashMap<>();

        Map<String, Integer> map = new TreeMap<>();

        for (int dataType : _inTablesdataTypes) {
            String label = getLabelDataType(dataType);
            // Labels without "/" get an "A / " prefix in the sort key so types of the main manager
            // are keyed alike; two types with the same key collapse into one entry and only the
            // last one is kept.
            map.put(label.contains("/") ? label : ("A / " + label), dataType);
        }

        map.forEach((k, v) -> sortedMap.put(v, k));

        List<Integer> displayableDataTypes = new ArrayList<>();
        _cboDatatypes = new CvtComboBox<>();
        // Item 0 stands for "all tables" and is rendered with empty text.
        _cboDatatypes.addItem(0);
        for (Map.Entry<Integer, String> entry : sortedMap.entrySet()) {
            int dataType = entry.getKey();
            // Types whose type name is empty get no table and no combo entry.
            if (_mng.getTypeName(dataType).isEmpty()) {
                continue;
            }
            // A non-null result means the table was built and registered in `_logSelectionLists`;
            // null means that type is left out.
            InnerTablePanel panel = (InnerTablePanel) createDataTablePanel(dataType);
            if (panel != null) {
                displayableDataTypes.add(dataType);
                _cboDatatypes.addItem(dataType);
            }
        }

        _inTablesdataTypes = displayableDataTypes.stream().mapToInt(Integer::intValue).toArray();

        _cboDatatypes.setRenderer(new BasicComboBoxRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Integer) {
                    int dataType = (int) value;
                    setText(dataType != 0 ? getLabelDataType(dataType) : "");
                }
                return this;
            }
        });

        // A null combo selection is treated as 0, i.e. all tables.
        _cboDatatypes.addUserActionListener(e -> {
            Integer selection = (Integer) _cboDatatypes.getSelectedItem();
            refreshTablePanel(selection == null ? 0 : selection);
        });
        // Two items or fewer means "all" plus at most one type, so there is nothing to choose and
        // the combo is hidden.
        if (_cboDatatypes.getItemCount() <= 2) {
            _cboDatatypes.setVisible(false);
        }

        CvtJPanel mainPanel = new CvtJPanel();

        int y = 0;

        mainPanel.add(_cboDatatypes,
                new GBC(0, y++).
                setWeight(100, 0).
                setFill(GridBagConstraints.BOTH).
                setInsets(2));
        _dataTablesPanel = new CvtJPanel();
        mainPanel.add(new JScrollPane(_dataTablesPanel),
                new GBC(0, y++).
                setWeight(100, 100).
                setFill(GridBagConstraints.BOTH));

        _dataTablesPanelWithFilter.add(mainPanel,
                new GBC(0, 0).
                setWeight(100, 100).
                setFill(GridBagConstraints.BOTH));
        _dataTablesPanelWithFilter.revalidate();

    }

    protected boolean hideTableifEmpty() {
        return true;
    }

    /**
     * Returns null, and registers nothing, for type 0, for types without a table model, for empty
     * types while `hideTableifEmpty` is true, for a null model, and for tables whose rows are all
     * filtered out.
     */
    protected CvtJPanel createDataTablePanel(int dataType) {

        if (dataType == 0) {
            return null;
        }

        if (!_mng.withTableModel(dataType)) {
            return null;
        }

        if (hideTableifEmpty() && _mng.isEmpty(dataType)) {
            return null;
        }

        ModelTableLogDocListener model = _mng.createTableModel(dataType);
        if (model == null) {
            return null;
        }
        // The model is initialised and bound to the manager's document before the table is built
        // on it, so the table starts with rows.
        model.init();
        model.refreshDoc(_mng.getDoc());

        CvtJXTableLog table = createTable(model);

        table.getTableHeader().adjustHeight();
        table.setPreferredScrollableViewportSize(new Dimension(300, 100));

        // The allowed filter is captured when the table is built, so `setAllowedFilter` must be
        // called before `copyToCtrl` to affect the tables; the entry identifier is used as the
        // model row index.
        if (_allowedFilter != null) {
            table.setDevRowFilter(new RowFilter<ModelTableLogDocListener, Integer>() {

                @Override
                public boolean include(Entry<? extends ModelTableLogDocListener, ? extends Integer> entry) {
                    Logical o = entry.getModel().getLogical(entry.getIdentifier());
                    return _allowedFilter.test(o);
                }

            });
        }

        // Checked after the row filter is installed, so a table whose rows are all rejected by the
        // filter counts as empty.
        if (hideTableifEmpty() && table.getRowCount() == 0) {
            return null;
        }

        if (_multiSelectionAllowed) {
            table.setSelectionModeCvt(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            // Single-interval mode still allows a contiguous range of rows; `copyFromCtrl` rejects
            // more than one object.
            table.setSelectionModeCvt(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        }
        table.setEditable(false);
        table.revalidate();

        CvtJPanel buts = createButtonsPanel(dataType);

        InnerTablePanel tablePanel = new InnerTablePanel(buts, table);

        tablePanel.add(buts, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2).setWeight(100, 0));
        tablePanel.add(new JScrollPane(table), new GBC(0, 1).setFill(GridBagConstraints.BOTH).setInsets(2).setWeight(100, 100));

        _logSelectionLists.put(getTableDataType(dataType), tablePanel);

        return tablePanel;
    }

    protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
        return new CvtJXTableLog(model);
    }

    /**
     * Wraps a toolbar whose buttons are chosen by `addActions` for this data type.
     */
    protected CvtJPanel createButtonsPanel(int dataType) {
        CvtJPanel buts = new CvtJPanel();
        buts.setBorder(BorderFactory.createEmptyBorder());
        JToolBar butsToolBar = new CvtJToolBar();
        addActions(butsToolBar, dataType);
        buts.add(butsToolBar, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(2, 0, 0, 0).setWeight(100, 100).setAnchor(GridBagConstraints.NORTHWEST));
        return buts;
    }

    /**
     * Adds the column manager and filter toggle, plus a separator and the add button when data
     * creation is allowed.
     */
    protected void addActions(JToolBar but, int dataType) {
        JToggleButton filter = createToggleButton(createFilterAction(dataType));
        JButton colsSorter = new JButton(createColsMngButton(dataType));
        colsSorter.setToolTipText(ResCvt.getString("DLG_COLUMN_MANAGER_TITLE"));
        but.add(colsSorter);
        but.add(filter);
        if (_createDataAllowed) {
            but.addSeparator();
            but.add(createAddButton(dataType));
        }

    }

    /**
     * Returns a horizontal box with the add button pushed to the right by glue when creation is
     * allowed, else null.
     */
    protected Component createButtons(int dataType) {
        if (_createDataAllowed) {
            Box buts = Box.createHorizontalBox();
            buts.add(Box.createGlue());
            buts.add(
                    createAddButton(dataType)
            );
            return buts;
        }
        return null;
    }

    protected JButton createAddButton(int dataType) {
        JButton addButton = new JButton(ResIcon.getIcon("ADD_NEW"));
        addButton.addActionListener(e -> {
            if (_createAction != null) {
                _createAction.run();
            } else {
                PanelEditLog panel = Appl.getAppl().getTabbedPanelEdit(dataType);
                panel.getAction("ACTION_ADD").actionPerformed(e);
            }
            InnerTablePanel assoc = _logSelectionLists.get(getTableDataType(dataType));
            if (assoc != null) {
                CvtJXTable table = assoc.getTable();
                // The code treats the last model row (size − 1) as the new logical; with 5
                // logicals that is model row 4, converted to its view row and added to the
                // selection.
                int modelIdx = _mng.size(dataType) - 1;
                int tableIdx = table.convertRowIndexToView(modelIdx);
                // A negative view index means the row is filtered out, so nothing is selected.
                if (tableIdx >= 0) {
                    table.getSelectionModel().addSelectionInterval(tableIdx, tableIdx);
                }

            }

        });
        return addButton;
    }

    protected JToggleButton createToggleButton(GrifAbstractAction action) {
        JToggleButton but = action.createToggleButton();
        ToolBarButtonUtils.configureSize(but);

        return but;
    }

    protected GrifAbstractAction createFilterAction(int dataType) {
        // The table and the button panel are looked up by data type each time the filter runs, so
        // it acts on whichever table is registered for that type at that moment.
        CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {
            @Override
            protected CvtJXTable getTable() {
                return _logSelectionLists.get(getTableDataType(dataType)).getTable();
            }

            @Override
            protected Container getPanelContainer() {
                return _logSelectionLists.get(getTableDataType(dataType)).getButs();
            }
        };

        return filterUtils.createFilterAction();
    }

    /**
     * Opens the column manager for this type's table, with this panel as the parent.
     */
    protected GrifAbstractAction createColsMngButton(int dataType) {
        return new GrifAbstractAction(null, ResIcon.getIcon("cols.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                PanelEditLog.actionsColsChange(PanelSelectLogicals.this, _logSelectionLists.get(getTableDataType(dataType)).getTable());
            }
        };
    }

    // =========================================================================
    @Override
    public void init(GraphManager grphMng, DataManager mng) {
        _grphMng = grphMng;
        _mng = mng;
    }

    /**
     * Splits the existing types by `mng.isData`: data types become tables and the rest go to the
     * tree; a single 0 expands to all logical types.
     */
    public final void setDataTypes(DataManager mng, int... types) {
        List<Integer> inTreedataTypes = new ArrayList<>();
        List<Integer> inTablesdataTypes = new ArrayList<>();
        int[] realTypes = getExistingTypes(mng, types);
        for (Integer type : realTypes) {
            if (mng.collect(type) == null) {
                continue;
            }
            if (mng.isData(type)) {
                inTablesdataTypes.add(type);
            } else {
                inTreedataTypes.add(type);
            }
        }
        setInTablesDataTypes(mng, inTablesdataTypes);
        setInTreeDataTypes(mng, inTreedataTypes);
    }

    @Override
    public void setInTreeDataTypes(DataManager mng, int... types) {
        _inTreedataTypes = getExistingTypes(mng, types);
    }

    private void setInTreeDataTypes(DataManager mng, Collection<Integer> types) {
        int idx = 0;
        int[] inTreedataTypes = new int[types.size()];
        for (Integer type : types) {
            inTreedataTypes[idx++] = type;
        }

        setInTreeDataTypes(mng, inTreedataTypes);
    }

    @Override
    public void setInTablesDataTypes(DataManager mng, int... types) {
        _inTablesdataTypes = getExistingTypes(mng, types);
    }

    /**
     * Null gives an empty array and a single 0 expands to `mng.getTypesLogical()`; ATTRIBUTS and
     * types for which `collect` returns null are dropped, and the input order is kept.
     */
    private int[] getExistingTypes(DataManager mng, int... types) {
        List<Integer> inModuledataTypes = new ArrayList<>();
        if (types == null) {
            return CvtCollections.toIntTable(inModuledataTypes);
        }
        if (types.length == 1 && types[0] == 0) {
            types = mng.getTypesLogical();
        }
        for (int type : types) {
            if (type == DataTypes.ATTRIBUTS) {
                continue;
            }
            if (mng.collect(type) != null) {
                inModuledataTypes.add(type);
            }
        }

        return CvtCollections.toIntTable(inModuledataTypes);
    }

    /**
     * True for null or for an empty array; otherwise false as soon as any listed type has a
     * logical passing the allowed filter, or any non-empty collection when there is no filter.
     * Types whose collection is null are skipped.
     */
    protected boolean isEmpty(int[] types) {
        if (types == null) {
            return true;
        }

        if (types.length == 1 && types[0] == 0) {
            types = _mng.getTypesLogical();
        }

        for (int dataType : types) {
            Collection logsCollection = _mng.logicals(dataType);
            if (logsCollection == null) {
                continue;
            }
            if (_allowedFilter != null) {
                for (Iterator it = logsCollection.iterator(); it.hasNext();) {
                    Logical log = (Logical) it.next();
                    if (_allowedFilter.test(log)) {
                        return false;
                    }
                }
            } else {
                if (!logsCollection.isEmpty()) {
                    return false;
                }
            }

        }

        return true;
    }

    private void setInTablesDataTypes(DataManager mng, Collection<Integer> types) {
        int idx = 0;
        int[] inTablesdataTypes = new int[types.size()];
        for (Integer type : types) {
            inTablesdataTypes[idx++] = type;
        }

        setInTablesDataTypes(mng, inTablesdataTypes);
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // In multi-selection mode the set is already kept by the arrow buttons; single-selection
        // mode rereads it from the visible tab and rejects more than one object.
        if (!_multiSelectionAllowed) {
            synchronize(true);

            if (_selectedItems.size() > 1) {
                throw new DialogException(ResCvt.getString("DLG_MSG_SELECT_ONLY_ONE_OBJECT"), _contentPanel);
            }
        }
    }

    @Override
    public void onClosing() {
        super.onClosing();
        // Runs after the superclass's closing steps and releases all tables.
        trashAll();
    }

    @Override
    public void copyToCtrl() {
        // The tree receives the graph manager, mode and a copy of the current selection before it
        // builds its content.
        _treePanel.setGrphMng(_grphMng);
        _treePanel.setMultiSelectionAllowed(_multiSelectionAllowed);
        _treePanel.setSelectedLogical(new ArrayList<>(_selectedItems));
        _treePanel.copyToCtrl();

        createDataTablePanelsWithFilter();

        // Evaluated after the tables are built, so the table check uses the reduced, table-backed
        // type list.
        boolean isEmptyTree = isEmpty(_inTreedataTypes);
        boolean isEmptyTable = isEmpty(_inTablesdataTypes);
        boolean withTree = !isEmptyTree;
        boolean withTables = !isEmptyTable;

        updateContentPanel(withTree, withTables);

        _contentPanel.refreshUI();

        // With a preselection, the type of its first logical decides the opening view: its table
        // if one exists, otherwise the tree.
        if (!_selectedItems.isEmpty()) {
            int tableDataType = getTableDataType(_selectedItems.iterator().next().getDataType());
            if (_logSelectionLists.containsKey(tableDataType)) {
                refreshTablePanel(tableDataType);
                _contentPanel.setSelectedComponent(_dataTablesPanelWithFilter);
            } else {
                _contentPanel.setSelectedComponent(_treePanel);
            }
        } else {
            // Without a selection, index 1 is the first real type, because index 0 is "all"; with
            // fewer than two items, all tables are shown.
            if (_cboDatatypes != null && _cboDatatypes.getItemCount() >= 2) {
                Integer selection = _cboDatatypes.getItemAt(1);
                refreshTablePanel(selection == null ? 0 : selection);
            } else {
                refreshTablePanel(0);
            }
        }

        if (_resultPanel != null) {
            Set<Integer> dataTypes = new HashSet<>();
            if (_inTreedataTypes != null) {
                dataTypes.addAll(Arrays.stream(_inTreedataTypes).boxed().collect(Collectors.toSet()));
            }
            if (_inTablesdataTypes != null) {
                dataTypes.addAll(Arrays.stream(_inTablesdataTypes).boxed().collect(Collectors.toSet()));
            }
            // The result panel gets a supplier that reads the live set and the union of tree and
            // table types, so later changes show after a model refresh.
            _resultPanel.init(_mng.getDoc(), () -> _selectedItems, dataTypes.stream().mapToInt(Integer::intValue).toArray());
            _resultPanel.copyToCtrl();
        }

        if (_clearSelectionBut != null) {
            _clearSelectionBut.setVisible(_showClearButton);
        }

    }

    /**
     * Hides both tabs and shows the ones with content; when both are shown, the tables tab ends up
     * selected because it is set last.
     */
    protected void updateContentPanel(boolean withTree, boolean withTables) {
        _contentPanel.hideTab(_treePanel);
        _contentPanel.hideTab(_dataTablesPanelWithFilter);

        if (withTree) {
            _contentPanel.showTab(_treePanel);
            _contentPanel.setSelectedComponent(_treePanel);
        }
        if (withTables) {
            _contentPanel.showTab(_dataTablesPanelWithFilter);
            _contentPanel.setSelectedComponent(_dataTablesPanelWithFilter);
        }

        revalidate();
    }

    @Override
    public void setSelectedItems(Collection<Logical> oldLogEvents) {
        // Replaces the whole selection; null leaves it empty, and the selection converter is not
        // applied here.
        _selectedItems.clear();
        if (oldLogEvents != null) {
            _selectedItems.addAll(oldLogEvents);
        }
    }

    public void setSelectedItem(Logical log) {
        _selectedItems.clear();
        if (log != null) {
            _selectedItems.add(log);
        }
    }

    @Override
    public List<Logical> getSelectedItems() {
        // Returns a copy in insertion order, so changes to the list do not affect the panel.
        return new ArrayList<>(_selectedItems);
    }

    /**
     * The first logical in insertion order, or null when nothing is selected.
     */
    public Logical getSelectedItem() {
        if (_selectedItems.isEmpty()) {
            return null;
        }
        return _selectedItems.iterator().next();
    }

    @Override
    public void setAllowedFilter(Predicate<Logical> filter) {
        _allowedFilter = filter;
    }
    /**
     * Null means every logical of a listed type is allowed; it is used by the tree through
     * `isAllowed`, by each table's row filter and by `isEmpty`.
     */
    protected Predicate<Logical> _allowedFilter = null;

    /**
     * A logical passes only if its data type is one of the tree or table types and then, if set,
     * the allowed filter accepts it.
     */
    protected boolean isAllowed(Logical log) {
        if (!isTypeAllowed(log.getDataType())) {
            return false;
        }
        if (_allowedFilter == null) {
            return true;
        }
        return _allowedFilter.test(log);
    }

    /**
     * Linear scan of both type arrays; a null array is treated as empty.
     */
    private boolean isTypeAllowed(int dataType) {
        if (_inTreedataTypes != null) {
            for (int i = 0; i < _inTreedataTypes.length; i++) {
                if (_inTreedataTypes[i] == dataType) {
                    return true;
                }
            }
        }
        if (_inTablesdataTypes != null) {
            for (int i = 0; i < _inTablesdataTypes.length; i++) {
                if (_inTablesdataTypes[i] == dataType) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMultiSelectionAllowed(boolean multiSelectionAllowed) {
        this._multiSelectionAllowed = multiSelectionAllowed;
    }

    public void setCreateDataAllowed(boolean createDataAllowed) {
        this._createDataAllowed = createDataAllowed;
    }

    public void setCreateAction(Runnable action) {
        _createAction = action;
    }

    @Override
    public void setShowClearButton(boolean showClearButton) {
        _showClearButton = showClearButton;
    }

    // =========================================================================
    public static interface IInnerTablePanel {

        public JPanel getPanel();

        public CvtJXTable getTable();

        public JPanel getButs();

        /**
         * Maps each selected logical that the model contains to its view row and skips missing or
         * filtered-out rows (negative index); logicals of other types are ignored, and the
         * resulting list replaces the table's selection.
         */
        public default void setSelectedItems(Collection<Logical> selectedItems) {
            List<Integer> selectedIdx = new ArrayList<>();
            CvtJXTable table = getTable();
            ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
            selectedItems.forEach(e -> {
                if (model.contains(e)) {
                    int i = model.indexOf(e);
                    if (i < 0) {
                        return;
                    }
                    i = table.convertRowIndexToView(i);
                    if (i < 0) {
                        return;
                    }
                    selectedIdx.add(i);
                }

            });

            table.setSelectedIdx(selectedIdx);
        }
    }

    /**
     * The constructor only stores the table and button panel; `createDataTablePanel` adds them as
     * children, with buttons on row 0 and the scrolled table on row 1.
     */
    public static class InnerTablePanel extends CvtJPanel implements IInnerTablePanel {

        CvtJXTable _table;
        CvtJPanel _buts;

        public InnerTablePanel(CvtJPanel buts, CvtJXTable table) {
            _table = table;
            _buts = buts;
        }

        @Override
        public JPanel getPanel() {
            return this;
        }

        @Override
        public CvtJXTable getTable() {
            return _table;
        }

        @Override
        public JPanel getButs() {
            return _buts;
        }

    }

    /**
     * Tab that hosts the type combo and the tables; it supplies the tab title key and icon.
     */
    protected static class TablePanel extends CvtJPanel implements ICvtTabbedablePanel, LanguageChangeListener {

        @Override
        public String getKeyTitle() {
            return "DLG_SELECT_DATA_TABLE";
        }

        @Override
        public Icon getIcon() {
            return ResIcon.getIcon("TABLE_COLORED_HEADER");
        }

    }
}
