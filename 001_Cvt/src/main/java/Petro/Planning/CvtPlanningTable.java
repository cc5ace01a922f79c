/*
 * Presents the period sets of a planning in a table and ties the table to the planning panel. The
 * constructor turns on alphanumeric string sorting and stores column widths in the document
 * options under the planning's option key. Each sort change makes the panel rebuild its graphics.
 * Each finished selection change is passed to the panel as an array of period sets. When the model
 * changes, the column filter, sort keys and user row filter are read back from the options if they
 * are defined, and otherwise come from the superclass.
 */
package Petro.Planning;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableWithOptionsTools;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Filters;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * JTable handling the {@link CvtPeriodSet} of a {@link CvtPlanning}. <br>
 * Selection is propagated to the planning panel, sorting rebuilds its graphics.
 *
 * @see CvtPlanningModel
 */
public class CvtPlanningTable extends CvtJXTable implements CvtJXTableWithOptionsTools{
    private final CvtPlanning _planning; //!< maybe null moment to moment


    public CvtPlanningTable(CvtPlanning planning) {
        _planning = planning;

        // handle tricky string alphanum sort
        setStringAlphaNumeric(true);

        // The supplier reads the document again on each call, so it gives null options while the
        // planning has no document.
        activateColumnWidthSaved(
                ()-> {Document doc = _planning.getDocument(); return doc == null ? null : doc.getDocOptions();},
                _planning.getOptionPropertyKey());
    }

    /** Handling rebuilding graphics */
    @Override
    public void sorterChanged(RowSorterEvent e) {
        super.sorterChanged(e);
        if (_planning != null && _planning.getPlanningPanel() != null)
            _planning.getPlanningPanel().rebuildGraphics();
    }

    /** Transmits selected period sets to the planning panel.
     * @param e*/
    @Override
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);

        // Intermediate events, such as those during a mouse drag, are ignored so that the panel is
        // updated once per final selection.
        if (e.getValueIsAdjusting()) return;

        if (getRowCount() <= 0 || getColumnCount() <= 0) return;

        // These are model indices rather than view indices, so sorting or filtering cannot make
        // getCvtPeriodSet return the wrong set.
        int[] rows = getSelectedRowsInModel();
        CvtPeriodSet[] sets = new CvtPeriodSet[rows.length];
        CvtPlanningModel model = (CvtPlanningModel)getModel();
        for (int i = 0; i < rows.length; i++) {
            sets[i] = model.getCvtPeriodSet(rows[i]);
        }
        // Whatever the panel had selected before is replaced by exactly these sets.
        _planning.getPlanningPanel().deselectAllAndSelect(sets);
    }

    @Override
    protected CvtJXTableColumnFilter updateColumnFilter(TableModel newModel, CvtJXTableColumnFilter oldColFilter) {
        // The same rule holds in all four update methods: without options the superclass decides
        // from the old state, and with options the stored values win.
        if (!optionsDefined()) {
            return super.updateColumnFilter(newModel, oldColFilter);
        }
        CvtJXTableColumnFilter filter = readOptionColsFilter(oldColFilter);
        if (oldColFilter != null) { // keep the unmodifiable columns
            filter.setUnmodifiableColumns(oldColFilter.getUnmodifiableColumns());
        }
        return super.updateColumnFilter(newModel, filter);
    }

    @Override
    protected List<RowSorter.SortKey> updateSortKeys(TableModel newModel, TableRowSorter oldSorter) {
        if(!optionsDefined()) {
            return super.updateSortKeys(newModel, oldSorter);
        }
        return readOptionSort();
    }

    @Override
    protected Filters updateUserRowFilter(TableModel newModel, Filters oldUserRowFilters) {
        if(!optionsDefined()) {
            return super.updateUserRowFilter(newModel, oldUserRowFilters);
        }
        return readOptionUserRowFilter();
    }

    @Override
    protected boolean updateUserRowFilterActivated(TableModel newModel, boolean oldUserRowFilterActivated) {
        if(!optionsDefined()) {
            return super.updateUserRowFilterActivated(newModel, oldUserRowFilterActivated);
        }
        return readOptionUserRowFilterActivate();
    }
}
