/*
 * Presents one table column per contribution logical of the bound document, next to the rows of a
 * base table model, so that each row logical can be marked as contributing (yes), not contributing
 * (no) or contributing under a user condition set. Rows, row logicals and neighbouring column
 * names come from the base model. Columns come from the DataManager bound by changeDoc, which also
 * registers this model as a logical listener so that adding, removing or renaming contributions
 * rebuilds the columns. Cell values are read from each contribution's "Contributors" associations,
 * and edits go through getModificationCommand rather than setValueAt.
 */
package Petro.Box.Contrib;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Associable;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Cmd.CmdLogChgContribVal;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogContrib;
import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.BoxDialog.BoxDialog;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Swing.Table.Renderer.PolicyRendererDisableable;
import Util.Swing.WithToolTip;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnumRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model delegate showing the contribution columns.<br>
 * One column per contribution, rows are taken from the base table model.
 */
public class ModelTableContribValuesDelegate extends AbstractTableModel
        implements LogListener, TableModelWithDataManager, PolicyRendererDisableable {

    /**
     * Source of the rows: row count, row logicals and index lookups are delegated to it, its
     * leading column names are checked for clashes with contribution names, and it is told of
     * every structure change fired here.
     */
    protected ModelTableLogDocListener _baseTableModel;

    /**
     * column index of the choice of the contributions to compute losses
     */
    public final static int IDX_CHOICE = 0;

    /**
     * Only the base model is stored here; no document is bound until changeDoc is called, so until
     * then there are no columns.
     */
    public ModelTableContribValuesDelegate(ModelTableLogDocListener baseTableModel) {
        _baseTableModel = baseTableModel;
    }

    /**
     * Number of columns shown for each contribution
     */
    public static int getColumnCountByContrib() {
        // With one column per contribution, a column index equals its contribution index and every
        // index modulo this count is IDX_CHOICE; for example column 3 maps to contribution 3 and
        // sub-column 0.
        return 1;
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        final int contribIdx = columnIndex % getColumnCountByContrib();
        switch (contribIdx) {
            case IDX_CHOICE:
                return CloneableLogProperty.class;
            default:
                assert false;
                return Object.class;
        }
    }

    public int getColPreferedSize(int col) {
        // The same fixed preferred width applies to every contribution column, whatever the name.
        return 40;
    }


    /**
     * Logical document
     */
    private Document getDoc() {
        // Null while no document is bound; getModificationCommand passes this value straight into
        // the command it builds.
        if (_dataManager == null)
            return null;
        return _dataManager.getDoc();
    }

    @Override
    public DataManager getDataManager() {
        return _dataManager;
    }

    /**
     * The set of logical contribution --> columns
     *
     * @param columnIndex column index for contributors
     */
    private OLogContrib getContrib(final int columnIndex) {
        // The contribution is looked up by its position among the PETRO_CONTRIB logicals of the
        // manager, so column order follows the manager's order of contributions.
        if (getDataManager() == null)
            return null;
        final int contribIdx = columnIndex / getColumnCountByContrib();
        return (OLogContrib) getDataManager().get(DataTypes.PETRO_CONTRIB, contribIdx);
    }

    /**
     * The set of data --> rows
     *
     * @param rowIndex row index in the base table model
     */
    public Logical getLogical(final int rowIndex) {
        // Row indices are those of the base model, so each row here is the same logical as the
        // base table's row at that index.
        if (_baseTableModel instanceof ModelTableLogDocListener) {
            return _baseTableModel.getLogical(rowIndex);
        }
        assert false;
        return null;
    }

    public int indexOf(final Logical log) {
        // Falls back to -1 when the field holds no ModelTableLogDocListener, for instance when it
        // is null.
        if (_baseTableModel instanceof ModelTableLogDocListener) {
            return _baseTableModel.indexOf(log);
        }
        return -1;
    }

    @Override
    public int getColumnCount() {
        final DataManager mng = getDataManager();
        if (mng == null)
            return 0;
        // One column per contribution in the manager, or zero when no document is bound; 4
        // contributions give 4 columns.
        return mng.size(DataTypes.PETRO_CONTRIB) * getColumnCountByContrib();
    }

    private String getContribName(final int columnIndex) {
        final OLogContrib contrib = getContrib(columnIndex);
        if (contrib == null)
            return "";
        // Only the base model's leading columns are checked: its total count minus this model's
        // count, so 7 total and 3 contribution columns compare against columns 0 to 3. A
        // contribution named like one of them gets a trailing underscore, so "Flow" becomes
        // "Flow_" and the headers stay distinct.
        final String attName = contrib.getProperty("Name").toString();
        final int colCount = _baseTableModel.getColumnCount() - getColumnCount();
        for (int i = 0; i < colCount; i++) {
            final String colName = _baseTableModel.getColumnName(i);
            if (colName.equals(attName))
                return (attName + "_");
        }
        return attName;
    }

    public String getColumnName(final int columnIndex) {
        assert columnIndex < getColumnCount();
        // here column index = contributor index
        final int contribIdx = columnIndex % getColumnCountByContrib();

        // Only the choice sub-column exists, so every header is the contribution name as adjusted
        // by getContribName.
        switch (contribIdx) {
            case IDX_CHOICE:
                return getContribName(columnIndex);
            default:
                assert false;
                return "";
        }
    }

    public String getHeaderToolTip(int columnIndex) {
        // No contribution column has a header tooltip.
        return null;
    }


    public int getRowCount() {
        // Rows match the base table row for row.
        return _baseTableModel.getRowCount();
    }


    public Object getValueAt(final int rowIndex, final int columnIndex) {
        final Logical log = getLogical(rowIndex);
        // Each missing link yields OLogContrib.getDefaultValue(): no row logical, no contribution
        // for the column, no association for this row in "Contributors", or an association whose
        // "value" is null.
        if (log == null)
            return OLogContrib.getDefaultValue();
        final OLogContrib contrib = getContrib(columnIndex);
        if (contrib == null)
            return OLogContrib.getDefaultValue();
        final AssocValues attVals = (Cvt.Logical.AssocValues) contrib.getProperty("Contributors");
        assert attVals != null;
        // The row logical itself is the key of the association, hence the cast to Associable.
        final AssocValue attValue = attVals.get((Associable) log);
        if (attValue == null)
            return OLogContrib.getDefaultValue();
        final Object value = attValue.getProperty("value");
        if (value == null)
            return OLogContrib.getDefaultValue();
        return value;
    }

    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        // Every cell accepts editing, including several selected rows at once, and disabled cells
        // are never hidden; real changes still pass through getModificationCommand.
        return true;
    }

    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        return true;
    }

    public boolean hideIfDisable(int row, int column) {
        return false;
    }


    /**
     * Not supported: values are changed through modification commands
     *
     * @see #getModificationCommand
     */
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        throw new UnsupportedOperationException();
    }


    /**
     * Returns the correct Modification command depending on the new value, logical and column.
     *
     * @param value    value to set.
     * @param log      Logical whose value is being modified.
     * @param colIndex column index
     */
    public CmdLogModifier getModificationCommand(final Object value, Logical log, int colIndex) {
        // Returns null when the column has no contribution, for example when no document is bound.
        // The row logical must be an OComponentWithContributionToLoss and the value a
        // CloneableLogProperty, otherwise the casts throw ClassCastException.
        OLogContrib att = getContrib(colIndex);
        if (att == null)
            return null;

        return new CmdLogChgContribVal(getDoc(), att, (OComponentWithContributionToLoss) log, (CloneableLogProperty) value);
    }


    //////////////////////////////////////// DEFINITION DE LA SELECTION /////////////////////////////////////////

    /**
     * Define the different choices
     */
    private enum ContribChoice implements EnumWithDesc, WithToolTip {
        /**
         * Each constant holds only resource keys; getDesc and getToolTip look the text up through
         * ResCvt on every call.
         */
        YES("DLG_TABLE_COL_CONTRIB_YES", "DLG_TABLE_COL_CONTRIB_YES_TOOLTIP"),
        NO("DLG_TABLE_COL_CONTRIB_NO", "DLG_TABLE_COL_CONTRIB_NO_TOOLTIP"),
        USERCOND("DLG_TABLE_COL_CONTRIB_USERCOND", "DLG_TABLE_COL_CONTRIB_USERCOND_TOOLTIP");
        private String _descKey;
        private String _tooltipKey;

        ContribChoice(String descKey, String tip) {
            _descKey = descKey;
            _tooltipKey = tip;
        }

        public String getDesc() {
            return ResCvt.getString(_descKey);
        }

        public String getToolTip() {
            return ResCvt.getString(_tooltipKey);
        }

        public EnumWithDesc[] getValues() {
            return ContribChoice.values();
        }

        static public ContribChoice getContribChoice(Object value) {
            // A null value or CvtBool true gives YES, CvtBool false gives NO, an OConditionSet
            // gives USERCOND, and any other type gives null.
            ContribChoice choice = null;
            if (value == null)
                choice = YES;
            else if (value instanceof CvtBool) {
                if (((CvtBool) value).Bool())
                    choice = YES;
                else
                    choice = NO;
            } else if (value instanceof OConditionSet)
                choice = USERCOND;
            return choice;
        }
    }

    /**
     * @return Renderers and Editors for the new column
     */
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        // A new editor is built on every call, each with its own combo box and condition editor.
        final int contribIdx = columnIndex % getColumnCountByContrib();
        switch (contribIdx) {
            case IDX_CHOICE:
                return new ContribComboBoxCellEditor(this);
            default:
                assert false;
                return null;
        }
    }

    /**
     * Conbo Box Editor for the choice keys column
     */
    private class ContribComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
        /**
         * Combo listing the three choices; getCellEditorValue converts its selection back into a
         * stored value.
         */
        protected CvtComboBox _editor;
        private ConditionProcessTableCellEditor _condEditor;
        /**
         * The listener currently installed on the combo is kept so that the next
         * getTableCellEditorComponent call can remove it before adding one bound to the new cell.
         */
        private ActionListener _condListener = null;
        /**
         * Condition set for the current cell: the existing one when the cell already held an
         * OConditionSet, or the dialog result once it is confirmed, otherwise null.
         */
        private Object retValue = null;

        public ContribComboBoxCellEditor(TableModelWithDataManager tablemodel) {
            _editor = new CvtComboBox<>(ContribChoice.values());
            _editor.setDropDownListMode(-2);
            _editor.setRenderer(new JComboBoxForEnumRenderer());
            _condEditor = new ConditionProcessTableCellEditor(tablemodel, true);
        }

        private boolean editCondition(JTable table, Object value, boolean isSelected,
                                      int row, int column) {
            OConditionSet cond = null;
            // A cell holding a boolean has no conditions yet, so the dialog starts from an empty
            // OConditionSet; an existing condition set is passed on to be edited.
            if (value instanceof CvtBool) {
                cond = new OConditionSet();
            } else
                cond = (OConditionSet) value;

            _condEditor.getTableCellEditorComponent(table, cond, isSelected, row, column);
            // The dialog is shown modally. If it is dismissed this returns false and retValue
            // keeps its earlier value.
            if (!((BoxDialog) _condEditor.getDlg()).DoModal())
                return false;
            retValue = _condEditor.getCellEditorValue();
            return true;
        }

        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                                                     final int row, final int column) {


            // The previous cell's listener is removed first; otherwise listeners bound to older
            // cells would pile up and all of them would run on each combo action.
            _editor.removeUserActionListener(this._condListener);
            retValue = (value instanceof OConditionSet) ? value : null;
            // The listener captures this cell's table, value, row and column. Picking USERCOND
            // opens the condition dialog for this cell: confirming stops editing so the table
            // reads getCellEditorValue, and dismissing cancels the edit. Picking YES or NO stops
            // editing at once.
            this._condListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Keeps the combo's editor item in step with the selection before editing
                    // ends.
                    _editor.getEditor().setItem(_editor.getSelectedItem());
                    if (_editor.getSelectedItem() == ContribChoice.USERCOND) {

                        boolean ret = editCondition(table, value, isSelected, row, column);

                        if (!ret)
                            cancelCellEditing();
                        else
                            stopCellEditing();
                    } else {

                        stopCellEditing();
                    }

                }

            };
            _editor.addUserActionListener(_condListener);

            // The combo opens on the choice matching the stored value; for example a stored
            // CvtBool false opens on NO.
            ContribChoice choice = ContribChoice.getContribChoice(value);
            _editor.getEditor().setItem(choice);
            _editor.setSelectedItemCvt(choice);
            return _editor;
        }

        public Object getCellEditorValue() {

            // YES and NO become new CvtBool values. USERCOND returns the condition set only when
            // one exists and is not empty; with no condition, or an empty one, it falls back to
            // CvtBool true, the same result as YES.
            ContribChoice choice = (ContribChoice) _editor.getSelectedItem();

            Object value = null;
            switch (choice) {
                case YES:
                    value = new CvtBool(true);
                    break;
                case NO:
                    value = new CvtBool(false);
                    break;
                case USERCOND:
                    if ((retValue != null) && !((OConditionSet) retValue).isEmpty())
                        value = retValue;
                    else
                        value = new CvtBool(true);
                    break;
                default:
                    value = null;
                    assert false;

            }
            return value;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public boolean isCellEditable(EventObject anEvent) {
            // Mouse edits need a double click, so a single click only selects the cell; key
            // presses and other events start editing at once.
            if (anEvent instanceof MouseEvent) {
                return ((MouseEvent) anEvent).getClickCount() >= 2;
            } else {
                return true;
            }
        }

        public boolean stopCellEditing() {
            // Ending an edit always succeeds, and the value is not checked here.
            fireEditingStopped();
            return true;
        }

        public void cancelCellEditing() {
            fireEditingCanceled();
        }


    }


    /**
     * Renderer for all the columns
     */
    public TableCellRenderer getColumnCellRenderer(int columnIndex) {
        // Each column maps to the choice sub-column, so every call returns a new
        // ContribTableCellRenderer.
        int contribIdx = columnIndex % getColumnCountByContrib();

        switch (contribIdx) {
            case IDX_CHOICE:
                return new ContribTableCellRenderer();
            default:
                return null;
        }

    }


    private class ContribTableCellRenderer extends CvtTableCellRendererDisableable {
        private OConditionSetTableCellRenderer condRenderer = new OConditionSetTableCellRenderer();

        protected String getText(JTable table, Object value, boolean isSelected,
                                 boolean hasFocus, int row, int col) {
            // YES and NO cells show the resource label of the choice, while a condition cell shows
            // the condition-set renderer's text.
            ContribChoice choice = ContribChoice.getContribChoice(value);
            if (choice != ContribChoice.USERCOND) {
                return choice.getDesc();
            } else {
                return condRenderer.getText(table, value, isSelected, hasFocus, row, col);
            }
        }

        protected String getToolTipText(JTable table, Object value, boolean isSelected,
                                        boolean hasFocus, int row, int col) {
            // The tooltip follows the same split: the choice's resource tooltip, or the condition
            // text for USERCOND.
            ContribChoice choice = ContribChoice.getContribChoice(value);
            if (choice != ContribChoice.USERCOND) {
                return choice.getToolTip();
            } else {
                return condRenderer.getText(table, value, isSelected, hasFocus, row, col);
            }
        }


    }

    //////////////////////////////////////// FIN DE DEFINITION DE LA SELECTION /////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////
    //Clipboard export and import

    public Object convertStringToModelObject(String value, int modelRowIdx, int modelColIdx)
            throws GrifException {

        // Pasted text is first tried as a strict boolean and, if that gives a CvtBool, that value
        // is used. Otherwise the text is parsed as a condition for the row's logical, and the
        // cell's current value is passed in as well.
        CvtBool res = CvtBool.getStrictBooleanValue(value);
        if (res != null) return res;

        try {
            return OConditionSet.convertStringToCondition(value,
                    getLogical(modelRowIdx), getValueAt(modelRowIdx, modelColIdx),
                    false);
        } catch (GrifException grifErr) {
            // A GrifException from parsing passes through unchanged. Any other exception is
            // replaced by a GrifException with the VERIFY_GLOBAL_VALUE_ERROR message, and the
            // original cause is dropped.
            throw grifErr;
        } catch (Exception ee) {
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }

    }

    public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
        // Copying delegates to CvtJXTable's shared conversion with its flag set to true.
        return CvtJXTable.convertModelObjectToString(value, true);
    }


    public void fireTableStructureChanged() {
        // The base model is notified too, so a table built on both models rebuilds its columns
        // when the contribution columns change.
        super.fireTableStructureChanged();
        _baseTableModel.fireTableStructureChanged();
    }
    ///// LISTENER BINDING-UNBINDING /////

    /**
     * Related logicals Manager
     */
    protected DataManager _dataManager = null;

    public void changeDoc(Document doc) {
        // The model is removed from the old manager first, so events from a previously bound
        // document no longer reach it. changeDoc itself fires no table event.
        if (_dataManager != null) {
            _dataManager.removeLogicalListener(this);
        }
        // A null document unbinds the model: getDataManager returns null and the column count
        // drops to 0.
        if (doc == null)
            _dataManager = null;
        else
            _dataManager = doc.getLogicalManager();
        if (_dataManager != null) {
            _dataManager.addLogicalListener(this);
        }
    }

    protected boolean isDataForMe(Logical log) {
        // Only contribution logicals affect the columns.
        return (log instanceof OLogContrib);
    }

    public final void willBeAdded(final LogEvent... evts) {
    }

    public final void added(final LogEvent... evts) {
        // Each added contribution with an index other than -1 rebuilds the columns, so a batch of
        // several fires one structure change per matching event.
        for (final LogEvent evt : evts) {
            final Logical log = evt.getLogical();
            if (isDataForMe(log)) {
                final int idx = evt.getIndex();
                if (idx != -1) {
                    fireTableStructureChanged();
                }
            }
        }
    }

    public final void willBeRemoved(final LogEvent... evts) {
    }

    public final void removed(final LogEvent... evts) {
        // Removal is handled like addition: each matching event with an index other than -1
        // rebuilds the columns.
        for (final LogEvent evt : evts) {
            final Logical log = evt.getLogical();
            if (isDataForMe(log)) {
                final int idx = evt.getIndex();
                if (idx != -1) {
                    fireTableStructureChanged();
                }
            }
        }
    }

    public final void willBeModified(final LogEvent... evts) {
    }

    public final void modified(final LogEvent... evts) {
        // A change to a contribution's "Name" rebuilds the columns so the headers are recomputed,
        // and returns at once, skipping the rest of the batch. Any other property change on a
        // contribution refreshes the cell data only.
        for (final LogEvent evt : evts) {
            final Logical log = evt.getLogical();
            if (isDataForMe(log)) {
                final int idx = evt.getIndex();
                if (idx != -1) {
                    if (evt instanceof LogEventProp) {
                        for (final String prop : ((LogEventProp) evt).getProperties()) {
                            if (prop.equals("Name")) {
                                fireTableStructureChanged();
                                return;
                            }
                        }
                    }
                    fireTableDataChanged();
                }
            }
        }
    }

    public final void modified(int type) {
        // Only the type code 93 causes a column rebuild; other codes are ignored.
        if (type == 93)
            fireTableStructureChanged();
    }

    public final void structureChange(int type) {
        // Uses the same filter as modified(int): only type 93 rebuilds the columns.
        if (type == 93)
            fireTableStructureChanged();
    }

}
