/*
 * Edits one curve controller in a dialog: its title, the ordered list of curve data shown in a
 * table, the chart style with its option panel, and two display flags. createAction builds each
 * table action once and stores it in the toolbar under a DATAACTION key. The popup menu reuses
 * those same actions, so enabling them in updateButtons affects both. Each action that changes the
 * data list ends in fireDataChange, which refreshes the table, saves the open style panel into the
 * style and rebuilds that panel. copyToCtrl fills the widgets from the controller and copyFromCtrl
 * writes them back, while StyleComboBoxModel installs a picked style on the controller at once.
 */
package Cvt.Courbe;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Courbe.xls.CourbeControleurXLSExporter;
import Cvt.Courbe.xls.CourbeControleurXLSExporterXLSX;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import lombok.Getter;

/**
 * Subclasses can change the table model, toolbar buttons, popup entries and option panel through
 * the protected factory methods.
 */
public class BoxEditControleur extends BoxDialogEX {

    /**
     * Holds the controller title; filled by copyToCtrl and read back by copyFromCtrl.
     */
    protected JTextField _title;

    /**
     * Controller being edited; the table actions call addData, removeData, upData, downData and
     * setStyle on it directly, not through copyFromCtrl.
     */
    protected CourbeControleur _controleur;

    /**
     * Table model over the controller's data; this class treats table row i and getDataByIndex(i)
     * as the same item throughout.
     */
    protected CourbeControleurTableModel _model;

    protected JTable _datasTable;

    /**
     * Scroll pane whose viewport view is replaced by fireStyleChange each time the style panel is
     * rebuilt.
     */
    protected JScrollPane _styleOptionPanel;

    /**
     * The style config panel currently in the viewport; memorizeStyleOpt and copyFromCtrl read the
     * user's values from it.
     */
    protected JPanel _styleConfigPanel;

    /**
     * Null when a subclass's createOptionPanel does not create it, which is why copyToCtrl and
     * copyFromCtrl test for null.
     */
    protected JCheckBox _displayGeneric;

    protected JCheckBox _displayTitle;

    protected JComboBox<CourbesStyle> _comboStyle;

    @Getter
    protected CvtJToolBarActions toolBar;

    /**
     * Keys under which createAction declares each action and by which getButtonsInToolbar,
     * updateButtons and fillPopup fetch it.
     */
    protected static final String DATAACTION_ADD = "add";

    protected static final String DATAACTION_ADDMULTI = "addmulti";

    protected static final String DATAACTION_EDIT = "edit";

    protected static final String DATAACTION_REMOVE = "remove";

    protected static final String DATAACTION_UP = "up";

    protected static final String DATAACTION_DOWN = "down";

    protected static final String DATAACTION_EXPORT = "export";

    protected static final String DATAACTION_DUPLICATE = "duplicate";

    protected static final String DATAACTION_SAVEASDEFAULTMODEL = "saveasdefaultmodel";

    protected static final String DATAACTION_FREEZE = "freeze";

    /**
     * Actions are created in the constructor, so they exist when createDatasPanel builds the
     * toolbar and updateButtons looks them up.
     */
    public BoxEditControleur(CourbeControleur controleur, JFrame parent) {
        super(parent);
        _controleur = controleur;
        createAction();
    }

