/*
 * Table model that shows one row per plugin with name, version, editor, status and
 * disabled-at-start flag, reading live values from PluginManager on each call. Only the disabled
 * column is editable, and never for a plugin that is mandatory for the running application.
 * Writing that column updates PluginManager's flag and status at once and repaints the row. Every
 * column except the checkbox gets a renderer that paints text red when the row's plugin status is
 * ERROR.
 */
package Cvt.Plugin.Box;

import Cvt.Appl;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginStatus;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class PluginsTableModel extends AbstractTableModel implements TableModelWithColumnDefines
{
    public static final int ID_IDX = -10;
    public static final int NAME_IDX = 0;
    public static final int VERSION_IDX = 1;
    public static final int EDITOR_IDX = 2;
    public static final int STATUS_IDX = 3;
    public static final int DISABLED_IDX = 4;

    /**
     * Row order follows this list; the model keeps the reference it was given and reads from it on
     * every call.
     */
    private final List<GRIFPlugin> _plugins;

    /**
     * @param plugins datasource
     */
    public PluginsTableModel(List<GRIFPlugin> plugins)
    {
        super();

        // A null list is rejected at construction with UnsupportedOperationException, so the other
        // methods can rely on having a list.
        if (plugins == null)
        {
            throw new UnsupportedOperationException();
        }

        _plugins = plugins;
    }

    @Override
    public int getRowCount()
    {
        return _plugins.size();
    }

    @Override
    public int getColumnCount()
    {
        // The visible columns are indices 0 to 4: name, version, editor, status and disabled.
        return 5;
    }

    @Override
    public String getColumnName(final int column)
    {
        switch (column)
        {
            case ID_IDX:
                return ResCvt.getString("GLOBAL_ID");
            case NAME_IDX:
                return ResCvt.getString("GLOBAL_NAME");
            case VERSION_IDX:
                return ResCvt.getString("GLOBAL_VERSION");
            case EDITOR_IDX:
                return ResCvt.getString("DLG_PLUGINS_TITLE_EDITOR");
            case STATUS_IDX:
                return ResCvt.getString("DLG_PLUGINS_TITLE_STATUS");
            case DISABLED_IDX:
                return ResCvt.getString("DLG_PLUGINS_TITLE_DISABLED");
            default:
                return "";
        }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            case ID_IDX:
                return String.class;
            case NAME_IDX:
                return String.class;
            case VERSION_IDX:
                return String.class;
            case EDITOR_IDX:
                return String.class;
            case STATUS_IDX:
                // The status column holds the description text from PluginStatus.getDesc.
                return Object.class;
            case DISABLED_IDX:
                // Declaring Boolean lets the table show and edit this column as a checkbox.
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final GRIFPlugin plugin = _plugins.get(rowIndex);

        switch (columnIndex)
        {
            case ID_IDX:
                return plugin.getPluginID();
            case NAME_IDX:
                return plugin.getPluginName();
            case VERSION_IDX:
                return plugin.getPluginVersion();
            case EDITOR_IDX:
                return plugin.getEditorName();
            case STATUS_IDX:
                return getStatus(rowIndex).getDesc();
            case DISABLED_IDX:
                // Read from PluginManager on each call instead of being stored with the row.
                return PluginManager.getInstance().isPluginDisabledAtStart(plugin.getPluginID());
            default:
                return "";
        }
    }

    /**
     * Retourne le statut associé au plugin de la ligne spécifiée
     *
     * @param rowIndex dans le modèle
     * @return Le status
     */
    public PluginStatus getStatus(final int rowIndex)
    {
        // rowIndex is a model index; the renderer converts view rows before calling this method.
        final GRIFPlugin plugin = _plugins.get(rowIndex);

        return PluginManager.getInstance().getStatus(plugin.getPluginID());
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        final GRIFPlugin plugin = _plugins.get(rowIndex);

        // A plugin that is mandatory for the current application ID is locked in every column.
        if (plugin.isMandatory(Appl.getAppl().getID()))
        {
            return false;
        }

        return columnIndex == DISABLED_IDX;
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
    {
        final GRIFPlugin plugin = _plugins.get(rowIndex);

        if (columnIndex == DISABLED_IDX)
        {
            final String pluginID = plugin.getPluginID();

            // Going through String.valueOf accepts Boolean or text input: Boolean.TRUE becomes
            // "true" and so true, while null or any other text gives false.
            final boolean disable = Boolean.parseBoolean(String.valueOf(aValue));
            PluginManager.getInstance().setPluginDisabledAtStart(pluginID, disable);
            // Disabling sets status DISABLED; re-enabling sets NEED_RESTART rather than restoring
            // the previous status.
            PluginManager.getInstance().setStatus(pluginID, disable ? PluginStatus.DISABLED : PluginStatus.NEED_RESTART);

            // The row is refreshed so the status column shows the new status text.
            fireTableRowsUpdated(rowIndex, rowIndex);
        }

        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(final int col)
    {
        if (col == DISABLED_IDX)
        {
            // The disabled column gets no status-colored renderer.
            return null;
        }

        return new CvtTableCellRenderer() {
            @Override
            protected void setPersonalisedComponent(final JTable table, final Component comp, final Object value, final boolean isSelected,
                    final boolean hasFocus, final int tableRow, final int tableColumn)
            {
                super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);

                // The view row is converted because getStatus indexes the plugin list by model
                // row.
                final int modelRow = table.convertRowIndexToModel(tableRow);
                setForeground(getStatus(modelRow) == PluginStatus.ERROR ? Color.RED : Color.BLACK);
            }
        };
    }
}
