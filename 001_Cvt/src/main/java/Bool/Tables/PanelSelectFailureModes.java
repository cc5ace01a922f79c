/*
 * Offers a failure-mode selection panel that shows every failure mode in one read-only table
 * instead of one table per data type. init fetches the table and tree data types from the
 * BooleanManager and installs a converter that maps delegating rows onto their delegate. The
 * setters that could replace those values do nothing. Three toggle buttons built in addActions
 * (SIL, forced-to-false, safe) feed isAllowed, which the table's row filter asks about each row.
 * Clicking any toggle fires a structure change so the filter runs again, and copyToCtrl sets the
 * SIL toggle from the current selection.
 */
package Bool.Tables;

import Bool.Doc.BooleanManager;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithLawBehavior;
import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilterUtils;

import SIL.Doc.SLogFailureMode;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RowFilter;

/**
 * This panel is used to select failure modes in a list of failure modes.
 * <p>
 * It extends the usual PanelSelectLogicals with some specific: the list of
 * Failure Modes is proposed in a table.
 */
public class PanelSelectFailureModes extends PanelSelectLogicals {
    /**
     * When selected, SLogFailureMode rows are hidden and the model's withBehavior returns false;
     * it stays null until addActions runs, so every reader checks for null.
     */
    private JToggleButton _filterSIL;
    /**
     * When selected, only dangerous SLogFailureMode rows stay visible; rows of other types are not
     * affected by this toggle.
     */
    private JToggleButton _filterSafe;
    /**
     * When selected, rows that are WithLawBehavior and forced to false are hidden.
     */
    private JToggleButton _filterForced;

    @Override
    public void init(GraphManager grphMng, DataManager mng) {
        // initialize tables content
        super.init(grphMng, mng);
        // The same BooleanManager query gives the table types with false and the tree types with
        // true; the cast requires the manager to be a BooleanManager.
        _inTablesdataTypes = ((BooleanManager) _mng).getTypesForFailureModes(false);
        _inTreedataTypes = ((BooleanManager) _mng).getTypesForFailureModes(true);
        _allowedFilter = FailureMode.ALLOWED_FILTER;
        // A row that is not itself WithFailureMode but delegates is replaced by its delegate, so
        // picking such a row selects the underlying logical; every other logical is returned
        // unchanged.
        _selectionConverter = (Logical logical) -> {
            if (!(logical instanceof WithFailureMode) && logical instanceof WithLogDelegate) {
                return ((WithLogDelegate) logical).getLogDelegate();
            } else {
                return logical;
            }
        };
    }

    /**
     * Only one table, holding all the failure modes. The filters are managed
     * with toggle buttons.
     */
    @Override
    protected void createDataTablePanelsWithFilter() {
        int y = 0;
        // all tables containing failure modes are shown in a single table
        CvtJPanel tablePanel = createDataTablePanel(DataTypes.FAILURE_MODE);
        // The single table panel takes grid cell (0, 0) and fills both directions.
        _dataTablesPanelWithFilter.add(tablePanel, new GBC(0, y).setFill(GridBagConstraints.BOTH));
    }

    /**
     * Being empty, this keeps the types chosen in init in force whatever callers pass; the two
     * overrides below do the same for the tree types and the allowed filter.
     */
    @Override
    public void setInTablesDataTypes(DataManager mng, int[] typesInTables) {
        // do nothing
    }

    @Override
    public void setInTreeDataTypes(DataManager mng, int[] typesInTree) {
        // do nothing
    }

    @Override
    public void setAllowedFilter(Predicate<Logical> allowedFilter) {
        // do nothing
    }

    /**
     * Left empty because the single table refreshes through fireTableStructureChanged instead.
     */
    @Override
    protected void refreshTablePanel(int selectedDataType) {
    }

    @Override
    protected CvtJPanel createDataTablePanel(int dataType) {
        // withBehavior is true while the SIL toggle does not exist yet or is off, and false once
        // it is selected.
        ModelTableLogDocListener model = new ModelTableLaw(Appl.getAppl(), false, true, _inTablesdataTypes) {
            @Override
            protected boolean withBehavior() {
                return PanelSelectFailureModes.this._filterSIL == null
                        || !PanelSelectFailureModes.this._filterSIL.isSelected();
            }
        };
        // The model is initialised and filled from the current document before the table wraps it.
        model.init();
        model.refreshDoc(_mng.getDoc());

        CvtJXTableLog table = new CvtJXTableLog(model);

        table.getTableHeader().adjustHeight();
        table.setPreferredScrollableViewportSize(new Dimension(600, 100));

        // Each row is kept or dropped by isAllowed, so toggle changes only show once the table
        // re-filters, which fireTableStructureChanged triggers.
        table.setDevRowFilter(new RowFilter<ModelTableLogDocListener, Integer>() {
            @Override
            public boolean include(Entry<? extends ModelTableLogDocListener, ? extends Integer> entry) {
                Logical o = entry.getModel().getLogical(entry.getIdentifier());
                return isAllowed(o);
            }
        });

        // autoHideColumns may return null, and then no column filter is installed.
        CvtJXTableColumnFilter colFilter = CvtJXTableColumnFilterUtils.autoHideColumns(table);
        if (colFilter != null) {
            table.setColumnFilter(colFilter);
        }
        table.setSelectionModeCvt(2);
        table.setEditable(false);
        table.revalidate();

        CvtJPanel buts = createButtonsPanel(dataType);
        InnerTablePanel tablePanel = new InnerTablePanel(buts, table);
        tablePanel.setBorder(BorderFactory.createTitledBorder(ResAralia.getString("GLOBAL_FAILURE_MODES")));

        tablePanel.add(buts,
                new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(2).setWeight(100, 0));
        tablePanel.add(new JScrollPane(table),
                new GBC(0, 1).setFill(GridBagConstraints.BOTH).setInsets(2).setWeight(100, 100));

        // The key comes from getTableDataType, which is always 0, so getTable finds this panel
        // whatever data type it passes.
        _logSelectionLists.put(getTableDataType(dataType), tablePanel);

        return tablePanel;
    }

