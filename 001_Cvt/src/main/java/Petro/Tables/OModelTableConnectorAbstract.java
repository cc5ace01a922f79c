/*
 * Base Swing table model for connector logicals. It defines five columns: ID, name, automatic-name
 * flag, description and location. Each cell is read from a property of the row's Logical. An edit
 * becomes a CmdLogModifier command instead of writing the value directly. Subclasses add columns
 * numbered from IDX_LAST + 1 and send any index they don't handle back to these switches through
 * super, so the index constants must stay contiguous. isDataForMe picks which logicals become
 * rows, and getProperty and getColumnIdxForProp translate between column indices and property
 * names.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.OLogConnect;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import java.util.List;

import javax.swing.table.TableCellEditor;

public abstract class OModelTableConnectorAbstract extends ModelTableLog {

    /**
     * Subclasses number their own columns from IDX_LAST + 1, so IDX_LAST must equal the highest
     * index defined here (IDX_LOCATION, 4). getColumnCount must then return IDX_LAST + 1.
     */
    protected static final int IDX_ID = 0;
    protected static final int IDX_NAME = 1;
    protected static final int IDX_AUTONAME = 2;
    protected static final int IDX_DESC = 3;
    protected static final int IDX_LOCATION = 4;
    protected static final int IDX_LAST = 4;

    public OModelTableConnectorAbstract(Appl appl) {
        // Passes table type 21 to ModelTableLog. Subclasses pass their own type through the
        // two-argument constructor instead.
        super(appl, 21);
    }

    public OModelTableConnectorAbstract(Appl appl, int type) {
        super(appl, type);
    }

    @Override
    protected boolean isDataForMe(Logical log) {
        // Accepts OLogConnect instances as rows. Each concrete subclass narrows this to one
        // connector class.
        return (log instanceof OLogConnect);
    }

    @Override
    public int getDefaultColSorted() {
        return IDX_NAME;
    }

    @Override
    public int getColumnCount() {
        // Gives indices 0 to IDX_LAST. Subclasses add their own counts to this value.
        return 5;
    }

    @Override
    public int[] getDefaultCols() {
        // ID and the automatic-name flag are hidden unless the user shows them.
        return new int[]{IDX_NAME, IDX_DESC, IDX_LOCATION};
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_ID:
                return CvtLong.class;
            case IDX_NAME:
                return String.class;
            case IDX_AUTONAME:
                return Boolean.class;
            case IDX_DESC:
                return String.class;
            case IDX_LOCATION:
                return String.class;
            default:
                return Object.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_ID:
                return ResCvt.getString("GLOBAL_ID");
            case IDX_NAME:
                return ResCvt.getString("GLOBAL_NAME");
            case IDX_AUTONAME:
                return ResCvt.getString("GLOBAL_AUTOMATIC");
            case IDX_DESC:
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case IDX_LOCATION:
                return ResCvt.getString("GLOBAL_LOCALIZATION");
            default:
                return "err";
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Location is read-only, which matches getModificationCommand returning null for it. Every
        // other base column is editable, ID included.
        if (columnIndex == IDX_LOCATION) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isMultipleEditAllowed(int col, List<Integer> selectedRows) {
        // ID and name can't be edited across several selected rows at once. Other columns follow
        // ModelTableLog's rule.
        switch (col) {
            case IDX_ID:
                return false;
            case IDX_NAME:
                return false;
            default:
                return super.isMultipleEditAllowed(col, selectedRows);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Logical log = getLogical(rowIndex);
        switch (columnIndex) {
            case IDX_ID:
                return log.getProperty("ID");
            case IDX_NAME:
                // Shows getExport() rather than a stored property, while an edit to this column
                // goes through the Name property command.
                return log.getExport();
            case IDX_AUTONAME:
                return log.getBoolProperty("AutoName");
            case IDX_DESC:
                return log.getProperty("Desc");
            case IDX_LOCATION:
                return log.getProperty("@Localisation");
            default:
                return "err";
        }
    }

    @Override
    public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException {
        switch (columnIndex) {
            case IDX_ID:
                // ID, name and auto-name edits are built by shared node helpers. The description
                // is stored as String.valueOf(value), so a null value becomes the text "null".
                return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
            case IDX_NAME:
                return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
            case IDX_AUTONAME:
                return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
            case IDX_DESC:
                return new CmdLogChgDataProperty(getDoc(), log, "Desc", String.valueOf(value));
            default:
                // Location and unknown columns return null, meaning there is no command to run.
                return null;
        }
    }

    @Override
    public TableCellEditor getColumnCellEditor(int columnIndex) {
        if (columnIndex == IDX_DESC) {
            // Description gets a dedicated editor from ModelTableLogUtils; the other columns use
            // the inherited default.
            return ModelTableLogUtils.getDescCellEditor(this, columnIndex);
        }
        return super.getColumnCellEditor(columnIndex);
    }

    @Override
    public String getProperty(int columnIndex) {
        // Maps a column to the Logical property it edits. Location has no editable property, so it
        // returns null just like an unknown column.
        switch (columnIndex) {
            case IDX_ID:
                return "ID";
            case IDX_NAME:
                return "Name";
            case IDX_AUTONAME:
                return "AutoName";
            case IDX_DESC:
                return "Desc";
            case IDX_LOCATION:
                return null;
            default:
                return null;
        }
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        // Inverse of getProperty: unknown names, and the location column, give -1. A null prop
        // throws NullPointerException from the string switch.
        switch (prop) {
            case "ID":
                return IDX_ID;

            case "Name":
                return IDX_NAME;

            case "AutoName":
                return IDX_AUTONAME;

            case "Desc":
                return IDX_DESC;

            default:
                return -1;
        }
    }

}
