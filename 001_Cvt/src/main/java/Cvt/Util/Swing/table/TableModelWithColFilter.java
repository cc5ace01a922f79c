/*
 * Default column-filter hooks for a table model: every column is sortable and visible, there is no
 * default sorted column, and null is returned for both unmodifiable column lists.
 */
package Cvt.Util.Swing.table;

import javax.swing.table.TableModel;

public interface TableModelWithColFilter extends TableModel {

    default boolean isSortable(int col) {
        return true;
    }

    /**
     * @return -1 for no default sorted column
     */
    default int getDefaultColSorted() {
        return -1;
    }

    /**
     * Returns every model index in order, so 3 columns give {0,1,2}, and a model with no columns
     * gives an empty array.
     */
    default int[] getDefaultCols() {
        int colsCount = getColumnCount();
        int[] cols = new int[colsCount];
        for (int j = 0; j < colsCount; j++) {
            cols[j] = j;
        }
        return cols;
    }
    default boolean isVisible(int column){
        return true;
    }
    default  int[] getUnmodifiableSelColumns(){
        return null;
    }
     default  int[] getUnmodifiableUnselColumns(){
        return null;
    }
}
