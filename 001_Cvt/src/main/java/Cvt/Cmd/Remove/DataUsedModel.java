/*
 * Builds a Swing table model that lists, one row per property, each logical object or graphic tool
 * that refers to the objects about to be removed, so the user can inspect them, edit values or
 * mark logicals for deletion. The constructor picks the optional columns from the two input maps.
 * It then builds one hidden table per data type so that rows from logicals can borrow its column
 * indices, renderers, editors and string conversion. Rows from logicals are filled before rows
 * from tools. The per-row side maps are keyed by the index a row gets when appended, so they stay
 * aligned only while rows are appended in order. Value edits are replayed on the borrowed table
 * and the resulting document commands are appended to the shared command array, while ticked
 * delete cells are read back through getLogsToDelete.
 */
package Cvt.Cmd.Remove;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Plugin.Table.ModelTableLogPropPluginChoice;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.TableModelWithLogical;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableUtils;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.BooleanRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithStringConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DataUsedModel extends CvtDefaultTableModel implements TableModelWithColumnDefines, TableModelWithLogical,
        TableModelWithStringConverter {
    private final Document doc;
    private final CmdArray cmds;
    /**
     * For each removed tool, the tools that use it and the ToolProperty kinds through which they
     * do; each kind yields one row.
     */
    private final Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> toolsUsed;
    /**
     * For each removed logical, the logicals that use it and the property keys through which they
     * do; each key yields one row.
     */
    private final Map<Logical, Map<Logical, Set<String>>> logToUsed;
    /**
     * Hidden logical tables keyed by data type, built by initModels; a type whose table model
     * could not be created has no entry.
     */
    private final Map<Integer, CvtJXTable> dataTypeToTableLog = new HashMap<>();
    /**
     * The object displayViewable opens for each row: the updating logical's graphic when it has
     * one, else the logical itself, or the updating tool.
     */
    private final Map<Integer, Object> rowToViewable = new HashMap<>();
    /**
     * Renderer and editor borrowed for each row's value cell; a null editor keeps that value cell
     * read-only.
     */
    private final Map<Integer, TableCellRenderer> rowToModelTableLogRenderer = new HashMap<>();
    private final Map<Integer, TableCellEditor> rowToModelTableLogEditor = new HashMap<>();
    /**
     * Model row and column of each logical row inside its data type's table, -1 when unknown; tool
     * rows have no entry.
     */
    private final Map<Integer, CvtPair<Integer, Integer>> rowToModelTableLogIndices = new HashMap<>();
    /**
     * Column flags fixed in the constructor; every column index below is derived from them, for
     * example the delete column is always the last one.
     */
    private final boolean withRemoved;
    private final boolean withLocation;
    private final boolean withValue;
    private final boolean withDeletion;

    public DataUsedModel(Document doc, CmdArray cmds, Map<Logical, Map<Logical, Set<String>>> logToUsed,
            Map<ToolGraph, Map<ToolGraph, Set<ToolProperty>>> toolsUsed) {
        this.doc = doc;
        this.cmds = cmds;
        this.logToUsed = logToUsed;
        this.toolsUsed = toolsUsed;

        // The removed column is only needed when more than one object is removed, e.g. one logical
        // and no tools gives 1 + 0 = 1, so the column is left out.
        withRemoved = logToUsed.size() + toolsUsed.size() > 1;
        withLocation = !toolsUsed.isEmpty();
        withValue = !logToUsed.isEmpty();
        // The delete checkbox column appears only if at least one updating logical could be
        // cleaned up.
        withDeletion = !logToUsed.isEmpty() && logToUsed.values().stream().anyMatch(map -> map.keySet().stream().anyMatch(this::canBeDelete));
        // Column order here must match the order in which initFromLogs and initFromTools fill each
        // row array.
        if (withRemoved) {
            addColumn(ResCvt.getString("DLG_REMOVE_DETAILS_COL_TOREMOVE"), null);
        }
        addColumn(ResCvt.getString("DLG_REMOVE_DETAILS_COL_USEDBY"), null);
        if (withLocation) {
            addColumn(ResCvt.getString("GLOBAL_LOCALIZATION"), null);
        }
        addColumn(ResCvt.getString("DLG_REMOVE_DETAILS_COL_TYPE"), null);
        addColumn(ResCvt.getString("DLG_REMOVE_DETAILS_COL_PROP"), null);
        if (withValue) {
            addColumn(ResCvt.getString("DLG_REMOVE_DETAILS_COL_VALUE"), null);
        }
        if (withDeletion) {
            addColumn(ResCvt.getString("DLG_REMOVE_DETAILS_COL_DELETE"), null);
        }

        // The tables must exist before initFromLogs reads their indices, renderers and editors.
        initModels();
        initFromLogs();
        initFromTools();
    }

    @Override
    public String getHeaderToolTip(final int column) {
        if (withDeletion && getColumnCount() - 1 == column) {
            return ResCvt.getString("DLG_REMOVE_DETAILS_COL_DELETE_TOOLTIP");
        }
        return super.getHeaderToolTip(column);
    }

    /**
     * Creates, for each data type among the updating logicals, a table over that type's document
     * table model, so value cells can reuse its column layout, renderers and editors.
     */
    private void initModels() {
        logToUsed.forEach((toRemove, toUpdates) ->
                toUpdates.forEach((toUpdate, props) ->
                        dataTypeToTableLog.computeIfAbsent(toUpdate.getDataType(), x -> {
                            final ModelTableLogDocListener model = doc.getLogicalManager().createTableModel(toUpdate.getDataType());
                            // Returning null from computeIfAbsent stores nothing, so rows of this
                            // type later find no table and take the fallback path in initFromLogs.
                            if (model == null) {
                                String typeName = doc.getLogicalManager().getTypeName(toUpdate.getDataType());
                                Loggeur.log(Level.SEVERE, "unable to create tableModel for type " + typeName);
                                return null;
                            }
                            // The model is initialised and loaded with the document before the
                            // table and its column filter are built over it.
                            model.init();
                            model.refreshDoc(doc);
                            CvtJXTable table = new CvtJXTable(model);
                            table.setColumnFilter(new CvtJXTableColumnFilter(model, false));
                            return table;
                        })));
    }

    /**
     * Appends one row per combination of removed logical, updating logical and property key,
     * borrowing the cell setup from that type's table when the key maps to a column there.
     */
    private void initFromLogs() {
        final Mediator med = doc.getMediator();
        logToUsed.forEach((toRemove, toUpdates) ->
                toUpdates.forEach((toUpdate, properties) ->
                        properties.forEach(prop -> {
                            Object[] row = new Object[getColumnCount()];
                            int i = 0;
                            if (withRemoved) {
                                row[i++] = toRemove;
                            }
                            row[i++] = toUpdate;
                            ToolGraph tg = med.getGraph(toUpdate);
                            if (withLocation) {
                                // Location is the full name of the page holding the updating
                                // logical's graphic, empty when it has none.
                                row[i++] = tg == null ? "" : tg.getParentPage().getFullName();
                            }
                            // getRowCount() before addRow is the index this row will get, so every
                            // per-row map uses that key.
                            rowToViewable.put(getRowCount(), tg == null ? toUpdate : tg);

                            String typeName = doc.getLogicalManager().getTypeName(toUpdate.getDataType());
                            row[i++] = typeName;
                            CvtJXTable table = dataTypeToTableLog.get(toUpdate.getDataType());
                            ModelTableLogDocListener model = table == null ? null : ((ModelTableLogDocListener) table.getModel());
                            int modelColIdx = model == null ? -1 : model.getColumnIdxForProp(prop);
                            int modelRowIdx = model == null ? -1 : model.indexOf(toUpdate);
                            // Model indices are converted to view indices because renderers and
                            // editors are fetched by view position; a logical the model does not
                            // contain stays at -1.
                            int tableRowIdx = table == null || modelRowIdx < 0 ? -1 : table.convertRowIndexToView(modelRowIdx);
                            int tableColIdx = table == null ? -1 : table.convertColumnIndexToView(modelColIdx);
                            int rowIdx = getRowCount();
                            rowToModelTableLogIndices.put(rowIdx, new CvtPair<>(modelRowIdx, modelColIdx));
                            // Borrowing needs all four indices; otherwise the name and value come
                            // from the logical itself and the null editor keeps the cell
                            // read-only.
                            if (modelRowIdx >= 0 && modelColIdx >= 0 && tableRowIdx >= 0 && tableColIdx >= 0) {
                                row[i++] = model.getColumnName(modelColIdx);
                                rowToModelTableLogRenderer.put(rowIdx, table.getCellRenderer(tableRowIdx,
                                        tableColIdx));
                                rowToModelTableLogEditor.put(rowIdx, table.getCellEditor(tableRowIdx,
                                        tableColIdx));
                                row[i++] = model.getValueAt(modelRowIdx, modelColIdx);
                            } else {
                                Loggeur.log(Level.WARNING, "getColumnIdxForProp is undefined on type " + typeName + " for property " + prop);
                                String propName = null;
                                // For plugin-backed models, a plugin-prefixed key can get a
                                // readable name tagged with the plugin id.
                                if (model instanceof PluginModelDelegateUtils.ModelTableLogWithPlugins) {
                                    propName = getPropNameFromPlugins((ModelTableLogWithDelegates) model, toUpdate.getDataType(),
                                            prop, modelRowIdx);
                                }
                                if (propName == null) {
                                    propName = doc.getLogicalManager().getPropertyName(toUpdate.getDataType(), prop);
                                }
                                row[i++] = propName;
                                Object value = toUpdate.getProperty(prop);
                                // The renderer is picked from the raw value's class, or String
                                // when the value is null.
                                rowToModelTableLogRenderer.put(rowIdx, CvtJXTableUtils.getColumnCellRenderer(null,
                                        value == null ? String.class : value.getClass()));
                                rowToModelTableLogEditor.put(rowIdx, null);
                                // Keys with this prefix show a dash instead of their value, after
                                // the renderer has already been chosen.
                                if (prop != null && prop.startsWith("PetriProp_")) {
                                    value = "-";
                                }
                                row[i++] = value;
                            }
                            // Delete checkboxes start unticked.
                            if (withDeletion) {
                                row[i] = false;
                            }
                            addRow(row);
                        })));
    }

    /**
     * Finds a plugin-choice delegate whose id, read at column 0 of the given model row, prefixes
     * the key, and returns the rest of the key's display name with the id in brackets; e.g. key
     * "p1.Width" with id "p1" drops "p1" plus one character and gives "<name of Width> [p1]".
     * Returns null when the model has no document or nothing matches.
     */
    private String getPropNameFromPlugins(final ModelTableLogWithDelegates model, final int dataType, final String prop, final int row) {
        final Document docModel = model.getDoc();
        if (docModel == null) {
            return null;
        }

        for (int i = 0; i < model.getSizeDelegates(); i++) {
            ModelTableLogDelegateInterface delegate = model.getDelegate(i);
            if (delegate instanceof ModelTableLogPropPluginChoice) {
                Object idObj = delegate.getValueAt(row, 0);
                if (idObj instanceof String) {
                    if (prop.startsWith((String) idObj)) {
                        final String pluginID = (String) idObj;
                        final String propLog = prop.substring(pluginID.length() + 1);
                        final StringBuilder sb = new StringBuilder();
                        sb.append(model.getDoc().getLogicalManager().getPropertyName(dataType, propLog));
                        sb.append(" [");
                        sb.append(pluginID);
                        sb.append("]");
                        return sb.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Appends one row per combination of removed tool, updating tool and ToolProperty; the used-by
     * cell holds what the property computes from the updating tool, while displayViewable still
     * opens the updating tool itself.
     */
    private void initFromTools() {
        toolsUsed.forEach((toRemove, toUpdates) ->
                toUpdates.forEach((toUpdate, properties) ->
                        properties.forEach(prop -> {
                            Object[] row = new Object[getColumnCount()];
                            int i = 0;
                            if (withRemoved) {
                                row[i++] = toRemove;
                            }
                            rowToViewable.put(getRowCount(), toUpdate);
                            Object parent = prop.getParent().apply(toUpdate);
                            row[i++] = parent;
                            // Location is always written here, because a non-empty tool map is
                            // what enables that column.
                            row[i++] = toUpdate.getParentPage().getFullName();
                            row[i++] = prop.getType().apply(doc, parent);
                            row[i++] = prop.getDesc();
                            if (withValue) {
                                row[i++] = prop.getValue().apply(toUpdate);
                            }
                            if (withDeletion) {
                                row[i] = false;
                            }
                            addRow(row);
                        })));
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (withDeletion && column == getColumnCount() - 1) {
            super.setValueAt(aValue, row, column);
            return;
        }
        Logical toModified = getLogical(row);
        CvtJXTable table = dataTypeToTableLog.get(toModified.getDataType());
        int modelRowIdx = rowToModelTableLogIndices.get(row).getE1();
        int modelColIdx = rowToModelTableLogIndices.get(row).getE2();
        int tableRowIdx = table.convertRowIndexToView(modelRowIdx);
        int tableColIdx = table.convertColumnIndexToView(modelColIdx);
        if (modelRowIdx >= 0 && modelColIdx >= 0 && tableRowIdx >= 0 && tableColIdx >= 0) {
            // Collect the commands produced by the underlying table edit
            final CmdArray cmdArray = new CmdArray(doc);
            // Commands issued by the table edit are redirected into cmdArray; the finally block
            // ends the redirection and keeps whatever was collected, even if the edit throws.
            doc.beginCmdShortCircuit(cmdArray);
            try {
                table.setValueAt(aValue, tableRowIdx, tableColIdx);
            } finally {
                doc.stopCmdShortCicuit();
                cmds.add(cmdArray);
            }
            // The local cell is updated only after the real object has been changed.
            super.setValueAt(aValue, row, column);
        } else {
            assert false;
        }
    }

    /**
     * The value column is the last column, or sits just before the delete column; e.g. 7 columns
     * with deletion gives 5. Returns -1 when there is no value column.
     */
    private int getIdxColValue() {
        if (!withValue) {
            return -1;
        }
        return getColumnCount() - (withDeletion ? 2 : 1);
    }

    /**
     * A logical can be deleted when it is flagged not useful and its data type is in the manager's
     * cleanable list, which is rebuilt into a set on each call.
     */
    private boolean canBeDelete(final Logical log) {
        Set<Integer> cleanableDataTypes = Arrays.stream(doc.getLogicalManager().getCleanableType()).boxed().collect(Collectors.toSet());
        return log.isNotUseful() && cleanableDataTypes.contains(log.getDataType());
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return withValue && column == getIdxColValue() && rowToModelTableLogEditor.get(row) != null
                || withDeletion && column == getColumnCount() - 1
                && getLogical(row) != null
                && canBeDelete(getLogical(row));
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        if (withValue && col == getIdxColValue()) {
            return rowToModelTableLogEditor.get(row);
        }
        return null;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(final int col) {
        if (withDeletion && col == getColumnCount() - 1) {
            return new BooleanRenderer();
        } else {
            return new CvtTableCellRenderer() {
                @Override
                @SuppressWarnings("unchecked")
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
                                         int tableColumn) {
                    if (value == null) {
                        return "";
                    } else if (value instanceof ToolGraph) {
                        return ((ToolGraph) value).getDisplayedName();
                    } else if (value instanceof Logical) {
                        return ((Logical) value).getDisplayedName();
                    } else if (value instanceof Collection) {
                        return ((Collection<Object>) value).stream()
                                .map(e -> getText(table, e, isSelected, hasFocus, tableRow, tableColumn))
                                .collect(Collectors.joining(",\n"));
                    } else {
                        return value.toString();
                    }
                }
            };
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        // Only value cells have a per-row renderer; every other cell gets null.
        if (withValue && getIdxColValue() == col) {
            return rowToModelTableLogRenderer.get(row);
        }
        return null;
    }

    @Override
    public Logical getLogical(int row) {
        Object o = getValueAt(row, withRemoved ? 1 : 0);
        if (o instanceof Logical) {
            return (Logical) o;
        }
        return null;
    }

    @Override
    public int indexOf(Logical log) {
        // Gives the first row whose used-by cell equals the logical, since one logical can fill
        // several rows.
        return getColumnDatas(withRemoved ? 1 : 0).indexOf(log);
    }

    public void displayViewable(int row) {
        // Rows store either a Logical or a ToolGraph, so the cast covers every non-logical entry.
        Object o = rowToViewable.get(row);
        if (o instanceof Logical) {
            Appl.getAppl().displayLogical((Logical) o, true, false, false, false);
        } else {
            Appl.getAppl().displayGraphical((ToolGraph) o);
        }
    }

    @Override
    public Object convertStringToModelObject(String value, Class expectedClass, int row, int col) throws GrifException {
        Logical toModified = getLogical(row);
        if (toModified == null) {
            return null;
        }
        CvtJXTable table = dataTypeToTableLog.get(toModified.getDataType());
        ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
        int modelRowIdx = rowToModelTableLogIndices.get(row).getE1();
        int modelColIdx = rowToModelTableLogIndices.get(row).getE2();
        if (modelRowIdx >= 0 && modelColIdx >= 0) {
            return model.convertStringToModelObject(value, model.getColumnClass(modelColIdx), modelRowIdx, modelColIdx);
        } else {
            assert false;
            return null;
        }
    }

    @Override
    public String convertModelObjectToString(Object value, int row, int col) {
        Logical toModified = getLogical(row);
        if (toModified == null) {
            return null;
        }
        CvtJXTable table = dataTypeToTableLog.get(toModified.getDataType());
        ModelTableLogDocListener model = (ModelTableLogDocListener) table.getModel();
        int modelRowIdx = rowToModelTableLogIndices.get(row).getE1();
        int modelColIdx = rowToModelTableLogIndices.get(row).getE2();
        if (modelRowIdx >= 0 && modelColIdx >= 0) {
            return model.convertModelObjectToString(value, modelRowIdx, modelColIdx);
        } else {
            assert false;
            return null;
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        // Boolean lets the table show and edit the delete cell as a checkbox.
        if (withDeletion && columnIndex == getColumnCount() - 1) {
            return Boolean.class;
        }
        return super.getColumnClass(columnIndex);
    }

    /**
     * Returns the used-by logical of each ticked row in row order; a logical ticked on several
     * rows appears several times, and the list is empty when there is no delete column.
     */
    public List<Logical> getLogsToDelete() {
        final List<Logical> list = new ArrayList<>();
        if (!withDeletion) {
            return list;
        }
        for (int row = 0; row < getRowCount(); row++) {
            final Object obj = this.getValueAt(row, this.getColumnCount() - 1);
            if (Boolean.TRUE.equals(obj)) {
                list.add(getLogical(row));
            }
        }
        return list;
    }
}
