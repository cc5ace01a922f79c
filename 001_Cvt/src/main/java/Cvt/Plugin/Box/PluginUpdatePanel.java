/*
 * Base dialog panel that lists the logicals handled by one plugin and lets the user select some of
 * them for an update. doCreate builds a delegate-based table model and asks the subclass for three
 * sets of columns: values stored in the log, plugin details, and values stored in the plugin. It
 * then filters the rows down to logicals whose plugin choice matches getPluginID. copyToCtrl
 * reloads the rows from the current document and resizes the columns, and copyFromCtrl stores the
 * selection in _selectedLogs. A shared renderer tints the rows the subclass reports as changed and
 * caches that answer per model row.
 */
package Cvt.Plugin.Box;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;
import Cvt.TableLog.GroupableCol.CvtJXTableLogWithGroupedCol;
import Cvt.TableLog.GroupableCol.ModelTableLogWithDelegateWithGroupedCol;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableColumnAdjuster;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.TableCellRenderer;

public abstract class PluginUpdatePanel extends BoxDialogEXPanel
{
    protected CvtJXTableLogWithGroupedCol _table;
    protected MyModelTableLogWithDelegates _model;
    /**
     * One renderer instance is reused for every cell; it also holds the per-row cache of
     * changed-value flags that copyToCtrl resets.
     */
    protected BackGroundModifier _cellRenderer;
    /**
     * Filled by copyFromCtrl with the logicals selected in the table; it stays null until
     * copyFromCtrl runs.
     */
    public List<Logical> _selectedLogs;

    protected abstract int getDataType();

    protected abstract String getPluginID();

    protected abstract String getPropKeyDefined();

    /**
     * Subclasses add the columns for values stored in the logical and return their delegate keys,
     * which doCreate places under the log group header.
     */
    protected abstract List<String> addDelegatesLogValue(ModelTableLogWithDelegates model);

    /**
     * Subclasses add the columns for values held by the plugin and return their delegate keys,
     * which doCreate places under the plugin group header.
     */
    protected abstract List<String> addDelegatesPluginValue(ModelTableLogWithDelegates model);

    protected abstract List<String> addDelegatesPluginDetails(ModelTableLogWithDelegates model);

    /**
     * Tells whether the given model row holds a value that differs between log and plugin; the
     * renderer calls it at most once per row between cache resets.
     */
    protected abstract boolean isRowWithChangedValue(ModelTableLogWithDelegates model, int row);

    /**
     * @return Clé de traduction pour les groupes de delegates des informations stockées dans le log
     */
    protected String getGrpKeyLog()
    {
        return "DLG_PLUGINS_UPDATE_GRP_LOG";
    }

    /**
     * @return Clé de traduction pour les groupes de delegates des informations stockées dans le plugin
     */
    protected String getGrpKeyPlugin()
    {
        return "DLG_PLUGINS_UPDATE_GRP_PLUG";
    }

