/*
 * Lets a model supply a filter per column and state which model columns are searchable; by default
 * all of them are.
 */
package Cvt.Util.Swing.table;

import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

public interface TableModelWithRowFilter {

    AbstractColumnFilter getFilter(int column);

    default boolean isColumnSearchable(int modelCol) {
        return true;
    }
}
