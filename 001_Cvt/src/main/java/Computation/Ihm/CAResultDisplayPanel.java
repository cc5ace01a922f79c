/*
 * Shows a result table through two column pickers. The left combo picks a column whose distinct
 * values fill a searchable list. The right combo picks a column whose distinct values become tabs,
 * limited to rows that match the list selection. One shared table panel moves into whichever tab
 * is selected and is filtered there by the tab title and the list selection, with the filtered
 * columns hidden. A selector change rebuilds the list or the tabs, a list selection rebuilds the
 * tabs, and a tab change re-places the table; each handler detaches every listener while it
 * rebuilds so its own component changes don't re-enter that chain.
 */
package Computation.Ihm;

import Computation.Case.CATarget;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJXList;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.DigitsFormater;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.Table.Filter.ProxyRowFilter;
import Util.Swing.WithToolTip;
import Util.Swing.textComponent.JTextComponentHint;

import com.formdev.flatlaf.icons.FlatSearchIcon;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Panel d'affichage des resultats, y compris les tables representatives de chaque type.
 */
public class CAResultDisplayPanel extends CvtJPanel implements ICvtTabbedablePanel, LanguageChangeListener {

    /**
     * Source of every list value, tab title and filter; it stays null after the no-argument
     * constructor until setTableModel supplies a model.
     */
    private TableModel                              fullModel;
    private final JComboBox<String>                 primarySelector;
    private final CvtJXList                         primaryList;
    private final CvtJTextField                     primarySearchJTF;
    private final JComboBox<String>                 secondarySelector;
    /**
     * Tab i always shows pseudoPanels.get(i); the list only grows, so panels are reused across tab
     * rebuilds.
     */
    private final List<JPanel>                      pseudoPanels = new ArrayList<>();
    /**
     * The single table shown in every tab; it stays null until setTableModel creates it, and until
     * then updateVisibleTab places nothing.
     */
    protected CvtJXTablePanelResult                 uniqTablePanel;
    protected final JTabbedPane                     tabs         = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

    public CAResultDisplayPanel() {
        this(null);
    }

    public CAResultDisplayPanel(TableModel model) {
        super(new GridBagLayout());

        fullModel = model;
        // Both combos list an empty entry followed by the column names, so column n sits at index
        // n + 1; with a null model they are empty and report index -1.
        primarySelector = new JComboBox<>(new ColumnComboBoxModel(fullModel));
        // Columns holding CATarget values are drawn with CATargetRenderer and sorted by their
        // user-friendly export text instead of by the default comparator.
        primaryList = new CvtJXList("?") {
            @Override
            public TableCellRenderer getColumnCellRenderer(int col) {
                if (CATarget.class.isAssignableFrom(getColumnClass(col))) {
                    return new CATargetRenderer();
                }
                return super.getColumnCellRenderer(col);
            }

            @Override
            public TableRowSorter<? extends TableModel> createDefaultRowSorter(TableModel model) {
                return new CvtJXTable.CvtJXTableRowSorter<TableModel>(model) {
                    @Override
                    public Comparator<?> getComparator(int column) {
                        if (CATarget.class.isAssignableFrom(getModel().getColumnClass(column))) {
                            return Comparator.comparing(CATarget::getUserFriendlyExport);
                        } else {
                            return super.getComparator(column);
                        }
                    }
                };
            }
        };
        primaryList.setPreferredScrollableViewportSize(new Dimension(150, 300));
        primarySearchJTF = new CvtJTextField(20);
        primarySearchJTF.installDecorator(new JTextComponentHint(primarySearchJTF, ResCvt.getString("DLG_GLOBALACTION_SEARCH")));

        if (ApplFrame.isFlatLightLaf()) {
            primarySearchJTF.putClientProperty("JTextField.leadingIcon", new FlatSearchIcon());
        }

        secondarySelector = new JComboBox<>(new ColumnComboBoxModel(fullModel));
        // Runs before the listeners exist: the secondary combo is at index 0 or -1 here, so a
        // single untitled tab is created, and with no table panel yet nothing is placed in it.
        createTabs();
        createLayout();
    }

