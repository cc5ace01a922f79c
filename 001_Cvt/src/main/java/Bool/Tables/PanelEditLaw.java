/*
 * Shows laws for the given data types in a table, with the delete action turned off. A fixed row
 * filter hides logicals that carry failure modes but have no true ones. Failure-mode rows and
 * model column 2 cannot be edited, and when exactly one data type is given, column 2 is also left
 * out of the visible columns.
 */
package Bool.Tables;

import Bool.Doc.WithFailureMode;

import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import java.util.Collection;

import javax.swing.RowFilter;

public class PanelEditLaw extends PanelEditLog {

    private int[] _dataTypes;

    public PanelEditLaw(Appl appl, int... dataTypes) {
        super(appl, true, true, true);
        _dataTypes = dataTypes;
    }

    @Override
    public boolean isTypeForMe(int dataType) {
        return false;
    }

    @Override
    public boolean isTypeForOnlyMe(int dataType) {
        return false;
    }

    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableLaw(Appl.getAppl(), true, true, _dataTypes);
    }

    @Override
    protected void createCtrlLog() {
        super.createCtrlLog();
        // A WithFailureMode logical is shown only when getTrueFailureModes is not empty; every
        // other kind of logical always passes.
        getTable().setDevRowFilter(new RowFilter<ModelTableLaw, Integer>() {
            @Override
            public boolean include(Entry<? extends ModelTableLaw, ? extends Integer> entry) {
                Logical log = entry.getModel().getLogical(entry.getIdentifier());
                return !(log instanceof WithFailureMode) || !((WithFailureMode) log).getTrueFailureModes().isEmpty();
            }
        });
    }

    @Override
    protected CvtJXTableLog createTable(ModelTableLogDocListener model) {
        return new CvtJXTableLog(model) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                ModelTableLaw model = (ModelTableLaw) getModelTableLog();
                Logical log = model.getLogical(convertRowIndexToModel(rowIndex));
                // Rows with no logical, and failure-mode rows, are never editable.
                if (log == null || log.getDataType() == DataTypes.FAILURE_MODE) {
                    return false;
                }
                // The column is converted to its model index, so model column 2 stays read-only
                // even after columns are moved or hidden.
                if (convertColumnIndexToModel(columnIndex) == 2) {
                    return false;
                } else {
                    return super.isCellEditable(rowIndex, columnIndex);
                }
            }
        };
    }

    @Override
    public void doCreate() {
        super.doCreate();
        // With a single data type, model column 2 is dropped from the selected columns of a new
        // column filter; with no data types or with several, every column keeps its default state.
        if (_dataTypes != null && _dataTypes.length == 1) {
            CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(m_modelLog);
            Collection<Integer> cols = colFilter.getSelectedColumns();
            // Collection only has remove(Object), so 2 is boxed and the column whose index is 2 is
            // removed, not the third element.
            cols.remove(2);
            colFilter.setSelectedColums(cols);
            getTable().setColumnFilter(colFilter);
        }
    }

    @Override
    protected void addLeftActions(CvtJToolBarAlignBuilder builder) {
        super.addLeftActions(builder);
        builder.addLeftAction("ACTION_AUTO_HIDE_COLUMN");
    }

    @Override
    protected boolean withDelAction() {
        return false;
    }
}
