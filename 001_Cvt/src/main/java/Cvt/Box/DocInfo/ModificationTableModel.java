/*
 * Presents a list of modification records as a five-column Swing table: date, user, description,
 * user version and software version. The list is held by reference, so setValueAt, addNewModif and
 * removeModifs change the caller's own list, and each change fires the matching table event so
 * views refresh. Before setModifs supplies a list the model reports zero rows. addNewModif and
 * removeModifs need a list to have been set.
 */
package Cvt.Box.DocInfo;

import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;

import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ModificationTableModel extends AbstractTableModel {
    /**
     * Each index is one more than the previous one, giving 0 to 4. getColumnCount returns the
     * literal 5, which has to match these indices.
     */
    public static final int IDX_DATE = 0;
    public static final int IDX_USER = IDX_DATE+1;
    public static final int IDX_DESC = IDX_USER+1;
    public static final int IDX_VERSION_USER = IDX_DESC+1;
    public static final int IDX_VERSION_SOFTWARE = IDX_VERSION_USER+1;
    private List<ModificationMadeByUser> _modifs = null;

    public ModificationTableModel() {
    }

    @Override
    public int getRowCount() {
        // A null list counts as an empty table rather than an error.
        return _modifs!=null?_modifs.size():0;
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // rowIndex is a model row. The table only asks for rows below getRowCount, so a null list
        // is never reached here.
        ModificationMadeByUser modif = _modifs.get(rowIndex);
        switch (columnIndex){
            case IDX_DATE:
                // Wraps the stored milliseconds in a Date, matching the class reported by
                // getColumnClass for this column.
                return new Date(modif.getDate());
            case IDX_USER:
                return modif.getUserName();
            case IDX_DESC:
                return modif.getDesc();
            case IDX_VERSION_USER:
                return modif.getVersionUser();
            case IDX_VERSION_SOFTWARE:
                return modif.getVersionSoftware();
        }
        return null;
    }

    public void setModifs(List<ModificationMadeByUser> modifs) {
        _modifs = modifs;
        fireTableDataChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if(columnIndex == IDX_DATE){
            return Date.class;
        }else{
            return String.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column){
            case IDX_DATE:
                return ResCvt.getString("DLG_MODIFICATIONS_DATE");
            case IDX_USER:
                return ResCvt.getString("GLOBAL_USER");
            case IDX_DESC:
                return ResCvt.getString("DLG_MODIFICATIONS_MODIF_DESC");
            case IDX_VERSION_USER:
                return ResCvt.getString("HEADER_MODIFICATIONS_USER_VERSION");
            case IDX_VERSION_SOFTWARE:
                return ResCvt.getString("HEADER_MODIFICATIONS_SOFTWARE_VERSION");
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the date column is read-only, and setValueAt ignores any value for it as well.
        if(columnIndex == IDX_DATE){
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        ModificationMadeByUser modif = _modifs.get(rowIndex);
        switch (columnIndex){
            case IDX_DATE:
                break;
            case IDX_USER:
                // The editable columns are declared as String, so incoming values are cast
                // directly.
                modif.setUserName((String)aValue);
                break;
            case IDX_DESC:
                modif.setDesc((String)aValue);
                break;
            case IDX_VERSION_USER:
                modif.setVersionUser((String)aValue);
                break;
            case IDX_VERSION_SOFTWARE:
                modif.setVersionSoftware((String)aValue);
                break;
        }
    }

    public void addNewModif(){
        ModificationMadeByUser modif = new ModificationMadeByUser();
        modif.setDate(System.currentTimeMillis());
        modif.setUserName(CvtDesktop.getUserName());
        modif.setDesc("");
        // The software version is a fixed string, the user comes from the desktop session, and the
        // user version is left as the new record's default.
        modif.setVersionSoftware("GRIF2025.10");
        _modifs.add(modif);
        // The new record is last. For example, with 3 existing rows the event reports the inserted
        // range 3 to 3.
        fireTableRowsInserted(_modifs.size()-1,_modifs.size()-1);
    }

    public void removeModifs(int[] modifRows) {
        // Removes from the last entry to the first, so each removal cannot shift the indices still
        // waiting. With rows {1, 3}, removing 3 then 1 is correct, whereas removing 1 first would
        // turn the old row 3 into index 2.
        for (int i = modifRows.length-1; i >=0 ; i--) {
            _modifs.remove(modifRows[i]);
        }
        fireTableDataChanged();
    }
}