    @Override
    public void copyToCtrl() {
        // After the superclass copy, the selection is scanned for any SLogFailureMode.
        super.copyToCtrl();
        // show the SIL failure modes (SIL filter off) when the selection
        // holds one of them
        List<Logical> selection = getSelectedItems();
        boolean withFM = false;
        for (Logical sel : selection) {
            if (sel instanceof SLogFailureMode) {
                withFM = true;
                break;
            }
        }
        // doClick flips a toggle and fires its action, so the final state is the opposite of
        // withFM. For example, a selection holding an SLogFailureMode sets true, the click turns
        // it false, and SIL rows stay visible. The click also rebuilds the table, and _filterSIL
        // must already exist from addActions.
        this._filterSIL.setSelected(withFM);
        this._filterSIL.doClick(0);
    }

    @Override
    protected int getTableDataType(int dataType) {
        // there is only one table!
        return 0;
    }

    /**
     * Looks up the one stored panel and casts its table; it only works after createDataTablePanel
     * has stored it.
     */
    protected CvtJXTableLog getTable() {
        return (CvtJXTableLog) _logSelectionLists.get(getTableDataType(DataTypes.FAILURE_MODE)).getTable();
    }

    @Override
    protected void addActions(JToolBar but, int dataType) {
        // Toolbar order is the column manager, a separator, the generic filter, then the SIL,
        // forced and safe toggles; the three toggles are kept in fields for isAllowed.
        JToggleButton filter = super.createToggleButton(createFilterAction(dataType));
        _filterSIL = super.createToggleButton(createFilterSILAction());
        _filterSafe = super.createToggleButton(createFilterSILSafeFM());
        _filterForced = super.createToggleButton(createFilterForcedTo0());
        JButton colsSorter = new JButton(createColsMngButton());
        colsSorter.setToolTipText(ResCvt.getString("DLG_COLUMN_MANAGER_TITLE"));
        but.add(colsSorter);
        but.addSeparator();
        but.add(filter);
        but.add(_filterSIL);
        but.add(_filterForced);
        but.add(_filterSafe);
    }

    private GrifAbstractAction createFilterSILAction() {
        return new GrifAbstractAction("DLG_FILTER_SIL", ResIcon.getIcon("filter-ccf")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireTableStructureChanged();
            }
        };
    }

    private GrifAbstractAction createFilterForcedTo0() {
        return new GrifAbstractAction("DLG_EDIT_FM_FORCED", ResIcon.getIcon("filter-fm-forced")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireTableStructureChanged();
            }
        };
    }

    private GrifAbstractAction createFilterSILSafeFM() {
        return new GrifAbstractAction("DLG_EDIT_FM_SAFE", ResIcon.getIcon("filter-fm-safe")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireTableStructureChanged();
            }
        };
    }

    @Override
    protected boolean isAllowed(Logical log) {
        // The superclass check runs first, and then each active toggle can only reject a row. With
        // the SIL toggle on, every SLogFailureMode is rejected before the safe check, so the safe
        // toggle matters only while the SIL toggle is off. Then a non-dangerous SLogFailureMode
        // returns false.
        boolean allowed = super.isAllowed(log);
        if (!allowed) {
            return false;
        }
        if (this._filterSIL != null && this._filterSIL.isSelected() && log instanceof SLogFailureMode) {
            return false;
        }
        if (this._filterForced != null && this._filterForced.isSelected() && log instanceof WithLawBehavior
                && ((WithLawBehavior) log).isForcedToFalse()) {
            return false;
        }
        if (this._filterSafe != null && this._filterSafe.isSelected() && log instanceof SLogFailureMode) {
            return ((SLogFailureMode) log).getFMType().isDangerous();
        }
        return true;
    }

    private void fireTableStructureChanged() {
        // A structure change makes the table rebuild and run the row filter again, reading the
        // toggle states. The change is run through the table's actionKeepingSelection.
        getTable().actionKeepingSelection(() -> {
            getTable().getModelTableLog().fireTableStructureChanged();
        });
    }

    protected GrifAbstractAction createColsMngButton() {
        return new GrifAbstractAction(null, ResIcon.getIcon("cols.gif")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens PanelEditLog's column change action on the single table.
                PanelEditLog.actionsColsChange(PanelSelectFailureModes.this, getTable());
            }
        };
    }
}