    /**
     * A null model is replaced by an empty DefaultTableModel. The old table panel is trashed, a
     * new one is built, and the previously selected combo indexes are restored by position only if
     * they still fit; for example, an old primary index of 3 against a new 2-column model (3
     * items) is dropped.
     */
    public void setTableModel(TableModel model) {
        if (model == null) {
            model = new DefaultTableModel();
        }

        // Sauvegarde des colonnes actuellement selectionnees
        int oldPrimarySelectorIdx = primarySelector.getSelectedIndex();
        int oldSecondarySelectorIdx = secondarySelector.getSelectedIndex();

        // Reset de tous les composants dependant du TableModel
        if (uniqTablePanel != null) {
            uniqTablePanel.trash();
        }
        uniqTablePanel = null;
        primaryList.setListData(new ArrayList<>());
        primarySelector.setModel(new DefaultComboBoxModel<>());
        secondarySelector.setModel(new DefaultComboBoxModel<>());

        // Remplacement du TableModel et recreation des composants
        fullModel = model;
        // The new table exists before the selection is restored, so the tabs that the restored
        // selection rebuilds place it.
        uniqTablePanel = new CvtJXTablePanelResult(fullModel);
        primarySelector.setModel(new ColumnComboBoxModel(fullModel));
        secondarySelector.setModel(new ColumnComboBoxModel(fullModel));

        // Restauration des colonnes selectionnees
        if (oldPrimarySelectorIdx >= 0 && oldPrimarySelectorIdx < primarySelector.getItemCount()) {
            // Selecting fires the selector's action listener, which rebuilds the list or the tabs
            // against the new model.
            primarySelector.setSelectedIndex(oldPrimarySelectorIdx);
        }
        if (oldSecondarySelectorIdx >= 0 && oldSecondarySelectorIdx < secondarySelector.getItemCount()) {
            secondarySelector.setSelectedIndex(oldSecondarySelectorIdx);
        }
    }

    public TableModel getTableModel() {
        return fullModel;
    }

    public void setDigitsFormater(DigitsFormater df) {
        if (uniqTablePanel != null) {
            uniqTablePanel.setDigitsFormater(df);
        }
        primaryList.setDigitsFormater(df);
    }

    /**
     * Selectionne une colonne pour la liste primaire
     *
     * @param col numero de la colonne a selectionner
     */
    public void setPrimaryColumn(int col) {
        // The offset of one skips the leading empty entry; an out-of-range column is ignored, e.g.
        // with 3 columns (4 items) col 2 selects index 3 while col 3 does nothing.
        if (primarySelector.getItemCount() > (col + 1)) {
            primarySelector.setSelectedIndex(col + 1);
        }
    }

    /**
     * Selectionne une colonne pour les onglets
     *
     * @param col numero de la colonne a selectionner
     */
    public void setSecondaryColumn(int col) {
        // Same offset as setPrimaryColumn; the chosen column's values become the tab titles.
        if (secondarySelector.getItemCount() > (col + 1)) {
            secondarySelector.setSelectedIndex(col + 1);
        }
    }

    /**
     * Assigned once in createLayout; before that they are null, so the add and remove calls below
     * have nothing to register.
     */
    private EventListener primarySelectorListener = null;
    private EventListener secondarySelectorListener = null;
    private EventListener primaryListListener = null;
    private EventListener primarySearchJTFListener = null;
    private EventListener tabsListener = null;

    /**
     * Must alternate with removeListeners: Swing keeps duplicate registrations, so every handler
     * removes all five before it rebuilds and adds them back afterwards.
     */
    public void addListeners() {
        primarySelector.addActionListener((ActionListener) primarySelectorListener);
        secondarySelector.addActionListener((ActionListener) secondarySelectorListener);
        primaryList.getSelectionModel().addListSelectionListener((ListSelectionListener) primaryListListener);
        primarySearchJTF.getDocument().addDocumentListener((DocumentListener) primarySearchJTFListener);
        tabs.addChangeListener((ChangeListener) tabsListener);
    }

    public void removeListeners() {
        primarySelector.removeActionListener((ActionListener) primarySelectorListener);
        secondarySelector.removeActionListener((ActionListener) secondarySelectorListener);
        primaryList.getSelectionModel().removeListSelectionListener((ListSelectionListener) primaryListListener);
        primarySearchJTF.getDocument().removeDocumentListener((DocumentListener) primarySearchJTFListener);
        tabs.removeChangeListener((ChangeListener) tabsListener);
    }