    @Override
    public void doCreate()
    {
        _model = new MyModelTableLogWithDelegates(Appl.getAppl(), getDataType());
        // The model is initialised before the subclass adds any delegate columns.
        _model.init();

        final List<String> delegatesKeys = addDelegatesLogValue(_model);
        // The returned keys are registered under the group's translation key, so getGroupKey maps
        // each of these columns to that header.
        _model._groups.put(getGrpKeyLog(), delegatesKeys);

        // The returned keys are not put in any group, so these detail columns report isGrouped
        // false and get no group header.
        addDelegatesPluginDetails(_model);

        final List<String> delegatesKeys2 = addDelegatesPluginValue(_model);
        _model._groups.put(getGrpKeyPlugin(), delegatesKeys2);

        _cellRenderer = new BackGroundModifier();
        // getCellRenderer is overridden so every cell goes through the tinting renderer wrapped
        // around that cell's base renderer. The shared wrapper's base renderer is replaced on each
        // call, so the returned renderer has to be used right away.
        _table = new CvtJXTableLogWithGroupedCol(_model) {
            @Override
            public TableCellRenderer getCellRenderer(final int row, final int col)
            {
                final TableCellRenderer rdr = super.getCellRenderer(row, col);
                _cellRenderer.setBaseRender(rdr);

                return _cellRenderer;
            }
        };
        _table.setPreferredScrollableViewportSize(new Dimension(1000, 500));
        // Editing is switched off at the table, even though the model reports every cell as
        // editable.
        _table.setEditable(false);
        // Multiple-interval selection lets the user pick any set of logicals for the update.
        _table.setSelectionModeCvt(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // A row is kept only when two conditions hold: the logical's plugin-choice property for
        // the defined key equals this plugin's ID, and the logical is marked as used by the
        // plugin. A null choice fails the equals test, so that row is hidden.
        _table.setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {
            @Override
            public boolean include(final Entry<? extends ModelTableLog, ? extends Integer> entry)
            {
                final Logical log = entry.getModel().getLogical(entry.getIdentifier());

                final String propKeyDefined = getPropKeyDefined();
                final String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(getDataType(), propKeyDefined);
                // The property value is cast to String, so any other stored type throws
                // ClassCastException here.
                final String choice = (String) log.getProperty(propKeyPluginChoice);

                if (getPluginID().equals(choice))
                {
                    return LogicalDefinePlugin.isUsedByPlugin(log, propKeyDefined);
                }

                return false;
            }
        });

        final JPanel contentPanel = new CvtJPanel();
        contentPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_PLUGINS_UPDATE_SELECT_TITLE")));
        contentPanel.add(new JScrollPane(_table), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(5));

        add(contentPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
    }

    @Override
    public void copyToCtrl()
    {
        // The rows are reloaded from the current document, so the cached flags keyed by model row
        // no longer apply and are cleared.
        _model.refreshDoc(Appl.getAppl().getDocument());
        _cellRenderer._isChangedValue.clear();

        // Columns are first fitted to their content while all columns may resize; then the table
        // switches to subsequent-column mode for later user drags.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        final TableColumnAdjuster tca = new TableColumnAdjuster(_table);
        tca.setInitialisedAdjustment(true);
        tca.adjustColumns();
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // Read after validation; it holds the model's logicals for the selected rows, not view
        // indices.
        _selectedLogs = _table.getSelectedLogs();
    }

    /**
     * Table model whose columns come from delegates; it maps delegate keys to named groups for the
     * grouped header.
     */
    protected static class MyModelTableLogWithDelegates extends ModelTableLogWithDelegates implements ModelTableLogWithDelegateWithGroupedCol
    {
        /**
         * Maps a group's translation key to the delegate keys of its columns; doCreate fills it.
         */
        private Map<String, List<String>> _groups = new HashMap<>();

        public MyModelTableLogWithDelegates(final Appl appl, final int type)
        {
            super(appl, type);
        }

        @Override
        public Map<String, List<String>> getGroups()
        {
            return _groups;
        }

        @Override
        public boolean isCellEditable(final int r, final int c)
        {
            return true;
        }

        /**
         * A column is grouped when its delegate key appears in any group list; a column without a
         * key is never grouped.
         */
        @Override
        public boolean isGrouped(final int col)
        {
            final ModelTableLogDelegateInterface deleg = getDelegate(col);
            final String delegKey = getDelegateKey(deleg);
            if (delegKey == null)
            {
                return false;
            }
            for (final List<String> grp : _groups.values())
            {
                for (final String key : grp)
                {
                    if (delegKey.equals(key))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Returns the key of the first group, in HashMap iteration order, whose list contains the
         * column's delegate key. It returns null when no group contains the key or when the column
         * has no key.
         */
        @Override
        public String getGroupKey(final int col)
        {
            final ModelTableLogDelegateInterface deleg = getDelegate(col);
            final String delegKey = getDelegateKey(deleg);
            if (delegKey == null)
            {
                return null;
            }
            for (final Map.Entry<String, List<String>> entry : _groups.entrySet())
            {
                for (final String key : entry.getValue())
                {
                    if (delegKey.equals(key))
                    {
                        return entry.getKey();
                    }
                }
            }

            return null;
        }

        /**
         * Group keys are translation keys, so the displayed header is their translation.
         */
        @Override
        public String getGroupName(final String groupKey)
        {
            return ResCvt.getString(groupKey);
        }
    }

    /**
     * Renderer wrapper that delegates drawing to the base renderer, copies its tooltip, and tints
     * the background of rows flagged as changed.
     */
    protected class BackGroundModifier implements TableCellRenderer
    {
        private TableCellRenderer _baseRender;
        private boolean _activate = true;
        /**
         * Caches isRowWithChangedValue results by model row index, so the check runs once per row
         * instead of once per cell.
         */
        private final Map<Integer, Boolean> _isChangedValue = new HashMap<>();

        public void setBaseRender(final TableCellRenderer baseRender)
        {
            _baseRender = baseRender;
        }

        /**
         * Changing activation empties the cache, so the next paint recomputes every flag.
         */
        public void setActivate(final boolean activate)
        {
            _activate = activate;
            _isChangedValue.clear();
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
                final int rowTable, final int columnTable)
        {
            final Component comp = _baseRender.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowTable, columnTable);
            // The tooltip is copied only when the base renderer is a CvtTableCellRenderer and the
            // component it produced is a label.
            if ( (comp instanceof JLabel) && (_baseRender instanceof CvtTableCellRenderer))
            {
                ((JLabel) comp).setToolTipText(((CvtTableCellRenderer) _baseRender).getTableCellToolTipText(table, value, isSelected, hasFocus, rowTable, columnTable));
            }
            // The cache is keyed by model row, so sorting or filtering the view does not mix up
            // the flags.
            final int modelRow = table.convertRowIndexToModel(rowTable);

            boolean isChangedValue = false;
            // While deactivated, no row is tinted and the cache is neither read nor filled.
            if (_activate)
            {
                if (_isChangedValue.containsKey(Integer.valueOf(modelRow)))
                {
                    isChangedValue = _isChangedValue.get(Integer.valueOf(modelRow)).booleanValue();
                }
                else
                {
                    isChangedValue = isRowWithChangedValue((ModelTableLogWithDelegates) table.getModel(), modelRow);
                    _isChangedValue.put(Integer.valueOf(modelRow), Boolean.valueOf(isChangedValue));
                }
            }

            // Si la ligne à eu des valeurs changé on change sa couleur de fond
            if (isChangedValue)
            {
                if (!isSelected)
                {
                    // Unselected changed rows get a half-transparent red (alpha 125 of 255).
                    comp.setBackground(new Color(255, 0, 0, 125));
                }
                else
                {
                    // Selected changed rows get an opaque pink instead, so the selection stays
                    // visible.
                    comp.setBackground(new Color(204, 102, 153));
                }
            }

            // Rows that are not flagged keep whatever background the base renderer set.
            return comp;
        }

    }

    /**
     * Null-safe equality helper for subclasses. The same reference, including both null, counts as
     * equal; otherwise oldSt.equals(newSt) decides, so compareObj(null, "a") and compareObj("a",
     * null) both return false.
     */
    protected boolean compareObj(final Object oldSt, final Object newSt)
    {
        if (oldSt == newSt)
        {
            return true;
        }
        if ( (oldSt != null) && oldSt.equals(newSt))
        {
            return true;
        }

        return false;
    }
}
