/*
 * Builds a comparison view that puts side by side the results of several case analyses from
 * several documents. For each result column of a source table, it builds a new table: the leading
 * columns hold the rows' shared identifying values, and each further column holds that result for
 * one case analysis. Subclasses fill _tables, keyed first by the unique case-analysis key and then
 * by table name, before calling init. init regroups the tables by name, lays out nested tabs
 * (split by grouped column headers when there are any) and adds them to the panel. Each built
 * table is kept for Excel export and option repaints, and its chart button sets the table that the
 * three chart actions read.
 */
package Petro.Computation.Ihm.Compared;

import Computation.Case.CAResult;

import Cvt.Action.GrifAbstractAction;
import Cvt.Courbe.JFreeChartBarCreator;
import Cvt.Courbe.JFreeChartDialog;
import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.table.CvtJTableHeader;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaComputeType;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.Ihm.Table.OComparedTable;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OComponentWithAttributs;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialog;
import Util.Collection.CvtCollections;
import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.JFreeChart;

/**
 * Abstract class to display different results tables from OComparedCase
 *
 * Every child class has to implement getXLSTitle.
 *
 */
public abstract class OResultComparedAbstract extends CvtJPanel implements XLSExportable {

    /**
     * Formatter handed to every OComparedTable that buildModel creates.
     */
    protected DigitsFormater _df;

    /**
     * <Document, List of result>
     */
    protected Map<Document, List<OMocaCaseAnalysis>> _caseAnalysis;
    /**
     * Outer key is matched against getUniqueCaseAnalysisKey in buildModel, and inner keys group
     * tables across cases. It is empty after construction and is read only by init, so it must be
     * filled before init runs.
     */
    protected Map<String, Map<String, CvtJXTableDigits>> _tables;
    /**
     * One tabbed pane per group of same-named tables, filled by init and added to the panel in
     * list order by addToPanel.
     */
    protected List<JTabbedPane> _tabsPane;
    /**
     * Every table built by createTable. export writes them and optionChanged repaints them; the
     * field stays null until init runs, which isTableExists reports.
     */
    protected List<CvtJXTableDigits> _newTables;
    /**
     * Reset to empty by init; optionChanged applies the display-difference option to its
     * OComparedTable entries as well.
     */
    protected List<CvtJXTableDigits> _otherTables;

    /**
     * Index of the first column (component names) of the model tables.
     *
     */
    protected static final int FIRST_COL = 0;

    /**
     * Filled by createActions under the three ACTION_* keys; each table's chart popup reads these
     * entries.
     */
    protected final Map<String, GrifAbstractAction> _actionsMap = new HashMap<>();

    protected static final String ACTION_EXPORT_LINE_CHART = "ACTION_EXPORT_LINE_CHART";
    protected static final String ACTION_EXPORT_BAR_CHART = "ACTION_EXPORT_BAR_CHART";
    protected static final String ACTION_EXPORT_CUMULATED_BAR_CHART = "ACTION_EXPORT_CUMULATED_BAR_CHART";

    private String _tableDescription;
    /**
     * Model index of the first compared column. Columns before it are copied once as common
     * columns, and each column from it onward gets its own tab and comparison table.
     */
    private int _firstColModelIdxComparable;

    /**
     * Only stores its arguments and registers the chart actions; no table or tab exists until init
     * is called.
     */
    public OResultComparedAbstract(Map<Document, List<OMocaCaseAnalysis>> ca, DigitsFormater df, String tableDescription, int firstColModelIdxComparable) {
        _df = df;
        _caseAnalysis = ca;
        _tables = new HashMap<>();
        _tableDescription = tableDescription;
        _firstColModelIdxComparable = firstColModelIdxComparable;
        createActions();
    }

    /**
     * Runs from the constructor, so the actions exist before any chart button can be pressed.
     */
    protected void createActions() {
        _actionsMap.put(ACTION_EXPORT_LINE_CHART, createLineChart());
        _actionsMap.put(ACTION_EXPORT_BAR_CHART, createBarChart());
        _actionsMap.put(ACTION_EXPORT_CUMULATED_BAR_CHART, createCumulatedBarreChart());
    }

