/*
 * Describes a one-column, read-only table listing the profiles found in an Excel file, with the
 * Profile list given to the constructor as the column data. Each cell holds a Profile object; the
 * per-cell renderer shows its name and a tooltip giving its cell position in the sheet. Every
 * column reports Profile as its class, and widths are fixed for every column.
 */
package Plugins.ImportExcel.Box.Table;

import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table model for the different names of profiles Tab found in Excel file.
 */
public class ImportExcelListTabProfilesTableModel extends CvtDefaultTableModel implements TableModelWithColumnDefines {

    // ==========================================================================
    // Initialization Methods
    // ==========================================================================

    /**
     * Constructor.
     * @param nameProfiles list of profiles names.
     */
    public ImportExcelListTabProfilesTableModel(List<Profile> nameProfiles) {

        // Add the columns.
        addColumn(ResImportExcel.getString("IMPORT_EXCEL_PROFILES_FOUND"), nameProfiles);

    }

    /**
     * Every column reports Profile, matching the single column of Profile objects.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Profile.class;
    }

    // ==========================================================================
    // Size Management
    // ==========================================================================


    @Override
    public boolean isCellEditable(int row, int column) {
        // Profiles are listed for selection only, never edited in place.
        return false;
    }


    @Override
    public int getColPreferedSize(int col) {
        // Preferred width 120, kept under the maximum of 155 below.
        return 120;
    }

    @Override
    public int getColMaxSize(int col) {
        return 155;
    }

    @Override
    public int getColMinSize(int col) {
        return 0;
    }

 

    // ==========================================================================
    // Renderer and Editor
    // ==========================================================================

    @Override
    public TableCellEditor getColumnCellEditor(int col) {
        // Default definition.
        return null;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        // Default definition.
        return null;
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int col) {
        // No column-wide renderer; rendering is done by the per-cell renderer below.
        return null;
       
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {

        
       
            // A new renderer is built on every call, capturing the row and column it was asked
            // for.
            return new CvtTableCellRenderer() {

                @Override
                public String getToolTipText() {
                    // Tooltip uses the row captured when the renderer was created, not the row
                    // under the mouse.
                    int rowSelected = row;
                    // Reads the Profile at that row and column through this model, so the row must
                    // be a model index.
                    Profile prof = (Profile) ImportExcelListTabProfilesTableModel.this.getValueAt(rowSelected, col);
                    StringBuilder sb = new StringBuilder();
                    // The text is a localized label followed by the profile's cell position.
                    sb.append(ResImportExcel.getString("IMPORT_EXCEL_POS_CELL"));
                    sb.append(prof.getCellulePos());
                    return sb.toString();
                }

                @Override
                protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus,
                        int tableRow, int tableColumn) {
                    Profile prof = (Profile) value;
                    // Cell text is the profile's name rather than the object's toString.
                    return prof.getName();
                }
            };
        
    }
}
