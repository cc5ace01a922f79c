/*
 * A table model with three fixed columns (ID, name, automatic name) followed by columns delegated
 * to a ModelTableContribValuesDelegate. A delegate column index is the table column minus
 * IDX_FIRST_CONTRIB. Rows are OLogBloc logicals. Only rows whose logical is an
 * OComponentWithContributionToLoss get values, editing and modification commands from the
 * delegate; other rows show null in those columns and cannot be edited there. Delegate events are
 * relayed to the table, and changeDoc is passed to both models.
 */
package Petro.Box.Contrib;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogBloc;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of the blocs with, for each contribution to loss, whether the bloc contributes to it;
 * only the contributing components (OComponentWithContributionToLoss) have these values.
 */
public class OModelTableCompContrib extends ModelTableLog {

    protected static final int IDX_ID = 0;
    protected static final int IDX_NAME = IDX_ID + 1;
    protected static final int IDX_AUTONAME = IDX_NAME + 1;
    /**
     * IDX_FIRST_CONTRIB is 3, so table column 5 maps to delegate column 2.
     */
    protected static final int IDX_FIRST_CONTRIB = IDX_AUTONAME + 1;

    private final ModelTableContribValuesDelegate _contribModel;

    public OModelTableCompContrib(final Appl appl) {
        // 20: blocs
        super(appl, 20);
        _contribModel = new ModelTableContribValuesDelegate(this);
        // An event on the header row means the delegate's columns changed, so the table structure
        // is rebuilt. Any other event only refreshes the data.
        _contribModel.addTableModelListener(e -> {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        });
    }

    @Override
    public void changeDoc(Document doc) {
        super.changeDoc(doc);
        // The delegate follows the same document as the rows, so its columns and values match
        // them.
        _contribModel.changeDoc(doc);
    }

    @Override
    protected boolean isDataForMe(final Logical log) {
        return log instanceof OLogBloc;
    }

    private boolean isContributor(final int rowIndex) {
        return getLogical(rowIndex) instanceof OComponentWithContributionToLoss;
    }

    @Override
    public int getColumnCount() {
        // A delegate with 4 columns gives 3 + 4 = 7 columns.
        return IDX_FIRST_CONTRIB + _contribModel.getColumnCount();
    }

    @Override
    public Class getColumnClass(final int i) {
        switch (i) {
            case IDX_ID:
                return CvtLong.class;
            case IDX_NAME:
                return String.class;
            case IDX_AUTONAME:
                return Boolean.class;
            default:
                return _contribModel.getColumnClass(i - IDX_FIRST_CONTRIB);
        }
    }

    @Override
    public String getColumnName(final int i) {
        switch (i) {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_ID");
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_AUTONAME:
                return ResCvt.getString("GLOBAL_AUTOMATIC");
            default:
                return _contribModel.getColumnName(i - IDX_FIRST_CONTRIB);
        }
    }

    @Override
    public int getColPreferedSize(final int col) {
        return col < IDX_FIRST_CONTRIB ? super.getColPreferedSize(col) : _contribModel.getColPreferedSize(col - IDX_FIRST_CONTRIB);
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // The fixed columns can be edited on every row; the delegated columns only on contributing
        // blocs.
        return columnIndex < IDX_FIRST_CONTRIB || isContributor(rowIndex);
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_ID:
                return log.getProperty("ID");
            case IDX_NAME:
                return log.getExport();
            case IDX_AUTONAME:
                return log.getBoolProperty("AutoName");
            default:
                // Non-contributing blocs give null, and the delegate is never asked for their
                // rows.
                return isContributor(rowIndex) ? _contribModel.getValueAt(rowIndex, columnIndex - IDX_FIRST_CONTRIB) : null;
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, final Logical log, final int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_ID:
                return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
            case IDX_NAME:
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_AUTONAME:
                return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
            default:
                // The logical is tested again here because the command is asked for a logical, not
                // for a row. Null means no command.
                if (!(log instanceof OComponentWithContributionToLoss)) {
                    return null;
                }
                return _contribModel.getModificationCommand(value, log, columnIndex - IDX_FIRST_CONTRIB);
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(final int column) {
        // Without a data manager, the parent's editor is used even for the delegated columns.
        if (column < IDX_FIRST_CONTRIB || _dataManager == null) {
            return super.getColumnCellEditor(column);
        }
        return _contribModel.getColumnCellEditor(column - IDX_FIRST_CONTRIB);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(final int column) {
        if (column < IDX_FIRST_CONTRIB) {
            return super.getColumnCellRenderer(column);
        }
        return _contribModel.getColumnCellRenderer(column - IDX_FIRST_CONTRIB);
    }
}
