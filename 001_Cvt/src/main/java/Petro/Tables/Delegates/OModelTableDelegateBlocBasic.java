/*
 * Adds a read-only mode column after the inherited columns of a block property table, showing
 * whether each row's component is a utility or a process. The mode is derived from the component
 * itself and is tied to the property name "Utility" in both directions, so lookups by property or
 * by column index find the same column. Every other column goes to the base delegate, which is
 * built with a page-only column configuration.
 */
package Petro.Tables.Delegates;

import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithLogProp;

import Petro.Doc.OComponent;
import Petro.Res.ResPetro;
import Petro.Util.OComponentMode;

/**
 * Un modele de la table de propriété du {@link OComponent}.
 */
public class OModelTableDelegateBlocBasic extends ModelTableLogBasic implements TableModelWithLogProp {

    /**
     * The mode column sits at index 5, so the base delegate covers columns 0 to 4; getColumnCount
     * derives the total of 6 from this index.
     */
    protected static final int IDX_MODE = 5;

    public OModelTableDelegateBlocBasic(ModelTableLogAbstract baseTableModel) {
        super(baseTableModel, PageColCfg.PAGE_ONLY);
    }

    @Override
    public int[] getUnmodifiableSelColumns() {
        // Only column 1 is reported as unmodifiable in a multi-row selection.
        return new int[]{1};
    }

    @Override
    public int getColumnCount() {
        return IDX_MODE + 1;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case IDX_MODE:
                return OComponentMode.class;
            default:
                return super.getColumnClass(column);
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case IDX_MODE:
                return ResPetro.getString("TABLEMODEL_BLOC_MODE");
            default:
                return super.getColumnName(column);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The mode follows from the component, so it is never edited through this column.
        if (columnIndex == IDX_MODE)
            return false;
        return super.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows must be OComponent instances for the mode column to be read, because the logical is
        // cast before isUtility is called.
        Logical log = getLogical(rowIndex);

        switch (columnIndex) {
            case IDX_MODE:
                // There are only two outcomes: true gives UTILITY, false gives PROCESS.
                return ((OComponent) log).isUtility() ? OComponentMode.UTILITY : OComponentMode.PROCESS
                        ;
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public String getProperty(int columnIndex) {
        switch (columnIndex) {
            case IDX_MODE:
                // This name must match the one in getColumnIdxForProp so the mapping round-trips:
                // getProperty(5) gives "Utility" and getColumnIdxForProp("Utility") gives 5.
                return "Utility";
            default:
                return super.getProperty(columnIndex);
        }
    }

    @Override
    public int getColumnIdxForProp(String prop) {
        switch (prop) {
            case "Utility":
                return IDX_MODE;
            default:
                return super.getColumnIdxForProp(prop);
        }
    }
}
