/*
 * Compares the logicals of one data type between two documents and lets the user choose how
 * logicals are matched and which properties are filtered out. compare() stores both documents and
 * asks DocComparatorUtils for the list of differences in the current mode. It updates the
 * match-count label, runs the list through the lazily built PropertiesFilterPanel, and hands the
 * filtered list to displayDiffs, which refills the embedded ComparePanel. The mode buttons and the
 * filter dialog both re-run compare() on the stored _doc1/_doc2 pair. The anonymous ComparePanel
 * subclass supplies the cell, tab, type and column-title labels.
 */
package Cvt.Util.Compare;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SPart;
import SIL.Res.ResSIL;

import Util.Bean.CvtComparable;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CompareLogicalsPanel extends BoxDialogEXPanel implements ComparableDocumentPanel {

    /** All the modes of comparison */
    public enum ComparisonMode {
        /**
         * Passed unchanged to DocComparatorUtils.compare; each value is set by one of the three
         * radio buttons built in doCreate.
         */
        INTERNAL_KEYS,
        EXTERNAL_KEYS,
        BY_NAMES_NODES
    }

    /**
     * Data type whose logicals are compared; it is fixed at construction and forwarded to every
     * DocComparatorUtils.compare call.
     */
    protected int _dataType;
    /** 1st document compared */
    private Document _doc1;
    /** 2nd document compared */
    private Document _doc2;

    /**
     * Matches the radio button selected by default in doCreate, so the first comparison uses
     * internal keys.
     */
    private ComparisonMode _comparisonMode = ComparisonMode.INTERNAL_KEYS;

    private JRadioButton _internalKeyBtn;
    private JRadioButton _externalKeyBtn;
    private JRadioButton _byNameBtn;
    /**
     * Shows the count returned by DocComparatorUtils.compare; it reads 0 until a comparison with
     * two documents has run.
     */
    private JLabel _nbMatchLbl;
    /**
     * Shows how many properties the filter panel excluded; displayDiffs shows it only when that
     * count is above zero.
     */
    private JLabel _nbFilterLbl;
    /** The display panel */
    private ComparePanel _panelLog;

    /**
     * Created on first use by initFilterPanel and kept afterwards, so the same panel instance is
     * reused by the filter dialog and by every compare.
     */
    private PropertiesFilterPanel _filterPanel;
    /**
     * Difference list from the latest compare with two non-null documents; it is replaced by a new
     * list on each such run.
     */
    private List<CvtDifferences> _compareLogDiff;

    public CompareLogicalsPanel(int dataType) {
        _dataType = dataType;
        // The whole UI is built here, so every field used by compare and the listeners exists once
        // the constructor returns.
        doCreate();
    }

    /**
     * Lays out row 0 with the filter button and filtered-count label on the left and the mode
     * buttons and match count on the right; row 1 holds the result table, which takes all the
     * spare space.
     */
    @Override
    public void doCreate() {

        // Filter
        JButton filterBtn = new JButton(ResIcon.getIcon("filter.gif"));
        filterBtn.setToolTipText(ResCvt.getString("GLOBAL_FILTRER"));
        // Opens the modal filter dialog; see filterAction for how the selection survives the
        // re-run.
        filterBtn.addActionListener(e -> {
            filterAction();
        });

        // modes
        _internalKeyBtn = new JRadioButton(ResCvt.getString("DLG_COMPARE_INTERNAL_KEY"));
        // Each mode button stores its mode and re-runs the comparison at once through updateMode.
        _internalKeyBtn.addActionListener(e -> {
            updateMode(ComparisonMode.INTERNAL_KEYS);
        });
        _internalKeyBtn.setToolTipText(ResCvt.getString("DLG_COMPARE_INTERNAL_KEY_TOOLTIP"));
        _externalKeyBtn = new JRadioButton(ResCvt.getString("DLG_COMPARE_EXTERNAL_KEY"));
        _externalKeyBtn.addActionListener(e -> {
            updateMode(ComparisonMode.EXTERNAL_KEYS);
        });
        _externalKeyBtn.setToolTipText(ResCvt.getString("DLG_COMPARE_EXTERNAL_KEY_TOOLTIP"));
        _byNameBtn = new JRadioButton(ResCvt.getString("DLG_COMPARE_BY_NAME"));
        _byNameBtn.addActionListener(e -> {
            updateMode(ComparisonMode.BY_NAMES_NODES);
        });
        _byNameBtn.setToolTipText(ResCvt.getString("DLG_COMPARE_BY_NAME_TOOLTIP"));
        // The group makes the three modes mutually exclusive; selecting internal keys keeps the UI
        // in line with the _comparisonMode default.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_internalKeyBtn);
        grp.add(_externalKeyBtn);
        grp.add(_byNameBtn);
        _internalKeyBtn.setSelected(true);

        _nbMatchLbl = new JLabel(ResCvt.msgFormat("DLG_COMPARE_LOGICALS_MATCHED_MF", 0));
        _nbMatchLbl.setToolTipText(ResCvt.getString("DLG_COMPARE_LOGICALS_MATCHED_TOOLTIP"));
        _nbFilterLbl = new JLabel();
        _nbFilterLbl.setVisible(false);

        // Filter
        int x = 0;
        JPanel filterPanel = new CvtJPanel();
        // x++ places each component in the next grid column; the label gets weight 100 so it takes
        // the extra width.
        filterPanel.add(filterBtn, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2));
        filterPanel.add(_nbFilterLbl, new GBC(x++, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2));

        // Matching mode
        x = 0;
        JPanel matchingPanel = new CvtJPanel();
        matchingPanel.add(_internalKeyBtn, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        matchingPanel.add(_externalKeyBtn, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        matchingPanel.add(_byNameBtn, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        // Uses x without incrementing because the label is the last cell; the left inset of 10
        // separates it from the buttons.
        matchingPanel.add(_nbMatchLbl, new GBC(x, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2, 10, 2, 2));

        // Filter and matching mode
        x = 0;
        JPanel paneKeys = new CvtJPanel();
        paneKeys.add(filterPanel, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(2));
        paneKeys.add(matchingPanel, new GBC(x++, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(100, 0).setInsets(2));
        // Row 0 of this panel; the result panel is added in row 1 at the end of doCreate.
        add(paneKeys, new GBC(0, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).setWeight(100, 0));

        // Result
        _panelLog = new ComparePanel(true) {

            @Override
            protected String getUserUnderstandableNameForTabbedPane(CvtComparable comparable) {
                return ((Logical) comparable).getUserUnderstandableName();
            }

            @Override
            protected String getUserUnderstandableNameForCell(CvtComparable comparable) {
                Logical log = (Logical) comparable;
                if (log.getDataType() == DataTypes.COMMENTS) {
                    return (String) log.getProperty("Desc");
                } else if (log.getDataType() == DataTypes.DYNAFIELDS) {
                    return ((LogDynaField) log).getCodeArea();
                } else {
                    return log.getUserUnderstandableName();
                }
            }

            @Override
            protected String getLabelType(CvtComparable comparable) {

                // test SPart
                Logical log = (Logical) comparable;
                if (log instanceof SPart) {
                    switch ((SPart.PartID) log.getProperty("partid")) {
                    case ACTUATORS:
                        return ResSIL.getString("GLOBAL_ACTUATORS");
                    case SENSORS:
                        return ResSIL.getString("GLOBAL_SENSORS");
                    case SOLVERS:
                        return ResSIL.getString("GLOBAL_SOLVER");
                    }
                }

                // Special for Channel
                if (log instanceof SChanel) {
                    return ResCvt.getString("DLG_COMPARE_CHANNEL");
                }

                // Special for Group
                if (log instanceof SComponentGroup) {
                    return ResCvt.getString("DLG_COMPARE_ACTUATOR_GROUP");
                }

                // default
                return log.getDoc().getLogicalManager().getTypeName(log.getDataType());
            }

            @Override
            protected String getLeftTitleForDoc() {
                return _doc1 == null ? "" : _doc1.getFileName();
            }

            @Override
            protected String getRightTitleForDoc() {
                return _doc2 == null ? "" : _doc2.getFileName();
            }
        };
        // Weight 100/100 with BOTH fill lets the table and details split take all the remaining
        // height.
        add(_panelLog, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100));
    }

    @Override
    public void compare(Document doc1, Document doc2) {
        _doc1 = doc1;
        _doc2 = doc2;
        if (doc1 == null || doc2 == null) {
            _panelLog.init();
            return;
        }

        // Do comparaison
        _compareLogDiff = new ArrayList<>();
        // The hide-same option is read from the first document's application; the comparator
        // receives it here, and displayDiffs reads it again to drop equal rows.
        boolean onlyDiff = doc1.getAppl().getApplOptions().isProperty("Options", "CompareHideSame");
        // DocComparatorUtils fills _compareLogDiff and returns the number of matched logicals
        // shown in the label.
        int nbMatch = DocComparatorUtils.compare(_doc1, _doc2, _dataType, onlyDiff, _comparisonMode, _compareLogDiff);
        _nbMatchLbl.setText(ResCvt.msgFormat("DLG_COMPARE_LOGICALS_MATCHED_MF", nbMatch));

        // apply filter, if already applied
        initFilterPanel();
        // Because _compareLogDiff is a new list, initFilterPanel has just cleared the filtered
        // list and exclusions. Pushing the panel state to its controls and reading it back
        // recomputes logDiffsFiltered for the new list.
        _filterPanel.copyToCtrl();
        try {
            _filterPanel.copyFromCtrl();
        } catch (DialogException e1) {
            // filtre ignory
        }

        // Display
        displayDiffs(_filterPanel.logDiffsFiltered);
    }

    /**
     * Does nothing when there is no application. On OK it re-compares and reselects the previously
     * selected row, if that row index still exists and the hide-same option did not change. For
     * example, row 7 is not restored when only 5 rows remain.
     */
    private void filterAction() {
        initFilterPanel();

        // save option for hidden col/row
        Appl appl = Appl.getAppl();
        if (appl == null) {
            return;
        }
        boolean oldOnlyDiff = appl.getApplOptions().isProperty("Options", "CompareHideSame");

        // Dialog
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), _filterPanel);
        // The filter panel was already built by initFilterPanel, so the dialog must not create its
        // contents again.
        box.setPanelAlreadyConstructed(true);
        if (!box.DoModal()) {
            return;
        }

        // keep selected row
        int row = _panelLog.getTable().getSelectedRow();

        // Do comparaison
        compare(_doc1, _doc2);

        // reset selected row if same params
        boolean newOnlyDiff = appl.getApplOptions().isProperty("Options", "CompareHideSame");

        // reset select row if apply
        if (row >= 0 && row <= _panelLog.getTable().getRowCount() - 1 && oldOnlyDiff == newOnlyDiff) {
            // The same index is only meaningful when the row set was built with the same hide-same
            // setting, hence the comparison of old and new option values.
            _panelLog.getTable().setSelectedIdx(row);
        }
    }

    /**
     * Binds the filter panel to the current difference list. Its derived state is reset only when
     * the list object differs by identity, which compare causes on every run because it allocates
     * a new list.
     */
    private void initFilterPanel() {

        // init filter
        if (_filterPanel == null) {
            _filterPanel = new PropertiesFilterPanel();
            _filterPanel.doCreate();
        }
        if (_filterPanel.logDiffs != _compareLogDiff) {
            _filterPanel.logDiffs = _compareLogDiff;
            _filterPanel.logDiffsFiltered = null;
            _filterPanel.propKeysToExclude = null;
        }
    }

    /**
     * Updates the filtered-count label, optionally drops equal differences, then clears and
     * refills the table. The table status becomes MODIFIED whenever at least one row remains.
     */
    private void displayDiffs(List<CvtDifferences> diffs) {

        // number of filtered properties
        _nbFilterLbl.setText(ResCvt.msgFormat("DLG_COMPARE_PROPS_FILTERED_MF", _filterPanel.nbfiltered));
        _nbFilterLbl.setVisible(_filterPanel.nbfiltered > 0);

        // only diff ?
        boolean onlyDiff = _doc1.getAppl().getApplOptions().isProperty("Options", "CompareHideSame");

        // exclude logicals without diff
        List<CvtDifferences> subDiff = new ArrayList<>();
        for (CvtDifferences diff : diffs) {
            // With hide-same on, for example, 10 differences of which 4 are equal give 6 rows;
            // with it off, all 10 are shown.
            if (onlyDiff && diff.isEquals()) {
                continue;
            }
            subDiff.add(diff);
        }

        // Refresh panel
        _panelLog.init();
        // init clears old rows and details and refreshes the column headers from the current
        // documents before the new rows are added. refresh then recomputes the status.
        _panelLog.addRows(subDiff.toArray(new CvtDifferences[0]));
        _panelLog.refresh();
    }

    @Override
    public String getTitle() {
        return ResCvt.getString("DLG_COMPARE_LOGICALS");
    }

    @Override
    public ComparablePanel.CompareStatus getStatus() {
        // Delegates to the result panel, whose status is EQUAL only when no row is displayed.
        return _panelLog.getStatus();
    }

    @Override
    public void copyToCtrl() {
        // nothing
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // nothing
    }

    /*
     * Private functions
     */

    private void updateMode(ComparisonMode mode) {
        // The mode must be stored first, because compare reads _comparisonMode when it calls the
        // comparator.
        _comparisonMode = mode;
        compare(_doc1, _doc2);
    }
}