    private void createLayout() {

        primarySelectorListener = (ActionListener) e -> {
            removeListeners();

            // -1 means the empty entry or no selection at all.
            int col = primarySelector.getSelectedIndex() - 1;
            // With no primary column the list is emptied and the tabs are rebuilt without any
            // primary restriction.
            if (col < 0) {
                primaryList.setListData(new ArrayList<>());
                createTabs();
            } else if (col == 0) {
                // Column 0 goes through computeListOfCATargetNames, which for a
                // ResultsUnionsTableModel reads only the first row of each result block.
                List<Object> datas = computeListOfCATargetNames(0);
                primaryList.setTitle(fullModel.getColumnName(col));
                primaryList.setListData(datas);
            } else {
                // The TreeSet keeps one sorted copy of each value, so the column's values must be
                // non-null and comparable with each other.
                TreeSet<Object> datas = new TreeSet<>();
                for (int i = 0; i < fullModel.getRowCount(); i++) {
                    datas.add(fullModel.getValueAt(i, col));
                }
                primaryList.setTitle(fullModel.getColumnName(col));
                primaryList.setListData(new ArrayList<>(datas));
            }

            // Listeners come back before row 0 is selected, so that selection fires
            // primaryListListener, which rebuilds the tabs; an empty list triggers no rebuild
            // here.
            addListeners();

            if (primaryList.getRowCount() > 0) {
                primaryList.setRowSelectionInterval(0, 0);
            }
        };

        secondarySelectorListener = (ActionListener) e -> {
            // Only the tabs depend on the secondary column; the primary list is left as it is.
            setCursor(Cursor.WAIT_CURSOR);
            removeListeners();
            createTabs();
            addListeners();
            setCursor(Cursor.DEFAULT_CURSOR);
        };

        primaryListListener = (ListSelectionListener) e -> {
            // Skips intermediate events while a selection is being dragged, so the tabs are
            // rebuilt once for the final selection.
            if (e.getValueIsAdjusting()) {
                return;
            }

            primaryList.setCursor(Cursor.WAIT_CURSOR);
            setCursor(Cursor.WAIT_CURSOR);

            removeListeners();
            createTabs();
            addListeners();

            // restorations des curseurs
            setCursor(Cursor.DEFAULT_CURSOR);
            primaryList.setCursor(Cursor.DEFAULT_CURSOR);
        };

        // Each document change, whether an insert, a removal or an attribute change, schedules the
        // delayed list filtering with the current text.
        primarySearchJTFListener = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                setPrimaryListFilter(primarySearchJTF.getText());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                setPrimaryListFilter(primarySearchJTF.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setPrimaryListFilter(primarySearchJTF.getText());
            }
        };

        tabsListener = (ChangeListener) e -> {
            // The index is -1 while the tab pane is empty, for example during removeAll.
            int selected = tabs.getSelectedIndex();
            if (selected < 0) {
                return;
            }

            setCursor(Cursor.WAIT_CURSOR);
            removeListeners();
            updateVisibleTab();
            addListeners();
            setCursor(Cursor.DEFAULT_CURSOR);
        };


        // This is the only registration at construction, made once all five listener fields are
        // assigned.
        addListeners();

        JPanel left = new JPanel(new GridBagLayout());
        left.add(primarySelector, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(3));
        left.add(primarySearchJTF, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(0, 3, 0, 3));
        // The list takes the remaining height of the left column and never shows a horizontal
        // scroll bar.
        left.add(new JScrollPane(primaryList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), new GBC(0, 2).setFill(GridBagConstraints.BOTH).setInsets(0, 3, 0, 3));