    /**
     * Lays out four grid rows: title, data table, style panel and display options. The options row
     * gets no vertical weight, so extra height is split between the data and style panels. When
     * createOptionPanel returns null the fourth row is left out.
     */
    @Override
    protected final void doCreate() {
        setTitle(ResCvt.getString("DLG_COURBE_EDIT_DATAS"));
        JPanel panel = new CvtJPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabel titleLbl = new JLabel(ResCvt.getString("DLG_COURBE_COURBETITLE"));
        _title = new CvtJTextField(20);
        panel.add(titleLbl,
                new GBC(0, 0).setAnchor(GBC.WEST).setInsets(0, 0, 0, 5).setWeight(0.0D, 0.0D));
        panel.add(_title, new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL)
                .setWeight(100.0D, 0.0D));
        panel.add(createDatasPanel(), new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setInsets(10, 0, 0, 0)
                .setWeight(100.0D, 100.0D));
        panel.add(createStylePanel(), new GBC(0, 2, 2, 1).setFill(GBC.BOTH).setInsets(10, 0, 0, 0)
                .setWeight(100.0D, 100.0D));
        JPanel optPanel = createOptionPanel();
        if (optPanel != null) {
            panel.add(optPanel, new GBC(0, 3, 2, 1).setFill(GBC.BOTH).setInsets(10, 0, 0, 0)
                    .setWeight(100.0D, 0.0D));
        }
        classicInit(panel);
    }

    @Override
    public String getJavaHelpID() {
        return "courbes.Courbes.fenetre";
    }

    /**
     * Opens BoxEditCourbeCA preset to the bank's default case analysis, with columns 0 and 1 as X
     * and Y and with several cases and result paths allowed. On confirmation it creates one
     * CourbeCA for each case and result path pair; pairs for which getCAResult returns null are
     * skipped.
     */
    protected GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("DLG_COURBE_COURBEDATA_NAME_CA", ResIcon.getIcon("icon-charts.gif")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                BoxEditCourbeCA box = new BoxEditCourbeCA(BoxEditControleur.this,
                        _controleur.getDoc());
                box.setCAPath(_controleur.getDoc().getResultBank().getDefaultCaseAnalysis());
                box.allGenerics = new ArrayList<>();
                box.setXCol(0);
                box.setYCol(1);
                box.setMultiCaseAllowed(true);
                box.setMultiCAResultAllowed(true);
                if (!box.DoModal())
                    return;

                List<CaseAnalysis> cases = box.getCases();
                int datasAddedCount = 0;
                List<Object[]> resultPaths = box.getResultPaths();
                int xIdx = box.getXCol();
                int yIdx = box.getYCol();
                boolean sojournTime = box.isSojourn();
                boolean linkToCaseToDisplay = box.isDefaultCADisplayed();

                List<ColorWithName> possibleNewColor = getPossibleNewColors();

                // curveIdx counts only curves actually added, so colors are handed out without
                // gaps: with 3 unused colors and 5 new curves the picks are indices 0, 1, 2, 0, 1.
                int curveIdx = 0;
                for (int caseIdx = 0; caseIdx < cases.size(); caseIdx++) {
                    for (int caPAthIdx = 0; caPAthIdx < resultPaths.size(); caPAthIdx++) {
                        CaseAnalysis caseAnalysis = cases.get(caseIdx);
                        Object[] resultPath = resultPaths.get(caPAthIdx);
                        CAResult<?> res = caseAnalysis.getCAResult(resultPath);
                        if (res != null) {
                            CourbeCA data = new CourbeCA();
                            data.setDoc(_controleur.getDoc());
                            data.setLinkToCaDisplayed(linkToCaseToDisplay);
                            data.setCA(caseAnalysis);
                            data.setResultPath(resultPath);
                            data.setXidx(xIdx);
                            data.setYidx(yIdx);
                            data.setSojournTime(sojournTime);
                            // Legend rule: several cases on one path use the case name. A single
                            // case uses the dialog legend, or the last path element when that
                            // legend is empty. Otherwise each curve gets "case / last path
                            // element", e.g. 2 cases by 2 paths give four legends such as "Run1 /
                            // Availability".
                            if (cases.size() > 1 && resultPaths.size() == 1) {
                                data.setLegend(caseAnalysis.getName());
                            } else if (cases.size() == 1) {
                                if (!box.legende.isEmpty()) {
                                    data.setLegend(box.legende);
                                } else {
                                    data.setLegend(resultPath[resultPath.length - 1].toString());
                                }
                            } else {
                                StringBuilder legende = new StringBuilder();
                                legende.append(caseAnalysis.getName());
                                legende.append(" / ");
                                legende.append(resultPath[resultPath.length - 1].toString());
                                data.setLegend(legende.toString());
                            }
                            _controleur.addData(data);
                            datasAddedCount++;

                            // We pick a new distinct color for this data
                            ColorWithName newColor = possibleNewColor
                                    .get(curveIdx++ % possibleNewColor.size());
                            // The color goes into the options keyed by the new curve's ID, under
                            // section Courbe and property Color, the same pair
                            // getAlreadyUsedColors reads back.
                            CourbeStyleOptions courbeStyle = _controleur.getStyle()
                                    .getCourbeOptions(data.getID());
                            courbeStyle.setProperty("Courbe",
                                    "Color",
                                    newColor.getHtmlCode());
                        }
                    }
                }
                // Nothing is refreshed or selected when no pair resolved to a result.
                if (datasAddedCount > 0) {
                    fireDataChange();
                    // Lets select those we just added
                    int minIndex = Math.max(0, _datasTable.getRowCount() - datasAddedCount);
                    int maxIndex = _datasTable.getRowCount() - 1;
                    _datasTable.setRowSelectionInterval(minIndex, maxIndex);
                }
            }

        };

    }

    /**
     * Creates a CourbeMultiCA named from the controller's next ID and adds it only if its own edit
     * dialog returns true; the new last row is then selected.
     */
    protected GrifAbstractAction createAddMultiAction() {
        return new GrifAbstractAction("DLG_COURBE_COURBEDATA_NAME_CA_MULTI",
                ResIcon.getIcon("icon-charts-multi.gif")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                CourbeData newData = new CourbeMultiCA();
                newData.setDoc(_controleur.getDoc());
                newData.setLegend(newData.getNewName(_controleur._nextID));
                if (newData.edit(BoxEditControleur.this)) {
                    _controleur.addData(newData);
                    fireDataChange();
                    _datasTable.setRowSelectionInterval(_datasTable.getRowCount() - 1,
                            _datasTable.getRowCount() - 1);
                }
            }
        };
    }

    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs only for exactly one selected row, matching the enabled state set by
                // updateButtons.
                if (_datasTable.getSelectedRows().length != 1)
                    return;
                editRow(_datasTable.getSelectedRow());
            }
        };
    }

    protected GrifAbstractAction createRemoveAction() {
        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                int[] datas = _datasTable.getSelectedRows();

                // Every selected index is resolved to its data object before any removal, so the
                // removals do not rely on indexes that an earlier removal could shift.
                ArrayList<CourbeData> datasList = new ArrayList<>();
                for (int data : datas) {
                    datasList.add(_controleur.getDataByIndex(data));
                }
                for (CourbeData courbeData : datasList) {
                    _controleur.removeData(courbeData);
                }
                fireDataChange();
            }
        };
    }

    protected GrifAbstractAction createExportAction() {
        return new GrifAbstractAction("GLOBAL_SAVE", ResIcon.getIcon("EXPORT_XLS")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the first selected row is checked, but the exporter is given every selected
                // row.
                int row = _datasTable.getSelectedRow();
                if (row != -1 && row < _controleur.getDatas().size()) {
                    CourbesStyle styleKey = getCourbesStyle();
                    CourbeControleurXLSExporter exporter = new CourbeControleurXLSExporterXLSX(
                            _controleur);
                    // A style with key "line" exports line data with the confidence flag read from
                    // its Confidence/Show option; any other style key exports bar data.
                    if (styleKey.getKey().equals("line")) {
                        Boolean showIC = (Boolean) _controleur.getStyle().getOptions()
                                .getProperty("Confidence",
                                        "Show");
                        exporter.exportLine(BoxEditControleur.this,
                                _datasTable.getSelectedRows(), showIC);
                    } else {
                        exporter.exportBar(BoxEditControleur.this, _datasTable.getSelectedRows());
                    }
                }
            }
        };
    }

    protected GrifAbstractAction createDuplicateAction() {
        return new GrifAbstractAction("GLOBAL_DUPLICATE", ResIcon.getIcon("duplicate.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = _datasTable.getSelectedRow();
                if (row != -1 && row < _controleur.getDatas().size()) {
                    // The copy comes from the data's clone and is appended; the new last row is
                    // then selected.
                    CourbeData duplique = _controleur.getDataByIndex(row).clone();
                    _controleur.addData(duplique);
                    fireDataChange();
                    _datasTable.setRowSelectionInterval(_datasTable.getRowCount() - 1,
                            _datasTable.getRowCount() - 1);
                }
            }
        };
    }

    /**
     * Acts on the first selected row only. Its case analysis is cloned into the bank's default
     * frozen-curves folder and the curve is repointed to the clone.
     */
    protected GrifAbstractAction createFreezeAction() {
        return new GrifAbstractAction("DLG_COURBE_CA_FREEZE", ResIcon.getIcon("flake16.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = _datasTable.getSelectedRow();
                if (row == -1)
                    return;
                // On ne peut freezer qu'un courbeCA ET qui ne se trouve pas déjà dans un dossier figé
                CourbeData data = _controleur.getDataByIndex(row);
                // Other data kinds, and a CourbeCA with a null case analysis, are left unchanged.
                if (!(data instanceof CourbeCA))
                    return;
                CourbeCA cca = (CourbeCA) data;
                CaseAnalysis ca = cca.getCA();
                if (ca != null) {
                    if (ca.getParent().getObjectType() == BankNode.TYPE_DIR_FOR_FROZEN_CURVES) {
                        // Déjà stocké dans un dossier figé... on ne fait rien
                        return;
                    }
                    CaseAnalysis frozenCA = ca.clone();
                    ResultBank bank = _controleur.getDoc().getResultBank();
                    ResultBankDir frozenDir = bank.getDefaultFrozenCurvesDir();
                    bank.addCase(frozenCA, frozenDir);
                    cca.setCA(frozenCA);
                    // Builds "prefix : title : legend : count", dropping a blank title or legend.
                    // For title "Pump", legend "Flow" and a frozen folder with 3 children after
                    // addCase, the name is the prefix followed by " : Pump : Flow : 3".
                    StringBuilder sb = new StringBuilder();
                    sb.append(ResCvt.getString("DLG_CASEANALYSIS_FROZEN_PREFIX"));
                    String title = _controleur.getProperty("Name").toString();
                    if (title != null && !title.trim().isEmpty()) {
                        sb.append(" : ").append(title);
                    }
                    String legend = cca.getLegende();
                    if (legend != null && !legend.trim().isEmpty()) {
                        sb.append(" : ").append(legend);
                    }
                    sb.append(" : ").append(frozenDir.getChildCount());
                    frozenCA.setName(sb.toString());
                    // Repaints only this row, which lets the column 0 renderer show the snowflake
                    // icon for the now-frozen curve.
                    _model.fireTableRowsUpdated(row, row);
                }
            }
        };
    }

    protected GrifAbstractAction createUpAction() {
        return new GrifAbstractAction("GLOBAL_UP", ResIcon.getIcon("Global.Up")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = _datasTable.getSelectedRow();
                // Row 0 cannot move up and -1 means no selection; the selection follows the moved
                // row to row - 1.
                if (row > 0) {
                    _controleur.upData(row);
                    fireDataChange();
                    _datasTable.setRowSelectionInterval(row - 1, row - 1);
                }
            }
        };
    }

    protected GrifAbstractAction createDownAction() {
        return new GrifAbstractAction("GLOBAL_DOWN", ResIcon.getIcon("Global.Down")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                int row = _datasTable.getSelectedRow();
                // The last row cannot move down; the selection follows the moved row to row + 1.
                if (row != -1 && row < _controleur.getDatas().size() - 1) {
                    _controleur.downData(row);
                    fireDataChange();
                    _datasTable.setRowSelectionInterval(row + 1, row + 1);
                }
            }
        };
    }

    /**
     * The LinkedHashSet keeps COLORS in declared order after the used ones are removed, so new
     * curves take the earliest unused colors first.
     */
    private List<ColorWithName> getPossibleNewColors() {
        // Colors not used yet by any curve, falling back to the first color when all are taken
        LinkedHashSet<ColorWithName> possibleNewColor = new LinkedHashSet<>(
                Arrays.asList(ColorWithName.COLORS));
        possibleNewColor.removeAll(getAlreadyUsedColors());
        if (possibleNewColor.isEmpty()) {
            possibleNewColor.add(ColorWithName.COLORS[0]);
        }
        return new ArrayList<>(possibleNewColor);
    }

    private Set<ColorWithName> getAlreadyUsedColors() {
        // TreeSet needs ColorWithName values to be comparable; curves sharing one color collapse
        // into a single entry.
        Set<ColorWithName> usedColors = new TreeSet<>();
        int currentSize = _controleur.dataSize();
        for (int i = 0; i < currentSize; i++) {
            CourbeData courbeData = _controleur.getDataByIndex(i);
            CourbeStyleOptions courbeStyle = _controleur.getStyle()
                    .getCourbeOptions(courbeData.getID());
            // Reads the Courbe/Color property that the add action writes and maps the HTML code
            // back to a ColorWithName.
            String htmlColor = (String) courbeStyle.getProperty("Courbe",
                    "Color");
            usedColors.add(ColorWithName.getColorWithName(htmlColor));
        }
        return usedColors;
    }

    /**
     * Each action is built once here; toolbar buttons, popup items and updateButtons all use these
     * same instances.
     */
    protected void createAction() {

        toolBar = new CvtJToolBarActions();

        getToolBar().declareAction(DATAACTION_ADD, createAddAction());
        getToolBar().declareAction(DATAACTION_ADDMULTI, createAddMultiAction());
        getToolBar().declareAction(DATAACTION_EDIT, createEditAction());
        getToolBar().declareAction(DATAACTION_REMOVE, createRemoveAction());
        getToolBar().declareAction(DATAACTION_UP, createUpAction());
        getToolBar().declareAction(DATAACTION_DOWN, createDownAction());
        getToolBar().declareAction(DATAACTION_EXPORT, createExportAction());
        getToolBar().declareAction(DATAACTION_DUPLICATE, createDuplicateAction());
        getToolBar().declareAction(DATAACTION_FREEZE, createFreezeAction());
    }

    /**
     * Subclasses override this to change which declared actions appear and in what order; the
     * entries are handed to buildFromObjs as they are.
     */
    protected List<String> getButtonsInToolbar() {

        List<String> actions = new ArrayList<>();

        actions.add("CvtJToolBar_Glue");
        actions.add(DATAACTION_ADD);
        actions.add(DATAACTION_ADDMULTI);
        actions.add(DATAACTION_EDIT);
        actions.add(DATAACTION_REMOVE);
        actions.add(DATAACTION_UP);
        actions.add(DATAACTION_DOWN);
        actions.add(DATAACTION_EXPORT);
        actions.add(DATAACTION_DUPLICATE);
        actions.add(DATAACTION_FREEZE);

        return actions;
    }

    /**
     * Ignores -1 and out-of-range rows and opens the data's own editor. It then refreshes
     * everything and reselects the row, because fireTableDataChanged makes JTable clear its
     * selection.
     */
    protected void editRow(int row) {
        if (row != -1 && row < _controleur.getDatas().size()) {
            _controleur.getDataByIndex(row).edit(this);
            fireDataChange();
            _datasTable.setRowSelectionInterval(row, row);
        }

    }

    /**
     * onlyOne means exactly one selected row and multiple means one or more. getSelectedRow gives
     * the first selected index, so with 4 rows and row 3 selected, Up is enabled and Down is
     * disabled.
     */
    protected void updateButtons() {
        boolean onlyOne = _datasTable.getSelectedRowCount() == 1;
        boolean multiple = _datasTable.getSelectedRowCount() > 0;

        getToolBar().getAction(DATAACTION_EDIT).setEnabled(onlyOne);
        getToolBar().getAction(DATAACTION_DUPLICATE).setEnabled(onlyOne);
        getToolBar().getAction(DATAACTION_REMOVE).setEnabled(multiple);
        getToolBar().getAction(DATAACTION_EXPORT).setEnabled(multiple);
        getToolBar().getAction(DATAACTION_FREEZE).setEnabled(multiple);

        int r = _datasTable.getSelectedRow();
        getToolBar().getAction(DATAACTION_UP).setEnabled(onlyOne && r > 0);
        getToolBar().getAction(DATAACTION_DOWN)
        .setEnabled(onlyOne && r < _controleur.getDatas().size() - 1);
    }

    /**
     * Items wrap the toolbar's actions, so their enabled state follows updateButtons; add-multi,
     * up and down appear only in the toolbar.
     */
    protected void fillPopup(JPopupMenu popupMenu) {
        popupMenu.add(new JMenuItem(getToolBar().getAction(DATAACTION_ADD)));
        popupMenu.add(new JMenuItem(getToolBar().getAction(DATAACTION_EDIT)));
        popupMenu.add(new JMenuItem(getToolBar().getAction(DATAACTION_REMOVE)));
        popupMenu.add(new JMenuItem(getToolBar().getAction(DATAACTION_EXPORT)));
        popupMenu.add(new JMenuItem(getToolBar().getAction(DATAACTION_DUPLICATE)));
        popupMenu.add(new JMenuItem(getToolBar().getAction(DATAACTION_FREEZE)));
    }

    /**
     * Order matters: the table is refreshed first, then the open style panel's values are saved
     * into the style, and only then is the panel rebuilt for the new data list, so edits in the
     * old panel are carried into the new one.
     */
    protected void fireDataChange() {
        _model.fireTableDataChanged();
        memorizeStyleOpt();
        fireStyleChange();
    }

    protected JPanel createDatasPanel() {
        JPanel datas = new JPanel(new BorderLayout());
        datas.setBorder(new TitledBorder(ResCvt.getString("DLG_COURBE_DATAS")));

        // The toolbar is built before the table exists; the table's selection listener later keeps
        // the button states current.
        getToolBar().buildFromObjs(getButtonsInToolbar().toArray());
        datas.add(getToolBar(), BorderLayout.NORTH);

        _model = createTableModel();
        _datasTable = new JTable(_model) {
            @Override
            protected JTableHeader createDefaultTableHeader() {
                // The header tooltip shows the column name. The view column under the mouse is
                // converted to its model index, so the right name still shows after columns are
                // dragged to new positions.
                return new JTableHeader(columnModel) {
                    @Override
                    public String getToolTipText(MouseEvent e) {
                        Point p = e.getPoint();
                        int index = columnModel.getColumnIndexAtX(p.x);
                        int realIndex = columnModel.getColumn(index).getModelIndex();
                        return _model.getColumnName(realIndex);
                    }
                };
            }
        };
        _datasTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Waits until the selection settles, so the buttons are updated once per change rather
        // than at every step of a drag.
        _datasTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateButtons();
            }
        });

        updateTableRendererAndEditor();

        _datasTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // A double click edits the selected row; editRow does nothing when no row is
                // selected.
                if (evt.getClickCount() == 2) {
                    int row = _datasTable.getSelectedRow();
                    editRow(row);
                }
            }
        });

        JPopupMenu popupMenu = new JPopupMenu();
        fillPopup(popupMenu);

        _datasTable.setComponentPopupMenu(popupMenu);
        JScrollPane scroll = new JScrollPane(_datasTable);
        _datasTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
        datas.add(scroll, BorderLayout.CENTER);
        return datas;
    }

    protected CourbeControleurTableModel createTableModel() {
        return new CourbeControleurTableModel(_controleur);
    }

    /**
     * Applies the per-column editors, renderers and widths the model supplies; a null value or a
     * width of zero or less keeps the JTable default. This must run again after
     * fireTableStructureChanged, because JTable then recreates its columns and drops these
     * settings.
     */
    protected void updateTableRendererAndEditor() {
        TableColumnModel columns = _datasTable.getColumnModel();
        for (int i = 0; i < _model.getColumnCount(); i++) {
            TableColumn column = columns.getColumn(i);
            TableCellEditor editor = _model.getColumnCellEditor(i);
            if (editor != null) {
                column.setCellEditor(editor);
            }
            TableCellRenderer renderer = _model.getColumnCellRenderer(i);
            if (renderer != null) {
                column.setCellRenderer(renderer);
            }
            TableCellRenderer headerRender = _model.getHeaderRenderer(i);
            if (headerRender != null) {
                column.setHeaderRenderer(headerRender);
            }
            int prefWdth = _model.getPreferedColumnWidth(i);
            if (prefWdth > 0) {
                column.setPreferredWidth(prefWdth);
            }
            int maxWdth = _model.getMaxColumnWidth(i);
            if (maxWdth > 0) {
                column.setMaxWidth(maxWdth);
            }
        }
        // Column 0 always gets this renderer, replacing any renderer the model supplied for it; it
        // adds a snowflake icon to curves whose case analysis sits in a frozen-curves folder.
        _datasTable.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel comp = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
                        hasFocus, row, column);
                // One renderer component paints every cell, so the icon is cleared first;
                // otherwise a snowflake set for one row would remain on the rows drawn after it.
                comp.setIcon(null);
                CourbeData data = _controleur.getDataByIndex(row);
                if (data instanceof CourbeCA) {
                    CaseAnalysis ca = ((CourbeCA) data).getCA();
                    if (ca != null) {
                        BankNode parent = ca.getParent();
                        if (parent != null && parent
                                .getObjectType() == BankNode.TYPE_DIR_FOR_FROZEN_CURVES) {
                            comp.setIcon(ResIcon.getIcon("flake16.gif"));
                        }
                    }
                }
                return comp;
            }
        });
    }

    protected Container createStylePanel() {
        JPanel stylePanel = new JPanel(new GridBagLayout());
        stylePanel.setBorder(new TitledBorder(ResCvt.getString("DLG_COURBE_STYLE")));
        JLabel lbl = new JLabel(ResCvt.getString("DLG_COURBE_STYLE_TYPE"));
        _comboStyle = new JComboBox<>(new StyleComboBoxModel());
        int y = 0;
        // The type label and combo appear only when there are at least two styles. In that case y
        // moves the option panel to row 1; otherwise the panel takes row 0.
        if (_comboStyle.getModel().getSize() > 1) {
            stylePanel.add(lbl, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(0.0D, 0.0D)
                    .setInsets(5));
            stylePanel.add(_comboStyle, new GBC(1, y++).setAnchor(GBC.WEST).setWeight(0.0D, 0.0D)
                    .setInsets(5));
        }

        // Built from the controller's style for the current data list; fireStyleChange rebuilds it
        // the same way.
        _styleConfigPanel = _controleur.getStyle().getConfigPanel(_controleur.getDatas());
        _styleOptionPanel = new JScrollPane(_styleConfigPanel);
        _styleOptionPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        stylePanel.add(_styleOptionPanel,
                new GBC(0, y++, 2, 1).setInsets(0).setFill(GBC.BOTH));

        return stylePanel;
    }

    /**
     * Subclasses may return null to drop the options row, or leave the check boxes unset;
     * copyToCtrl and copyFromCtrl test for both.
     */
    protected JPanel createOptionPanel() {
        JPanel optionPanel = new JPanel(new GridBagLayout());
        optionPanel.setBorder(new TitledBorder(ResCvt.getString("DLG_COURBE_OPTION_DISPLAY")));

        _displayTitle = new JCheckBox(ResCvt.getString("DLG_COURBE_DISPLAY_TITLE"));
        _displayTitle.setHorizontalTextPosition(SwingConstants.LEFT);
        optionPanel.add(_displayTitle, new GBC(0, 0).setAnchor(GBC.WEST).setWeight(100.0D, 0.0D));

        _displayGeneric = new JCheckBox(ResCvt.getString("DLG_COURBE_DISPLAY_GENERIC"));
        _displayGeneric.setHorizontalTextPosition(SwingConstants.LEFT);
        optionPanel.add(_displayGeneric, new GBC(0, 1).setAnchor(GBC.WEST).setWeight(100.0D, 0.0D));

        return optionPanel;
    }

    /**
     * Copies the values shown in the current config panel into the controller's style. A
     * DialogException is caught here and the refresh carries on.
     */
    protected void memorizeStyleOpt() {
        try {
            _controleur.getStyle().updateFromPanel(_styleConfigPanel);
        } catch (DialogException e) {
        }
    }

    /**
     * Builds a fresh config panel from the controller's current style and data and shows it;
     * doLayout lays out the scroll pane around the new view.
     */
    protected void fireStyleChange() {
        _styleConfigPanel = _controleur.getStyle().getConfigPanel(_controleur.getDatas());
        _styleOptionPanel.setViewportView(_styleConfigPanel);
        _styleOptionPanel.doLayout();
    }

    /**
     * Loads the title, flags and style from the controller into the widgets, then sets button
     * states and packs the dialog to fit. initWithStyle puts the controller's own style object
     * into the combo model so that it is the one shown as selected.
     */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        _title.setText(_controleur.getTitle());
        if (_displayTitle != null) {
            _displayTitle.setSelected(_controleur.isDisplayTitle());
        }
        if (_displayGeneric != null) {
            _displayGeneric.setSelected(_controleur.isDisplayGenericData());
        }
        if (_comboStyle != null) {
            ((StyleComboBoxModel) _comboStyle.getModel()).initWithStyle(_controleur.getStyle());
        }
        updateButtons();
        pack();
    }

    /**
     * Writes the title and flags back, copies options from the combo's selected style into the
     * controller's style, then reads the open panel into it. A DialogException from
     * updateFromPanel reaches the caller here, unlike in memorizeStyleOpt.
     */
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _controleur.setTitle(_title.getText());
        if (_displayTitle != null) {
            _controleur.setDisplayTitle(_displayTitle.isSelected());
        }
        if (_displayGeneric != null) {
            _controleur.setDisplayGenericData(_displayGeneric.isSelected());
        }
        CourbesStyle style = _controleur.getStyle();
        style.copyOption(getCourbesStyle());
        style.updateFromPanel(_styleConfigPanel);
    }

    /**
     * Returns the combo's selected style, which is null until initWithStyle or a user choice sets
     * it.
     */
    protected CourbesStyle getCourbesStyle() {
        return (CourbesStyle) _comboStyle.getModel().getSelectedItem();
    }

    /**
     * Lists one clone of each registered style, each given the controller's data, so the setDatas
     * calls here are made on the clones and not on the instances returned by getStyleList.
     */
    public class StyleComboBoxModel extends AbstractListModel<CourbesStyle>
    implements ComboBoxModel<CourbesStyle> {

        ArrayList<CourbesStyle> _styles;

        StyleComboBoxModel() {
            _styles = new ArrayList<>();
            Collection<CourbesStyle> stylesList = CourbeControleur.getStyleList();
            for (CourbesStyle courbesStyle : stylesList) {
                CourbesStyle clone = courbesStyle.clone();
                clone.setDatas(_controleur.getDatas());
                _styles.add(clone);
            }
        }

        CourbesStyle _current = null;

        /**
         * Swaps the clone whose key matches for the given style and selects it. The break ends the
         * loop right after the list is modified, so the for-each iterator is never advanced over
         * the changed list. The swapped-in style moves to the end of the list. When no key
         * matches, nothing changes and _current keeps its value.
         */
        public void initWithStyle(CourbesStyle style) {
            for (CourbesStyle courbesStyle : _styles) {
                if (courbesStyle.getKey().equals(style.getKey())) {
                    _styles.remove(courbesStyle);
                    _styles.add(style);
                    _current = style;
                    break;
                }
            }
        }

        @Override
        public void setSelectedItem(Object anItem) {
            assert anItem instanceof CourbesStyle;
            CourbesStyle selectedStyle = (CourbesStyle) anItem;
            _current = selectedStyle;
            _current.setDatas(_controleur.getDatas());
            _controleur.setStyle(_current);
            fireStyleChange();
            _model.fireTableStructureChanged();
            updateTableRendererAndEditor();
            pack();
        }

        @Override
        public Object getSelectedItem() {
            return _current;
        }

        @Override
        public int getSize() {
            return _styles.size();
        }

        @Override
        public CourbesStyle getElementAt(int index) {
            return _styles.get(index);
        }
    }
}
