/*
 * Runs the Excel import wizard. It reads every sheet of a workbook into a table model and shows
 * each sheet as a read-only cell table in its own tab on the right of a split pane, while the
 * current wizard step sits on the left. Cell clicks are passed to the current step through
 * selectionChanged. Steps then read back the cells marked with a given CellStyle through
 * getOverview, or the sheet names through getOverviewName. _onglToTabl and the tabs are rebuilt
 * together by createTables, in the same order. _currentFlows starts with the document's existing
 * flows and grows when the user steps back from a flow step.
 */
package Plugins.ImportExcel.Box.Wizard;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;

import Petro.Doc.OLogFlow;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Export.Excel.ExcelTablePOI;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.Table.Renderer.CellStyle;
import Util.Swing.Table.TableColumnAdjuster;
import Util.Wizard.WizardBox;
import Util.Wizard.WizardPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class ImportExcelWizardBox extends WizardBox {
    private Document _doc;
    /**
     * Properties associated with the application
     */
    protected final ApplProperties _properties;

    private CvtSplitPane _mainPanel;

    private CvtJTabbedPane _tabbedPanel;

    // Map of the XLS onglets (table and their model)
    Map<String, ImportExcelWizardTable> _onglToTabl = new LinkedHashMap<>();

    /**
     * Constructor of the Wizard Box.
     *
     * @param parent Frame parent.
     * @param doc    Document Left.
     */
    public ImportExcelWizardBox(Window parent, Document doc, ApplProperties properties) {
        super(parent);
        _doc = doc;
        _properties = properties;
        // Each object of the PETRO_FLOW type is cast to OLogFlow, so any other class yielded here
        // throws ClassCastException. The list is declared further down, but its initializer has
        // already run by this point.
        Iterator iter = _doc.getLogicalManager().iterator(DataTypes.PETRO_FLOW);
        while (iter.hasNext()) {
            _currentFlows.add((OLogFlow) iter.next());
        }

    }

    /**
     * Creates the dialghe with his components.
     */
    @Override
    protected void doCreate() {
        // Size
        setPreferredSize(new Dimension(1040, 600));

        // Container
        _mainPanel = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        classicInit(_mainPanel);

        // Wizard Profile Panel
        addPanels(new WizardProfile(this, _properties));
        // Steps are shown in the order they are added: profile, time, flow setup, then the flow
        // step below.
        addPanels(new WizardTime(this, _properties));
        // Wizard Flow panel
        addPanels(new WizardSetupFlow(this, _properties));
        // The WizardProfile step is shown first. The WizardFlow added next gets index 4; extra
        // flow steps created by the panels continue from 5.
        setPanel(_panels.get(0));
        addPanels(new WizardFlow(this, _properties, 4));


        // Profiles Panel
        _tabbedPanel = new CvtJTabbedPane();
        _mainPanel.setRightComponent(_tabbedPanel);
        // A resize weight of 0 gives all extra width to the sheet tabs. The divider starts at 520
        // px, half of the 1040 px preferred width.
        _mainPanel.setResizeWeight(0.);
        _mainPanel.setDividerLocation(520);

        // on back, update the flows and reset the selection of the current table
        _butBack.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Records the flow of the step being left and strips that step's style from every
                // table, then selects cell (0,0). This needs a selected sheet tab with at least
                // one row and column, and it fires the selection listener.
                updateFlows();
                getCurrentTable().setRowSelectionInterval(0, 0);
                getCurrentTable().setColumnSelectionInterval(0, 0);
            }
        });
    }

    @Override
    protected void changePanel(WizardPanel oldPanel, WizardPanel newPanel) {

        // Keeps the divider where the user left it, since swapping the left component would
        // otherwise move it.
        int oldLoc = _mainPanel.getDividerLocation();
        if (oldPanel != null) _mainPanel.remove(oldPanel);
        _mainPanel.setLeftComponent(newPanel);
        _mainPanel.setDividerLocation(oldLoc);
        _mainPanel.revalidate();
        _mainPanel.repaint();
    }

    /**
     * Shared, mutable list of flows, handed out by reference to every step.
     */
    private List<OLogFlow> _currentFlows = new ArrayList<>();

    /*-**************************************************************************************
     * 								ACCESSEURS
     ***************************************************************************************/
    public List<OLogFlow> getCurrentFlows() {
        return _currentFlows;
    }

    public ApplProperties getProperties() {
        return _properties;
    }

    public CvtJTabbedPane getXLSTabbedPane() {
        return _tabbedPanel;
    }

    public Document getDoc() {
        return _doc;
    }

    /**
     * Builds a new map from sheet name to the model of its table, in tab order; the tables
     * themselves are not copied.
     */
    public Map<String, TableModel> getTablesFile() {
        Map<String, TableModel> tablesFiles = new LinkedHashMap<>();
        for (String s : _onglToTabl.keySet()) {
            ImportExcelWizardTable table = _onglToTabl.get(s);
            tablesFiles.put(s, table.getModel());
        }
        return tablesFiles;
    }

    /**
     * Create an array of table with data generated from the excel file (with the model)
     */
    public void createTables(Map<String, TableModel> allTables, final String tableName) {
        // Old tabs and table entries are both dropped first, so sheets from a previous workbook do
        // not linger.
        _tabbedPanel.removeAll();

        // Iteration action on the map Table/Model
        _onglToTabl.clear();
        for (String s : allTables.keySet()) {
            // TABLE
            TableModel tableModel = allTables.get(s);
            final ImportExcelWizardTable table = new ImportExcelWizardTable(tableModel);
            table.setName(s);
            // No header row is shown, because row 0 and column 0 of the sheet are drawn grey by
            // the table's own renderer.
            table.setTableHeader(null);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setCellSelectionEnabled(true);
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(true);
            // Fits column widths to cell content, header excluded. Turning auto-resize off keeps
            // those widths and relies on the horizontal scrollbar.
            TableColumnAdjuster tca = new TableColumnAdjuster(table);
            tca.setColumnHeaderIncluded(false);
            tca.setInitialisedAdjustment(true);
            tca.adjustColumns();
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // The same listener is registered on both the row and the column selection models, so
            // a single click can report twice. The remembered pair skips a repeat of the same
            // cell, and events sent while the selection is still adjusting are ignored.
            ListSelectionListener listener = new ListSelectionListener() {
                // for memo the old selection and not call twice cellSelectionChanged when a cell is
                // click
                private int _oldX = -1, _oldY = -1;

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) return;
                    // x is the column and y the row. The current step must be an
                    // ImportExcelWizardPanel, or the cast throws.
                    int x = table.getSelectedColumn(), y = table.getSelectedRow();
                    if (_oldX == x && _oldY == y) return;
                    _oldX = x;
                    _oldY = y;
                    ((ImportExcelWizardPanel) _panel).selectionChanged(x, y);
                }
            };
            table.getSelectionModel().addListSelectionListener(listener);
            table.getColumnModel().getSelectionModel().addListSelectionListener(listener);
            CvtJScrollPane scrollPane = new CvtJScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            _tabbedPanel.addTab(s, scrollPane);
            _onglToTabl.put(s, table);

        }

        // With no tableName the first tab is selected. With a matching title, that tab is
        // selected. With a name that matches nothing, the pane's own selection is left as it is.
        if (_tabbedPanel.getTabCount() != 0) {
            if (tableName != null) {
                for (int i = 0; i < _tabbedPanel.getTabCount(); i++) {
                    if (_tabbedPanel.getTitleAt(i).equals(tableName)) {
                        _tabbedPanel.setSelectedIndex(i);
                        return;
                    }
                }
                return;
            }
            _tabbedPanel.setSelectedIndex(0);
        }

    }

    /**
     * *************************************************************************************
     * COMPONENTS PANEL IMPORT EXCEL *************************************************************************************
     */


    /**
     * Loads the tables of the given excel file
     */
    public void setXLSFile(File f) {
        // A null or missing file is ignored without any message or cursor change.
        if (f == null || !f.exists()) return;

        Appl appl = getDoc().getAppl();
        // The wait cursor is set on both the application and this dialog; the finally block resets
        // both, including after the empty-workbook return.
        appl.setApplCursor(Cursor.WAIT_CURSOR);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        GRIFMessages msgs = new GRIFMessages();

        try {
            // Get table
            Map<String, TableModel> allTables = ExcelTablePOI.readTables(f, msgs, true);
            // Problems that the reader only recorded in msgs are turned into an exception, so the
            // catch shows them all in a message box.
            if (msgs.containsErrors()) throw new Exception();
            // A workbook with no sheets shows a notice and leaves the current tabs untouched.
            if (allTables.size() == 0) {
                JOptionPane.showMessageDialog(this, ResImportExcel.getString("TAB_PROFILES_FROM_EXCEL_PROF_ERROR_12"));
                return;
            }

            createTables(allTables, null);
        }
        catch (Exception err) {
            err.printStackTrace();
            // Collected reader messages take priority; otherwise the exception's own message is
            // logged and shown.
            if (msgs.containsErrors()) {
                Loggeur.log(Level.SEVERE, msgs.getMessages());
                GRIFMessagesBox.showMessages(_mainPanel, msgs);
            }
            else {
                Loggeur.log(Level.SEVERE, err.getMessage());
                CvtOptionPane.showErrorDialog(this, err.getMessage());
            }
        }
        finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            appl.setApplCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Each tab holds a JScrollPane whose viewport view is the table, as createTables builds it. A
     * tab must be selected, or the scroll pane lookup gets null.
     */
    public ImportExcelWizardTable getCurrentTable() {
        return ((ImportExcelWizardTable) ((JScrollPane) _tabbedPanel.getSelectedComponent()).getViewport()
                                                                   .getView());
    }


    /**
     * An unknown name leaves the selection unchanged.
     */
    public void selectTable(String nameTable) {
        for (int i = 0; i < _tabbedPanel.getTabCount(); i++) {
            String tabTitle = _tabbedPanel.getTitleAt(i);
            if (tabTitle.equals(nameTable)) {
                _tabbedPanel.setSelectedIndex(i);
                return;
            }
        }
    }

    public List<ImportExcelWizardTable> getTables() {
        // Returns a new list in sheet order, so callers may change it without touching the map.
        return new ArrayList(_onglToTabl.values());
    }

    /**
     * List of tables depends on the style
     */
    public List<List<Object>> getOverview(CellStyle style, boolean isVertical) {
        // For the profile style, each table contributes one list from getListObjectWithStyle, and
        // tables with nothing marked are omitted. Every other style concatenates the adjacent-cell
        // groups of all sheets in sheet order.
        if (style.equalsStyle(WizardProfile.PROF_STYLE)) {
            List<List<Object>> result = new ArrayList<>();
            for (ImportExcelWizardTable tableProf : getTables()) {
                List<Object> tmp = tableProf.getListObjectWithStyle(style);
                if (tmp != null && !tmp.isEmpty()) result.add(tableProf.getListObjectWithStyle(style));
            }
            return result;
        }

        List<List<Object>> tabList = new ArrayList();
        for (ImportExcelWizardTable table : _onglToTabl.values()) {
            tabList.addAll(table.getMultiplesFields(style, isVertical));
        }
        return tabList;
    }

    /**
     * Starting at the selected sheet's position in sheet order, takes every pas-th sheet name
     * until nbMaxProf names are taken or the sheets run out. For example, with sheets A, B, C, D,
     * E, B selected, pas 2 and nbMaxProf 5, the result is [[B, D]].
     */
    public List<List<Object>> getOverviewName(int pas, int nbMaxProf) {
        ImportExcelWizardTable table =
                (ImportExcelWizardTable) ((JScrollPane) _tabbedPanel.getSelectedComponent()).getViewport()
                                                                                           .getView();

        List<String> nameTable = new ArrayList(_onglToTabl.keySet());
        String name = table.getName();
        int i = nameTable.indexOf(name);
        int cptProfiles = 0;
        List<Object> list = new ArrayList<>();
        while (i < nameTable.size() && cptProfiles < nbMaxProf) {
            list.add(nameTable.get(i));
            i += pas;
            cptProfiles++;
        }
        List<List<Object>> result = new ArrayList();
        result.add(list);
        return result;
    }


    /**
     * If the current step is a WizardFlow, its flow is added once to the shared list. A null flow
     * returns early, so no style is removed in that case. Otherwise the current step's style is
     * erased from every sheet.
     */
    private void updateFlows() {
        List<OLogFlow> listFlows = getCurrentFlows();
        if (_panel instanceof WizardFlow) {
            WizardFlow panel = (WizardFlow) _panel;
            OLogFlow _currentFlow = panel.getCurrentFlow();
            if (_currentFlow == null) return;
            if (!listFlows.contains(_currentFlow)) listFlows.add(_currentFlow);
        }

        // Remove the style of the current panel from all tables
        CellStyle style = ((ImportExcelWizardPanel) _panel).getStyle();
        if (style == null) return;
        for (ImportExcelWizardTable table : getTables())
            table.removeStyle(style);
    }

    private void saveCurrentData() {
        ImportExcelWizardPanel panel = (ImportExcelWizardPanel) _panel;
        panel.saveCurrentData();
    }

    /**
     * Removes the last size panels, or nothing when the list holds size panels or fewer. For
     * example, 7 panels and size 2 leave 5.
     */
    public void removePanels(int size) {
        if (_panels.size() <= size) return;
        for (int i = size; i != 0; i--) {
            _panels.remove(_panels.size() - 1);
        }
    }
}