        // The divider position matches the list's preferred width of 150 set in the constructor.
        CvtSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, createRightPanel());
        split.setDividerLocation(150);

        this.add(split, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setInsets(10));
    }

    /**
     * Puts the secondary combo at the top right and lets the tab pane fill all remaining space
     * below it.
     */
    protected JPanel createRightPanel() {
        JPanel right = new JPanel(new GridBagLayout());
        right.add(secondarySelector, new GBC(0, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(3));
        right.add(tabs, new GBC(0, 1).setFill(GridBagConstraints.BOTH));
        return right;
    }

    /**
     * Recherche la liste exhaustive des elements d'une colonne
     */
    public List<Object> computeListOfCATargetNames(int colIdx) {
        // Rows are grouped in consecutive blocks, one per result, with block i spanning
        // getResult(i).size() rows, and r tracks each block's first row. For example, block sizes
        // 3 and 2 read only rows 0 and 3.
        if (fullModel instanceof ResultsUnionsTableModel) {
            ResultsUnionsTableModel unionsTableModel = (ResultsUnionsTableModel) fullModel;
            TreeSet<Object> datas = new TreeSet<>();
            int r = 0;
            for (int i = 0; i < unionsTableModel.getResultsCount(); i++) {
                datas.add(fullModel.getValueAt(r, colIdx));
                r += unionsTableModel.getResult(i).size();
            }
            return new ArrayList<>(datas);
        } else {
            TreeSet<Object> datas = new TreeSet<>();
            for (int i = 0; i < fullModel.getRowCount(); i++) {
                datas.add(fullModel.getValueAt(i, colIdx));
            }
            return new ArrayList<>(datas);
        }
    }

    /**
     * Recherche la liste des types de calcul possible pour une cible.
     */
    public TreeSet<Object> computeListOfComputesTypes(CATarget selection, int tgtIdx, int typeIdx) {
        // Collects, in sorted order, the distinct typeIdx values that appear on rows belonging to
        // the given target.
        TreeSet<Object> datas = new TreeSet<>();
        if (fullModel instanceof ResultsUnionsTableModel) {
            ResultsUnionsTableModel unionsTableModel = (ResultsUnionsTableModel) fullModel;
            int r = 0;
            for (int i = 0; i < unionsTableModel.getResultsCount(); i++) {
                // This branch compares the result's own target object, not a cell, and reads the
                // type from the block's first row; tgtIdx is used only in the row-by-row branch.
                if (selection.equals(unionsTableModel.getResult(i).getTarget())) {
                    datas.add(fullModel.getValueAt(r, typeIdx));
                }
                r += unionsTableModel.getResult(i).size();
            }
        } else {
            for (int i = 0; i < fullModel.getRowCount(); i++) {
                if (!selection.equals(fullModel.getValueAt(i, tgtIdx))) {
                    continue;
                }
                datas.add(fullModel.getValueAt(i, typeIdx));
            }
        }

        return datas;
    }

    public void createTabs() {

        // Sauvegarde selection courante
        int oldTabSelection = tabs.getSelectedIndex();
        // The title is kept because tab indexes can shift once the tabs are rebuilt.
        String oldTabSelectionTxt = (oldTabSelection < 0) ? null : tabs.getTitleAt(oldTabSelection);

        // removeAll and addTab change the tab selection; the handlers in this class call
        // createTabs with tabsListener detached, so those changes don't trigger updateVisibleTab.
        tabs.removeAll();

        // No secondary column gives one untitled tab, for which configureTab builds no secondary
        // filter.
        if ((secondarySelector.getSelectedIndex() == 0) || (secondarySelector.getSelectedIndex() == -1)) {
            ensureCapacity(1);
            tabs.addTab("", pseudoPanels.get(0));
        } else {
            int secCol = secondarySelector.getSelectedIndex() - 1;
            int primCol = primarySelector.getSelectedIndex() - 1;

            Object primValue = null;
            if (primCol >= 0) {
                primValue = primaryList.getSelectedValue();
                // A primary column with nothing selected in the list is treated as no primary
                // restriction.
                if (primValue == null) {
                    primCol = -1;
                }
            }

            TreeSet<Object> values;
            // Shortcut for the primary column 0 holding a CATarget together with secondary column
            // 1: the types come from computeListOfComputesTypes instead of a full row scan.
            if ((primCol == 0) && (secCol == 1) && (primValue instanceof CATarget)) {
                // Cas d'optimisation pour obtenir tous les types de calculs des targets
                values = computeListOfComputesTypes((CATarget) primValue, 0, 1);
            } else {
                values = new TreeSet<>();
                for (int i = 0; i < fullModel.getRowCount(); i++) {
                    // With no primary restriction, or when both combos name the same column, every
                    // distinct value of the secondary column gets a tab.
                    if ((primCol < 0) || (primCol == secCol)) {
                        // building simple list of tabs
                        values.add(fullModel.getValueAt(i, secCol));
                    } else {
                        Object modelValue = fullModel.getValueAt(i, primCol);
                        // Only rows whose primary cell equals the selected list value add their
                        // secondary value. For example, with "A" selected, rows (A,x), (B,y) and
                        // (A,z) give the tabs x and z.
                        if (modelValue.equals(primValue)) {
                            values.add(fullModel.getValueAt(i, secCol));
                        }
                    }
                }
            }

            // Makes sure enough placeholder panels exist; tab i is always backed by panel i.
            ensureCapacity(values.size()); // populate the pseudoPanel list
            int i = 0;
            for (Object val : values) {
                tabs.addTab(val.toString(), pseudoPanels.get(i)); // on remplit petit a petit les pseudoPanels
                // Values that provide their own tooltip use it; any other value shows its text as
                // the tooltip.
                if (val instanceof WithToolTip) {
                    tabs.setToolTipTextAt(i, ((WithToolTip) val).getToolTip());
                } else {
                    tabs.setToolTipTextAt(i, val.toString());
                }
                i++;
            }
        }

        // Reselection du meme onglet
        if (oldTabSelection >= 0 && tabs.getTabCount() > oldTabSelection && oldTabSelectionTxt != null) {
            int tabCount = tabs.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                if (oldTabSelectionTxt.equals(tabs.getTitleAt(i))) {
                    tabs.setSelectedIndex(i);
                    break;
                }
            }
        }

        // Places the table in the selected tab, which is the first tab when no title matched.
        updateVisibleTab();
    }

    /**
     * Moves the shared table into the selected tab's placeholder and refilters it for that tab; it
     * does nothing when there is no tab or no table yet.
     */
    public void updateVisibleTab() {
        int selected = tabs.getSelectedIndex();
        if (selected < 0) {
            return; // no tabs existing
        }

        if (uniqTablePanel == null) {
            return;
        }

        // A Swing component has only one parent, so the table is first detached from the previous
        // tab's placeholder.
        Container parent = uniqTablePanel.getParent();
        if (parent != null) {
            parent.remove(uniqTablePanel);
        }

        // Clears the previous tab's filter and hidden columns before configureTab applies this
        // tab's filter and hidden columns.
        uniqTablePanel.setRowFilterDev(null);
        uniqTablePanel.showAllColumns();

        String title = tabs.getTitleAt(selected);
        configureTab(uniqTablePanel, title);

        // The placeholder is emptied so that it holds only the table.
        pseudoPanels.get(selected).removeAll();
        pseudoPanels.get(selected).add(uniqTablePanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.WEST));
        uniqTablePanel.repaint();
    }

    /**
     * Keeps the rows whose cell in the given column equals the given object.
     */
    private static class ObjectRowFilter extends RowFilter<TableModel, Integer> {

        private final Object objectToFind;
        private final int    colAtFind;

        public ObjectRowFilter(Object o, int col) {
            objectToFind = o;
            colAtFind = col;
        }

        @Override
        public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
            // Compares with equals: the list holds one instance of each value, while the rows may
            // hold equal but distinct ones (the same time for every state).
            return objectToFind.equals(entry.getValue(colAtFind));
        }
    }

    // Construction des filtres et application sur le tableau de l'onglet associe.
    private void configureTab(CvtJXTablePanelResult panel, String titleFilter) {

        // Combines a secondary filter, from the tab title, with a primary filter, from the list
        // selection, applies them to the table, hides the filtered columns, and sets a description
        // of the filter.
        ProxyRowFilter<TableModel, Integer> primaryFilter = null;
        ProxyRowFilter<TableModel, Integer> secondaryFilter = null;

        // Configuration du filtre secondaire (lie a l'onglet)
        int secCol = secondarySelector.getSelectedIndex() - 1;
        if (secCol >= 0) {
            if (titleFilter != null) {
                // Matches the whole cell text in the secondary column against the tab title, with
                // regex metacharacters escaped by createRegExp.
                secondaryFilter = new ProxyRowFilter<>(RowFilter.regexFilter(createRegExp(titleFilter), secCol), secCol);
            }
        }

        // Configuration du filtre primaire (lie a la selection dans la liste)
        int primCol = primarySelector.getSelectedIndex() - 1;
        int[] selectedDatas = primaryList.getSelectedRows();
        if ((primCol >= 0) && (selectedDatas.length != 0)) {

            if (selectedDatas.length == 1) {
                // Column 0 of the list holds the value; the filter compares it with the primary
                // column using equals.
                Object o = primaryList.getValueAt(selectedDatas[0], 0);
                primaryFilter = new ProxyRowFilter<>(new ObjectRowFilter(o, primCol), primCol);
            } else {
                // Every row selected with no search active would keep all rows, so no primary
                // filter is built and the column stays visible.
                if ((primaryList.getUserRowFilter() == null) && (selectedDatas.length == primaryList.getRowCount())) {
                    // toutes les lignes de la liste sont selectionnees : pas de filtre primaire
                    primCol = -1;
                } else {
                    boolean ok = true;
                    // Estimates the rows kept by assuming each list value covers the same share of
                    // rows. For example, 1,000,000 rows and 20 list values give 50,000 per value,
                    // so 3 selected values estimate 150,000, which exceeds 100,000 and asks for
                    // confirmation.
                    int timescount = fullModel.getRowCount() / primaryList.getRowCount();
                    int rowcount = selectedDatas.length * timescount;
                    if (rowcount > 100_000) {
                        int ret = CvtOptionPane.showConfirmDialog(this,
                                ResCvt.msgFormat("MSG_ROWFILTER_LIMIT", Integer.valueOf(rowcount)));
                        if (ret != JOptionPane.OK_OPTION) {
                            primCol = -1;
                            ok = false;
                        }
                    }
                    if (ok) {
                        List<ProxyRowFilter<TableModel, Integer>> filters = new ArrayList<>();
                        for (int selectedData : selectedDatas) {
                            Object o = primaryList.getValueAt(selectedData, 0);
                            filters.add(new ProxyRowFilter(new ObjectRowFilter(o, primCol), primCol));
                        }
                        primaryFilter = ProxyRowFilter.or(filters);
                        // With several values chosen the column stays visible, and the description
                        // below leaves out the primary part.
                        primCol = -1;
                    }
                }
            }
        }

        // Filtering is switched off while the filter and hidden columns change, and the finally
        // block switches it back on even if a step throws.
        panel.setAppyFilter(false);
        try {

            if ((primaryFilter == null) && (secondaryFilter == null)) {
                panel.setRowFilterDev(null);
            } else if (primaryFilter == null) {
                panel.setRowFilterDev(secondaryFilter);
            } else if (secondaryFilter == null) {
                panel.setRowFilterDev(primaryFilter);
            } else {
                List<ProxyRowFilter<TableModel, Integer>> filters = new ArrayList<>();
                filters.add(primaryFilter);
                filters.add(secondaryFilter);
                panel.setRowFilterDev(ProxyRowFilter.and(filters));
            }

            // Hides each column that currently filters, and hides only one column when both combos
            // name the same column.
            if ((primCol < 0) && (secCol >= 0)) {
                panel.hideColum(secCol);
            } else if ((primCol >= 0) && (secCol < 0)) {
                panel.hideColum(primCol);
            } else if (primCol == secCol) {
                panel.hideColum(primCol);
            } else {
                panel.hideColum(primCol);
                panel.hideColum(secCol);
            }
        } finally {
            panel.setAppyFilter(true);
        }

        // Produces text such as "Type = Foo , Target = X " and leaves out any part whose column is
        // -1.
        StringBuilder sb = new StringBuilder();
        if (secCol >= 0) {
            sb.append(fullModel.getColumnName(secCol));
            sb.append(" = ");
            sb.append(titleFilter);
        }
        if (primCol >= 0) {
            if (secCol >= 0) {
                sb.append(" , ");
            }
            sb.append(fullModel.getColumnName(primCol));
            sb.append(" = ");
            sb.append(primaryList.getSelectedValue());
            sb.append(" ");
        }
        panel.setDescription(sb.toString());
    }

    /**
     * Cree une regex pour l'expression a carracterise
     *
     * @param toMatch chaine a transformer en regex
     * @return regex pour la chaine demandee
     */
    private String createRegExp(String toMatch) {
        // Builds an anchored pattern that matches the text exactly. For example, "a+b (x)" becomes
        // ^a\+b \(x\)$.
        StringBuilder sb = new StringBuilder(toMatch.length() * 2);
        sb.append("^");
        // Only these characters are escaped with a backslash; every other character is copied as
        // it is.
        String regexChar = ".*?()[]{}\\^$|+&";
        for (int i = 0; i < toMatch.length(); i++) {
            char car = toMatch.charAt(i);
            if (regexChar.indexOf(car) != -1) {
                sb.append('\\');
            }
            sb.append(car);
        }
        sb.append("$");
        return sb.toString();
    }

    // pour laisser le temps à l'utilisateur de taper son filtre
    Thread updateFilter;

    /**
     * Debounces typing: each call interrupts the pending thread and starts a new one that waits
     * 750 ms, so only a pause in typing reaches the list filter.
     */
    private void setPrimaryListFilter(final String filter) {
        if (updateFilter != null) {
            updateFilter.interrupt();
        }
        // Le filtrage est retarde pour permettre une saisie plus rapide
        // Pas de bloquage du rendu
        updateFilter = new Thread(() -> {

            try {
                // An interrupt during the wait means newer text arrived, so this thread ends
                // without filtering.
                Thread.sleep(750);
            } catch (InterruptedException error) {
                Thread.currentThread().interrupt();
                return;
            }

            // The list update is handed to the event thread, since Swing components are changed
            // only there.
            EventQueue.invokeLater(() -> {
                Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
                primarySearchJTF.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    if ((filter == null) || filter.trim().isEmpty()) {
                        primaryList.setUserRowFilter(null);
                    } else {
                        // The typed text goes in as a regular expression without escaping and can
                        // match anywhere in column 0.
                        primaryList.setUserRowFilter(".*" + filter + ".*", 0);
                    }

                    // Selecting the first remaining row fires primaryListListener, so the tabs
                    // follow the filtered list.
                    if (primaryList.getRowCount() > 0) {
                        // Selection par defaut de la premiere ligne.
                        primaryList.setSelectedIndex(0);
                    }
                } finally {
                    // The cursors are restored in finally even if filtering throws.
                    Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
                    primarySearchJTF.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
            });
        });

        updateFilter.start();
    }


    public Object getSelectedPrimaryVal() {
        return primaryList.getSelectedValue();
    }

    public String getSelectedTitleTab() {
        // Needs a selected tab: with index -1, getTitleAt throws IndexOutOfBoundsException.
        return tabs.getTitleAt(tabs.getSelectedIndex());
    }

    /**
     * Cree les onglets en avance de phase pour optimiser les temps de reaction lorsque le nombre d'onglets a afficher est elevee
     */
    private void ensureCapacity(int capacity) {
        // Only adds panels up to the requested count and never removes any, so a later rebuild
        // with fewer tabs reuses the first ones.
        for (int i = pseudoPanels.size(); i < capacity; i++) {
            pseudoPanels.add(new CvtJPanel(new GridBagLayout()));
        }
    }

    @Override
    public boolean containsData() {
        // A null model and a model with no rows both count as no data.
        if (fullModel == null) {
            return false;
        }
        return (fullModel.getRowCount() > 0);
    }

    /**
     * Column-name model for both selectors; a null table model leaves it empty.
     */
    static class ColumnComboBoxModel extends DefaultComboBoxModel<String> {

        TableModel model;

        public ColumnComboBoxModel(TableModel model) {
            this.model = model;

            if (this.model == null) {
                return;
            }

            // DefaultComboBoxModel selects the first element it is given, so the empty entry at
            // index 0 starts out selected.
            addElement("");

            int colCount = this.model.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                addElement(this.model.getColumnName(i));
            }
        }

    }

    // ================================ Interface TabbedPanel ==================================
    protected String keyTitle;
    protected javax.swing.Icon icon;

    @Override
    public String getKeyTitle() {
        return keyTitle;
    }

    @Override
    public void setKeyTitle(String title) {
        keyTitle = title;
    }

    @Override
    public javax.swing.Icon getIcon() {
        return icon;
    }

    @Override
    public void setIcon(javax.swing.Icon icon) {
        this.icon = icon;
    }
    // =========================================================================================

    @Override
    public void refreshUI() {
        // Only the table panel is passed the refresh; nothing happens before setTableModel has
        // created it.
        if (uniqTablePanel != null) {
            uniqTablePanel.refreshUI();
        }
    }
}
