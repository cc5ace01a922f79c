/*
 * Shows, for each row of a base logical table model, the database record held in that logical's
 * db-cst plugin property. Rows, logicals and indexes all come from the base model. Table change
 * events are fired on both this model and the base model. The plugin and "defined" property keys
 * are derived once in the constructor and used by getRecord to check and read the property. Most
 * other delegate-interface methods return fixed answers, for example no modification command, no
 * filter and no header tooltip.
 */
package Plugins.DBCst.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * Provide a view of the database records attached to the logicals of a base table model.
 */
public class LogRecordsTableModel extends AbstractBDDRecordsTableModel implements ModelTableLogDelegateInterface {

    /**
     * Source of every row; this model stores no rows of its own.
     */
    private ModelTableLogAbstract _baseTableModel;
    /**
     * Null until setDataManager is called, and getDoc then returns null.
     */
    private DataManager _dataManager;
    /**
     * Key under which each logical stores its DBLogProps, derived from "db-cst" and the plugin
     * choice.
     */
    private final String _propKeyPlugin;
    /**
     * Key derived from the plugin key, used to test whether a logical is used by the plugin.
     */
    private final String _propKeyDefined;
    private final String _propKeyPluginChoice;

    public LogRecordsTableModel(final ModelTableLogAbstract baseTableModel, final String propKeyPluginChoice) {
        _baseTableModel = baseTableModel;
        _propKeyPluginChoice = propKeyPluginChoice;
        _propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
        _propKeyDefined = LogicalDefinePlugin.getLogPropKeyDefined("db-cst", _propKeyPlugin);
    }

    @Override
    public Logical getLogical(final int row) {
        return _baseTableModel.getLogical(row);
    }

    @Override
    public int indexOf(final Logical log) {
        return _baseTableModel.indexOf(log);
    }

    @Override
    public int getRowCount() {
        return _baseTableModel.getRowCount();
    }

    protected ModelTableLogAbstract getBaseModel() {
        return _baseTableModel;
    }

    @Override
    public void fireTableChanged(final TableModelEvent e) {
        super.fireTableChanged(e);

        // The same event is passed on so that views bound to the base model refresh together with
        // this one.
        _baseTableModel.fireTableChanged(e);
    }

    @Override
    public final void setDataManager(final DataManager mng) {
        _dataManager = mng;
    }

    @Override
    public final DataManager getDataManager() {
        return _dataManager;
    }

    public final Document getDoc() {
        return _dataManager == null ? null : _dataManager.getDoc();
    }

    @Override
    protected BDDRecord getRecord(final int rowIndex) {
        final Logical log = getLogical(rowIndex);
        final boolean isUsed = LogicalDefinePlugin.isUsedByPlugin(log, _propKeyDefined);
        // With assertions enabled, a row whose logical is not used by the plugin stops here;
        // without them, the next line returns EMPTYRECORD instead.
        assert isUsed;
        if (!isUsed) { return BDDRecord.EMPTYRECORD; }

        // The property under the plugin key is expected to be a DBLogProps, or this cast fails.
        final DBLogProps prop = (DBLogProps) log.getProperty(_propKeyPlugin);
        final BDDRecord rec = prop.getBDDRecord();

        // A missing record becomes EMPTYRECORD, so this method never returns null.
        return (rec == null) ? BDDRecord.EMPTYRECORD : rec;
    }

    @Override
    public boolean hideIfDisable(final int row, final int column) {
        return false;
    }

    @Override
    public boolean isTooltipFocusable(final int row, final int column) {
        return false;
    }

    @Override
    public Object convertStringToModelObject(final String value, final Class expectedClass, final int modelRowIdx, final int modelColIdx)
            throws GrifException {
        // Conversion depends only on the value and the expected class; row and column are ignored.
        return CvtJXTable.convertStringToModelObject(value, expectedClass);
    }

    @Override
    public String convertModelObjectToString(Object value, final int modelRowIdx, final int modelColIdx) {
        return CvtJXTable.convertModelObjectToString(value, true);
    }

    @Override
    public boolean isSortable(final int column) {
        return true;
    }

    @Override
    public int[] getBatchMofiableColumns() {
        // An empty array means no column is offered for batch modification.
        return new int[0];
    }

    @Override
    public String getProperty(final int columnIndex) {
        return null;
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, final Logical log, final int column)
            throws GrifException, GrifRuntimeException {
        return null;
    }

    @Override
    public int getColumnIdxForProp(final String prop) {
        // -1 means no column is linked to a logical property.
        return -1;
    }

    @Override
    public Object cloneValue(Object prop, final Logical forLog, final int modelCol) {
        return null;
    }

    @Override
    public boolean isMultipleEditAllowed(final int col, final List<Integer> selectedRows) {
        return true;
    }

    @Override
    public AbstractColumnFilter getFilter(final int col) {
        return null;
    }

    @Override
    public Object getColumnIdentifier(final int column) {
        // Columns are identified by their display names.
        return getColumnName(column);
    }

    @Override
    public String getHeaderToolTip(int col) {
        return null;
    }

    @Override
    public boolean isFindReplaceColumn(int colIdx) {
        return false;
    }

    @Override
    public int[] getDefaultCols() {
        // Lists every column in model order; for example, 3 columns give {0, 1, 2}.
        final int colsCount = getColumnCount();
        final int[] cols = new int[colsCount];
        for (int j = 0; j < colsCount; j++) {
            cols[j] = j;
        }
        return cols;
    }

    @Override
    public int getDefaultColSorted() {
        // -1 means no column is sorted by default.
        return -1;
    }

    @Override
    public boolean isVisible(int column) {
        return true;
    }
}
