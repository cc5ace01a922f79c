/*
 * Provides the shared base for the read-only two-column delegates (name and value) shown beside
 * the logicals in the update table. The constructor derives two property keys: one locating the
 * import-excel plugin properties on a logical from the plugin choice key, and one telling whether
 * the plugin defines the logical, built from the first. Subclasses supply the cell values through
 * getValueAtDelegate. Row count follows the base model, no modification command is ever returned,
 * and the value column uses a profile renderer that grays values locked by the plugin.
 */
package Plugins.ImportExcel.Box.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri12.Box.QTabProfilsTableModel;
import Petri12.Tables.TabProfilsSimulationValueToolTipRenderer;

import Petro.Box.OTabProfilsTableModel;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Delegate the model to rapresent the user value and the values found in document.
 */
public abstract class ImportExcelUpdateModelDelegate extends ModelTableLogDelegate {


    // ==========================================================================
    // Constants
    // ==========================================================================

    /** Name column index. */
    public static final int IDX_NAME = 0;

    /** Value column index. */
    public static final int IDX_VALUE = 1;

    // ==========================================================================
    // Variables
    // ==========================================================================
    /** Property key to find the plugin properties. */
    protected final String _propKeyPlugin;

    /** Property key to find the plugin used. */
    protected final String _propKeyDefined;


    /**
     * Constructor.
     * 
     * @param baseTableModel
     * @param propKeyPluginChoice
     */
    public ImportExcelUpdateModelDelegate(ModelTableLogAbstract baseTableModel, String propKeyPluginChoice) {
        // Registers the base model whose logicals supply this delegate's rows.
        super(baseTableModel);
        // Key under which the plugin properties are stored on a logical, derived from the plugin
        // id and the choice key.
        _propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("import-excel", propKeyPluginChoice);
        // Built from _propKeyPlugin, so the two assignments must stay in this order.
        _propKeyDefined = LogicalDefinePlugin.getLogPropKeyDefined("import-excel", _propKeyPlugin);
    

    }

    // ==========================================================================
    // Initialisation methods
    // ==========================================================================

     public abstract Object getValueAtDelegate(int row, int col);

    @Override
    public int getRowCount() {
        // Row count always follows the base model so each row lines up with its logical.
        return getBaseModel().getRowCount();
    }

    @Override
    public int getColumnCount() {
        // Two columns, matching IDX_NAME and IDX_VALUE.
        return 2;
    }

    @Override
    public int getColPreferedSize(int col) {

        int size = 0;
        switch (col) {
        case IDX_NAME:
            size = 100;
            break;
        case IDX_VALUE:
            // Value column gets a preferred width of 0 while the name column asks for 100.
            size = 0;

            break;
        default:
            break;
        }
        return size;
    }

    @Override
    public int getColMinSize(int col) {
        int size = 0;
        switch (col) {
        case IDX_NAME:
            // Name column needs at least 100; the value column and any other index get 0.
            size = 100;
            break;
        case IDX_VALUE:
            break;
        default:
            break;
        }
        return size;
    }


    @Override
    public String getColumnName(int column) {
        switch (column) {
        case IDX_NAME:
            return ResCvt.getString("GLOBAL_NAME");
        case IDX_VALUE:
            return ResCvt.getString("GLOBAL_VALUE");
        default:
            break;
        }
        // Column indices other than 0 and 1 have no name.
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

            // Every cell is read through the subclass implementation.
            return getValueAtDelegate(rowIndex, columnIndex);
    }

    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException, GrifRuntimeException {
        // No command is returned for any cell, so nothing can be modified through this delegate.
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int col) {
        
            // Only the value column gets the profile renderer; the name column uses the inherited
            // one.
            if (col == IDX_VALUE) {
                return new TabProfilsSimulationValueToolTipRenderer() {
    
                    @Override
                    protected QTabProfilsTableModel createModel() {
                        return new OTabProfilsTableModel() {
    
                            @Override
                            protected DataManager getLogicalManager() {
                                // The profile model reads logicals from the delegate's data
                                // manager so the rendered values refer to the same document.
                                return ImportExcelUpdateModelDelegate.this._dataManager;
                            }
                        };
                    }
    
                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                            int rowInTable, int columnInTable) {
    
                        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);
                        // The row captured by getCellRenderer selects the logical, not the table
                        // row passed to this method.
                        Logical log = ImportExcelUpdateModelDelegate.this.getLogical(row);
                        // Values locked by the plugin are shown in gray.
                        if ((log instanceof WithPluginDefine) && ((WithPluginDefine) log).isLockedByPlugin("Args")) {
                            comp.setForeground(Color.GRAY);
                        }
    
                        return comp;
                    }
                };
            }
        
        // Name column and any other index fall back to the inherited renderer.
        return super.getCellRenderer(row, col);
    }
}
