/*
 * Read-only table model behind OTypeOfBlocTable: one row per entry of a BlocTypeWithIcon array and
 * four fixed columns, addressed by that table's index constants. setTypes swaps the array and
 * fires a data-changed event so the view reloads. A null array shows no rows.
 */
package Petro.Box;

import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;

import Petro.Doc.BlocTypeWithIcon;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

class OTypeOfBlocTableModel extends AbstractTableModel {

    private BlocTypeWithIcon[] _types;

    public OTypeOfBlocTableModel(BlocTypeWithIcon[] types) {
        super();
        _types = types;
    }

    public void setTypes(BlocTypeWithIcon[] types) {
        _types = types;
        fireTableDataChanged();
    }

    public BlocTypeWithIcon[] getTypes() {
        return _types;
    }

    @Override
    public int getRowCount() {
        return _types == null ? 0 : _types.length;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case OTypeOfBlocTable.INDEX_IDX:
                return ResCvt.getString("GLOBAL_ID");
            case OTypeOfBlocTable.NAME_IDX:
                return ResCvt.getString("GLOBAL_CODE");
            case OTypeOfBlocTable.DESC_IDX:
                return ResCvt.getString("GLOBAL_DESCRIPTION");
            case OTypeOfBlocTable.ICON_IDX:
                return ResCvt.getString("GLOBAL_ICONE");

            default:
                return null;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The row number shown is 1-based, so row 0 displays 1. The description is looked up as a
        // resource key taken from the type.
        BlocTypeWithIcon type = _types[rowIndex];

        switch (columnIndex) {
            case OTypeOfBlocTable.INDEX_IDX:
                return rowIndex + 1;
            case OTypeOfBlocTable.NAME_IDX:
                return type.getBaseName();
            case OTypeOfBlocTable.DESC_IDX:
                return ResCvt.getString(type.getKeyName());
            case OTypeOfBlocTable.ICON_IDX: {
                // The icon from createIcon is cloned before being resized to 30 by 30, so the
                // object returned is not the one createIcon gave.
                ToolIcon icone = type.createIcon().clone();
                icone.setIconHeight(30);
                icone.setIconWidth(30);
                return icone;
            }
            default:
                return null;
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Declaring Integer and Icon lets JTable pick its default number and icon renderers for
        // those columns.
        switch (columnIndex) {
            case OTypeOfBlocTable.INDEX_IDX:
                return Integer.class;
            case OTypeOfBlocTable.NAME_IDX:
                return String.class;
            case OTypeOfBlocTable.DESC_IDX:
                return String.class;
            case OTypeOfBlocTable.ICON_IDX:
                return Icon.class;

            default:
                return null;

        }
    }
}