    private GrifAbstractAction createLineChart() {
        return new GrifAbstractAction("DLG_COMPARED_LINE_CHART") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Charts the table set by the chart button pressed last, with a dialog parented to
                // the enclosing BoxDialog; getAncestorOfClass gives null when there is none.
                JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, OResultComparedAbstract.this);
                JFreeChart chart = JFreeChartXYCreator.createJFreeChartCompared(getSelectedTable(), _firstColModelIdxComparable);
                JFreeChartDialog chartDial = new JFreeChartDialog(parent, chart, true);
                chartDial.DoVisible();
            }
        };
    }

    private GrifAbstractAction createBarChart() {
        return new GrifAbstractAction("DLG_COMPARED_BAR_CHART") {
            @Override
            public void actionPerformed(ActionEvent e) {
                JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, OResultComparedAbstract.this);
                JFreeChart chart = JFreeChartBarCreator.createJFreeChartCompared(getSelectedTable(), _firstColModelIdxComparable);
                JFreeChartDialog chartDial = new JFreeChartDialog(parent, chart, true);
                chartDial.DoVisible();
            }
        };
    }

    private GrifAbstractAction createCumulatedBarreChart() {
        return new GrifAbstractAction("DLG_COMPARED_CUMULATED_BAR_CHART") {
            @Override
            public void actionPerformed(ActionEvent e) {
                JDialog parent = (JDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, OResultComparedAbstract.this);
                // Unlike the other two charts, the cumulated chart also receives the selected
                // table's view column count.
                JFreeChart chart = JFreeChartBarCreator.createJFreeChartComparedCumulated(getSelectedTable(), _firstColModelIdxComparable, getSelectedTable().getColumnCount());
                JFreeChartDialog chartDial = new JFreeChartDialog(parent, chart, true);
                chartDial.DoVisible();
            }
        };
    }

    /**
     * *
     * Collect all table header defined in groupableTableHeader
     *
     * @param listOfTables table to search group in
     * @return list of headers defined in groupableTableHeader
     */
    private List<String> groupableTableHeader(List<Map<String, CvtJXTableDigits>> listOfTables) {
        // Collects the distinct group header names, in first-seen order, over the first table of
        // every group; this order becomes the order of the header tabs.
        List<String> headers = new ArrayList<>();
        for (Map<String, CvtJXTableDigits> tableMap : listOfTables) {
            List<CvtJXTableDigits> table = new ArrayList<>(tableMap.values());

            // FIRST_COL serves here as a list index: the first table in the map's value iteration
            // order is the only one inspected.
            CvtJXTableDigits firstTable = table.get(FIRST_COL);
            for (int i = 1; i < firstTable.getModel().getColumnCount(); i++) {
                String headerName = null;
                CvtJTableHeader header = firstTable.getTableHeader();
                if (header instanceof GroupableTableHeader) {
                    // The column groups of view column i are enumerated and the last one's header
                    // value is kept; a column with no group contributes nothing.
                    Enumeration en = ((GroupableTableHeader) header).getColumnGroups(firstTable.getColumnModel().getColumn(i));
                    while (en.hasMoreElements()) {
                        ColumnGroup cGroup = (ColumnGroup) en.nextElement();
                        headerName = cGroup.getHeaderValue().toString();
                    }
                }
                if (headerName != null && !headers.contains(headerName)) {
                    headers.add(headerName);
                }
            }
        }
        return headers;
    }

    /**
     * *
     * Create JTabbedPane containing all results of a table, with one tab for
     * each comparable column.
     *
     */
    protected void init() {
        // Each call rebuilds the tab and table lists from scratch, so tables from an earlier call
        // are no longer exported or repainted.
        _tabsPane = new ArrayList<>();
        _newTables = new ArrayList<>();
        _otherTables = new ArrayList<>();
        // Regroups _tables so that each map holds, per case-analysis key, the tables sharing one
        // inner name.
        List<Map<String, CvtJXTableDigits>> listOfTables = convertMapToList(_tables);
        List<String> groupableHeader = groupableTableHeader(listOfTables);
        // If any column belongs to a group, every map is laid out by group header; otherwise every
        // comparable column becomes a flat tab.
        if (!groupableHeader.isEmpty()) {
            //We have to separate columns of master tables by grouped header
            createTabForTableHeader(listOfTables, groupableHeader);
        } else {// no headers to group.
            for (Map<String, CvtJXTableDigits> tableMap : listOfTables) {
                List<CvtJXTableDigits> table = new ArrayList<>(tableMap.values());

                JTabbedPane tab = new JTabbedPane();
                // The table with the most view columns supplies the column range and names. For
                // example, with tables of 4 and 6 columns and a first comparable index of 2, tabs
                // are made for model columns 2 to 5.
                CvtJXTableDigits tableWithMostColumns = table.get(FIRST_COL);
                for (CvtJXTableDigits t : table) {
                    if (tableWithMostColumns.getColumnCount() < t.getColumnCount()) {
                        tableWithMostColumns = t;
                    }
                }

                //Creating of tab on each column of the table.
                for (int i = _firstColModelIdxComparable; i < tableWithMostColumns.getModel().getColumnCount(); i++) {
                    String name = tableWithMostColumns.getModel().getColumnName(i);
                    // The tab title has its HTML stripped, while the tooltip keeps the raw column
                    // name.
                    tab.addTab(TextWrapper.unHtml(name), null, createTable(tableMap, i, tableWithMostColumns), name);
                }
                _tabsPane.add(tab);
            }
        }
        // Panes are added only after every table is built.
        addToPanel();
    }

    private void createTabForTableHeader(List<Map<String, CvtJXTableDigits>> listOfTables, List<String> groupableHeader) {
        // Gives each group of tables an outer pane with one tab per group header name, each
        // holding an inner pane with one tab per column in that group.
        for (Map<String, CvtJXTableDigits> tableMap : listOfTables) {
            List<CvtJXTableDigits> table = new ArrayList<>(tableMap.values());
            JTabbedPane headerTab = new JTabbedPane();// second tabbedpane to filter all grouped header name.
            for (String groupHeader : groupableHeader) {// For each Grouped header we create a tab
                JTabbedPane tab = new JTabbedPane();

                // The widest table is chosen again for every header, with the same result each
                // time.
                CvtJXTableDigits firstTable = table.get(FIRST_COL);
                for (CvtJXTableDigits t : table) {
                    if (firstTable.getColumnCount() < t.getColumnCount()) {
                        firstTable = t;
                    }
                }
                //Creating of tab on each column of the table.
                for (int i = _firstColModelIdxComparable; i < firstTable.getModel().getColumnCount(); i++) {
                    String name = firstTable.getModel().getColumnName(i);
                    CvtJTableHeader header = firstTable.getTableHeader();
                    // Columns of a table whose header is not a GroupableTableHeader get no tab in
                    // this layout.
                    if (header instanceof GroupableTableHeader) {
                        String headerName = "";
                        Enumeration en = ((GroupableTableHeader) header).getColumnGroups(firstTable.getColumnModel().getColumn(i));
                        while (en.hasMoreElements()) {
                            ColumnGroup cGroup = (ColumnGroup) en.nextElement();
                            // As in groupableTableHeader, the last enumerated group decides the
                            // column's header, so both methods agree on which header a column
                            // belongs to.
                            headerName = cGroup.getHeaderValue().toString();
                        }
                        //We filter columns to only get the one's corresponding to headerName
                        if (headerName.equals(groupHeader)) {
                            tab.addTab(TextWrapper.unHtml(name), null, createTable(tableMap, i, firstTable), name);
                        }
                    }
                }
                // A header tab is added even when no column matched, which leaves its inner pane
                // empty.
                headerTab.add(groupHeader, tab);
            }
            //We add a new table tab.
            _tabsPane.add(headerTab);
        }
    }

    protected void addToPanel() {
        // Each pane goes on its own GridBag row with equal weight, so stacked panes share the
        // available height.
        int i = 0;
        for (JTabbedPane tab : _tabsPane) {
            this.add(tab, new GBC(0, i++).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setAnchor(GridBagConstraints.CENTER).setInsets(5));
        }
    }

    /**
     * create a new table using all resutls of case analyses.
     *
     * @param modelColIdx selected table modelcolumn index.
     * @param firstTable first displayed table
     * @param tableMap resutls from different table
     *
     * @return new table
     */
    private CvtJXTablePanelResult createTable(Map<String, CvtJXTableDigits> tableMap, int modelColIdx, CvtJXTableDigits firstTable) {
        // Registering the table in _newTables is what makes it reach export and optionChanged.
        CvtJXTableDigits newTable = buildModel(tableMap, modelColIdx, firstTable);
        this._newTables.add(newTable);
        OJXTablePanelResult panelResults = createPanelResult(newTable);
        panelResults.setDescription(_tableDescription);
        return panelResults;
    }

    /**
     * *
     * Overide this method if you want to set a diffrent panel or table
     *
     * @param newTable current table (used for actions)
     * @return table displayed
     */
    protected OJXTablePanelResult createPanelResult(CvtJXTableDigits newTable) {
        // The chart action is overridden so that the popup's shared actions know which table to
        // chart.
        return new OJXTablePanelResult(this, newTable, true) {

            @Override
            protected GrifAbstractAction createChartAction() {
                return new GrifAbstractAction("MENU_NET_COURBE", ResIcon.getIcon("CURVE16")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The table is stored before the popup is shown, and the chart actions
                        // read it only when one of them is chosen.
                        OResultComparedAbstract.this._selectedTable = newTable;
                        JPopupMenu saveMenu = new JPopupMenu();
                        saveMenu.add(OResultComparedAbstract.this._actionsMap.get(OResultComparedAbstract.ACTION_EXPORT_LINE_CHART));
                        saveMenu.add(OResultComparedAbstract.this._actionsMap.get(OResultComparedAbstract.ACTION_EXPORT_BAR_CHART));
                        saveMenu.add(OResultComparedAbstract.this._actionsMap.get(OResultComparedAbstract.ACTION_EXPORT_CUMULATED_BAR_CHART));
                        Component btnSrc = (Component) e.getSource();
                        // The popup opens just below the button that raised it.
                        saveMenu.show(btnSrc, 0, btnSrc.getHeight());
                    }
                };
            }
        };
    }

    /**
     * Null until some table's chart button is pressed; it always holds the last table whose button
     * was used.
     */
    private CvtJXTableDigits _selectedTable = null;

    private CvtJXTableDigits getSelectedTable() {
        return _selectedTable;
    }

    /**
     * *
     * Build a model table with only one column extracted for different case
     * analyses and different documents. The first columns are filled with the
     * common values of all tables.
     *
     * @param tableMap All results table to display
     * @param modelColIdx column index of selected table model
     * @param firstTable first displayed table
     * @return new Model table with correct format
     */
    private CvtJXTableDigits buildModel(Map<String, CvtJXTableDigits> tableMap, int modelColIdx, CvtJXTableDigits firstTable) {
        // Builds a read-only comparison table. The leading common columns come from every table in
        // the map, and then one column per case analysis holds the value of model column
        // modelColIdx for each row identifier.
        CvtJXTableDigits newTable = new OComparedTable(_df, _firstColModelIdxComparable, firstTable, modelColIdx);
        CvtDefaultTableModel model = new CvtDefaultTableModel() {
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Every compared column reports the class of the source column, so numeric results
                // are rendered and sorted the same way across cases.
                if (columnIndex >= _firstColModelIdxComparable) {
                    return firstTable.getModel().getColumnClass(modelColIdx);
                }
                return firstTable.getModel().getColumnClass(columnIndex);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public String getHeaderToolTip(int column) {
                if (column >= _firstColModelIdxComparable) {
                    // The tooltip lookup expects a view index, and convertColumnIndexToView
                    // returns -1 for a hidden source column, so such columns show no tooltip.
                    int idx = firstTable.convertColumnIndexToView(modelColIdx);

                    if (idx < 0) {
                        return null;
                    }

                    return firstTable.getColumnToolTipHeader(idx);
                } else {
                    return firstTable.getColumnToolTipHeader(column);
                }

            }

        };
        // The row identifiers of column 0 fix the row order that populateColumns matches every
        // case column against.
        List<Object> firstColumnValues = new ArrayList<>();

        for (int i = 0; i < _firstColModelIdxComparable; i++) {
            // populateCommonColumns walks the tables and rows in the same order for every column
            // index, so each common column lines up row by row with column 0.
            List<Object> commonColumnValues = populateCommonColumns(tableMap, i);
            if (i == FIRST_COL) {
                firstColumnValues.addAll(commonColumnValues);
            }
            model.setColumn(i, TextWrapper.unHtml(firstTable.getColumnName(i)), commonColumnValues);
        }

        // Get every column from cases.
        List<Integer> listPercentCol = new ArrayList<>();
        // Next free column index. It advances only when a case has a table in this group: with a
        // first comparable index of 2 and three cases, the second of which is missing, the results
        // land in columns 2 and 3.
        int tableValues = _firstColModelIdxComparable;
        for (Map.Entry<Document, List<OMocaCaseAnalysis>> cs : _caseAnalysis.entrySet()) {
            Document doc = cs.getKey();

            for (OMocaCaseAnalysis ca : cs.getValue()) {
                String caUID = getUniqueCaseAnalysisKey(doc, ca);
                // Cases whose key is not in this group, for example because their table lacks this
                // name, get no column.
                CvtJXTableDigits table = tableMap.get(caUID);
                if (table != null) {
                    List<Object> test = populateColumns(modelColIdx, table, firstColumnValues, firstTable);
                    model.setColumn(tableValues, ca.getName() + " (" + doc.getFileName() + ")", test);

                    // The percent flag comes from the source table at the same model index and is
                    // recorded under the new column index.
                    if (table.isPercentColumn(modelColIdx)) {
                        listPercentCol.add(tableValues);
                    }
                    tableValues++;
                }
            }
        }

        newTable.setModel(model);
        newTable.setPercentColumn(CvtCollections.toIntTable(listPercentCol));

        // The sorter starts ascending on column 0, the row identifiers.
        RowSorter<TableModel> sorter = new TableRowSorter<>(model);
        newTable.setRowSorter(sorter);

        List<RowSorter.SortKey> sortKeys = new ArrayList<>(25);
        // Sort by first column (column names)
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));

        sorter.setSortKeys(sortKeys);
        return newTable;
    }

    /**
     * Populate "commons" columns
     *
     * @param tableMap all results table
     * @param columnId current column model index
     * @return common elements of selected column
     */
    private List<Object> populateCommonColumns(Map<String, CvtJXTableDigits> tableMap, int columnId) {
        // Column 0 yields each distinct identifier once, compared by toString, in the order of
        // tables then rows. Any other column takes the value from the first row carrying each
        // identifier. For example, if table A has rows p, q and table B has rows q, r, column 0
        // becomes p, q, r and q's value comes from A.
        List<Object> colValues = new ArrayList<>();
        List<Object> firstCol = new ArrayList<>();
        List<CvtJXTableDigits> tables = new ArrayList<>(tableMap.values());
        for (CvtJXTableDigits tab : tables) {
            for (int x = 0; x < tab.getModel().getRowCount(); x++) {
                Object newVal = tab.getModel().getValueAt(x, columnId);
                // Deduplicating by the row identifier rather than by the value keeps these columns
                // the same length and order as column 0.
                if (columnId > FIRST_COL) {
                    Object newFirstVal = tab.getModel().getValueAt(x, FIRST_COL);
                    // Each check is a linear scan, so this step is quadratic in the number of
                    // rows.
                    boolean idExists = firstCol.stream().anyMatch(t -> t.toString().equals(newFirstVal.toString()));
                    if (!idExists) {
                        firstCol.add(newFirstVal);
                        colValues.add(newVal);
                    }
                } else {
                    boolean idExists = colValues.stream().anyMatch(t -> t.toString().equals(newVal.toString()));
                    if (!idExists) {
                        colValues.add(newVal);
                    }
                }
            }
        }

        return colValues;
    }

    private boolean isSameColumn(CvtJXTableDigits table, CvtJXTableDigits firstTable, int tableModelColIdx, int firstTableModelColIdx) {
        // An out-of-range index counts as a match, which stops the caller's column scan at the
        // current position.
        if (firstTableModelColIdx < FIRST_COL || firstTableModelColIdx >= firstTable.getModel().getColumnCount()) {
            return true;
        }

        if (tableModelColIdx < FIRST_COL || tableModelColIdx >= table.getModel().getColumnCount()) {
            return true;
        }
        try {
            // Columns are matched by model column name, so the same result can sit at different
            // indexes in different tables.
            return firstTable.getModel().getColumnName(firstTableModelColIdx).equals(table.getModel().getColumnName(tableModelColIdx));
        } catch (Exception e) {
            // With assertions enabled a failed comparison raises AssertionError; otherwise it is
            // treated as a match.
            assert (false);
        }
        return true;
    }

    /**
     * * Populate columns of new table2display using the table containing all
     * results. We will find for each componentID all values of documentresults.
     *
     * @param firstTablemodelColIdx column on the first table2display model
     * @param table current table to read
     * @param firstColumnValues row of component names of table2display
     * @param firstTable first displayed table
     * @return values of the column, in the order of firstColumnValues
     */
    private List<Object> populateColumns(int firstTablemodelColIdx, CvtJXTableDigits table, List<Object> firstColumnValues, CvtJXTableDigits firstTable) {
        // Returns one value per identifier in firstColumnValues, taken from the first row of table
        // whose column-0 text equals it.
        List<Object> colValues = new ArrayList<>();
        int tableModelColdIdx = FIRST_COL;

        // Advances through table's model columns until one has the source column's name; if none
        // does, the range check in isSameColumn stops the loop at the column count.
        while (!isSameColumn(table, firstTable, tableModelColdIdx, firstTablemodelColIdx)) {
            tableModelColdIdx++;
        }

        // No column with that name exists, so the whole column is filled with NaN for numeric
        // classes or "N/A" otherwise, judged by the source column's class.
        if (table.getModel().getColumnCount() <= tableModelColdIdx) {
            Class<?> typeOfData = firstTable.getModel().getColumnClass(firstTablemodelColIdx);
            Object defaultResult = "N/A";
            if (Number.class.isAssignableFrom(typeOfData)) {
                defaultResult = Double.NaN;
            }

            for (int t = 0; t < firstColumnValues.size(); t++) {
                colValues.add(defaultResult);
            }

            return colValues;
        }

        for (int i = 0; i < firstColumnValues.size(); i++) {
            boolean nameFound = false;
            String currentName = String.valueOf(firstColumnValues.get(i));
            // The placeholder for a missing row follows this table's column class: NaN for Number
            // subclasses, "N/A" otherwise.
            Class<?> typeOfData = table.getModel().getColumnClass(tableModelColdIdx);
            Object defaultResult = "N/A";
            if (Number.class.isAssignableFrom(typeOfData)) {
                defaultResult = Double.NaN;
            }
            // Rows are matched by String.valueOf of column 0, with a linear scan for each
            // identifier.
            for (int t = 0; t < table.getModel().getRowCount(); t++) {
                String newRowName = String.valueOf(table.getModel().getValueAt(t, FIRST_COL));
                if (newRowName.equals(currentName)) {
                    colValues.add(table.getModel().getValueAt(t, tableModelColdIdx));
                    nameFound = true;
                    break;
                }
            }
            if (!nameFound) {
                colValues.add(defaultResult);
            }
        }

        return colValues;
    }

    /**
     * Gets all component states used on the cases.
     *
     * @param statsStates targets by component states
     * @param c case analysis
     * @return treeset of states used on case analyses.
     */
    public TreeSet<OComponentWithAttributs.ComponentState> getUsedComponentStates(Map<String, List<CATargetComponentState>> statsStates, MocaCaseAnalysis c) {
        // Each target list is first reduced to one target per state. Only targets whose last
        // statistic is positive are kept, and their states are gathered into a sorted TreeSet, so
        // a state is listed once even if several lists yield it.
        return statsStates.values().stream().flatMap((tgts) -> {
            return getStatesWhereCAResultGreaterThanZero(getDistinctStates(tgts), c).map(li -> {
                return li.getState();
            });
        }).collect(Collectors.toCollection(TreeSet::new));
    }

    private List<CATargetComponentState> getDistinctStates(List<CATargetComponentState> tgts) {
        // A fresh predicate is made per list, so deduplication by state restarts for each list;
        // the first target per state in list order wins.
        List<CATargetComponentState> filteredState = tgts.stream().filter(distinctByKey(CATargetComponentState::getState)).collect(Collectors.toList());
        return filteredState;
    }

    /**
     * *
     * Keep every states where the last CAResult value is greater than zero.
     */
    private Stream<CATargetComponentState> getStatesWhereCAResultGreaterThanZero(List<CATargetComponentState> tgts, MocaCaseAnalysis c) {
        // TreeSet with natural ordering requires the targets to be mutually comparable, and
        // targets that compare as equal collapse into one.
        Collection<CATargetComponentState> filteredState = tgts.stream().filter(tgt -> {
            // A null or empty result drops the target; otherwise its last element is read and
            // cast to MocaCAPointTime.
            CAResult stat = c.getCAResult(100, MocaComputeType.STAT_TYPE1, tgt);
            return stat != null && !stat.isEmpty() && ((MocaCAPointTime) stat.get(stat.size() - 1)).getValue() > 0;
        }).collect(Collectors.toCollection(TreeSet::new));
        return filteredState.stream();
    }

    /**
     * *
     * Predicate keeping only the first element for each key.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // The seen set is captured by the returned predicate and kept across calls, so a predicate
        // should serve one stream only. ConcurrentHashMap rejects null keys, so a null key throws
        // NullPointerException.
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        // Set.add returns false for a key already present, which filters out every later element
        // with that key.
        return t -> seen.add(keyExtractor.apply(t));
    }

    /**
     * *
     * Convert Map<attributName, Map<NAme,Table>> to a list of one unique table
     * for each name
     */
    private <T> List<Map<String, T>> convertMapToList(Map<String, Map<String, T>> values) {
        // Each pass fixes the first unused inner key met and takes, from every outer entry, the
        // table stored under that inner key. Passes repeat until every table has been taken once.
        // For example, {A:{x:t1,y:t2}, B:{x:t3}} gives {A:t1,B:t3} and then {A:t2}, although which
        // inner key comes first depends on HashMap order.
        Map<String, List<String>> usedKeys = new HashMap<>();
        String wantedKey = "";

        // The total number of tables is the loop's stop condition.
        int tablesCount = values.entrySet().stream().mapToInt(v -> v.getValue().entrySet().size()).sum();

        List<Map<String, T>> panels = new ArrayList<>();
        // do-while runs at least once, so an empty input still yields one empty map.
        do {
            Map<String, T> tables = new HashMap<>();
            for (String key1 : values.keySet()) {
                for (String key2 : values.get(key1).keySet()) {
                    if (usedKeys.get(key1) == null) {
                        List<String> array = new ArrayList<>();
                        usedKeys.put(key1, array);
                    }

                    // The wanted key is chosen only while unset, and only from keys this outer
                    // entry has not used yet.
                    if (wantedKey.isEmpty() && !usedKeys.get(key1).contains(key2)) {

                        wantedKey = key2;

                    }

                    // Entries under other inner keys wait for a later pass.
                    if (!wantedKey.equals(key2)) {
                        continue;
                    }

                    tables.put(key1, values.get(key1).get(key2));

                    List<String> array = usedKeys.get(key1);
                    array.add(key2);
                    usedKeys.put(key1, array);
                }
            }
            panels.add(tables);
            // Resetting the wanted key lets the next pass pick a new name.
            wantedKey = "";
        } while (tablesCount > usedKeys.entrySet().stream().mapToInt(v -> v.getValue().size()).sum());

        return panels;
    }

    @Override
    public void export(XlsWriter writer) throws Exception {
        // A failing table is logged and skipped, so the remaining tables are still written.
        _newTables.forEach((table) -> {
            try {
                exportTable(writer, table);
            } catch (Exception e) {
                Loggeur.log(e);
            }
        });
    }

    @Override
    public void exportTable(final XlsWriter writer, final CvtJXTable table) throws Exception {
        // Every table is written under the same subclass-supplied title.
        writer.writeTable(getXLSTitle(), table, false);
    }

    /**
     * *
     * Gets title of XLS table export.
     */
    protected abstract String getXLSTitle();

    /**
     * Applies the display-difference option to every compared table, both built and other, and
     * repaints them.
     */
    public void optionChanged(OptionsToolsInterface opts) {
        repaintTables(_newTables, opts);
        repaintTables(_otherTables, opts);
    }

    private void repaintTables(final List<CvtJXTableDigits> tables, final OptionsToolsInterface opts) {
        for (CvtJXTableDigits t : tables) {
            if (t instanceof OComparedTable) {
                // The option value is unboxed to boolean, so it must be a Boolean.
                boolean displayDif = (boolean) opts.getProperty("ComparedResults", "ComparedResults.DisplayDif");
                ((OComparedTable) t).setDisplayDif(displayDif);
                t.repaint();
            }
        }
    }

    /**
     * Get a unique key for a case analysis based on document and case analysis
     * name
     */
    public static String getUniqueCaseAnalysisKey(Document doc, MocaCaseAnalysis c) {
        // Joins the document's absolute path and the case name with "_", so cases with equal names
        // in different files get distinct keys.
        return doc.getFile().getAbsolutePath() + "_" + c.getName();
    }

    public boolean isTableExists() {
        // True once init has run, even if it built no tables.
        return _newTables != null;
    }
}
